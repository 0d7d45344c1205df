package com.evravan.chainsyscalendar.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.config.CSCalendarIConfiguration;
import com.evravan.chainsyscalendar.database.CalendarAssignmentDAO;
import com.evravan.chainsyscalendar.database.CalendarDAO;
import com.evravan.chainsyscalendar.database.EventDAO;
import com.evravan.chainsyscalendar.dto.CalendarDTO;
import com.evravan.chainsyscalendar.dto.EventDTO;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;
import com.evravan.chainsyscalendar.utility.CSCalendarAlert;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityDateFormatter;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeMap;

/**
 * @brief : Purpose of the class is for showing events information based on clicked cell
 */
public class WeekView implements CSCalendarIConfiguration {
    //print an error or debugging messages to the log.
    private String TAG = "WeekView";
    // Which contains many views that a user can interact with
    // It is the base class.
    private View view;

    // It is used to arrange the UIs
    private RelativeLayout events = null;

    // It handle and query the database
    private CalendarDAO calendarDAO;

    // Width display in calendar
    private int displayWidth = 0;

    // Display time text width and height
    private int timeLineHeight = 60, timeLineWidth = 60;

    //Retrieves the events through application
    private EventDTO[] eventInfo = null;

    // Which stand for application UI
    private Activity context = null;

    // Get day wise event counts
    private int[][] eventCount = null;

    // Day cell height.
    private int dayHeight = 0;

    // Day cell width
    private int dayWidth = 0;

    // It used to identification they current selected day and date.
    private int currentDateColor;

    // Adding all day events in a view
    private LinearLayout weekViewAllDayEvent = null;

    // Get multi day event date
    private ArrayList<Date> multiDayEventDateList = new ArrayList<Date>();

    // Store more count base on each date
    private TreeMap<Integer, Integer> moreCountHashMap = null;

    //Vertical space between event
    private int eventSpaceHeight = 0;

    // Start x percentage margin
    private int eventStartXPositionMargin = 0;

    //Start x percentage margin for tablet landscape
    private int eventLandscapeStartXPositionMargin = 0;

    // Right x percentage margin
    private int eventRightMargin = 0;

    //Event last date x position
    private int eventLastDateXPosition = 0;

    //Event Start x position
    private int eventStartXPosition = 0;

    //To identify orientation
    private boolean isPortrait = true;

    // Store multi day event count for a week
    private TreeMap<Integer, Integer> countHashMap = new TreeMap<Integer, Integer>();

    // Eventwise Perday limit
    private int perDayEventLimit = 3;

    // Displayeventlimit
    private int displayEventLimit = 2;

    // Latest reset task, so a newer reset can stop an older one from drawing
    private AsyncTask<Void, Void, Void> resetTask = null;

    /**
     * @see : onCreateView method is used create a week view event layout.
     * @param context  Activity hosting the week view
     * @param startDateTimeInMillis Convert date to milliseconds specified by a given day
     * @param cellWidth Width size for calendar cell
     * @param cellHeight Height size for calendar cell
     * @param scrollViewFrom Start hour for scroll time events
     * @param currentDateColor To know in button color for current date identification
     */
    public void onCreateView(Activity context, long startDateTimeInMillis,
                             int cellWidth, int cellHeight, int scrollViewFrom,
                             int currentDateColor) {

        try {
            this.context = context;
            view = context.getLayoutInflater().inflate(R.layout.inflate_calendar_week_view,
                    null);
            this.currentDateColor = currentDateColor;
            calendarDAO = new CalendarDAO(this.context);
            weekViewInitialization(startDateTimeInMillis, cellWidth, cellHeight, scrollViewFrom);
        } catch (Exception e) {
            // If inflation throws, view stays null, and getView returns null.
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * @see : initial loading week view method
     * @return view Which contains many views that a user can interact with
     */
    public View getView() {
        // Null until onCreateView has inflated the layout.
        return view;
    }

    /**
     * @param startDateTimeInMillis Convert date to milliseconds specified by a given day
     * @param cellWidth Width size for calendar cell
     * @param cellHeight Height size for calendar cell
     * @param scrollViewFrom Start Hour for scroll calendar
     * @see : Week view layout initialization and show current week cells
     */
    private void weekViewInitialization(long startDateTimeInMillis,
                                        int cellWidth, int cellHeight, int scrollViewFrom) {
        try {
            events = view.findViewById(R.id.week_events);
            // Density values are set first, so the orientation margins chosen next overwrite any
            // fields both of them set.
            determineScreenDensity();
            getScreenOrientation();
            // Cell sizes must be set before any event position or height is computed from dayWidth
            // or dayHeight.
            getCellHeightAndWidth(cellWidth, cellHeight);
            setWeekDayText(startDateTimeInMillis);
            setTimeLayout();
            setTimeEvent(startDateTimeInMillis, true);
            scrollView(scrollViewFrom);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * @see : determine screen density method is used to get a screen's density information.
     */
    private void determineScreenDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;

        // Only exact density buckets match here; any other dpi falls to the last branch. XHIGH and
        // MEDIUM leave timeLineHeight at its prior value, which is 60 on first use.
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            timeLineHeight = (int) context.getResources().getDimension(R.dimen.time_text_height) + 3;
            eventSpaceHeight = 5;
            eventStartXPositionMargin = 35;
        } else if (densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
            timeLineHeight = (int) context.getResources().getDimension(R.dimen.time_text_height) + 2;
            eventSpaceHeight = 30;
            eventStartXPositionMargin = 0;
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            timeLineHeight = (int) context.getResources().getDimension(R.dimen.time_text_height) + 2;
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            setXHighMarginValues();
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            setMediumMarginValues();
        } else {
            timeLineHeight = (int) context.getResources().getDimension(R.dimen.time_text_height) + 1;
            eventSpaceHeight = 40;
            eventStartXPositionMargin = 0;
        }

        // The time column width is taken from the time_text_height dimension.
        timeLineWidth = (int) context.getResources().getDimension(R.dimen.time_text_height);
    }

    /**
     * @see : when Display is DENSITY_XHIGH set margin values for tablets and normal mobiles.
     */
    private void setXHighMarginValues() {
        if (isTablet(context)) {
            eventSpaceHeight = 30;
            eventStartXPositionMargin = 50;
            eventRightMargin = 130;
            eventLastDateXPosition = 0;
            eventStartXPosition = 0;
        } else {
            eventSpaceHeight = 10;
            eventStartXPositionMargin = 15;
            eventLandscapeStartXPositionMargin = 150;
        }
    }

    /**
     * @see : when Display is DENSITY_MEDIUM set margin values for tablets and normal mobiles.
     */
    private void setMediumMarginValues() {
        if (isTablet(context)) {
            eventSpaceHeight = 30;
            eventStartXPositionMargin = 50;
            eventRightMargin = 50;
            eventLastDateXPosition = 20;
            eventStartXPosition = 30;
        } else {
            eventSpaceHeight = 30;
            eventStartXPositionMargin = 50;
            eventLastDateXPosition = 20;
            eventStartXPosition = 0;
        }
    }

    /**
     * @see : to know the orientation of this device whether its landscape or portrait.
     */
    private void getScreenOrientation() {
        try {
            int rotation = context.getWindowManager().getDefaultDisplay().getRotation();

            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int densityDpi = dm.densityDpi;

            switch (rotation) {
                case Surface.ROTATION_0:
                    isPortrait = true;
                    // The branch is picked by rotation alone, not by isTablet. Fields a margin
                    // method does not set keep their density values.
                    mobilePortraitEventMargins(densityDpi);
                    break;

                case Surface.ROTATION_90:
                    isPortrait = false;
                    mobileLandscapeEventMargins(densityDpi);
                    break;

                case Surface.ROTATION_180:
                    isPortrait = true;
                    tabletPortraitEventMargins(densityDpi);
                    break;

                case Surface.ROTATION_270:
                    isPortrait = false;
                    tabletLandscapeEventMargins(densityDpi);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * @see : set event margin values for tablets on landscape mode.
     */
    private void tabletLandscapeEventMargins(int densityDpi) {
        if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            eventSpaceHeight = 0;
            eventStartXPositionMargin = 150;
            eventLandscapeStartXPositionMargin = 150;
            eventRightMargin = 200;
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            eventSpaceHeight = 0;
            eventStartXPositionMargin = 120;
            eventLandscapeStartXPositionMargin = 20;
            eventRightMargin = 30;
        }
    }

    /**
     * @see : set event margin values for tablets on portrait mode.
     */
    private void tabletPortraitEventMargins(int densityDpi) {
        if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            eventSpaceHeight = 0;
            eventStartXPositionMargin = 150;
            eventLandscapeStartXPositionMargin = 20;
            eventRightMargin = 150;
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            eventSpaceHeight = 0;
            eventStartXPositionMargin = 150;
            eventLandscapeStartXPositionMargin = 20;
            eventRightMargin = 130;
        }
    }

    /**
     * @see : set event margin values for mobile on landscape mode.
     */
    private void mobileLandscapeEventMargins(int densityDpi) {
        if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            eventSpaceHeight = 0;
            eventStartXPositionMargin = 130;
            eventLandscapeStartXPositionMargin = 30;
            eventRightMargin = 150;
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            eventSpaceHeight = 0;
            eventStartXPositionMargin = 120;
            eventLandscapeStartXPositionMargin = 20;
            eventRightMargin = 30;
        }
    }

    /**
     * @see : set event margin values for mobile on portrait mode.
     */
    private void mobilePortraitEventMargins(int densityDpi) {
        // Only the fields named in each branch change. Any other density leaves every margin as it
        // was.
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            eventStartXPositionMargin = 30;
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            eventRightMargin = 30;
            eventStartXPositionMargin = 30;
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            eventRightMargin = 90;
            eventStartXPositionMargin = 20;
        } else if (densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
            eventStartXPositionMargin = 30;
        }

    }

    /**
     * @param cellWidth Width size for calendar cell
     * @param cellHeight Height size for calendar cell
     * @see : calender cell height and width
     */
    private void getCellHeightAndWidth(int cellWidth, int cellHeight) {
        // dayHeight is derived from the cellWidth argument, and dayWidth from cellHeight. Example:
        // cellWidth 765 gives (765 - 165) / 6 = 100, and cellHeight 700 gives 700 / 7 = 100.
        dayHeight = (cellWidth - 165) / 6;
        dayWidth = cellHeight / 7;
        displayWidth = cellHeight;
    }

    /**
     * @see : to know whether its tablet or connected screen
     * @param context Refers context base class application information
     * @return true or false
     */
    private static boolean isTablet(Context context) {
        // LARGE and XLARGE screen size buckets both count as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * @param startDateTimeInMillis Convert date to milliseconds specified by a given day
     * @see : set week view header text
     */
    private void setWeekDayText(long startDateTimeInMillis) {
        LinearLayout daysNumberLay = view.findViewById(R.id.days_number_lay);
        LinearLayout daysNumber = view.findViewById(R.id.day_number);
        int headerLayoutCount = daysNumber.getChildCount();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startDateTimeInMillis);

        // The loop advances the calendar by one day per header cell in both branches, so cell i
        // shows the start date plus i days.
        for (int i = 0; i < headerLayoutCount; i++) {
            TextView dayName = (TextView) daysNumber.getChildAt(i);
            TextView dateNumber = (TextView) daysNumberLay.getChildAt(i);
            dayName.setGravity(Gravity.CENTER);
            dateNumber.setGravity(Gravity.CENTER);
            if (DateUtils.isToday(calendar.getTimeInMillis())) {
                dateNumber.setTextColor(currentDateColor);
                dayName.setTextColor(currentDateColor);
                dayName.setText(WEEK_DAYS[i]);
                dateNumber.setText(calendar.get(Calendar.DAY_OF_MONTH) + " ");
                calendar.add(Calendar.DATE, 1);
            } else {
                dayName.setBackgroundColor(0);
                // The first and last columns use the faded line colour. Today's column uses
                // currentDateColor instead, even at those positions.
                if (i != 0 && i != 6) {
                    dayName.setText(WEEK_DAYS[i]);
                    dateNumber.setText(calendar.get(Calendar.DAY_OF_MONTH) + " ");
                    dateNumber.setTextColor(ContextCompat.getColor(context, R.color.black_number));
                    dayName.setTextColor(ContextCompat.getColor(context, R.color.black_number));
                } else {
                    dayName.setText(WEEK_DAYS[i]);
                    dateNumber.setText(calendar.get(Calendar.DAY_OF_MONTH) + " ");
                    dateNumber.setTextColor(ContextCompat.getColor(context, R.color.line_alpha_0_2));
                    dayName.setTextColor(ContextCompat.getColor(context, R.color.line_alpha_0_2));
                }
                calendar.add(Calendar.DATE, 1);
            }
        }
    }

    /**
     * @see : set time layout method for time vertical column
     */
    private void setTimeLayout() {
        LinearLayout weekTimeText = view.findViewById(R.id.week_time_text);
        // The time column must have at least 24 children. A missing child is null, so the call
        // throws, and the exception is caught in weekViewInitialization.
        for (int i = 0; i < 24; i++) {
            TextView timeText = (TextView) weekTimeText.getChildAt(i);
            timeText.setHint(TIMES[i]);
        }
    }

    /**
     * @param timeStamp get selected date time
     * @param isSetClickEnable set time cell clickable
     * @see : set time cell layout method for calendar normal spaces click events and ui event position base
     */
    private void setTimeEvent(long timeStamp, boolean isSetClickEnable) {
        LinearLayout weekTimeEvent = view.findViewById(R.id.week_time_events);
        int count = weekTimeEvent.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout dayLayout = (LinearLayout) weekTimeEvent.getChildAt(i);
            int childCount = dayLayout.getChildCount();
            // The available width is split evenly across the day columns.
            dayLayout.setLayoutParams(new LinearLayout.LayoutParams((displayWidth - timeLineWidth) / count, LinearLayout.LayoutParams.WRAP_CONTENT));
            for (int j = 0; j < childCount; j++) {
                TextView eventTextView = (TextView) dayLayout.getChildAt(j);
                // The id is column * 24 + hour slot, so column 2, slot 5 gets 53. Ids stay unique
                // only while each column holds at most 24 cells.
                eventTextView.setId((i * 24) + j);
                eventTextView.setTag(timeStamp);
                if (isSetClickEnable) {
                    eventTextView.setClickable(true);
                    eventTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        }
    }

    /**
     * @param scrollViewFrom get scroll view start hour from application
     * @see : get scroll start position
     */
    public void scrollView(int scrollViewFrom) {
        // The target is (scrollViewFrom + 7) rows. With scrollViewFrom 2 and a 60-pixel row, it
        // scrolls to y 540.
        final int scroll = scrollViewFrom + 7;
        final ScrollView scrollView = view.findViewById(R.id.week_scroll);
        scrollView.requestDisallowInterceptTouchEvent(true);
        // The scroll is posted so it runs after layout, when the ScrollView's content height is
        // known. Scrolling by the difference ends at the same absolute y as scrollTo.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int fromScroll = scrollView.getScrollY();
                int toScroll = scroll * timeLineHeight;
                int dif = toScroll - fromScroll;
                scrollView.scrollBy(0, dif);
            }
        });
    }

    /**
     * @param startDateTimeInMillis Convert date to milliseconds specified by a given day
     * @param setNotifierCurrentTimeLine notify current time line
     * @see : redraw all child view
     */
    public void resetViews(final long startDateTimeInMillis, final boolean setNotifierCurrentTimeLine) {

        // The database read runs off the main thread; all view changes wait for onPostExecute on
        // the UI thread.
        if (resetTask != null) {
            resetTask.cancel(false);
        }
        resetTask = new AsyncTask<Void, Void, Void>() {
            ProgressBar progressBar;
            Animation animFadeIn, animFadeOut;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                animFadeIn = AnimationUtils.loadAnimation(context,
                        android.R.anim.fade_in);
                animFadeOut = AnimationUtils.loadAnimation(context,
                        android.R.anim.fade_out);
                progressBar = view.findViewById(R.id.week_view_loading_progress);
                progressBar.setAnimation(animFadeIn);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                readCurrentEvents(startDateTimeInMillis);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (null != progressBar) {
                    progressBar.setAnimation(animFadeOut);
                    progressBar.setVisibility(View.INVISIBLE);
                }
                // Old event views are cleared before redrawing, so repeated resets do not stack
                // views on top of each other.
                try {
                    if (events != null) {
                        events.removeAllViews();
                    }
                    events = view.findViewById(R.id.week_events);
                    removeAllEventChild();
                    setWeekDayText(startDateTimeInMillis);
                    // Passing false keeps the existing listeners and only updates each cell's tag
                    // to the new timestamp.
                    setTimeEvent(startDateTimeInMillis, false);
                    // eventInfo is null until a read has completed at least once.
                    if (eventInfo != null) {
                        setAllDayEvent(startDateTimeInMillis, setNotifierCurrentTimeLine);
                    }
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }

            }
        };
        resetTask.execute();
    }

    /**
     * @param startDateTimeInMillis Value to compare for certain events which are falling under the day specified
     * @see : read Current Events from database
     */
    private void readCurrentEvents(long startDateTimeInMillis) {
        long eventStartTime = 0;
        long eventEndTime = 0;
        ArrayList<EventDTO> eventCurrentList = new ArrayList<>();
        try {
            // The window runs seven days from midnight of the start date.
            GregorianCalendar calendar = CSCalendarUtilityManager.changeWeekFirstDayToSunday();
            calendar.setTimeInMillis(startDateTimeInMillis);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            eventStartTime = calendar.getTimeInMillis();
            calendar.add(Calendar.DATE, 7);
            eventEndTime = calendar.getTimeInMillis();
            // The year of the start date is passed on for matching yearly events.
            eventCurrentList.addAll(prepareEventList(eventStartTime, eventEndTime,
                    Integer.parseInt(CSCalendarUtilityDateFormatter.getDateFormatterForYYYY(startDateTimeInMillis))));
            // eventInfo is replaced only when this point is reached. If parsing the year throws,
            // the previous events stay in place.
            this.eventInfo = eventCurrentList.toArray(new EventDTO[eventCurrentList.size()]);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

        }
    }

    /**
     * @param eventStartTime Get current event begin time in milliseconds
     * @param eventEndTime   Get current event end time in milliseconds
     * @param startYear      Get start year for yearly events
     * @return ArrayList<EventDTO> Prepared list of events
     * @see : prepare current week events
     */
    private ArrayList<EventDTO> prepareEventList(long
                                                         eventStartTime, long eventEndTime, int startYear) {
        ArrayList<EventDTO> eventInfoList = new ArrayList<EventDTO>();
        CalendarAssignmentDAO calendarAssignmentDAO = new CalendarAssignmentDAO(context);
        CSCalendarPreferenceManager preferenceManager = new CSCalendarPreferenceManager(context);
        try {
            EventDAO eventDAO = new EventDAO(context);
            // Only calendars marked visible for the current app id are read.
            ArrayList<String> calendarId = calendarAssignmentDAO.getCalendarNameListBaseOnVisibility(preferenceManager.getAppId());
            String startDate = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(eventStartTime);
            String endDate = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(eventEndTime);
            String startMonth = CSCalendarUtilityDateFormatter.getDateFormatterForMM_DD(eventStartTime);
            String endMonth = CSCalendarUtilityDateFormatter.getDateFormatterForMM_DD(eventEndTime);
            int crossYearStartMonthValue = CSCalendarUtilityManager.getMonthValue(startMonth);
            int crossYearEndMonthValue = CSCalendarUtilityManager.getMonthValue(endMonth);
            // The map is reset once per read, then summed across calendars by
            // makeWeekViewMoreCount.
            countHashMap = new TreeMap<Integer, Integer>();

            for (int i = 0; i < calendarId.size(); i++) {
                int calendarRowId = calendarDAO.getCalendarId(calendarId.get(i)).getCalendarRowId();
                moreCountHashMap = makeWeekViewMoreCount(eventStartTime, eventEndTime, startYear, calendarRowId);

                // The start month-day is later than the end month-day only when the week crosses
                // New Year, for example 12-29 to 01-05. The range is then split into startDate to
                // startYear-12-31 and startYear-01-01 to endDate.
                if (crossYearStartMonthValue > crossYearEndMonthValue) {
                    String yearStartDate = startYear + "-" + "01" + "-" + "01";
                    String yearEndDate = startYear + "-" + "12" + "-" + "31";
                    ArrayList<EventDTO> yearEndList = eventDAO.fetchYearlyEventDetailsForCalendarIdBase(startDate, yearEndDate, calendarRowId, startYear);
                    ArrayList<EventDTO> crossYearList = eventDAO.fetchYearlyEventDetailsForCalendarIdBase(yearStartDate, endDate, calendarRowId, startYear);
                    eventInfoList.addAll(yearEndList);
                    eventInfoList.addAll(crossYearList);
                } else {
                    eventInfoList.addAll(eventDAO.fetchYearlyEventDetailsForCalendarIdBase(startDate, endDate, calendarRowId, startYear));
                }

                // Non-yearly events are fetched per visible calendar. With no visible calendars the
                // loop never runs and the result is empty.
                eventInfoList.addAll(eventDAO.fetchEventDetails(startDate, endDate, calendarRowId));
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }


        return eventInfoList;
    }

    /**
     * @param fromTimeInMilliSeconds From time in millisecond
     * @param toTimeInMilliSeconds   To time in milliseconds
     * @param cYear                  Current year
     * @param NoCalendarAssigned     No of Calendar assigned
     * @return TreeMap<Integer, Integer> More count stored
     */
    private TreeMap<Integer, Integer> makeWeekViewMoreCount(long fromTimeInMilliSeconds,
                                                            long toTimeInMilliSeconds, int cYear, int NoCalendarAssigned) {

        try {
            EventDAO eventDAO = new EventDAO(context);
            // The end date is appended to the days between, and each day's total is keyed by its
            // index in this list.
            List<Date> countDateList = CSCalendarUtilityManager.
                    getDaysBetweenDates(
                            new java.sql.Date(fromTimeInMilliSeconds),
                            new java.sql.Date(toTimeInMilliSeconds));
            countDateList.add(new java.sql.Date(toTimeInMilliSeconds));

            for (int i = 0; i < countDateList.size(); i++) {
                String date = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(countDateList.get(i).getTime());
                int recurrenceCount = eventDAO.getReccurenceDateBaseEventCount(date, date, 1, cYear, NoCalendarAssigned);
                int nonRecurrenceCount = eventDAO.getNonRecurrenceDateBaseEventCount(date, date, 0, NoCalendarAssigned);
                int totCount = recurrenceCount + nonRecurrenceCount;

                // The same index is summed across calendars, so key 0 ends up holding the first
                // day's total over all visible calendars.
                if (countHashMap.containsKey(i)) {
                    int preCount = countHashMap.get(i);
                    int totAddCount = preCount + totCount;
                    countHashMap.put(i, totAddCount);

                } else {
                    countHashMap.put(i, totCount);
                }

            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        // This returns the shared countHashMap itself, so moreCountHashMap and countHashMap are
        // the same object.
        return countHashMap;

    }

    /**
     * @see : remove all event layout
     */
    private void removeAllEventChild() {
        try {
            // When weekViewAllDayEvent is null, nothing is cleared here.
            if (weekViewAllDayEvent != null) {
                for (int i = 0; i < weekViewAllDayEvent.getChildCount(); i++) {
                    LinearLayout eventLayout = (LinearLayout) weekViewAllDayEvent.getChildAt(i);
                    eventLayout.removeAllViews();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * @param dayCount 7 days in a week
     * @param topPos   Top event y position
     * @see : set current day all day events
     */
    private void drawAllDayEvent(final int dayCount, final int topPos) {
        try {
            for (int i = 0; i < getPerDayEventCount(dayCount); i++) {
                final EventDTO eventDTO = eventInfo[eventCount[dayCount][i]];
                final long daysCount = getEventDaysCount(eventDTO) + 1;
                // If the event's date list holds its exact start instant, it goes down the
                // multi-day path; otherwise it takes the single-day path. Date.equals compares
                // milliseconds, so java.sql.Date and java.util.Date entries match each other.
                final List<Date> eventDateList = getEventDateList(eventDTO);
                final int eventPosition = i;
//              Event x-position based on dates
                if (!eventDateList.isEmpty() && eventDateList.contains(new java.sql.Date(eventDTO.getStartDateTime()))) {
                    // Called from onPostExecute, this is already the UI thread, so runOnUiThread
                    // runs each Runnable at once. Each event is therefore drawn before its dates
                    // are added below.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            drawMultiDayEvent(topPos, dayCount, eventPosition, daysCount, eventDTO);
                        }
                    });
                } else {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            drawSingleDayEvent(topPos, dayCount, eventPosition, eventDTO);
                        }
                    });

                }
                // Dates are added only after the event is drawn. Later events, in this column and
                // in later columns, check against them to decide whether to shift down a row.
                if (daysCount > 0 && !eventDateList.isEmpty()) {
                    multiDayEventDateList.addAll(eventDateList);
                }
            }
            // The "+N" labels go in last, beneath the two event rows of each column.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    moreEventCountShow(topPos);
                }
            });

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * @param topPos        Top event y position
     * @param perDayCount   7 days in a week
     * @param currentEvent  Currently drawing event
     * @param noOfEventDays Total no of event spread days
     * @param eventDTO      Currently drawing event instance
     * @see : draw all day weekly event UI layout
     */
    private void drawMultiDayEvent(int topPos, int perDayCount, int currentEvent, long noOfEventDays, EventDTO eventDTO) {
        try {
            // The y position comes out as topPos + height * currentEvent. For any event other than
            // the second, when an earlier multi-day event already covers its start date, topPos is
            // raised by one row: with a row height of 21, event 0 moves from y 0 to y 21.
            if (currentEvent == 1) {
                drawAllDayMultiDayEvent(topPos, perDayCount, currentEvent, noOfEventDays, getHeight());
            } else {
                if (!multiDayEventDateList.isEmpty() && multiDayEventDateList.contains(new java.sql.Date(eventDTO.getStartDateTime()))) {
                    drawAllDayMultiDayEvent(topPos + getHeight(), perDayCount, currentEvent, noOfEventDays, getHeight());
                } else {
                    drawAllDayMultiDayEvent(topPos, perDayCount, currentEvent, noOfEventDays, getHeight());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * @param topPos top event y position
     * @see : set more event count text on each day
     */
    private void moreEventCountShow(int topPos) {
        try {
            // moreCountHashMap stays null until a read has run with at least one visible calendar.
            // Before that, size() throws and the exception is logged.
            for (int i = 0; i < moreCountHashMap.size(); i++) {
                TextView eventTextView;
                if (CSCalendarFragment.SOURCE_TYPE.equals("json")) {
                    eventTextView = getEventMoreTextView(calculateMoreEventCount(moreCountHashMap.get(i)));
                } else {
                    // Keys above 6 lie outside the seven columns. For a non-json source they get
                    // an empty white label, and the x helper returns 0 for them.
                    if (i <= 6) {
                        eventTextView = getEventMoreTextView(calculateMoreEventCount(moreCountHashMap.get(i)));
                    } else {
                        eventTextView = getEventMoreTextView(0);
                    }
                }

                // Labels sit displayEventLimit rows below topPos, so with a row height of 21 they
                // appear at y = topPos + 42.
                if (isTablet(context)) {
                    events.addView(eventTextView,
                            getRelativeLayoutParams(dayWidth, getHeight(), addSingleEventXPositionForDatePositionBase(i), topPos + (getHeight() * displayEventLimit), 0, 0));
                } else {
                    events.addView(eventTextView,
                            getRelativeLayoutParams(dayWidth, getHeight(), eventStartXPositionMargin + addSingleEventXPositionForDatePositionBase(i) + 10, topPos + (getHeight() * displayEventLimit), 0, 0));
                }

            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * @param moreCount get more count value per day event
     * @return eventView
     * @see : set more event count layout add in relative layout
     */
    private TextView getEventMoreTextView(int moreCount) {
        TextView view;
        // An empty string is passed as content, so the null event branch in getAllDayEventView is
        // never taken here.
        if (moreCount != 0) {
            view = getAllDayEventView(null, "+" + moreCount, Color.BLACK);
        } else {
            view = getAllDayEventView(null, "", Color.WHITE);
        }
        return view;
    }

    /**
     * @param eventPerDayCount More event count from remain events view
     * @see : calculate daily per display event limit on cell and remain event more count
     */
    private int calculateMoreEventCount(int eventPerDayCount) {
        int val = 0;
        try {
            // A day with 5 events shows "+3". Two or fewer events give 0, and 0 produces an empty
            // white label.
            if (eventPerDayCount <= displayEventLimit) {
                val = 0;
            } else if (eventPerDayCount > displayEventLimit) {
                val = eventPerDayCount - displayEventLimit;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return val;
    }

    /**
     * @param topPos       Top event y position
     * @param perDayCount  7 days in a week
     * @param currentEvent Currently drawing event
     * @param eventDTO     Currently drawing event instance
     * @see : draw single day event on each day
     */
    private void drawSingleDayEvent(int topPos, int perDayCount, int currentEvent, EventDTO eventDTO) {
        try {
            int dateMatchesCount = dateCountCheck(multiDayEventDateList, new Date(eventDTO.getStartDateTime()));
            // When a single-day event's date is already covered by multi-day events, it is drawn
            // only if fewer than displayEventLimit of them cover it; otherwise it is not drawn at
            // all.
            if (!multiDayEventDateList.isEmpty() && multiDayEventDateList.contains(new Date(eventDTO.getStartDateTime()))) {
                if (dateMatchesCount < displayEventLimit) {
                    // In column 0, topPos minus one row cancels defaultY, giving y = topPos +
                    // height * currentEvent. Other columns sit one row lower.
                    if (perDayCount == 0) {
                        drawAllDaySingleDayEvent(topPos - getHeight(), perDayCount, currentEvent, getHeight());
                    } else {
                        drawAllDaySingleDayEvent(topPos, perDayCount, currentEvent, getHeight());
                    }
                }
            } else {
                // With defaultY 0, the event sits at topPos + height * currentEvent.
                drawAllDaySingleDayEvent(topPos, perDayCount, currentEvent, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * @param tempDateList List of multiday event dates
     * @param date         Current processing event date
     * @return Returns the date count
     * @see : set count base on date wise
     */
    private int dateCountCheck(ArrayList<Date> tempDateList, Date date) {
        // The list can hold the same date several times, once per multi-day event added, so this
        // counts overlapping multi-day events on that day.
        int count = 0;
        for (Date temp : tempDateList) {
            if (temp.equals(date))
                count++;
        }
        return count;
    }

    /**
     * @param dayCount Get event counts for cell day index
     * @return Returns the no count daily event
     * @see : Return the no count daily event
     */
    private int getPerDayEventCount(int dayCount) {
        int count;
        try {
            // This reads the day's total from slot displayEventLimit. A total of 3 or more is
            // capped to 2, and 1 or 2 pass through unchanged. If eventCount is still null, the
            // result is 0.
            count = eventCount[dayCount][displayEventLimit];
            if (count >= perDayEventLimit) {
                count = displayEventLimit;
            }
        } catch (Exception e) {
            count = 0;
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return count;
    }


    /**
     * @param eDTO Get current processing event
     * @return Returns number of event total days
     * @see : Return event total days
     */
    private long getEventDaysCount(EventDTO eDTO) {
        long daysCount = 0;
        try {
            // Returns 0 if the difference cannot be computed.
            daysCount = CSCalendarUtilityManager.dateDifference(new java.sql.Date(eDTO.getStartDateTime()), new java.sql.Date(eDTO.getEndDateTime()));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return daysCount;
    }

    /**
     * @param eDTO get current processing event
     * @return Returns the date list between two dates
     * @see : get event x-position
     */
    private List<Date> getEventDateList(EventDTO eDTO) {
        // Returns null if the lookup throws, and the caller's isEmpty check then throws and is
        // logged.
        List<Date> eventDateList = null;
        try {
            // The end date is added only when the event spans at least one day boundary.
            eventDateList = CSCalendarUtilityManager.getDaysBetweenDates(new java.sql.Date(eDTO.getStartDateTime()), new java.sql.Date(eDTO.getEndDateTime()));
            if (getEventDaysCount(eDTO) != 0) {
                eventDateList.add(new java.sql.Date(eDTO.getEndDateTime()));
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return eventDateList;
    }

    /**
     * @param topPos       Top most position for each UI event layout
     * @param perDayCount  Per day count getting from various computation
     * @param currentEvent Current processing event
     * @param defaultY     Defualt Y-mostposition for UI event layout
     * @see : draw single day event
     */
    private void drawAllDaySingleDayEvent(int topPos, int perDayCount, int currentEvent, int defaultY) {
        try {
            // On a tablet the margin is subtracted from the column x. On a phone it is added. The
            // event width is dayWidth - 30.
            if (isTablet(context)) {
                events.addView(createEventChildLayout(eventInfo[eventCount[perDayCount][currentEvent]])
                        , getRelativeLayoutParams((dayWidth - 30), getHeight(), (addSingleEventXPositionForDatePositionBase(perDayCount) - (eventStartXPositionMargin)), defaultY + topPos + (getHeight() * currentEvent), 0, 0));
            } else {
                events.addView(createEventChildLayout(eventInfo[eventCount[perDayCount][currentEvent]])
                        , getRelativeLayoutParams((dayWidth - 30), getHeight(), eventStartXPositionMargin + addSingleEventXPositionForDatePositionBase(perDayCount), defaultY + topPos + (getHeight() * currentEvent), 0, 0));
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * @param topPos        Top most position for each UI event layout
     * @param perDayCount   Per day count getting from various computation
     * @param currentEvent  Current processing event
     * @param noOfEventDays No of event total days
     * @param defaultY      Defualt Y-mostposition for UI event layout
     * @see : draw multiday event
     */
    private void drawAllDayMultiDayEvent(int topPos, int perDayCount, int currentEvent, long noOfEventDays, int defaultY) {
        try {
            if (isTablet(context)) {
                // Because callers pass the row height as defaultY, getHeight() - defaultY cancels
                // out, leaving y = topPos + height * currentEvent.
                events.addView(createEventChildLayout(eventInfo[eventCount[perDayCount][currentEvent]])
                        , getRelativeLayoutParams(getEventWidthBaseOnEventDaysCount(noOfEventDays), getHeight(), getEventXPositionForScreenOrientationBase(perDayCount), getHeight() - defaultY + topPos + (getHeight() * currentEvent), 0, 0));
            } else {
                events.addView(createEventChildLayout(eventInfo[eventCount[perDayCount][currentEvent]])
                        , getRelativeLayoutParams(getEventWidthBaseOnEventDaysCount(noOfEventDays), getHeight(), eventStartXPositionMargin + dayWidth + getEventXPosition(perDayCount), getHeight() - defaultY + topPos + (getHeight() * currentEvent), 0, 0));
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * @param eventDay current event day position
     * @return Returns the x-position for calendar cells
     * @see : get event x-position for screen rotation base
     */

    private int getEventXPositionForScreenOrientationBase(int eventDay) {
        int xPosition;
        // Example, portrait, column 3: with dayWidth 100, eventLandscapeStartXPositionMargin 20,
        // eventStartXPosition 30 and eventStartXPositionMargin 150, the x is 20 + (100 + 240 + 30)
        // - 150 = 240.
        if (eventDay != 0) {
            if (isPortrait) {
                if (isTablet(context) && eventDay == 6) {
                    xPosition = getTabletEventXPosition(eventDay);
                } else if (eventDay == 1) {
                    xPosition = (eventLandscapeStartXPositionMargin + (dayWidth + getEventXPosition(eventDay))) - eventStartXPositionMargin;
                } else {
                    xPosition = (eventLandscapeStartXPositionMargin + ((dayWidth + getEventXPosition(eventDay)) + eventStartXPosition)) - eventStartXPositionMargin;
                }
            } else {
                xPosition = (eventLandscapeStartXPositionMargin + (dayWidth + getEventXPosition(eventDay)) - eventStartXPositionMargin);
            }

        } else {
            xPosition = (dayWidth + getEventXPosition(eventDay)) - eventStartXPositionMargin;
        }

        return xPosition;
    }

    private int getTabletEventXPosition(int eventDay) {
        int xPosition = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int densityDpi = dm.densityDpi;
            // Only XHIGH and MEDIUM densities are handled; any other density returns x 0.
            if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                xPosition = (eventLandscapeStartXPositionMargin + (dayWidth + getEventXPosition(eventDay))) - eventStartXPositionMargin + 20;
            } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                xPosition = (eventLandscapeStartXPositionMargin + (dayWidth + getEventXPosition(eventDay))) + eventLastDateXPosition;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return xPosition;
    }

    /**
     * @param noOfEventDays current event day position
     * @return Return the x-position value
     * @see : get event week view event width base on event days count
     */
    private int getEventWidthBaseOnEventDaysCount(long noOfEventDays) {
        int marginValue = 0;
        int width = 0;
        // Spans of 1 to 7 days get a fixed trim. Any other value, including 0 or 8, leaves
        // marginValue at 0.
        if (noOfEventDays == 1 || noOfEventDays == 2) {
            marginValue = 50;
        } else if (noOfEventDays == 3) {
            marginValue = 80;
        } else if (noOfEventDays == 4) {
            marginValue = 100;
        } else if (noOfEventDays == 5) {
            marginValue = 120;
        } else if (noOfEventDays == 6) {
            marginValue = 140;
        } else if (noOfEventDays == 7) {
            marginValue = 160;
        }
        try {
            if (isTablet(context)) {
                // On a tablet, the width is the full span minus eventRightMargin alone, whatever
                // the number of days.
                width = (dayWidth * (int) noOfEventDays) - (eventRightMargin);
            } else {
                // Example on a phone: dayWidth 100, 3 days, and eventStartXPositionMargin 15 give
                // 300 - (80 - 15) = 235.
                width = (dayWidth * (int) noOfEventDays) - (marginValue - eventStartXPositionMargin);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return width;
    }

    /**
     * @param eventDTO Get data event dto.
     * @return layout UI event layout returns.
     * @see : Create event child layout
     */
    private RelativeLayout createEventChildLayout(EventDTO eventDTO) {
        RelativeLayout layout = null;
        try {
            layout = new RelativeLayout(context);
            // These LinearLayout params are replaced when the caller adds the layout with its own
            // RelativeLayout params.
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
            layout.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 0;
            params.topMargin = 0;
            layout.addView(getAllDayEventView(eventDTO, null, Color.WHITE), params);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return layout;
    }

    /**
     * @param eventDTO get event information and show in UI layout
     * @param content  get content for UI display
     * @param color    get color for UI event display
     * @return view Which contains many views that a user can interact with
     * @see : get single day event view
     */
    private TextView getAllDayEventView(EventDTO eventDTO, String content, int color) {
        TextView eventTextView = new TextView(context);
        try {
            eventTextView = initializeTextView(eventTextView);
            eventTextView.setTextColor(color);
            eventTextView.setSingleLine();
            // Non-null content wins over the event's description. With both null, setText throws
            // and the text view is returned with only its styling applied.
            if (content != null) {
                eventTextView.setText(content);
            } else {
                eventTextView.setText(eventDTO.getDescription());
            }
            eventOnClick(eventTextView, eventDTO);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return eventTextView;
    }

    /**
     * @param eventTextView Which contains many views
     * @return Text view layout
     * @see : initialize week view event text view
     */
    private TextView initializeTextView(TextView eventTextView) {
        eventTextView.setEllipsize(TextUtils.TruncateAt.END);
        eventTextView.setGravity(Gravity.TOP | Gravity.LEFT);
        // The size is in sp, the default unit for setTextSize.
        eventTextView.setTextSize(10);
        eventTextView.setSingleLine();
        eventTextView.setPadding(10, 0, 0, 5);
        eventTextView.setTypeface(Typeface.DEFAULT_BOLD);
        eventTextView.setClickable(true);
        return eventTextView;
    }

    /**
     * @param temp      Which contains many views
     * @param eventInfo Get data event dto.
     * @see : add listener to each event TextView
     */
    private void eventOnClick(TextView temp, final EventDTO eventInfo) {
        if (eventInfo != null) {
            try {
                // The empty-string check comes first and still works on null, so the null check
                // after it only guards the converter.
                if (!"".equals(eventInfo.getEventColor()) && eventInfo.getEventColor() != null) {
                    temp.setBackgroundColor(CSCalendarUtilityManager.stringToIntColorConverter(eventInfo.getEventColor()));
                }
                // The event is stored in the tag, and the listener reads it back from the clicked
                // view.
                temp.setTag(eventInfo);
                temp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final EventDTO eventDTO = (EventDTO) v.getTag();
                        final CalendarDTO calendarDTO = calendarDAO.getCalendarDetails(eventDTO.getCalendarId());
                        String details = getClickEventDetails(eventDTO);
                        // For the json source, the source table is looked up by source id;
                        // otherwise the event's own field is used.
                        if (CSCalendarFragment.SOURCE_TYPE.equals("json")) {
                            EventDAO eventDAO = new EventDAO(context);
                            final String sourceTable = eventDAO.getEventSourceTableBySourceId(eventDTO.getSourceId());
                            CSCalendarAlert.showEventClickedDetailsAlert(context, details, eventDTO.getDescription(), calendarDTO.getCalendarName(), eventDTO.getSourceId(), sourceTable);
                        } else {
                            CSCalendarAlert.showEventClickedDetailsAlert(context, details, eventDTO.getDescription(), calendarDTO.getCalendarName(), eventDTO.getSourceId(), eventDTO.getSourceTable());
                        }

                    }
                });

            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * @param eventDTO Get data event dto.
     * @return Detailed Information regarding particular event
     */
    private String getClickEventDetails(EventDTO eventDTO) {
        String fullDetails = "";
        try {
            if (!"".equals(eventDTO.getDescription()) && eventDTO.getDescription() != null) {
                // A description of "Sales" with a title of "Meeting" gives "Sales 's Meeting".
                // With only a description, the result is "Sales 's ".
                fullDetails = eventDTO.getDescription() + " 's ";
            }

            if (!"".equals(eventDTO.getEventTitle()) && eventDTO.getEventTitle() != null) {
                fullDetails = fullDetails + eventDTO.getEventTitle();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return fullDetails;
    }

    /**
     * @param width  Gets width size of a cell
     * @param height Gets height size of a cell
     * @param left   Start from left position of the calendar cells
     * @param top    Start from top position of the calendar cells
     * @param right  End from right position of the calendar cells
     * @param bottom End from bottom position of the calendar cells
     * @return layoutParams Which gets relative event positions
     * @see : Get relatinlayout params
     */
    private RelativeLayout.LayoutParams getRelativeLayoutParams(int width, int height, int left, int top,
                                                                int right, int bottom) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        try {
            // Inside the RelativeLayout, the left and top margins act as the absolute position of
            // the event.
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            layoutParams.rightMargin = right;
            layoutParams.bottomMargin = bottom;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return layoutParams;
    }

    /**
     * @param dayCount Get event count for a cell position
     * @return Return the x-position value
     * @see : get event x-position
     */
    private int getEventXPosition(int dayCount) {
        int xPosition = 0;
        try {
            // Each column step is dayWidth - 20. With dayWidth 100, column 3 gives 240.
            xPosition = (dayWidth - 20) * dayCount;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return xPosition;
    }

    /**
     * @return Return the height value
     * @see : get event height
     */

    private int getHeight() {
        // This is the height of one event row. With dayHeight 100 and eventSpaceHeight 10: (94 /
        // 3) - 10 = 31 - 10 = 21 pixels.
        return ((dayHeight - 6) / perDayEventLimit) - eventSpaceHeight;
    }

    /**
     * @param index index base day for set particular event name
     * @return Return the xPosition value
     * @see : add single event x-position base on date position
     */
    private int addSingleEventXPositionForDatePositionBase(int index) {
        int xPosition = 0;
        try {
            // On a phone, index n in 1..5 gives dayWidth * (n + 1) - 20n; with dayWidth 100, index
            // 2 gives 300 - 40 = 260. A tablet adds 10 to that. Indexes outside 0..6 return 0.
            if (index == 0) {
                xPosition = dayWidth;
            } else if (index == 1) {
                xPosition = getSingleEventStartXPosition(2, 20);
            } else if (index == 2) {
                xPosition = getSingleEventStartXPosition(3, 40);
            } else if (index == 3) {
                xPosition = getSingleEventStartXPosition(4, 60);
            } else if (index == 4) {
                xPosition = getSingleEventStartXPosition(5, 80);
            } else if (index == 5) {
                xPosition = getSingleEventStartXPosition(6, 100);
            } else if (index == 6) {
                if (isTablet(context)) {
                    xPosition = (dayWidth * 6) + eventStartXPositionMargin + 20;
                } else {
                    xPosition = (dayWidth * 6) + eventStartXPositionMargin + 5;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return xPosition;
    }

    /**
     * @param position startPosition value for each event
     * @param margin   end position value for each event
     * @return Return the start x-position value
     * @see : get single event start x-position
     */
    private int getSingleEventStartXPosition(int position, int margin) {
        int xPosition = 0;
        try {
            if (isTablet(context)) {
                // The tablet margin is 10 smaller: position 3 with margin 40 gives 300 - 30 = 270
                // on a tablet and 260 on a phone.
                xPosition = (dayWidth * position) - (margin - 10);
            } else {
                xPosition = (dayWidth * position) - margin;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return xPosition;
    }

    /**
     * @param startDateTimeInMillis Convert date to milliseconds specified by a given day
     * @param setNotifierCurrentTimeLine notify current time line
     * @see : set Weekl all day event
     */
    private void setAllDayEvent(long startDateTimeInMillis,
                                boolean setNotifierCurrentTimeLine) {
        try {
            // eventCount has one row per week column. In each row, slots 0 and 1 hold indexes into
            // eventInfo for the first two events of that day, and slot displayEventLimit (2)
            // counts every event of the day. This layout only works while displayEventLimit stays
            // below perDayEventLimit.
            multiDayEventDateList.clear();
            int noInfo = eventInfo.length;
            // Store per day event size
            eventCount = new int[7][perDayEventLimit];
            // The cast assumes the default locale yields a GregorianCalendar. If it does not, the
            // cast throws, the exception is logged, and nothing is drawn.
            GregorianCalendar f = (GregorianCalendar) Calendar.getInstance();
            f.setTimeInMillis(startDateTimeInMillis);

            // The column is the event's day of year minus firstDay, both in the week start's year
            // (events carry the current year): a start on day 100 puts an event on day 103 in
            // column 3.
            int year = f.get(Calendar.YEAR);
            int firstDay = f.get(Calendar.DAY_OF_YEAR);

            // lastDay is 365 or 366 for the start date's year, and it is used only by the wrap
            // above. f is then reused for each event.
            f.set(Calendar.MONTH, Calendar.DECEMBER);
            f.set(Calendar.DATE, 31);

            int lastDay = f.get(Calendar.DAY_OF_YEAR);
            for (int i = 0; i < noInfo; i++) {

                // When the flag is false, no event is bucketed, every counter stays 0, and the
                // drawing loop below adds nothing.
                if (setNotifierCurrentTimeLine) {
                    f.setTimeInMillis(eventInfo[i].getStartDateTime());
                    f.set(Calendar.YEAR, year);
                    int dayCount = f.get(Calendar.DAY_OF_YEAR) - firstDay;
                    // This wraps a week that crosses into the next year. With firstDay 362 of a
                    // 365-day year, an event on day 2 gets (365 - 362) + 2 = 5.
                    if (dayCount < 0) {
                        dayCount = (lastDay - firstDay) + f.get(Calendar.DAY_OF_YEAR);
                    }

                    // Columns 7 and above fall outside the week and are not counted.
                    if (dayCount < 7) {
                        // The counter sits at slot displayEventLimit. Only the first two event
                        // indexes are stored, but the counter keeps growing past them so that
                        // getPerDayEventCount can tell a day with three or more events.
                        int count = eventCount[dayCount][displayEventLimit];
                        if (count < displayEventLimit) {
                            eventCount[dayCount][count] = i;
                        }
                        eventCount[dayCount][displayEventLimit]++;
                    }
                }
            }

            // For i in 0..6, i % 7 is never 0 except at i = 0, so top stays 0 for every column.
            int top = 0;
            for (int i = 0; i < 7; i++) {
                if (i != 0 && i % 7 == 0) {
                    top += dayHeight;
                }
                if (eventCount[i][displayEventLimit] > 0) {
                    drawAllDayEvent(i, top);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}

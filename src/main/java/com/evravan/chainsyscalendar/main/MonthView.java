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
import android.widget.TextView;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.config.CSCalendarIConfiguration;
import com.evravan.chainsyscalendar.database.CalendarAssignmentDAO;
import com.evravan.chainsyscalendar.database.CalendarDAO;
import com.evravan.chainsyscalendar.database.EventDAO;
import com.evravan.chainsyscalendar.dto.EventDTO;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;
import com.evravan.chainsyscalendar.utility.CSCalendarTheme;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityDateFormatter;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * <h1>Month View</h1> This class Display the MonthView for the CSCalendar Library
 */
public class MonthView implements CSCalendarIConfiguration {
    private static final String TAG = "MonthView";
    private CalendarDAO calendarDAO;
    //Layout holding the drawn events
    private RelativeLayout events = null;
    //view of day Height and width
    private int dayWidth = 0, dayHeight = 0;
    //array for days count
    private int[][] eventCount = null;
    //Data Transfer Object for Event View
    private EventDTO[] eventInfo = null;
    //Event Top and Botom Margin
    private int eventTopMargin = 0;
    private int eventBottomMargin = 0;
    //Activity for current fragment
    private Activity activity = null;
    //View for Month View
    private View mainView = null;
    //Multi Row Event Margin
    private int multiRowEventMargin = 0;
    //Event Height and Height Margin
    private int eventHeight = 0;
    private int eventHeightMargin = 0;
    private int moreEventTextHeight = 0;
    //Multi Day Event Date List
    private ArrayList<Date> multiDayEventDateList = new ArrayList<Date>();
    //Per Day Event Limit Count Variable
    private int perDayEventLimit = 3;
    //CSCalendarFragment object
    private CSCalendarFragment csCalendarFragment;
    //Highlighting Current Date color
    private int currentDateColor;


    /**
     * <p>
     * Method called during Month View Display
     * 1.Time in millis of the first displayed day
     * 2.Activity
     * 3.Fragment
     * 4.Fragment Height
     * 5.Fragment Width
     * 6.Color for Current Date
     * </p>
     */
    public void onCreateView(long timeInMillis, Activity activity, CSCalendarFragment csCalendarFragment, int fragHeight, int fragWidth, int currentDateColor) {
        try {
            this.activity = activity;
            mainView = activity.getLayoutInflater().inflate(R.layout.inflater_calendar_month_view, null);
            this.csCalendarFragment = csCalendarFragment;
            this.currentDateColor = currentDateColor;
            // calendarDAO is used by resetViews on a background thread, so onCreateView must run
            // before resetViews.
            calendarDAO = new CalendarDAO(activity);
            //Day Height and Width can changed dynamically here so set value after process
            monthViewInitialization(timeInMillis, fragHeight, fragWidth);
        } catch (Exception exception) {
            // If inflation fails, mainView stays null and getMainView returns null.
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * <p>
     * returns month view .
     * </p>
     */
    public View getMainView() {
        return mainView;
    }

    /**
     * <p>
     * this method used for Month View Initialization
     * 1.Fragment Height
     * 2.Fragment Width
     * </p>
     */

    private void monthViewInitialization(long timeInMillis, int fragHeight, int fragWidth) {
        try {
            //Multi Day Layout
            events = mainView.findViewById(R.id.month_events);
            //Screen Orientation Based Event Multi day Limit For Per Day
            perDayEventLimit = getScreenOrientation();
            //Fragment Height-{(lineHeight-weekHeight)/row Count}
            dayHeight = (fragHeight - 165) / 6;
            //Fragment width-{FragmentWidth/Column Count}
            dayWidth = (fragWidth) / 7;
            //Month View week Days Name
            setWeekDayText();
            //Current Month Date based Empty Event
            setEmptyEvents(timeInMillis);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }


    /**
     * <p>
     * this method used for get current screen orientation
     * and returns the per day event limit for it
     * </p>
     */

    private int getScreenOrientation() {
        try {
            int orientation = activity.getWindowManager().getDefaultDisplay().getRotation();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // ROTATION_0 uses the portrait values, and ROTATION_90 and ROTATION_270 use the
            // landscape values.
            switch (orientation) {
                case Surface.ROTATION_0: // This is display orientation
                    perDayEventLimit = setDensityPortrait();
                    break;
                case Surface.ROTATION_90:
                    perDayEventLimit = setDensityLandscape();
                    break;
                case Surface.ROTATION_180:
                    perDayEventLimit = setDensityPortrait();
                    break;
                case Surface.ROTATION_270:
                    perDayEventLimit = setDensityLandscape();
                    break;
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return perDayEventLimit;
    }

    /**
     * <p>
     *DPI or DPI known as Dots Per Inch or Dots Per Square Inch.
     *set the Multi Row Event is visible based on Density of Pixel
     *the event Margin and visibility changes based Multiple inner MonthView components(Event Child View).
     *if more events are added than the per day limit
     * the More icon is displyaed
     * </p>
     */


    private int setDensityPortrait() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int displayDensity = dm.densityDpi;
            // Densities without a case change nothing, so the fields keep their previous values.
            // Before any other call, that is a limit of 3 with zero margins and heights.
            switch (displayDensity) {
                case DisplayMetrics.DENSITY_XXHIGH://480
                    if (!isTablet(activity)) {
                        setDeviceBaseParamsValues(3, 0, 1);
                        //multi day event layout
                        multiRowEventMargin = 60;
                        eventHeight = 30;
                        eventHeightMargin = 20;
                        moreEventTextHeight = 80;
                    } else {
                        setDeviceBaseParamsValues(3, 1, 1);
                    }
                    break;
                case DisplayMetrics.DENSITY_TV://213
                    if (!isTablet(activity)) {
                        setDeviceBaseParamsValues(3, 0, 1);
                    } else {
                        setDeviceBaseParamsValues(3, 1, 1);
                    }
                    break;
                // DENSITY_420 gets the same values on phones and tablets.
                case DisplayMetrics.DENSITY_420://420
                    setDeviceBaseParamsValues(3, 0, 1);
                    multiRowEventMargin = 50;
                    eventHeight = 40;
                    eventHeightMargin = 20;
                    moreEventTextHeight = 80;
                    break;
                case DisplayMetrics.DENSITY_XHIGH://320
                    if (!isTablet(activity)) {
                        setDeviceBaseParamsValues(3, 0, 1);
                        //multi day event layout
                        multiRowEventMargin = 40;
                        eventHeight = 15;
                        eventHeightMargin = 20;
                        moreEventTextHeight = 30;
                    } else {
                        setDeviceBaseParamsValues(3, 1, 1);
                        multiRowEventMargin = 40;
                        eventHeight = 50;
                        eventHeightMargin = 40;
                        moreEventTextHeight = 100;
                    }
                    break;
                case DisplayMetrics.DENSITY_HIGH://240
                    if (!isTablet(activity)) {
                        setDeviceBaseParamsValues(3, 0, 1);
                        multiRowEventMargin = 25;
                        eventHeight = 8;
                        eventHeightMargin = 10;
                        moreEventTextHeight = 25;
                    } else {
                        setDeviceBaseParamsValues(3, 1, 1);
                    }
                    break;
                case DisplayMetrics.DENSITY_MEDIUM://160
                    if (!isTablet(activity)) {
                        setDeviceBaseParamsValues(3, 0, 1);
                        multiRowEventMargin = 50;
                        eventHeight = 20;
                        eventHeightMargin = 20;
                        moreEventTextHeight = 30;
                    } else {
                        setDeviceBaseParamsValues(3, 1, 1);
                        multiRowEventMargin = 40;
                        eventHeight = 20;
                        eventHeightMargin = 0;
                        moreEventTextHeight = 70;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return perDayEventLimit;
    }


    /**
     * <p>
     * Event Count and Height is Changes Based on device type in Portrait Mode
     * 1.PerDayEventLimit
     * 2.eventTopMargin
     * 3.eventBottomMargin
     * </p>
     */
    private void setDeviceBaseParamsValues(int perDayEventLimit, int eventTopMargin, int eventBottomMargin) {
        this.perDayEventLimit = perDayEventLimit;
        this.eventTopMargin = eventTopMargin;
        this.eventBottomMargin = eventBottomMargin;
    }

    /**
     * <p>
     * Event Count and Height is Changes Based on device type in Landscape Mode
     * 1.PerDayEventLimit
     * 2.eventTopMargin
     * 3.eventBottomMargin
     * </p>
     */
    private void setDeviceBaseLandscapeParamsValueForMobile(int perDayEventLimit, int eventTopMargin, int eventBottomMargin) {
        this.perDayEventLimit = perDayEventLimit;
        this.eventTopMargin = eventTopMargin;
        this.eventBottomMargin = eventBottomMargin;
    }

    /**
     * <p>
     *DPI or DPI known as Dots Per Inch or Dots Per Square Inch.
     *set the Multi Row Event is visible based on Density of Pixel
     *the event Margin and visibility changes based Multiple inner MonthView components(Event Child View).
     * if more events are added than the per day limit
     * the More icon is displyaed in Landscape
     * </p>
     */

    private int setDensityLandscape() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int displayDensity = dm.densityDpi;
            switch (displayDensity) {
                case DisplayMetrics.DENSITY_XXHIGH://480
                    // Phones in landscape only get the limit and margins. multiRowEventMargin,
                    // eventHeight, eventHeightMargin and moreEventTextHeight keep whatever an
                    // earlier call set, or zero.
                    if (!isTablet(activity)) {
                        setDeviceBaseLandscapeParamsValueForMobile(3, 1, 1);
                    } else {
                        setDeviceBaseParamsValues(3, 1, 1);
                    }
                    break;
                case DisplayMetrics.DENSITY_TV://213
                    if (!isTablet(activity)) {
                        setDeviceBaseLandscapeParamsValueForMobile(3, 1, 1);

                    } else {
                        setDeviceBaseParamsValues(3, 1, 1);
                    }
                    break;
                case DisplayMetrics.DENSITY_XHIGH://320
                    if (!isTablet(activity)) {
                        setDeviceBaseLandscapeParamsValueForMobile(3, 1, 1);
                    } else {
                        setDeviceBaseParamsValues(3, 1, 1);
                        multiRowEventMargin = 35;
                        eventHeight = 15;
                        eventHeightMargin = 10;
                        moreEventTextHeight = 35;
                    }
                    break;
                case DisplayMetrics.DENSITY_HIGH://240
                    if (!isTablet(activity)) {
                        setDeviceBaseLandscapeParamsValueForMobile(3, 1, 1);
                    } else {
                        setDeviceBaseParamsValues(3, 1, 1);
                    }
                    break;
                case DisplayMetrics.DENSITY_MEDIUM://160
                    if (!isTablet(activity)) {
                        setDeviceBaseLandscapeParamsValueForMobile(3, 1, 1);
                    } else {
                        setDeviceBaseParamsValues(3, 1, 1);
                        multiRowEventMargin = 23;
                        eventHeight = 10;
                        eventHeightMargin = 0;
                        moreEventTextHeight = 30;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return perDayEventLimit;
    }

    /**
     * <p>
     * checking the Device is Tablet or Mobile
     * </p>
     */
    private static boolean isTablet(Context context) {
        // True for the large and xlarge screen size buckets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * <p>
     * Displaying the week days between the Sunday to Saturday namely Sunday ,Monday,Tuesday,Wednesday,Thursday,Friday
     *
     * </p>
     */
    private void setWeekDayText() {
        LinearLayout weeks = mainView.findViewById(R.id.day_number);
        if (weeks.getChildCount() > 0) {
            for (int week = 0; week < weeks.getChildCount(); week++) {
                TextView days = (TextView) weeks.getChildAt(week);
                days.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                // The first and last columns get their names as hint rather than text, so they
                // show in the hint color.
                if (week != 0 && week != 6) {
                    days.setText(WEEK_DAYS[week]);
                } else {
                    days.setHint(WEEK_DAYS[week]);
                }
            }
        }
    }

    /**
     * <p>
     * Set Empty Events For Month View based on TimeInMillis Values
     * </p>
     */
    private void setEmptyEvents(long timeInMillis) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            boolean flag = false;
            LinearLayout calendarView = mainView.findViewById(R.id.calendar_view);
            int weekRowCount = calendarView.getChildCount();
            // Only odd-indexed children of calendar_view are treated as week rows, and only
            // odd-indexed children of each row as date cells. The even children are skipped, and
            // the layout must keep this alternation for the casts to hold.
            for (int i = 1; i < weekRowCount; i = i + 2) {
                LinearLayout eachRow = (LinearLayout) calendarView.getChildAt(i);
                int weekDayCount = eachRow.getChildCount();
                for (int cellCount = 1; cellCount < weekDayCount; cellCount = cellCount + 2) {
                    TextView dates = (TextView) eachRow.getChildAt(cellCount);
                    dates.setHint(calendar.get(Calendar.DATE) + "");
                    // The flag flips at every 1st of a month. It turns on at the first 1st in the
                    // grid and off again at the next one. Only the days of that month get the
                    // white background, while leading and trailing days get the theme's light
                    // color.
                    if (calendar.get(Calendar.DATE) == 1) {
                        flag = !flag;
                    }
                    dates = setMonthViewCurrentDateAndViewBgColor(dates, flag, calendar.getTimeInMillis());
                    // The tag doubles as a marker. It is null only on the first pass, so the
                    // listener and cell size are set once. The tag itself is refreshed on every
                    // pass, so a click reports the cell's current date.
                    Object previousTag = dates.getTag();
                    dates.setTag(calendar.getTimeInMillis());
                    //Adding clickable Listener only once per cell
                    if (previousTag == null) {
                        addMonthViewDateClickListener(dates);
                    }
                    calendar.add(Calendar.DATE, 1);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * <p>
     * setting the color for Number of Month View White background
     * </p>
     */
    private TextView setMonthViewCurrentDateAndViewBgColor(TextView dates, boolean flag, long timeInmillis) {
        try {
            if (flag) {
                // Today's date inside the displayed month gets currentDateColor, and other
                // in-month dates are black.
                if (DateUtils.isToday(timeInmillis)) {
                    dates.setBackgroundColor(Color.WHITE);
                    dates.setHintTextColor(currentDateColor);
                } else {
                    dates.setHintTextColor(Color.BLACK);
                    dates.setBackgroundColor(Color.WHITE);
                }
            } else {
                dates.setHintTextColor(null);
                dates.setBackgroundColor(CSCalendarTheme.getSelectedCalendarLightColor(activity));
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return dates;
    }

    /**
     * <p>
     * Add clickListener for MonthView Dates
     *
     * </p>
     */
    private void addMonthViewDateClickListener(TextView dates) {
        try {
            // Each cell is one pixel narrower and shorter than the computed day size. Since this
            // runs only on the first pass, later changes to dayWidth or dayHeight do not resize
            // cells.
            dates.setLayoutParams(new LinearLayout.LayoutParams(dayWidth - 1, dayHeight - 1));
            dates.setClickable(true);
            dates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dayClickAction(v);
                }
            });
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * <p>
     * DayClick Action For MonthView Date Click
     *
     * </p>
     */
    private void dayClickAction(View v) {
        try {
            if (csCalendarFragment != null) {
                // The tag is the Long stored in setEmptyEvents, and the cast unboxes it to the
                // clicked day's time in milliseconds.
                csCalendarFragment.onDateClick((long) v.getTag());
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * <p>
     * Reloads the events in the background and redraws the MonthView
     *
     * </p>
     */
    public void resetViews(final long timeInMillis, final boolean isAll) {
        try {
            // The event read runs on a background thread. onPreExecute and onPostExecute run on
            // the UI thread, so all view changes stay there.
            new AsyncTask<Void, Void, Void>() {
                ProgressBar progressBar;
                Animation animFadeIn;
                Animation animFadeOut;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    animFadeIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
                    animFadeOut = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
                    progressBar = mainView.findViewById(R.id.month_view_loading_progress);
                    progressBar.setAnimation(animFadeIn);
                    progressBar.setVisibility(View.VISIBLE);

                }

                @Override
                protected Void doInBackground(Void... params) {
                    // When no calendar is visible the events are not reread, and eventInfo keeps
                    // what it held before, which is null until the first read.
                    if ((!calendarDAO.getVisibilityBaseCalendarList().isEmpty())) {
                        readCurrentEvents(timeInMillis);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    progressBar.setAnimation(animFadeOut);
                    progressBar.setVisibility(View.INVISIBLE);
                    try {
                        if (events != null) {
                            // Old event views are removed first, otherwise each reset would stack
                            // a new set on top.
                            events.removeAllViews();
                        }
                        setWeekDayText();
                        setEmptyEvents(timeInMillis);
                        // Cleared here and rebuilt by setDayEvent. When eventInfo is null it stays
                        // null and nothing is drawn.
                        eventCount = null;
                        multiDayEventDateList.clear();
                        if (eventInfo != null) {
                            setDayEvent(timeInMillis, isAll);
                        }
                    } catch (Exception exception) {
                        Log.e(TAG, Log.getStackTraceString(exception));
                    }
                }
            }.execute();

        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }


    /**
     * <p>
     * Getting details Event Details for current Month Date based TimeInMillis Values
     * </p>
     */
    private void readCurrentEvents(long timeInMillis) {
        ArrayList<EventDTO> eventList = new ArrayList<EventDTO>();
        try {
            // The window starts at midnight of the first displayed day. Adding 41 days reaches the
            // 42nd cell, so a window starting Mar 29 ends at midnight on May 9.
            GregorianCalendar calendar = CSCalendarUtilityManager.changeWeekFirstDayToSunday();
            calendar.setTimeInMillis(timeInMillis);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long pEventStartDate = calendar.getTimeInMillis();
            calendar.get(GregorianCalendar.YEAR);
            calendar.add(Calendar.DATE, 41);

            long pEventEndDate = calendar.getTimeInMillis();
            // viewYear is the year of the first displayed day.
            int viewYear = Integer.parseInt(CSCalendarUtilityDateFormatter.getDateFormatterForYYYY(timeInMillis));
            eventList.addAll(prepareEventList(pEventStartDate, pEventEndDate, viewYear));
            eventInfo = eventList.toArray(new EventDTO[eventList.size()]);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * <p>
     * Preparing calender Events For Month from Event Start Date to End Date and for Multi Year Events.
     *  1.startDate
     *  2.EndDate
     *  3.selected year
     * </p>
     */
    private ArrayList<EventDTO> prepareEventList(long pEventStartDate, long pEventEndDate, int viewYear) {
        CalendarAssignmentDAO calendarAssignmentDAO = new CalendarAssignmentDAO(activity);
        CSCalendarPreferenceManager prefsMgr = new CSCalendarPreferenceManager(activity);
        ArrayList<EventDTO> eventList = new ArrayList<EventDTO>();
        try {
            EventDAO eventDAO = new EventDAO(activity);
            ArrayList<String> calendarIDList = calendarAssignmentDAO.getCalendarNameListBaseOnVisibility(prefsMgr.getAppId());
            String startDate = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(pEventStartDate);
            String endDate = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(pEventEndDate);
            String eventStartDate = CSCalendarUtilityDateFormatter.getDateFormatterForMM_DD(pEventStartDate);
            String eventEndDate = CSCalendarUtilityDateFormatter.getDateFormatterForMM_DD(pEventEndDate);
            int eventStartMonth = CSCalendarUtilityManager.getMonthValue(eventStartDate);
            int eventEndMonth = CSCalendarUtilityManager.getMonthValue(eventEndDate);

            for (int k = 0; k < calendarIDList.size(); k++) {
                int calendarId = calendarDAO.getCalendarId(calendarIDList.get(k)).getCalendarRowId();
                // A start month later than the end month means the 42-day window crosses a year
                // end. Each calendar is then queried in two parts, split at the 12-31 and 01-01
                // dates built from viewYear.
                if (eventStartMonth > eventEndMonth) {
                    String yearStartDate = viewYear + "-01-01";
                    String yearEndDate = viewYear + "-12-31";
                    ArrayList<EventDTO> firstYearEvents = eventDAO.fetchYearlyEventDetailsForCalendarIdBase(startDate, yearEndDate, calendarId, viewYear);
                    ArrayList<EventDTO> secondYearEvents = eventDAO.fetchYearlyEventDetailsForCalendarIdBase(yearStartDate, endDate, calendarId, viewYear);
                    eventList.addAll(firstYearEvents);
                    eventList.addAll(secondYearEvents);
                } else {
                    ArrayList<EventDTO> events = eventDAO.fetchYearlyEventDetailsForCalendarIdBase(startDate, endDate, calendarId, viewYear);
                    eventList.addAll(events);
                }
                //Fetching Non Default Calendar Event List
                eventList.addAll(eventDAO.fetchEventDetails(startDate, endDate, calendarId));
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return eventList;
    }

    /**
     * <p>
     * Month Event Drawing Processes in Month View
     * 1.DayCount
     * 2.Top
     * 3.Left
     * Per Day Event limit handle for all device types
     * if Events Count increases it will replace with more icon
     * </p>
     */
    private void drawEvent(int dayCount, int top, int left) {
        try {
            //Looping Event count
            for (int eventCountIndex = 0; eventCountIndex < getPerDayEventCount(dayCount); eventCountIndex++) {
                //drawing event List vies
                EventDTO eventObj = (eventInfo[eventCount[dayCount][eventCountIndex]]);
                //Getting EventView List Dates
                long periDayEventCount = getEventDaysCount(eventObj);
                List<Date> dateList = getEventDateList(eventObj);
                int rowCount = getRowValue(top, dayCount, periDayEventCount);
                //Drawing Row Based Event
                drawRowBaseEvent(left, top, periDayEventCount + 1, rowCount, dayCount, eventCountIndex, eventObj);
                //Adding List of Multi Day Event Based on its Day Difference
                if ((periDayEventCount + 1) > 0 && !dateList.isEmpty()) {
                    multiDayEventDateList.addAll(dateList);
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * <p>
     * Get Per Day Event Count, limited below the per day event limit
     * 1.dayCount
     * </p>
     */
    private int getPerDayEventCount(int dayCount) {
        int value = 0;
        try {
            // The stored total is capped at perDayEventLimit - 1. With a limit of 3, at most two
            // events are drawn per day even when 3 or more fall on it, while a total of 1 or 2 is
            // used as is.
            value = eventCount[dayCount][perDayEventLimit];
            if (value >= perDayEventLimit) {
                value = perDayEventLimit - 1;
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return value;
    }

    /**
     * <p>
     * Drawing Each Row OF Day Mont View Event
     * 1.left
     * 2.top
     * 3.periDayEventCount
     * 4.rowCount
     * 5.dayCount
     * 6.eventCountIndex
     * 7.eventObj
     * </p>
     */
    private void drawRowBaseEvent(int left, int top, long periDayEventCount, int rowCount, int dayCount, int eventCountIndex, EventDTO eventObj) {
        try {
            //default top height
            int defaultTop = top + getHeight() + eventHeightMargin;
            //Based on the top value of Day Event Draw Row
            int rowCountSet = (top / dayHeight) + 1;
            //Getting space occupied in the current row
            int rowChildCount;
            // For an event crossing rows, the first piece runs from its cell to the row's last
            // cell. Cell 10 in row 2, which ends at 13, gives 4 cells.
            if (rowCount > 1) {
                int rowEndPosition = getRowEndPosition(rowCountSet);
                rowChildCount = rowEndPosition - dayCount + 1;
            } else {
                rowChildCount = (int) periDayEventCount;
            }
            //Drawing Day Event Based on Start And End Date Occupied in the Current Row
            for (int rowCountIndex = 0; rowCountIndex < rowCount; rowCountIndex++) {
                List<Date> eventDateList = getEventDateList(eventObj);
                // contains uses Date.equals, so the event's start must match a list entry to the
                // millisecond for the multi-day path to be taken.
                if (!eventDateList.isEmpty() && eventDateList.contains(new java.sql.Date(eventObj.getStartDateTime()))) {
                    drawMultiDayEvent(defaultTop, left, rowChildCount, dayCount, eventCountIndex, rowCount, eventObj);
                } else {
                    drawSingleDayEvent(defaultTop, left, rowChildCount, dayCount, eventCountIndex, eventObj);
                }
                // Later pieces start one week row lower at the left edge.
                defaultTop = defaultTop + (dayHeight);
                //Days left for the next row
                rowChildCount = (int) (periDayEventCount - rowChildCount);
                if (rowChildCount >= 7) {
                    periDayEventCount = rowChildCount;
                    rowChildCount = 7;
                }
                left = 0;
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }


    /**
     * <p>
     * Creating a Child Layout for Day Month View Event
     * 1.LayoutParams
     * 2.Gravity
     * 3.topMargin
     * 4.bottomMargin
     * </p>
     */
    private RelativeLayout createEventChildLayout(EventDTO eventObj) {
        RelativeLayout rl = null;
        try {
            rl = new RelativeLayout(activity);
            rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            rl.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams eventTimeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Margins set by the density branches put space above and below the event label.
            eventTimeParams.bottomMargin = eventBottomMargin;
            eventTimeParams.topMargin = eventTopMargin;
            final TextView eventView = getEventView(eventObj.getDescription(), eventObj.getEventColor(), Color.WHITE);
            rl.addView(eventView, eventTimeParams);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return rl;
    }

    /**
     * <p>
     * this method Represent the additional event Count that occurred on the Date
     * 1.Left
     * 2.Top
     * 3.eventCountIndex
     * 4.dayCount
     * 5.dayOcc
     * </p>
     */
    private void addEventCountTextView(int left, int top, int eventCountIndex, int dayCount, int dayOcc) {
        try {
            // Counts how often this event's start date already appears in multiDayEventDateList
            // and adds the day's own total. When the sum reaches perDayEventLimit the more icon is
            // drawn.
            int dateCount = dateCountCheck(multiDayEventDateList, new java.sql.Date(eventInfo[eventCount[dayCount][eventCountIndex]].getStartDateTime()));
            if ((dateCount + eventCount[dayCount][perDayEventLimit]) >= perDayEventLimit) {
                //adding more Icon if events reach the per day event limit
                for (int rowBaseDayCount = 0; rowBaseDayCount < dayOcc; rowBaseDayCount++) {
                    final TextView plusImage = setMoreTextImage(R.drawable.ic_more_horiz_black_24dp);
                    if (isTablet(activity)) {
                        // Icons are 30 by 30 pixels on tablets and 50 by 50 elsewhere, placed
                        // moreEventTextHeight below the event's slot.
                        events.addView(plusImage, getRelativeLayoutParams(30, 30, left + 5 + (dayWidth * rowBaseDayCount), top + (getHeight() * (eventCountIndex)) + moreEventTextHeight, 0, 0));
                    } else {
                        events.addView(plusImage, getRelativeLayoutParams(50, 50, left + 5 + (dayWidth * rowBaseDayCount), top + (getHeight() * (eventCountIndex)) + moreEventTextHeight, 0, 0));
                    }
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * <p>
     * this method add more Image text view
     * 1.drawableId
     * </p>
     */
    private TextView setMoreTextImage(int drawableId) {
        final TextView plusImage = new TextView(activity);
        try {
            plusImage.setTextColor(Color.BLACK);
            plusImage.setGravity(Gravity.CENTER);
            plusImage.setSingleLine();
            plusImage.setEnabled(false);
            plusImage.setTypeface(Typeface.DEFAULT_BOLD);
            plusImage.setBackgroundResource(drawableId);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return plusImage;
    }

    /**
     * <p>
     * this method represent the  Total number of  Days Between Start date and end date of EventObject
     * 1. returns the count
     * </p>
     */
    private long getEventDaysCount(EventDTO eventObj) {
        long daysCount = 0;
        try {
            daysCount = CSCalendarUtilityManager.dateDifference(new java.sql.Date(eventObj.getStartDateTime()), new java.sql.Date(eventObj.getEndDateTime()));
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return daysCount;
    }

    /**
     * <p>
     * this method delivers the EventDate List Between Start and end date of EventObject
     * 1. returns  EventDate List
     * </p>
     */
    private List<Date> getEventDateList(EventDTO eventObj) {
        List<Date> dateList = null;
        try {
            dateList = CSCalendarUtilityManager.getDaysBetweenDates(new java.sql.Date(eventObj.getStartDateTime()), new java.sql.Date(eventObj.getEndDateTime()));
            // The end date is appended only when getEventDaysCount is not zero.
            if (getEventDaysCount(eventObj) != 0) {
                dateList.add(new java.sql.Date(eventObj.getEndDateTime()));
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return dateList;
    }

    /**
     * <p>
     * 1. return the Height of Drawing Day View
     * </p>
     */
    private int getHeight() {
        //Based on the Per Day Event Count Event Height is  Fixed in Day View
        return ((dayHeight - 6) / perDayEventLimit) - eventHeight;
    }

    /**
     * <p>
     * this method represent the Drawing MultiDay  Event
     * going its Event Details coming from Day occupied in the Row
     * and its  View values like left and Top Etc
     * 1.top
     * 2.left
     * 3.Child Count
     * 4.Day Count Position
     * 5.eventCountIndex
     * 6.rowCount
     * Row Count 1 means its visible in single Row
     * else more than in different Row
     * </p>
     */
    private void drawMultiDayEvent(int top, int left, int rowChildCount, int dayCount, int eventCountIndex, int rowCount, EventDTO eventObj) {
        try {
            //if the event is having multiple days and multiple days event DateList is Not Empty
            if (!multiDayEventDateList.isEmpty() && multiDayEventDateList.contains(new java.sql.Date(eventObj.getStartDateTime()))) {
                //if Multiple Days Event occurs Single Row Based
                if (rowCount == 1) {
                    // With a limit of 3, only slots 0 and 1 are ever drawn, so slot 1 is where the
                    // more icon is checked.
                    if (eventCountIndex == 1) {
                        perDayAddEventFirstView(top, left, createEventChildLayout(eventObj), rowChildCount, eventCountIndex);
                        addEventCountTextView(left, top, eventCountIndex, dayCount, rowChildCount);
                    } else {
                        perDayAddEventSecondView(top, left, createEventChildLayout(eventObj), rowChildCount, eventCountIndex, 0);
                    }
                } else {
                    //if Multiple Days Event spans more than one Row
                    if (eventCountIndex < 1) {
                        // The first slot of an event spanning several rows is pushed down by
                        // multiRowEventMargin.
                        perDayAddEventSecondView(top + multiRowEventMargin, left, createEventChildLayout(eventObj), rowChildCount, eventCountIndex, getHeight());
                    } else {
                        perDayAddEventFirstView(top, left, createEventChildLayout(eventObj), rowChildCount, eventCountIndex);
                        if (eventCountIndex == 1) {
                            addEventCountTextView(left, top, eventCountIndex, dayCount, rowChildCount);
                        }
                    }
                }
            } else {
                perDayAddEventFirstView(top, left, createEventChildLayout(eventObj), rowChildCount, eventCountIndex);
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * <p>
     * this method represent the Drawing Day  Event
     * going its Event Details coming from Day occupied in the Row
     * and its  View values like left and Top Etc
     * 1.top
     * 2.left
     * 3.Child Count
     * 4.Day Count Position
     * 5.eventCountIndex
     * </p>
     */
    private void drawSingleDayEvent(int top, int left, int rowChildCount, int dayCount, int eventCountIndex, EventDTO eventObj) {
        try {
            int dateCount = dateCountCheck(multiDayEventDateList, new java.sql.Date(eventObj.getStartDateTime()));
            //if the event is having multiple days and dateList is Not Empty means
            if (!multiDayEventDateList.isEmpty() && multiDayEventDateList.contains(new java.sql.Date(eventObj.getStartDateTime()))) {
                //if Multiple Days and Day Based Event Occurs in the Same Row Based
                if (dateCount < 2) {
                    if (eventCountIndex == 1) {
                        perDayAddEventSecondView(top, left, createEventChildLayout(eventObj), rowChildCount, eventCountIndex, getHeight());
                        addEventCountTextView(left, top, eventCountIndex, dayCount, 1);
                    } else {
                        perDayAddEventSecondView(top, left, createEventChildLayout(eventObj), rowChildCount, eventCountIndex, 0);
                    }
                } else {
                    //if Multiple Days and Day Based Event Occurs in Different Rows Based
                    if (eventCountIndex == 1) {
                        addEventCountTextView(left, top, eventCountIndex, dayCount, 1);
                    }
                }
            } else {
                //if the Per Day Event Count Is Greater Than 1
                if (getPerDayEventCount(dayCount) >= 2) {
                    //Checking 1 day Event StartDate and endDate Is Same
                    if ((new java.sql.Date(eventObj.getStartDateTime())).compareTo(new java.sql.Date(eventObj.getEndDateTime())) == 0) {
                        perDayAddEventFirstView(top, left, createEventChildLayout(eventObj), rowChildCount, eventCountIndex);
                        if (eventCountIndex == 1) {
                            addEventCountTextView(left, top, eventCountIndex, dayCount, 1);
                        }
                    } else {
                        perDayAddEventFirstView(top, left, createEventChildLayout(eventObj), rowChildCount, eventCountIndex);
                        if (eventCountIndex == 1) {
                            addEventCountTextView(left, top, eventCountIndex, dayCount, 1);
                        }
                    }
                } else {
                    perDayAddEventFirstView(top, left, createEventChildLayout(eventObj), rowChildCount, eventCountIndex);
                    if (eventCountIndex == 1) {
                        addEventCountTextView(left, top, eventCountIndex, dayCount, 1);
                    }
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * <p>
     * Checking multiple Rows Event Occurred
     * 1.multiDayEventDateList
     * 2.checkDate
     * </p>
     */
    private int dateCountCheck(ArrayList<Date> multiDayEventDateList, Date checkDate) {
        int count = 0;
        for (Date date : multiDayEventDateList) {
            // Date.equals compares exact millisecond values, so only entries with the identical
            // timestamp are counted, not every date on the same calendar day.
            if (date.equals(checkDate)) {
                ++count;
            }
        }
        return count;
    }

    /**
     * <p>
     * adding Event First View
     * 1.top
     * 2.left
     * 3.childLayout
     * 4.rowChildCount
     * 5.perEventCount
     * </p>
     */
    private void perDayAddEventFirstView(int top, int left, RelativeLayout rl, int rowChildCount, int perEventCount) {
        try {
            // Width covers rowChildCount cells less 10 pixels. Each slot index moves the view down
            // one getHeight(), which is ((dayHeight - 6) / perDayEventLimit) - eventHeight. For
            // dayHeight 200, a limit of 3 and eventHeight 30 that is 194 / 3 - 30 = 34.
            events.addView(rl, getRelativeLayoutParams((dayWidth * rowChildCount) - 10, getHeight(), left + 2, top + (getHeight() * (perEventCount)), 0, 0));
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * <p>
     * adding Event Second View
     * 1.top
     * 2.left
     * 3.childLayout
     * 4.rowChildCount
     * 5.perEventCount
     * 6.diff
     * </p>
     */
    private void perDayAddEventSecondView(int top, int left, RelativeLayout rl, int rowChildCount, int perEventCount, int diff) {
        try {
            // Placed one slot lower than perDayAddEventFirstView, less diff. Passing getHeight()
            // as diff puts it on the same slot, and passing 0 puts it one slot lower.
            events.addView(rl, getRelativeLayoutParams((dayWidth * rowChildCount) - 10, getHeight(), left + 2, (getHeight() - diff) + top + (getHeight() * (perEventCount)), 0, 0));
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * <p>
     * Getting Row Value Base on Week Row based on current Day Position
     * 1.top
     * 2.dayCount
     * 3.periDayEventCount
     * </p>
     */
    private int getRowValue(int top, int dayCount, long periDayEventCount) {
        int rowCount = 1;
        try {
            // Cell index of the last covered day, from which rowValueCalculation counts the week
            // rows reached. Cell 5 spanning 4 more days ends at 9, past row 1's end at 6, so it
            // takes 2 rows.
            int eachRowPosition = (top / dayHeight) + 1;
            int lastPosition = (int) (dayCount + periDayEventCount);
            int rowStartPosition = getRowStartPosition(eachRowPosition);
            int rowEndPosition = getRowEndPosition(eachRowPosition);
            rowCount = rowValueCalculation(lastPosition, rowStartPosition, rowEndPosition);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return rowCount;
    }

    /**
     * <p>
     * Settings RelativeLayoutParams
     * 1.width
     * 2. height
     * 3.leftMargin
     * 4.topMargin
     * 5.rightMargin
     * 6.bottomMargin
     * </p>
     */
    private RelativeLayout.LayoutParams getRelativeLayoutParams(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        try {
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            layoutParams.rightMargin = rightMargin;
            layoutParams.bottomMargin = bottomMargin;
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return layoutParams;
    }

    /**
     * <p>
     * Setting  Agenda TextView based on  EventSummary, Event Color and Text Color
     * 1.eventSummary
     * 2.eventColorCode
     * 3.textColor
     * </p>
     */
    private TextView getEventView(String eventSummary, String eventColorCode, int textColor) {
        final TextView eventView = new TextView(activity);
        try {
            eventView.setTextColor(textColor);
            // Long descriptions are cut to one line with an ellipsis at the end.
            eventView.setEllipsize(TextUtils.TruncateAt.END);
            eventView.setGravity(Gravity.TOP | Gravity.LEFT);
            // Size is in sp, the default unit of setTextSize(float).
            eventView.setTextSize(10);
            eventView.setSingleLine();
            eventView.setEnabled(false);
            eventView.setPadding(5, 0, 0, 5);
            eventView.setTypeface(Typeface.DEFAULT_BOLD);
            // An empty color code leaves the background unset.
            if (!"".equals(eventColorCode)) {
                eventView.setBackgroundColor(CSCalendarUtilityManager.stringToIntColorConverter(eventColorCode));
            }
            eventView.setText(eventSummary);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return eventView;
    }

    /**
     * <p>
     * Set Event in the MonthView Based on Current Event Details Occurance for TimeInMillis and isAll Values
     * 1.timeInMillis
     * 2.isAll
     * </p>
     */
    private void setDayEvent(long timeInMillis, boolean isAll) {
        try {
            int[] count;
            // With no events every total stays zero and no cell is drawn.
            int eventSize = eventInfo.length;
            // 42 is the fixed number to draw the month layout also to find the
            // dayCount that's how we decided 42 here
            int arrayLength = 42;
            // Each of the 42 rows is one cell of the six-by-seven grid, counted from the first
            // displayed day. Slots 0 to perDayEventLimit - 1 hold indexes into eventInfo, and the
            // extra last slot holds the day's total event count. With a limit of 3 a row is
            // int[4], and row[3] is the total.
            eventCount = new int[arrayLength][perDayEventLimit + 1];
            int firstShownDayOfYear = 0;
            int lastDayOfYear = 0;
            GregorianCalendar calendar = (GregorianCalendar) Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            // Events carry the current year: they are placed in the first displayed day's year.
            int year = calendar.get(Calendar.YEAR);
            firstShownDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            //moving to December 31st to get the last day of the year
            calendar.set(Calendar.MONTH, 11);
            calendar.set(Calendar.DATE, 31);
            lastDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);


            for (int eventCountRow = 0; eventCountRow < eventSize; eventCountRow++) {
                // When isAll is false no event is counted, so nothing is drawn.
                if (isAll) {
                    calendar.setTimeInMillis(eventInfo[eventCountRow].getStartDateTime());
                    calendar.set(Calendar.YEAR, year);
                    // day position of the event start in the month layout
                    int diff = calendar.get(Calendar.DAY_OF_YEAR) - firstShownDayOfYear;
                    // Events starting 42 or more days after the first displayed day fall outside
                    // the grid and are not counted.
                    if (diff < arrayLength) {
                        // A negative offset means the event starts after the year end inside the
                        // displayed window, so the days left in the year are added. With a first
                        // day of Dec 28 in a non-leap year (day 362, last day 365), an event on
                        // Jan 3 gets 365 - 362 + 3 = 6, the seventh cell.
                        if (diff < 0) {
                            diff = lastDayOfYear - firstShownDayOfYear + calendar.get(Calendar.DAY_OF_YEAR);
                        }
                        if (diff < arrayLength) {
                            count = eventCount[diff];
                            // Only the first perDayEventLimit events of a day get an index slot,
                            // but the total in the last slot keeps counting. A day with 5 events
                            // and a limit of 3 stores 3 indexes and a total of 5.
                            if (count[perDayEventLimit] < perDayEventLimit) {
                                count[count[perDayEventLimit]] = eventCountRow;
                            }
                            count[perDayEventLimit] += 1;
                        }
                    }
                }

            }
            // top and left are the variables that used to change based on the
            // day number we use top and left to calculate width and height for
            // each day
            int top = 0;
            int left = 0;
            for (int eventArray = 0; eventArray < arrayLength; eventArray++) {
                // checking 1st day and dayCount for next week
                if ((eventArray != 0) && (eventArray % 7 == 0)) {
                    top += dayHeight;
                    left = 0;
                }
                // Only cells whose total count is above zero are drawn.
                if (eventCount[eventArray][perDayEventLimit] > 0) {
                    drawEvent(eventArray, top, left);
                }
                left += dayWidth;
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * <p>
     * Row Based End Position Handling
     * 1.eachRowPosition
     * </p>
     */
    private int getRowEndPosition(int eachRowPosition) {
        int rowEndPosition = 0;
        // Row n ends at cell 7n - 1; rows outside 1 to 6 give 0.
        switch (eachRowPosition) {
            case 1:
                rowEndPosition = 6;
                break;
            case 2:
                rowEndPosition = 13;
                break;
            case 3:
                rowEndPosition = 20;
                break;
            case 4:
                rowEndPosition = 27;
                break;
            case 5:
                rowEndPosition = 34;
                break;
            case 6:
                rowEndPosition = 41;
                break;
        }
        return rowEndPosition;
    }

    /**
     * <p>
     * Row Based Start Position Handling
     * 1.eachRowPosition
     * </p>
     */

    private int getRowStartPosition(int eachRowPosition) {
        int rowStartPosition = 0;
        // Row n starts at cell 7(n - 1); rows outside 1 to 6 give 0.
        switch (eachRowPosition) {
            case 1:
                rowStartPosition = 0;
                break;
            case 2:
                rowStartPosition = 7;
                break;
            case 3:
                rowStartPosition = 14;
                break;
            case 4:
                rowStartPosition = 21;
                break;
            case 5:
                rowStartPosition = 28;
                break;
            case 6:
                rowStartPosition = 35;
                break;
        }
        return rowStartPosition;
    }


    /**
     * <p>
     * Calculating Event Row Based On RowStartPosition and  RowEndPosition
     *  1.lastPosition
     *  2.rowStartPosition
     *  3.rowEndPosition
     *  rowCount
     * </p>
     */
    private int rowValueCalculation(int lastPosition, int rowStartPosition, int rowEndPosition) {
        int rowCount = 1;
        // Adds one row for each week-row end, from the current one up to 41, that lies before
        // lastPosition.
        if (lastPosition < rowStartPosition || lastPosition > rowEndPosition) {
            int rowEndPositionLast = 41;
            while (rowEndPosition <= rowEndPositionLast) {
                if (lastPosition > rowEndPosition) {
                    ++rowCount;
                }
                rowEndPosition = rowEndPosition + 7;
            }
        }
        return rowCount;
    }
}

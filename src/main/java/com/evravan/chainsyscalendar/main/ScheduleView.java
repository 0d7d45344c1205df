/*
 * Shows calendar events in a sticky-header list a year at a time, and adds whole years as the list
 * is scrolled to either end. onCreateView prepares the list and starts dataFetchTask, which loads
 * the initial years in the background. Each year's events are read per calendar through the DAOs,
 * sorted and grouped by day, then laid out week by week with month and week header rows into
 * mTreeMapToLoadScheduleAdapter, a TreeMap keyed by date strings whose key order is the list
 * order. Scroll callbacks report the top date to the fragment's listeners and, at the first or
 * last row, load the neighbouring year through fetchTask; the static mFetchedYearList keeps a
 * listed year from being requested again. Selecting a date with no key inserts a placeholder row
 * under that date plus " 00:00:00", which the next scroll-state change removes. onCreateView must
 * run before the other public methods, since they use the activity, list view and map it sets.
 */
package com.evravan.chainsyscalendar.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.adapter.ScheduleAdapter;
import com.evravan.chainsyscalendar.config.CSCalendarIConfiguration;
import com.evravan.chainsyscalendar.database.CalendarAssignmentDAO;
import com.evravan.chainsyscalendar.database.CalendarDAO;
import com.evravan.chainsyscalendar.database.EventDAO;
import com.evravan.chainsyscalendar.dto.CalendarDTO;
import com.evravan.chainsyscalendar.dto.ScheduleDTO;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityDateFormatter;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * <p>
 * It is the class to load and perform the swipe action and scroll action.
 * </p>
 */

public class ScheduleView implements CSCalendarIConfiguration, AbsListView.OnScrollListener {

    /**
     * Background loader with two modes chosen by mInitialFetch. The initial mode shows a blocking
     * progress dialog, loads every year of mYearsToBeFetchedInitialLoad into
     * mTreeMapToLoadScheduleAdapter off the main thread, rebuilds the adapter and then selects
     * today. The other mode loads only the year of mTimeInLongValue into its own mFetchedMap,
     * merges it on the main thread and then selects the date of mTimeInLongValue.
     */
    public class dataFetchTask extends AsyncTask<Void, Void, Void> {
        long mTimeInLongValue;
        boolean mInitialFetch;
        /**
         * Filled only in the non-initial mode; the initial mode writes straight into the outer map
         * through loadScheduleView.
         */
        TreeMap<String, ArrayList<ScheduleDTO>> mFetchedMap = new TreeMap<String, ArrayList<ScheduleDTO>>();

        /**
         * Private, so tasks are only created inside this class, each with a time and a mode.
         */
        private dataFetchTask(long timeInLongValue, boolean initialFetch) {
            this.mTimeInLongValue = timeInLongValue;
            this.mInitialFetch = initialFetch;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the initial load blocks the screen; the dialog cannot be cancelled and is
            // closed through dismissProgress from onPostExecute.
            if (mInitialFetch) {
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setMessage("Fetching data....");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                // The year is marked as fetched on the main thread before the background work
                // starts, so a later check of mFetchedYearList for the same year does not start
                // another task.
                mFetchedYearList.add(CSCalendarUtilityDateFormatter.getDateFormatterForYYYY(mTimeInLongValue));
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mInitialFetch) {
                // A null or empty year map leaves the outer map empty, so the updateScheduleView
                // call in onProgressUpdate changes nothing and no adapter is built.
                if (mYearsToBeFetchedInitialLoad != null && mYearsToBeFetchedInitialLoad.size() != 0) {
                    for (int yearLoop = 0; yearLoop < mYearsToBeFetchedInitialLoad.size(); yearLoop++) {
                        // Years are taken in the key order of the TreeMap. loadScheduleView skips
                        // any year already in the static mFetchedYearList, including years put
                        // there by an earlier instance, and such a year adds no events to this
                        // instance's map.
                        Calendar calendarObj = mYearsToBeFetchedInitialLoad.get(mYearsToBeFetchedInitialLoad.keySet().toArray()[yearLoop]);
                        loadScheduleView(calendarObj.getTimeInMillis());
                        // The set ignores this string when loadScheduleView has already added it.
                        String yearFetched = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY(calendarObj.getTimeInMillis());
                        mFetchedYearList.add(yearFetched);
                    }
                }
            } else {
                String yearFetched = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY(mTimeInLongValue);
                mFetchedMap = fetchAndConvertRecordsToTreeMap(yearFetched);
            }
            // publishProgress hands control to onProgressUpdate on the main thread, where the list
            // view is touched; the background part only fills maps.
            publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            try {
                if (mInitialFetch) {
                    // The same update runs once now and once more 200 ms later; each run rebuilds
                    // the adapter from the outer map and selects the date of mTimeInLongValue.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateScheduleView(mTreeMapToLoadScheduleAdapter, mTimeInLongValue);
                        }
                    }, 200);
                    updateScheduleView(mTreeMapToLoadScheduleAdapter, mTimeInLongValue);
                } else {
                    // Fetched lists replace existing lists on equal keys, since updateScheduleView
                    // merges with putAll.
                    updateScheduleView(mFetchedMap, mTimeInLongValue);
                }
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (mInitialFetch) {
                    // The dialog closes 500 ms after this call, while today's row is selected at
                    // once at its key index plus one.
                    dismissProgress();
                    setCurrentDateInScheduleView(false);
                } else {
                    // setSelectionInList inserts a placeholder row when the date has no key, so
                    // the selection always has a row to land on.
                    String formattedDate = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(mTimeInLongValue);
                    setSelectionInList(formattedDate);
                }
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Implemented by the fragment; receives the time of the date at the top of the list and that
     * date's key index each time setDateInActionBar runs.
     */
    public interface scheduleCustomListener {
        public void getScheduleDisplayMonth(long timeinMillis, int scrollDate);
    }

    /**
     * Receives, on each onScroll call while the map has entries, the time of the key shown at the
     * top of the list.
     */
    public interface scrollDateChangeValueListener {
        public void setLongValue(long longValue);
    }

    /**
     * Stored in mScrollState as its string form by the scroll detection and by
     * includeEventsInScheduleView.
     */
    public enum ScrollAction {
        IDLE, UP_SCROLL, DOWN_SCROLL
    }

    private String TAG = "ScheduleView";
    private ProgressBar mProgressIndicator;
    private int mScrollOldTopItem;
    private int mScrollOldFirstVisibleItem;
    /**
     * Backing data of the list. Keys are date strings sorted as text, so key order is row order,
     * and each value holds the rows of that key: header rows, events or a placeholder. Selection
     * code uses the key index plus one as the list position, to allow for the header view added in
     * initialization.
     */
    public TreeMap<String, ArrayList<ScheduleDTO>> mTreeMapToLoadScheduleAdapter = null;
    /**
     * Static, like mCustomListViewListener and mActivity, so each onCreateView call replaces them
     * for every instance; the static showAlert relies on mActivity having been set.
     */
    private static StickyListHeadersListView mStickyListView;
    private ProgressDialog progressDialog;
    private static scheduleCustomListener mCustomListViewListener;
    private static Activity mActivity;
    private ScheduleAdapter mScheduleAdapter;
    private String mScrollState = "";
    private scrollDateChangeValueListener mScrollDateChangeListener;
    /**
     * Years already requested, in the string form of getDateFormatterForYYYY. Static and public,
     * so it outlives instances; nothing in this class removes entries, so a year found here is not
     * requested again by the paths that check it.
     */
    public static HashSet<String> mFetchedYearList = new HashSet<String>();
    /**
     * Year string to a map from calendar name to that year's events; fetchBasedOnCalendarId fills
     * it and fetchAndConvertRecordsToTreeMap reads it back.
     */
    private TreeMap<String, HashMap> mYearAgainstFetchedList = new TreeMap<String, HashMap>();
    private List<CalendarDTO> mCalendarListInDb = new ArrayList<>();
    /**
     * Day-keyed events of the year being laid out; createHashMap fills it and
     * insertNoEventsDateInsideHashMap removes entries from the front as each week consumes them.
     */
    private TreeMap<String, ArrayList<ScheduleDTO>> unGroupedBalanceEventsHashMap = new TreeMap<>();
    /**
     * The keys only set the iteration order; each Calendar's time picks one year for the initial
     * load.
     */
    private TreeMap<String, Calendar> mYearsToBeFetchedInitialLoad = new TreeMap<String, Calendar>();
    /**
     * Month title and week string of the last week laid out. They start empty, so the first week
     * ever laid out gets a month header. They keep their values across fetches, so whether a
     * fetched year's first week gets a month header depends on the week processed just before it.
     */
    private String previousMonth = "", lastWeek = "";


    /**
     * To create the initial view and load the required files to it.
     *
     * @param activity
     * @param timeInMillis
     * @param scheduledisplayMonthListener
     * @param view
     * @param scrolldatevaluechangeListener
     */
    public void onCreateView(Activity activity,
                             long timeInMillis,
                             CSCalendarFragment scheduledisplayMonthListener,
                             View view,
                             CSCalendarFragment scrolldatevaluechangeListener,
                             List<CalendarDTO> calendarListInDb,
                             TreeMap<String, Calendar> yearsFetchedInitialLoad) {

        try {
            mActivity = activity;
            mCustomListViewListener = scheduledisplayMonthListener;
            mScrollDateChangeListener = scrolldatevaluechangeListener;
            mCalendarListInDb = calendarListInDb;
            mYearsToBeFetchedInitialLoad = yearsFetchedInitialLoad;

            // Must run before the task starts, since the task's callbacks use the list view and
            // progress bar set up here.
            initialization(view);

            // A new map for this view; the initial task fills it in place and then passes it to
            // updateScheduleView.
            mTreeMapToLoadScheduleAdapter = new TreeMap<String, ArrayList<ScheduleDTO>>();
            new dataFetchTask(timeInMillis, true).execute();
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }


    /**
     * To initialize and to add the headerview and footerview to it.
     *
     * @param view
     */
    private void initialization(View view) {
        try {

            mScrollState = ScrollAction.IDLE.toString();
            mStickyListView = view.findViewById(R.id.schedule_list);
            mStickyListView.setDivider(null);
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // One inflated view is added both as footer and as header; mProgressIndicator is the
            // progress bar inside it, shown by the scroll handlers and hidden by
            // removeProgressIndicator.
            View footerView = inflater.inflate(
                    R.layout.inflate_scheduleview_swipe_refresh, null);

            mProgressIndicator = footerView
                    .findViewById(R.id.footer_progress);

            mStickyListView.addFooterView(footerView);
            mStickyListView.addHeaderView(footerView);

            // Registered last, so no scroll callback reaches this object before the list and
            // indicator are set up.
            mStickyListView.setOnScrollListener(this);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }


    /**
     * Load the schedule view.
     *
     * @param timeinMillis
     */
    private void loadScheduleView(long timeinMillis) {
        try {
            Calendar getCal = Calendar.getInstance();
            getCal.setTimeInMillis(timeinMillis);

            // This formatted year is the value checked in and added to mFetchedYearList.
            String newYearFecthed = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY(getCal.getTimeInMillis());

            // To add fetched year to mFetchedYearList.
            if (!mFetchedYearList.contains(newYearFecthed)) {

                mFetchedYearList.add(newYearFecthed);
                // In the initial task this runs on the background thread and writes into the
                // shared map before onProgressUpdate reads it on the main thread.
                TreeMap<String, ArrayList<ScheduleDTO>> new_json_tree_map = fetchAndConvertRecordsToTreeMap(newYearFecthed);
                // Push the fetched data's to the treeMap.
                mTreeMapToLoadScheduleAdapter.putAll(new_json_tree_map);
            }

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

    }


    /**
     * Update schedule view while manipulating the dates.
     *
     * @param newDatesToInclude
     */
    private void updateScheduleView(TreeMap<String, ArrayList<ScheduleDTO>> newDatesToInclude, long timeinmilis) {
        try {
            // The initial fetch passes the field itself, so this putAll adds nothing there; a later
            // year's fetch passes the map it built. The list is shown and the adapter rebuilt only
            // when the map holds entries.
            mTreeMapToLoadScheduleAdapter.putAll(newDatesToInclude);
            if (mTreeMapToLoadScheduleAdapter != null && !mTreeMapToLoadScheduleAdapter.isEmpty()) {
                removeProgressIndicator();
                mStickyListView.setVisibility(View.VISIBLE);
                loadScheduleAdapter(timeinmilis);
            }

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * @param firstVisibleItem First visible item while scrolling
     * @param visibleItemCount No of visible items within the view
     * @param absListView      The view which is scrolled
     * @param totalItemCount   Total number of items in the list
     */
    private void onScrollAction(int firstVisibleItem, final int visibleItemCount, AbsListView absListView, int totalItemCount) {
        // Example: firstVisibleItem 40 and visibleItemCount 10 give 50; with totalItemCount 50
        // that is the end of the list. A list short enough to fit on screen meets both tests, and
        // only the end branch runs.
        int lastInScreen = firstVisibleItem + visibleItemCount;
        try {
            onDetectedListScroll(absListView, firstVisibleItem);
            if (lastInScreen == totalItemCount) {
                // End of list reached - load the next year.
                downScroll();

            } else if (firstVisibleItem == 0) {
                // Start of list reached - load the previous year.
                upScroll();
            }
            // Header rows are subtracted so the index lines up with the key order; Math.max keeps
            // it at 0 while the header view is the first visible item.
            setDateInActionBar(Math.max(0, firstVisibleItem - mStickyListView.getHeaderViewsCount()));
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }


    /**
     * To Load month name of the crossing date to ActionBar.
     */
    private void setDateInActionBar(int firstVisibleItem) {
        try {
            if (mTreeMapToLoadScheduleAdapter != null && mTreeMapToLoadScheduleAdapter.size() != 0) {
                // The given key index is used directly as an index into the sorted keys. An index
                // past the last key throws and is logged, and the title stays as it was.
                String getDate =
                        mTreeMapToLoadScheduleAdapter.keySet()
                                .toArray()[firstVisibleItem].toString();
                if (getDate != null && !"".equals(getDate)) {
                    long time = CSCalendarUtilityDateFormatter.getTime(getDate);
                    mCustomListViewListener.getScheduleDisplayMonth(time, firstVisibleItem);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * @param timeInMillis - Desired initial data fetch year
     */
    private void loadScheduleAdapter(long timeInMillis) {
        try {
            // Today's placeholder is added before the adapter is built so it becomes a row, and
            // the selection runs last, against the new adapter.
            currentDateEvent();
            callAdapter();
            highlightDate(timeInMillis);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Selects the given date in the list.
     *
     * @param timeInMillis
     */
    private void highlightDate(long timeInMillis) {
        try {
            String formattedDate = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(timeInMillis);
            setSelectionInList(formattedDate);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * To call the schedule adapter class and set it to stickylistheaderslistview.
     */
    private void callAdapter() {
        try {
            // A new adapter is created on every call and replaces the previous one; the later
            // merge paths call notifyDataSetChanged on whichever adapter was created last.
            mScheduleAdapter = new ScheduleAdapter(mActivity, mTreeMapToLoadScheduleAdapter);
            mStickyListView.setAdapter(mScheduleAdapter);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * To include the current date events dummy and insert it into the treemap to create schedule adapter list.
     */
    private void currentDateEvent() {
        try {
            String mCurrentDate = CSCalendarUtilityDateFormatter.getCurrentDate();
            // When today has no key, a placeholder is added only if today's year matches the year
            // of the third key or of the last key. With fewer than three keys the index lookup
            // throws, the exception is logged and nothing is added.
            if (!mTreeMapToLoadScheduleAdapter.containsKey(mCurrentDate)) {
                String currentYear = CSCalendarUtilityDateFormatter.get_YYYY(mCurrentDate);
                String nextYearMonth = CSCalendarUtilityDateFormatter.get_YYYY(mTreeMapToLoadScheduleAdapter.keySet().toArray()[2].toString());
                String lastYear = CSCalendarUtilityDateFormatter.get_YYYY(mTreeMapToLoadScheduleAdapter.keySet().toArray()[mTreeMapToLoadScheduleAdapter.size() - 1].toString());
                if (currentYear.equals(nextYearMonth) || currentYear.equals(lastYear)) {
                    ArrayList<ScheduleDTO> includeCurrentDateEvent = new ArrayList<>();
                    includeCurrentDateEvent.add(includeCurrentDateEvent());
                    mTreeMapToLoadScheduleAdapter.put(CSCalendarUtilityDateFormatter.getCurrentDate(), includeCurrentDateEvent);
                }

            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

    }

    /**
     * Loads the events of the year before the first listed date when the list
     * is scrolled to its top.
     */
    private void upScroll() {
        try {
            mStickyListView.removeFooterView(mProgressIndicator);
            if (!mTreeMapToLoadScheduleAdapter.isEmpty() && mTreeMapToLoadScheduleAdapter != null) {
                // The bar stays visible until fetchTask finishes and calls
                // removeProgressIndicator.
                mProgressIndicator.setVisibility(View.VISIBLE);

                // The year comes from the second key, minus one: a second key in year Y requests
                // Y-1, and nothing happens if Y-1 is already in mFetchedYearList. With only one
                // key the lookup throws and is logged.
                String getEarlyYearToLoad = mTreeMapToLoadScheduleAdapter.keySet().toArray()[1].toString();
                // Keys are parsed with the DB date formatter, so a key in another form throws here
                // and is logged, and no year is requested.
                Calendar mCalendar = resetCalendarObject(CSCalendarUtilityDateFormatter.getDBDateFormatter().parse(getEarlyYearToLoad).getTime());
                mCalendar.add(Calendar.YEAR, -1);

                // true makes fetchTask prepend the result while keeping the visible row in place.
                fetchRecordsForGivenYear(String.valueOf(mCalendar.get(Calendar.YEAR)), true);
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }


    /**
     * To Fetch the record for the given year. Feched year is passed in parameter of this method.
     *
     * @param yearToFetch
     * @param isUpScrollAction
     */
    private void fetchRecordsForGivenYear(String yearToFetch, boolean isUpScrollAction) {
        try {
            Calendar parseCalObj = Calendar.getInstance();
            // Only YEAR is changed on the current time; the string is then formatted the same way
            // as everywhere else mFetchedYearList is checked. A non-numeric year throws and is
            // logged.
            parseCalObj.set(Calendar.YEAR, Integer.valueOf(yearToFetch));
            String newYearFecthed = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY(parseCalObj.getTimeInMillis());

            // The year is marked before its task starts, so repeated scroll events at the same end
            // of the list do not start a second fetch; a fetch that fails still leaves the year
            // marked.
            if (!mFetchedYearList.contains(newYearFecthed)) {
                mFetchedYearList.add(newYearFecthed);
                fetchTask(newYearFecthed, isUpScrollAction);
            }

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }


    /**
     * Loads the events of the year after the last listed date when the list
     * is scrolled to its end.
     */
    private void downScroll() {
        try {
            mStickyListView.removeHeaderView(mProgressIndicator);
            if (mTreeMapToLoadScheduleAdapter != null && mTreeMapToLoadScheduleAdapter.size() != 0) {
                mProgressIndicator.setVisibility(View.VISIBLE);

                // The year comes from the second-to-last key, plus one: a key in year Y requests
                // Y+1. A map with one key gives index -1, which throws and is logged.
                String getMdate =
                        mTreeMapToLoadScheduleAdapter.keySet()
                                .toArray()[mTreeMapToLoadScheduleAdapter.size() - 2].toString();
                Calendar mCalendar = resetCalendarObject(CSCalendarUtilityDateFormatter.getDBDateFormatter().parse(getMdate).getTime());
                mCalendar.add(Calendar.YEAR, 1);

                fetchRecordsForGivenYear(String.valueOf(mCalendar.get(Calendar.YEAR)), false);
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }


    /**
     * Moves a time to midnight on the first day of its month in the default time zone. Callers
     * only read the year afterwards, and starting from day 1 means the following year step never
     * has to clamp a day that the target month lacks.
     */
    private Calendar resetCalendarObject(long timeInLongValue) {
        Calendar mCalendar = Calendar.getInstance();
        try {
            mCalendar.setTimeInMillis(timeInLongValue);
            mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return mCalendar;
    }


    /**
     * To detect the scrolling action of list.
     *
     * @param mListView           List view
     * @param firtsListItemOffset Firsts item's offset of list
     */
    private void onDetectedListScroll(AbsListView mListView, int firtsListItemOffset) {
        int top = 0;
        try {

            View view = mListView.getChildAt(0);
            if (view != null) {
                top = view.getTop();
            }

            // Same first row: the pixel top of the first child decides, so a top going from -20 to
            // -10 is UP_SCROLL and an unchanged top leaves the state as it was. Different first
            // row: the indexes decide, so a row going from 5 to 6 is DOWN_SCROLL.
            if (firtsListItemOffset == mScrollOldFirstVisibleItem) {

                if (top > mScrollOldTopItem) {
                    mScrollState = ScrollAction.UP_SCROLL.toString();
                } else if (top < mScrollOldTopItem) {
                    mScrollState = ScrollAction.DOWN_SCROLL.toString();
                }
            } else {

                if (firtsListItemOffset < mScrollOldFirstVisibleItem) {
                    mScrollState = ScrollAction.UP_SCROLL.toString();
                } else {
                    mScrollState = ScrollAction.DOWN_SCROLL.toString();
                }
            }

            // Kept for the next call; the first call compares against the default values of 0.
            mScrollOldTopItem = top;
            mScrollOldFirstVisibleItem = firtsListItemOffset;
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Fetches the events of the given year for the assigned calendars.
     *
     * @param calendarId - year to fetch
     * @return events grouped by date and week
     */
    private TreeMap<String, ArrayList<ScheduleDTO>> fetchAndConvertRecordsToTreeMap(String calendarId) {

        CalendarAssignmentDAO mCalendarAssignmentDAO = new CalendarAssignmentDAO(mActivity);
        CSCalendarPreferenceManager mPreferences = new CSCalendarPreferenceManager(mActivity);

        ArrayList<ScheduleDTO> scheduleDTO = new ArrayList<>();
        CalendarDAO mCalendarDAO = new CalendarDAO(mActivity);
        TreeMap<String, ArrayList<ScheduleDTO>> tree_map = new TreeMap<>();
        try {
            // Names of the calendars assigned to the app id stored in preferences; only their
            // events are kept, in the order of this list.
            ArrayList<String> calendar_list = mCalendarAssignmentDAO
                    .getCalendarNameList(mPreferences.getAppId());

            // calendarId holds the year string in every call made from this class; this call
            // refreshes mYearAgainstFetchedList for that year before it is read below.
            fetchBasedOnCalendarId(mCalendarListInDb, calendarId);

            // If nothing was stored for the year and calendar_list is not empty, the lookup in the
            // loop throws, the exception is logged and an empty map is returned.
            HashMap<String, ArrayList<ScheduleDTO>> calendar_based_record_dto =
                    mYearAgainstFetchedList.get(calendarId);

            for (int i = 0; i < calendar_list.size(); i++) {
                ArrayList<ScheduleDTO> linked_calendar_list = calendar_based_record_dto.get(calendar_list
                        .get(i));
                if (linked_calendar_list != null) {
                    scheduleDTO.addAll(linked_calendar_list);
                }
            }
            tree_map = createTreeMap(scheduleDTO, calendarId);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return tree_map;
    }


    /**
     * @param scheduleDTO - List of all dto
     * @return TreeMap sorted - to load in adapter.
     */
    private TreeMap<String, ArrayList<ScheduleDTO>> createTreeMap(ArrayList<ScheduleDTO> scheduleDTO, String calendarId) {
        TreeMap<String, ArrayList<ScheduleDTO>> map_temp_data = new TreeMap<String, ArrayList<ScheduleDTO>>();
        try {
            // Sorting by the text of getDate puts equal dates next to each other, which
            // createHashMap needs to build one list per day.
            Collections.sort(scheduleDTO, new Comparator<ScheduleDTO>() {
                @Override
                public int compare(ScheduleDTO o1, ScheduleDTO o2) {
                    return String.valueOf(o1.getDate()).compareTo(String.valueOf(o2.getDate()));
                }
            });

            TreeMap<String, ArrayList<ScheduleDTO>> hash_map_event_data = createHashMap(scheduleDTO, calendarId);
            map_temp_data = new TreeMap<String, ArrayList<ScheduleDTO>>(hash_map_event_data);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return map_temp_data;
    }

    /**
     * @param scheduleDTO - List of all dto
     * @return TreeMap<String, ArrayList < ScheduleDTO>> - to load in adapter.
     */
    private TreeMap<String, ArrayList<ScheduleDTO>> createHashMap(ArrayList<ScheduleDTO> scheduleDTO, String calendarId) {
        ArrayList<ScheduleDTO> mDateEventArrayList = new ArrayList<ScheduleDTO>();
        TreeMap<String, ArrayList<ScheduleDTO>> mTreeMap = new TreeMap<String, ArrayList<ScheduleDTO>>();
        TreeMap<String, ArrayList<ScheduleDTO>> calendar_based_record_dto = new TreeMap<String, ArrayList<ScheduleDTO>>();
        ScheduleDTO mScheduleDTO;
        String mDate = "", mTempDate = "";
        try {
            // Groups runs of equal formatted dates. Example with A, A, B: index 0 starts [A1];
            // index 1 matches and gives [A1, A2]; index 2 differs, so [A1, A2] is stored under A
            // and [B1] started; being the last index, [B1] is stored under B. A date in two
            // separate runs keeps only its last run, since put replaces. Empty input stores
            // nothing.
            for (int mIndex = 0; mIndex < scheduleDTO.size(); mIndex++) {
                mScheduleDTO = scheduleDTO.get(mIndex);
                mDate = CSCalendarUtilityDateFormatter.changeMMM_d_yyyy(mScheduleDTO.getFormattedDate());
                if (mIndex != 0 && !mDate.equals(mTempDate)) {
                    calendar_based_record_dto.put(mTempDate, mDateEventArrayList);
                    mDateEventArrayList = new ArrayList<ScheduleDTO>();
                    mDateEventArrayList.add(mScheduleDTO);

                } else {
                    mDateEventArrayList.add(mScheduleDTO);
                }

                if ((scheduleDTO.size() - 1 == mIndex)) {
                    calendar_based_record_dto.put(mDate, mDateEventArrayList);
                    mDateEventArrayList = new ArrayList<ScheduleDTO>();
                }
                mTempDate = mDate;
            }
            // A new map replaces the field, so the week layout only sees this year's events and no
            // leftovers from an earlier fetch.
            unGroupedBalanceEventsHashMap = new TreeMap<>();
            unGroupedBalanceEventsHashMap.putAll(calendar_based_record_dto);

            // The grouped events reach the result only through the field; groupEventsAgainstWeek
            // reads it and empties it week by week.
            mTreeMap = groupEventsAgainstWeek(calendarId);

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return mTreeMap;

    }


    /**
     * Groups the events of the given year under week and month headers.
     *
     * @param calendarId - year to group
     * @return events with week and month headers
     */
    private TreeMap<String, ArrayList<ScheduleDTO>> groupEventsAgainstWeek(String calendarId) {
        TreeMap<String, ArrayList<ScheduleDTO>> hashMapToReturn = new TreeMap<>();
        TreeMap<String, ArrayList<ScheduleDTO>> tempToStoreWeekEvents = new TreeMap<>();
        List<String> weekArray;
        try {
            //To make week dates and store in array list
            weekArray = makeWeekDateList(calendarId);

            // Weeks are processed in calendar order, each taking the events that fall in it from
            // the front of unGroupedBalanceEventsHashMap. Both maps end up with the same entries,
            // and the second is returned.
            for (int i = 0; i < weekArray.size(); i++) {
                hashMapToReturn.putAll(insertNoEventsDateInsideHashMap(weekArray.get(i)));
                tempToStoreWeekEvents.putAll(hashMapToReturn);
            }


        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }


        return tempToStoreWeekEvents;
    }


    /**
     * @return placeholder entry for today when it has no events
     */
    private ScheduleDTO includeCurrentDateEvent() {
        // Placeholder row for today; showAlert recognises it by its title and opens no dialog for
        // it.
        ScheduleDTO dto = new ScheduleDTO();
        try {
            dto.setEventTitle(mActivity.getResources().getString(R.string.no_events_today));
            dto.setEventDescription(mActivity.getResources().getString(R.string.no_events_today));
            dto.setDate(CSCalendarUtilityDateFormatter.getCurrentDate());
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return dto;
    }

    /**
     * To Fetch all events from db based on the calendar id
     *
     * @param mCalendarListInDb - List of calendar.
     */
    private void fetchBasedOnCalendarId(List<CalendarDTO> mCalendarListInDb, String newYearFecthed) {
        // Builds calendar name to event list for the year; calendars sharing a name are merged
        // into one list in the order they are listed.
        EventDAO events_dao = new EventDAO(mActivity);
        HashMap<String, ArrayList<ScheduleDTO>> calendar_based_record_dto = new HashMap<>();
        try {
            if (!mCalendarListInDb.isEmpty()) {
                CalendarDAO object_calendar_dao = new CalendarDAO(mActivity);
                for (int i = 0; i < mCalendarListInDb.size(); i++) {
                    // Each calendar name is looked up again for its row id, and events are fetched
                    // for that row id and the given year.
                    ArrayList<ScheduleDTO> db_event_data = events_dao.fetchEventsBasedOnCalendarId(newYearFecthed, object_calendar_dao.getCalendarId(mCalendarListInDb.get(i).getCalendarName())
                            .getCalendarRowId());

                    String calendar_name = mCalendarListInDb.get(i).getCalendarName();
                    if (!calendar_based_record_dto.containsKey(calendar_name)) {
                        calendar_based_record_dto.put(calendar_name, db_event_data);
                    } else {
                        ArrayList<ScheduleDTO> newEventList = new ArrayList<>();
                        newEventList.addAll(calendar_based_record_dto.get(calendar_name));
                        newEventList.addAll(db_event_data);
                        calendar_based_record_dto.put(calendar_name, newEventList);
                    }

                    // The same map object is stored on every pass, so the entry is complete after
                    // the loop; an empty calendar list leaves any earlier entry for the year
                    // untouched.
                    mYearAgainstFetchedList.put(newYearFecthed, calendar_based_record_dto);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }


    /**
     * To load the calendar details into the adapter
     *
     * @param fetchedDataFromDb - fetched dto from db
     */
    private void loadEventsInAdapter(ArrayList<ScheduleDTO> fetchedDataFromDb, String newYearFecthed) {
        try {
            // Same merge as the down-scroll path of fetchTask, done on the calling thread;
            // mScheduleAdapter must already exist or the notify throws and is logged.
            TreeMap<String, ArrayList<ScheduleDTO>> mTempTreeMap = new TreeMap<String, ArrayList<ScheduleDTO>>();
            mTempTreeMap.putAll(createTreeMap(fetchedDataFromDb, newYearFecthed));
            mTreeMapToLoadScheduleAdapter.putAll(mTempTreeMap);
            mScheduleAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Fetch the task in background.
     *
     * @param newYearFecthed
     * @param isUpScrollAction
     */
    private void fetchTask(final String newYearFecthed, final boolean isUpScrollAction) {
        // Loads one year off the main thread and merges it on the main thread; isUpScrollAction
        // decides between prepending with the scroll position kept and a plain merge.
        new AsyncTask<Void, Void, TreeMap<String, ArrayList<ScheduleDTO>>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected TreeMap<String, ArrayList<ScheduleDTO>> doInBackground(
                    Void... params) {
                TreeMap<String, ArrayList<ScheduleDTO>> new_json_tree_map = null;
                try {

                    new_json_tree_map = fetchAndConvertRecordsToTreeMap(newYearFecthed);

                } catch (Exception ex) {
                    Log.e(TAG, Log.getStackTraceString(ex));
                }
                return new_json_tree_map;
            }

            @Override
            protected void onPostExecute(TreeMap<String, ArrayList<ScheduleDTO>> calculatedTreeMap) {
                super.onPostExecute(calculatedTreeMap);
                try {
                    // The indicator is hidden whether or not the year brought any rows.
                    removeProgressIndicator();
                    if (isUpScrollAction) {
                        includeEventsInScheduleView(calculatedTreeMap);
                    } else {
                        // The down-scroll result is merged and the adapter notified with no
                        // position fix-up, unlike the up-scroll path.
                        notifyDataSetChanged(calculatedTreeMap);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, Log.getStackTraceString(ex));
                }
            }

        }.execute();
    }

    /**
     * Removes the progress indicator from the list header and footer.
     */
    private void removeProgressIndicator() {
        try {
            // Called after the initial load and after each year fetch, so the indicator is hidden
            // whichever of header and footer it was shown in.
            if (mProgressIndicator != null) {
                mStickyListView.removeFooterView(mProgressIndicator);
                mStickyListView.removeHeaderView(mProgressIndicator);
                mProgressIndicator.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }


    /**
     * To notify the schedule adapter.
     *
     * @param mTempValue
     */
    private void notifyDataSetChanged(TreeMap<String, ArrayList<ScheduleDTO>> mTempValue) {
        try {
            // Fetched lists replace existing ones on equal keys.
            mTreeMapToLoadScheduleAdapter.putAll(mTempValue);
            mScheduleAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * To create the scheduler list view.
     *
     * @param newDatesToInclude - TreeMap to add in schedule list.
     */
    private void includeEventsInScheduleView(TreeMap<String, ArrayList<ScheduleDTO>> newDatesToInclude) {
        try {
            mScrollState = ScrollAction.IDLE.toString();
            // Rows added above the visible ones shift it down by their count. Example: first
            // visible position 3 and 52 new keys give 55, and setSelectionFromTop with the saved
            // pixel offset puts the same row back at the same height.
            int mAfterInsertFirstVisiblePosition = mStickyListView.getFirstVisiblePosition()
                    + newDatesToInclude.size();

            // Pixel offset of the first row after the header views, read before the data changes.
            View v = mStickyListView.getChildAt(mStickyListView.getHeaderViewsCount());
            int top = (v == null) ? 0 : v.getTop();

            // The map is refilled with new rows first and old rows second, so on equal keys the
            // rows already shown win; the order itself comes from the TreeMap.
            TreeMap<String, ArrayList<ScheduleDTO>> hashMap = new TreeMap<>();
            hashMap.putAll(mTreeMapToLoadScheduleAdapter);
            mTreeMapToLoadScheduleAdapter.clear();
            mTreeMapToLoadScheduleAdapter.putAll(newDatesToInclude);
            mTreeMapToLoadScheduleAdapter.putAll(hashMap);
            mScheduleAdapter.notifyDataSetChanged();
            mStickyListView.setSelectionFromTop(mAfterInsertFirstVisiblePosition, top);
            mScrollState = ScrollAction.IDLE.toString();
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }


    /**
     * Builds the entries of one week: month and week headers plus the events lying in that week.
     *
     * @param weekArray - week in "MMM dd, yyyy - MMM dd, yyyy" form
     */
    private TreeMap<String, ArrayList<ScheduleDTO>> insertNoEventsDateInsideHashMap(String weekArray) {
        ScheduleDTO currentlyLoadingWeek;
        boolean isEventOccuredInTheGivenWeek = false;

        Date startDateInWeek, endDateInWeek;
        String dateToDB, formattedDate, monthName;
        TreeMap<String, ArrayList<ScheduleDTO>> calendarBasedDto = new TreeMap<>();

        try {
            // Week strings arrive as "MMM dd, yyyy - MMM dd, yyyy" from makeWeekDateList; they are
            // parsed with the same pattern and default locale they were formatted with, then
            // rewritten as yyyy-MM-dd text, which becomes the week's key.
            SimpleDateFormat format = CSCalendarUtilityDateFormatter.getDBDateFormatter();
            String currentWeekDates = weekArray;
            SimpleDateFormat zdf = new SimpleDateFormat("yyyy-MM-dd");
            String[] dates = currentWeekDates.split(" - ");

            String firstDate = dates[0];
            String lastDate = dates[1];

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            Date dob1 = sdf.parse(firstDate);
            Date dob2 = sdf.parse(lastDate);
            firstDate = zdf.format(dob1);
            lastDate = zdf.format(dob2);

            Date dateLoopStart = CSCalendarUtilityDateFormatter.get_YYYY_MM_DD_Format(firstDate);
            Date selectedWeekLastDay = CSCalendarUtilityDateFormatter.get_YYYY_MM_DD_Format(lastDate);

            // The month title comes from the week's start date, so a week crossing into a new
            // month carries the month it starts in, and the first week of a January can carry
            // December of the year before.
            Calendar calendarMonth = Calendar.getInstance();
            calendarMonth.setTime(dob1);
            int month = calendarMonth.get(Calendar.MONTH);
            int year = calendarMonth.get(Calendar.YEAR);
            monthName = CSCalendarUtilityManager.getMonthNameForTitle(month, year);

            // With events left, each pass looks at the earliest remaining key. Events inside the
            // week are moved into the result, removed, and the loop continues; the first event
            // outside the week ends the call, adding header rows only if no event of this week was
            // found.
            if (unGroupedBalanceEventsHashMap != null && unGroupedBalanceEventsHashMap.size() != 0) {

                // Every iteration either removes the first entry or returns, so all entries are visited.
                int hashMapSize = unGroupedBalanceEventsHashMap.size();
                for (int i = 0; i < hashMapSize; i++) {

                    // Keys are ordered as text, so index 0 is the earliest key as long as the keys
                    // share one format.
                    String eventDate = unGroupedBalanceEventsHashMap.keySet().toArray()[0].toString();
                    ArrayList<ScheduleDTO> daySpecificEvents = unGroupedBalanceEventsHashMap.get(eventDate);
                    // The events' row key is built from the first event's formatted date, while
                    // the week test below uses the map key itself.
                    String dateFormatted = daySpecificEvents.get(0).getFormattedDate();
                    dateFormatted = CSCalendarUtilityDateFormatter.changeMMM_d_yyyy(dateFormatted);
                    Date eventSpecificDate = format.parse(eventDate);

                    if (isEventLiesBetweenCurrentLoadingWeek(eventSpecificDate, dateLoopStart, selectedWeekLastDay)) {

                        ArrayList<ScheduleDTO> temp = new ArrayList<ScheduleDTO>();
                        currentlyLoadingWeek = setScheduleDTODetails(weekArray, true, true, false);
                        // First event in a new month: the week-start key gets a month header row
                        // followed by a week header row.
                        if (!previousMonth.equals(monthName)) {
                            previousMonth = monthName;
                            lastWeek = weekArray;
                            temp.add(0, setScheduleDTODetails(monthName, false, true, true));
                            temp.add(1, currentlyLoadingWeek); // Add formatted Date
                            calendarBasedDto.put(firstDate, temp);
                            // When the event day is the week's first day its key equals the header
                            // key, so the events go under the date plus " 00:00:00", which sorts
                            // right after the header key and before the next day instead of
                            // replacing the headers.
                            if (!dateFormatted.equals(firstDate)) {
                                calendarBasedDto.put(dateFormatted, daySpecificEvents); // Events of that  date
                            } else {
                                String editedDate = appendTimeWithDate(firstDate);
                                calendarBasedDto.put(editedDate, daySpecificEvents);
                            }
                            unGroupedBalanceEventsHashMap.remove(eventDate);
                            isEventOccuredInTheGivenWeek = true;
                            lastWeek = weekArray;
                            previousMonth = monthName;
                            continue;
                        } else if (!lastWeek.equals(weekArray)) {
                            temp.add(currentlyLoadingWeek); // Add formatted Date
                            calendarBasedDto.put(firstDate, temp);
                            if (!dateFormatted.equals(firstDate)) {
                                calendarBasedDto.put(dateFormatted, daySpecificEvents); // Events of that  date
                            } else {
                                String editedDate = appendTimeWithDate(firstDate);
                                calendarBasedDto.put(editedDate, daySpecificEvents);
                            }
                            unGroupedBalanceEventsHashMap.remove(eventDate);
                            isEventOccuredInTheGivenWeek = true;
                            lastWeek = weekArray;
                            previousMonth = monthName;
                            continue;

                        } else if (lastWeek.equals(weekArray)) {
                            calendarBasedDto.put(dateFormatted, daySpecificEvents); // Events of that  date
                            unGroupedBalanceEventsHashMap.remove(eventDate);
                            isEventOccuredInTheGivenWeek = true;
                            lastWeek = weekArray;
                            previousMonth = monthName;
                            continue;
                        }

                    }

                    // A week with no events still gets its header rows, so empty weeks show in the
                    // list too.
                    if (!isEventOccuredInTheGivenWeek) {
                        ArrayList<ScheduleDTO> temp = new ArrayList<ScheduleDTO>();
                        currentlyLoadingWeek = setScheduleDTODetails(weekArray, true, true, false);
                        if (!previousMonth.equals(monthName)) {

                            temp.add(0, setScheduleDTODetails(monthName, false, true, true));
                            temp.add(1, currentlyLoadingWeek); // Add formatted Date
                            calendarBasedDto.put(firstDate, temp);
                        } else {
                            temp.add(0, currentlyLoadingWeek); // Add formatted Date
                            calendarBasedDto.put(firstDate, temp);
                        }
                    }
                    // The event outside this week stays in the map for a later week.
                    lastWeek = weekArray;
                    previousMonth = monthName;
                    return calendarBasedDto;
                }
            } else {
                // No events left: the remaining weeks get header rows only, with a month header
                // when the month changes.
                ArrayList<ScheduleDTO> temp = new ArrayList<ScheduleDTO>();
                currentlyLoadingWeek = setScheduleDTODetails(weekArray, true, true, false);
                if (!previousMonth.equals(monthName)) {

                    temp.add(0, setScheduleDTODetails(monthName, false, true, true));
                    temp.add(1, currentlyLoadingWeek); // Add formatted Date
                    calendarBasedDto.put(firstDate, temp);
                } else {
                    temp.add(0, currentlyLoadingWeek); // Add formatted Date
                    calendarBasedDto.put(firstDate, temp);
                }
            }
            lastWeek = weekArray;
            previousMonth = monthName;
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return calendarBasedDto;
    }


    /**
     * To check whether the currently loading week has events.
     *
     * @param eventSpecificDate
     * @param dateLoopStart
     * @param selectedWeekLastDay
     * @return true if the date lies within the week, bounds included
     */
    private boolean isEventLiesBetweenCurrentLoadingWeek(Date eventSpecificDate, Date dateLoopStart, Date selectedWeekLastDay) {
        // Both ends count: a date equal to the week's Sunday or Saturday is inside, where equal
        // means the same millisecond.
        boolean mIsEventDateLiesBetweenWeek = false;
        try {
            if ((eventSpecificDate.after(dateLoopStart) && eventSpecificDate.before(selectedWeekLastDay))
                    || eventSpecificDate.equals(dateLoopStart) || eventSpecificDate.equals(selectedWeekLastDay)) {
                mIsEventDateLiesBetweenWeek = true;

            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return mIsEventDateLiesBetweenWeek;
    }

    /**
     * To  include the time with date.
     *
     * @param firstDate
     * @return the date followed by " 00:00:00"
     */
    private String appendTimeWithDate(String firstDate) {
        String mGetDateWithTime = "";
        try {
            // The result still starts with the day's key, so as text it sorts right after that key
            // and before the following day's key.
            mGetDateWithTime = firstDate.concat(" 00:00:00");
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return mGetDateWithTime;
    }


    /**
     * To set the week header value , whether it is empty or not and month header value.
     *
     * @param weekArray
     * @param ifWeekHeaderRequired
     * @param ifEmptyEventRequired
     * @param ifMonthHeaderRequired
     * @return the filled dto
     */
    private ScheduleDTO setScheduleDTODetails(String weekArray, boolean ifWeekHeaderRequired, boolean ifEmptyEventRequired, boolean ifMonthHeaderRequired) {
        // Week rows in this class are built with the flags true, true, false and month rows with
        // false, true, true.
        ScheduleDTO mScheduleDTO = new ScheduleDTO();
        try {
            mScheduleDTO.setEventTitle(weekArray);
            mScheduleDTO.setWeekHeader(ifWeekHeaderRequired);
            mScheduleDTO.setEmpty(ifEmptyEventRequired);
            mScheduleDTO.setMonthHeader(ifMonthHeaderRequired);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return mScheduleDTO;
    }


    /**
     * To make acurrate list of week dates.
     *
     * @return distinct weeks of the year as "start - end"
     */
    private List<String> makeWeekDateList(String calendarId) {
        // Yields the year's weeks as "start - end" strings in month order, each string once.
        List<List<String>> combinedWeeks = new ArrayList<List<String>>();
        List<String> returnList = new ArrayList<String>();

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, Integer.valueOf(calendarId));
        // Each month contributes every Sunday-to-Saturday week touching it, so a week spanning two
        // months comes from both.
        for (int mIndex = 0; mIndex < 12; mIndex++) {
            combinedWeeks.addAll(createWeekStartEndDate(Integer.valueOf(calendarId), mIndex));
        }

        // The inner loop adds the joined pair on its first pass and breaks; a string already
        // present is not added, so a week shared by two months keeps its first position.
        for (int mIndex1 = 0; mIndex1 < combinedWeeks.size(); mIndex1++) {
            for (int mIndex2 = 0; mIndex2 < combinedWeeks.get(mIndex1).size(); mIndex2++) {
                String mStartDate = combinedWeeks.get(mIndex1).get(0);
                String mEndDate = combinedWeeks.get(mIndex1).get(1);
                StringBuilder mDateInBetwee = new StringBuilder();
                mDateInBetwee.append(mStartDate).append(" - ").append(mEndDate);

                if (!returnList.contains(mDateInBetwee.toString())) {
                    returnList.add(mDateInBetwee.toString());
                    break;
                }
            }
        }

        return returnList;
    }


    /**
     * Convert a calendar to Week Start Date End Date.
     *
     * @param year
     * @param month
     * @return week start date and end date.
     */
    private List<List<String>> createWeekStartEndDate(int year, int month) {
        // This pattern and the default locale must match the parsing in
        // insertNoEventsDateInsideHashMap, or every week fails to parse there.
        SimpleDateFormat outputDateformat = new SimpleDateFormat("MMM dd, yyyy");
        List<List<String>> startEndDates = new ArrayList<List<String>>();
        // Starts from the current time; only year, month and day are set, and the time of day
        // never reaches the formatted output.
        Calendar mCalendar = Calendar.getInstance();
        try {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
            // Example: if the 1st is a Wednesday, the inner loop steps back three days to Sunday,
            // the pair is that Sunday and the Saturday six days later, and the one-day step lands
            // on the next Sunday. The loop stops once that Sunday falls in the next month, so the
            // last week can end there.
            while (mCalendar.get(Calendar.MONTH) == month) {
                List<String> pair = new ArrayList<String>();
                // DAY_OF_WEEK 1 is Calendar.SUNDAY, so weeks start on Sunday whatever the locale.
                while (mCalendar.get(Calendar.DAY_OF_WEEK) != 1) {
                    mCalendar.add(Calendar.DAY_OF_MONTH, -1);
                }
                pair.add(outputDateformat.format(mCalendar.getTime()));
                mCalendar.add(Calendar.DAY_OF_MONTH, 6);
                pair.add(outputDateformat.format(mCalendar.getTime()));
                startEndDates.add(pair);
                mCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return startEndDates;
    }


    /**
     * To cancel the progress dialog.
     */
    private void dismissProgress() {
        try {
            // The dialog closes 500 ms later on the calling thread, which is the main thread when
            // this runs from onPostExecute.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 500);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }


    /**
     * To Check the event is present or not in the list.
     * <p>If present it will highlight the event date in list.</p>
     * <p>If not present events in list - it will load empty events for an date.</p>
     *
     * @param timeInMilis - Getting timeinMillis
     */
    public void highlightSelectedDateInList(long timeInMilis) {
        // Tries the date's key, then the date plus " 00:00:00"; when neither exists, January and
        // December take their own paths and other months get a placeholder row.
        try {
            String mDateWithNoEvents = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(timeInMilis);
            String isJanOrDec = CSCalendarUtilityDateFormatter.getDateFormatterForMM(timeInMilis);
            String mModifiedDateWithNoEvents = appendTimeWithDate(mDateWithNoEvents);

            if (mTreeMapToLoadScheduleAdapter != null && mTreeMapToLoadScheduleAdapter.size() != 0) {
                int getIndex = new ArrayList<String>(mTreeMapToLoadScheduleAdapter.keySet()).indexOf(mDateWithNoEvents);
                if (-1 != getIndex) {
                    setSelectionInList(mDateWithNoEvents);
                } else {
                    if (mTreeMapToLoadScheduleAdapter.containsKey(mModifiedDateWithNoEvents)) {
                        setSelectionInList(mModifiedDateWithNoEvents);
                    } else {
                        // December dates get a placeholder. A January date of a year not yet in
                        // mFetchedYearList starts a fetch of that year, which selects the date of
                        // getTimeForYear once done; for a year already listed, the placeholder
                        // goes at the date of getTimeForYear(yearFetched).
                        if (isJanOrDec.equals("01") || isJanOrDec.equals("12")) {
                            boolean isYearFetched = false;
                            String yearFetched = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY(timeInMilis);

                            if (isJanOrDec.equals("12")) {
                                insertTempEventView(mDateWithNoEvents, mModifiedDateWithNoEvents);
                            } else {
                                isYearFetched = mFetchedYearList.contains(yearFetched);
                                if (!isYearFetched) {
                                    long timeinLongvalue = CSCalendarUtilityDateFormatter.getTimeForYear(yearFetched);
                                    new dataFetchTask(timeinLongvalue, false).execute();
                                } else {
                                    long timeinLongvalue = CSCalendarUtilityDateFormatter.getTimeForYear(yearFetched);
                                    String newEstdDate = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(timeinLongvalue);
                                    insertTempEventView(newEstdDate, appendTimeWithDate(newEstdDate));
                                }
                            }
                        } else {
                            insertTempEventView(mDateWithNoEvents, mModifiedDateWithNoEvents);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Inserting empty event for that date in the adapter.
     *
     * @param mDateWithNoEvents
     */
    public void insertTempEventView(String mDateWithNoEvents, String mModifiedDateWithNoEvents) {
        try {
            ArrayList<ScheduleDTO> tempList = new ArrayList<>();
            tempList.add(createNoEventsDTO(mDateWithNoEvents));
            // When the placeholder key already exists nothing is inserted, and nothing is selected
            // either.
            if (!mTreeMapToLoadScheduleAdapter.containsKey(mModifiedDateWithNoEvents)) {
                insertNoEventRecordInsideMainList(mModifiedDateWithNoEvents, tempList);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * Adds the temporary entry to the list and selects it.
     *
     * @param mDateWithNoEvents
     * @param tempList
     */
    private void insertNoEventRecordInsideMainList(String mDateWithNoEvents, ArrayList<ScheduleDTO> tempList) {
        try {
            mTreeMapToLoadScheduleAdapter.put(mDateWithNoEvents, tempList);
            // The key is kept in the fragment's static field so removeTempRecords can drop this
            // row at the next scroll-state change; only the last inserted key is kept.
            CSCalendarFragment.mDateWithNoEvents = null;
            CSCalendarFragment.mDateWithNoEvents = mDateWithNoEvents;
            // The notify comes before the selection so the new row exists in the adapter.
            mScheduleAdapter.notifyDataSetChanged();
            setSelectionInList(mDateWithNoEvents);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * @param mDateWithNoEvents
     * @return placeholder entry for a date without events
     */
    private ScheduleDTO createNoEventsDTO(String mDateWithNoEvents) {
        ScheduleDTO mScheduleDTO = new ScheduleDTO();
        try {
            mScheduleDTO.setDate(mDateWithNoEvents);
            // Title and description both carry the no-events text, which showAlert checks to skip
            // its dialog.
            mScheduleDTO.setEventDescription(mActivity.getString(R.string.no_events_for_selected_date));
            mScheduleDTO.setEventTitle(mActivity.getResources().getString(R.string.no_events_for_selected_date));
            mScheduleDTO.setColor("#FFAB00");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mScheduleDTO;
    }


    /**
     * To get current date event highlighted.
     *
     * @param isToggleAction
     */
    public void setCurrentDateInScheduleView(boolean isToggleAction) {
        try {
            // Today's key index; when today has no key nothing is selected.
            int getIndex = new ArrayList<String>(mTreeMapToLoadScheduleAdapter.keySet()).indexOf(CSCalendarUtilityDateFormatter.getCurrentDate());
            if (-1 != getIndex) {
                // The scroll listener is detached during the jump so the selection does not
                // trigger onScroll's year loading and date reporting; it is attached again
                // afterwards, also when today is not found.
                mStickyListView.setOnScrollListener(null);
                // A toggle selects the key index itself; the initial load adds one for the header
                // view, as setSelectionInList does.
                if (isToggleAction) {
                    mStickyListView.setSelection(getIndex);
                } else {
                    mStickyListView.setSelection(getIndex + 1);
                }
                // The action-bar date uses the plain key index, without the header offset.
                setDateInActionBar(getIndex);
            }
            mStickyListView.setOnScrollListener(this);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * @param mDateToSet - Reference date to set the highlight date in the schedule view.
     */
    private void userSelectedDateFromGridAction(String mDateToSet) {
        try {
            if (mTreeMapToLoadScheduleAdapter != null) {
                int getIndex = new ArrayList<String>(mTreeMapToLoadScheduleAdapter.keySet()).indexOf(mDateToSet);
                if (-1 != getIndex) {
                    setSelectionInList(mDateToSet);
                } else {
                    insertTempEventView(mDateToSet, appendTimeWithDate(mDateToSet));
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }


    /**
     * Selects the given date, inserting an empty entry when it is not listed.
     *
     * @param selected_date
     */
    private void setSelectionInList(String selected_date) {
        try {
            // Adapter positions follow key order; one is added for the header view added in
            // initialization.
            int mIndexToSetSelection = new ArrayList<String>(mTreeMapToLoadScheduleAdapter.keySet()).indexOf(selected_date);
            if (-1 != mIndexToSetSelection) {
                mStickyListView.setSelection(++mIndexToSetSelection);
            } else {
                // An unlisted date gets a placeholder under date plus " 00:00:00";
                // insertNoEventRecordInsideMainList calls back here with that key, which is then
                // found and selected.
                insertTempEventView(selected_date, appendTimeWithDate(selected_date));
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

    }


    /**
     * To show the alert dialog after user clicks on list item.
     *
     * @param mScheduleDTO
     */
    public static void showAlert(final ScheduleDTO mScheduleDTO) {

        try {
            // Static and uses the static mActivity, so onCreateView must have run on some
            // instance.
            CalendarDAO mCalendarDAO = new CalendarDAO(mActivity);
            final EventDAO mEventDAO = new EventDAO(mActivity);
            final CalendarDTO mCalendarDTO = mCalendarDAO
                    .getCalendarDetails(mScheduleDTO.getCalendarId());
            final CSCalendarPreferenceManager mPreferences = new CSCalendarPreferenceManager(mActivity);
            // No dialog for rows whose title or description is empty, or whose title is one of the
            // two placeholder texts.
            if (!"".equals(mScheduleDTO.getEventTitle())
                    && !"".equals(mScheduleDTO.getEventDescription())
                    && !mScheduleDTO.getEventTitle().equals(mActivity.getResources().getString(R.string.no_events_today))
                    && !mScheduleDTO.getEventTitle().equals(mActivity.getString(R.string.no_events_for_selected_date))) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                // Rows titled "Holiday" get a plain dialog; other rows get a "More" button leading
                // to EventDetailsActivity.
                if (!"Holiday".equals(mScheduleDTO.getEventTitle())) {
                    builder.setTitle(mScheduleDTO.getEventTitle())
                            .setMessage(mScheduleDTO.getEventDescription() + " 's  " + mScheduleDTO.getEventTitle())
                            .setPositiveButton("More", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Details are refused with a toast when no master database
                                    // name is stored and the source type is not "json".
                                    if ("".equals(mPreferences.getMasterDataBaseName()) && !CSCalendarFragment.SOURCE_TYPE.equals("json")) {
                                        Toast.makeText(mActivity, "No details found...!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The extras carry the event's source id, its calendar
                                        // name and the source table looked up for that id.
                                        String eventSourceTable = mEventDAO.getEventSourceTableBySourceId(mScheduleDTO.getSourceId());
                                        Intent intent = new Intent(mActivity,
                                                EventDetailsActivity.class);
                                        intent.putExtra("event_details_source_id",
                                                mScheduleDTO.getSourceId());
                                        intent.putExtra(
                                                "event_details_calendar_id",
                                                mCalendarDTO.getCalendarName());
                                        intent.putExtra(
                                                "event_details_source_table",
                                                eventSourceTable);
                                        mActivity.startActivity(intent);
                                    }
                                }
                            })
                            .show();

                } else {
                    builder.setTitle(mScheduleDTO.getEventTitle())
                            .setMessage(mScheduleDTO.getEventDescription())
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        } catch (Exception ex) {
            Log.e("ScheduleView", Log.getStackTraceString(ex));
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        try {
            // Any placeholder row inserted by a selection is dropped as soon as the scroll state
            // changes.
            removeTempRecords();
            // Scrolling the list also collapses the fragment's grid calendar and swaps its arrow
            // icon.
            if (CSCalendarFragment.mGridCalendarLayout.getVisibility() == View.VISIBLE) {
                CSCalendarFragment.mGridCalendarLayout.setVisibility(View.GONE);
                CSCalendarFragment.ARROW_IMAGE.setImageResource(R.drawable.down_arrow);
                CSCalendarFragment.isGridCalendarShown = true;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        try {
            if (mTreeMapToLoadScheduleAdapter != null && mTreeMapToLoadScheduleAdapter.size() != 0) {
                // Same index mapping as in onScrollAction; an index past the last key throws and
                // is logged, and onScrollAction is skipped for this event.
                String date = mTreeMapToLoadScheduleAdapter.keySet().toArray()[Math.max(0, firstVisibleItem - mStickyListView.getHeaderViewsCount())].toString();

                GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
                calendar.setTimeInMillis(CSCalendarUtilityDateFormatter.getTime(date));
                calendar = (GregorianCalendar) calendar.clone();
                mScrollDateChangeListener.setLongValue(calendar.getTimeInMillis());


            }

            onScrollAction(firstVisibleItem, visibleItemCount, view, totalItemCount);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }


    }

    /**
     * To remove the temp records inserted.
     */
    private void removeTempRecords() {
        try {
            if (mTreeMapToLoadScheduleAdapter != null && CSCalendarFragment.mDateWithNoEvents != null) {
                if (mTreeMapToLoadScheduleAdapter.containsKey(CSCalendarFragment.mDateWithNoEvents)) {
                    mTreeMapToLoadScheduleAdapter.remove(CSCalendarFragment.mDateWithNoEvents);
                    CSCalendarFragment.mDateWithNoEvents = new String();
                    mScheduleAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Shows a "Refreshing List" dialog, selects selectedDate and closes the dialog; the dialog
     * shown is the task's own, created with the static mActivity.
     */
    public void updateScheduleListTask(String selectedDate, ProgressDialog currentDialog) {
        new scheduleListUpdateTask(selectedDate, currentDialog).execute();
    }

    private class scheduleListUpdateTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Created with the task object, on the thread that creates the task.
         */
        ProgressDialog refreshProgressDialog = new ProgressDialog(mActivity);
        String selectedDate;


        private scheduleListUpdateTask(String selectedDate, ProgressDialog currentDialog) {
            this.selectedDate = selectedDate;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshProgressDialog.setMessage("Refreshing List.....");
            refreshProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Selects the date, or inserts a placeholder for it, before the dialog closes.
            userSelectedDateFromGridAction(selectedDate);
            refreshProgressDialog.dismiss();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // No work is done here, so the task's only effects are the dialog and the selection in
            // onPostExecute.
            return null;
        }
    }

}

/*
 * Hosts a calendar screen with a swipeable month grid, a second pager that shows day, week or
 * month pages, and a scrollable schedule list, switched through the options menu. onCreate reads
 * the fragment arguments into static fields, sets up the data access objects and stores the
 * settings JSON and master database name and version in preferences, then shows a progress dialog.
 * onCreateView starts ActivityLoadingTask at once, or first asks for an incremental sync over a
 * local broadcast and starts the task when the reply arrives. The task either opens the sync
 * activity, whose OK result calls initialization, or calls initialization directly to wire views,
 * action bar and pagers. mPreviousCalendar holds the selected date that both pagers follow, and
 * mCalendarViewType (0 day, 1 week, 2 month, 3 schedule) decides how a pager position maps to a
 * date.
 */
package com.evravan.chainsyscalendar.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.adapter.GridPagerAdapter;
import com.evravan.chainsyscalendar.adapter.ViewsPagerAdapter;
import com.evravan.chainsyscalendar.component.CSCalendarGridViewPager;
import com.evravan.chainsyscalendar.config.CSCalendarIConfiguration;
import com.evravan.chainsyscalendar.database.ApplicationInfoDAO;
import com.evravan.chainsyscalendar.database.CalendarAssignmentDAO;
import com.evravan.chainsyscalendar.database.CalendarDAO;
import com.evravan.chainsyscalendar.database.SyncInfoDAO;
import com.evravan.chainsyscalendar.dto.CalendarAssignmentDTO;
import com.evravan.chainsyscalendar.dto.CalendarDTO;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;
import com.evravan.chainsyscalendar.sync.CSCalendarJsonTypeRequestResponseParser;
import com.evravan.chainsyscalendar.sync.CSCalendarSyncActivity;
import com.evravan.chainsyscalendar.sync.CSCalendarSyncMaster;
import com.evravan.chainsyscalendar.sync.CalendarConfigPropertiesJsonParser;
import com.evravan.chainsyscalendar.utility.CSCalendarAlert;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityDateFormatter;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;
import com.evravan.chainsyscalendar.utility.CSCalendarValidation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Main fragment of the calendar library. Hosts the grid calendar and the
 * day, week, month and schedule views.
 */
public class CSCalendarFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, CSCalendarIConfiguration, ScheduleView.scheduleCustomListener, ScheduleView.scrollDateChangeValueListener {
    /**
     * Log tag for every exception caught in this class; each failure is logged and then execution
     * continues.
     */
    private static String TAG = CSCalendarFragment.class.getName();
    /**
     * Static toggle read by onClick: while true, a tap on the action bar title shows the grid;
     * showGridCalendar sets it to false and hideGridCalendar sets it back to true.
     */
    public static boolean isGridCalendarShown = true;
    /**
     * Keyed by the database-formatted date of a month's first day; each list must hold the cell
     * index, the cell view and its parent ViewGroup in that order, as
     * removeFirstDateCircleFromGridCalendar reads them. onCreateComponentInitialization resets it
     * to an empty map.
     */
    public static HashMap<String, List<Object>> mGridFirstDateVisibility;
    /**
     * Key of a temporary entry in the schedule view's adapter map; removeTempEventFromScheduleList
     * deletes that entry and resets this to an empty string.
     */
    public static String mDateWithNoEvents;
    /**
     * Theme id from the "theme" argument, 0 when absent; passed to both pager adapters and to
     * WeekView.
     */
    public static int APP_THEME;
    /**
     * Name of the calendar config json file in the assets
     */
    public static String CALENDAR_CONFIG_JSON_FILE = "";

    /**
     * Source of the calendar settings; "json" reads them from the app container
     */
    public static String SOURCE_TYPE = "";
    /**
     * Grid day cell currently drawn as selected; its tag holds that cell's yyyy-MM-dd date, which
     * the selection code compares with today's date before clearing the highlight.
     */
    public TextView mPreSelectedTextView;
    /**
     * Static so other classes can reach it; onDestroy nulls it only while it still points into
     * this fragment's root view.
     */
    public static LinearLayout mGridCalendarLayout;
    /**
     * Arrow beside the action bar title: up while the grid is open, down while it is closed, and
     * hidden in month view where the toggle is disabled.
     */
    public static ImageView ARROW_IMAGE;
    /**
     * Matched in onActivityResult; only an OK result carrying this code triggers initialization.
     */
    private final int REQUEST_CODE_SYNC_ACTIVITY = 666;
    /**
     * Created by loadScheduleView; stays null until the schedule view has been opened once, so the
     * schedule-only paths that use it rely on type 3 having been loaded first.
     */
    private ScheduleView scheduleView = null;
    /**
     * Taken from the "calendarConfigJsonAvailableInAsset" argument; gates every read of
     * CALENDAR_CONFIG_JSON_FILE from the assets outside the json source path.
     */
    private boolean CALENDAR_CONFIG_JSON_AVAILABLE_IN_ASSET;
    /**
     * Maintains DB version which is sent in the fragment arguments; when it
     * differs from the version stored in the preferences, the stored version
     * and database name are updated
     */
    private int MASTER_DB_VERSION;
    /**
     * Month grid pager; its positions are month positions from
     * CSCalendarUtilityManager.getMonthViewPagePosition.
     */
    private CSCalendarGridViewPager mGridCalendarViewPager;
    /**
     * Pager for day, week or month pages; its position scheme changes with mCalendarViewType each
     * time setCalendarViewsAdapter builds a new adapter.
     */
    private ViewPager mViewsCalendarViewPager;
    /**
     * mViewsCalendarLayout shows the full views pager while the grid is closed;
     * mViewsContainerLayout holds the single day or week view drawn under an open grid.
     */
    private LinearLayout mViewsCalendarLayout, mViewsContainerLayout;
    /**
     * mPreviousCalendar is the selected date shared by the grid, the views pager and the title;
     * mScheduleViewSelectCalendar is the date the schedule list starts from, copied from the
     * selection on each grid page change.
     */
    private GregorianCalendar mPreviousCalendar, mScheduleViewSelectCalendar;
    /**
     * Midnight-truncated copy of the working date; its value is what onSaveInstanceState stores
     * and grid taps set its year, month and day.
     */
    private Calendar calendar = null;
    /**
     * Restored "currentDateTime" from saved state; 0 means nothing was saved, so the screen opens
     * on the current time.
     */
    private long timeInMillis = 0;
    /**
     * Shown at the end of onCreate and dismissed when ActivityLoadingTask finishes, whichever
     * branch it takes.
     */
    private ProgressDialog progressDialog;
    /**
     * Stores the app id and the master database name and version
     */
    private CSCalendarPreferenceManager prefManager;
    /**
     * Calendar names assigned to the app id; list row i in the visibility dialog shows entry i,
     * and setBasicCheckBoxValues relies on that index order.
     */
    private ArrayList<String> calendarNameList;
    private View actionBarLayoutView = null;
    private TextView actionbarTitle, actionbarSubTitle;
    private RelativeLayout actionBarCustomLay;
    /**
     * 0 day, 1 week, 2 month, 3 schedule; restored from "currentView" in saved state, otherwise
     * day view.
     */
    private int mCalendarViewType = 0;
    /**
     * Sorted map from year text to a calendar in that year, handed to ScheduleView; a year is
     * added only the first time it is seen, and the current-date action checks it to choose
     * between scrolling and reloading.
     */
    private TreeMap<String, Calendar> yearsToBeFetched;
    private CalendarDAO calendarDAO;
    private ApplicationInfoDAO applicationInfoDAO;
    private CalendarAssignmentDAO calendarAssignmentDAO;
    /**
     * Last month text put in the title by getScheduleDisplayMonth, so repeated callbacks for the
     * same month do not reset the title.
     */
    private String previousMonth = "";
    private SyncInfoDAO syncInfoDAO;
    /**
     * Kept because the saved values are read later in getSavedInstanceValues, not in onCreate
     * itself.
     */
    private Bundle savedInstanceStateBundle;
    /**
     * Pending visibility changes from the dialog keyed by calendar name; a calendar toggled twice
     * keeps only its last state, and the map is written to the database and replaced when the
     * dialog is dismissed.
     */
    private HashMap<String, CalendarAssignmentDTO> selectedCalendarList;
    /**
     * Created inside onCreateComponentInitialization, which runs from onCreate, so it posts to the
     * main thread and the delayed runnable may touch views.
     */
    private Handler handler;
    /**
     * The thread only reposts the delayed runnable to the main-thread handler; the previous one is
     * interrupted before a new one starts.
     */
    private Thread avoidMainThreadForDataLoadThread = null;
    /**
     * Receives the one CalendarSyncNotification reply to an incremental sync request and
     * unregisters itself after handling it.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private View mRootView;
    /**
     * Incremental sync result for the json source, set by the broadcast receiver and read by
     * ActivityLoadingTask.doInBackground; false until a "Success" status arrives.
     */
    private boolean isPouchDbIncrementalSyncAvailable = false;
    /**
     * Sets the title to the month of the selected date, hides the subtitle and highlights that
     * date in the schedule list; posted 600 ms after the latest grid swipe in schedule view.
     */
    private Runnable runnableViewScrollToGridCalendar = new Runnable() {
        @Override
        public void run() {
            String month = CSCalendarUtilityDateFormatter.getDateFormatterForMMMYYYY(mPreviousCalendar.getTimeInMillis());
            actionbarTitle.setText(month);
            actionbarSubTitle.setVisibility(View.GONE);
            scheduleView.highlightSelectedDateInList(mPreviousCalendar.getTimeInMillis());
        }
    };

    /**
     * Order matters: arguments fill prefManager and the static settings before the data access
     * objects are built and before the JSON and preference checks in onCreateInitialization use
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for getSavedInstanceValues, which runs from onCreateComponentInitialization
        // rather than here.
        this.savedInstanceStateBundle = savedInstanceState;
        getArgumentsValues();
        onCreateComponentInitialization();
        onCreateInitialization();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...!");
        progressDialog.show();
    }

    /**
     * Each argument falls back to a default when its key is absent; if there are no arguments at
     * all, the exception is logged after prefManager is created and the static fields keep their
     * previous values.
     */
    private void getArgumentsValues() {
        try {
            // Created before the bundle is read so the app id can be stored even when later reads
            // use defaults.
            prefManager = new CSCalendarPreferenceManager(getActivity());
            Bundle bundle = getArguments();
            APP_THEME = bundle.containsKey("theme") ? bundle.getInt("theme") : 0;
            CALENDAR_CONFIG_JSON_FILE = bundle.containsKey("calendarConfigJsonFileName") ? bundle.getString("calendarConfigJsonFileName") : "";
            SOURCE_TYPE = bundle.containsKey("sourceType") ? bundle.getString("sourceType") : "";
            // True only when the key is present and its value is true.
            CALENDAR_CONFIG_JSON_AVAILABLE_IN_ASSET = bundle.containsKey("calendarConfigJsonAvailableInAsset") && bundle.getBoolean("calendarConfigJsonAvailableInAsset");
            // Defaults to 1, which onCreateComponentInitialization treats as a version that must
            // be written to preferences.
            MASTER_DB_VERSION = bundle.containsKey("masterDataBaseVersion") ? bundle.getInt("masterDataBaseVersion") : 1;
            // An absent app id is stored as an empty string, and the calendar name list is then
            // looked up under it.
            String appId = bundle.containsKey("app_id") ? bundle.getString("app_id") : "";
            prefManager.setAppId(appId);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent; the fragment returns this view, and the views and pagers inside
        // it are found only later in initializationComponents.
        mRootView = inflater.inflate(R.layout.activity_calendar, null);
        /* For the json source, an incremental sync is first requested from PouchDB
         * unless the settings check asks for a full sync; the loading task starts
         * once the sync result is received.
         */
        if (SOURCE_TYPE.equals("json")) {
            // When the settings file already exists in the app container, no incremental request
            // is sent; the loading task will see the same file and open the sync activity with
            // "start_sync".
            if (CSCalendarValidation.calendarSettingJsonFileAvailabilityCheckForAppContainer(getActivity())) {
                callActivityLoadingTask();
            } else {
                // The receiver is registered before the request is sent, so a reply sent during
                // the synchronous dispatch of the request can still be caught.
                registerCalendarSyncReceiver();
                checkIncrementalSyncForPouchDb();
            }
        } else {
            callActivityLoadingTask();
        }
        return mRootView;
    }

    /**
     * An AsyncTask instance can run only once, so every call builds a new task.
     */
    private void callActivityLoadingTask() {
        new ActivityLoadingTask().execute();
    }

    /**
     * Writes the settings json when needed or stores the master database name
     * and version, then loads the calendar
     */
    private void onCreateInitialization() {
        if (SOURCE_TYPE.equals("json")) {
            validateAfterJsonFileWrite();
        } else {
            if (!CSCalendarValidation.calendarSettingJsonFileAvailabilityCheckForEChain(getActivity())) {
                if (CALENDAR_CONFIG_JSON_AVAILABLE_IN_ASSET) {
                    validateAfterJsonFileWrite();
                }
            } else {
                setPreferenceValueForMasterTableDatabaseNameAndVersion();
            }
        }
        loadCalendar();
    }

    /**
     * Resets the master database preferences and rewrites the settings json
     * when no app version is stored or it differs from the json version
     */
    private void validateAfterJsonFileWrite() {
        try {
            String jsonString = getResponse();
            String appVersion = applicationInfoDAO.getAppVersion(prefManager.getAppId());
            // No stored version for this app id is handled like a changed version.
            if (appVersion == null) {
                prefManager.setMasterDataBaseVersion(1);
                prefManager.setMasterDataBaseName("");
                CSCalendarUtilityManager.writeJsonFile(getActivity(), jsonString);
            } else {
                String version = new CalendarConfigPropertiesJsonParser(
                        getActivity())
                        .getCalendarMappingJsonVersion(jsonString);
                if (!appVersion.equals(version)) {
                    prefManager.setMasterDataBaseVersion(1);
                    prefManager.setMasterDataBaseName("");
                    CSCalendarUtilityManager.writeJsonFile(getActivity(), jsonString);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * The json source reads the settings file from internal storage; other sources read the asset
     * named by CALENDAR_CONFIG_JSON_FILE. Any failure returns an empty string.
     */
    private String getResponse() {
        String jsonString = "";
        try {
            jsonString = SOURCE_TYPE.equals("json") ? CSCalendarUtilityManager.readAppContainerCalendarSettingJsonForInternalStorage(getActivity()) :
                    CSCalendarUtilityManager.getStringFromInputStream(getActivity().getAssets().open(CALENDAR_CONFIG_JSON_FILE));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            jsonString = "";
        }
        return jsonString;
    }


    /**
     * Enables the options menu so onCreateOptionsMenu runs, then builds the components again; this
     * second pass is where version 1 written by validateAfterJsonFileWrite is acted on.
     */
    private void loadCalendar() {
        try {
            setHasOptionsMenu(true);
            onCreateComponentInitialization();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Builds new data access objects and empty collections each call, so earlier grid entries,
     * years and pending selections are dropped. Preferences are rewritten when the stored version
     * is 1 or differs from the argument; for example stored 2 with argument 3 stores 3.
     */
    private void onCreateComponentInitialization() {
        try {
            syncInfoDAO = new SyncInfoDAO(getActivity());
            calendarDAO = new CalendarDAO(getActivity());
            calendarAssignmentDAO = new CalendarAssignmentDAO(getActivity());
            applicationInfoDAO = new ApplicationInfoDAO(getActivity());
            yearsToBeFetched = new TreeMap<>();
            mGridFirstDateVisibility = new HashMap<>();
            selectedCalendarList = new HashMap<>();
            handler = new Handler();
            getSavedInstanceValues();
            if (prefManager.getMasterDataBaseVersion() == 1 || MASTER_DB_VERSION != prefManager.getMasterDataBaseVersion()) {
                setPreferenceValueForMasterTableDatabaseNameAndVersion();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * The version is stored first; the name changes only when the asset JSON can be read.
     */
    private void setPreferenceValueForMasterTableDatabaseNameAndVersion() {
        try {
            prefManager.setMasterDataBaseVersion(MASTER_DB_VERSION);
            setMasterDatabaseName();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Restores the selected time and view type from the saved state
     */
    private void getSavedInstanceValues() {
        try {
            if (savedInstanceStateBundle != null) {
                timeInMillis = savedInstanceStateBundle.getLong("currentDateTime");
                mCalendarViewType = savedInstanceStateBundle.getInt("currentView");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * whichSync is "start_sync" or "incremental_syn" in the calls made here. Outside the json
     * source the activity starts the sync screen, so its result arrives at the host activity; for
     * json the fragment starts it and its own onActivityResult receives the result.
     */
    private void callSyncActivity(String whichSync) {
        try {
            Intent intent = new Intent(getActivity(), CSCalendarSyncActivity.class);
            intent.putExtra("sync_activity_key", whichSync);
            if (!SOURCE_TYPE.equals("json")) {
                getActivity().startActivityForResult(intent, REQUEST_CODE_SYNC_ACTIVITY);
            } else {
                startActivityForResult(intent, REQUEST_CODE_SYNC_ACTIVITY);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Order matters: views must be found before the action bar and pagers use them, the action bar
     * title views must exist before any adapter sets the title, and the views pager is set up
     * before the grid because the grid's page listener moves it.
     */
    private void initialization() {
        try {
            initializationComponents();
            getCalendarIdAndNameListForDb();
            setActionBar();
            setBasicCalenderValue();
            getScreenOrientation();
            initializeViewsPagerAdapter();
            initializeGridCalendarPagerAdapter();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Finds the grid and views layouts and pagers in the root view
     **/

    private void initializationComponents() {
        try {
            prefManager = new CSCalendarPreferenceManager(getActivity());
            mGridCalendarLayout = mRootView.findViewById(R.id.grid_calendar_layout);
            mViewsCalendarLayout = mRootView.findViewById(R.id.views_calendar_layout);
            mViewsContainerLayout = mRootView.findViewById(R.id.views_container);
            mPreviousCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            mScheduleViewSelectCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            mGridCalendarViewPager = mRootView.findViewById(R.id.grid_calendar_view_pager);
            mViewsCalendarViewPager = mRootView.findViewById(R.id.views_view_pager);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Initial GridCalendar View pager, keeps the ViewsCalendar view pager in step
     **/
    private void initializeGridCalendarPagerAdapter() {
        try {
            mGridCalendarViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    int selectedViewPosition = 0;
                    GregorianCalendar calendar;
                    // An open grid means the user swiped months, so the position is read as a
                    // month and the first day is used.
                    if (mGridCalendarLayout.getVisibility() == View.VISIBLE) {
                        calendar = CSCalendarUtilityManager.getSelectedMonthGregorianCalendar(position);
                        calendar.set(Calendar.DATE, 1);
                    } else {
                        calendar = (GregorianCalendar) mPreviousCalendar.clone();
                    }
                    // In schedule view the first day of the swiped month becomes the selection at
                    // once, before the grid is realigned to it.
                    if (mCalendarViewType == 3)
                        mPreviousCalendar = calendar;
                    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                    if (mCalendarViewType == 0) {
                        selectedViewPosition = CSCalendarUtilityManager.getDayViewPagePosition(calendar);
                    } else if (mCalendarViewType == 1) {
                        selectedViewPosition = CSCalendarUtilityManager.getWeekViewPagePosition(calendar);
                    } else if (mCalendarViewType == 2) {
                        selectedViewPosition = CSCalendarUtilityManager.getMonthViewPagePosition(calendar);
                    } else if (mCalendarViewType == 3) {
                        removeTempEventFromScheduleList();
                        // Moving to the page that is already shown does not fire onPageSelected
                        // again, so this does not loop.
                        mGridCalendarViewPager.setCurrentItem(CSCalendarUtilityManager.getMonthViewPagePosition(mPreviousCalendar));
                        setActionbarTitle();
                        threadIncludedForPerformanceWhileSwipe();
                    }
                    // A closed grid means the change came from realigning to the selection, so the
                    // views pager follows; an open grid turns the position back into a date for
                    // the selection and redraws the title and the view below the grid.
                    if (mGridCalendarLayout.getVisibility() == View.GONE) {
                        mViewsCalendarViewPager.setCurrentItem(selectedViewPosition);
                    } else {
                        if (mCalendarViewType == 0) {
                            mPreviousCalendar = CSCalendarUtilityManager.getSelectedDayGregorianCalendar(selectedViewPosition);
                        } else if (mCalendarViewType == 1) {
                            mPreviousCalendar = CSCalendarUtilityManager.getSelectedWeekGregorianCalendar(selectedViewPosition);
                        } else if (mCalendarViewType == 2) {
                            mPreviousCalendar = CSCalendarUtilityManager.getSelectedMonthGregorianCalendar(selectedViewPosition);
                        }
                        setActionbarTitle();
                        if (mCalendarViewType != 3)
                            setBottomSheetView();
                    }

                    // The highlighted cell belongs to the month that was left, so its background
                    // is cleared and the reference dropped.
                    if (mPreSelectedTextView != null) {
                        mPreSelectedTextView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                        mPreSelectedTextView = null;
                    }
                    // Cloned so that later changes to the selection do not move the schedule start
                    // date as well.
                    mScheduleViewSelectCalendar = (GregorianCalendar) mPreviousCalendar.clone();
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

            });
            setGridCalendarAdapter();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Works on a copy so the argument is not changed; returns Calendar.DAY_OF_WEEK of the month's
     * first day, 1 for Sunday up to 7 for Saturday.
     */
    public int getFirstDayOfMonth(GregorianCalendar calendar) {
        GregorianCalendar firstOfTheMonthDateCalendar = new GregorianCalendar();
        firstOfTheMonthDateCalendar.setTimeInMillis(calendar.getTimeInMillis());
        firstOfTheMonthDateCalendar.set(Calendar.DAY_OF_MONTH, 1);
        return firstOfTheMonthDateCalendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Delays the schedule view title update while the grid calendar is swiped
     **/

    private void threadIncludedForPerformanceWhileSwipe() {
        try {
            if (avoidMainThreadForDataLoadThread != null) {
                avoidMainThreadForDataLoadThread.interrupt();
            }
            avoidMainThreadForDataLoadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(runnableViewScrollToGridCalendar);
                    handler.postDelayed(runnableViewScrollToGridCalendar, 600);
                }
            });
            avoidMainThreadForDataLoadThread.start();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Records a year only the first time it appears; a later calendar in the same year does not
     * replace the stored one.
     */
    private void gridCalendarYearsScrolledByUser(GregorianCalendar calendar) {
        String currentYear = String.valueOf(calendar.get(Calendar.YEAR));
        try {
            if (!yearsToBeFetched.containsKey(currentYear)) {
                yearsToBeFetched.put(currentYear, calendar);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Shows the day or week view below the grid calendar according to view Type
     */

    private void setBottomSheetView() {
        try {
            if (mGridCalendarLayout.getVisibility() == View.VISIBLE) {
                mViewsCalendarLayout.setVisibility(View.GONE);
                mViewsContainerLayout.setVisibility(View.VISIBLE);
                // Cleared first so the new view replaces the old one instead of stacking below it.
                mViewsContainerLayout.removeAllViews();
                mViewsContainerLayout.addView(createDayAndWeekView(mPreviousCalendar));
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Sets the Grid Calendar adapter and moves to the month of the selected date
     */
    private void setGridCalendarAdapter() {
        try {
            GridPagerAdapter adapter = new GridPagerAdapter(getActivity(), APP_THEME, mGridCalendarViewPager, this);
            mGridCalendarViewPager.setAdapter(adapter);
            mGridCalendarViewPager.setCurrentItem(CSCalendarUtilityManager.getMonthViewPagePosition(mPreviousCalendar));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * A views pager page change becomes the new selection: week view with the grid open moves to
     * the first of the month, and month view always does. The grid is then moved to that month and
     * the title redrawn. In schedule view the selection is left as it is.
     */
    private void initializeViewsPagerAdapter() {
        try {
            mViewsCalendarViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (mCalendarViewType == 0) {
                        mPreviousCalendar = CSCalendarUtilityManager.getSelectedDayGregorianCalendar(position);
                    } else if (mCalendarViewType == 1) {
                        mPreviousCalendar = CSCalendarUtilityManager.getSelectedWeekGregorianCalendar(position);
                        if (mGridCalendarLayout.getVisibility() == View.VISIBLE) {
                            // For example a week whose calendar falls on the 14th moves to day 1,
                            // so the title and the grid show that month.
                            if (mPreviousCalendar.get(Calendar.DATE) != 1)
                                mPreviousCalendar.set(Calendar.DAY_OF_MONTH, 1);
                        }
                    } else if (mCalendarViewType == 2) {
                        mPreviousCalendar = CSCalendarUtilityManager.getSelectedMonthGregorianCalendar(position);
                        mPreviousCalendar.set(Calendar.DATE, 1);
                    }
                    mGridCalendarViewPager.setCurrentItem(
                            CSCalendarUtilityManager.getMonthViewPagePosition(
                                    mPreviousCalendar));
                    setActionbarTitle();
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            setCalendarViewsAdapter();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Builds the title and subtitle for the current view type from the selected date; schedule and
     * month view show only the month and year.
     */
    private void setActionbarTitle() {
        try {
            String date;
            if (mCalendarViewType == 0) {
                long dateInMIllis = mPreviousCalendar.getTimeInMillis();
                date = CSCalendarUtilityDateFormatter.getDateFormatterForDD_MMM_YYYY(dateInMIllis);
                String week = CSCalendarUtilityDateFormatter.getDateFormatterForE_DD(dateInMIllis);
                // The weekday name for the subtitle is read from the part of the formatted text
                // before its first '-'.
                String weekDay = disPlayDateForDayView(week);
                actionbarSubTitle.setVisibility(View.VISIBLE);
                actionbarTitle.setText(date);
                actionbarSubTitle.setText(weekDay);
            } else if (mCalendarViewType == 1) {

                // A copy with Sunday as the first day of the week, so the range below is Sunday to
                // Saturday without changing the selection.
                GregorianCalendar tempCalendar = (GregorianCalendar) mPreviousCalendar.clone();
                tempCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
                date = CSCalendarUtilityDateFormatter.getDateFormatterForMMMYYYY(tempCalendar.getTimeInMillis());

                // Moves to the Sunday on or before the selected date within the same week.
                tempCalendar.set(Calendar.DAY_OF_WEEK, tempCalendar.getFirstDayOfWeek());

                int firstMonth = tempCalendar.get(Calendar.MONTH);
                String week = CSCalendarUtilityDateFormatter.getDateFormatterForMMM_DD(tempCalendar.getTimeInMillis());
                // Six days after Sunday is the week's Saturday, which supplies the end of the
                // range.
                tempCalendar.add(Calendar.DATE, 6);
                String displayTextForWeek;
                int lastMonth = tempCalendar.get(Calendar.MONTH);
                // Same month gives "MMM dd - dd yyyy"; different months give "MMM dd - MMM dd
                // yyyy".
                if (firstMonth == lastMonth) {
                    displayTextForWeek = week + " - " + DateFormat.format("dd yyyy", tempCalendar.getTimeInMillis());
                } else {
                    // A first month of 11 (December, as months count from 0) crossing into another
                    // month means the week runs into January, so the Sunday part gets the year
                    // before the Saturday's year.
                    if (firstMonth == 11) {
                        int firstYear = tempCalendar.get(Calendar.YEAR) - 1;
                        week = week + " " + firstYear;
                    }
                    displayTextForWeek = week + " - " + DateFormat.format("MMM dd yyyy", tempCalendar.getTimeInMillis());
                }

                // With the grid open the title takes the Saturday's month, matching the month
                // shown in the grid.
                if (mGridCalendarLayout.getVisibility() == View.VISIBLE) {
                    date = CSCalendarUtilityDateFormatter.getDateFormatterForMMMYYYY(tempCalendar.getTimeInMillis());
                }

                actionbarTitle.setText(date);
                actionbarSubTitle.setVisibility(View.VISIBLE);
                actionbarSubTitle.setText(displayTextForWeek);
            } else if (mCalendarViewType == 2) {
                date = CSCalendarUtilityDateFormatter.getDateFormatterForMMMYYYY(mPreviousCalendar.getTimeInMillis());
                actionbarTitle.setText(date);
                actionbarSubTitle.setVisibility(View.GONE);
            } else if (mCalendarViewType == 3) {
                date = CSCalendarUtilityDateFormatter.getDateFormatterForMMMYYYY(mPreviousCalendar.getTimeInMillis());
                actionbarTitle.setText(date);
                actionbarSubTitle.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * A fresh adapter is built for the current type and opened at the selected date's position;
     * for schedule view the position stays 0, since that pager is hidden there.
     */
    private void setCalendarViewsAdapter() {
        try {
            ViewsPagerAdapter adapter = new ViewsPagerAdapter(getActivity(), this, mCalendarViewType, APP_THEME);
            mViewsCalendarViewPager.setAdapter(adapter);
            int currentItemIndex = 0;
            if (mCalendarViewType == 0) {
                currentItemIndex = CSCalendarUtilityManager.getDayViewPagePosition(mPreviousCalendar);
            } else if (mCalendarViewType == 1) {
                currentItemIndex = CSCalendarUtilityManager.getWeekViewPagePosition(mPreviousCalendar);
            } else if (mCalendarViewType == 2) {
                currentItemIndex = CSCalendarUtilityManager.getMonthViewPagePosition(mPreviousCalendar);
            }
            mViewsCalendarViewPager.setCurrentItem(currentItemIndex);
            setActionbarTitle();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Loads the names of the calendars assigned to the app
     */

    private void getCalendarIdAndNameListForDb() {
        try {
            calendarNameList = calendarAssignmentDAO.getCalendarNameList(prefManager.getAppId());
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Custom Action bar
     **/
    public void setActionBar() {
        try {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar == null) {
                return;
            }
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            if (actionBarLayoutView == null) {
                LayoutInflater inflator = LayoutInflater.from(getActivity());
                actionBarLayoutView = inflator.inflate(R.layout.activity_actionbar_custom_layout, null);
                actionbarTitle = actionBarLayoutView.findViewById(R.id.custom_actionbar_title);
                actionbarSubTitle = actionBarLayoutView.findViewById(R.id.custome_actionbar_sub_title);
                actionBarCustomLay = actionBarLayoutView.findViewById(R.id.custom_actionbar_lay);
                actionBarCustomLay.setOnClickListener(this);
                ARROW_IMAGE = actionBarLayoutView.findViewById(R.id.img_arrow);
            }

            actionBar.setCustomView(actionBarLayoutView);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Sets the calendar to the restored time, or now, at midnight
     */

    private void setBasicCalenderValue() {
        try {
            calendar = GregorianCalendar.getInstance();
            if (timeInMillis != 0) {
                calendar.setTimeInMillis(timeInMillis);
                mPreviousCalendar.setTimeInMillis(timeInMillis);
            }
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Phones are locked to portrait; large and extra-large screens keep their orientation.
     */
    public void getScreenOrientation() {
        try {
            if (!isTablet(getActivity())) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * To identify whether the device is tablet or phone
     */
    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout; since the size constants rise from small to extra
        // large, LARGE and XLARGE both count as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the sync screen wires up the calendar views.
        if (requestCode == REQUEST_CODE_SYNC_ACTIVITY && resultCode == Activity.RESULT_OK) {
            data.getBooleanExtra("syncState", true);
            syncInfoDAO.getSyncRecordStatus().contains("start");
            initialization();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_actionbar_lay) {
            if (isGridCalendarShown) {
                showGridCalendar();
            } else {
                hideGridCalendar();
            }
        }
    }

    /**
     * Closes the grid, then moves the views pager to the selected date's position for the current
     * type and shows it in place of the container below the grid.
     */
    private void hideGridCalendar() {
        try {
            mGridCalendarLayout.setVisibility(View.GONE);
            ARROW_IMAGE.setImageResource(R.drawable.down_arrow);
            isGridCalendarShown = true;
            int currentItem = 0;
            if (mGridCalendarLayout.getVisibility() == View.GONE) {
                if (mCalendarViewType == 0) {
                    currentItem = CSCalendarUtilityManager.getDayViewPagePosition(mPreviousCalendar);
                } else if (mCalendarViewType == 1) {
                    currentItem = CSCalendarUtilityManager.getWeekViewPagePosition(mPreviousCalendar);
                } else if (mCalendarViewType == 2) {
                    currentItem = CSCalendarUtilityManager.getMonthViewPagePosition(mPreviousCalendar);
                }
                mViewsCalendarViewPager.setCurrentItem(currentItem);
                mViewsCalendarLayout.setVisibility(View.VISIBLE);
                mViewsContainerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * In schedule view the grid first moves to the selected date's month; day and week views get a
     * view built below the grid, while schedule view keeps its list.
     */
    private void showGridCalendar() {
        try {
            if (mCalendarViewType == 3) {
                GregorianCalendar calendar = (GregorianCalendar) mPreviousCalendar.clone();
                mGridCalendarViewPager.setCurrentItem(CSCalendarUtilityManager.getMonthViewPagePosition(calendar));
            }
            mGridCalendarLayout.setVisibility(View.VISIBLE);
            isGridCalendarShown = false;
            ARROW_IMAGE.setImageResource(R.drawable.up_arrow);
            if (mCalendarViewType != 3)
                setBottomSheetView();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Builds a standalone day or week view for the given date; any other type, or a failure,
     * returns null. Week view records the unshifted time in timeInMillis and then moves the passed
     * calendar itself back to its Sunday.
     */
    private View createDayAndWeekView(GregorianCalendar calendar) {
        View view = null;
        try {
            if (mCalendarViewType == 0) {
                DayView dayView = new DayView();
                dayView.onCreateView(getActivity(), calendar.getTimeInMillis(), 0);
                actionBarCustomLay.setOnClickListener(this);
                ARROW_IMAGE.setVisibility(View.VISIBLE);
                dayView.resetViews(calendar.getTimeInMillis(), true);
                dayView.scrollView(0);
                getScreenOrientation();
                view = dayView.getRootView();
            } else if (mCalendarViewType == 1) {
                timeInMillis = calendar.getTimeInMillis();
                // DAY_OF_WEEK minus 1 gives 0 for Sunday up to 6 for Saturday; for example
                // Wednesday (4) gives 3, and adding -3 days lands on Sunday.
                int calendarDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (calendarDay > 0) {
                    calendar.add(Calendar.DATE, (-1 * calendarDay));
                }
                WeekView weekView = new WeekView();
                // Display size in pixels is read on each call, after the orientation may have been
                // locked.
                weekView.onCreateView(getActivity(), calendar.getTimeInMillis(), getDisplayHeight(), getDisplayWidth(), 0, APP_THEME);
                ARROW_IMAGE.setVisibility(View.VISIBLE);
                actionBarCustomLay.setOnClickListener(this);
                weekView.resetViews(calendar.getTimeInMillis(), true);
                weekView.scrollView(0);
                view = weekView.getView();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return view;
    }

    /**
     * Current display height in pixels from the activity's default display.
     */
    private int getDisplayHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Current display width in pixels from the activity's default display.
     */
    private int getDisplayWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * The parent's tag must be an Integer: 1 shows the tapped position, 2 is a date tap in the
     * grid. The selection is set before the grid closes, so the views pager opens at the tapped
     * date.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if ((int) parent.getTag() == 1) {
            Toast.makeText(getActivity(), "" + position, Toast.LENGTH_SHORT).show();
        } else if ((int) parent.getTag() == 2) {
            if (mCalendarViewType == 3) {
                removeTempEventFromScheduleList();
            }
            String date = parent.getAdapter().getItem(position).toString();
            // The grid item's text is a yyyy-MM-dd date; text that fails to parse gives 0.
            mPreviousCalendar.setTimeInMillis(getStringToLongConverter(date));
            removePreviousSelection(parent, position, view);
            hideGridCalendar();
            gridViewSelectDateSetCalendar(parent.getAdapter().getItem(position).toString());
            setActionbarTitle();
        }
    }

    /**
     * Moves the highlight to the tapped cell. With nothing highlighted yet the month's first-day
     * cell is cleared first. A date other than today gets the round background; tapping today
     * resets the old highlight unless it is today and makes today's cell the new one. Failures are
     * logged at debug level.
     */
    private void removePreviousSelection(AdapterView<?> parent, int position, View view) {
        try {
            if (mPreSelectedTextView == null) {
                removeFirstDateCircleFromGridCalendar(parent, position);
                removePreviousSelectedAndPlaceCurrentDate(parent, position);
            } else {
                removePreviousSelectedAndPlaceCurrentDate(parent, position);
            }
            if (!parent.getAdapter().getItem(position).toString().equals(CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(Calendar.getInstance().getTimeInMillis()))) {
                // The cell is fetched through the adapter using the tapped view as the convert
                // view, so the background is set on the tapped cell.
                parent.getAdapter().getView(position, view, parent).findViewById(R.id.day).setBackgroundResource(R.drawable.round_bg);
            } else {

                if (!mPreSelectedTextView.getTag().equals(CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(Calendar.getInstance().getTimeInMillis()))) {
                    mPreSelectedTextView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                }
                // Child index is taken to equal the adapter position, which holds while the grid's
                // first cell is at position 0.
                RelativeLayout currentRelativeLayout = (RelativeLayout) parent.getChildAt(position);
                mPreSelectedTextView = currentRelativeLayout.findViewById(R.id.day);
                mPreSelectedTextView.setTag(parent.getAdapter().getItem(position).toString());
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Converts a yyyy-MM-dd date string to millis
     */

    private long getStringToLongConverter(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long millis = 0;
        try {
            millis = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * remove next month grid first date day circle
     */

    private void removeFirstDateCircleFromGridCalendar(AdapterView<?> parent, int position) {
        try {
            GregorianCalendar firstOfTheMonthDateCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            firstOfTheMonthDateCalendar.setTimeInMillis(mPreviousCalendar.getTimeInMillis());
            firstOfTheMonthDateCalendar.set(Calendar.DAY_OF_MONTH, 1);
            String appeDate = CSCalendarUtilityDateFormatter.getDBDateFormatter().format(firstOfTheMonthDateCalendar.getTime());

            String firstDate = CSCalendarUtilityDateFormatter.changeYYYY_dd_MM_to_dd(appeDate);
            if ("01".equals(firstDate)) {
                List<Object> gridFirstDateViewInfoList = mGridFirstDateVisibility.get(appeDate);
                int index = (int) gridFirstDateViewInfoList.get(0);
                View view = (View) gridFirstDateViewInfoList.get(1);
                ViewGroup viewGroup = (ViewGroup) gridFirstDateViewInfoList.get(2);
                RelativeLayout currentRelativeLayout = (RelativeLayout) viewGroup.getChildAt(0);
                mPreSelectedTextView = currentRelativeLayout.findViewById(R.id.day);
                mPreSelectedTextView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                mPreSelectedTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                mPreSelectedTextView.setTag(parent.getAdapter().getItem(position).toString());
                parent.getAdapter().getView(index, view, viewGroup).findViewById(R.id.day).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * For a tapped date other than today, clears the old highlight unless it is today's cell and
     * makes the tapped cell the new highlight tagged with its date; tapping today changes nothing
     * here.
     */
    private void removePreviousSelectedAndPlaceCurrentDate(AdapterView<?> parent, int position) {
        try {
            if (!parent.getAdapter().getItem(position).toString().equals(CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(Calendar.getInstance().getTimeInMillis()))) {
                if (!mPreSelectedTextView.getTag().equals(CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(Calendar.getInstance().getTimeInMillis()))) {
                    mPreSelectedTextView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                }
                RelativeLayout currentRelativeLayout = (RelativeLayout) parent.getChildAt(position);
                mPreSelectedTextView = currentRelativeLayout.findViewById(R.id.day);
                mPreSelectedTextView.setTag(parent.getAdapter().getItem(position).toString());
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Sets the working calendar to the tapped date, keeping its midnight time, then reloads the
     * day or week pager or loads the schedule list from that date; month view changes nothing
     * here.
     */
    private void gridViewSelectDateSetCalendar(String date) {
        try {
            String[] change = date.split("-");
            String year = change[0];
            String month = change[1];
            int day = Integer.parseInt(change[2]);
            int parseMonth = Integer.parseInt(month);
            int parseYear = Integer.parseInt(year);
            // The text month counts from 1 and Calendar months from 0, so "03" becomes index 2.
            calendar.set(parseYear, parseMonth - 1, day);
            disPlayDateForDayView(CSCalendarUtilityDateFormatter.dayViewCurrentDateDaysSetFormatter(calendar.getTimeInMillis()));
            if (mCalendarViewType == 0) {
                setCalendarViewsAdapter();
            } else if (mCalendarViewType == 1) {
                setCalendarViewsAdapter();
            } else if (mCalendarViewType == 3) {
                ProgressDialog progressDialog = new ProgressDialog(getActivity());
                // The schedule list receives the progress dialog and is asked to load from this
                // date only when the date text is not empty.
                if (!"".equals(date)) {
                    progressDialog.setMessage("Fetching Data.....");
                    scheduleView.updateScheduleListTask(date, progressDialog);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // The activity's inflater replaces the one passed in before the menu is inflated.
            inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.calendar_menu, menu);
            String currentDateString = CSCalendarUtilityDateFormatter.getDateFormatterForDD(GregorianCalendar.getInstance().getTimeInMillis());
            Bitmap bitmap = drawTextToBitmap(getActivity(), R.drawable.current_calander, currentDateString);
            Drawable d = new BitmapDrawable(getResources(), bitmap);
            // Index 1 must be the item that shows today's date, since the icon with today's day
            // number drawn on it is put there; reordering the menu changes which item gets it.
            menu.getItem(1).setVisible(true);
            menu.getItem(1).setIcon(d);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Switches views or opens the visibility dialog; every path returns the superclass result, so
     * the item is not reported as consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.action_list) {
                // Before initialization the name list is null and the resulting exception is
                // logged.
                if (!calendarNameList.isEmpty()) {
                    showUserSelectEventPopup();
                } else {
                    CSCalendarAlert.toast(getActivity(), "No event list kindly Sync master data");
                }
            } else if (id == R.id.action_daily) {
                loadDayView();
            } else if (id == R.id.action_scheule) {
                // The grid is closed while the old type is still set, so the views pager is
                // aligned for that type before the schedule list replaces it.
                hideGridCalendar();
                mCalendarViewType = 3;
                actionBarCustomLay.setOnClickListener(this);
                ARROW_IMAGE.setVisibility(View.VISIBLE);
                mViewsCalendarViewPager.setVisibility(View.GONE);
                setActionbarTitle();
                loadScheduleView();
            } else if (id == R.id.action_week) {
                hideGridCalendar();
                actionBarCustomLay.setOnClickListener(this);
                ARROW_IMAGE.setVisibility(View.VISIBLE);
                mCalendarViewType = 1;
                setCalendarViewsAdapter();
                mViewsCalendarViewPager.setVisibility(View.VISIBLE);
                setActionbarTitle();
            } else if (id == R.id.action_month) {
                hideGridCalendar();
                // Month view disables the title toggle and hides the arrow, so the grid cannot be
                // opened there.
                actionBarCustomLay.setOnClickListener(null);
                ARROW_IMAGE.setVisibility(View.GONE);
                mCalendarViewType = 2;
                setCalendarViewsAdapter();
                mViewsCalendarViewPager.setVisibility(View.VISIBLE);
                setActionbarTitle();
            } else if (id == R.id.action_current_date_select) {
                hideGridCalendar();
                // Day, week and month views jump to the pager position of today.
                if (mCalendarViewType == 0) {
                    mViewsCalendarViewPager.setCurrentItem(CSCalendarUtilityManager.getCurrentDayPosition());
                } else if (mCalendarViewType == 1) {
                    mViewsCalendarViewPager.setCurrentItem(CSCalendarUtilityManager.getCurrentWeekPosition());
                } else if (mCalendarViewType == 2) {
                    mViewsCalendarViewPager.setCurrentItem(CSCalendarUtilityManager.getCurrentMonthPosition());
                } else if (mCalendarViewType == 3) {
                    GregorianCalendar currentDate = (GregorianCalendar) GregorianCalendar.getInstance();
                    String currentYear = String.valueOf(currentDate.get(Calendar.YEAR));
                    // If the current year is already in yearsToBeFetched, the list scrolls to
                    // today and the grid follows; otherwise the schedule view is loaded again from
                    // today, which adds the year.
                    if (yearsToBeFetched.containsKey(currentYear)) {
                        scheduleView.setCurrentDateInScheduleView(true);
                        mScheduleViewSelectCalendar = currentDate;
                        mPreviousCalendar = (GregorianCalendar) currentDate.clone();
                        mGridCalendarViewPager.setCurrentItem(CSCalendarUtilityManager.getMonthViewPagePosition(currentDate));
                        setActionbarTitle();
                    } else {
                        mScheduleViewSelectCalendar = currentDate;
                        mPreviousCalendar = (GregorianCalendar) currentDate.clone();
                        hideGridCalendar();
                        mCalendarViewType = 3;
                        actionBarCustomLay.setOnClickListener(this);
                        ARROW_IMAGE.setVisibility(View.VISIBLE);
                        mViewsCalendarViewPager.setVisibility(View.GONE);
                        setActionbarTitle();
                        loadScheduleView();
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Selects the given time and switches to day view at that date.
     */
    public void onDateClick(long dateInMillis) {
        try {
            mPreviousCalendar.setTimeInMillis(dateInMillis);
            loadDayView();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * The title set first still uses the old type; setCalendarViewsAdapter sets it again once the
     * type is 0.
     */
    private void loadDayView() {
        try {
            setActionbarTitle();
            hideGridCalendar();
            actionBarCustomLay.setOnClickListener(this);
            ARROW_IMAGE.setVisibility(View.VISIBLE);
            mCalendarViewType = 0;
            setCalendarViewsAdapter();
            mViewsCalendarViewPager.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Rebuilds the schedule list: clears its container and ScheduleView's shared set of fetched
     * years, inflates a new layout, records the start year and passes the visible calendars, this
     * fragment as both listeners and yearsToBeFetched to a new ScheduleView.
     */
    private void loadScheduleView() {
        try {
            LinearLayout linearLayoutContainer = mRootView.findViewById(R.id.schedule_view_container);
            if (linearLayoutContainer != null) {
                linearLayoutContainer.removeAllViews();
                // The shared static year set is emptied and replaced so the new list loads its
                // years again.
                if (((ScheduleView.mFetchedYearList != null) && (ScheduleView.mFetchedYearList.size() != 0))) {
                    ScheduleView.mFetchedYearList.clear();
                    ScheduleView.mFetchedYearList = new HashSet<String>();
                }
            }
            if (linearLayoutContainer != null) {
                linearLayoutContainer.setVisibility(View.VISIBLE);
            }


            // Inflated even when the container is missing; it is then not attached to the screen.
            View view = getActivity().getLayoutInflater().inflate(R.layout.inflate_calendar_schedule, null);
            if (linearLayoutContainer != null) {
                linearLayoutContainer.addView(view);
            }
            scheduleView = new ScheduleView();
            String currentYear = String.valueOf(mScheduleViewSelectCalendar.get(Calendar.YEAR));
            if (!yearsToBeFetched.containsKey(currentYear)) {
                yearsToBeFetched.put(currentYear, mScheduleViewSelectCalendar);
            }

            // Only calendars that the database marks as visible are passed to the schedule list.
            ArrayList<CalendarDTO> arrayList = calendarDAO.getVisibilityBaseCalendarList();
            scheduleView.onCreateView(getActivity(),
                    mScheduleViewSelectCalendar.getTimeInMillis(),
                    this, view, this, arrayList, yearsToBeFetched);
        } catch (Exception e) {
            Log.i(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * Shows a dialog listing the calendars with checkboxes to change their visibility
     */

    private void showUserSelectEventPopup() {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // Rows use the platform multiple-choice layout, so each row is a CheckedTextView,
            // which the click listener relies on.
            final ArrayAdapter eventListAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_multiple_choice, calendarNameList);
            final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Reloading Page.....");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressDialog.show();
                    // Nothing pending means nothing is written and no view is reloaded.
                    if (selectedCalendarList.size() == 0) {
                        progressDialog.dismiss();
                        return;
                    }
                    for (int index = 0; index < selectedCalendarList.size(); index++) {
                        // Each pending calendar's visibility is written to the assignment table.
                        CalendarAssignmentDTO calendarAssignmentDTO = selectedCalendarList.get(selectedCalendarList.keySet().toArray()[index]);
                        updateCalendarVisibilityInCalendarAssignmentTable(calendarAssignmentDTO);
                    }

                    // The grid is closed first so the reloaded views pager is what is shown.
                    if (mGridCalendarLayout.getVisibility() == View.VISIBLE) {
                        hideGridCalendar();
                    }

                    /* reload the current view with the updated visibility */
                    if (mCalendarViewType == 3) {
                        loadScheduleView();
                    } else {
                        setCalendarViewsAdapter();
                    }
                    // A new grid adapter makes the grid pick up the changed visibility too.
                    setGridCalendarAdapter();
                    // The progress dialog stays up for 500 ms after the reload calls; the Thread
                    // object is passed only as a Runnable and its run method executes on the UI
                    // thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            }));
                        }
                    }, 500);
                    // A new map so the next dialog starts with no pending changes.
                    selectedCalendarList = new HashMap<>();
                }
            });

            View dialogLayout = layoutInflater.inflate(R.layout.inflate_user_select_list_dialog, null);
            final ListView lv = dialogLayout.findViewById(R.id.lv_user_select_popup);
            lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lv.setAdapter(eventListAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The tapped row itself; the list may be scrolled.
                    CheckedTextView checkedTextView = (CheckedTextView) view;
                    String checkBoxValue = checkedTextView.getText().toString();
                    CalendarDTO calendarDTO = calendarDAO.getCalendarRowIdAndColor(checkBoxValue);
                    CalendarAssignmentDTO calendarAssignmentDTO = calendarAssignmentDAO.getCalendarVisibilityStatus(checkBoxValue);
                    // In multiple-choice mode the list flips the row's checked state before this
                    // listener runs, so the value read here is the new state.
                    SparseBooleanArray checked = lv.getCheckedItemPositions();
                    if (checked.get(position)) {
                        // Checked rows get a check mark drawn in the calendar's own color and are
                        // recorded as visible; unchecked rows get the unchecked mark and are
                        // recorded as hidden.
                        Drawable drawable = new BitmapDrawable(getResources(), CSCalendarUtilityManager.changeCheckBoxColor(getActivity(), R.drawable.checkbox_checked, true, CSCalendarUtilityManager.stringToIntColorConverter(calendarDTO.getCalendarColor())));
                        checkedTextView.setCheckMarkDrawable(drawable);
                        calendarAssignmentDTO.setVisible(true);
                        selectedCalendarList.put(checkBoxValue, calendarAssignmentDTO);
                    } else if (!checked.get(position)) {
                        Drawable defaultCheckbox = new BitmapDrawable(getResources(), CSCalendarUtilityManager.changeCheckBoxColor(getActivity(), R.drawable.checkbox_uncheck, true, CSCalendarUtilityManager.stringToIntColorConverter(calendarDTO.getCalendarColor())));
                        checkedTextView.setCheckMarkDrawable(defaultCheckbox);
                        calendarAssignmentDTO.setVisible(false);
                        selectedCalendarList.put(checkBoxValue, calendarAssignmentDTO);
                    }
                }
            });
            dialog.setContentView(dialogLayout);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                // Pins the dialog to the top centre with offsets of 100 pixels on each axis.
                wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                wlp.x = 100;
                wlp.y = 100;
            }
            // Rows are filled once the dialog is shown; rows that have no view yet get only their
            // checked state.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    setBasicCheckBoxValues(lv);
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * For each name, sets the checked state from the stored visibility and, for rows that have a
     * view, a black left icon chosen by index and a check mark in the calendar's color. The icon
     * depends on position, not on the name: index 0 birthday, 1 holiday, 2 service anniversary,
     * any later index holiday.
     */
    private void setBasicCheckBoxValues(ListView listView) {
        try {
            ArrayList<String> calendarNames = calendarNameList;
            for (int i = 0; i < calendarNames.size(); i++) {

                CalendarAssignmentDTO calendarAssignmentDTO = calendarAssignmentDAO.getCalendarVisibilityStatus(calendarNames.get(i));
                CalendarDTO calendarDTO = calendarDAO.getCalendarRowIdAndColor(calendarNames.get(i));

                // Child i is taken to be row i, which holds while the list starts unscrolled.
                CheckedTextView checkedTextView = (CheckedTextView) listView.getChildAt(i);
                if (checkedTextView == null) { // a row below the shown ones gets its checked state only
                    listView.setItemChecked(i, calendarAssignmentDTO.isVisible());
                    continue;
                }
                Drawable taskBirthDay;
                if (i == 0) {
                    taskBirthDay = new BitmapDrawable(getResources(), CSCalendarUtilityManager.changeCheckBoxColor(getActivity(), R.drawable.birthday, true, getResources().getColor(R.color.black)));
                } else if (i == 1) {
                    taskBirthDay = new BitmapDrawable(getResources(), CSCalendarUtilityManager.changeCheckBoxColor(getActivity(), R.drawable.holiday, true, getResources().getColor(R.color.black)));
                } else if (i == 2) {
                    taskBirthDay = new BitmapDrawable(getResources(), CSCalendarUtilityManager.changeCheckBoxColor(getActivity(), R.drawable.service_anniversary, true, getResources().getColor(R.color.black)));
                } else {
                    taskBirthDay = new BitmapDrawable(getResources(), CSCalendarUtilityManager.changeCheckBoxColor(getActivity(), R.drawable.holiday, true, getResources().getColor(R.color.black)));
                }
                checkedTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(taskBirthDay, null, null, null);
                if (calendarAssignmentDTO.isVisible()) {
                    Drawable checkedwithColor = new BitmapDrawable(getResources(), CSCalendarUtilityManager.changeCheckBoxColor(getActivity(), R.drawable.checkbox_checked, true, CSCalendarUtilityManager.stringToIntColorConverter(calendarDTO.getCalendarColor())));
                    checkedTextView.setCheckMarkDrawable(checkedwithColor);
                    listView.setItemChecked(i, true);
                } else {
                    Drawable unChecked = new BitmapDrawable(getResources(), CSCalendarUtilityManager.changeCheckBoxColor(getActivity(), R.drawable.checkbox_uncheck, true, CSCalendarUtilityManager.stringToIntColorConverter(calendarDTO.getCalendarColor())));
                    checkedTextView.setCheckMarkDrawable(unChecked);
                    listView.setItemChecked(i, false);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Maps the text before the first '-' to a weekday name; any failure returns an empty string.
     */
    private String disPlayDateForDayView(String date) {
        String week = "";
        try {
            String[] day = date.split("-");
            week = CSCalendarUtilityManager.getWeekDaysName(day[0]);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return week;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before initialization the working calendar is null, so only the view type is saved and
        // the restored screen opens on the current time.
        if (calendar != null) {
            outState.putLong("currentDateTime", calendar.getTimeInMillis());
        }
        outState.putInt("currentView", mCalendarViewType);
    }

    /**
     * Returns a copy of the image resource with the text drawn in white at its centre, or null if
     * decoding or drawing fails. Text size is 13 times the display density, for example 26 pixels
     * at density 2.
     */
    public Bitmap drawTextToBitmap(Context context, int resourceId, String gText) {
        try {

            Resources resources = context.getResources();
            float scale = resources.getDisplayMetrics().density;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);

            android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();

            // set default bitmap config if none

            if (bitmapConfig == null) {
                bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
            }

            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            bitmap = bitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // text size in pixels
            paint.setTextSize((int) (13 * scale));

            // draw text to the Canvas center
            Rect bounds = new Rect();
            paint.getTextBounds(gText, 0, gText.length(), bounds);

            // drawText takes a baseline, so y adds half the text height to the centre; for a
            // 72-pixel canvas and 20 by 14 text bounds, x is 25 and y is 45.
            int xPos = (canvas.getWidth() - bounds.width()) / 2 - 1;
            int yPos = (canvas.getHeight() + bounds.height()) / 2 + 2;
            canvas.drawText(gText, xPos, yPos, paint);

            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }


    @Override
    public void onDestroy() {
        // Hides the shared action bar view and clears the static view fields only while they still
        // belong to this fragment, so another instance's views are not cleared; the sync receiver
        // is unregistered if one was created.
        super.onDestroy();
        if (actionBarLayoutView != null) {
            actionBarLayoutView.setVisibility(View.GONE);
            setHasOptionsMenu(false);
            if (ARROW_IMAGE == actionBarLayoutView.findViewById(R.id.img_arrow)) {
                ARROW_IMAGE = null;
            }
        }
        if (mRootView != null && mGridCalendarLayout == mRootView.findViewById(R.id.grid_calendar_layout)) {
            mGridCalendarLayout = null;
        }
        if (mBroadcastReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void getScheduleDisplayMonth(long timeInMillis, int position) {
        try {
            if (mCalendarViewType == 3) {
                actionbarSubTitle.setVisibility(View.GONE);
                String month = CSCalendarUtilityDateFormatter.getDateFormatterForMMMYYYY(timeInMillis);
                if (!"".equals(month) && !previousMonth.equals(month)) {
                    previousMonth = month;
                    actionbarTitle.setText(month);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void setLongValue(long longValue) {
        try {
            if (mCalendarViewType == 3) {
                GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
                calendar.setTimeInMillis(longValue);
                mPreviousCalendar.setTimeInMillis(calendar.getTimeInMillis());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Writes one calendar's visibility and then marks the assignment transaction as successful; a
     * failure in either step is logged and the dialog goes on with the next calendar.
     */
    private void updateCalendarVisibilityInCalendarAssignmentTable(CalendarAssignmentDTO calendarAssignmentDTO) {
        try {
            calendarAssignmentDAO.updateCalendarAssignmentDetail(calendarAssignmentDTO);
            calendarAssignmentDAO.setTransactionSuccess();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onBackPressedWork();
    }

    /**
     * Builds the stop request and sends it under "userdata" on the "FetchCalendarEvents" local
     * broadcast, which runs the matching receivers before returning.
     */
    private void onBackPressedWork() {
        try {
            CSCalendarJsonTypeRequestResponseParser calendarJsonTypeRequestResponseParser = new CSCalendarJsonTypeRequestResponseParser(getActivity());
            String userData = calendarJsonTypeRequestResponseParser.StopRequest();
            Intent intent = new Intent("FetchCalendarEvents");
            Bundle bundle = new Bundle();
            bundle.putString("userdata", userData);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(intent);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Removes the temporary empty-date entry from the schedule list's map, then clears the stored
     * key; it needs scheduleView to exist, otherwise the exception is logged.
     */
    private void removeTempEventFromScheduleList() {
        try {
            if (mDateWithNoEvents != null) {
                if (scheduleView.mTreeMapToLoadScheduleAdapter.containsKey(mDateWithNoEvents)) {
                    scheduleView.mTreeMapToLoadScheduleAdapter.remove(mDateWithNoEvents);
                    mDateWithNoEvents = "";
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Stores the master database name read from the config json in the assets
     */
    private void setMasterDatabaseName() {
        try {
            String jsonString = "";
            String masterDatabase_name = "";
            if (CALENDAR_CONFIG_JSON_AVAILABLE_IN_ASSET) {
                jsonString = CSCalendarUtilityManager.getStringFromInputStream(getActivity().getAssets().open(CALENDAR_CONFIG_JSON_FILE));
                if (!"".equals(jsonString)) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    masterDatabase_name = jsonObject.getJSONObject("calendarConfigProperties")
                            .getJSONArray("calendarDetails")
                            .getJSONObject(0)
                            .getJSONObject("databaseDetails")
                            .getString("databaseName");
                    prefManager.setMasterDataBaseName(masterDatabase_name);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Builds one incremental request per stored calendar sync id and sends them together; the
     * reply comes back through the CalendarSyncNotification receiver. With no sync ids nothing is
     * sent, the receiver is removed and loading starts at once with no incremental sync.
     */
    private void checkIncrementalSyncForPouchDb() {
        try {
            ArrayList<JSONObject> jsonArray = new ArrayList<>();
            SyncInfoDAO syncInfoDAO = new SyncInfoDAO(getActivity());
            ArrayList<String> syncIdList = syncInfoDAO.getCalendarSyncIdList();
            for (int index = 0; index < syncIdList.size(); index++) {
                String syncId = syncIdList.get(index);
                jsonArray.addAll(CSCalendarJsonTypeRequestResponseParser.innerRequestSetForJson(syncId, syncInfoDAO.getCalendarSyncDetails(syncId), "incremental_syn"));
            }
            if (!jsonArray.isEmpty()) {
                String json = CSCalendarJsonTypeRequestResponseParser.mainRequestForSourceJson(jsonArray);
                hitPouchDBForRecords(json);
            } else {
                isPouchDbIncrementalSyncAvailable = false;
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
                callActivityLoadingTask();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Sends the request JSON under "syncInfo" on the "FetchCalendarEvents" local broadcast; the
     * synchronous send runs the matching receivers before this method returns.
     */
    private void hitPouchDBForRecords(String syncInfoJsonString) {
        try {
            Intent intent = new Intent("FetchCalendarEvents");
            Bundle bundle = new Bundle();
            bundle.putString("syncInfo", syncInfoJsonString);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(intent);
        } catch (Exception e) {
            Log.i(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * One-shot receiver for "CalendarSyncNotification": status "Success" marks an incremental sync
     * as available, "NoData" marks none, and any other status leaves the flag unchanged. It then
     * unregisters itself and starts the loading task. An intent without extras ends in the catch,
     * and then neither step runs.
     */
    private void registerCalendarSyncReceiver() {
        try {
            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        if (intent.getAction().equals("CalendarSyncNotification")) {
                            String status = "";
                            Bundle bundle = intent.getExtras();
                            if (bundle.containsKey("status")) {
                                status = bundle.getString("status");
                                if (status.equals("NoData")) {
                                    isPouchDbIncrementalSyncAvailable = false;
                                } else if (status.equals("Success")) {
                                    isPouchDbIncrementalSyncAvailable = true;
                                }
                            }
                        } else {
                            isPouchDbIncrementalSyncAvailable = false;
                        }
                        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
                        callActivityLoadingTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("CalendarSyncNotification"));
        } catch (Exception e) {
            Log.i(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Decides on the main thread, after a background check, whether to open the sync screen or to
     * wire the calendar directly.
     */
    private class ActivityLoadingTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Set in the background only when sync status records exist; true when any record is
         * "start".
         */
        private boolean isSync;
        private ArrayList<String> syncRecordStatusArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(final Void... voids) {
            // Reads the sync status records on the background thread.
            syncRecordStatusArray = syncInfoDAO.getSyncRecordStatus();
            if (!syncRecordStatusArray.isEmpty()) {
                isSync = syncRecordStatusArray.contains("start");
            }
            // The json source returns the flag set by the broadcast reply; other sources ask the
            // sync master, with the master database, whether an incremental sync is due.
            return SOURCE_TYPE.equals("json") ? isPouchDbIncrementalSyncAvailable : new CSCalendarSyncMaster(getActivity(), CSCalendarUtilityManager.getMasterSQLiteDataBase(getActivity())).checkIncrementalSync();
        }

        @Override
        protected void onPostExecute(Boolean isIncrementalSyncCall) {
            super.onPostExecute(isIncrementalSyncCall);
            // Chooses the settings-file check that matches the source type.
            boolean isCalendarJsonFileExists = SOURCE_TYPE.equals("json") ? CSCalendarValidation.calendarSettingJsonFileAvailabilityCheckForAppContainer(getActivity()) : CSCalendarValidation.calendarSettingJsonFileAvailabilityCheckForEChain(getActivity());

            // An existing settings file starts a full sync, a due incremental sync starts an
            // incremental one, and otherwise the calendar is wired directly.
            if (isCalendarJsonFileExists) {
                callSyncActivity("start_sync");
            } else if (isIncrementalSyncCall) {
                callSyncActivity("incremental_syn");
            } else if (!isSync || !isIncrementalSyncCall) {
                initialization();
            }
            // The progress dialog from onCreate is dismissed on every path.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }
}

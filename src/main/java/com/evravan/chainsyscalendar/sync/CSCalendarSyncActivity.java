/*
 * Runs the calendar sync screen: it fetches the list of calendars to sync, shows one row per
 * calendar with a spinner and then a Success or Failure label, and returns a syncState extra to
 * the caller when the user leaves. The sync mode from the intent ("start_sync" or
 * "incremental_syn") and CSCalendarFragment.SOURCE_TYPE choose the path. For the "json" source,
 * one combined request is broadcast as "FetchCalendarEvents" and each calendar's reply arrives
 * through the "CalendarSyncNotification" receiver, which imports one JSON file per calendar in
 * JsonTypeSourceTask; for other sources, one SyncTask per calendar reads the master SQLite
 * database. Every path writes per-calendar states into mSyncProcessStatus, and the Get Started
 * button or an automatic finish follows once no calendar is still in process (on the SyncTask
 * path, also only if at least one calendar succeeded).
 */
package com.evravan.chainsyscalendar.sync;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.config.CSCalendarIErrorConstant;
import com.evravan.chainsyscalendar.database.CalendarDAO;
import com.evravan.chainsyscalendar.database.SyncInfoDAO;
import com.evravan.chainsyscalendar.dto.EventDTO;
import com.evravan.chainsyscalendar.dto.SyncInfoDTO;
import com.evravan.chainsyscalendar.main.CSCalendarFragment;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;
import com.evravan.chainsyscalendar.utility.CSCalendarAlert;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityDateFormatter;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;
import com.evravan.chainsyscalendar.utility.CustomException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * CSCalendarSyncActivity is activity for sync.
 */
public class CSCalendarSyncActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag for every Log call in this class, set to the fully qualified class name.
     */
    private String TAG = CSCalendarSyncActivity.class.getName();
    /**
     * Vertical container that holds one inflated row per calendar; rows are found by their
     * calendar-id tag.
     */
    private LinearLayout mLayoutContainer;
    /**
     * Shown only after a start sync ends with nothing in process; in incremental mode the activity
     * finishes instead of showing it.
     */
    private Button getStartedButton;
    /**
     * Non-cancelable dialog shown while the calendar list is fetched; it is created in
     * initialization, so showDialogForFetchSyncList must run after that.
     */
    private Dialog mMenuDialog;
    /**
     * Maps each calendar id to a SyncProcessState string. A ConcurrentHashMap is used because
     * parseResponseFromPath writes SUCCESS from JsonTypeSourceTask's background thread while the
     * UI thread reads the map; it is null until initialization runs, which isAnySyncProcessRunning
     * allows for.
     */
    private ConcurrentHashMap<String, String> mSyncProcessStatus = null;
    /**
     * Master SQLite database; it stays null if opening it threw, and the non-"json" fetch then
     * fails with a CustomException.
     */
    private SQLiteDatabase mainAppSqlSqLiteDatabase;
    /**
     * Each SyncTask started by startSyncTask(String) is appended here before it executes.
     */
    private ArrayList<SyncTask> syncTaskArrayList = new ArrayList<SyncTask>();
    /**
     * Sync mode from the intent. Each check compares against one literal: the fetch and SyncTask
     * test for "start_sync", while stopProgress and showGetStartedButton test for
     * "incremental_syn". A value matching neither is therefore treated as incremental when
     * fetching, but as start sync for the row labels and the button.
     */
    private String syncTypeName;
    /**
     * Result of calendarStartSync, or true for incremental runs; it is false when the fetch
     * failed. It decides between the failure dialog and the sync rows, and it becomes the
     * syncState extra returned from that dialog.
     */
    private boolean isSyncState = false;
    /**
     * Calendar sync ids in the order the rows are built; null until the fetch assigns it. SyncTask
     * treats the last entry as the last calendar to finish.
     */
    private ArrayList<String> syncCalendarNameList;
    /**
     * Parsed calendar settings for a "json" start sync; createRequestAndTriggerReceiverForResponse
     * builds request objects from each element.
     */
    private ArrayList<SyncInfoDTO> mSyncInfoDTOArrayList = new ArrayList<>();
    //Implementation for pouchDb source
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * The order of steps matters: the theme precedes setContentView, initialization creates the
     * dialog and status map that the fetch uses, and the receiver is registered before any request
     * can be broadcast, so no reply is missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(CSCalendarFragment.APP_THEME);
        setContentView(R.layout.activity_calendar_sync);
        getIntentValue();
        setActionBar();
        getMasterDataBaseDetails();
        initialization();
        // Only the "json" source receives per-calendar replies by broadcast; other sources use the
        // SyncTask results directly.
        if (CSCalendarFragment.SOURCE_TYPE.equals("json")) {
            registerCalendarSyncReceiver();
        }
        showDialogForFetchSyncList();
    }

    /**
     * Opens the master database through the utility manager; a failure is only logged and leaves
     * the field null.
     */
    private void getMasterDataBaseDetails() {
        try {
            mainAppSqlSqLiteDatabase = CSCalendarUtilityManager.getMasterSQLiteDataBase(this);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    //Implementation for pouchDB source
    private void registerCalendarSyncReceiver() {
        try {
            // Replies carry "status", "fileName" and "calendarName" extras, and the calendar name
            // selects the row. "Success" starts an import, "Failed" and "NoData" settle the row at
            // once, and any other status is ignored.
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        if (intent.getAction().equals("CalendarSyncNotification")) {
                            Bundle intentExtras = intent.getExtras();
                            // Intents without a "status" key are ignored.
                            if (intentExtras.containsKey("status")) {
                                String status = intentExtras.getString("status");
                                String fileName = intentExtras.getString("fileName");
                                String calendarName = intentExtras.getString("calendarName");
                                if (status.equals("Success")) {
                                    // JsonTypeSourceTask reads the file chosen by calendarName off
                                    // the UI thread and then settles that calendar's row.
                                    new JsonTypeSourceTask(fileName, calendarName).execute();
                                } else if (status.equals("Failed")) {
                                    // startProgress resets the row's labels first.
                                    // updateSyncFailedInUI then records FAILURE and calls
                                    // stopProgress, so the row shows Failure with the current
                                    // time.
                                    startProgress(calendarName);
                                    updateSyncFailedInUI(calendarName);
                                    // Other calendars' replies may still be due; the button
                                    // (which removes this receiver) waits for them.
                                    if (!isAnySyncProcessRunning()) showGetStartedButton();
                                } else if (status.equals("NoData")) {
                                    // For NoData the row goes straight from the spinner to Success
                                    // with the stored update time, through the one-argument
                                    // stopProgress. SUCCESS is recorded afterwards, so
                                    // isAnySyncProcessRunning no longer counts this calendar.
                                    startProgress(calendarName);
                                    stopProgress(calendarName);
                                    updateSyncProcessState(calendarName, SyncProcessState.SUCCESS);
                                    if (!isAnySyncProcessRunning()) showGetStartedButton();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An error while handling one reply is printed, and the receiver stays
                        // registered for later replies.
                        e.printStackTrace();
                    }
                }
            };
            // Registered with LocalBroadcastManager, so only broadcasts sent inside this app
            // process through the same manager reach it.
            LocalBroadcastManager.getInstance(CSCalendarSyncActivity.this).registerReceiver(mBroadcastReceiver, new IntentFilter("CalendarSyncNotification"));
        } catch (Exception e) {
            Log.i(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Marks a calendar as failed. When its row exists, the FAILURE state is recorded and
     * stopProgress, given a null event list, shows Failure. When the row is missing, nothing is
     * shown and the stored state is left unchanged.
     */
    private void updateSyncFailedInUI(String calendarName) {
        try {
            View childView = getSyncProcessChildView(calendarName);
            if (childView != null) {
                childView.findViewById(R.id.sync_card_view).setVisibility(View.GONE);
                updateSyncProcessState(calendarName, SyncProcessState.FAILURE);
            }
            stopProgress(calendarName, null);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Requires the launching intent to carry extras; the rest of the class compares this value
     * with "start_sync" and "incremental_syn".
     */
    private void getIntentValue() {
        //Getting the sync type passed to this activity.
        syncTypeName = getIntent().getExtras().getString("sync_activity_key");
    }

    /**
     * Shows a plain "Sync" title instead of any custom action bar view; a missing action bar is
     * logged, not fatal.
     */
    private void setActionBar() {
        try {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("Sync");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Creates the fetch dialog and the status map and wires up the Get Started button; every later
     * step assumes these exist.
     */
    private void initialization() {
        try {
            mMenuDialog = new Dialog(this);
            mLayoutContainer = findViewById(R.id.view_container);
            //hashMap for storing sync status like failure, success, in_process, etc.
            mSyncProcessStatus = new ConcurrentHashMap<>();
            getStartedButton = findViewById(R.id.get_started);
            getStartedButton.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * The content view is set before startSyncTask, so that showProgressDialog, run from
     * onPreExecute, can find the body, progress bar and buttons inside it. Because the dialog is
     * non-cancelable, it stays up until onPostExecute dismisses it.
     */
    private void showDialogForFetchSyncList() {
        mMenuDialog.setTitle("Sync");
        mMenuDialog.setContentView(R.layout.inflate_sync_fetch_list);
        mMenuDialog.setCancelable(false);
        mMenuDialog.show();
        startSyncTask();
    }

    /**
     * Fetches the calendar list off the UI thread, then on the UI thread either builds the rows
     * and starts syncing or shows the failure dialog. When the mode is "start_sync", the
     * background step also runs the initial start sync.
     */
    private void startSyncTask() {
        try {
            //Fetching the list of calendars to sync.
            new AsyncTask<Void, Void, ArrayList<String>>() {
                // Carries an error code in what and detail text in obj from doInBackground to
                // onPostExecute. It is never sent to a Handler, and obj stays null when no
                // exception occurred.
                Message msg = Message.obtain();

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProgressDialog();
                }

                @Override
                protected ArrayList<String> doInBackground(Void... voids) {
                    try {
                        if (CSCalendarFragment.SOURCE_TYPE.equals("json")) {
                            if ("start_sync".equals(syncTypeName)) {
                                // Reads the calendar settings JSON from internal storage and
                                // parses it into one SyncInfoDTO per calendar.
                                String calendarSettingStringDataForJson = CSCalendarUtilityManager.readAppContainerCalendarSettingJsonForInternalStorage(CSCalendarSyncActivity.this);
                                ArrayList<SyncInfoDTO> syncInfoDTOArrayList = new CalendarConfigPropertiesJsonParser(CSCalendarSyncActivity.this).calendarConfigPropertiesJsonParsing(calendarSettingStringDataForJson);
                                // An empty parse result leaves isSyncState false and the name list
                                // null, so onPostExecute shows the failure dialog.
                                if (syncInfoDTOArrayList.size() != 0) {
                                    mSyncInfoDTOArrayList.clear();
                                    mSyncInfoDTOArrayList.addAll(syncInfoDTOArrayList);
                                    syncCalendarNameList = new ArrayList<>();
                                    for (int i = 0; i < syncInfoDTOArrayList.size(); i++) {
                                        // Row tags and status keys use the sync calendar id, not a
                                        // display name.
                                        syncCalendarNameList.add(syncInfoDTOArrayList.get(i).getSyncCalendarId());
                                    }
                                    CSCalendarSyncMaster calendarSyncMaster = new CSCalendarSyncMaster(CSCalendarSyncActivity.this, mainAppSqlSqLiteDatabase);
                                    // Whether the start sync succeeded; false leads to the failure
                                    // dialog even when calendars were parsed.
                                    isSyncState = calendarSyncMaster.calendarStartSync("json");
                                }
                            } else {
                                // Incremental runs skip the start-sync step and take the calendar
                                // ids already stored in the sync info table.
                                isSyncState = true;
                                SyncInfoDAO syncInfoDAO = new SyncInfoDAO(CSCalendarSyncActivity.this);
                                syncCalendarNameList = syncInfoDAO.getCalendarSyncIdList();
                            }
                        } else {
                            // The non-"json" path reads from the master database, so a null handle
                            // is reported as a CustomException with an error code and a resource
                            // message.
                            if (mainAppSqlSqLiteDatabase == null) {
                                throw new CustomException(CSCalendarIErrorConstant.MONETARY_FIELD, getResources().getString(R.string.database_field_empty));
                            }
                            if ("start_sync".equals(syncTypeName)) {
                                CSCalendarSyncMaster calendarSyncMaster = new CSCalendarSyncMaster(CSCalendarSyncActivity.this, mainAppSqlSqLiteDatabase);
                                // Passes an empty source string, where the "json" branch passes
                                // "json".
                                isSyncState = calendarSyncMaster.calendarStartSync("");
                            } else {
                                isSyncState = true;
                            }
                            // Both modes then read the calendar ids from the sync info table, so
                            // rows can exist even when the start sync failed.
                            SyncInfoDAO syncInfoDAO = new SyncInfoDAO(CSCalendarSyncActivity.this);
                            syncCalendarNameList = syncInfoDAO.getCalendarSyncIdList();
                        }
                    } catch (CustomException e) {
                        Log.e(TAG, e.getDetailedLog());
                        msg.what = e.getErrorCode();
                        msg.obj = e.getDetailedLog();
                    } catch (Exception e) {
                        msg.what = CSCalendarIErrorConstant.ERROR;
                        msg.obj = Log.getStackTraceString(e);
                    }
                    // Returns the field itself, which is null if no branch assigned it, for
                    // example after an exception or an empty settings parse.
                    return syncCalendarNameList;
                }

                @Override
                protected void onPostExecute(ArrayList<String> syncCalendarNameList) {
                    super.onPostExecute(syncCalendarNameList);
                    if (mMenuDialog != null) {
                        if (mMenuDialog.isShowing()) {
                            mMenuDialog.dismiss();
                        }
                    }
                    // For "json", a failed start sync shows only the failure dialog. A successful
                    // one with an empty list shows neither rows nor a dialog.
                    if (CSCalendarFragment.SOURCE_TYPE.equals("json")) {
                        if (isSyncState) {
                            if (syncCalendarNameList != null && syncCalendarNameList.size() != 0) {
                                updateSyncUI(syncCalendarNameList);
                                startSyncProcess();
                            }
                        } else {
                            showSyncFailureDialog((String) msg.obj);
                        }
                    } else {
                        // For other sources, rows are built whenever ids exist, but syncing starts
                        // only when isSyncState is true. With ids but a failed start, the rows
                        // stay NOT_STARTED and no dialog appears.
                        if (syncCalendarNameList != null && syncCalendarNameList.size() != 0) {
                            updateSyncUI(syncCalendarNameList);
                            if (isSyncState) {
                                startSyncProcess();
                            }
                        } else {
                            // With no ids and a failed start, the stored calendar setting JSON for
                            // the current source type is deleted before the failure dialog is
                            // shown. With no ids and a successful start, nothing further happens.
                            if (!isSyncState) {
                                CSCalendarUtilityManager.deleteCalendarSettingJsonFile(CSCalendarSyncActivity.this, CSCalendarFragment.SOURCE_TYPE);
                                showSyncFailureDialog((String) msg.obj);
                            }
                        }
                    }
                }
            }.execute();
        } catch (Exception e) {
            // Only errors raised while creating or starting the task land here; errors inside it
            // are caught in doInBackground.
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Reached only when isSyncState is false, so the syncState extra returned on OK is false. The
     * dialog cannot be dismissed any other way, and OK ends the activity with RESULT_OK.
     */
    private void showSyncFailureDialog(String msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(CSCalendarSyncActivity.this);
        builder1.setTitle("Sync Failed");
        builder1.setMessage(msg);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        syncTypeName = "incremental_syn";
                        Intent intent = new Intent();
                        intent.putExtra("syncState", isSyncState);
                        setResult(RESULT_OK, intent);
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    private String getShowAlertDialogMessage() {
        CSCalendarPreferenceManager preferenceManager = new CSCalendarPreferenceManager(this);
        CalendarConfigPropertiesJsonParser calendarConfigProperties = new CalendarConfigPropertiesJsonParser(this);
        String calendarSettingStringData = CSCalendarUtilityManager.readEChainCalendarSettingJsonForInternalStorage(CSCalendarSyncActivity.this);
        String settingJsonVersionInPrefManager = preferenceManager.getSettingJsonVersion();
        String settingJsonVersionInAppContainer = calendarConfigProperties.getCalendarMappingJsonVersion(calendarSettingStringData);
        if (preferenceManager.getCustomException() != null) {
            String message = preferenceManager.getCustomException();
            return message;
        } else if ((!settingJsonVersionInPrefManager.equals(settingJsonVersionInAppContainer)) && (preferenceManager.getCustomException() != null)) {
            String message = "You can see the first version of records only. Due to the new json(version:" + calendarConfigProperties.getCalendarMappingJsonVersion(calendarSettingStringData) + ")validation failed";
            return message;
        } else {
            return null;
        }

    }

    /**
     * Prepares the fetch dialog's layout: it shows the spinner and the waiting text and hides
     * Retry and Cancel. It does nothing if the dialog was never created.
     */
    private void showProgressDialog() {
        if (mMenuDialog == null) {
            return;
        }
        TextView txtView = mMenuDialog.findViewById(R.id.body);
        txtView.setText("Fetch sync list, please wait..");
        ProgressBar progressBar = mMenuDialog.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        Button btnRetry = mMenuDialog.findViewById(R.id.btn_retry);
        Button btnCancel = mMenuDialog.findViewById(R.id.btn_cancel);
        btnRetry.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
    }

    /**
     * For each calendar id, records NOT_STARTED, inflates a row titled with the display name from
     * CalendarDAO, hides its record count, failure text and card view, and adds the row to the
     * container. Duplicate ids produce two rows with the same tag, and lookups find the first one.
     */
    private void updateSyncUI(ArrayList<String> calendarNameList) {
        try {
            CalendarDAO additional = new CalendarDAO(CSCalendarSyncActivity.this);
            LayoutInflater inflater = LayoutInflater.from(CSCalendarSyncActivity.this);
            for (int pos = 0; pos < calendarNameList.size(); pos++) {
                String calendarName = calendarNameList.get(pos);
                mSyncProcessStatus.put(calendarName, SyncProcessState.NOT_STARTED);
                View child = inflater.inflate(R.layout.inflate_sync_syncprocess_layout, null);
                TextView tvSyncProcessText = child.findViewById(R.id.txt_sync_process);
                String displayCalendarName = additional.getCalendarDisplayName(calendarName);
                tvSyncProcessText.setText(displayCalendarName);
                TextView tvSyncProcessDataCount = child.findViewById(R.id.txt_sync_record_count_value);
                tvSyncProcessDataCount.setVisibility(View.GONE);
                TextView tvSyncProcessDateTime = child.findViewById(R.id.txt_sync_date_time_value);
                TextView tvSyncProcessFailMessage = child.findViewById(R.id.txt_sync_fail_msg);
                tvSyncProcessFailMessage.setVisibility(View.GONE);
                CardView mCardView = child.findViewById(R.id.sync_card_view);
                mCardView.setVisibility(View.GONE);
                mCardView.setTag(calendarName);
                // The row carries the same tag as its card, so getSyncProcessChildView returns the
                // whole row: findViewWithTag checks the row before the card inside it.
                child.setTag(calendarName);
                mLayoutContainer.addView(child);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Starts syncing once the rows exist. For "json", one broadcast request covers all calendars;
     * otherwise one SyncTask runs per calendar.
     */
    private void startSyncProcess() {
        try {
            if (CSCalendarFragment.SOURCE_TYPE.equals("json")) {
                if ("start_sync".equals(syncTypeName)) {
                    //calling receiver for response
                    createRequestAndTriggerReceiverForResponse();
                } else {
                    checkIncrementalSyncForPouchDb();
                }
            } else {
                // This loop runs on the UI thread, so every calendar is marked IN_PROCESS before
                // any SyncTask's onPostExecute can run, and isAnySyncProcessRunning stays true
                // until the last task settles. A calendar without a row is still started but is
                // not marked.
                for (int pos = 0; pos < syncCalendarNameList.size(); pos++) {
                    View childView = getSyncProcessChildView(syncCalendarNameList.get(pos));
                    if (childView != null) {
                        childView.findViewById(R.id.sync_card_view).setVisibility(View.GONE);
                        updateSyncProcessState(syncCalendarNameList.get(pos), SyncProcessState.IN_PROCESS);
                    }
                    // AsyncTask.execute uses the default serial executor, so these tasks run one
                    // after another in list order.
                    startSyncTask(syncCalendarNameList.get(pos));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Keeps a reference to the task in syncTaskArrayList, then executes it.
     */
    private void startSyncTask(String syncProcessName) {
        //Starts a sync task for the given calendar.
        SyncTask asyncTask = new SyncTask(syncProcessName);
        syncTaskArrayList.add(asyncTask);
        asyncTask.execute();
    }

    /**
     * Writes a calendar's last sync time to the sync info table, keyed by its sync calendar id. An
     * empty time or a null DTO skips the write. It is called from SyncTask's onPostExecute and, on
     * a background thread, from parseResponseFromPath.
     */
    public void updateSyncInfoTableLastSyncTime(String calendarName, String lastSyncTime) {
        try {
            SyncInfoDTO syncInfoDTO = getCalendarDetails(calendarName);
            SyncInfoDAO syncInfoDAO = new SyncInfoDAO(this);
            if (!"".equals(lastSyncTime) && syncInfoDTO != null) {
                syncInfoDAO.updateSyncInfoTableLastSyncTime(lastSyncTime, syncInfoDTO.getSyncCalendarId());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Returns the DAO's row for the calendar. If the lookup throws, a blank SyncInfoDTO is
     * returned instead, so callers get null only when the DAO itself returns null.
     */
    private SyncInfoDTO getCalendarDetails(String syncProcessName) {
        SyncInfoDAO syncInfoDAO = new SyncInfoDAO(this);
        SyncInfoDTO exceptDTO = new SyncInfoDTO();
        try {
            exceptDTO = syncInfoDAO.getCalendarSyncDetails(syncProcessName);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return exceptDTO;
    }

    /**
     * Finds a calendar's row in the container by its tag; returns null when no row has that id.
     */
    private View getSyncProcessChildView(String syncProcessName) {
        View resultView = null;
        try {
            resultView = mLayoutContainer.findViewWithTag(syncProcessName);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return resultView;
    }

    /**
     * Overwrites any earlier state for the calendar; no shown code removes entries from the map.
     */
    private void updateSyncProcessState(String syncProcessName, String state) {
        mSyncProcessStatus.put(syncProcessName, state);
    }

    /**
     * Settles a row after a SyncTask, or, with a null list, after a failure. It hides the spinner
     * and record count, picks the Success or Failure label and shows the date line.
     */
    public void stopProgress(String syncProcessName, ArrayList<EventDTO> eventDTOArrayList) {
        try {
            View childView = getSyncProcessChildView(syncProcessName);
            if (childView != null) {
                TextView tvSyncProcessName = childView.findViewById(R.id.txt_sync_process);
                String syncProcess = (String) tvSyncProcessName.getText();
                syncProcess = syncProcess.replace(" ", "");
                ProgressBar pbProcessBar = childView.findViewById(R.id.prg_bar_sync);
                pbProcessBar.setVisibility(View.GONE);
                TextView txtSyncRecordCount = childView.findViewById(R.id.txt_sync_record_count_value);
                txtSyncRecordCount.setVisibility(View.GONE);
                TextView txtSyncDateTime = childView.findViewById(R.id.txt_sync_date_time_value);
                TextView txtSyncFailMessage = childView.findViewById(R.id.txt_sync_fail_msg);
                TextView syncTextView = childView.findViewById(R.id.sync_text);
                TextView txtSyncSuccess = childView.findViewById(R.id.text_success);
                //Success is shown when the sync state is success (and, for start sync, events were returned); otherwise failure.
                if ("incremental_syn".equals(syncTypeName)) {
                    // A calendar with no stored state makes get return null and throws here; the
                    // outer catch logs it and leaves the row as it was.
                    if (mSyncProcessStatus.get(syncProcessName).equals(SyncProcessState.SUCCESS)) {
                        childView.findViewById(R.id.sync_card_view).setVisibility(View.GONE);
                        txtSyncSuccess.setVisibility(View.VISIBLE);
                        txtSyncSuccess.setText("Success");
                        txtSyncFailMessage.setVisibility(View.GONE);
                    } else {
                        txtSyncFailMessage.setVisibility(View.VISIBLE);
                        txtSyncFailMessage.setText("Failure");
                        txtSyncSuccess.setVisibility(View.GONE);

                    }
                } else {
                    if (mSyncProcessStatus.get(syncProcessName).equals(SyncProcessState.SUCCESS) && eventDTOArrayList != null) {
                        childView.findViewById(R.id.sync_card_view).setVisibility(View.GONE);
                        txtSyncSuccess.setVisibility(View.VISIBLE);
                        txtSyncSuccess.setText("Success");
                        txtSyncFailMessage.setVisibility(View.GONE);
                    } else {
                        txtSyncFailMessage.setVisibility(View.VISIBLE);
                        txtSyncFailMessage.setText("Failure");
                        txtSyncSuccess.setVisibility(View.GONE);
                    }
                }
                txtSyncDateTime.setVisibility(View.VISIBLE);
                // The label is built from the sync_date_time_labels resource with the moment of
                // completion, not a stored sync time.
                txtSyncDateTime.setText(getResources().getString(R.string.sync_date_time_labels, checkEmptyTime(Calendar.getInstance().getTimeInMillis())));
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * Formats epoch milliseconds with the day-month-year hour:minute:second formatter; it does no
     * emptiness check of its own.
     */
    private String checkEmptyTime(long date) {
        return CSCalendarUtilityDateFormatter.getDateFormatterForDD_MMM_YYYY_HH_mm_ss(date);
    }

    /**
     * Puts a row back into its running look: spinner visible; card, failure label and success
     * label hidden; state IN_PROCESS. A calendar without a row is neither shown nor marked.
     */
    public void startProgress(String syncProcessName) {
        try {
            View childView = getSyncProcessChildView(syncProcessName);
            if (childView != null) {
                ProgressBar pbProcessBar = childView.findViewById(R.id.prg_bar_sync);
                pbProcessBar.setVisibility(View.VISIBLE);
                childView.findViewById(R.id.sync_card_view).setVisibility(View.GONE);
                TextView txtSyncFailMessage = childView.findViewById(R.id.txt_sync_fail_msg);
                TextView txtSyncSuccess = childView.findViewById(R.id.text_success);
                txtSyncFailMessage.setVisibility(View.GONE);
                txtSyncSuccess.setVisibility(View.GONE);
                updateSyncProcessState(syncProcessName, SyncProcessState.IN_PROCESS);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Ends a run. For "json", the reply receiver is removed first, so later replies are not
     * handled. In incremental mode the activity then finishes at once with syncState true; in
     * start-sync mode the Get Started button is shown so the user can leave.
     */
    private void showGetStartedButton() {
        if (CSCalendarFragment.SOURCE_TYPE.equals("json")) {
            if (mBroadcastReceiver != null) {
                if (CSCalendarFragment.SOURCE_TYPE.equals("json")) {
                    // The receiver is removed here, and again in onDestroy if still registered.
                    LocalBroadcastManager.getInstance(CSCalendarSyncActivity.this).unregisterReceiver(mBroadcastReceiver);
                }
            }
        }
        if (syncTypeName.equals("incremental_syn")) {
            getStartedAction();
        } else {
            getStartedButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when any calendar holds IN_PROCESS; a null or empty map counts as nothing running.
     * Example: {A: success, B: in_process} gives true, and {A: success, B: failure} gives false.
     */
    private boolean isAnySyncProcessRunning() {
        boolean isAnyProcessRunning = false;
        if (mSyncProcessStatus != null && mSyncProcessStatus.size() > 0) {
            isAnyProcessRunning = mSyncProcessStatus.values().contains(SyncProcessState.IN_PROCESS);
        }
        return isAnyProcessRunning;
    }

    /**
     * Reads the map without a null check, so it relies on initialization having created it.
     */
    private boolean isAnySyncProcessSuccess() {
        boolean isAnyProcessSuccess = false;
        isAnyProcessSuccess = mSyncProcessStatus.values().contains(SyncProcessState.SUCCESS);
        return isAnyProcessSuccess;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.get_started) {
            getStartedAction();
        }
    }

    /**
     * Returns syncState true to the caller whatever the per-calendar results were, then closes the
     * screen.
     */
    private void getStartedAction() {
        Intent intent = new Intent();
        intent.putExtra("syncState", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Removes the receiver if one was created, which covers exits that did not pass through
     * showGetStartedButton.
     */
    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(CSCalendarSyncActivity.this).unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Back is refused with a toast while any calendar is IN_PROCESS; otherwise it leaves like Get
     * Started, with syncState true.
     */
    @Override
    public void onBackPressed() {
        if (isAnySyncProcessRunning()) {
            CSCalendarAlert.toast(CSCalendarSyncActivity.this, "Sync process is running");
        } else {
            getStartedAction();
        }
    }

    /**
     * State strings stored in mSyncProcessStatus and compared with equals, so stored values must
     * come from these constants.
     */
    private interface SyncProcessState {
        String NOT_STARTED = "not_started";
        String IN_PROCESS = "in_process";
        String SUCCESS = "success";
        String FAILURE = "failure";

    }

    /**
     * Decides whether a finished run can end. It walks the ids in order to the first calendar in
     * SUCCESS, then shows the button (or finishes, in incremental mode) only if nothing is in
     * process. Example: states [failure, success, in_process] stop at the second id, find a
     * running calendar and do nothing. If no calendar succeeded, the loop ends without acting, and
     * a missing state throws and is logged.
     */
    private void getStartedButtonVisibility() {
        try {
            for (int pos = 0; pos < syncCalendarNameList.size(); pos++) {
                if (mSyncProcessStatus.get(syncCalendarNameList.get(pos)).equals(SyncProcessState.SUCCESS)) {
                    if (!isAnySyncProcessRunning() && isAnySyncProcessSuccess()) {
                        showGetStartedButton();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    //Implementation for pouchdb source
    private void createRequestAndTriggerReceiverForResponse() {
        // Marks every configured calendar as running and gathers its request objects from
        // CSCalendarJsonTypeRequestResponseParser with the "start_sync" marker, then wraps them
        // all into one request string. No broadcast is sent when the gathered list is empty.
        try {
            ArrayList<JSONObject> mJSONArray = new ArrayList<>();
            for (int mPosition = 0; mPosition < mSyncInfoDTOArrayList.size(); mPosition++) {
                View childView = getSyncProcessChildView(mSyncInfoDTOArrayList.get(mPosition).getSyncCalendarId());
                if (childView != null) {
                    childView.findViewById(R.id.sync_card_view).setVisibility(View.GONE);
                    updateSyncProcessState(mSyncInfoDTOArrayList.get(mPosition).getSyncCalendarId(), SyncProcessState.IN_PROCESS);
                }
                // startProgress shows the spinner and records IN_PROCESS, so the replies that
                // arrive later find a running row to settle.
                startProgress(mSyncInfoDTOArrayList.get(mPosition).getSyncCalendarId());
                ArrayList<JSONObject> mJSONArrayList = CSCalendarJsonTypeRequestResponseParser.innerRequestSetForJson(mSyncInfoDTOArrayList.get(mPosition).getSyncCalendarId(), mSyncInfoDTOArrayList.get(mPosition), "start_sync");
                mJSONArray.addAll(mJSONArrayList);
            }
            if (mJSONArray.size() != 0) {
                String syncRequest = CSCalendarJsonTypeRequestResponseParser.mainRequestForSourceJson(mJSONArray);
                hitPouchDBForRecords(syncRequest);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    //Implementation for pouchdb source
    private void hitPouchDBForRecords(String mSyncRequest) {
        // Sends the request under the "syncInfo" extra as a "FetchCalendarEvents" local broadcast.
        // sendBroadcastSync delivers it to matching receivers on this thread before it returns.
        try {
            Intent i = new Intent("FetchCalendarEvents");
            Bundle mBundle = new Bundle();
            mBundle.putString("syncInfo", mSyncRequest);
            i.putExtras(mBundle);
            LocalBroadcastManager.getInstance(CSCalendarSyncActivity.this).sendBroadcastSync(i);
        } catch (Exception e) {
            Log.i(TAG, Log.getStackTraceString(e));
        }
    }

    public void stopProgress(String syncProcessName) {
        // Shows a calendar as Success regardless of its stored state; it is used after a "json"
        // import or a NoData reply. The date line shows the update time stored in the sync info
        // table, converted by getTimeForSyncDate and then formatted. When no time is stored, the
        // label keeps its earlier text.
        try {
            View childView = getSyncProcessChildView(syncProcessName);
            if (childView != null) {
                TextView tvSyncProcessName = childView.findViewById(R.id.txt_sync_process);
                String syncProcess = (String) tvSyncProcessName.getText();
                syncProcess = syncProcess.replace(" ", "");
                ProgressBar pbProcessBar = childView.findViewById(R.id.prg_bar_sync);
                pbProcessBar.setVisibility(View.GONE);
                TextView txtSyncRecordCount = childView.findViewById(R.id.txt_sync_record_count_value);
                txtSyncRecordCount.setVisibility(View.GONE);
                TextView txtSyncDateTime = childView.findViewById(R.id.txt_sync_date_time_value);
                TextView txtSyncFailMessage = childView.findViewById(R.id.txt_sync_fail_msg);
                TextView syncTextView = childView.findViewById(R.id.sync_text);
                TextView txtsyncSuccess = childView.findViewById(R.id.text_success);
                childView.findViewById(R.id.sync_card_view).setVisibility(View.GONE);
                txtsyncSuccess.setVisibility(View.VISIBLE);
                txtsyncSuccess.setText("Success");
                txtSyncFailMessage.setVisibility(View.GONE);
                SyncInfoDAO syncInfoDAO = new SyncInfoDAO(this);
                String updatedDateTime = syncInfoDAO.getCalendarSyncUpdatedTime(syncProcessName);
                if (updatedDateTime != null) {
                    long time = CSCalendarUtilityDateFormatter.getTimeForSyncDate(updatedDateTime);
                    String text = getResources().getString(R.string.sync_date_time_labels, checkEmptyTime(time));
                    txtSyncDateTime.setText(text);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * True only when the calendar's JSON file exists; any error counts as the file being absent.
     */
    private boolean calendarFileExists(String calendarName) {
        try {
            File file = appFilePath(calendarName);
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            Log.i(TAG, Log.getStackTraceString(e));
        }
        return false;
    }


    /**
     * Imports the calendar's file if it is present. The result only says whether the file was
     * found: read and parse errors are logged inside parseResponseFromPath and still yield true.
     */
    private boolean insertRecordsInsideDb(String fileName) {
        try {
            if (calendarFileExists(fileName)) {
                parseResponseFromPath(fileName);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Reads the file line by line and handles each line as a separate JSON response.
     */
    private void parseResponseFromPath(String calendarName) {
        try {
            File file = appFilePath(calendarName);
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String jsonLine;
                while ((jsonLine = br.readLine()) != null) {
                    String lastUpdateTime = parseDataAndInsertInsideTable(jsonLine, calendarName);
                    // SUCCESS is recorded after every line, even when parsing that line failed.
                    updateSyncProcessState(calendarName, SyncProcessState.SUCCESS);
                    // The returned time is never null; an empty string is skipped by
                    // updateSyncInfoTableLastSyncTime. With several lines, the last line's time is
                    // the one left stored: lines yielding "100" then "250" write 100 and then 250.
                    if (lastUpdateTime != null) {
                        updateSyncInfoTableLastSyncTime(calendarName, lastUpdateTime);
                    }
                }
                br.close();
            } catch (IOException e) {
                Log.i(TAG, Log.getStackTraceString(e));
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Parses one response line for a calendar and inserts its events through the parser, using the
     * calendar's base details from CalendarDAO. It returns the newest event's last-update time as
     * text, or "" on failure.
     */
    private String parseDataAndInsertInsideTable(String jsonLine, String fileName) {
        String lastUpdateTime = "";
        CalendarDAO additional = new CalendarDAO(CSCalendarSyncActivity.this);
        try {
            CSCalendarJsonTypeRequestResponseParser cSCalendarJsonRequestParser = new CSCalendarJsonTypeRequestResponseParser(CSCalendarSyncActivity.this);
            SyncInfoDTO syncInfoDTO = getCalendarDetails(fileName);
            ArrayList<EventDTO> mEventArray = cSCalendarJsonRequestParser.parseDetailsFromResponseAndInsertInsideDb(jsonLine, syncInfoDTO, additional.fetchCalendarNameBaseDetails(syncInfoDTO.getSyncCalendarId()));
            // Sorting in ascending order of last-update time puts the newest event last. Example:
            // times 300, 100, 200 sort to 100, 200, 300, and "300" is returned.
            Collections.sort(mEventArray, new Comparator<EventDTO>() {
                @Override
                public int compare(EventDTO o1, EventDTO o2) {
                    return Long.valueOf(o1.getLastUpdateTime()).compareTo(Long.valueOf(o2.getLastUpdateTime()));
                }
            });
            // An empty event list makes this index -1 and throws; the catch logs it, and "" is
            // returned.
            lastUpdateTime = String.valueOf(mEventArray.get(mEventArray.size() - 1).getLastUpdateTime());
        } catch (Exception e) {
            Log.i(TAG, Log.getStackTraceString(e));
        }
        return lastUpdateTime;
    }

    /**
     * Builds <filesDir>/Dyna_UI/<appId>/CalendarData/<name>.json. The relative part starts with a
     * slash, doubling the separator, and java.io.File normalizes that away. Example: app id A1 and
     * name cal1 give <filesDir>/Dyna_UI/A1/CalendarData/cal1.json. If building fails, null is
     * returned and the callers' catch blocks absorb the error that follows.
     */
    private File appFilePath(String fileName) {
        File file = null;
        try {
            String jsonFileDirectoryPath = "/Dyna_UI/" + new CSCalendarPreferenceManager(this).getAppId() + "/CalendarData/" + fileName + ".json";
            ContextWrapper contextWrapper = new ContextWrapper(this);
            File directory = contextWrapper.getFilesDir();
            file = new File(directory.getPath() + "/" + jsonFileDirectoryPath);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return file;
    }

    /**
     * Removes the calendar's JSON file once JsonTypeSourceTask has finished, whether or not the
     * import worked.
     */
    private void deleteInsertedCalendarJsonFile(String fileName) {
        try {
            File file = appFilePath(fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Incremental counterpart of the start-sync request. It takes every id and SyncInfoDTO from
     * the sync info table, marks each calendar as running, collects its request objects with the
     * "incremental_syn" marker, and broadcasts one combined request. An empty collection sends
     * nothing.
     */
    private void checkIncrementalSyncForPouchDb() {
        try {
            ArrayList<JSONObject> mJSONArray = new ArrayList<>();
            SyncInfoDAO syncInfoDAO = new SyncInfoDAO(this);
            ArrayList<String> mCalendarList = syncInfoDAO.getCalendarSyncIdList();
            for (int nPosition = 0; nPosition < mCalendarList.size(); nPosition++) {
                String calendarName = mCalendarList.get(nPosition);
                SyncInfoDTO syncInfoDTO = syncInfoDAO.getCalendarSyncDetails(calendarName);
                View childView = getSyncProcessChildView(calendarName);
                if (childView != null) {
                    childView.findViewById(R.id.sync_card_view).setVisibility(View.GONE);
                    updateSyncProcessState(calendarName, SyncProcessState.IN_PROCESS);
                }
                startProgress(calendarName);
                ArrayList<JSONObject> mJSONArrayList = CSCalendarJsonTypeRequestResponseParser.innerRequestSetForJson(calendarName, syncInfoDTO, "incremental_syn");
                mJSONArray.addAll(mJSONArrayList);
            }
            if (!mJSONArray.isEmpty()) {
                String syncRequest = CSCalendarJsonTypeRequestResponseParser.mainRequestForSourceJson(mJSONArray);
                hitPouchDBForRecords(syncRequest);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Imports one calendar's reply file in the background, then on the UI thread deletes the file
     * and settles the row.
     */
    private class JsonTypeSourceTask extends AsyncTask<Void, Void, Boolean> {
        String mFileName;
        String mCalendarName;

        public JsonTypeSourceTask(String fileName, String calendarName) {
            mFileName = fileName;
            mCalendarName = calendarName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs off the UI thread, which is why the status map written during parsing is
            // concurrent.
            return insertRecordsInsideDb(mCalendarName);
        }

        @Override
        protected void onPostExecute(Boolean booleans) {
            super.onPostExecute(booleans);
            deleteInsertedCalendarJsonFile(mCalendarName);
            // The row first shows Success; for a missing file, updateSyncFailedInUI below replaces
            // it with Failure.
            stopProgress(mCalendarName);
            if (booleans) {
                // Once the button is visible there is nothing left to decide, so the check is
                // skipped.
                if (getStartedButton.getVisibility() != View.VISIBLE) {
                    getStartedButtonVisibility();
                }
            } else {
                // A missing file ends this calendar as FAILURE, and the run ends here if no other
                // calendar is still running.
                updateSyncFailedInUI(mCalendarName);
                if (!isAnySyncProcessRunning()) showGetStartedButton();
            }
        }
    }

    /**
     * Syncs one calendar from the master database off the UI thread and returns that calendar's
     * last record sync time, or null.
     */
    private class SyncTask extends AsyncTask<Void, Integer, String> {
        private String syncProcessName;
        private ArrayList<EventDTO> eventDTOArrayList = null;
        /**
         * Assigned only inside doInBackground. An exception before the assignment leaves it false.
         * An exception from the last-sync-time query after it leaves it true, with a null time.
         */
        private boolean fetchSucceeded = false;

        private SyncTask(String syncProcessName) {
            this.syncProcessName = syncProcessName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String lastSyncTime = null;
            try {
                CSCalendarSyncMaster calendarSyncMaster = new CSCalendarSyncMaster(CSCalendarSyncActivity.this, mainAppSqlSqLiteDatabase);
                SyncInfoDTO syncInfoDTO = getCalendarDetails(syncProcessName);
                if ("start_sync".equals(syncTypeName)) {
                    // publishProgress switches the row to its running look on the UI thread,
                    // through onProgressUpdate.
                    publishProgress();
                    eventDTOArrayList = calendarSyncMaster.fetchMasterTableRecordsAndInsertEventTableDetails(syncInfoDTO);
                    // Start sync counts as successful only when the returned event list is
                    // non-null.
                    fetchSucceeded = eventDTOArrayList != null;
                } else {
                    publishProgress();
                    eventDTOArrayList = calendarSyncMaster.calendarIncrementalSync(true, syncInfoDTO, syncProcessName);
                    // Incremental sync counts as successful once the call returns without
                    // throwing.
                    fetchSucceeded = true;
                }
                // Any exception in this block is logged, and a null time is returned.
                lastSyncTime = calendarSyncMaster.fetchMasterTableLastRecordSyncTime(syncInfoDTO);

            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            return lastSyncTime;
        }

        @Override
        protected void onPostExecute(String lastSyncTime) {
            super.onPostExecute(lastSyncTime);
            // The state is SUCCESS only when the fetch completed (on start sync, with a list of
            // events), otherwise FAILURE.
            updateSyncProcessState(syncProcessName, fetchSucceeded ? SyncProcessState.SUCCESS : SyncProcessState.FAILURE);
            // The time is stored only for a successful calendar with a non-null time.
            if (mSyncProcessStatus.get(syncProcessName).equals(SyncProcessState.SUCCESS) && lastSyncTime != null) {
                updateSyncInfoTableLastSyncTime(syncProcessName, lastSyncTime);
            }
            stopProgress(syncProcessName, eventDTOArrayList);
            //Checking get started button visibility once the last calendar in the list has finished
            if (syncCalendarNameList.get(syncCalendarNameList.size() - 1).equals(syncProcessName)) {
                getStartedButtonVisibility();
            } else {
                // Tasks run serially in list order, so only the task for the last id can see every
                // calendar settled; earlier tasks keep the button hidden.
                getStartedButton.setVisibility(View.GONE);
            }
        }

        /**
         * Runs on the UI thread after each publishProgress call in doInBackground.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            startProgress(syncProcessName);
        }

    }

}

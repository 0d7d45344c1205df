/*
 * Displays one calendar record as label and value rows, and picks its data path in onCreate from
 * CSCalendarFragment.SOURCE_TYPE. With "json" it shows a blocking progress dialog and registers a
 * receiver for "CalendarRecordDetailNotification". It then synchronously broadcasts a
 * "FetchCalendarEvents" request built from sourceId and sourceTable. The reply's record bundle is
 * kept in mBundle, rendered per field type, and used by the call, SMS and mail buttons that
 * actionDetails sets up only on this path. With any other source type, it queries the master
 * SQLite table named in the calendar's sync info for rows matching sourceId. Both paths take their
 * field list from SyncInfoDAO lookups keyed by calendarName, so the intent extras must be read
 * before either path runs.
 */
package com.evravan.chainsyscalendar.main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.database.DBHelper;
import com.evravan.chainsyscalendar.database.SyncInfoDAO;
import com.evravan.chainsyscalendar.dto.SyncInfoDTO;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;
import com.evravan.chainsyscalendar.sync.CSCalendarStringSplitConcatenate;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityDateFormatter;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class used to display the single record details of calendar event.
 * It supports network and offline data to show the record details.
 */
public class EventDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "EventDetailsActivity";
    /**
     * Created only on the json path. onDestroy unregisters it only when it is non-null, so the
     * database path needs no cleanup.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Record id from the intent. It is bound as the SQL parameter offline and sent as "id" in the
     * broadcast request. When it is null, both sync-info lookups return null without querying.
     */
    private String sourceId;
    /**
     * Key for every SyncInfoDAO lookup in this class: the sync table details, the displayed field
     * list and the action list.
     */
    private String calendarName;
    /**
     * Assigned only when the optional extra is present. It is used solely to build the table name
     * in the broadcast request.
     */
    private String sourceTable;
    private LinearLayout mainLayout;             // Using linear view will display the data like label and value
    /**
     * First record bundle from the broadcast reply. The call, SMS and mail handlers read field
     * values from it, so those actions work only after the reply has been received.
     */
    private Bundle mBundle;
    /**
     * Exists only on the json path. It is not cancelable, so it stays on screen until the receiver
     * or updateEventDetailsInUI dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Reads extras, finds the row container and enables up navigation before choosing the
     * broadcast path or the database path. Any exception, including a null SOURCE_TYPE, is logged
     * and leaves the screen without rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout picks it up.
        setTheme(CSCalendarFragment.APP_THEME);
        setContentView(R.layout.activity_event_details);
        try {
                getIntentValue();
                initialization();
                setActionbarBackNavigationButton();
            if(CSCalendarFragment.SOURCE_TYPE.equals("json")){
                progressDialog = new ProgressDialog(EventDetailsActivity.this);
                progressDialog.setMessage("Please wait...!");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The receiver is registered before the request goes out. sendBroadcastSync runs
                // the matching receivers on this thread before returning, so a reply broadcast
                // during that dispatch would otherwise find no receiver.
                registerCalendarRecordDetailNotification();
                makeRequestToFetchSingleRecord();
            }else {
                fetchEventDetails();
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method used to request the single record details through a local broadcast.
     */
    private void makeRequestToFetchSingleRecord(){
        // The JSON request travels as the "syncInfo" string extra of a "FetchCalendarEvents"
        // intent. Whatever component listens for that action performs the fetch and answers with
        // "CalendarRecordDetailNotification".
        try{
            Intent i = new Intent("FetchCalendarEvents");
            Bundle bundle = new Bundle();
            String requestInputJson = createRequestForSingleRecordFetch();
            bundle.putString("syncInfo", requestInputJson);
            i.putExtras(bundle);
            // sendBroadcastSync returns only after every receiver registered for the action has
            // run. A failure here is only logged, and the progress dialog stays shown.
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(i);
        } catch (Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Builds
     * {"fetchData":{"id":sourceId,"tableName":"pfm"+sourceTable},"syncType":"SingleRecord"}. For a
     * sourceTable of "Contact", the table name becomes "pfmContact". On a JSON error it returns an
     * empty string, which is still broadcast.
     */
    private String createRequestForSingleRecordFetch(){
        String requestInputJson = "";
        try {
             JSONObject fetchData = new JSONObject();
             fetchData.put("id",sourceId);
             // If the table extra was absent, string concatenation with the null field produces
             // "pfmnull".
             fetchData.put("tableName","pfm"+sourceTable);

            JSONObject dataObj = new JSONObject();
            dataObj.put("fetchData",fetchData);
            dataObj.put("syncType","SingleRecord");
            requestInputJson = dataObj.toString();
        } catch (Exception e){
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return requestInputJson;
    }

    /**
     * This method used to get values from intent using the keys
     */
    private void getIntentValue() {
        // Extras are read once, here. A null intent leaves all three fields null.
        try {
            if (getIntent() != null) {
                sourceId = getIntent().getStringExtra("event_details_source_id");
                calendarName = getIntent().getStringExtra("event_details_calendar_id");
                // Only the table extra is guarded by hasExtra. getStringExtra already returns null
                // for the other two when they are absent.
                if (getIntent().hasExtra("event_details_source_table")) {
                    sourceTable = getIntent().getStringExtra("event_details_source_table");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method used to initialize the views
     */
    private void initialization() {
        try {
            // Rows from both data paths are appended to this container. It is also the view handed
            // to the permission helper in isDangerousPermissionGranted.
            mainLayout = findViewById(R.id.linear_view_container);
        } catch (Exception e) {

            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method used to fetch the event details from the SyncInfo table using the
     * calendar name.
     */
    private JSONArray getEventDetailsFromSyncInfoTable() {
        // Returns the configured field list as JSON. The renderers read "fieldName" and
        // "displayName" from each entry, and optionally "type". A null result tells the caller
        // there is nothing to display.
        JSONArray eventDetailsArray = null;
        try {
            // The guard is on sourceId even though the lookup itself is keyed by calendarName.
            if (sourceId == null) {
                return eventDetailsArray;
            } else {
                SyncInfoDAO syncInfoDTO = new SyncInfoDAO(EventDetailsActivity.this);
                String eventDetails = syncInfoDTO.getCalendarSyncEventDetailsBaseOnCalendarName(calendarName);
                // If the stored text does not parse as a JSON array, the exception is logged and
                // null is returned.
                eventDetailsArray = new JSONArray(eventDetails);
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return eventDetailsArray;
    }

    /**
     * This method used to fetch the calendar event details based upon the source id.
     * First, It will get sync details for given calendar name
     * second, It will fetch data from the synced table of the master database using the source Id.
     */
    private void fetchEventDetails() {
        // Resolves the table and id column for the calendar from sync info, selects the matching
        // rows from the master database and renders each one. Table and column names are joined
        // into the SQL text, while the id is bound as a parameter. A null sourceId binds the
        // string "null".
        Cursor database_cursor = null;
        try {
            SyncInfoDTO syncInfoDTO = new SyncInfoDAO(EventDetailsActivity.this).getCalendarSyncDetails(calendarName);
            SQLiteDatabase databases = getMasterDataBaseDetails();
            String fetchDetailQuery = "SELECT * FROM " + syncInfoDTO.getSyncTableName() + " WHERE " + syncInfoDTO.getSyncSourceIdFieldName() + "=?";
            // Each matching row adds its own full set of label and value rows. When no row
            // matches, nothing is added and the screen stays empty.
            database_cursor = databases.rawQuery(fetchDetailQuery, new String[]{String.valueOf(sourceId)});
            if (database_cursor != null) {
                if (database_cursor.moveToFirst()) {
                    do {
                        viewCreation(database_cursor);
                    } while (database_cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            // Closing in finally releases the cursor even when rendering throws partway through
            // the rows.
            if (database_cursor != null) {
                database_cursor.close();
            }
        }
    }

    /**
     * This method used to create the template to display the event details.
     *
     * @param database_cursor
     */
    private void viewCreation(Cursor database_cursor) {
        // For one cursor row, adds one inflated view per configured field. The title shows the
        // column value named by fieldName and the subtitle shows displayName, with "None" for
        // empty values. The field list is reloaded from sync info for every cursor row. Any
        // exception stops the loop, keeping the rows already added.
        try {
            LayoutInflater mInflator = LayoutInflater.from(this);
            JSONArray eventDetailsArray = getEventDetailsFromSyncInfoTable();
            if (eventDetailsArray == null) {
                return;
            }
            for (int itemCount = 0; itemCount < eventDetailsArray.length(); itemCount++) {
                View view = mInflator.inflate(R.layout.inflate_event_details, null);
                TextView title_text_view = view.findViewById(R.id.txt_title);
                TextView subtitle_text_view = view.findViewById(R.id.txt_subtitle);
                JSONObject eventObject = eventDetailsArray.getJSONObject(itemCount);
                // Read inside the field loop, so the action bar title is set once per field,
                // always to the same value. An empty full_name shows "Event Details" instead.
                String fullName = database_cursor.getString(database_cursor.getColumnIndex("full_name"));
                if (!CSCalendarUtilityManager.isNullString(fullName)) {
                    getSupportActionBar().setTitle(fullName);
                } else {
                    getSupportActionBar().setTitle("Event Details");
                }
                // fieldName is used directly as a column name of the synced table. The broadcast
                // path instead converts it through fieldsSplitConcatenate before use.
                String fieldValue = database_cursor.getString(database_cursor.getColumnIndex(eventObject.getString("fieldName")));
                if (!CSCalendarUtilityManager.isNullString(fieldValue)) {
                    title_text_view.setText(fieldValue);
                } else {
                    title_text_view.setText("None");
                }

                if (!CSCalendarUtilityManager.isNullString(eventObject.getString("displayName"))) {
                    subtitle_text_view.setText(eventObject.getString("displayName"));
                } else {
                    subtitle_text_view.setText("None");
                }
                // Rows appear in the order of the configured field list.
                mainLayout.addView(view);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method is used to get the database details
     *
     * @return sqlite database
     */
    private SQLiteDatabase getMasterDataBaseDetails() {
        // Name and version of the master database are read from preferences. A new DBHelper is
        // built on each call.
        CSCalendarPreferenceManager preferenceManager = new CSCalendarPreferenceManager(this);
        return new DBHelper(this, preferenceManager.getMasterDataBaseName(), preferenceManager.getMasterDataBaseVersion()).getDatabase(false);
    }

    /**
     * Initialise the actionbar back navigation button.
     */
    private void setActionbarBackNavigationButton() {
        // The up arrow is handled as a back press in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the action bar gives the up arrow. super is still called
        // afterwards for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Only the json path registers a receiver. Unregistering it here stops
        // LocalBroadcastManager from keeping a reference to this finished activity.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * This method used to register the notification to get the record details response from server
     */
    private void registerCalendarRecordDetailNotification() {
        // Installs the receiver that completes the json path. Each failure branch dismisses the
        // progress dialog and calls fetchFailed, which toasts a short reason and closes the
        // screen. On success, the first record and its option mapping are rendered and then the
        // action buttons are configured.
        try {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        if (!intent.getAction().equals("CalendarRecordDetailNotification")) {
                            progressDialog.dismiss();
                            fetchFailed("CalendarRecordDetailNotification");
                            return;
                        }
                        Bundle notificationBundle = intent.getExtras();
                        // A usable reply carries "status" equal to "Success" and a "recordDetail"
                        // bundle. Any other status string becomes the toast text as it is.
                        if (!notificationBundle.containsKey("status")) {
                            progressDialog.dismiss();
                            fetchFailed("status");
                            return;
                        }
                        String status = notificationBundle.getString("status");
                        if (!status.equals("Success")) {
                            progressDialog.dismiss();
                            fetchFailed(status);
                            return;
                        }
                        if (!notificationBundle.containsKey("recordDetail")) {
                            progressDialog.dismiss();
                            fetchFailed("recordDetail");
                            return;
                        }
                       if(notificationBundle.containsKey("recordDetail")){
                           // Both bundles hold records keyed by position as strings, and only the
                           // entry under "0" is used. A missing "optionsMappingDetail" makes
                           // getBundle return null, so the next line throws and the catch shows an
                           // "exception" toast.
                           Bundle recordDetails = notificationBundle.getBundle("recordDetail");
                           Bundle optionsMapping = notificationBundle.getBundle("optionsMappingDetail");
                           Bundle recordDetail = recordDetails.getBundle("0");
                           Bundle recordOptionMapping = optionsMapping.getBundle("0");
                           // Stored before rendering so that the action handlers can look up field
                           // values when a button is later tapped.
                           mBundle = recordDetail;
                           updateEventDetailsInUI(recordDetail,recordOptionMapping);
                           // Action buttons are configured only here, after the rows are added, so
                           // the database path never shows them.
                           actionDetails();
                       }
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        fetchFailed("exception"+e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
            };
            // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
            // through that manager reach it.
            LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                    new IntentFilter("CalendarRecordDetailNotification"));
        } catch (Exception e) {
            Log.i(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Shows the given text as a short toast and finishes the activity. Callers dismiss the
     * progress dialog before calling it.
     */
    private void fetchFailed(String message){
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * This method used to update the records in the dynamic UI after receive details from server
     *
     * @param detailRecord
     */
    private void updateEventDetailsInUI(Bundle detailRecord, Bundle optionsMappingDetail) {
        // Renders the reply record, with the title showing displayName and the subtitle the value,
        // the reverse of viewCreation. The lookup key is derived from fieldName by
        // fieldsSplitConcatenate, and the field's "type" picks a renderer that reads that key from
        // detailRecord. For choice types, the renderer also reads optionsMappingDetail. Any
        // exception dismisses the dialog and closes the screen via fetchFailed.
        try {
            LayoutInflater mInflator = LayoutInflater.from(this);
            JSONArray eventDetailsArray = getEventDetailsFromSyncInfoTable();
            if (eventDetailsArray == null) {
                progressDialog.dismiss();
                fetchFailed("updateEventDetailsInUI");
                return;
            }
            for (int itemCount = 0; itemCount < eventDetailsArray.length(); itemCount++) {
                View view = mInflator.inflate(R.layout.inflate_event_details, null);
                TextView title_text_view = view.findViewById(R.id.txt_title);
                TextView subtitle_text_view = view.findViewById(R.id.txt_subtitle);
                JSONObject eventObject = eventDetailsArray.getJSONObject(itemCount);
                String displayName = eventObject.getString("displayName");
                String fieldName = eventObject.getString("fieldName");
                // The same derived key indexes both the record bundle and the option mapping
                // bundle, so both must use the same key format.
                String splitFieldName = CSCalendarStringSplitConcatenate.fieldsSplitConcatenate(fieldName);
                if (!CSCalendarUtilityManager.isNullString(displayName)) {
                    title_text_view.setText(displayName);
                } else {
                    title_text_view.setText("None");
                }

                // Types that share a renderer are grouped: TEXT with TEXTAREA, DATE with
                // TIMESTAMP, NUMBER with DECIMAL, and MULTISELECT, DROPDOWN and CHECKBOX together.
                // Unrecognised type strings fall to otherTypeBaseView.
                if(eventObject.has("type")) {
                    String type = eventObject.getString("type");

                    if (type.equals("TEXT")) {
                        stringTypeBaseView(splitFieldName, detailRecord, subtitle_text_view);
                    } else if (type.equals("TEXTAREA")) {
                        stringTypeBaseView(splitFieldName, detailRecord, subtitle_text_view);
                    } else if (type.equals("PASSWORD")) {
                        passwordTypeBaseView(splitFieldName, detailRecord, subtitle_text_view);
                    } else if (type.equals("DATE")) {
                        dateTypeBaseView(splitFieldName, detailRecord, subtitle_text_view);
                    } else if (type.equals("TIMESTAMP")) {
                        dateTypeBaseView(splitFieldName, detailRecord, subtitle_text_view);
                    } else if (type.equals("NUMBER")) {
                        numberTypeBaseView(splitFieldName, detailRecord, subtitle_text_view);
                    } else if (type.equals("DECIMAL")) {
                        numberTypeBaseView(splitFieldName, detailRecord, subtitle_text_view);
                    } else if (type.equals("RADIO")) {
                        SingleSelectTypeBaseView(splitFieldName, detailRecord, optionsMappingDetail, subtitle_text_view);
                    } else if (type.equals("MULTISELECT")) {
                        multiSelectTypeBaseView(splitFieldName, detailRecord, optionsMappingDetail, subtitle_text_view);
                    } else if (type.equals("DROPDOWN")) {
                        multiSelectTypeBaseView(splitFieldName, detailRecord, optionsMappingDetail, subtitle_text_view);
                    } else if (type.equals("CHECKBOX")) {
                        multiSelectTypeBaseView(splitFieldName, detailRecord, optionsMappingDetail, subtitle_text_view);
                    } else if (type.equals("BOOLEAN")) {
                        booleanTypeBaseView(splitFieldName, detailRecord, subtitle_text_view);
                    } else {
                        otherTypeBaseView(splitFieldName, detailRecord, subtitle_text_view);
                    }
                }else{
                    // Without a type, a String value is shown as it is and a non-zero Long is
                    // formatted as a date. Any other value type, or a missing key, leaves the
                    // subtitle as inflated rather than "None".
                    if(detailRecord.containsKey(splitFieldName)){
                        if(detailRecord.get(splitFieldName) instanceof  String){
                            if (!CSCalendarUtilityManager.isNullString(detailRecord.getString(splitFieldName))) {
                                subtitle_text_view.setText(detailRecord.getString(splitFieldName));

                            } else {
                                subtitle_text_view.setText("None");
                            }
                        }else if(detailRecord.get(splitFieldName) instanceof Long){
                            if(detailRecord.getLong(splitFieldName) != 0){
                                subtitle_text_view.setText(CSCalendarUtilityDateFormatter.getDateFormatterForDD_MMM_YYYY( detailRecord.getLong(splitFieldName)));
                            }else{
                                subtitle_text_view.setText("None");
                            }
                        }
                    }
                }
                mainLayout.addView(view);
            }
            // On success the dialog is dismissed here, after every row has been added. The catch
            // below dismisses it on failure.
            progressDialog.dismiss();
        } catch (Exception e) {
            progressDialog.dismiss();
            fetchFailed("e");
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
    /**
     * This method used to display the string and String Area type views
     *
     * @param detailRecord
     * @param subtitle_text_view
     */
    private void stringTypeBaseView(String fieldName, Bundle detailRecord, TextView subtitle_text_view) {
        // Bundle.getString returns null when the stored value is not a String, and that null is
        // what isNullString is then asked about.
        try {
            if (detailRecord.containsKey(fieldName)) {
                if (!CSCalendarUtilityManager.isNullString(detailRecord.getString(fieldName))) {
                    subtitle_text_view.setText(detailRecord.getString(fieldName));
                } else {
                    subtitle_text_view.setText("None");
                }
            } else {
                subtitle_text_view.setText("None");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method used to display the password type views
     *
     * @param detailRecord
     * @param subtitle_text_view
     */
    private void passwordTypeBaseView(String fieldName, Bundle detailRecord, TextView subtitle_text_view) {
        // Any non-empty value is replaced by a fixed ten-asterisk mask, so its length is not
        // shown. Replacing the whole string with the mask turns "abc" into "**********".
        try {
            if (detailRecord.containsKey(fieldName)) {
                if (!CSCalendarUtilityManager.isNullString(detailRecord.getString(fieldName))) {
                    String hidePasswordAllChar = detailRecord.getString(fieldName);
                    String password = hidePasswordAllChar.replace(hidePasswordAllChar, "**********");
                    subtitle_text_view.setText(password);
                } else {
                    subtitle_text_view.setText("None");
                }
            } else {
                subtitle_text_view.setText("None");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method used to display the date and time stamp type views
     *
     * @param detailRecord
     * @param subtitle_text_view
     */
    private void dateTypeBaseView(String fieldName, Bundle detailRecord, TextView subtitle_text_view) {
        // Bundle.getLong returns 0 for a missing key or a non-Long value, so those cases show
        // "None" just like a stored 0. Every other value is passed to
        // getDateFormatterForDD_MMM_YYYY.
        try {
            if (detailRecord.getLong(fieldName) != 0) {
                subtitle_text_view.setText(CSCalendarUtilityDateFormatter.getDateFormatterForDD_MMM_YYYY(detailRecord.getLong(fieldName)));
            } else {
                subtitle_text_view.setText("None");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method used to display the interger and double type views
     *
     * @param detailRecord
     * @param subtitle_text_view
     */
    private void numberTypeBaseView(String fieldName, Bundle detailRecord, TextView subtitle_text_view) {
        try {
            // String.valueOf prints the raw value, so 42L shows "42" and 3.5 shows "3.5", with no
            // grouping or rounding.
            if (detailRecord.containsKey(fieldName)) {
                Object fieldValue = detailRecord.get(fieldName);
                // Integer, Long and Double values are printed. Any other value type shows "None".
                if (fieldValue instanceof Integer) {
                    subtitle_text_view.setText(String.valueOf(fieldValue));
                } else if (fieldValue instanceof Long || fieldValue instanceof Double) {
                    subtitle_text_view.setText(String.valueOf(fieldValue));
                }else{
                    subtitle_text_view.setText("None");
                }
            } else {
                subtitle_text_view.setText("None");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method used to display the single select type like radio buttons
     *
     * @param detailRecord
     * @param subtitle_text_view
     */
    private void SingleSelectTypeBaseView(String fieldName, Bundle detailRecord, Bundle optionsMapping, TextView subtitle_text_view) {
        // The record stores the key of the selected option, and optionsMapping[fieldName] maps
        // keys to display labels. For a stored "2" and a mapping {"2":"High"}, the subtitle shows
        // "High". A missing key at any of the three levels shows "None".
        String optionValue;
        try {
            if (detailRecord.containsKey(fieldName)) {
                String selectedOption = detailRecord.getString(fieldName);
                if (optionsMapping.containsKey(fieldName)){
                    Bundle OptionMappingDetail = optionsMapping.getBundle(fieldName);
                    if (OptionMappingDetail.containsKey(selectedOption)){
                        optionValue = OptionMappingDetail.getString(selectedOption);
                        subtitle_text_view.setText(optionValue);
                    }else{
                        subtitle_text_view.setText("None");
                    }
                }else{
                    subtitle_text_view.setText("None");
                }

            } else {
                subtitle_text_view.setText("None");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method used to display the multi select type like check boxes
     *
     * @param detailRecord
     * @param subtitle_text_view
     */
    private void multiSelectTypeBaseView(String fieldName, Bundle detailRecord, Bundle optionsMapping, TextView subtitle_text_view) {
        // The record value is a nested Bundle whose keys "0", "1" and so on hold the chosen option
        // keys. Each option key is translated through optionsMapping[fieldName], and the labels
        // are joined with commas.
        String key;
        String optionValue;
        String value = "";
        try {
            if (detailRecord.containsKey(fieldName)) {
               // A value that is not a Bundle makes the cast throw. The exception is logged and
               // the subtitle stays as inflated.
               Bundle multiSelectBundle = (Bundle) detailRecord.get(fieldName);
                // An empty nested bundle runs no iterations, so the subtitle also stays as
                // inflated in that case.
                int bundleSize = multiSelectBundle.size();
                for(int i = 0;i<bundleSize;i++){
                    key = (String) multiSelectBundle.get(String.valueOf(i));
                    if (optionsMapping.containsKey(fieldName)){
                        Bundle OptionMappingDetail = optionsMapping.getBundle(fieldName);
                        if (OptionMappingDetail.containsKey(key)){
                            optionValue = OptionMappingDetail.getString(key);
                            // Text is set only at the last index, once all labels are joined. With
                            // {"0":"a","1":"b"} and mapping {"a":"Red","b":"Blue"}, value goes
                            // from "Red," to "Red,Blue". If "a" is unmapped, index 0 shows "None"
                            // and index 1 then sets "Blue". If the last key is unmapped, "None"
                            // stays.
                            if(i == multiSelectBundle.size() - 1 ){
                                value = value+ optionValue;
                                subtitle_text_view.setText(value);
                            }else{
                                value = value+ optionValue + ",";
                            }
                        }else{
                            subtitle_text_view.setText("None");
                        }
                    }else{
                        subtitle_text_view.setText("None");
                    }
                }
            } else {
                subtitle_text_view.setText("None");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method used to display the boolean type views
     *
     * @param detailRecord
     * @param subtitle_text_view
     */
    private void booleanTypeBaseView(String fieldName, Bundle detailRecord, TextView subtitle_text_view) {
        // A Boolean value is shown through toString, giving "true" or "false". Any other stored
        // type shows "None".
        try {
            if (detailRecord.containsKey(fieldName)) {
                Object booleanValue = detailRecord.get(fieldName);
                if(booleanValue instanceof Boolean){
                    subtitle_text_view.setText(booleanValue.toString());
                }else{
                    subtitle_text_view.setText("None");
                }

            } else {
                subtitle_text_view.setText("None");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Fallback for unrecognised types. String, Integer, Long and Boolean values are printed as
     * text. Other types, such as Double or a nested Bundle, show "None".
     */
    private void otherTypeBaseView(String fieldName, Bundle detailRecord, TextView subtitle_text_view) {
        try {
            if (detailRecord.containsKey(fieldName)) {
                Object fieldValue = detailRecord.get(fieldName);
                if (fieldValue instanceof String) {
                    subtitle_text_view.setText(fieldValue.toString());
                } else if (fieldValue instanceof Integer) {
                    subtitle_text_view.setText(String.valueOf(fieldValue));
                } else if (fieldValue instanceof Long) {
                    subtitle_text_view.setText(String.valueOf(fieldValue));
                } else if (fieldValue instanceof Boolean) {
                    subtitle_text_view.setText(String.valueOf(fieldValue));
                } else {
                    subtitle_text_view.setText("None");
                }
            } else {
                subtitle_text_view.setText("None");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method used to display the action menu.
     */
    private void actionDetails() {
        // Makes the action bar and all three buttons visible, then walks the configured actions.
        // An action with non-empty "ActionProperties" stores that JSON text as its button's tag.
        // An action without it hides its button's layout. A button with no matching action stays
        // visible and untagged, so tapping it shows "Action is not available".
        JSONArray actionArray = getActionInfoFromSyncInfoTable();
        if (actionArray == null) {
            // With no action list (a null sourceId or unparsable text), the action bar keeps its
            // visibility from the layout.
            return;
        }
        LinearLayout action_layout = findViewById(R.id.action_layout);
        action_layout.setVisibility(View.VISIBLE);

        LinearLayout call_layout = findViewById(R.id.call_layout);
        ImageView call_action_image = findViewById(R.id.call);
        call_action_image.setImageBitmap(CSCalendarUtilityManager.changeImageColor(this, R.drawable.ic_call, false));
        call_action_image.setOnClickListener(this);
        call_layout.setVisibility(View.VISIBLE);

        LinearLayout sms_layout = findViewById(R.id.sms_layout);
        ImageView sms_action_image = findViewById(R.id.sms);
        sms_action_image.setImageBitmap(CSCalendarUtilityManager.changeImageColor(this, R.drawable.ic_sms, false));
        sms_action_image.setOnClickListener(this);
        sms_layout.setVisibility(View.VISIBLE);

        LinearLayout mail_layout = findViewById(R.id.mail_layout);
        ImageView mail_action_image = findViewById(R.id.mail);
        mail_action_image.setImageBitmap(CSCalendarUtilityManager.changeImageColor(this, R.drawable.ic_mail, false));
        mail_action_image.setOnClickListener(this);
        mail_layout.setVisibility(View.VISIBLE);
        JSONObject actionObj;
        for (int count = 0; count < actionArray.length(); count++) {
            try {
                // A JSON error in one entry is logged and the loop moves on to the next entry.
                // Names other than "Call", "Mail" and "Sms" are ignored.
                actionObj = (JSONObject) actionArray.get(count);
                if (actionObj.has("actionName") && !CSCalendarUtilityManager.isNullString(actionObj.getString("actionName"))) {
                    String actionName = actionObj.getString("actionName");
                    if (actionName.equals("Call")) {
                        if (actionObj.has("ActionProperties") && !CSCalendarUtilityManager.isNullString(actionObj.getString("ActionProperties"))) {
                            call_action_image.setTag(actionObj.getString("ActionProperties"));
                        } else {
                            call_layout.setVisibility(View.GONE);
                        }
                    } else if (actionName.equals("Mail")) {
                        if (actionObj.has("ActionProperties") && !CSCalendarUtilityManager.isNullString(actionObj.getString("ActionProperties"))) {
                            mail_action_image.setTag(actionObj.getString("ActionProperties"));
                        } else {
                            mail_layout.setVisibility(View.GONE);
                        }
                    } else if (actionName.equals("Sms")) {
                        if (actionObj.has("ActionProperties") && !CSCalendarUtilityManager.isNullString(actionObj.getString("ActionProperties"))) {
                            sms_action_image.setTag(actionObj.getString("ActionProperties"));
                        } else {
                            sms_layout.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * This method used to get the action info details from sync info table
     *
     * @return the action info array, or null when it is not available
     */
    private JSONArray getActionInfoFromSyncInfoTable() {
        // Same lookup pattern as getEventDetailsFromSyncInfoTable, but for the action list. A null
        // sourceId also shows a toast. Unparsable text is logged and returns null.
        JSONArray actionInfoArray = null;
        try {
            if (sourceId == null) {
                Toast.makeText(this, "Action is not available..", Toast.LENGTH_SHORT).show();
                return actionInfoArray;
            } else {
                SyncInfoDAO syncInfoDTO = new SyncInfoDAO(EventDetailsActivity.this);
                String eventDetails = syncInfoDTO.getCalendarSyncActionInfoBaseOnCalendarName(calendarName);
                actionInfoArray = new JSONArray(eventDetails);
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return actionInfoArray;
    }

    @Override
    public void onClick(View v) {

        try {
            // The tag holds the ActionProperties text stored by actionDetails. It is parsed as a
            // JSON array of property objects and routed by the tapped view's id. A tag that is not
            // a JSON array is logged and the tap does nothing.
            int id = v.getId();
            String actionName = (String) v.getTag();
            if (actionName == null) {
                Toast.makeText(this, " Action is not available..", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray actionNameArray = new JSONArray(actionName);
            if (id == R.id.call) {
                callAction(actionNameArray);
            } else if (id == R.id.sms) {
                smsAction(actionNameArray);
            } else if (id == R.id.mail) {
                mailAction(actionNameArray);
            }
        } catch (JSONException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method used to perform the call action on selected criteria
     *
     * @param callActionArray
     */
    private void callAction(JSONArray callActionArray) {
        // Resolves the number from the first property and its first field detail only. USER reads
        // mBundle by the key given in "value". FIELD reads the field named by "fieldName" and
        // converts String, Long or Integer values to text. FIELDANDUSER passes "value" and mBundle
        // to fieldsSplitAndConcatenateUserMessage. An empty array or a missing "fieldDetails"
        // throws, and the exception is logged.
        try {
            JSONObject actionObject = (JSONObject) callActionArray.get(0);
            JSONArray actionFieldsArray = actionObject.getJSONArray("fieldDetails");
            JSONObject fieldDetailsObj = (JSONObject) actionFieldsArray.get(0);
            String value = null;
            if (fieldDetailsObj.has("inputType")) {
                String fieldName = fieldDetailsObj.getString("inputType");
                if (fieldName.equals("USER")) {
                    String user = fieldDetailsObj.getString("value");
                    if (user instanceof String) {
                        value = mBundle.getString(user.toString());
                    } else if ((Object) user instanceof Long) {
                        value = String.valueOf(mBundle.getLong(user.toString()));
                    } else if ((Object) user instanceof Integer) {
                        value = String.valueOf(mBundle.getInt(user.toString()));
                    }
                } else if (fieldName.equals("FIELD")) {
                    String field = fieldDetailsObj.getString("fieldName");
                    if (mBundle.containsKey(field)) {
                        Object OBJ = mBundle.get(field);
                        if (OBJ instanceof String) {
                            value = String.valueOf(OBJ);
                        } else if (OBJ instanceof Long) {
                            value = String.valueOf(OBJ);
                        } else if (OBJ instanceof Integer) {
                            value = String.valueOf(OBJ);
                        }
                    }
                } else if (fieldName.equals("FIELDANDUSER")) {
                    // This branch requires "fieldName" to be present, but it builds the number
                    // from "value".
                    if (fieldDetailsObj.has("fieldName")) {
                        String accessFieldValue = fieldDetailsObj.getString("value");
                        value = CSCalendarStringSplitConcatenate.fieldsSplitAndConcatenateUserMessage(accessFieldValue,mBundle);
                    }
                }
            }

            // The permission check runs before the null check, so the permission helper is invoked
            // even when no number was resolved. A denied permission and a missing number both show
            // the same toast.
            if (isDangerousPermissionGranted(Manifest.permission.CALL_PHONE) && value != null) {
                sendCallIntent(EventDetailsActivity.this, value);
            } else {
                Toast.makeText(this, "Phone number is not available..", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method used to perform the SMS action on selected criteria
     *
     * @param smsActionArray
     */
    private void smsAction(JSONArray smsActionArray) {
        // Walks every property and every field detail. A "Phone Number" property resolves
        // phoneNumber in the same three ways as callAction, while any other property copies its
        // field's "value" into actionValue. A "Message" property then resolves actionValue again,
        // reading mBundle by the key in "value" for FIELDANDUSER. Later fields overwrite earlier
        // ones, so the last match wins.
        try {
            String phoneNumber = null;
            String actionValue = null;
            Object VALUE;
            for (int j = 0; j < smsActionArray.length(); j++) {
                JSONObject actionObj = (JSONObject) smsActionArray.get(j);
                // getString throws when "propertyTitle" is missing, which abandons the whole
                // action through the outer catch.
                String propertyTitle = actionObj.getString("propertyTitle");
                JSONArray fieldDetails = actionObj.getJSONArray("fieldDetails");
                for (int k = 0; k < fieldDetails.length(); k++) {
                    JSONObject fieldObj = (JSONObject) fieldDetails.get(k);
                    if (actionObj.has("propertyTitle") && propertyTitle.equals("Phone Number")) {
                        if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("FIELD")) {
                            String field = fieldObj.getString("fieldName");
                            if (mBundle.containsKey(field)) {
                                VALUE = mBundle.get(field);
                                if (VALUE instanceof String) {
                                    phoneNumber = String.valueOf(VALUE);
                                } else if (VALUE instanceof Long) {
                                    phoneNumber = String.valueOf(VALUE);
                                } else if (VALUE instanceof Integer) {
                                    phoneNumber = String.valueOf(VALUE);
                                }
                            }
                        }else if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("USER")) {
                            String user = fieldObj.getString("value");
                            if (user instanceof String) {
                                phoneNumber = mBundle.getString(user.toString());
                            } else if ((Object) user instanceof Long) {
                                phoneNumber = String.valueOf(mBundle.getLong(user.toString()));
                            } else if ((Object) user instanceof Integer) {
                                phoneNumber = String.valueOf(mBundle.getInt(user.toString()));
                            }
                        }else if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("FIELDANDUSER")) {
                            if (fieldObj.has("fieldName")) {
                                String accessFieldValue = fieldObj.getString("value");
                                phoneNumber = CSCalendarStringSplitConcatenate.fieldsSplitAndConcatenateUserMessage(accessFieldValue,mBundle);
                            }
                        }
                    } else {
                        if (fieldObj.has("value")) {
                            actionValue = fieldObj.getString("value");
                         }
                    }

                    if (actionObj.has("propertyTitle") && propertyTitle.equals("Message")) {
                        if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("FIELDANDUSER")) {
                            String field = fieldObj.getString("value");
                            if (mBundle.containsKey(field)){
                                actionValue= mBundle.getString(fieldObj.getString("value"));
                            }
                        }else {
                            if (fieldObj.has("value")) {
                                actionValue = fieldObj.getString("value");
                            } }
                    }
                }
            }
            // Only a missing phone number stops the action here. The message text may still be
            // null when it is passed on.
            if (phoneNumber != null) {
                sendMessageIntent(EventDetailsActivity.this, phoneNumber, actionValue);
            } else {
                Toast.makeText(this, "Phone number is not available..", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method used to performed the mail action from selected input.
     *
     * @param mailActionArray
     */
    private void mailAction(JSONArray mailActionArray) {
        // Collects recipients and texts by property title. "To", "Cc" and "Bcc" fill the array
        // slot matching the field's position k, so two "To" fields fill slots 0 and 1. "Subject"
        // and "Body" keep the last field resolved. Each field resolves through FIELD (mBundle by
        // fieldName), USER (the literal "value") or FIELDANDUSER (the helper applied to "value").
        try {

            String emailIntentPro;
            // Each list has ten slots, and unfilled slots stay null. A field position of 10 or
            // more throws, which the outer catch logs, so no mail screen opens.
            String[] EMAIL = new String[10];
            String[] CC = new String[10];
            String[] BCC = new String[10];
            String SUBJECT = null;
            String BODY = null;
            for (int j = 0; j < mailActionArray.length(); j++) {
                JSONObject actionObj = (JSONObject) mailActionArray.get(j);
                emailIntentPro = actionObj.getString("propertyTitle");
                JSONArray fieldDetails = actionObj.getJSONArray("fieldDetails");
                for (int k = 0; k < fieldDetails.length(); k++) {
                    JSONObject fieldObj = (JSONObject) fieldDetails.get(k);

                    if (actionObj.has("propertyTitle") && emailIntentPro.equals("To")) {
                        if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("FIELD")) {
                            String field  = fieldObj.getString("fieldName");
                            if (mBundle.containsKey(field)){
                                EMAIL[k] = mBundle.getString(fieldObj.getString("fieldName"));
                            }

                        } else if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("USER")) {
                            if (fieldObj.has("value")) {
                                EMAIL[k] = fieldObj.getString("value");
                            }

                        } else if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("FIELDANDUSER")) {
                            if (fieldObj.has("value")) {
                                String accessFieldValue = fieldObj.getString("value");
                                EMAIL[k] = CSCalendarStringSplitConcatenate.fieldsSplitAndConcatenateUserMessage(accessFieldValue,mBundle);
                            }
                        }
                    }

                    if (actionObj.has("propertyTitle") && emailIntentPro.equals("Cc")) {
                        if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("FIELD")) {
                            String field  = fieldObj.getString("fieldName");
                            if (mBundle.containsKey(field)){
                                CC[k] = mBundle.getString(fieldObj.getString("fieldName"));
                            }

                        } else if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("USER")) {
                            if (fieldObj.has("value")) {
                                CC[k] = fieldObj.getString("value");
                            }

                        } else if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("FIELDANDUSER")) {
                            if (fieldObj.has("value")) {
                                String accessFieldValue = fieldObj.getString("value");
                                CC[k] = CSCalendarStringSplitConcatenate.fieldsSplitAndConcatenateUserMessage(accessFieldValue,mBundle);
                            }
                        }
                    }

                    if (actionObj.has("propertyTitle") && emailIntentPro.equals("Bcc")) {
                        if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("FIELD")) {
                            String field  = fieldObj.getString("fieldName");
                            if (mBundle.containsKey(field)){
                                BCC[k] = mBundle.getString(fieldObj.getString("fieldName"));
                            }

                        } else if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("USER")) {
                            if (fieldObj.has("value")) {
                                BCC[k] = fieldObj.getString("value");
                            }

                        } else if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("FIELDANDUSER")) {
                            if (fieldObj.has("value")) {
                                String Concatenate = fieldObj.getString("value");
                                BCC[k] = CSCalendarStringSplitConcatenate.fieldsSplitAndConcatenateUserMessage(Concatenate,mBundle);
                            }
                        }
                    }

                    if (actionObj.has("propertyTitle") && emailIntentPro.equals("Subject")) {
                        if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("FIELD")) {
                            String field  = fieldObj.getString("fieldName");
                            if (mBundle.containsKey(field)){
                                SUBJECT =  mBundle.getString(field);
                            }

                        } else if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("USER")) {
                            if (fieldObj.has("value")) {
                                SUBJECT = fieldObj.getString("value");
                            }


                        } else if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("FIELDANDUSER")) {
                            if (fieldObj.has("value")) {
                                String Concatenate = fieldObj.getString("value");
                                SUBJECT = CSCalendarStringSplitConcatenate.fieldsSplitAndConcatenateUserMessage(Concatenate,mBundle);
                            }
                        }
                    }

                    if (actionObj.has("propertyTitle") && emailIntentPro.equals("Body")) {
                        if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("FIELD")) {
                            String  field  = fieldObj.getString("fieldName");
                            if (mBundle.containsKey(field)){
                                BODY = mBundle.getString(field);
                            }

                        } else if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("USER")) {
                            if (fieldObj.has("value")) {
                                BODY = fieldObj.getString("value");
                            }

                        } else if (fieldObj.has("inputType") && fieldObj.getString("inputType").equals("FIELDANDUSER")) {
                            if (fieldObj.has("value")) {
                                String Concatenate = fieldObj.getString("value");
                                BODY = CSCalendarStringSplitConcatenate.fieldsSplitAndConcatenateUserMessage(Concatenate,mBundle);
                            }
                        }
                    }
                }
            }
            // The mail intent is sent even when nothing was resolved. In that case the chooser
            // opens with empty fields.
            sendMailIntent(EMAIL, BCC, CC, SUBJECT, BODY);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * This method is used to check runtime permission is granted or not for dangerous permission
     *
     * @param permissionName
     * @return boolean
     */
    private boolean isDangerousPermissionGranted(String permissionName) {

        // On API 23 and above (above LOLLIPOP_MR1), it asks the helper to request the permission
        // with request code 1, then reads the current grant state. On older releases it returns
        // true without checking. Any exception returns false.
        boolean isPermitted = true;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                CSCalendarUtilityManager.requestPermission(this, mainLayout, permissionName, 1,
                        permissionName + " permission is required");
                int CallPermission = ContextCompat.checkSelfPermission(this, permissionName);
                int GrantResult = PackageManager.PERMISSION_GRANTED;
                CallPermission = ContextCompat.checkSelfPermission(this, permissionName);
                GrantResult = PackageManager.PERMISSION_GRANTED;
                isPermitted = CallPermission == GrantResult;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (!isPermitted) {
                        return false;
                    }
                }
            }
            return isPermitted;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * This method used to start the message activity.
     *
     * @param context
     * @param phoneNumber
     */
    private void sendMessageIntent(Context context, String phoneNumber, String message) {
        // ACTION_SENDTO with an smsto: URI opens an SMS composer addressed to the number, so
        // "5550100" becomes "smsto:5550100". The text goes in the "sms_body" extra. If starting
        // the activity fails, for example because no app handles it, a toast is shown.
        try {
            String phoneUri = "smsto:" + phoneNumber;

            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setData(Uri.parse(phoneUri));
            smsIntent.putExtra("sms_body", message);
            context.startActivity(smsIntent);
        } catch (Exception e) {
            Toast.makeText(context, "Not Callable Device", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * This method used to start to the mailing activity.
     *
     * @param EMAIL
     * @param BCC
     * @param CC
     * @param SUBJECT
     * @param BODY
     */
    private void sendMailIntent(String[] EMAIL, String[] BCC, String[] CC, String SUBJECT, String BODY) {

        // Builds an ACTION_SEND mail intent and offers it through a chooser, then finishes this
        // activity once the chooser has started. If no app can take it, a toast is shown and the
        // screen stays open.
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        mailIntent.setData(Uri.parse("mailto:"));
        // setType clears the data set on the line above, so the intent carries only the text/plain
        // type when it is matched.
        mailIntent.setType("text/plain");
        mailIntent.putExtra(Intent.EXTRA_EMAIL, EMAIL);
        mailIntent.putExtra(Intent.EXTRA_CC, CC);
        mailIntent.putExtra(Intent.EXTRA_BCC, BCC);
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, SUBJECT);
        mailIntent.putExtra(Intent.EXTRA_TEXT, BODY);

        try {
            startActivity(Intent.createChooser(mailIntent, "Send mail..."));
            finish();
            Log.i("sending email...", "");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This method used to start the call action.
     *
     * @param context
     * @param phoneNumber
     */
    private void sendCallIntent(Context context, String phoneNumber) {
        // ACTION_CALL places the call immediately instead of opening the dialer, and needs
        // CALL_PHONE. Without that permission startActivity throws SecurityException, which is
        // logged. A number of "5550100" becomes "tel:5550100".
        try {
            String CALL_URI = "tel:" + phoneNumber;

            Intent callIntentStart = new Intent(Intent.ACTION_CALL);
            callIntentStart.setData(Uri.parse(CALL_URI));
            context.startActivity(callIntentStart);

        } catch (SecurityException securityException) {
            Log.e(TAG, Log.getStackTraceString(securityException));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}

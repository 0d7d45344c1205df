/*
 * Runs a sync screen that downloads map place data for the current application and stores the
 * locations locally, one row per place category. onCreate registers a local broadcast receiver and
 * then starts ConfigurationAsyncTask, which imports a pending map configuration file if there is
 * one and fills syncList from the database. For each place it adds a status row and broadcasts a
 * "FetchMapRecords" request. Replies arrive as "MapSyncNotification" broadcasts: "success" starts
 * a SyncProcessAsyncTask that reads the downloaded file and inserts locations, "nodata" marks the
 * place as synced, and any other status marks it failed with a retry icon. allProcessCount counts
 * the finished places; when it reaches syncList.size() the screen closes, or on a first sync it
 * shows the start button.
 */
package norlatro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravan.norlatro.R;

import norlatro.db.AppDAO;
import norlatro.db.LocationDAO;
import norlatro.db.PlaceCategoryDAO;
import norlatro.db.SyncDAO;
import norlatro.dto.AppDTO;
import norlatro.dto.LocationDTO;
import norlatro.dto.PlaceCategoryDTO;
import norlatro.dto.SyncDTO;
import norlatro.pref.PrefManager;
import norlatro.util.DateTimeUtils;
import norlatro.util.MapConfigParser;
import norlatro.util.UserFieldParser;
import norlatro.util.UtilityManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncActivity extends AppCompatActivity {
    private RelativeLayout configLayout;
    private RelativeLayout syncProcessLayout;
    private LinearLayout linearLayout;
    private PlaceCategoryDAO placeCategoryDAO;
    private BroadcastReceiver dataReceiver;
    private SyncDAO syncDAO;
    /**
     * True when the database had no stored locations for this application id when the screen
     * opened. It decides whether finishing every place closes the screen or shows the start
     * button.
     */
    private boolean isFirstTimeSync;

    private static final String TAG = "SyncActivity";
    private String allProcessStatus = null;
    /**
     * Number of places whose sync has ended in success, no data or failure. A retry lowers it
     * again, and back navigation and completion compare it with syncList.size().
     */
    private int allProcessCount = 0;
    /**
     * Filled on a background thread in ConfigurationAsyncTask.doInBackground and read afterwards
     * on the UI thread, by onPostExecute, the receiver and each SyncProcessAsyncTask.
     */
    private ArrayList<PlaceCategoryDTO> syncList = new ArrayList<>();
    protected Button getStartedButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_norlatro);
        try {
            this.configLayout = findViewById(R.id.sync_configuration_layout);
            this.syncProcessLayout = findViewById(R.id.sync_process_layout);
            this.syncDAO = new SyncDAO(SyncActivity.this);
            PrefManager prefManager = new PrefManager(SyncActivity.this);
            LocationDAO locationDAO = new LocationDAO(SyncActivity.this);
            // A non-numeric application id makes parseInt throw, and the catch below then skips
            // the rest of the setup, including the receiver and the configuration task.
            isFirstTimeSync = !locationDAO.isLocationsAvailable(Integer.parseInt(prefManager.getApplicationId()));
            this.getStartedButton = findViewById(R.id.start_button);
            // Stays hidden until every place has finished during a first sync.
            this.getStartedButton.setVisibility(View.GONE);
            int color = UtilityManager.fetchPrimaryColor(this, prefManager.getThemeStyle());
            UtilityManager.changeBackgroundColor(this.getStartedButton, color);
            // Picks white or black text so the label contrasts with the theme's primary color on
            // the button.
            if (UtilityManager.isColorDark(color)) {
                this.getStartedButton.setTextColor(Color.WHITE);
            } else {
                this.getStartedButton.setTextColor(Color.BLACK);
            }
            this.getStartedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            this.placeCategoryDAO = new PlaceCategoryDAO(this);
            // The receiver is registered before the configuration task runs, because the task's
            // onPostExecute sends the fetch requests whose replies the receiver handles.
            registerDataReceiver();
            new ConfigurationAsyncTask().execute();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Reads the file one byte at a time and decodes the bytes as UTF-8. Returns null for an
     * empty file or when reading fails.
     */
    private String getFileContent(File file) {
        String fileContent = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream fileContents = null;
            // The file is copied one byte per read() call while available() reports remaining
            // bytes; an empty file leaves fileContents null, so the method returns null.
            while (fileInputStream.available() > 0) {
                if (fileContents == null) {
                    fileContents = new ByteArrayOutputStream();
                }
                fileContents.write(fileInputStream.read());
            }
            if (null != fileContents) {
                fileContent = fileContents.toString("UTF-8");
            }
            fileInputStream.close();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return fileContent;
    }

    @Override
    public void onBackPressed() {
        // Leaving is allowed only after every place has reported. An empty syncList gives 0 == 0,
        // so back is allowed at once.
        if (allProcessCount == syncList.size()) {
            setResult(Activity.RESULT_OK);
            super.onBackPressed();
        } else {
            Toast.makeText(this, "Sync process is running", Toast.LENGTH_SHORT).show();
        }
    }

    private void registerDataReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MapSyncNotification");
        this.dataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A notification must carry all three extras, "placeName", "status" and
                // "fileName"; if any is missing it is ignored and nothing is counted.
                if (null != intent) {
                    if (intent.hasExtra("placeName")) {
                        if (intent.hasExtra("status")) {
                            if (intent.hasExtra("fileName")) {
                                try {
                                    String placeName = intent.getStringExtra("placeName");
                                    // The place is looked up by the name sent in the notification.
                                    // An unknown name returns early without changing
                                    // allProcessCount.
                                    PlaceCategoryDTO placeCategoryDTO = placeCategoryDAO.getSyncPlace(placeName);
                                    if (null == placeCategoryDTO) {
                                        return;
                                    }
                                    // Finds the row inflated in
                                    // ConfigurationAsyncTask.onPostExecute, which was tagged with
                                    // the same place category id.
                                    View tagView = linearLayout.findViewWithTag(placeCategoryDTO.getPlaceCategoryId());
                                    String status = intent.getStringExtra("status");
                                    // Status is matched case-insensitively; statuses other than
                                    // "success" and "nodata" show a toast and a failed row.
                                    switch (status.toLowerCase()) {
                                        case "success":
                                            String fileName = intent.getStringExtra("fileName");
                                            (new SyncProcessAsyncTask(tagView, placeCategoryDTO, fileName)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            break;
                                        // No new records: the place is marked as synced without
                                        // reading a file.
                                        case "nodata":
                                            TextView statusText = tagView.findViewById(R.id.sync_process_error_message);
                                            ProgressBar progressBar = tagView.findViewById(R.id.sync_progress_bar);
                                            SyncDTO syncDTO = placeCategoryDTO.getSyncDTO();
                                            // The previous cutoff is kept as it is, so the next
                                            // request asks for changes after the same time.
                                            syncDTO.setLastSyncTime(syncDTO.getLastSyncTime());
                                            syncDTO.setSyncCompletedTime((new Date()).getTime());
                                            syncDTO.setPlaceCategoryId(placeCategoryDTO.getId());
                                            syncDTO.setSyncStatus("success");
                                            syncDAO.updateSyncTime(syncDTO);
                                            syncDAO.updateSyncStatus(syncDTO);
                                            statusText.setText(String.format("Last synced on %s", DateTimeUtils.getString(syncDTO.getSyncCompletedTime(), "dd-MMM-yyyy hh:mm:ss a")));
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                statusText.setTextColor(getColor(R.color.sync_success_green));
                                            } else {
                                                statusText.setTextColor(getResources().getColor(R.color.sync_success_green));
                                            }
                                            progressBar.setVisibility(View.GONE);
                                            // The same completion check as in
                                            // SyncProcessAsyncTask.onPostExecute, because a
                                            // "nodata" place never starts a task.
                                            allProcessCount++;
                                            if (allProcessCount == syncList.size()) {
                                                if (!isFirstTimeSync)
                                                    finishActivity();
                                                else
                                                    getStartedButton.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        default:
                                            Toast.makeText(context, "Something went wrong : " + status, Toast.LENGTH_SHORT).show();
                                            // Counted and shown as a failed place, with the retry icon.
                                            new SyncProcessAsyncTask(tagView, placeCategoryDTO, intent.getStringExtra("fileName")).onPostExecute(new JSONObject().put("status", "FAILURE").put("message", status));
                                            break;
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, Log.getStackTraceString(e));
                                }
                            }
                        }
                    }
                }
            }
        };
        // LocalBroadcastManager delivers only within this app's process, and onDestroy must
        // unregister this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(dataReceiver, intentFilter);
    }

    /**
     * Every exit path uses this method, so the caller receives RESULT_OK whether the sync
     * succeeded or not.
     */
    private void finishActivity() {
        try {
            setResult(Activity.RESULT_OK);
            finish();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void unregisterDataReceiver() {
        if (dataReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dataReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the receiver would keep a reference to the destroyed activity and keep
        // reacting to notifications.
        unregisterDataReceiver();
    }

    /**
     * Builds {"fetchData":[{"tableName", "lastmodifiedon", "placeName", "fieldDetails":[sourceId,
     * "data.<place name>", "data.<modified-time field>"]}], "syncType":"AllRecords"} and
     * broadcasts it with action "FetchMapRecords". The receiver matches the reply to a place by
     * its "placeName" extra.
     */
    private void sendDataRequest(PlaceCategoryDTO placeCategoryDTO) {
        try {
            Intent intent = new Intent();
            JSONObject jsonObject = new JSONObject();
            JSONArray fetchDataArray = new JSONArray();
            JSONObject dataObject = new JSONObject();
            JSONArray fieldArray = new JSONArray();
            fieldArray.put(placeCategoryDTO.getSyncDTO().getSourceId());
            fieldArray.put("data." + placeCategoryDTO.getPlaceCategoryName());
            fieldArray.put("data." + placeCategoryDTO.getSyncDTO().getLastSyncTimeField());
            dataObject.put("tableName", placeCategoryDTO.getSyncDTO().getSourceTableName());
            // This is the cutoff saved by the last successful sync. It is 0 right after
            // onPostExecute resets a place that needs a full sync.
            dataObject.put("lastmodifiedon", placeCategoryDTO.getSyncDTO().getLastSyncTime());
            dataObject.put("placeName", placeCategoryDTO.getPlaceCategoryName());
            dataObject.put("fieldDetails", fieldArray);
            fetchDataArray.put(dataObject);
            jsonObject.put("fetchData", fetchDataArray);
            jsonObject.put("syncType", "AllRecords");
            intent.putExtra("syncInfo", jsonObject.toString());
            intent.setAction("FetchMapRecords");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Loads the place list off the UI thread, then builds the rows and sends the fetch requests
     * from onPostExecute on the UI thread.
     */
    private class ConfigurationAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Path is <files dir>/Dyna_UI/<application id>/map_configuration.json.
                File mapConfiguration = new
                        File(getFilesDir() + "/Dyna_UI/" +
                        Integer.valueOf(new PrefManager(SyncActivity.this).getApplicationId()) +
                        "/map_configuration.json");
                // Without a new configuration, the places already stored in the database for this
                // application are synced.
                if (!mapConfiguration.exists()) {
                    syncList.clear();
                    syncList.addAll(placeCategoryDAO.getSyncPlaces(Integer.valueOf(new PrefManager(SyncActivity.this).getApplicationId())));
                    return null;
                }
                String configStr = getFileContent(mapConfiguration);
                // Returns with syncList left as it was. On the first run it is empty, so
                // onPostExecute closes the screen.
                if (null == configStr || configStr.isEmpty())
                    return null;
                AppDTO appDTO = new MapConfigParser().parse(configStr);
                AppDAO appDAO = new AppDAO(SyncActivity.this);
                appDAO.insertApp(appDTO);
                // The file is deleted only after the parsed configuration is inserted, so it is
                // applied once. If parsing or the insert throws, the file stays and syncList is
                // not refilled.
                mapConfiguration.delete();
                syncList.clear();
                syncList.addAll(placeCategoryDAO.getSyncPlaces(Integer.valueOf(new PrefManager(SyncActivity.this).getApplicationId())));
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                configLayout.setVisibility(View.GONE);
                syncProcessLayout.setVisibility(View.VISIBLE);
                linearLayout = findViewById(R.id.sync_layout);
                LocationDAO locationDAO = new LocationDAO(SyncActivity.this);
                for (PlaceCategoryDTO placeCategoryDTO : syncList) {
                    // One row per place, with its display name, a "Syncing..." status and a
                    // progress bar.
                    @SuppressLint("InflateParams") View view = View.inflate(SyncActivity.this, R.layout.inflate_sync_item, null);
                    TextView placeName = view.findViewById(R.id.sync_process_name);
                    placeName.setText(placeCategoryDTO.getPlaceCategoryDisplayName());
                    // Receiver notifications find this row again through this tag.
                    view.setTag(placeCategoryDTO.getPlaceCategoryId());
                    placeName = view.findViewById(R.id.sync_process_error_message);
                    placeName.setText("Syncing...");
                    linearLayout.addView(view);
                    // A place marked for a full sync has its stored locations deleted and its
                    // cutoff reset to 0. The cleared flag is saved before the request goes out, so
                    // the reset happens once.
                    if (placeCategoryDTO.getSyncDTO().isSyncRequired()) {
                        locationDAO.deleteLocations(placeCategoryDTO.getId());
                        placeCategoryDTO.getSyncDTO().setSyncRequired(false);
                        placeCategoryDTO.getSyncDTO().setLastSyncTime(0L);
                        syncDAO.insertSync(placeCategoryDTO.getId(), placeCategoryDTO.getSyncDTO());
                    }
                    sendDataRequest(placeCategoryDTO);
                }
                // With nothing to sync, no notifications will arrive, so the screen closes here.
                if (syncList.isEmpty())
                    finishActivity();
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Created per "success" notification, and also by the receiver only to call onPostExecute with
     * a failure result. It turns the downloaded file for one place into stored locations and then
     * updates that place's row and the shared counters.
     */
    private class SyncProcessAsyncTask extends AsyncTask<Void, String, JSONObject> {

        private PlaceCategoryDTO placeCategoryDTO;
        private View view;
        private String fileName;
        /**
         * Starts at 0 and grows to the largest modified time among the records that are kept.
         */
        private long lastModifiedOn;

        SyncProcessAsyncTask(View view, PlaceCategoryDTO placeCategoryDTO, String fileName) {
            this.view = view;
            this.placeCategoryDTO = placeCategoryDTO;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            TextView textView = view.findViewById(R.id.sync_process_error_message);
            textView.setText("Syncing...");
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Path is <files dir>/Dyna_UI/<application id>/MapData/<fileName>.json, where
                // fileName comes from the notification.
                File mapData = new File(getFilesDir() + "/Dyna_UI/" +
                        Integer.valueOf(new PrefManager(SyncActivity.this).getApplicationId()) + "/MapData/" + fileName + ".json");

                if (mapData.exists()) {
                    String content = getFileContent(mapData);
                    JSONObject jsonData = new JSONObject(content);
                    JSONArray jsonArray = jsonData.getJSONArray("records");
                    LocationDAO locationDAO = new LocationDAO(SyncActivity.this);
                    ArrayList<LocationDTO> dataList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // Only records whose "type" equals the place's source table name are
                        // considered; the others are skipped.
                        if (obj.getString("type").equals(placeCategoryDTO.getSyncDTO().getSourceTableName())) {
                            LocationDTO locationDTO = new LocationDTO();
                            locationDTO.setPlaceCategoryId(placeCategoryDTO.getId());
                            locationDTO.setObjectId(placeCategoryDTO.getObjectId());
                            locationDTO.setSourceId(obj.getString(placeCategoryDTO.getSyncDTO().getSourceId()));
                            String title = placeCategoryDTO.getPlaceCategoryTitle();
                            locationDTO.setTitle(UserFieldParser.makeString(placeCategoryDTO.getObjectId(), title, obj));
                            // A record whose place field is missing or not a JSON object is
                            // skipped even though its title was already built, so it adds no
                            // location and does not move lastModifiedOn.
                            if (!obj.has(placeCategoryDTO.getPlaceCategoryName()) || !(obj.get(placeCategoryDTO.getPlaceCategoryName()) instanceof JSONObject)) {
                                continue;
                            }
                            JSONObject placeObject = obj.getJSONObject(placeCategoryDTO.getPlaceCategoryName());
                            // Records whose place object carries an "error" key are skipped the
                            // same way.
                            if (placeObject == null || placeObject.has("error"))
                                continue;
                            JSONObject location = placeObject.getJSONObject("location");
                            locationDTO.setLatitude(location.getDouble("lat"));
                            locationDTO.setLongitude(location.getDouble("lng"));
                            locationDTO.setAddress(placeObject.getString("address"));
                            locationDTO.setPlaceId(placeObject.getString("place_id"));
                            dataList.add(locationDTO);
                            // Read only for kept records. Example: kept records modified at 100,
                            // 250 and 180 leave lastModifiedOn at 250. A missing field throws and
                            // turns the whole task into a FAILURE result.
                            long modifiedOn = obj.getLong(placeCategoryDTO.getSyncDTO().getLastSyncTimeField());
                            if (modifiedOn > lastModifiedOn)
                                lastModifiedOn = modifiedOn;
                        }
                    }
                    // All kept locations for the place are inserted in one call, after the whole
                    // file has been read.
                    locationDAO.insertLocations(placeCategoryDTO.getId(), dataList);
                    jsonObject.put("status", "SUCCESS");
                } else {
                    // A missing file is treated as success, so lastModifiedOn stays 0 and the
                    // saved cutoff does not change.
                    jsonObject.put("status", "SUCCESS");
                    jsonObject.put("message", "No Records");
                }
            } catch (Exception e) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                Log.e(TAG, Log.getStackTraceString(e));
                // Any failure while reading, parsing or inserting becomes a FAILURE result. Its
                // message is shown in the row.
                try {
                    jsonObject.put("status", "FAILURE");
                    jsonObject.put("message", e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString());
                    jsonObject.put("details", Log.getStackTraceString(e));
                } catch (JSONException ex) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                TextView statusText = view.findViewById(R.id.sync_process_error_message);
                ProgressBar progressBar = view.findViewById(R.id.sync_progress_bar);
                progressBar.setVisibility(View.GONE);
                if (allProcessStatus == null) {
                    allProcessStatus = jsonObject.getString("status").toUpperCase();
                } else if (!allProcessStatus.toUpperCase().equals("SUCCESS")) {
                    allProcessStatus = jsonObject.getString("status").toUpperCase();
                }
                // Counted for success and failure alike, so a failed place does not block
                // completion. The retry icon takes the count back.
                allProcessCount++;
                if (jsonObject.getString("status").toUpperCase().equals("SUCCESS")) {
                    SyncDTO syncDTO = placeCategoryDTO.getSyncDTO();
                    // lastModifiedOn is the largest modified time among the records kept from the
                    // file, or 0 when the file was missing or kept nothing; the larger of it and the
                    // previous cutoff becomes the cutoff for the next request.
                    syncDTO.setLastSyncTime(Math.max(lastModifiedOn, syncDTO.getLastSyncTime()));
                    syncDTO.setSyncCompletedTime((new Date()).getTime());
                    syncDTO.setPlaceCategoryId(placeCategoryDTO.getId());
                    syncDTO.setSyncStatus("success");
                    syncDAO.updateSyncTime(syncDTO);
                    syncDAO.updateSyncStatus(syncDTO);
                    statusText.setText(String.format("Last synced on %s", DateTimeUtils.getString(syncDTO.getSyncCompletedTime(), "dd-MMM-yyyy hh:mm:ss a")));
                    if (Build.VERSION.SDK_INT >= 23) {
                        statusText.setTextColor(getColor(R.color.sync_success_green));
                    } else {
                        statusText.setTextColor(getResources().getColor(R.color.sync_success_green));
                    }
                } else {
                    // Shows the failure message in red and saves the place's status as "failed" so
                    // it can be retried.
                    statusText.setText(jsonObject.getString("message"));
                    if (Build.VERSION.SDK_INT >= 23) {
                        statusText.setTextColor(getColor(R.color.sync_error_red));
                    } else {
                        statusText.setTextColor(getResources().getColor(R.color.sync_error_red));
                    }
                    SyncDTO syncDTO = placeCategoryDTO.getSyncDTO();
                    syncDTO.setPlaceCategoryId(placeCategoryDTO.getId());
                    syncDTO.setSyncStatus("failed");
                    syncDAO.updateSyncStatus(syncDTO);
                    ImageView imageView = view.findViewById(R.id.sync_image);
                    imageView.setVisibility(View.VISIBLE);
                    // Retry: request the data for this place again
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getStartedButton.setVisibility(View.GONE);
                            // Undoes this place's earlier count so completion waits for its next
                            // notification. The start button is hidden again meanwhile.
                            allProcessCount--;
                            statusText.setText("Syncing...");
                            if (Build.VERSION.SDK_INT >= 23) {
                                statusText.setTextColor(getColor(R.color.sync_process_blue));
                            } else {
                                statusText.setTextColor(getResources().getColor(R.color.sync_process_blue));
                            }
                            sendDataRequest(placeCategoryDTO);
                            imageView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
                cancel(true);
                // Covers an empty list reaching this method; otherwise completion is decided by
                // the count check below.
                if (syncList.size() == 0)
                    finishActivity();
                // Reached once per finished place. Only the last one to finish closes the screen,
                // or on a first sync reveals the start button for the user.
                if (allProcessCount == syncList.size()) {
                    if (!isFirstTimeSync)
                        finishActivity();
                    else
                        getStartedButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }
}

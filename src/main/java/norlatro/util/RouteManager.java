/*
 * Starts and stops a tracking route, and loads map settings from a JSON asset into preferences.
 * startRoute marks the route active, registers activity-recognition updates that are delivered to
 * RequestActivityService, starts RequestLocationService and schedules a check that restarts that
 * service every 5 s until it runs. stopRoute clears the flag, stops the service and unregisters
 * the updates. The static sRouteActive flag is shared by all instances, and it is what ends a
 * pending check after stopRoute. readMapConfigJson and parseMapProperty feed four section parsers,
 * each in its own try, so a missing key in one section only skips the rest of that section.
 */
package norlatro.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import norlatro.pref.PrefManager;
import norlatro.service.RequestActivityService;
import norlatro.service.RequestLocationService;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteManager {
    /**
     * Class name used as the logcat tag for every log line in this class.
     */
    static final private String ACTIVITY_NAME = RouteManager.class.getName();

    public final static int MANUAL_ROUTE_MODE = 1;
    public final static int FULL_DAY_ROUTE_MODE = 2;
    public final static int HALF_DAY_ROUTE_MODE = 3;

    public static int CURRENT_ROUTE_MODE = MANUAL_ROUTE_MODE;

    private Context mContext;
    private PrefManager prefManager;

    // True between startRoute and stopRoute; pending service checks stop restarting once false.
    private static volatile boolean sRouteActive = false;


    /**
     * Created once per instance; registering and removing activity updates both go through it.
     */
    private ActivityRecognitionClient mActivityRecognitionClient;
    public RouteManager(Context context){
        this.mContext = context;
        prefManager = new PrefManager(mContext);
        mActivityRecognitionClient = new ActivityRecognitionClient(context);
    }

    public void startRoute() {
        try {
            // Set before the check is scheduled, so the first check 5 s later finds the route
            // active and may restart the service.
            sRouteActive = true;
            // Registration is asynchronous: its result is only logged by the task listeners, and a
            // failure does not keep the location service from starting.
            initializeActivityRecognizer();
            requestLocation();
            // Needs a thread with a Looper; an exception thrown while posting is caught and logged
            // inside the method and does not reach the catch below.
            checkAndRestartLocationService();

        }catch (Exception e){
            // writing log
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            // Failures are passed to UtilityManager.writeExceptionLog and printed to logcat; the
            // caller gets no return value or exception.
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Runs 5000 ms after being called. While the service is not running and the route has not been
     * stopped, it starts the service again and schedules another check, so it polls every 5 s until
     * isMyServiceRunning returns true. new Handler() binds to the calling thread's Looper, so the calling thread must
     * have one.
     */
    private void checkAndRestartLocationService() {
        try {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (UtilityManager.isMyServiceRunning(mContext)) {
                        UtilityManager.writeLog("\n\n Location service is running : "+UtilityManager.millisToDateTimeConversion());
                    } else if (sRouteActive) {
                        UtilityManager.writeLog("\n\n Location service is not running : "+UtilityManager.millisToDateTimeConversion());

                        requestLocation();
                        // Each round posts a new delayed Runnable rather than looping, so the
                        // stack does not grow; the anonymous Runnable keeps a reference to this
                        // RouteManager and its Context until it runs.
                        checkAndRestartLocationService();
                    }

                }
            }, 5000);
        }catch (Exception e){
            Log.e(ACTIVITY_NAME,Log.getStackTraceString(e));
        }
    }

    public void stopRoute() {
        try {
            // Cleared first, so a check already posted by checkAndRestartLocationService that runs
            // after stopService sees the route stopped and does not start the service again.
            sRouteActive = false;
            // The location service stops before activity updates are removed; removeActivity has
            // no try of its own, so an exception from it reaches the catch below after the service
            // has already stopped.
            removeLocation();
            removeActivity();

        }catch (Exception e){
            // writing log
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void initializeActivityRecognizer() {
        try {

            // Constants.ACTIVITY_REQUEST_INTERVAL is passed as the detection interval; each result
            // is delivered by starting RequestActivityService through the PendingIntent, not by a
            // callback in this class.
            Task<Void> task = mActivityRecognitionClient.requestActivityUpdates(
                    Constants.ACTIVITY_REQUEST_INTERVAL,
                    getActivityDetectionPendingIntent());


            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void result) {
                    UtilityManager.writeLog("\n\n ActivityRecognitionClient added success :"+ UtilityManager.millisToDateTimeConversion());

                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    UtilityManager.writeLog("\n\n ActivityRecognitionClient added failure :"+UtilityManager.millisToDateTimeConversion());
                }
            });
        }catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

    }

    /**
     * The same component and request code 0 give an equal PendingIntent on every call, which lets
     * removeActivity unregister the updates registered by initializeActivityRecognizer;
     * FLAG_UPDATE_CURRENT reuses an existing one instead of creating another.
     */
    private PendingIntent getActivityDetectionPendingIntent() {
        Intent intent = new Intent(mContext, RequestActivityService.class);
        return PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void removeActivity() {

        // Removal is asynchronous as well, and its outcome is only logged.
        Task<Void> task = mActivityRecognitionClient.removeActivityUpdates(getActivityDetectionPendingIntent());

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                UtilityManager.writeLog("\n\n ActivityRecognitionClient removed success :"+UtilityManager.millisToDateTimeConversion());

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                UtilityManager.writeLog("\n\n ActivityRecognitionClient removed failure :"+UtilityManager.millisToDateTimeConversion());

            }
        });
    }

    private void requestLocation() {

        try {
            Intent startIntent = new Intent(mContext, RequestLocationService.class);
            // Starting a service that is already running does not create a second instance;
            // Android delivers another start command to the existing one, so the check may call
            // this repeatedly.
            mContext.startService(startIntent);
        }catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void removeLocation() {
        try {
            Intent startIntent = new Intent(mContext, RequestLocationService.class);
            // One stopService call stops the service however many times it was started.
            mContext.stopService(startIntent);
        }catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Calls setMode once for each true flag, in the order Live_Tracking, Nearby, Search_list, so
     * when several are true the Search_list call comes last; a missing flag throws and skips the
     * flags after it.
     */
    private void parseModeAndSaveInPreference(JSONObject map_config_prop_obj) {

        try{
            JSONObject mode_obj = map_config_prop_obj.getJSONObject("Mode");

            boolean live_tracking_status = mode_obj.getBoolean("Live_Tracking");
            if(live_tracking_status){
                prefManager.setMode("Live_Tracking");
            }

            boolean nearby_status = mode_obj.getBoolean("Nearby");
            if(nearby_status){
                prefManager.setMode("Nearby");
            }

            boolean search_list_status = mode_obj.getBoolean("Search_list");
            if(search_list_status){
                prefManager.setMode("Search_list");
            }


        }catch (Exception e){
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void parseDisplayModeAndSaveInPreference(JSONObject map_config_prop_obj) {
        try{
            JSONObject live_tracking_config_obj = map_config_prop_obj.getJSONObject("Live_Tracking_Config");

            JSONObject tracking_settings_obj = live_tracking_config_obj.getJSONObject("Tracking_Settings");

            if(tracking_settings_obj.getBoolean("AlwaysOn")){
                prefManager.setTrackingSettings("AlwaysOn");
            }else{
                prefManager.setTrackingSettings("Manual");
            }
            // The AlwaysOn block is read whatever Tracking_Settings said, so its display and
            // route-creation settings are stored even when Manual was stored.
            JSONObject display_config_obj = live_tracking_config_obj.getJSONObject("AlwaysOn");
            JSONObject display_mode_obj = display_config_obj.getJSONObject("Display_Modes");

            boolean isEditable = display_mode_obj.getBoolean("editable");
            prefManager.setDisplayModeEditable(isEditable);

            JSONArray modes_info_obj = display_mode_obj.getJSONArray("Modes_info");
            // Every entry whose default is true calls setDisplayMode, so with two true entries the
            // later entry's call comes last; with none true no display mode is stored.
            for(int i = 0; i< modes_info_obj.length(); i++){
                JSONObject mode_info_obj = modes_info_obj.getJSONObject(i);
                String mode = mode_info_obj.getString("Mode");

                if(mode_info_obj.getBoolean("default")){
                    prefManager.setDisplayMode(mode);
                }
            }

            // Route creation mode
            int route_creation_mode = display_config_obj.getInt("Route_Creation_Mode");

            // The integer is stored as read; org.json getInt also accepts a numeric string and
            // truncates a fraction, so 2.7 becomes 2.
            prefManager.setRouteCreationCategory(route_creation_mode);

            // Reached only if every earlier key in this section was present, so a missing
            // Modes_info or Route_Creation_Mode also leaves the bookmark settings unstored.
            parseBookmarkAndSaveInPreference(live_tracking_config_obj);

        }catch (Exception e){
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void parseBookmarkAndSaveInPreference(JSONObject live_tracking_config_obj) {
        try{
            JSONObject bookmark_config_obj = live_tracking_config_obj.getJSONObject("Bookmark_Configuration");
            prefManager.setBookmarkConfigurationEditable(bookmark_config_obj.getBoolean("editable"));

            prefManager.setLocationBookmarkRequired(bookmark_config_obj.getBoolean("isLocation_Bookmark_Required"));
            prefManager.setPhotoBookmarkRequired(bookmark_config_obj.getBoolean("isPhoto_Bookmark_Required"));
            // additional_Bookmark_Required is the key stored as the report-bookmark requirement.
            prefManager.setReportBookmarkRequired(bookmark_config_obj.getBoolean("additional_Bookmark_Required"));

            JSONArray report_bookmark_category_array = bookmark_config_obj.getJSONArray("ReportBookmarkCategories") ;

            // The array is wrapped before it is stored, so the stored text reads
            // {"ReportBookmarkCategories":[...]} and readers must unwrap it by that key.
            JSONObject jsonObjectCategories=new JSONObject();
            jsonObjectCategories.put("ReportBookmarkCategories",report_bookmark_category_array);

            prefManager.setCategory(jsonObjectCategories.toString());

        }catch (Exception e){
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void parseNearByConfigDataAndSaveInPreference(JSONObject map_config_prop_obj) {
        try{
            JSONObject nearby_config_obj = map_config_prop_obj.getJSONObject("Nearby_Config");
            JSONArray objects_array = nearby_config_obj.getJSONArray("Objects");

            // Wrapped the same way, under the key nearByObjects.
            JSONObject jsonObjectNearBy=new JSONObject();
            jsonObjectNearBy.put("nearByObjects",objects_array);

            // Values are stored one at a time, so if search_radius_in_kms is missing the objects
            // are already stored but the editable flag is not.
            prefManager.setNearByObjects(jsonObjectNearBy.toString());
            prefManager.setSearchRadiusInKilometers(nearby_config_obj.getInt("search_radius_in_kms"));
            prefManager.setNearByObjectsEditable(nearby_config_obj.getBoolean("editable"));

        }catch (Exception e){
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

    }

    private void parseSearchListDataAndSaveInPreference(JSONObject map_config_prop_obj) {
        try{
            // Reads the Search_List block (capital L), which is a different key from the
            // Search_list flag under Mode.
            JSONObject nearby_config_obj = map_config_prop_obj.getJSONObject("Search_List");
            JSONArray objects_array = nearby_config_obj.getJSONArray("Objects");

            JSONObject json_searchList_object=new JSONObject();
            // Wrapped under searchListObjects before storing.
            json_searchList_object.put("searchListObjects",objects_array);

            prefManager.setSearchListObjects(json_searchList_object.toString());
            prefManager.setSearchListObjectsEditable(nearby_config_obj.getBoolean("editable"));

        }catch (Exception e){
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    public void readMapConfigJson(String mapJsonName) {

        try {

            // Read Json
            String jsonStr = loadJSONFromAsset(mapJsonName);
            // A malformed string makes the constructor throw; that is caught below, and no
            // preference is written.
            JSONObject jsonObj = new JSONObject(jsonStr);
            parseMapProperty(jsonObj);
        }catch (Exception e){
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

    }

    /**
     * Public, so JSON that has already been parsed can be applied directly. Only a missing
     * Map_config_Properties aborts all four sections; each helper catches its own errors, so the
     * next section still runs.
     */
    public void parseMapProperty(JSONObject jsonData) {
        try {

            JSONObject map_config_prop_obj = jsonData.getJSONObject("Map_config_Properties");

            // Mode
            parseModeAndSaveInPreference(map_config_prop_obj);

            // Display_Mode and also Bookmark configuration
            parseDisplayModeAndSaveInPreference(map_config_prop_obj);

            // nearby
           parseNearByConfigDataAndSaveInPreference(map_config_prop_obj);

            // search list
            parseSearchListDataAndSaveInPreference(map_config_prop_obj);

        }catch (Exception e){
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }


    public String loadJSONFromAsset(String mapJsonName) {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open(mapJsonName);
            // available() sizes the buffer and a single read fills it, and the whole asset is then
            // decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
            // Any failure, such as an asset name that does not exist, returns null instead of
            // throwing.
            return null;
        }
        return json;
    }
}

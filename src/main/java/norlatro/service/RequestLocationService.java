/*
 * Runs as a started Android service that turns GPS fixes into a stored journey. Each accurate fix
 * is classed by speed, by the time elapsed since the last recorded fix and by the activity type
 * kept in preferences, and becomes either a start (moving) event or a stop event. On the
 * listener's thread it first opens an AlwaysOn route, or rolls the route over when its end time
 * has passed. It then hands the fix to an AsyncTask, which adds the elapsed time to the moving or
 * stop total, writes event, measure, activity and stop-event rows through RouteDBHelper, and
 * updates the route totals. PrefManager holds the state shared between fixes: the current route,
 * the last recorded time, the event IDs, the stop status and the running totals. Battery and
 * location-mode receivers keep fields that are copied into event rows and into the speed
 * broadcast.
 */
package norlatro.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import norlatro.db.RouteDBHelper;
import norlatro.dto.ActivityRecognizationDTO;
import norlatro.dto.EventDTO;
import norlatro.dto.MeasureDTO;
import norlatro.dto.RouteDTO;
import norlatro.dto.StopEventDTO;
import norlatro.pref.PrefManager;
import norlatro.util.Constants;
import norlatro.util.NorlaTroActions;
import norlatro.util.RouteManager;
import norlatro.util.UtilityManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The location listener and both receivers run on the main thread, because they are registered
 * from onCreate without a handler or looper. Record writing runs in AsyncTask background work. The
 * fields used by both sides are mEventDateTime and isBroadcastRequired.
 */
public class RequestLocationService extends Service {
    public static final String INTENT_EXTRA_RECEIVER_ACTION = "examplecorp.updateui";
    public static final String INTENT_EXTRA_RECEIVER        = "examplecorp.sync";

    private PrefManager      mPrefManager;
    private LocationListener mLocationListener;
    private LocationManager  mLocationManager;
    private RouteDBHelper    mDatabaseManager;
    /**
     * Time of the fix being recorded. It is set at the start of each background task and read by
     * the record-writing methods, so the event, the stop-event rows and the time totals written
     * for one fix all carry the same timestamp.
     */
    private long             mEventDateTime;
    private RouteManager     routeManager;
    /**
     * Latest battery extras from the battery receiver. They are 0 until the first broadcast
     * arrives and -1 when an extra is absent. Level and status go into event rows, and all three
     * go into the speed broadcast.
     */
    private int              batteryLevel        = 0;
    private int              batteryStatus       = 0;
    private int              pluggedType         = 0;
    /**
     * Readable location-mode label, refreshed by getGpsMode at creation and on each provider
     * change. It keeps its previous value when the mode that is read matches none of the mapped
     * cases.
     */
    private String           gpsMode             = "";
    /**
     * Set by setStartTime and setStopTime when they record something, then read and cleared in
     * onPostExecute, so a map broadcast follows only a task that wrote records.
     */
    private boolean          isBroadcastRequired = false;
    private static final     String TAG          = RequestLocationService.class.getName();

    /**
     * Returning null means binding yields no interface, so the service is used by starting it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The GPS mode is read before the receivers are registered, so a label exists from the
        // start. The location listener is set up last, after the preference, database and route
        // helpers that its callback uses have been created.
        getGpsMode();
        registerGpsStateReceiver();
        registerBatteryReceiver();
        mPrefManager = new PrefManager(this);
        mDatabaseManager = RouteDBHelper.getInstance(this);
        routeManager     = new RouteManager(this);
        setLocationListener();
    }

    /**
     * Method for getting location from device
     */
    private void setLocationListener() {
        try {
             // Callback for each GPS fix. In AlwaysOn mode the speed broadcast goes out for every
             // fix. Recording happens only for fixes whose accuracy radius is within
             // Constants.LOCATION_ACCURACY, so a fix reported as 50 m accurate is dropped when
             // that limit is smaller.
             mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if(mPrefManager.getTrackingSettings().equals("AlwaysOn")) {
                        sendBroadcastLocationSpeedToUI(location);
                    }
                    if (location != null && location.getAccuracy() <= Constants.LOCATION_ACCURACY) {
                        initiateProcessBasedOnSpeedAndTime(location);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }
                @Override
                public void onProviderDisabled(String provider) {

                }
            };
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // When neither fine nor coarse location permission is granted, no updates are
            // requested and the service records nothing. The listener and the manager are still
            // assigned, and onDestroy repeats the same check before removing updates.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED 
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Updates come only from the GPS provider, at Constants.LOCATION_REQUEST_INTERVAL with
            // a minimum distance of 0. This means a stationary device still receives fixes, which
            // the zero-speed stop branch depends on.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Constants.LOCATION_REQUEST_INTERVAL, 0.0F, mLocationListener);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for initiate the stop and start records based on speed information
     *
     * @param location
     */
    private void initiateProcessBasedOnSpeedAndTime(Location location) {
        try {
            double speed = location.getSpeed();
            // The time difference and every record written for this fix are based on this value
            // rather than on the fix's own timestamp. It is handed to this fix's task, so a later
            // fix can't change it while the task still runs.
            long eventDateTime = UtilityManager.getCurrentTimes();
            UtilityManager.writeLog("\n\nLocation speed :" + (int) speed + " Time difference : " + getTimeDifferenceBetweenLocations(eventDateTime) + " " + UtilityManager.millisToDateTimeConversion());
            // Speed is in metres per second, as Location reports it. Slow movement (above 0 up to
            // 10) is recorded once more than 2000 ms have passed since the stored last time: a
            // last time of 10,000 and a now of 12,500 gives 2,500, which passes. Closer fixes are
            // ignored, and only recorded events move the last time forward, so the gap keeps
            // growing until a fix passes.
            if (speed > 0 && speed <= 10 && getTimeDifferenceBetweenLocations(eventDateTime) > 2000l) {
                UtilityManager.writeLog("\n\nLocation speed 0 to 10: " + UtilityManager.millisToDateTimeConversion());
                // Route creation runs here, on the listener's thread, before the task is queued. A
                // route opened or rolled over by this fix therefore already has its ID in
                // preferences when the task checks it.
                routeCreationProcessBasedOnRouteMode();
                insertStartAndStopEventsAsyncTask(location, "start_event", eventDateTime);
            } else if (speed > 10 && getTimeDifferenceBetweenLocations(eventDateTime) > 5000l) {
                UtilityManager.writeLog("\n\nLocation speed 11 & above: " + UtilityManager.millisToDateTimeConversion());
                routeCreationProcessBasedOnRouteMode();
                insertStartAndStopEventsAsyncTask(location, "start_event", eventDateTime);
            } else if (speed == 0 && "still".equals(mPrefManager.getActivityType())) {
                UtilityManager.writeLog("\n\nLocation speed 0 & Activity Still: " + UtilityManager.millisToDateTimeConversion());
                routeCreationProcessBasedOnRouteMode();
                insertStartAndStopEventsAsyncTask(location, "stop_event", eventDateTime);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\ninitiateProcessBasedOnSpeedAndTime Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for insert stop and start events
     *
     * @param location
     * @param eventType
     */
    private void insertStartAndStopEventsAsyncTask(final Location location, final String eventType, final long eventDateTime) {
        try {
            // AsyncTask.execute runs tasks one after another on a single background thread. Fixes
            // are therefore recorded in the order they arrived, and each task's preference reads
            // see the writes of the task before it.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    // Copied into the shared field so that the helpers below, which take no time
                    // argument, all use this fix's time.
                    mEventDateTime = eventDateTime;
                    // With no current route (-1) the fix is dropped: no event is written and the
                    // stored last time does not move.
                    if (mPrefManager.getCurrentRouteID() != -1) {
                        switch (eventType) {
                            case "start_event":
                                setStartTime(location);
                                break;
                            case "stop_event":
                                setStopTime(location);
                                break;
                        }

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // onPostExecute runs on the main thread after doInBackground, so it sees the
                    // flag set by setStartTime or setStopTime. The map broadcast is also skipped
                    // when tracking is disabled in preferences.
                    if (isBroadcastRequired && mPrefManager.isTrackingEnable()) {
                        sendUIBroadcast(location);
                    }
                    // Cleared every time, so a task that wrote nothing can't send a broadcast left
                    // over from an earlier task.
                    isBroadcastRequired = false;
                }
            }.execute();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for route creation based on the mode
     */
    private void routeCreationProcessBasedOnRouteMode() {
        try {
            routeCreation();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\n routeCreationProcessBasedOnRouteMode Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
    /**
     * Decides on the listener thread whether a route must be opened or rolled over. For any
     * tracking setting other than AlwaysOn, neither branch runs.
     */
    private void routeCreation(){
        try{
            String dateAsString = UtilityManager.routeIdentificationDateTimeFormat().format(mEventDateTime);
            Date date           = UtilityManager.routeIdentificationDateTimeFormat().parse(dateAsString);
            Calendar calendar   = Calendar.getInstance();
            calendar.setTime(date);
            // With no current route, a new route is opened whose span starts now and lasts
            // getRouteCreationCategory hours. With a category of 12, stopTime is now plus
            // 43,200,000 ms, and the name is the formatted start, then " To ", then the formatted
            // end.
            if(mPrefManager.getCurrentRouteID()==-1 && mPrefManager.getTrackingSettings().equals("AlwaysOn")){
                String routeName = UtilityManager.routeIdentificationDateTimeFormat().format(Calendar.getInstance().getTimeInMillis()) + " To " + UtilityManager.routeIdentificationDateTimeFormat().format(Calendar.getInstance().getTimeInMillis() + (mPrefManager.getRouteCreationCategory() * 60 * 60 * 1000));
                long startTime   = UtilityManager.getCurrentTimes();
                long stopTime    = startTime + (mPrefManager.getRouteCreationCategory() * 60 * 60 * 1000);
                // The end time is saved before the route is inserted, so the rollover branch below
                // can compare later fixes against it.
                mPrefManager.setTimeToStopTheRoute(stopTime);
                routeCreation(routeName,startTime,stopTime);
            }
            else if(mPrefManager.getCurrentRouteID()!=-1 && mPrefManager.getTrackingSettings().equals("AlwaysOn")){
               long currentMillis = UtilityManager.getCurrentTimes();
               // The rollover happens on the first fix at or after the saved end time; until then
               // the open route continues.
               if(currentMillis >= mPrefManager.getTimeToStopTheRoute()){
                   routeManager.stopRoute();
                   Intent intent = new Intent();
                   intent.setAction(NorlaTroActions.getClearMapActionName(this));
                   // The current ID is set to -1 after stopRoute, so preferences already show no
                   // current route when the clear-map broadcast goes out and when startRoute is
                   // called.
                   mPrefManager.setCurrentRouteID(-1);
                   sendBroadcast(intent);
                   routeManager.startRoute();
               }
            }
        }catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\nhalfDayRouteCreation Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
    private void routeCreation(String routeName,long startTime,long stopTime) {  //Method for creating route based on Route Mode
        try {
            // The route is created only when no route with this name exists, so a second call that
            // produces the same formatted name adds no duplicate. In that case the current route
            // ID is left unchanged.
            if (mDatabaseManager.getRouteIdByRouteName(routeName).size() == 0) {
                ArrayList<Long> routeList = mDatabaseManager.getAllRouteIds();

                if (routeList.size() > 0) {
                    // Before the new route is inserted, every stored route whose event count is 0
                    // is removed, so routes that never received an event do not remain.
                    for (int index = 0; index < routeList.size(); index++) {
                        long routeID = routeList.get(index);
                        if (mDatabaseManager.getEventCount(routeID) == 0) {
                            mDatabaseManager.removeRoute(routeID);
                        }
                    }
                }
                RouteDTO routeDTO = makeRouteDTO();
                routeDTO.setRouteName(routeName);
                routeDTO.setStartDateTime(String.valueOf(startTime));
                routeDTO.setStopDateTime(String.valueOf(stopTime));
                long routeID = mDatabaseManager.insertRouteRecord(routeDTO);
                UtilityManager.writeLog("\n\nRoute Created - Route ID : " + routeID + " Route Name : " + routeName + " " + UtilityManager.millisToDateTimeConversion());
                // The returned row ID becomes the current route, which doInBackground and every
                // record-writing method read.
                mPrefManager.setCurrentRouteID(routeID);
                UtilityManager.deAllocatePreferenceValues(this);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\nrouteCreation Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /*
     * Method for preparing a route DTO by assigning initial default values.
     */
    private RouteDTO makeRouteDTO() {
        // Only the display and total fields are set here; the caller fills in the name and the
        // start and stop times.
        RouteDTO routeDTO = new RouteDTO();
        try {
            routeDTO.setRoutePathColor("#a8838383");
            routeDTO.setNormalBookmarkCount(0);
            routeDTO.setPhotoBookmarkCount(0);
            routeDTO.setTotalDistanceTravelled(0L);
            routeDTO.setAverageSpeed(0.0f);
            routeDTO.setTotalMovingTime(0L);
            routeDTO.setTotalStopTime(0L);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return routeDTO;
    }

    /*
     * Method for getting battery details from device.
     */
    private void registerBatteryReceiver() {
        try {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
            // battery state as soon as it is registered, and again on each change.
            IntentFilter intentfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context paramContext, Intent intent) {
                    try {
                        String action = intent.getAction();
                        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                            // getIntExtra falls back to -1 when an extra is missing, so -1 here
                            // means unknown, not an empty battery.
                            batteryLevel   = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                            batteryStatus  = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                            pluggedType    = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                        }
                    } catch (Exception e) {
                        UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                }
            };
            // Registered without a handler, so onReceive runs on the main thread. It writes the
            // fields that the background task later reads into event rows.
            registerReceiver(batteryReceiver, intentfilter);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for checking the gps state
     */
    private void registerGpsStateReceiver() {
        try {
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any provider switch re-reads the location mode, so later events and speed
                    // broadcasts carry the new label.
                    if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
                        getGpsMode();
                    }
                }
            };
            IntentFilter broadcastIntentFilter = new IntentFilter("android.location.PROVIDERS_CHANGED");
            registerReceiver(broadcastReceiver, broadcastIntentFilter);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for getting time difference between two location
     *
     * @return
     */
    private long getTimeDifferenceBetweenLocations(long eventDateTime) {
        long timeDifference = 0;
        try {
            // Elapsed time since the time that preferences hold for the last recorded fix. While
            // that stored time is 0, which the time-info methods treat as unset, the result is the
            // whole current epoch time. The first fix therefore easily clears the 2000 ms and 5000
            // ms gates and the stop interval.
            timeDifference = eventDateTime - mPrefManager.getLastTime();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return timeDifference;
    }

    /**
     * Method for getting gps mode from device
     */
    private void getGpsMode() {
        try {
            // API 19 and later expose a single LOCATION_MODE value, which getGPSModeState maps to
            // a label. Older versions expose only the allowed-provider list. That list is stored
            // as it is, for example gps,network, or as "No Accuracy" when it is empty or null.
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    int locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
                    getGPSModeState(locationMode);
                } catch (Settings.SettingNotFoundException e) {
                    UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                    e.printStackTrace();
                }
            } else {
                String locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (!TextUtils.isEmpty(locationProviders)) {
                    gpsMode = locationProviders;
                } else {
                    gpsMode = "No Accuracy";
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for checking gps mode
     *
     * @param locationMode
     */
    private void getGPSModeState(int locationMode) {
        try {
            // A mode value that matches none of the four cases leaves gpsMode at its previous
            // value, and the log still reports that value.
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                gpsMode = "OFF";
            } else if (locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
                gpsMode = "SENSORS ONLY";
            } else if (locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
                gpsMode = "POWER SAVING";
            } else if (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                gpsMode = "HIGH ACCURACY";
            }
            UtilityManager.writeLog("\n\n Gps Mode :" + gpsMode + " " + UtilityManager.millisToDateTimeConversion());
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Process of triggering stop event records
     *
     * @param location
     */
    private void setStopTime(Location location) {
        try {
            // Stop status 0 means the last recorded event was a start. The first stop fix closes
            // that moving stretch by adding its time to the moving total. It then writes a normal
            // event plus a stop-event row opened at this time, and sets status 1 so that later
            // stop fixes take the second branch.
            if (mPrefManager.getStopEventStatus() == 0) {
                UtilityManager.writeLog("\n\nNot moving first time : " + mPrefManager.getActivityType() + " Time : " + UtilityManager.millisToDateTimeConversion());
                setMovingTimeInfo();
                insertRecord(location);
                insertStopEventRecord(location);
                mPrefManager.setStopEventStatus(1);
                isBroadcastRequired = true;
            } else if (mPrefManager.getStopEventStatus() == 1 && getTimeDifferenceBetweenLocations(mEventDateTime) >= Constants.TEN_MINUTES_INTERVAL) {
                UtilityManager.writeLog("\n\nMore than 10 mins not moving : " + mPrefManager.getActivityType() + " Time : " + UtilityManager.millisToDateTimeConversion());
                setStopTimeInfo();
                // Only a recorded stop-event ID is closed. If the earlier insert did not store an
                // ID, it is -1 and the close is skipped.
                if (mPrefManager.getStopEventID() != -1) {
                    updateStopEventRecord();
                }
                insertRecord(location);
                insertStopEventRecord(location);
                isBroadcastRequired = true;
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\nsetStopTime Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Process of triggering start event records
     *
     * @param location
     */
    private void setStartTime(Location location) {
        try {
            // With a stop event still open, the time since the last record was spent stopped, so
            // it goes to the stop total; otherwise it goes to the moving total. For example, a
            // last time of 100,000 and a fix at 700,000 adds 600,000 ms to whichever total
            // applies.
            if (mPrefManager.getStopEventID() != -1) {
                setStopTimeInfo();
            } else {
                setMovingTimeInfo();
            }
            insertRecord(location);
            // Resetting the status to 0 makes the next stop fix take the first branch of
            // setStopTime again.
            mPrefManager.setStopEventStatus(0);
            // The stop event is closed with the same event time, so its to-time equals the
            // timestamp of the start event just written. Closing it also sets the stored
            // stop-event ID to -1.
            if (mPrefManager.getStopEventID() != -1) {
                updateStopEventRecord();
            }
            isBroadcastRequired = true;
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\n setStartTime Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for updating the moving time
     */
    private void setMovingTimeInfo() {
        try {
            // A stored last time of 0 is treated as meaning there is no earlier record: nothing is
            // added, and the call only sets the last time. Otherwise the gap is added. For
            // example, a total of 60,000 with a last time of 1,000,000 and an event at 1,003,000
            // becomes 63,000. That value is kept in milliseconds in preferences and passed through
            // convertMillisToSeconds for the route row.
            if (mPrefManager.getLastTime() != 0) {
                long movingTime = mPrefManager.getMovingTime() + mEventDateTime - mPrefManager.getLastTime();
                mPrefManager.setMovingTime(movingTime);
                UtilityManager.writeLogForMoveStopTime("\n\nTotal moving time : " + movingTime + "  Current time : " + UtilityManager.millisToDateTimeConversion());
                RouteDTO routeDTO = new RouteDTO();
                routeDTO.setRouteID(mPrefManager.getCurrentRouteID());
                routeDTO.setTotalMovingTime(UtilityManager.convertMillisToSeconds(movingTime));
                mDatabaseManager.updateRouteTotalMovingTime(routeDTO);
                updateRouteAverageSpeed();
            }
            // The last time always moves to this event. The speed gates and the ten-minute stop
            // check measure from it.
            mPrefManager.setLastTime(mEventDateTime);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\nsetMovingTimeInfo Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for updating the stop time
     */
    private void setStopTimeInfo() {
        try {
            // The same accumulation as setMovingTimeInfo, but into the stop total and without an
            // average-speed update.
            if (mPrefManager.getLastTime() != 0) {
                long stopTime = mPrefManager.getStopTime() + mEventDateTime - mPrefManager.getLastTime();
                mPrefManager.setStopTime(stopTime);
                UtilityManager.writeLogForMoveStopTime("\n\nTotal stop time : " + stopTime + "  Current time : " + UtilityManager.millisToDateTimeConversion());
                RouteDTO routeDTO = new RouteDTO();
                routeDTO.setRouteID(mPrefManager.getCurrentRouteID());
                routeDTO.setTotalStopTime(UtilityManager.convertMillisToSeconds(stopTime));
                mDatabaseManager.updateRouteTotalStopTime(routeDTO);
            }
            mPrefManager.setLastTime(mEventDateTime);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\nsetStopTimeInfo Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for updating the average speed for route
     */
    private void updateRouteAverageSpeed() {
        try {
            // Distance in metres from preferences, divided by the whole seconds of moving time
            // that toSeconds truncates: 1291.2 m over 63,000 ms gives 1291.2 / 63, about 20.5.
            // This runs from setMovingTimeInfo, before insertRecord, so the distance does not yet
            // include the leg to the current fix.
            float averageSpeed       = mPrefManager.getTotalDistanceTravelled() / TimeUnit.MILLISECONDS.toSeconds(mPrefManager.getMovingTime());
            RouteDTO routeDTO        = new RouteDTO();
            routeDTO.setRouteID(mPrefManager.getCurrentRouteID());
            routeDTO.setAverageSpeed(averageSpeed);
            mDatabaseManager.updateRouteAverageSpeed(routeDTO);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\nupdateRouteAverageSpeed Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for inserting record to events
     */
    private void insertRecord(Location location) {
        try {
            // The order matters. insertEventRecord moves the current and previous event IDs in
            // preferences, and the measure and activity rows read those IDs, so both attach to the
            // event just written.
            insertEventRecord(location); //Inserting event record
            insertEventMeasureRecord();
            insertActivityRecognizerRecord();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for insert event record
     *
     * @param location
     */
    private void insertEventRecord(Location location) {
        try {
            long   routeID   = mPrefManager.getCurrentRouteID();
            float  bearing    = location.getBearing();
            double accuracy   = location.getAccuracy();
            double latitude   = location.getLatitude();
            double longitude  = location.getLongitude();
            String provider   = location.getProvider();
            double altitude   = location.getAltitude();
            float  speed      = location.getSpeed();
            // Geocoding runs here on the background thread and may make a network request before
            // the event is stored.
            String fullAddress= getAddressFromLocation(location);
            // The timestamp is stored as mEventDateTime in a decimal string, which getTimeTaken
            // later parses back.
            EventDTO eventDTO = new EventDTO(routeID, String.valueOf(mEventDateTime), bearing, accuracy, latitude, longitude, provider, altitude, speed,fullAddress, batteryLevel, batteryStatus, gpsMode);
            long eventID      = mDatabaseManager.insertEventRecord(eventDTO);
            UtilityManager.writeLog("\n\nEvent ID : " + eventID + " " + UtilityManager.millisToDateTimeConversion());
            // When the insert returns -1, the stored IDs are left alone. Otherwise the old current
            // ID becomes the previous one, so the pair names the two most recently stored events.
            if (eventID != -1) {
                long previousID = mPrefManager.getEventID();
                mPrefManager.setEventID(eventID);
                mPrefManager.setPreviousEventID(previousID);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\ninsertEventRecord Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method to Get Address from Lat & Long
     * @return
     */
    private String getAddressFromLocation(Location location){
        String finalAddress = "None";
        try {
            // Without a network connection the address stays "None". Any exception, including one
            // from an empty result list, also returns "None", because the assignment never
            // completes.
            if (UtilityManager.hasNetworkConnectivity(this)) {  //check Network is available or not
                Geocoder           geocoder = new Geocoder(this, Locale.ENGLISH);
                List<Address>      address  = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // The first three address lines are joined with commas and end with a period.
                // Address.getAddressLine returns null for a line that is not present, and string
                // concatenation writes that as the text null.
                finalAddress = address.get(0).getAddressLine(0) + "," + address.get(0).getAddressLine(1) + "," + address.get(0).getAddressLine(2)+".";
                UtilityManager.writeLog("\n\n Address result : " + finalAddress + " Latitude : " + location.getLatitude() + " Longitude : " + location.getLongitude());
            }
        }catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\n Address fetch exception : " + e + " " + UtilityManager.millisToDateTimeConversion() + " Latitude : " + location.getLatitude() + " Longitude : " + location.getLongitude());
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return finalAddress;
    }

    /**
     * Method for inserting the event related measured values
     */
    private void insertEventMeasureRecord() {
        SQLiteDatabase writableDatabase = mDatabaseManager.getWritableDatabase();
        try {
            long routeID      = mPrefManager.getCurrentRouteID();
            long eventID      = mPrefManager.getEventID();
            long previousID   = mPrefManager.getPreviousEventID();
            long timeTaken    = 0l;
            float distance    = 0;

            // Distance and time are measured only when both a current and a previous event ID are
            // set. When either is -1, the measure row is still written, with a distance of 0 and a
            // time of 0.
            if (eventID != -1 && previousID != -1) {
                EventDTO eventDTO         = mDatabaseManager.getEventRecordWithID(eventID);
                EventDTO previousEventDTO = mDatabaseManager.getEventRecordWithID(previousID);
                distance                   = getTravelledDistance(eventDTO, previousEventDTO);
                timeTaken                  = getTimeTaken(eventDTO, previousEventDTO);
                // The running total keeps its fractions; only the route's copy is cast to whole
                // metres, so 1234.5 plus 56.7 is kept as 1291.2 and stored as 1291.
                float totalDistance      = mPrefManager.getTotalDistanceTravelled() + distance;
                mPrefManager.setTotalDistanceTravelled(totalDistance);
                RouteDTO routeDTO = new RouteDTO();
                routeDTO.setRouteID(routeID);
                // The time-info methods set the last time to this event before insertRecord runs,
                // so the route's stop date time becomes this event's time.
                routeDTO.setStopDateTime(String.valueOf(mPrefManager.getLastTime()));
                routeDTO.setTotalDistanceTravelled((long) totalDistance);
                mDatabaseManager.updateRouteDistanceTravelled(routeDTO);
            }
            // The measure row stores the time taken as a string of milliseconds; events at
            // 1,003,000 and 1,000,000 give "3000".
            MeasureDTO measureDTO = new MeasureDTO(eventID, previousID, distance, String.valueOf(timeTaken));
            long measureID        = mDatabaseManager.insertMeasureRecord(writableDatabase, measureDTO);
            UtilityManager.writeLog("\n\nMeasure ID : " + measureID + " " + UtilityManager.millisToDateTimeConversion());
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\ninsertEventMeasureRecord Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for getting the distance travelled
     *
     * @param currentEventDTO
     * @param previousEventDTO
     * @return
     */
    private float getTravelledDistance(EventDTO currentEventDTO, EventDTO previousEventDTO) {
        // Rebuilds Location objects from the stored coordinates so that distanceTo can give the
        // metres between them. Any exception yields 0.
        float distance = 0;
        try {
            Location currentLocation = new Location("currentLocation");
            currentLocation.setLatitude(currentEventDTO.getLatitude());
            currentLocation.setLongitude(currentEventDTO.getLongitude());

            Location previousLocation = new Location("previousLocation");
            previousLocation.setLatitude(previousEventDTO.getLatitude());
            previousLocation.setLongitude(previousEventDTO.getLongitude());
            distance = currentLocation.distanceTo(previousLocation);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return distance;
    }

    /**
     * Method for getting time taken between the location
     *
     * @param currentEventDTO
     * @param previousEventDTO
     * @return
     */
    private long getTimeTaken(EventDTO currentEventDTO, EventDTO previousEventDTO) {
        long timeTaken = 0l;
        try {
            // Both timestamps were stored as decimal strings of milliseconds. A value that fails
            // to parse makes the result 0.
            long currentEventMillis  = Long.valueOf(currentEventDTO.getDateTime());
            long previousEventMillis = Long.valueOf(previousEventDTO.getDateTime());
            timeTaken = currentEventMillis - previousEventMillis;
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return timeTaken;
    }

    /**
     * Method for inserting the activity related measured values
     */
    private void insertActivityRecognizerRecord() {
        SQLiteDatabase writableDatabase = mDatabaseManager.getWritableDatabase();
        try {
            // The activity type and confidence come from preferences written elsewhere. They are
            // stored against the event ID just set by insertEventRecord.
            long eventID = mPrefManager.getEventID();
            String type  = mPrefManager.getActivityType();
            int confidence = mPrefManager.getActivityConfidence();
            long activityId = mDatabaseManager.insertActivityRecognizerRecord(writableDatabase, new ActivityRecognizationDTO(eventID, type, confidence));
            UtilityManager.writeLog("\n\nActivity ID : " + activityId + " " + UtilityManager.millisToDateTimeConversion());
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\ninsertActivityRecognizerRecord Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for insert the stop event record
     *
     * @param location
     */
    private void insertStopEventRecord(Location location) {
        SQLiteDatabase writableDatabase = mDatabaseManager.getWritableDatabase();
        try {
            long eventID       = mPrefManager.getEventID();
            // A new stop event opens with its from-time and to-time both at this event's time and
            // a duration of 0. updateStopEventRecord later fills in the to-time and the duration.
            StopEventDTO stopEventDTO = new StopEventDTO(eventID, String.valueOf(mEventDateTime), String.valueOf(mEventDateTime), 0L, location.getLatitude(), location.getLongitude());
            long stopEventID   = mDatabaseManager.insertStopEventRecord(writableDatabase, stopEventDTO);
            UtilityManager.writeLog("\n\nStopEvent ID :" + stopEventID + " " + UtilityManager.millisToDateTimeConversion());
            // Saving the ID is what marks a stop as open; the checks for -1 in setStartTime and
            // setStopTime depend on it.
            if (stopEventID != -1) {
                mPrefManager.setStopEventID(stopEventID);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\ninsertStopEventRecord Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for update the stop event record
     */
    private void updateStopEventRecord() {
        try {
            long stopEventID          = mPrefManager.getStopEventID();
            StopEventDTO stopEventDTO = mDatabaseManager.getStopEventRecordForId(stopEventID);
            long startTime            = Long.valueOf(stopEventDTO.getFromTime());
            // The duration is measured from the stop's stored from-time, not from the last time. A
            // stop opened at 1,000,000 and closed at 1,630,000 gives 630,000 ms before
            // convertMillisToSeconds.
            long timeDifference       = mEventDateTime - startTime;
            StopEventDTO eventDTO     = new StopEventDTO();
            eventDTO.setId(stopEventID);
            eventDTO.setToTime(String.valueOf(mEventDateTime));
            eventDTO.setDuration(UtilityManager.convertMillisToSeconds(timeDifference));
            mDatabaseManager.updateStopEventRecord(eventDTO);
            // Resetting the ID to -1 marks that no stop is open, so the next start fix counts its
            // gap as moving time.
            mPrefManager.setStopEventID(-1L);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for sending the location speed to UI
     *
     * @param location
     */
    private void sendBroadcastLocationSpeedToUI(Location location) {
        try {
            // The speed is converted twice, with unit codes 0 and 1, one for each extra, and the
            // int cast drops any fraction.
            int speedInKmph = (int) UtilityManager.convertSpeed(location.getSpeed(), 0);
            int speedInMph  = (int) UtilityManager.convertSpeed(location.getSpeed(), 1);
            Intent intent = new Intent();
            intent.putExtra("speedinkmph", speedInKmph);
            intent.putExtra("speedinmph", speedInMph);
            intent.putExtra("batterylevel", batteryLevel);
            intent.putExtra("batterystatus", batteryStatus);
            intent.putExtra("pluggedstatus", pluggedType);
            intent.putExtra("gpsmode", gpsMode);
            // This broadcast is sent on every fix in AlwaysOn mode, before the accuracy filter, so
            // the display updates even for fixes that are not recorded.
            intent.setAction(NorlaTroActions.getSpeedUiUpdateActionName(this));
            sendBroadcast(intent);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method for sending the UI broadcast
     *
     * @param location
     */
    private void sendUIBroadcast(Location location) {
        try {
            DecimalFormat formatter = new DecimalFormat("0.000");
            // The total in metres from preferences is shown in kilometres to three decimals;
            // 1291.2 becomes "1.291 km".
            String totalDistance = formatter.format(mPrefManager.getTotalDistanceTravelled() / 1000.0F) + " km";
            String activityType  = mPrefManager.getActivityType();
            Intent intent        = new Intent();
            intent.putExtra("totaldistance", totalDistance);
            intent.putExtra("activityType", activityType);
            intent.putExtra("locationobject", location);
            // The map action is set only for Manual tracking or for the Live_head_with_path
            // display mode. In every other case the intent is sent with no action.
            if(mPrefManager.getTrackingSettings().equals("Manual") || mPrefManager.getDisplayMode().equals("Live_head_with_path")) {
                intent.setAction(NorlaTroActions.getMapUiUpdateActionName(this));
            }
            sendBroadcast(intent);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\nsendUIBroadcast Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates are removed only when a location permission is still granted, which mirrors the
        // check in setLocationListener.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED 
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mLocationManager.removeUpdates(mLocationListener);
    }
}

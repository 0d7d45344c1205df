/*
 * Application subclass that tears down the session of the connected instance. The teardown calls
 * the logout web service, then clears temporary preferences. It cancels notifications, the
 * grace-period alarm and the device receiver, and marks the instance row disconnected. It then
 * drops the database tables, blanks the sync-status rows, and deletes app databases and the
 * internal files directory. disconnectConnectedInstance runs this teardown on an AsyncTask and
 * then navigates according to the caller's mode. A permanent logout-interruption flag stays true
 * while the teardown is in progress. The connected instance is cached in the static singleton.
 */
package com.evravan.appContainer.main;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.evravan.appContainer.db.DBHelper;
import com.evravan.appContainer.db.InstanceLoginDAO;
import com.evravan.appContainer.db.SyncStatusDAO;
import com.evravan.appContainer.dto.InstanceLoginDTO;
import com.evravan.appContainer.dto.NotificationDTO;
import com.evravan.appContainer.dto.SyncStatusDTO;
import com.evravan.appContainer.graceperiod.StackClearActivity;
import com.evravan.appContainer.instance.InstanceLoginListActivity;
import com.evravan.appContainer.notification.NotificationBuilder;
import com.evravan.appContainer.pref.PreferencePermanent;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.receiver.DeviceActionReceiver;
import com.evravan.appContainer.sync.LogoutRequestBuilder;
import com.evravan.appContainer.sync.LogoutResponseHandler;
import com.evravan.appContainer.util.AlarmHandler;
import com.evravan.appContainer.util.Alert;
import com.evravan.appContainer.util.Utility;
import com.evravan.appContainer.util.WebServiceHelper;
import com.evravan.appContainer.util.WebServiceURL;
import com.google.android.gms.iid.InstanceID;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppSingleton extends Application {
    private String TAG = "AppSingleton";
    /**
     * This is set in onCreate. Static helpers such as getConnectedInstance dereference it and its
     * mContext, so they need onCreate to have run first.
     */
    public static AppSingleton appSingleton;
    public Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appSingleton = new AppSingleton();
        appSingleton.mContext = getApplicationContext();

    }

    /**
     * A null value means the instance is not loaded yet. doLogoutProcess resets it to null, so the
     * next getConnectedInstance call reads the database again.
     */
    public InstanceLoginDTO instanceLoginDTO = null;


    /**
     * fromError becomes the task's isBackgroundService flag. With true there is no progress
     * dialog, StackClearActivity is started and an app-lock notification carries the message. With
     * false a dialog is shown and the user returns to InstanceLoginListActivity.
     */
    public void disconnectConnectedInstance(Context context, boolean fromError, String message) {
        try {
            new LogoutTask(context, fromError, message).execute();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs off it.
     */
    private class LogoutTask extends AsyncTask {

        private Context context;
        private boolean isBackgroundService;
        private String disconnectReason;

        public LogoutTask(Context context, boolean isBackgroundService, String disconnectReason) {
            this.context = context;
            this.isBackgroundService = isBackgroundService;
            this.disconnectReason = disconnectReason;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isBackgroundService) {
                Alert.startProgressDialog(context, "");
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The network, database and file work all run here, off the main thread.
            doLogoutProcess(context);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                if (!isBackgroundService) {
                    Alert.stopProgressDialog();
                }
                Intent intent;

                if (isBackgroundService) {
                    intent = new Intent(context, StackClearActivity.class);
                    sendAppLockedNotification(context, disconnectReason);

                } else {
                    intent = new Intent(context, InstanceLoginListActivity.class);
                }
                // Clearing the task discards the old back stack. NEW_TASK lets the activity be
                // started from a non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The interruption flag is set before any local teardown and cleared only after the last step.
     * If a step throws, the catch skips the reset and the flag stays true. A failed logout call is
     * swallowed inside callLogoutWebService, so the local teardown still proceeds.
     */
    public void doLogoutProcess(Context context) {
        try {
            callLogoutWebService();

            PreferencePermanent preferencePermanent = new PreferencePermanent(context);
            preferencePermanent.setLogoutInterruptionFlag(true);

            deleteSharedPreference(context);
            stopRunningService();
            // The connected instance must be read here, before the cache is cleared a few steps
            // later. It is saved with connection status 0, matched by instance name.
            InstanceLoginDTO instanceLoginDTO = getConnectedInstance();
            if (instanceLoginDTO != null) {
                InstanceLoginDAO instanceLoginDAO = new InstanceLoginDAO(context);
                instanceLoginDTO.setConnectionStatus(0);
                instanceLoginDAO.updateInstanceLoginByInstanceName(instanceLoginDTO);
            }
            DBHelper dbHelper = DBHelper.getInstance(context);
            dbHelper.dropDbTable();
            // Sync-status rows are blanked rather than deleted, so their process names survive.
            updateSyncStatusTableEmptyContentValueMaking(new SyncStatusDAO(mContext));
            appSingleton.instanceLoginDTO = null;
            deleteAppContainerSource();
            preferencePermanent.setLogoutInterruptionFlag(false);

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Builds the logout JSON, posts it to the logout URL and hands the server reply to
     * LogoutResponseHandler. Any exception is logged and nothing is retried.
     */
    private void callLogoutWebService() {
        try {
            String getLogoutUrl = WebServiceURL.getLogOutUrl(mContext);
            String requestJson = new LogoutRequestBuilder().getRequest(mContext);
            String dataSendToServer = new WebServiceHelper().doPost(getLogoutUrl, requestJson);
            new LogoutResponseHandler().handleResponse(mContext, dataSendToServer);

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * Loads lazily from InstanceLoginDAO. If the DAO yields null, null is returned and the next
     * call queries again.
     */
    public static InstanceLoginDTO getConnectedInstance() {
        if (appSingleton.instanceLoginDTO == null) {
            InstanceLoginDAO instanceLoginDAO = new InstanceLoginDAO(appSingleton.mContext);
            appSingleton.instanceLoginDTO = instanceLoginDAO.getConnectedInstanceLogin();
        }
        return appSingleton.instanceLoginDTO;
    }

    private void deleteSharedPreference(Context context) {
        new PreferenceTemporary(context).deleteTemporaryPreference(context);
    }

    /**
     * Notifications are cancelled first, then the grace-period alarm, then the receiver is
     * unregistered. An exception skips the remaining steps.
     */
    private void stopRunningService() {
        try {
            AlarmHandler alarmHandler = new AlarmHandler(mContext);
            clearAppNotification();
            alarmHandler.cancelAlarmManagerForGracePeriod();
            DeviceActionReceiver.unRegisterDeviceActionReceiver(mContext);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    public void clearAppNotification() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(android
                .content.Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Every row keeps its name. Status, times and record count become empty strings, and mandatory
     * and enable become 0. An empty list performs no updates.
     */
    private void updateSyncStatusTableEmptyContentValueMaking(SyncStatusDAO syncStatusDAO) {
        try {
            ArrayList<SyncStatusDTO> syncProcessDetailArrayList = syncStatusDAO.getAllSyncProcessDetails();
            for (int i = 0; i < syncProcessDetailArrayList.size(); i++) {
                SyncStatusDTO syncStatusDTO = syncProcessDetailArrayList.get(i);
                ContentValues syncContentValues = new ContentValues();
                syncContentValues.put("status", "");
                syncContentValues.put("last_sync_local_time", "");
                syncContentValues.put("mandatory", 0);
                syncContentValues.put("last_sync_server_time", "");
                syncContentValues.put("enable", 0);
                syncContentValues.put("last_success_record_count", "");
                syncStatusDAO.updateSyncStatus(syncStatusDTO.getSyncProcessName(), syncContentValues);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    private void deleteAppContainerSource() {
        try {
            ContextWrapper cw = new ContextWrapper(mContext);
            // This must run before app_config.json is deleted below, because it reads that file to
            // find the database names.
            deleteAppContainerDbSource();
            File appConfigFile = new File(cw.getFilesDir().getPath() + "/app_config.json");
            if (appConfigFile.exists()) {
                appConfigFile.delete();
            }
            File loginResponseFile = new File(cw.getFilesDir().getPath() + "/loginResponse.json");
            if (loginResponseFile.exists()) {
                loginResponseFile.delete();
            }
            File nativeUIFile = new File(cw.getFilesDir().getPath() + "/Dyna_UI");
            // The whole files directory is deleted recursively, which removes anything left in it
            // after the explicit deletions above.
            File filesFile = new File(cw.getFilesDir().getPath());
            if (nativeUIFile.exists()) {
                deleteFile(nativeUIFile);

            }
            if (filesFile.exists()) {
                deleteFile(filesFile);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete does not remove a
     * non-empty directory.
     */
    public void deleteFile(File file) {

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                deleteFile(child);
            }
        }

        file.delete();
    }

    /**
     * Each appList entry with DB_Count above 0 has every DB_Name in its DB_List deleted from the
     * database path. For example, {DB_Count:2, DB_List:[{DB_Name:"a.db"},{DB_Name:"b.db"}]}
     * deletes both files. An entry with DB_Count 0 is skipped without reading DB_List. Any JSON
     * error stops the remaining deletions.
     */
    public void deleteAppContainerDbSource() {
        try {
            String appConfigJson = Utility.readAppConfigJson(mContext);
            JSONObject jsonObject = new JSONObject(appConfigJson);
            JSONArray appListArray = jsonObject.getJSONArray("appList");
            for (int i = 0; i < appListArray.length(); i++) {
                JSONObject appObject = appListArray.getJSONObject(i);
                int dbCount = appObject.getInt("DB_Count");
                if (dbCount > 0) {
                    JSONArray dbListArray = appObject.getJSONArray("DB_List");
                    for (int j = 0; j < dbListArray.length(); j++) {
                        JSONObject dbObject = dbListArray.getJSONObject(j);
                        String dbName = dbObject.getString("DB_Name");
                        File dbFile = mContext.getDatabasePath(dbName);
                        dbFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void sendAppLockedNotification(Context context, String reason) {
        try {
            NotificationDTO notification = new NotificationDTO();
            // An empty reason leaves the notification body unset. A null reason does not equal "",
            // so setBody(null) is called.
            if (!"".equals(reason)) {
                notification.setBody(reason);
            }
            notification.setCategory(NotificationBuilder.CATEGORY_APP_LOCK);
            new NotificationBuilder(context).buildNotification(notification);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * deleteInstanceID is a blocking call, so it runs on its own thread, and errors are only
     * logged.
     */
    public void unRegisterGoogleCloudMessageService() {
        new Thread() {
            @Override
            public void run() {
                try {
                    InstanceID instanceID = InstanceID.getInstance(mContext);
                    instanceID.deleteInstanceID();
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }.start();
    }

    /**
     * Resets only services and sync status. Unlike doLogoutProcess, there is no server call,
     * preference or instance update, table drop or file deletion.
     */
    public void clearTablePreference() {
        try {
            stopRunningService();
            updateSyncStatusTableEmptyContentValueMaking(new SyncStatusDAO(mContext));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}

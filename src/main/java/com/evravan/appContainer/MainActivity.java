/*
 * Hosts a Cordova web view that loads a per-app index page from the app's private Dyna_UI folder
 * and reacts to commands sent locally under "ionicNativeBroadcast". onCreate loads the page and
 * builds the receiver, onResume registers it (unregistering first when already registered) and
 * onDestroy unregisters it, with isBroadCastReceiverRegistered tracking that state. Each received
 * action either finishes the activity, opens a native screen, disconnects through AppSingleton,
 * starts SyncActivity, or removes an unassigned app from the sync table, the stored login response
 * and disk. The stored login response is a JSON array of objects keyed by "appId" that helpers
 * edit in place and write back.
 */
package com.evravan.appContainer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravan.appContainer.db.SyncStatusDAO;
import com.evravan.appContainer.main.AppSingleton;
import com.evravan.appContainer.menu.CSMapActivity;
import com.evravan.appContainer.menu.CalendarActivity;
import com.evravan.appContainer.menu.setting.SettingActivity;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.sync.AppMenuListActivity;
import com.evravan.appContainer.sync.SyncActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity
{
    /**
     * Created once in onCreate and reused by every onResume registration; null until then.
     */
    private BroadcastReceiver receiver=null;
    /**
     * Set true on the first registration and never reset, so each later onResume unregisters
     * before registering again.
     */
    private boolean isBroadCastReceiverRegistered=false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Do not display onscreen the activity that is started in the background by
        // the cdvStartInBackground parameter in the app's config.xml
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("cdvStartInBackground", false))
        {
            // Move the activity to the back of the activity stack
            moveTaskToBack(true);
        }

        // Enable the webview debug in debuggable builds only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The page loads before the receiver exists, and the receiver is only registered in
        // onResume, so broadcasts sent during onCreate are not received.
        loadAppIndexPage();
        createBroadcastReceiver();
    }


    //getting the index page path
    private void loadAppIndexPage()
    {
        try
        {
            Intent intent = getIntent();
            // Without an "appId" extra the method does nothing.
            if(intent.hasExtra("appId"))
            {
                String  appId = intent.getStringExtra("appId");
                // For appId "12" this gives filesDir + "//Dyna_UI/12/index.html"; the doubled
                // slash disappears once the path is canonicalised.
                String urlPath="/Dyna_UI/"+appId +"/"+"index.html";
                ContextWrapper cw = new ContextWrapper(this);
                File appPath=new File(cw.getFilesDir().getPath() +"/"   + urlPath);
                File baseDir=new File(cw.getFilesDir(), "Dyna_UI");
                // An appId such as "../other" would resolve outside Dyna_UI; the canonical
                // comparison catches that and the method returns without loading anything.
                if(!isInsideDirectory(baseDir, appPath))
                {
                    return;
                }
                // toURI turns the absolute file into a file: URL for the web view.
                loadUrl(appPath.toURI().toString());
            }
        }catch (Exception e)
        {
            // Any failure, including the IOException from canonicalisation, is only printed and no
            // page is loaded.
            e.printStackTrace();
        }


    }

    private static boolean isInsideDirectory(File baseDir, File file) throws IOException
    {
        // Appending the separator stops a sibling folder from matching by prefix:
        // ".../files/Dyna_UI/" is not a prefix of ".../files/Dyna_UI2/a".
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }


    private void createBroadcastReceiver()
    {
        // Only forwards to onReceiveAction so all dispatch logic stays in one method.
        receiver=new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
               onReceiveAction(context, intent);
            }
        };
    }

    // Dispatches the actions sent through the local "ionicNativeBroadcast" broadcast
    private void onReceiveAction(Context context, Intent intent)
    {
        try
        {
            String action=null;
            Bundle bundle = intent.getExtras();
            if(bundle != null)
            {
                action= bundle.getString("action");
            }
            // A missing bundle or a null or empty action is ignored.
            if(action != null && !TextUtils.isEmpty(action))
            {
                // Actions match exactly and case-sensitively; an unrecognised action falls through
                // with no effect.
                if(TextUtils.equals(action,"Exit"))
                {
                    // Finishing leads to onDestroy, which unregisters this receiver.
                    finish();
                }else if(TextUtils.equals(action,"Map"))
                {
                    callCSMapView(context);
                }else if(TextUtils.equals(action,"Calendar"))
                {
                   callCalendarView(context);
                 }
                 else if(TextUtils.equals(action,"Logout")||TextUtils.equals(action,"NoAppsAssigned"))
                {
                    // Both actions call disconnectConnectedInstance with false and an empty
                    // string, the same call as logoutProcess.
                    AppSingleton.appSingleton.disconnectConnectedInstance(this,false,"");
                }
                 else
                {
                    if(TextUtils.equals(action,"AppUnAssigned"))
                    {
                        // Bundle.getInt returns 0 when the extra is absent or not an int, so "0"
                        // is then passed on as the app id.
                        int appId=bundle.getInt("appId");
                        appUnAssignedActions(String.valueOf(appId));
                    }else if(TextUtils.equals(action,"AppVersionWithoutForceUpdate")||TextUtils.equals(action,"AppVersionWithForceUpdate"))
                    {
                        // The version actions, forceSync and MenuGroupUnassigned all start the
                        // same SyncActivity intent, carrying no app ids.
                        callSyncActivity();
                    }else if(TextUtils.equals(action,"forceSync"))
                    {
                        callSyncActivity();
                    }else if(TextUtils.equals(action,"MenuGroupUnassigned"))
                    {
                        callSyncActivity();
                    }else if(TextUtils.equals(action,"ApplicationInActive"))
                    {
                        // Opens the app menu list without changing any stored data.
                        startActivity(new Intent(this,AppMenuListActivity.class));
                    }
                }
            }
        }catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }



    private void callSyncActivity()
    {
        try
        {
            Intent intent=new Intent(this, SyncActivity.class);
            // The key is also used as its value; this intent carries no version or app list,
            // unlike callSyncActivityForForceUpdate.
            intent.putExtra("com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC","com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC");
            startActivity(intent);
        }catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void callCalendarView(Context context)
    {
        try
        {
            Intent intent=new Intent(context, CalendarActivity.class);
            // The context comes from the receiver rather than necessarily this activity; starting
            // an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            }catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void callSettingActivity(Context context)
    {
        try
        {
            Intent intent=new Intent(context, SettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void logoutProcess(Context context)
    {
       AppSingleton.appSingleton.disconnectConnectedInstance(context,false,"");
    }
    private void callCSMapView(Context context)
    {
        try
        {
            Intent intent=new Intent(context, CSMapActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    private void unregisterBroadCastReceiver()
    {
        try
        {
            // Any exception from unregistering is caught and only logged.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    @Override
    protected void onResume()
    {
        // Unregistering first keeps the receiver registered at most once across repeated resumes.
        if(isBroadCastReceiverRegistered)
        {
            unregisterBroadCastReceiver();
        }
        // Nothing unregisters in onPause, so the receiver keeps handling broadcasts while the
        // activity is in the background until onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("ionicNativeBroadcast"));
        isBroadCastReceiverRegistered=true;
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // Called whether or not the receiver was registered.
        unregisterBroadCastReceiver();
        super.onDestroy();

    }

    private void appUnAssignedActions(String appId)
    {
        try
        {
            deleteAppIdFromSyncTable(appId);
        }catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void deleteAppIdFromSyncTable(String appId)
    {
        try
        {
            // Steps run in order: sync table row, login response entry, app folder, then the app
            // list screen. The two helpers catch their own errors, so later steps still run if
            // they fail, but an exception from the DAO skips everything after it.
            SyncStatusDAO syncStatusDAO=new SyncStatusDAO(this);
            syncStatusDAO.deleteAppFromSyncTableByAppId(appId);
            removeJsonObjectByAppIdFromPreference(appId);
            deleteAppFolder(appId);
            startActivity(new Intent(this,AppMenuListActivity.class));
        }catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void removeJsonObjectByAppIdFromPreference(String appId)
    {
        try
        {
            PreferenceTemporary temporary=new PreferenceTemporary(this);
            String loginResponse=temporary.getLoginResponse();
            // A null or malformed login response throws here; it is logged and the preference
            // stays unchanged.
            JSONArray jsonArray=new JSONArray(loginResponse);
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                // An object without "appId" throws and ends the search; only the first matching
                // object is removed and saved.
                if(jsonObject.getString("appId").equals(appId))
                {
                    jsonArray.remove(i);
                    temporary.setLoginResponse(jsonArray.toString());
                    break;
                }
            }
        }catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void deleteAppFolder(String appId)
    {
        try
        {
            ContextWrapper cw = new ContextWrapper(this);
            // For appId "12" this is filesDir/Dyna_UI/12.
            File dir = new File(cw.getFilesDir().getPath() +"/Dyna_UI/"+appId);
            // The command is built from the File's string form.
            final String delDircCmd="rm -r "+dir;
            Runtime runtime=Runtime.getRuntime();
            if(dir.exists())
            {
                // exec starts the process without waiting for it, so deletion may still be running
                // when AppMenuListActivity starts.
                runtime.exec(delDircCmd);
            }
        }catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void callSyncActivityForForceUpdate(String appVersion,String appId)
    {
        try
        {
            ArrayList<String> appIdList=new ArrayList<>();
            // A single-element list is sent under "appId", the same shape as in
            // getAppIdListForAppVersionAndCallSyncActivity.
            appIdList.add(appId);
            Intent intent=new Intent(this, SyncActivity.class);
            intent.putExtra("com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC","com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC");
            // "Force_update" here carries the version string, whereas the array variant puts
            // serialised JSON under the same key.
            intent.putExtra("Force_update",appVersion);
            intent.putExtra("appId",appIdList);
            startActivity(intent);
        }catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void getAppIdListForAppVersionAndCallSyncActivity(JSONArray appIdArray)
    {
        try
        {
            ArrayList<String> appIdList=new ArrayList<>();
            for(int i=0;i<appIdArray.length();i++)
            {
                JSONObject jsonObject=appIdArray.getJSONObject(i);
                // Each element must have "application_id"; a missing key throws and no activity is
                // started.
                appIdList.add(jsonObject.getString("application_id"));
            }
            Intent intent=new Intent(this, SyncActivity.class);
            intent.putExtra("com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC","com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC");
            // The whole array goes into "Force_update" as text, while the extracted ids go
            // separately under "appId".
            intent.putExtra("Force_update",appIdArray.toString());
            intent.putExtra("appId",appIdList);
            startActivity(intent);
        }catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void menuGroupUnAssignedAndInActiveActions(String appId, int[] menuGroupId)
    {
        try
        {
            PreferenceTemporary temporary=new PreferenceTemporary(this);
            String loginResponse=temporary.getLoginResponse();
            JSONArray jsonArray=new JSONArray(loginResponse);
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                // Unlike removeJsonObjectByAppIdFromPreference, there is no break, so every object
                // with a matching appId is processed and saved.
                if(jsonObject.getString("appId").equals(appId))
                {
                    JSONArray assignedMenuGroupArray=jsonObject.getJSONArray("assignedMenuGroups");
                    for(int j=0;j<assignedMenuGroupArray.length();j++)
                    {
                        // Example: assigned [3,5,7] and menuGroupId {5}: index 1 is removed, j
                        // drops to 0 and then increments to 1, so 7 is still checked, leaving
                        // [3,7].
                        int menuGroup=assignedMenuGroupArray.getInt(j);
                        for(int k=0;k<menuGroupId.length;k++)
                        {
                            if(menuGroup==menuGroupId[k])
                            {
                                assignedMenuGroupArray.remove(j);
                                // stay on this index, the next element has shifted into it
                                j--;
                                break;
                            }
                        }
                    }
                    // Puts back the same array object under the same key; the whole login response
                    // is then written after each matching object.
                    jsonObject.put("assignedMenuGroups",assignedMenuGroupArray);
                    temporary.setLoginResponse(jsonArray.toString());
                }
            }
        }catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


}

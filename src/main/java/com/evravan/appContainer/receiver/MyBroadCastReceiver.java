/*
 * Turns a broadcast carrying a string extra named "action" into one of four responses: opening the
 * settings, map or calendar screen, or running the logout path through AppSingleton. onReceive
 * hands every intent to onReceiveAction, which matches the extra against fixed strings and calls
 * one private helper; each screen helper starts its activity in a new task and logs any failure
 * instead of letting it leave the receiver.
 */
package com.evravan.appContainer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evravan.appContainer.main.AppSingleton;
import com.evravan.appContainer.menu.CSMapActivity;
import com.evravan.appContainer.menu.CalendarActivity;
import com.evravan.appContainer.menu.setting.SettingActivity;

public class MyBroadCastReceiver extends BroadcastReceiver
{
    String TAG = "MyBroadCastReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {

        onReceiveAction(context, intent);

    }

    /**
     * An intent without the extra, or with a null or empty value, does nothing; a value matching
     * none of the four strings, including one that differs only in case, is ignored because
     * TextUtils.equals is case-sensitive.
     */
    private void onReceiveAction(Context context, Intent intent)
    {
        try
        {
            if ((intent != null) && (intent.hasExtra("action")))
            {
                String action = intent.getStringExtra("action");
                if ((action == null) || (TextUtils.isEmpty(action)))
                {
                    return;
                }
                if (TextUtils.equals(action, "Settings"))
                {
                    callSettingActivity(context);
                }
                else if (TextUtils.equals(action, "Logout"))
                {
                    doLogOutProcess(context);
                }
                else if (TextUtils.equals(action, "Map"))
                {
                    calCSMapView(context);
                }
                else if (TextUtils.equals(action, "Calender"))
                {
                    callCalendarView(context);
                }

            }
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void callSettingActivity(Context context)
    {
        try
        {
            Intent settingIntent = new Intent(context, SettingActivity.class);
            // A receiver's context is not an Activity, so the new-task flag is needed for
            // startActivity to launch from it; the map and calendar helpers set it for the same
            // reason.
            settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settingIntent);
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void doLogOutProcess(Context context)
    {
        // Unlike the lock paths in DeviceActionReceiver, logout passes false and an empty message.
        AppSingleton.appSingleton.disconnectConnectedInstance(context, false, "");
    }

    private void calCSMapView(Context context)
    {
        try
        {
            Intent mapIntent = new Intent(context, CSMapActivity.class);
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mapIntent);
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void callCalendarView(Context context)
    {
        try
        {
            Intent calendarIntent = new Intent(context, CalendarActivity.class);
            calendarIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(calendarIntent);
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}

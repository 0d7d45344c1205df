package com.evravan.appContainer.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evravan.appContainer.R;
import com.evravan.appContainer.graceperiod.GracePeriodCalculation;
import com.evravan.appContainer.main.AppSingleton;
import com.evravan.appContainer.util.AlarmHandler;
import com.evravan.appContainer.util.Utility;

/**
 * BroadcastReceiver class for handle device actions.
 * <p>
 * Handle device <b>ACTION_BOOT_COMPLETED</b> and <b>ACTION_TIME_CHANGED</b> actions event.
 * </p>
 *
 */
public class DeviceActionReceiver extends BroadcastReceiver
{

    private String TAG = "DeviceActionReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // A null or empty action is ignored.
        if ((action != null) && (!"".equals(action)))
        {
            if (Intent.ACTION_BOOT_COMPLETED.equals(action))
            {
                onActionForBootCompleted(context);
            }
            else if (Intent.ACTION_TIME_CHANGED.equals(action))
            {
                // A time change locks the app only when automatic time is off, so network time
                // updates while automatic time is on do not lock it.
                boolean autoTime = Utility.isAutoTimeEnabled(context);
                if (!autoTime)
                {
                    onActionFoDeviceTimeChanged(context);
                }
            }
        }

    }

    /**
     * Called when the intent <b>ACTION_BOOT_COMPLETED</b> is received. Restarts the grace period alarm,
     * or locks the application when the grace period has been reached.
     *
     * @param context : Context of the application package implementing this class.
     */
    private void onActionForBootCompleted(Context context)
    {

        AlarmHandler alarmHandler = new AlarmHandler(context);
        GracePeriodCalculation gracePeriodCalculation = new GracePeriodCalculation(context);
        long gracePeriodAlarmTriggerTime = gracePeriodCalculation.getGracePeriodAlarmTriggerTimeOnBootCompleted();
        // A trigger time of zero or less means the grace period has already run out, so the app is
        // locked rather than scheduling an alarm.
        if (gracePeriodAlarmTriggerTime > 0)
        {
            alarmHandler.startAlarmManagerForGracePeriod(gracePeriodAlarmTriggerTime);
        }
        else
        {
            AppSingleton.appSingleton.disconnectConnectedInstance(context, true, context.getString(R.string.app_lock_due_to_grace_period_reached));
        }
    }


    /**
     * Called when the intent <b>ACTION_TIME_CHANGED</b> is received while automatic time is disabled. Android BroadCastReceiver.
     *
     * @param context : Context of the application package implementing this class.
     */
    private void onActionFoDeviceTimeChanged(Context context)
    {

        AppSingleton.appSingleton.disconnectConnectedInstance(context, true, context.getResources().getString(R.string.app_lock_due_to_datetime_changed));

    }

    /**
     * Sets this receiver's component to enabled so the system delivers the boot and time
     * broadcasts to it. DONT_KILL_APP keeps the running process alive while the setting changes.
     */
    public static void registerDeviceActionReceiver(Context context)
    {
        ComponentName receiver = new ComponentName(context, DeviceActionReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Disabling stops delivery until the receiver is enabled again. The component setting persists
     * across restarts.
     */
    public static void unRegisterDeviceActionReceiver(Context context)
    {
        ComponentName receiver = new ComponentName(context, DeviceActionReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

}

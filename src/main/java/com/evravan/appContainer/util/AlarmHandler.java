package com.evravan.appContainer.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evravan.appContainer.graceperiod.GracePeriodService;

import java.util.concurrent.TimeUnit;

/**
 * Class that helps set Repeating Alarm Manager for Grace Period feature
 */
public class AlarmHandler {

    /**
     * Start and cancel must build the same PendingIntent (same request code and target service),
     * or cancel would not match and the alarm would keep firing.
     */
    private static final int GRACE_PERIOD_PENDING_INTENT_REQUEST_CODE = 1;
    private Context mContext;

    public AlarmHandler(Context context) {
        mContext = context;
    }

    /**
     * Helps set repeat interval for Grace period service
     * @param initialDelay wall clock time in milliseconds at which the alarm first fires
     */
    public void startAlarmManagerForGracePeriod(long initialDelay) {
        // Two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000.
        long intervalMillis = TimeUnit.MILLISECONDS.convert(2, TimeUnit.DAYS);
        Intent gracePeriodIntent = new Intent(mContext, GracePeriodService.class);
        PendingIntent gracePeriodPendingIntent = PendingIntent.getService(mContext, GRACE_PERIOD_PENDING_INTENT_REQUEST_CODE, gracePeriodIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Set repeating alarm
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads initialDelay as a wall-clock time and wakes the device. Calling this
        // again with a matching PendingIntent replaces the earlier alarm rather than adding a
        // second one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, initialDelay, intervalMillis, gracePeriodPendingIntent);
    }

    /**
     * Helps cancel the repeat interval for Grace period service
     */
    public void cancelAlarmManagerForGracePeriod() {
        Intent gracePeriodIntent = new Intent(mContext, GracePeriodService.class);
        PendingIntent gracePeriodPendingIntent = PendingIntent.getService(mContext, GRACE_PERIOD_PENDING_INTENT_REQUEST_CODE, gracePeriodIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Cancel alarm for grace period service
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(gracePeriodPendingIntent);
    }

}

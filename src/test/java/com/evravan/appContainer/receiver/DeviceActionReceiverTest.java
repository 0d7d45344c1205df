/*
 * Each test stores an activation time some days back, then calls DeviceActionReceiver.onReceive
 * directly with a boot or time-changed intent. It then checks either the next alarm in the
 * AlarmManager shadow or, through assertLockedWith, that StackClearActivity started and the lock
 * notification carries the expected reason. The lock happens in background work, so
 * assertLockedWith polls through TestSupport.await until an activity start is recorded.
 */
package com.evravan.appContainer.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.evravan.appContainer.R;
import com.evravan.appContainer.TestSupport;
import com.evravan.appContainer.graceperiod.StackClearActivity;
import com.evravan.appContainer.notification.NotificationBuilder;
import com.evravan.appContainer.pref.PreferenceTemporary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * After a boot the receiver re-arms the grace alarm for the next stage, or locks the app once
 * the period has passed; a manual change of the device's time locks it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Moves back whole days from now and keeps the current time of day. The returned calendar lets
     * a caller work out alarm times from the same instant that was stored.
     */
    private Calendar activatedDaysAgo(int days) {
        Calendar activation = Calendar.getInstance();
        activation.add(Calendar.DATE, -days);
        new PreferenceTemporary(context).setAppActivationTime(activation.getTimeInMillis());
        return activation;
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The background logout ends on StackClearActivity with the lock notification. */
    private void assertLockedWith(int reason) {
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep what it found. Each poll removes the intent it
        // reads, so the loop ends on the first recorded start.
        TestSupport.await("lock", () -> (started[0] = nextStarted()) != null);
        assertEquals(StackClearActivity.class.getName(), started[0].getComponent().getClassName());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification lock = shadowOf(manager).getNotification(NotificationBuilder.GRACE_PERIOD_ID);
        // Compares the notification's text with the reason's string resource.
        assertEquals(context.getString(reason), lock.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void bootRearmsTheAlarmForTheNextStage() {
        // Activated 11 days ago, plus 12 days, lands one day from now at the same time of day.
        // That is the millisecond the re-armed alarm must carry.
        Calendar day12 = activatedDaysAgo(11);
        day12.add(Calendar.DATE, 12);
        new DeviceActionReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(day12.getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
        // Nothing was started, so a boot inside the period does not lock.
        assertNull(nextStarted());
    }

    @Test
    public void bootAfterTheLastDayLocks() {
        // Fifteen days back is past the last day, so the boot takes the lock path.
        activatedDaysAgo(15);
        new DeviceActionReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertLockedWith(R.string.app_lock_due_to_grace_period_reached);
    }

    @Test
    public void manualTimeChangeLocksButNetworkTimeDoesNot() {
        activatedDaysAgo(1);
        // AUTO_TIME 1 marks the time as network-provided, which the receiver must not treat as a
        // manual change.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        new DeviceActionReceiver().onReceive(context, new Intent(Intent.ACTION_TIME_CHANGED));
        // Runs any work the receiver posted, so a lock started on the main looper would show up
        // before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());

        // AUTO_TIME 0 marks the time as set by hand, so the same broadcast now locks.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        new DeviceActionReceiver().onReceive(context, new Intent(Intent.ACTION_TIME_CHANGED));
        assertLockedWith(R.string.app_lock_due_to_datetime_changed);
    }
}

package com.evravan.appContainer.graceperiod;

import static com.evravan.appContainer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.evravan.appContainer.R;
import com.evravan.appContainer.notification.NotificationBuilder;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.receiver.DeviceActionReceiver;
import com.evravan.appContainer.sync.AppBuilderSession;
import com.evravan.appContainer.sync.SyncActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import stubs.appbuilder.AppBuilderServer;

/**
 * The grace period: armed when the first sync activates the app, reminders on days 10 and 12,
 * the background logout and lock from day 14, and the countdown on the manual refresh screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GracePeriodTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Stores an activation time that many days plus that many minutes before now. The extra minute
     * puts the clock just past the day boundary, so "10 days and 1 minute ago" counts as day 10
     * reached rather than sitting on its edge.
     */
    private void activatedDaysAgo(int days, int extraMinutes) {
        Calendar activation = Calendar.getInstance();
        activation.add(Calendar.DATE, -days);
        activation.add(Calendar.MINUTE, -extraMinutes);
        new PreferenceTemporary(context).setAppActivationTime(activation.getTimeInMillis());
    }

    /**
     * Reads the body text of the notification kept under the grace period id. Each stage posts
     * under that same id and replaces the last one, so after every step this returns the latest
     * message.
     */
    private String graceNotificationText() {
        Notification notification = shadowOf(notifications).getNotification(NotificationBuilder.GRACE_PERIOD_ID);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void firstSyncArmsTheAlarmAndEnablesDeviceActions() throws Exception {
        AppBuilderServer server = AppBuilderServer.start(0, Paths.get("stubs/appbuilder/data"));
        try {
            // What a login screen does before it opens SyncActivity.
            new PreferenceTemporary(context).setLoginResponse(AppBuilderSession.loginByServices(context, server).toString());

            Robolectric.buildActivity(SyncActivity.class).setup();
            ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
            // The alarm is set only once the sync has run, so the test waits for it rather than
            // checking right after setup.
            await("grace alarm", () -> !alarms.getScheduledAlarms().isEmpty());

            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            Calendar day10 = Calendar.getInstance();
            // Day 10 is worked out from the stored activation time rather than from now, so the
            // exact trigger time can be compared.
            day10.setTimeInMillis(new PreferenceTemporary(context).getAppActivationTime());
            day10.add(Calendar.DATE, 10);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertEquals(day10.getTimeInMillis(), alarm.triggerAtTime);
            // The repeat is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, which is two days and
            // carries the alarm from day 10 on to days 12 and 14.
            assertEquals(2L * 24 * 60 * 60 * 1000, alarm.interval);
            assertEquals(GracePeriodService.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            // The first sync also switches DeviceActionReceiver on.
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                    .getComponentEnabledSetting(new ComponentName(context, DeviceActionReceiver.class)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void remindersOnDays10And12ThenLockOnDay14() throws Exception {
        // This is the same intent the alarm carries. onHandleIntent is called directly, so each
        // stage runs at once on the test thread.
        Intent alarmIntent = new Intent(context, GracePeriodService.class);
        ServiceController<GracePeriodService> controller =
                Robolectric.buildService(GracePeriodService.class, alarmIntent).create();
        GracePeriodService service = controller.get();

        activatedDaysAgo(10, 1);
        service.onHandleIntent(alarmIntent);
        assertEquals("You are in a 1st grace period. please verify once", graceNotificationText());
        // Index 0 is the first broadcast sent in this test, the one from the day-10 reminder.
        assertEquals("com.evravan.erp_hrms_m.graceperiod.RECEIVER",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        activatedDaysAgo(12, 1);
        service.onHandleIntent(alarmIntent);
        assertEquals("You are in a 2nd grace period. please verify once", graceNotificationText());

        // At day 14 the service logs out and locks. The lock shows up only when StackClearActivity
        // is started, hence the wait.
        activatedDaysAgo(14, 1);
        service.onHandleIntent(alarmIntent);
        await("lock", () -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(StackClearActivity.class.getName());
        });
        assertEquals(context.getString(R.string.app_lock_due_to_grace_period_reached), graceNotificationText());
        // The logout cleared the stored activation.
        assertEquals(0, new PreferenceTemporary(context).getAppActivationTime());
        // Destroying the controller ends the service the test created.
        controller.destroy();
    }

    @Test
    public void manualRefreshScreenCountsDown() {
        // Three calendar days left are 72 hours only where no clock change falls in between.
        TimeZone zone = TimeZone.getDefault();
        // Fixes the zone for the countdown and puts the old default back in finally, because the
        // default zone is shared by every later test in the same process.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            countsDown();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void countsDown() {
        // Exactly 11 days ago puts the screen in the first stage, between the day-10 and day-12
        // reminders, with 3 days (72 hours) left until day 14.
        activatedDaysAgo(11, 0);
        Intent manual = new Intent(context, SyncActivity.class)
                .putExtra("com.evravan.erp_hrms_m.config.EXTRA_MANUAL_SYNC", "com.evravan.erp_hrms_m.config.EXTRA_MANUAL_SYNC");
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class, manual).setup().get();
        // Lets the countdown run for one second so the screen has drawn its first value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView stage = activity.findViewById(R.id.txt_grace_period);
        TextView remaining = activity.findViewById(R.id.txt_remaining_days);
        assertEquals("You are in a 1st grace period. please verify once", stage.getText().toString());
        String first = remaining.getText().toString();
        // 72 hours less about one second is 71:59:5x, which shows as 2 whole days and 23:59, with
        // the seconds left open.
        assertTrue(first, first.startsWith("Remaining days for reactivation  \n2 day(s) 23:59:"));
        // Two more seconds pass, so the seconds digits must have changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(first, remaining.getText().toString());
    }
}

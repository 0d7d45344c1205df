/*
 * These Robolectric tests drive NotificationActivity's push switch and check the result three
 * ways: the switch state, the status label, and the GCM key status in PreferenceTemporary. Turning
 * the switch off finishes its unregistering on another thread, so that test polls ShadowLog for a
 * trace of it. Turning it on runs AsyncTask work inline through overrideExecutor and then idles
 * the main looper. tearDown undoes that executor override so it cannot carry into later tests.
 */
package com.evravan.appContainer.menu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.evravan.appContainer.R;
import com.evravan.appContainer.pref.PreferenceTemporary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The push-notification switch: off unregisters through AppSingleton and the InstanceID stand-in
 * and stores the state; on registers again (needs a network) and stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @After
    public void tearDown() {
        // Undoes overrideExecutor from the turn-on test, so later tests in the same run get normal
        // AsyncTask scheduling again.
        ShadowPausedAsyncTask.reset();
    }

    private NotificationActivity open() {
        // setup() takes the activity through create, start and resume, so the switch already
        // reflects the stored status when the test reads it.
        return Robolectric.buildActivity(NotificationActivity.class).setup().get();
    }

    private static String status(NotificationActivity activity) {
        // The label text the activity rewrites on each toggle; the tests compare it with the exact
        // English wording.
        return ((TextView) activity.findViewById(R.id.push_notification_status_text)).getText().toString();
    }

    @Test
    public void turningOffUnregistersAndStoresDisabled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceTemporary prefs = new PreferenceTemporary(context);
        // Stored before the activity is built, so the activity reads true during setup and shows
        // the switch checked.
        prefs.setGCMKeyStatus(true);
        NotificationActivity activity = open();
        Switch toggle = activity.findViewById(R.id.switch_push_notification_config);
        assertTrue(toggle.isChecked());
        assertEquals("Push Notification is Enabled", status(activity));

        toggle.performClick();

        assertFalse(toggle.isChecked());
        assertEquals("Push Notification is Disabled", status(activity));
        // Checked right after the click with no waiting, so the disabled status is written on the
        // main thread within the click handler.
        assertFalse(prefs.getGCMKeyStatus());
        // The unregistering runs on its own thread and reaches InstanceID.deleteInstanceID; with no
        // Firebase project configured here the stand-in's failure is what AppSingleton logs.
        boolean reached = false;
        // Polls up to 250 times with a 20 ms sleep, about 5 seconds in all, and stops early once
        // the log line appears.
        for (int wait = 0; !reached && wait < 250; wait++) {
            // Each pass rescans every log under the tag so far; the |= keeps reached true once any
            // message has matched.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppSingleton")) {
                reached |= item.msg.contains("com.google.android.gms.iid.InstanceID.deleteInstanceID");
            }
            Thread.sleep(20);
        }
        assertTrue("InstanceID.deleteInstanceID was called", reached);
    }

    @Test
    public void turningOnRegistersAndStoresEnabledOnlyWithNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceTemporary prefs = new PreferenceTemporary(context);
        // AsyncTask background work now runs at once on the calling thread, so registration
        // completes within the click and the idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NotificationActivity activity = open();
        Switch toggle = activity.findViewById(R.id.switch_push_notification_config);
        // A fresh application has no stored status, so the switch starts off.
        assertFalse(toggle.isChecked());

        toggle.performClick();
        // Runs main-thread work the click posted, such as the task's completion callback, before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(toggle.isChecked());
        assertTrue(prefs.getGCMKeyStatus());
        assertEquals("Push Notification is Enabled", status(activity));
        // A second, newly built activity reading the same preferences also shows the switch on, so
        // the status was stored and not only shown.
        assertTrue(open().<Switch>findViewById(R.id.switch_push_notification_config).isChecked());

        // Offline: turning on again only asks for a connection; nothing is stored.
        prefs.setGCMKeyStatus(false);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        NotificationActivity offline = open();
        offline.<Switch>findViewById(R.id.switch_push_notification_config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.enable_internet_connection), ShadowToast.getTextOfLatestToast());
        // Still false from the reset above, showing that the offline click stored nothing.
        assertFalse(prefs.getGCMKeyStatus());
    }
}

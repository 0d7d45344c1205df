/*
 * Drives SecurityLockActivity and SplashActivity under Robolectric with the device reported as
 * secure, and checks which screen each one starts next. The lock activity's first-run dialog
 * stores the user's answer through PreferencePermanent, and later launches read that stored answer
 * instead of asking again. Preferences written in one step of a test stay in place for the next
 * activity built in the same test. Each test therefore runs its steps in order and sets any flag
 * it depends on before building the activity.
 */
package com.evravan.appContainer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.evravan.appContainer.pref.PreferencePermanent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The security lock: SecurityLockActivity asks once whether to use the device credential and
 * follows the stored choice; SplashActivity asks for the credential unless the user opted out.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityLockTest {

    /**
     * Request code the lock activity is expected to pass with its credential request; it must
     * match the value used there.
     */
    private static final int LOCK_REQUEST_CODE = 221;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void secureDevice() {
        // Runs before each test; a secure keyguard lets the activities reach the credential
        // request that several assertions below expect.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
    }

    /**
     * Class name of an explicit intent's target; used only on intents started for a screen of this
     * app.
     */
    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstRunChoiceIsStoredAndFollowed() {
        SecurityLockActivity first = Robolectric.buildActivity(SecurityLockActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the answer that turns the lock off: it must store the skip flag
        // and move on to the splash.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Drains any work the click posted to the main looper before the started activity and the
        // stored flag are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), className(shadowOf(first).getNextStartedActivity()));
        assertTrue(new PreferencePermanent(context).isSecurityLockSkipped());

        // Denied: later launches go straight on, with no dialog and no credential screen.
        ShadowAlertDialog.reset();
        SecurityLockActivity later = Robolectric.buildActivity(SecurityLockActivity.class).setup().get();
        // Null only because the dialog record was reset above; a dialog here would mean the stored
        // answer was ignored.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(SplashActivity.class.getName(), className(shadowOf(later).getNextStartedActivity()));

        // Allowed (stored as not skipped): the credential screen comes first.
        new PreferencePermanent(context).setSecuritySkippedFlag(false);
        SecurityLockActivity locked = Robolectric.buildActivity(SecurityLockActivity.class).setup().get();
        // Popped from the shadow's queue, so each call returns the next request or null.
        ShadowActivity.IntentForResult asked = shadowOf(locked).getNextStartedActivityForResult();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, asked.intent.getAction());
        assertEquals(LOCK_REQUEST_CODE, asked.requestCode);
    }

    /**
     * 2500 ms is the splash delay, so after this the splash has made its routing decision.
     */
    private SplashActivity splashAfterDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return splash;
    }

    @Test
    public void splashAsksForTheCredentialUnlessOptedOut() {
        new PreferencePermanent(context).setSecuritySkippedFlag(false);
        ShadowActivity splash = shadowOf(splashAfterDelay());
        ShadowActivity.IntentForResult asked = splash.getNextStartedActivityForResult();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, asked.intent.getAction());
        // Delivers RESULT_OK to the splash's result handler as if the credential was confirmed.
        splash.receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(PermissionActivity.class.getName(), className(splash.getNextStartedActivityForResult().intent));

        // The skip flag is still false from above, so this splash asks again, and the user
        // refuses.
        SplashActivity refused = splashAfterDelay();
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(refused).getNextStartedActivityForResult());
        // A refused credential starts nothing and closes the splash.
        assertTrue(refused.isFinishing());

        new PreferencePermanent(context).setSecuritySkippedFlag(true);
        ShadowActivity optedOut = shadowOf(splashAfterDelay());
        assertEquals(PermissionActivity.class.getName(), className(optedOut.getNextStartedActivityForResult().intent));
    }

    @Test
    public void credentialConfirmedByTheLockScreenIsNotAskedAgainBySplash() {
        // Marking the dialog as already shown skips the first-run question, so the lock activity
        // asks for the credential at once.
        new PreferencePermanent(context).setSECURITY_ALERT_SHOWED(true);
        new PreferencePermanent(context).setSecuritySkippedFlag(false);
        SecurityLockActivity locked = Robolectric.buildActivity(SecurityLockActivity.class).setup().get();
        shadowOf(locked).receiveResult(shadowOf(locked).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(SplashActivity.class.getName(), className(shadowOf(locked).getNextStartedActivity()));

        // The first splash after a confirmed lock screen goes straight on; the confirmation does
        // not carry over to the splash after it.
        ShadowActivity splash = shadowOf(splashAfterDelay());
        assertEquals(PermissionActivity.class.getName(), className(splash.getNextStartedActivityForResult().intent));
        // A later launch straight into the splash asks again.
        ShadowActivity.IntentForResult asked = shadowOf(splashAfterDelay()).getNextStartedActivityForResult();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, asked.intent.getAction());
    }

    @Test
    public void manageSpaceScreenIsTheAppsOwn() throws Exception {
        // manageSpaceActivityName comes from the manifest; the system's storage settings open that
        // screen.
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        assertEquals(ManageSpaceActivity.class.getName(), info.manageSpaceActivityName);
        Intent manage = new Intent().setClassName(context, info.manageSpaceActivityName);
        Activity activity = Robolectric.buildActivity(ManageSpaceActivity.class, manage).setup().get();
        // Not finishing right after setup, so the screen stays open when launched this way.
        assertFalse(activity.isFinishing());
    }
}

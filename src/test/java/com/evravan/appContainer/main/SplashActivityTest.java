/*
 * Runs SplashActivity under Robolectric with a paused main looper and advances virtual time to see
 * what it starts and when. A test starts from a fresh-install state unless it grants permissions,
 * the battery-optimization exemption and the camera feature itself. The same 2500 ms timer decides
 * both the normal route and the early-exit case.
 */
package com.evravan.appContainer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;

import com.evravan.appContainer.instance.ZXingScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The program's start: the launcher shows the splash for 2500 ms, then routes a fresh install to
 * the permission screen, or straight to the QR scanner once everything is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Splits the wait into 2400 ms then 100 ms: nothing may start before 2500 ms, and the next
     * activity must start once that mark is reached.
     */
    private Intent activityAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull("still on the splash", shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallGoesToPermissionScreen() {
        Intent next = activityAfterSplash();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void grantedPermissionsGoToQrScanner() {
        Application application = RuntimeEnvironment.getApplication();
        // These grants, the battery exemption and the camera feature below together make up the
        // granted state this test routes from.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PowerManager powerManager = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
        shadowOf(powerManager).setIgnoringBatteryOptimizations(application.getPackageName(), true);
        // The scanner opens only on a device with a camera.
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

        Intent next = activityAfterSplash();
        assertEquals(ZXingScannerActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1, next.getIntExtra("identificationKey", 0));
    }

    @Test
    public void leavingTheSplashEarlyOpensNoScreenAfterIt() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Back at 1000 ms, then destroy; idling 3000 ms more passes the 2500 ms mark, so a delayed
        // start left pending would show up below.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}

/*
 * Builds a grace-period notification through NotificationBuilder, then follows its first action's
 * PendingIntent to the intent it wraps. The service's onHandleIntent is run directly with that
 * intent. Afterwards the test reads the NotificationManager shadow and the application's queue of
 * started activities.
 */
package com.evravan.appContainer.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evravan.appContainer.dto.NotificationDTO;
import com.evravan.appContainer.main.SplashActivity;
import com.evravan.appContainer.sync.SyncActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A grace-period notification's action button reaches NotificationQuickActionService, which
 * cancels that notification and opens the refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationQuickActionServiceTest {

    @Test
    public void actionButtonCancelsItsNotification() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationDTO dto = new NotificationDTO();
        dto.setBody("You are in a 1st grace period. please verify once");
        dto.setCategory(NotificationBuilder.CATEGORY_GRACE_PERIOD);
        // Posts the notification under GRACE_PERIOD_ID, with the Refresh action that goes with the
        // grace-period category.
        new NotificationBuilder(context).buildNotification(dto);

        Notification notification = shadowOf(manager).getNotification(NotificationBuilder.GRACE_PERIOD_ID);
        assertEquals("Refresh", notification.actions[0].title.toString());
        // getSavedIntent returns the intent wrapped in the PendingIntent, that is, the component a
        // tap on the button would start.
        Intent tapped = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(NotificationQuickActionService.class.getName(), tapped.getComponent().getClassName());

        // The system runs the started IntentService's work with the button's intent.
        ServiceController<NotificationQuickActionService> service =
                Robolectric.buildService(NotificationQuickActionService.class, tapped).create();
        // Only onCreate has run so far, so the service's work is called by hand with the tapped
        // intent, and destroy then ends its lifecycle.
        service.get().onHandleIntent(tapped);
        service.destroy();
        // Null means the notification with that id was cancelled.
        assertNull(shadowOf(manager).getNotification(NotificationBuilder.GRACE_PERIOD_ID));
        // Refresh opens the splash screen, then the manual sync on top of it (the newest start comes first).
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), sync.getComponent().getClassName());
        // Only the presence of the manual-sync extra is checked, not its value.
        assertTrue(sync.hasExtra("com.evravan.erp_hrms_m.config.EXTRA_MANUAL_SYNC"));
        // This call removes and returns the earlier start, the splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}

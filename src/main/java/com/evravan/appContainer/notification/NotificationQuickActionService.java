package com.evravan.appContainer.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evravan.appContainer.dto.NotificationDTO;

import java.lang.reflect.Method;

/**
 * Notification action service class will be triggered when user taps the notification action button.
 */

public class NotificationQuickActionService extends IntentService {

    private static String TAG = NotificationQuickActionService.class.getSimpleName();

    private NotificationDTO notificationDTO = null;

    public NotificationQuickActionService() {
        super(NotificationQuickActionService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs for every intent, with or without an action, so the tapped notification is cleared
        // before any handler runs.
        cancelNotification(intent);
        collapseNotificationPanel();
        String actionname = intent.getAction();
        // Intents without an action only cancel and collapse.
        if (actionname != null && !TextUtils.isEmpty(actionname)) {
            onQuickActionButtonClick(actionname);
        }
    }

    /**
     * Extra key shared with NotificationBuilder; it carries the whole serialized DTO.
     */
    static String NOTIFICATION_DTO = "com.evravan.erp_hrms_m.notification.NotificationBuilder.NOTIFICATION_ID";
    /**
     * Pressing an Action Button will not cancel the notification automatically
     *
     * @param intent it contains DTO
     */
    private void cancelNotification(Intent intent) {
        if (intent.hasExtra(NOTIFICATION_DTO)) {
            // The DTO is kept in a field for the action handlers. Its ID must match the one used
            // in notify, otherwise nothing is cancelled.
            notificationDTO = (NotificationDTO) intent.getExtras().getSerializable(NOTIFICATION_DTO);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationDTO.getNotificationId());
        }
    }
    /**
     * Collapse Notification panel after clicking Action Button
     */
    private void collapseNotificationPanel() {
        try {
            Method collapseStatusBar = null;
            // StatusBarManager is reached by reflection. Any failure, such as a missing method or
            // a refused call, is only logged and the panel stays open.
            Object statusBarService = getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");

            // The method is named collapse up to API 16 and collapsePanels after.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) { // API 16 and below
                collapseStatusBar = statusbarManager.getMethod("collapse");
                collapseStatusBar.setAccessible(true);
                collapseStatusBar.invoke(statusBarService);
            } else {
                collapseStatusBar = statusbarManager.getMethod("collapsePanels");
                collapseStatusBar.setAccessible(true);
                collapseStatusBar.invoke(statusBarService);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Set task for each action button click
     * Check if each action button is clicked
     * @param actionname
     */
    private void onQuickActionButtonClick(String actionname) {
        // Leave and bus actions match neither branch, so they end after cancel and collapse.
        if (TextUtils.equals(actionname, NotificationBuilder.ACTION_GRACE_PERIOD_REFRESH))  {
            onGracePeriodRefreshButtonClick();
        } else if (TextUtils.equals(actionname, NotificationBuilder.ACTION_GRACE_PERIOD_DEACTIVATE))  {
            onGracePeriodDeActivateButtonClick();
        }
    }
    /**
     * Handles the grace period Refresh action button
     */
    private void onGracePeriodRefreshButtonClick() {
        Log.i(TAG, "onGracePeriodRefreshButtonClick");
        // A refresh is what the grace-period notice's own tap opens: the splash screen, then the manual sync.
        NotificationDTO refresh = new NotificationDTO();
        refresh.setCategory(NotificationBuilder.CATEGORY_GRACE_PERIOD);
        try {
            new NotificationBuilder(this).startActivityBasedOnCategory(this, refresh).send();
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
    /**
     * Handles the grace period Deactivate action button
     */
    private void onGracePeriodDeActivateButtonClick() {
        Log.i(TAG, "onGracePeriodDeActivateButtonClickACTION");
    }
}

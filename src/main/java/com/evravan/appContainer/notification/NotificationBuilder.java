/*
 * Builds and posts a status-bar notification from a NotificationDTO. buildNotification picks an ID
 * by category and sets the title, the text and the expanded big-text style. It then adds any
 * category-specific action buttons and a tap target, and posts the result through
 * NotificationManager. Grace-period and app-lock notices get a button that sends
 * ACTION_GRACE_PERIOD_REFRESH with the DTO to NotificationQuickActionService, plus a tap target
 * that opens SplashActivity. The ID must be set before the button intents are made, because they
 * use it as their request code, and any exception drops the notification after logging it.
 */
package com.evravan.appContainer.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evravan.appContainer.R;
import com.evravan.appContainer.dto.NotificationDTO;
import com.evravan.appContainer.main.SplashActivity;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.sync.SyncActivity;

/**
 * NotificationBuilder will build a notification based on object passed.
 * Using the title and body it builds a notification. Also all action button properties are set here.
 */

public class NotificationBuilder {

    private static String TAG = NotificationBuilder.class.getSimpleName();

    /**
     * Used for string and drawable resources, the notification system service, the stored ID
     * counter and every Intent built here.
     */
    private Context mContext;

    public NotificationBuilder(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Compared against NotificationDTO.getCategory(); both categories map to GRACE_PERIOD_ID, so
     * an app-lock notice replaces a visible grace-period notice and the other way round.
     */
    public static String CATEGORY_GRACE_PERIOD = "grace_period";
    public static  String CATEGORY_APP_LOCK = "app_lock";

    /**
     * Set as the Intent action of the button intents; NotificationQuickActionService switches on
     * this string to decide what the tap does.
     */
    public static String ACTION_GRACE_PERIOD_REFRESH = "local_grace_period_refresh";
    public static String ACTION_GRACE_PERIOD_DEACTIVATE = "local_grace_period_deactivate";

    public static String ACTION_LEAVE_APPROVAL = "leave_approval";
    public static String ACTION_LEAVE_REJECT = "leave_reject";

    /**
     * These action names also act as category values in getNotificationId.
     */
    public static String  ACTION_BIRTHDAY_FRAGMENT = "birthday_fragment";
    public static String  ACTION_SERVICE_ANNIVERSARY = "service_anniversary_fragment";

    public static String ACTION_BUS_AUTO_REFRESH_STOP = "bus_auto_refresh_stop";

    /**
     * Fixed IDs make a new notice of the same kind replace the previous one instead of stacking
     * beside it.
     */
    public static int BIRTHDAY_NOTIFICATION_ID = 1;
    public static int SERVICE_ANNIVERSARY_ID = 2;
    public static int GRACE_PERIOD_ID = 3;

    /**
     * Create and push the notification
     * @param notificationDTO
     */
    public void buildNotification(NotificationDTO notificationDTO) {
        try {
            // The ID is chosen before building so it is stored in the DTO,
            // where the action PendingIntents and the quick-action service read it.
            int notificationID = getNotificationId(notificationDTO); //Notification ID
            // A null or empty title falls back to the app name, while the body is used unchanged
            // for both the collapsed line and the expanded text.
            String title  = TextUtils.isEmpty(notificationDTO.getTitle()) ? mContext.getString(R.string.app_name) : notificationDTO.getTitle();
            String message = notificationDTO.getBody();

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
            // Auto-cancel only removes the notice when its body is tapped; tapping an action
            // button leaves it, so the quick-action service cancels it by ID.
            mBuilder.setSmallIcon(R.drawable.ic_notification)
					.setContentTitle(title)
					.setContentText(message)
					.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
					.setAutoCancel(true)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(message));


            // Categories other than grace period and app lock get no buttons.
            addActionButtonBasedOnCategory(mBuilder, notificationDTO);
            // For other categories this receives null, so tapping the body opens nothing and only
            // dismisses the notice.
            mBuilder.setContentIntent(startActivityBasedOnCategory(mContext, notificationDTO));



            // Gets an instance of the NotificationManager service
            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // Posting with an ID already on screen updates that notice in place.
            notificationManager.notify(notificationID, mBuilder.build());

        } catch (Exception e) {
            // Also catches failures from getNotificationId and from the intent builders; if the
            // failure comes after the counter was advanced, that ID is simply skipped.
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
    /**
     * Get the notification ID, based on category
     * @param notificationDTO
     * @return
     */
    private int getNotificationId(NotificationDTO notificationDTO) {
        int notificationID = 0;
        // Calling equals on the constant lets a null category fall through to the counter branch
        // instead of throwing.
        if ((NotificationBuilder.CATEGORY_GRACE_PERIOD.equals(notificationDTO.getCategory()))
                || NotificationBuilder.CATEGORY_APP_LOCK.equals(notificationDTO.getCategory())) {
            notificationID = GRACE_PERIOD_ID;
        } else if (NotificationBuilder.ACTION_BIRTHDAY_FRAGMENT.equals(notificationDTO.getCategory())) {
            notificationID = BIRTHDAY_NOTIFICATION_ID;
        } else if (NotificationBuilder.ACTION_SERVICE_ANNIVERSARY.equals(notificationDTO.getCategory())) {
            notificationID = SERVICE_ANNIVERSARY_ID;
        } else {
            // Other categories take a stored counter. If it holds 5, this notification uses 5 and
            // 6 is saved for the next.
            PreferenceTemporary temporary = new PreferenceTemporary(mContext);
            notificationID = temporary.getNotificationID();
            temporary.setNotificationID(notificationID + 1);
        }
        notificationDTO.setNotificationId(notificationID);
        return notificationID;
    }

    /**
     * Adds the action buttons of the notification's category.
     * @param mBuilder
     * @param notificationDTO
     */
    private void addActionButtonBasedOnCategory(NotificationCompat.Builder mBuilder, NotificationDTO notificationDTO) {
        // TextUtils.equals accepts a null category, and then neither branch runs.
        if (TextUtils.equals(notificationDTO.getCategory(), CATEGORY_GRACE_PERIOD)) {
            buildIntentForGracePeriodCategory(mBuilder, notificationDTO);
        } else if (TextUtils.equals(notificationDTO.getCategory(), CATEGORY_APP_LOCK)) {
            buildIntentForAppLockCategory(mBuilder, notificationDTO);
        }
    }

    /**
     * if content notification is for Grace period
     *
     * @param mBuilder
     * @param notificationDTO
     */
    private void buildIntentForGracePeriodCategory(NotificationCompat.Builder mBuilder, NotificationDTO notificationDTO) {
        Intent intent = new Intent(mContext, NotificationQuickActionService.class);
        intent.setAction(NotificationBuilder.ACTION_GRACE_PERIOD_REFRESH);
        intent.putExtra(NotificationQuickActionService.NOTIFICATION_DTO, notificationDTO);
        // The request code is the notification ID and FLAG_UPDATE_CURRENT rewrites extras on a
        // match, so a newer grace-period or app-lock notice (both ID 3, same action) overwrites
        // the DTO carried by the earlier button.
        PendingIntent pendingIntentLeaveApprove = PendingIntent.getService(mContext, notificationDTO.getNotificationId(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Icon 0 means the button is shown with its label only.
        mBuilder.addAction(0, "Refresh", pendingIntentLeaveApprove);
    }

    /**
     * if content notification is for App lock
     *
     * @param mBuilder
     * @param notificationDTO
     */
    private void buildIntentForAppLockCategory(NotificationCompat.Builder mBuilder, NotificationDTO notificationDTO) {
        Intent intent = new Intent(mContext, NotificationQuickActionService.class);
        // App lock reuses the refresh action, so the service handles "Activate" exactly as it
        // handles "Refresh".
        intent.setAction(NotificationBuilder.ACTION_GRACE_PERIOD_REFRESH);
        intent.putExtra(NotificationQuickActionService.NOTIFICATION_DTO, notificationDTO);
        PendingIntent pendingIntentLeaveApprove = PendingIntent.getService(mContext, notificationDTO.getNotificationId(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(0, "Activate", pendingIntentLeaveApprove);
    }

    /**
     * If content notification is for Leave request.
     * All leave actions should be handle in background process
     *
     * @param mBuilder
     * @param notificationDTO
     */
    private void buildIntentForLeaveRequestCategory(NotificationCompat.Builder mBuilder, NotificationDTO notificationDTO) {
        // Approve and reject share one request code but carry different actions, so the system
        // keeps them as two separate PendingIntents.
        Intent intent = new Intent(mContext, NotificationQuickActionService.class);
        intent.setAction(NotificationBuilder.ACTION_LEAVE_APPROVAL);
        intent.putExtra(NotificationQuickActionService.NOTIFICATION_DTO, notificationDTO);
        PendingIntent pendingIntentLeaveApprove = PendingIntent.getService(mContext, notificationDTO.getNotificationId(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(0, "Approve", pendingIntentLeaveApprove);

        Intent rejectIntent = new Intent(mContext, NotificationQuickActionService.class);
        rejectIntent.setAction(NotificationBuilder.ACTION_LEAVE_REJECT);
        rejectIntent.putExtra(NotificationQuickActionService.NOTIFICATION_DTO, notificationDTO);
        PendingIntent pendingIntentLeaveReject = PendingIntent.getService(mContext, notificationDTO.getNotificationId(),
                rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(0, "Reject", pendingIntentLeaveReject);
    }

    /**
     * If content notification is for bus Auto refresh.
     * @param mBuilder
     * @param notificationDTO
     */
    private void buildIntentForBusAutoRefreshCategory(NotificationCompat.Builder mBuilder, NotificationDTO notificationDTO) {
        Intent intent = new Intent(mContext, NotificationQuickActionService.class);
        // Carries the notification's DTO so the service can cancel this notice by its ID when the
        // button is tapped.
        intent.setAction(NotificationBuilder.ACTION_BUS_AUTO_REFRESH_STOP);
        intent.putExtra(NotificationQuickActionService.NOTIFICATION_DTO, notificationDTO);
        PendingIntent pendingIntentAutoUpdateStop = PendingIntent.getService(mContext, notificationDTO.getNotificationId(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(0, "Stop Auto Update", pendingIntentAutoUpdateStop);
    }

    /**
     * Based on notification category start the respective activity
     * @param context
     * @param notificationDTO
     * @return
     */
    PendingIntent startActivityBasedOnCategory(Context context, NotificationDTO notificationDTO) {
        // Package-private so NotificationQuickActionService can reuse the same tap target for its
        // refresh button.
        Intent[] arrayIntent = null;
        try {
            if (TextUtils.equals(notificationDTO.getCategory(), NotificationBuilder.CATEGORY_GRACE_PERIOD)) {
                Intent intentNotificationClick = new Intent(context, SplashActivity.class);
                // NEW_TASK plus CLEAR_TASK on the first intent discards the app's existing task,
                // so the back stack becomes exactly this array.
                intentNotificationClick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // getActivities starts the last intent on top, so SyncActivity is shown with
                // SplashActivity beneath it.
                Intent startSyncIntent = new Intent(context, SyncActivity.class);
                // The extra's key and value are the same string, and SyncActivity receives it as
                // its manual-sync marker.
                startSyncIntent.putExtra("com.evravan.erp_hrms_m.config.EXTRA_MANUAL_SYNC",
                        "com.evravan.erp_hrms_m.config.EXTRA_MANUAL_SYNC");
                arrayIntent = new Intent[]{intentNotificationClick, startSyncIntent};
            } else if (TextUtils.equals(notificationDTO.getCategory(), NotificationBuilder.CATEGORY_APP_LOCK)) {
                Intent intentActivateApp = new Intent(context, SplashActivity.class);
                // The app-lock tap only restarts the app at the splash screen, without a sync
                // step.
                intentActivateApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                arrayIntent = new Intent[]{intentActivateApp};
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // Null tells buildNotification to leave the tap target unset, and a caller that sends the
        // result must pass a category handled above.
        if (arrayIntent == null) {
            return null;
        }
        // Every tap target shares request code 0, and FLAG_UPDATE_CURRENT refreshes extras when an
        // equal PendingIntent already exists.
        return PendingIntent.getActivities(context, 0,
                arrayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

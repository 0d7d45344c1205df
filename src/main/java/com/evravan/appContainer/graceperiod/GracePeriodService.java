/*
 * Handles each start on the IntentService worker thread, computing the grace period count once and
 * acting on it. At count 3 it disconnects the connected instance with the lock message. Below that
 * it posts a grace period notification. In either case it then broadcasts the action
 * GracePeriodDetailFragment listens for, so an open detail screen refreshes.
 */
package com.evravan.appContainer.graceperiod;

import android.app.IntentService;
import android.content.Intent;

import com.evravan.appContainer.R;
import com.evravan.appContainer.dto.NotificationDTO;
import com.evravan.appContainer.main.AppSingleton;
import com.evravan.appContainer.notification.NotificationBuilder;

public class GracePeriodService extends IntentService {

    private int mGracePeriodCount;

    public GracePeriodService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationDTO notificationDTO = new NotificationDTO();
        // The count is stored in a field so isAppIsExpired and createGracePeriodAlertContent see
        // the same value for the whole run, even if the clock crosses a boundary partway through.
        mGracePeriodCount = new GracePeriodCalculation(this).getGracePeriodCount();
        if (isAppIsExpired()) {
            AppSingleton.appSingleton.disconnectConnectedInstance(this, true,
                    getResources().getString(R.string.app_lock_due_to_grace_period_reached));
        }
        if (!isAppIsExpired()) {
            notificationDTO.setBody(createGracePeriodAlertContent());
            notificationDTO.setCategory(NotificationBuilder.CATEGORY_GRACE_PERIOD);
            new NotificationBuilder(this).buildNotification(notificationDTO);
        }
        Intent broadCast = new Intent().setAction("com.evravan.erp_hrms_m.graceperiod.RECEIVER");
        sendBroadcast(broadCast);
    }

    private String createGracePeriodAlertContent() {
        String content;
        if (isAppIsExpired()) {
            content = "App is locked ";
        } else {
            String append = " grace period. please verify once";
            String gracePeriodCount = GracePeriodDetailFragment.getGracePeriodCount(mGracePeriodCount);
            content = "You are in a " + mGracePeriodCount + gracePeriodCount + append;
        }
        return content;
    }

    private boolean isAppIsExpired() {
        // True only for count 3, which GracePeriodCalculation returns from 14 days after
        // activation.
        return mGracePeriodCount > 2;
    }
}

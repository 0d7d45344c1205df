/*
 * Turns an incoming Firebase message into a local notification whose action buttons come from the
 * categories stored by AdditionalInfoResponseHandler. onMessageReceived reads the "click_action"
 * data value and passes it to createNotification, which loads the stored list from
 * PreferenceTemporary, keeps the entries whose category name matches, and adds one button per
 * match. Every button opens SplashActivity through one shared PendingIntent.
 */
package com.evravan.appContainer.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.evravan.appContainer.R;
import com.evravan.appContainer.dto.PushNotificationInfoDTO;
import com.evravan.appContainer.main.SplashActivity;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

public class PushNotificationReceiver extends FirebaseMessagingService
{
    private static String TAG = PushNotificationReceiver.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage != null)
        {
            try
            {
                // A message without a "click_action" data entry passes null, and the isEmpty call
                // on it throws; the catch inside createNotification logs that and no notification
                // is shown.
                createNotification(remoteMessage.getData().get("click_action"));
            }
            catch (Exception e)
            {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    private void createNotification(String pushNotificationCategoryName)
    {

        try
        {
            if (pushNotificationCategoryName.isEmpty())
            {
                return;
            }

            ArrayList<PushNotificationInfoDTO> pushNotificationCategoryInfoList = new PreferenceTemporary(getApplicationContext()).getPushNotificationArrayList();
            // With no stored categories the method returns before any channel or notification is
            // created.
            if (pushNotificationCategoryInfoList.isEmpty())
            {
                return;
            }

            String channelId = "1";
            // Notification channels exist only from Android 8.0 (API 26); creating a channel whose
            // id already exists updates it rather than adding another, so doing this for every
            // message keeps a single channel "1".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "appMContainer",
                        NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);
            }
            Intent intent = new Intent(this, SplashActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.common_full_open_on_phone)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            for (int i = 0; i < pushNotificationCategoryInfoList.size(); i++)
            {

                PushNotificationInfoDTO pushNotificationCategoryInfo = pushNotificationCategoryInfoList.get(i);

                // Example: with stored entries (A, "Open"), (A, "Later"), (B, "View") and
                // click_action "A", the notification gets two buttons, Open and Later; a category
                // with no match still yields a notification, just without buttons.
                if (pushNotificationCategoryInfo.getCategoryName().equals(pushNotificationCategoryName))
                {

                    builder.addAction(0, pushNotificationCategoryInfo.getTitle(), pendingIntent);
                }

            }

            builder.setAutoCancel(true);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // The fixed id 1 means each new notification replaces one still shown from an earlier
            // message.
            notificationManager.notify(1, builder.build());

        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }


    }
}

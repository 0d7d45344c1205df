/*
 * Before each test, a local app builder server starts on a free port from the stubs data, and
 * AppBuilderSession.loginByServices makes the login and additional-info calls, which store the
 * notification categories. receive builds the messaging service, hands it a RemoteMessage and
 * reads the posted notification with id 1. After each test the server is stopped.
 */
package com.evravan.appContainer.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evravan.appContainer.main.SplashActivity;
import com.evravan.appContainer.sync.AppBuilderSession;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import stubs.appbuilder.AppBuilderServer;

/**
 * A push message from Firebase: its click_action picks a category that the login's
 * additionalInfoService reply stored, and the notification carries that category's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationReceiverTest {

    private AppBuilderServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loginAndFetchAdditionalInfo() throws Exception {
        // Port 0 lets the system pick a free port; loginByServices reads the chosen port from the
        // server.
        server = AppBuilderServer.start(0, Paths.get("stubs/appbuilder/data"));
        AppBuilderSession.loginByServices(context, server);
    }

    @After
    public void stopServer() {
        // Releases the port between tests, since each test starts its own server.
        server.stop();
    }

    private Notification receive(String clickAction) {
        // create() runs onCreate, so the service is ready for onMessageReceived.
        PushNotificationReceiver service = Robolectric.buildService(PushNotificationReceiver.class).create().get();
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // Null leaves the click_action key out entirely rather than sending an empty value.
        if (clickAction != null) {
            message.addData("click_action", clickAction);
        }
        service.onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under id 1, which the second test relies on.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void categoryButtonsOpenTheSplash() {
        Notification notification = receive("LEAVE_REQUEST");
        // LEAVE_REQUEST maps to the two buttons stored from the additional-info reply, in this
        // order.
        assertEquals(2, notification.actions.length);
        assertEquals("Approve", notification.actions[0].title.toString());
        assertEquals("Reject", notification.actions[1].title.toString());
        Intent tapped = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
    }

    @Test
    public void messageWithoutClickActionShowsNothing() {
        assertNull(receive(null));
    }
}

package com.evravan.appContainer.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.evravan.appContainer.TestSupport;
import com.evravan.appContainer.instance.InstanceLoginListActivity;
import com.evravan.appContainer.menu.CSMapActivity;
import com.evravan.appContainer.menu.CalendarActivity;
import com.evravan.appContainer.menu.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web app's "ionicNativeBroadcast", sent as an app broadcast, reaches the receiver the
 * manifest declares, which opens the screen its "action" names or logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBroadCastReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Intent screenFor(String action) {
        context.sendBroadcast(new Intent("ionicNativeBroadcast").setPackage(context.getPackageName())
                .putExtra("action", action).putExtra("appId", 2001));
        Intent[] started = new Intent[1];
        TestSupport.await(action, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void webAppActionsOpenTheirScreens() throws Exception {
        assertEquals(SettingActivity.class.getName(), screenFor("Settings").getComponent().getClassName());
        assertEquals(CSMapActivity.class.getName(), screenFor("Map").getComponent().getClassName());
        assertEquals(CalendarActivity.class.getName(), screenFor("Calender").getComponent().getClassName());
        // Logout runs in the background and ends on the instance list.
        assertEquals(InstanceLoginListActivity.class.getName(), screenFor("Logout").getComponent().getClassName());
    }
}

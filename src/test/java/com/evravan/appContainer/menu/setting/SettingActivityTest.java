/*
 * Both entry paths are checked by the class name in the next recorded start intent. The settings
 * activity is then built from the menu's own intent, and its list adapter, action bar title and
 * item clicks are checked.
 */
package com.evravan.appContainer.menu.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evravan.appContainer.R;
import com.evravan.appContainer.menu.setting.netusage.NetUsageDetailsActivity;
import com.evravan.appContainer.receiver.MyBroadCastReceiver;
import com.evravan.appContainer.sync.AppMenuListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings is reached from the app list's menu and from the web app's "Settings" action; it lists
 * the notification and the network-usage screens and opens each.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsOpensFromMenuAndWebAppAndLeadsToEachScreen() {
        AppMenuListActivity appList = Robolectric.buildActivity(AppMenuListActivity.class).setup().get();
        // clickMenuItem sends the item to the activity's menu handling; Robolectric records the
        // start intent rather than creating the activity.
        shadowOf(appList).clickMenuItem(R.id.Settings);
        Intent fromMenu = shadowOf(appList).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), fromMenu.getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        // An explicit intent aimed at the receiver class; its "action" extra picks the screen to
        // open.
        app.sendBroadcast(new Intent(app, MyBroadCastReceiver.class).putExtra("action", "Settings"));
        // Delivers the queued broadcast, so the receiver's start is recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, fromMenu).setup().get();
        ListView list = settings.findViewById(R.id.setting_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Notification", list.getAdapter().getItem(0));
        assertEquals("Net usage", list.getAdapter().getItem(1));
        assertEquals("Settings", settings.getSupportActionBar().getTitle());

        // Row order matters: 0 is the notification screen and 1 the net usage screen. Each
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // second click's start.
        shadowOf(list).performItemClick(0);
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).performItemClick(1);
        assertEquals(NetUsageDetailsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Each test gets a new AppBuilderSession, a copy of the stubs data served on loopback. tearDown
 * stops it, deletes the copy and drops the static database helpers and LocalBroadcastManager, so
 * the next test starts empty. ShadowFileImageDecoder is configured so that app icon files decode
 * into drawables. One test logs in and runs the first download before reading the grid; the other
 * only logs in, with an account whose menu shows its empty view.
 */
package com.evravan.appContainer.sync;

import static com.evravan.appContainer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravan.appContainer.MainActivity;
import com.evravan.appContainer.R;
import com.evravan.appContainer.instance.InstanceLoginListActivity;
import com.evravan.appContainer.menu.setting.SettingActivity;
import com.evravan.appContainer.pref.PreferenceTemporary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app menu after the first download: a tile per synced app, a tap opens it in MainActivity,
 * Settings opens the settings; with no app the menu's button logs out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class AppMenuListActivityTest {
    private AppBuilderSession session;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Throwable {
        // Copies the data folder and starts the server before any test code runs.
        session = new AppBuilderSession();
    }

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void tilesShowEachSyncedAppAndATapOpensIt() {
        // Waits until "Get started" shows, so the synced apps are stored before the menu loads
        // them.
        session.firstDownload();
        AppMenuListActivity menu = Robolectric.buildActivity(AppMenuListActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.grid_view_image_text);
        // Two synced apps give two tiles; the tile at index 1 is the one checked and tapped.
        assertEquals(2, grid.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new tile view.
        View tile = grid.getAdapter().getView(1, null, grid);
        assertEquals("Notes", ((TextView) tile.findViewById(R.id.android_gridview_text)).getText().toString());
        // The app's own icon, decoded from its file, not the default one.
        Drawable icon = ((ImageView) tile.findViewById(R.id.android_gridview_image)).getDrawable();
        // Checked against the width of the decoded icon file, to show the tile uses that file's
        // image.
        assertEquals(48, icon.getIntrinsicWidth());
        assertNotEquals(R.drawable.default_app_icon, shadowOf(icon).getCreatedFromResId());

        grid.performItemClick(tile, 1, 0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The tapped app's id is passed as the string extra "appId" and also stored as the
        // selected app in the preferences.
        assertEquals("2002", next.getStringExtra("appId"));
        assertEquals("2002", new PreferenceTemporary(context).getSelectedAppId());

        shadowOf(menu).clickMenuItem(R.id.Settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyMenuButtonLogsOut() {
        // Logs in without a download, so no apps are stored and the menu shows no_record_view.
        session.login("ben", "ben123");
        AppMenuListActivity menu = Robolectric.buildActivity(AppMenuListActivity.class).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.no_record_view).getVisibility());

        menu.findViewById(R.id.login).performClick();
        Intent[] next = new Intent[1];
        // Logout runs in the background, so the test polls until a start is recorded.
        await("logout", () -> (next[0] = shadowOf(menu).getNextStartedActivity()) != null);
        assertEquals(InstanceLoginListActivity.class.getName(), next[0].getComponent().getClassName());
        // After logout the stored session id is the empty string.
        assertEquals("", new PreferenceTemporary(context).getSessionId());
    }
}

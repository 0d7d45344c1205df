/*
 * Robolectric tests of how MainActivity opens an app and reacts to web app actions. open() builds
 * the activity with an "appId" extra and drains the main looper. The tests then check the URL the
 * found web view was asked to load, that an id escaping Dyna_UI leaves no web view at all, that
 * each broadcast action starts the expected screen or finishes the activity, and that unassigning
 * drops the app's row, login entry and folder. tearDown stops any download session and clears its
 * statics so each test starts fresh.
 */
package com.evravan.appContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evravan.appContainer.db.SyncStatusDAO;
import com.evravan.appContainer.dto.SyncStatusDTO;
import com.evravan.appContainer.menu.CSMapActivity;
import com.evravan.appContainer.menu.CalendarActivity;
import com.evravan.appContainer.sync.AppBuilderSession;
import com.evravan.appContainer.sync.AppMenuListActivity;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.sync.ShadowFileImageDecoder;
import com.evravan.appContainer.sync.SyncActivity;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import stubs.webapp.WebAppStandIn;

/**
 * Opening an app: MainActivity (Cordova) loads the app's index page from its folder under
 * Dyna_UI (the web view does not run JavaScript here; the tests read the URL it was asked to load),
 * and acts on the web app's "ionicNativeBroadcast" actions, sent through the web app's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class MainActivityTest {
    /**
     * Extra that every SyncActivity launch must carry; only its presence is checked, not its
     * value.
     */
    private static final String FORCE = "com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Set only by the test that performs a download; otherwise it stays null and tearDown skips
     * stopping it.
     */
    private AppBuilderSession session;

    @After
    public void tearDown() throws Exception {
        if (session != null) {
            session.stop();
        }
        // Runs even without a session, so statics left by any test are cleared.
        AppBuilderSession.forgetStatics();
    }

    @Test
    public void opensTheAppsIndexPageInTheWebView() throws Exception {
        File index = write(new File(context.getFilesDir(), "Dyna_UI/2001/index.html"));
        MainActivity main = open("2001");
        // The page is expected as a file: URI of the index inside the app's folder.
        assertEquals(index.toURI().toString(), shadowOf(webView(main)).getLastLoadedUrl());
    }

    @Test
    public void refusesAnAppIdLeadingOutOfTheAppsFolder() throws Exception {
        // "Dyna_UI/../outside" resolves to this existing file, so the refusal must come from
        // checking the path rather than from a missing page.
        write(new File(context.getFilesDir(), "outside/index.html"));
        MainActivity main = open("../outside");
        // Cordova builds its web view on the first page load; none was asked for.
        assertNull(webView(main));
    }

    @Test
    public void webAppActionsOpenTheirScreens() {
        MainActivity main = open("2001");
        WebAppStandIn webApp = WebAppStandIn.attach(context, 2001);
        // Each pair is a broadcast action and the activity class it must start.
        String[][] screens = {{"Map", CSMapActivity.class.getName()}, {"Calendar", CalendarActivity.class.getName()},
                {"AppVersionWithoutForceUpdate", SyncActivity.class.getName()}, {"AppVersionWithForceUpdate", SyncActivity.class.getName()},
                {"forceSync", SyncActivity.class.getName()}, {"MenuGroupUnassigned", SyncActivity.class.getName()},
                {"ApplicationInActive", AppMenuListActivity.class.getName()}};
        for (String[] screen : screens) {
            webApp.sendAction(screen[0]);
            // Draining the looper delivers the broadcast and records the started activity.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // launch; no launch gives null and fails the test.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The action name is the assertion message, so a failure names the action.
            assertEquals(screen[0], screen[1], next.getComponent().getClassName());
            if (screen[1].equals(SyncActivity.class.getName())) {
                assertTrue(screen[0], next.hasExtra(FORCE));
            }
        }
        webApp.sendAction("Exit");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        webApp.detach();
    }

    @Test
    public void appUnAssignedRemovesTheAppAndReturnsToTheMenu() throws Throwable {
        session = new AppBuilderSession();
        // The assertions below expect app 2001 to remain after 2002 is removed.
        session.firstDownload();
        MainActivity main = open("2002");
        WebAppStandIn webApp = WebAppStandIn.attach(context, 2002);
        webApp.sendAction("AppUnAssigned");
        shadowOf(Looper.getMainLooper()).idle();
        webApp.detach();

        assertEquals(AppMenuListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ArrayList<SyncStatusDTO> rows = new SyncStatusDAO(context).getAllSyncProcess();
        assertEquals(1, rows.size());
        assertEquals("2001", rows.get(0).getSyncid());
        assertEquals(1, new JSONArray(new PreferenceTemporary(context).getLoginResponse()).length());
        // The folder is polled until gone, since its removal may finish after the looper has been
        // drained.
        TestSupport.await("app folder removed", () -> !new File(context.getFilesDir(), "Dyna_UI/2002").exists());
    }

    private MainActivity open(String appId) {
        // setup runs create, start and resume; the idle then runs work they posted, such as the
        // page load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("appId", appId)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static File write(File index) throws Exception {
        // mkdirs returns false if the folder already exists, so each call needs a fresh path.
        assertTrue(index.getParentFile().mkdirs());
        try (FileWriter writer = new FileWriter(index)) {
            writer.write("<html><body>app</body></html>");
        }
        return index;
    }

    private static WebView webView(MainActivity main) {
        return find(main.getWindow().getDecorView());
    }

    /**
     * Depth-first search of the view tree; returns the first WebView reached, or null when the
     * tree holds none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

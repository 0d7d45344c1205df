/*
 * Drives SyncActivity through Robolectric against a local server whose app files live under
 * session.data. A test changes what the server assigns by deleting or rewriting files there before
 * starting a sync. Each test gets a fresh AppBuilderSession in setUp and stops it in tearDown.
 * Results are read from SyncStatusDAO rows, the unpacked folders under files/Dyna_UI, the stored
 * preferences, and the next started activity or latest dialog. Background work is waited for with
 * await on a view-visibility or preference condition.
 */
package com.evravan.appContainer.sync;

import static com.evravan.appContainer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evravan.appContainer.R;
import com.evravan.appContainer.db.InstanceLoginDAO;
import com.evravan.appContainer.db.SyncStatusDAO;
import com.evravan.appContainer.dto.SyncStatusDTO;
import com.evravan.appContainer.instance.InstanceLoginListActivity;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.util.WebServiceHelper;
import com.evravan.appContainer.util.WebServiceURL;
import com.evravan.chainsyscalendar.database.ApplicationInfoDAO;
import com.evravan.chainsyscalendar.dto.ApplicationInfoDTO;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The sync screen against the app builder stand-in: the first download after login, the manual
 * refresh (session validated first) and the forced update the web app asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class SyncActivityTest {
    /**
     * Intent extras that select a manual refresh or a forced update; the tests put each one with
     * its own name as the value.
     */
    private static final String MANUAL = "com.evravan.erp_hrms_m.config.EXTRA_MANUAL_SYNC";
    private static final String FORCE = "com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC";

    private AppBuilderSession session;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Throwable {
        session = new AppBuilderSession();
    }

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void firstDownloadUnzipsEveryAssignedAppThenGetStartedOpensTheMenu() {
        SyncActivity sync = session.firstDownload();

        ArrayList<SyncStatusDTO> rows = new SyncStatusDAO(context).getAllSyncProcess();
        // One row per assigned app, two here. Each app must have an unpacked index.html and a
        // non-empty local sync time, and its downloaded zip must be gone from the files directory.
        assertEquals(2, rows.size());
        for (SyncStatusDTO row : rows) {
            assertTrue(row.getSyncProcessName(), new File(appDir(row.getSyncid()), "index.html").exists());
            assertFalse(row.getSyncProcessName(), row.getLastSyncLocalTime().isEmpty());
            assertFalse(new File(context.getFilesDir(), row.getSyncProcessName() + ".zip").exists());
        }
        // The display name differs from the process name FieldPlanner, and the second row is app
        // 2002.
        assertEquals("Field Planner", rows.get(0).getDisplayProcessName());
        assertEquals("2002", rows.get(1).getSyncid());

        // Get started must open the menu list with FLAG_ACTIVITY_CLEAR_TASK set, which is checked
        // by masking the intent's flags.
        sync.findViewById(R.id.btn_get_started).performClick();
        Intent next = shadowOf(sync).getNextStartedActivity();
        assertEquals(AppMenuListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void userWithoutAppsSeesTheNoRecordMessage() {
        // The activity is started straight from the Intent returned by session.login for a user
        // with no assigned apps, with no first download.
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, session.login("ben", "ben123")).setup().get();

        assertEquals(View.VISIBLE, sync.findViewById(R.id.contact_admin_view_container).getVisibility());
        assertEquals("No records in Menu assignment. Please contact administrator",
                ((TextView) sync.findViewById(R.id.txt_span)).getText().toString());
        assertTrue(new SyncStatusDAO(context).getAllSyncProcess().isEmpty());
    }

    @Test
    public void manualRefreshRenewsTheTokenAndDropsAnAppNoLongerAssigned() throws Exception {
        session.firstDownload();
        PreferenceTemporary prefs = new PreferenceTemporary(context);
        // Captured before the refresh, so the test can show that the session validation issued a
        // new token.
        String oldToken = prefs.getAccessToken();
        // The server stops assigning "Notes".
        Files.delete(session.data.resolve("apps/2002/app.json"));

        // The MANUAL extra opens the refresh screen; Get started becoming visible is taken as the
        // sign that the refresh has finished.
        SyncActivity refresh = Robolectric.buildActivity(SyncActivity.class,
                new Intent().putExtra(MANUAL, MANUAL)).setup().get();
        refresh.findViewById(R.id.refresh_button).performClick();
        View getStarted = refresh.findViewById(R.id.btn_get_started);
        await("refresh", () -> getStarted.getVisibility() == View.VISIBLE);

        assertNotEquals(oldToken, prefs.getAccessToken());
        ArrayList<SyncStatusDTO> rows = new SyncStatusDAO(context).getAllSyncProcess();
        assertEquals(1, rows.size());
        assertEquals("FieldPlanner", rows.get(0).getSyncProcessName());
        assertTrue(new File(appDir("2001"), "index.html").exists());
        // The app no longer assigned is removed from the table and from disk, and the stored login
        // response lists one app.
        assertFalse(appDir("2002").exists());
        assertEquals(1, new JSONArray(prefs.getLoginResponse()).length());
    }

    @Test
    public void refreshWithNoAppLeftShowsTheNoAssignedAppMessage() throws Exception {
        session.login("anna", "anna123");
        // With both app.json files gone, the server assigns nothing to this user.
        Files.delete(session.data.resolve("apps/2001/app.json"));
        Files.delete(session.data.resolve("apps/2002/app.json"));

        SyncActivity refresh = Robolectric.buildActivity(SyncActivity.class,
                new Intent().putExtra(MANUAL, MANUAL)).setup().get();
        refresh.findViewById(R.id.refresh_button).performClick();
        // The assignment dialog (after the validation's progress dialog) offers Retry once the fetch fails.
        await("assignment fetch", () -> {
            // The latest dialog may still be one without a Retry button, so a null view counts as
            // not ready yet.
            View retry = ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry);
            return retry != null && retry.getVisibility() == View.VISIBLE;
        });

        assertEquals("There is no assigned app for this user",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body)).getText().toString());
    }

    @Test
    public void refreshWithAnEndedSessionLogsOut() throws Exception {
        session.login("anna", "anna123");
        // The session ends on the server (e.g. logged out elsewhere).
        new WebServiceHelper().doPost(WebServiceURL.getLogOutUrl(context), new LogoutRequestBuilder().getRequest(context));

        // The logout post above ended the server session, so this refresh is expected to fail
        // validation and send the user to the instance list.
        SyncActivity refresh = Robolectric.buildActivity(SyncActivity.class,
                new Intent().putExtra(MANUAL, MANUAL)).setup().get();
        refresh.findViewById(R.id.refresh_button).performClick();
        // A one-element array lets the lambda keep the started intent, because
        // getNextStartedActivity consumes it and a lambda can only capture effectively final
        // locals.
        Intent[] next = new Intent[1];
        await("logout", () -> (next[0] = shadowOf(refresh).getNextStartedActivity()) != null);

        assertEquals(InstanceLoginListActivity.class.getName(), next[0].getComponent().getClassName());
        // After the logout the session id reads as an empty string and no instance login is
        // connected.
        assertEquals("", new PreferenceTemporary(context).getSessionId());
        assertNull(new InstanceLoginDAO(context).getConnectedInstanceLogin());
    }

    @Test
    public void forcedUpdateDownloadsOnlyTheNewVersion() throws Exception {
        session.firstDownload();
        SyncStatusDAO dao = new SyncStatusDAO(context);
        // Notes' sync time is recorded to show afterwards that the forced update left the
        // unchanged app alone.
        String notesSynced = dao.geSyncProcessNameBaseDetails("Notes").getLastSyncLocalTime();
        // Version 2.0 of FieldPlanner no longer ships its map configuration.
        Path appJson = session.data.resolve("apps/2001/app.json");
        // Every quoted "1.0" in app.json becomes "2.0", so the server reports a new version; the
        // file is read and written as UTF-8.
        Files.write(appJson, new String(Files.readAllBytes(appJson), "UTF-8").replace("\"1.0\"", "\"2.0\"").getBytes("UTF-8"));
        Files.delete(session.data.resolve("apps/2001/map_configuration.json"));
        // The old map configuration is still on disk here, so its absence after the update shows
        // the folder was replaced rather than merged.
        assertTrue(new File(appDir("2001"), "map_configuration.json").exists());
        // Both apps' calendars were synced; Notes was the app opened last.
        ApplicationInfoDAO calendarApps = new ApplicationInfoDAO(context);
        ArrayList<ApplicationInfoDTO> synced = new ArrayList<>();
        for (String appId : new String[]{"2001", "2002"}) {
            ApplicationInfoDTO calendarApp = new ApplicationInfoDTO();
            calendarApp.setAppId(appId);
            calendarApp.setAppVersion("1");
            synced.add(calendarApp);
        }
        // Inserts and commits calendar rows at version "1" for both apps; after the update only
        // the updated app's row must be gone.
        calendarApps.insertApplicationInfo(synced);
        calendarApps.setTransactionSuccess();
        PreferenceTemporary prefs = new PreferenceTemporary(context);
        // Notes (2002) is marked as the app opened last.
        prefs.setSelectedAppId("2002");

        Robolectric.buildActivity(SyncActivity.class, new Intent().putExtra(FORCE, FORCE)).setup();
        // The stored login response containing "2.0" is taken as the end of the forced update.
        await("forced update", () -> prefs.getLoginResponse().contains("\"2.0\""));

        assertFalse(new File(appDir("2001"), "map_configuration.json").exists());
        assertTrue(new File(appDir("2001"), "index.html").exists());
        assertEquals(notesSynced, dao.geSyncProcessNameBaseDetails("Notes").getLastSyncLocalTime());
        // The updated app's calendar starts again from its new configuration; the other keeps its data.
        assertNull(calendarApps.getAppVersion("2001"));
        assertEquals("1", calendarApps.getAppVersion("2002"));
    }

    @Test
    public void forcedUpdateWithTheServerDownOffersRetryAndCancelKeepsTheInstance() {
        session.firstDownload();
        // With the server stopped, the forced update's assignment fetch fails, and the dialog
        // offering Retry and Cancel appears.
        session.server.stop();

        Robolectric.buildActivity(SyncActivity.class, new Intent().putExtra(FORCE, FORCE)).setup();
        await("assignment fetch", () -> {
            View retry = ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry);
            return retry != null && retry.getVisibility() == View.VISIBLE;
        });

        // A logout Cancel would start runs at once, within the idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Cancel must leave the connected instance login in place.
        assertNotNull("Cancel logged out", new InstanceLoginDAO(context).getConnectedInstanceLogin());
    }

    /**
     * Folder an app with the given id is unpacked into, under the app's files directory.
     */
    private File appDir(String appId) {
        return new File(context.getFilesDir(), "Dyna_UI/" + appId);
    }
}

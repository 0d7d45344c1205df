/*
 * Checks CSCalendarUtilityManager.deleteAppIdBaseCalendarAllTableRecords after real syncs of two
 * apps. syncCalendarOf builds each app's folder from app 2001's files and renames its calendars,
 * then opens CalendarActivity for that app. It runs the CSCalendarSyncActivity the host asks for
 * and presses get started. The test then deletes app 2001's rows and reads assignments, sync info,
 * calendars, events and app ids back through the DAOs.
 */
package com.evravan.chainsyscalendar.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evravan.appContainer.TestSupport;
import com.evravan.appContainer.menu.CalendarActivity;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.database.ApplicationInfoDAO;
import com.evravan.chainsyscalendar.database.CalendarAssignmentDAO;
import com.evravan.chainsyscalendar.database.CalendarDAO;
import com.evravan.chainsyscalendar.database.EventDAO;
import com.evravan.chainsyscalendar.database.SyncInfoDAO;
import com.evravan.chainsyscalendar.sync.CSCalendarSyncActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.TreeSet;

import stubs.webapp.WebAppStandIn;

/**
 * The host's clean-up after an app sync removes that app's calendar rows and leaves another
 * app's. App 2002 (two calendars) syncs its calendar twice, then app 2001 (one calendar).
 */
@RunWith(RobolectricTestRunner.class)
public class CSCalendarUtilityManagerTest {

    @After
    public void tearDown() throws Exception {
        // Resets the module's static database helper so later tests start from a fresh database.
        TestSupport.resetCalendar();
    }

    @Test
    public void cleanUpRemovesOnlyThatAppsCalendars() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set before any sync so background tasks run inline and finish within the idle passes.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        syncCalendarOf(context, "2002", "notes_a", "notes_b");
        // The app's next sync brings its calendar setting again.
        syncCalendarOf(context, "2002", "notes_a", "notes_b");
        // App 2001 syncs last, with its single site_visits calendar.
        syncCalendarOf(context, "2001", "site_visits");

        CSCalendarUtilityManager.deleteAppIdBaseCalendarAllTableRecords("2001", context);

        CalendarAssignmentDAO assignments = new CalendarAssignmentDAO(context);
        assertTrue(assignments.getCalendarNameList("2001").isEmpty());
        assertEquals(new TreeSet<>(Arrays.asList("notes_a", "notes_b")), new TreeSet<>(assignments.getCalendarNameList("2002")));
        assertEquals(new TreeSet<>(Arrays.asList("notes_a", "notes_b")), new TreeSet<>(new SyncInfoDAO(context).getCalendarSyncIdList()));
        CalendarDAO calendars = new CalendarDAO(context);
        EventDAO events = new EventDAO(context);
        // getCalendarId gives row id 0 for a calendar that is no longer stored.
        assertEquals(0, calendars.getCalendarId("site_visits").getCalendarRowId());
        for (String name : Arrays.asList("notes_a", "notes_b")) {
            int rowId = calendars.getCalendarId(name).getCalendarRowId();
            assertTrue(name, rowId != 0);
            // Each of app 2002's calendars holds 3 events after two syncs: the resync did not
            // double them and the deletion left them alone.
            assertEquals(name, 3, events.getEventDetailsByCalendarId(rowId).size());
        }
        assertEquals(new TreeSet<>(Arrays.asList("2002")), new TreeSet<>(new ApplicationInfoDAO(context).getAppIdList()));
    }

    /** The app's folder from the server's app 2001, with the given calendars, synced through its calendar screen. */
    private static void syncCalendarOf(Context context, String appId, String... calendarNames) throws Exception {
        // REPLACE_EXISTING lets the second sync of 2002 overwrite the folder the first one left.
        File appDir = TestSupport.copyApp(context, "2001", appId, StandardCopyOption.REPLACE_EXISTING);
        File settingFile = new File(appDir, "calendar_setting.json");
        JSONObject setting = new JSONObject(new String(Files.readAllBytes(settingFile.toPath()), StandardCharsets.UTF_8));
        JSONArray details = setting.getJSONObject("calendarConfigProperties").getJSONArray("calendarDetails");
        // The first calendar's JSON, parsed afresh for each name so the entries share no object.
        String calendar = details.getJSONObject(0).toString();
        // put(i, …) overwrites entry i, or appends when i equals the length. With two names, the
        // first entry becomes notes_a and notes_b is added after it.
        for (int i = 0; i < calendarNames.length; i++) {
            details.put(i, new JSONObject(calendar).put("calendarName", calendarNames[i]));
        }
        Files.write(settingFile.toPath(), setting.toString().getBytes(StandardCharsets.UTF_8));

        // The selected app id is set before the host is built.
        new PreferenceTemporary(context).setSelectedAppId(appId);
        WebAppStandIn webApp = WebAppStandIn.attach(context, Integer.parseInt(appId));
        CalendarActivity host = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idle();
        // The host asks for the sync screen with startActivityForResult; that intent drives the
        // sync activity.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        CSCalendarSyncActivity sync = Robolectric.buildActivity(CSCalendarSyncActivity.class, request).setup().get();
        idle();
        sync.findViewById(R.id.get_started).performClick();
        // The host is finished after get started, so each call leaves no calendar screen open.
        host.finish();
        idle();
        webApp.detach();
    }

    private static void idle() {
        // Five passes run posted work and anything that work posts in turn.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

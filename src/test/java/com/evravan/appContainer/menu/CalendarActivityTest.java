package com.evravan.appContainer.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evravan.appContainer.TestSupport;
import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.database.CalendarDAO;
import com.evravan.chainsyscalendar.database.EventDAO;
import com.evravan.chainsyscalendar.database.SyncInfoDAO;
import com.evravan.chainsyscalendar.dto.EventDTO;
import com.evravan.chainsyscalendar.sync.CSCalendarSyncActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stubs.webapp.WebAppStandIn;

/**
 * The calendar as the host opens it: CalendarActivity hosts CSCalendarFragment for the selected
 * app, whose folder holds calendar_setting.json and the web app's records; the web app (stand-in)
 * answers the sync's FetchCalendarEvents requests.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    private static final String APP_ID = "2001";

    private Context context;
    private File appDir;
    private WebAppStandIn webApp;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The app's folder as the zip download leaves it.
        appDir = TestSupport.copyApp(context, APP_ID, APP_ID);
        // Background work runs at once on the calling thread; results are posted to the main looper.
        webApp = TestSupport.attachCalendarApp(context, APP_ID);
    }

    @After
    public void tearDown() throws Exception {
        webApp.detach();
        TestSupport.resetCalendar();
    }

    @Test
    public void startSyncThenIncrementalSyncBringOnlyNewerRecords() throws Exception {
        CalendarActivity host = openCalendar();
        CSCalendarSyncActivity sync = runSync(host, "start_sync");
        assertEquals("Success", rowStatus(sync, "site_visits"));
        assertTrue(sync.findViewById(R.id.get_started).isShown());
        sync.findViewById(R.id.get_started).performClick();
        returnResult(host, sync);
        // The calendar is built: the day view pager is shown for today.
        assertEquals(View.VISIBLE, host.findViewById(R.id.views_view_pager).getVisibility());
        assertNotNull(((androidx.viewpager.widget.ViewPager) host.findViewById(R.id.views_view_pager)).getAdapter());

        assertEquals(3, events().size());
        assertEquals("Acme depot audit", events().get("v1"));
        assertFalse("the config is consumed", new File(appDir, "calendar_setting.json").exists());
        String stored = new SyncInfoDAO(context).getCalendarSyncDetails("site_visits").getSyncLastTime();
        assertEquals("1797062400000", stored);

        // The web app gets one more record, modified after the last sync.
        File records = new File(appDir, "records/pfmvisit.json");
        JSONArray all = new JSONArray(new String(Files.readAllBytes(records.toPath()), StandardCharsets.UTF_8));
        all.put(new JSONObject().put("id", "v4").put("subject", "South gate check").put("startDate", 1799233200000L)
                .put("endDate", 1799236800000L).put("lastmodifiedon", 1797148800000L).put("notes", "-").put("phone", "+10000000004"));
        Files.write(records.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        host.finish();

        // Opened again: the fragment asks the web app for changes since the stored time, and the
        // answer starts the incremental sync.
        CalendarActivity again = openCalendar();
        CSCalendarSyncActivity incremental = runSync(again, "incremental_syn");
        assertEquals("Success", rowStatus(incremental, "site_visits"));
        assertTrue("incremental sync closes by itself", incremental.isFinishing());
        returnResult(again, incremental);

        Map<String, String> events = events();
        assertEquals(4, events.size());
        assertEquals("South gate check", events.get("v4"));
        assertEquals("1797148800000", new SyncInfoDAO(context).getCalendarSyncDetails("site_visits").getSyncLastTime());
    }

    @Test
    public void eachCalendarShowsItsOwnReply() throws Exception {
        // Two more calendars before the app's own: one on an empty table (NoData), one on a table
        // the web app does not have (Failed). The replies come in this order.
        Files.write(new File(appDir, "records/pfmempty.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        File settingFile = new File(appDir, "calendar_setting.json");
        JSONObject setting = new JSONObject(new String(Files.readAllBytes(settingFile.toPath()), StandardCharsets.UTF_8));
        JSONArray details = setting.getJSONObject("calendarConfigProperties").getJSONArray("calendarDetails");
        JSONObject visits = details.getJSONObject(0);
        details.put(0, new JSONObject(visits.toString()).put("calendarName", "a_empty"));
        details.getJSONObject(0).getJSONObject("databaseDetails").put("tableName", "empty");
        details.put(1, new JSONObject(visits.toString()).put("calendarName", "b_missing"));
        details.getJSONObject(1).getJSONObject("databaseDetails").put("tableName", "missing");
        details.put(2, visits);
        Files.write(settingFile.toPath(), setting.toString().getBytes(StandardCharsets.UTF_8));

        CSCalendarSyncActivity sync = runSync(openCalendar(), "start_sync");
        assertEquals("Success", rowStatus(sync, "a_empty"));
        assertEquals("Failure", rowStatus(sync, "b_missing"));
        assertEquals("Success", rowStatus(sync, "site_visits"));
        assertEquals(3, events().size());
        assertTrue(sync.findViewById(R.id.get_started).isShown());
    }

    private CalendarActivity openCalendar() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Starts the sync activity the fragment asked for, as the system would. */
    private CSCalendarSyncActivity runSync(Activity host, String syncType) {
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CSCalendarSyncActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(syncType, request.getStringExtra("sync_activity_key"));
        CSCalendarSyncActivity sync = Robolectric.buildActivity(CSCalendarSyncActivity.class, request).setup().get();
        idle();
        return sync;
    }

    private void returnResult(Activity host, CSCalendarSyncActivity sync) {
        assertTrue(sync.isFinishing());
        shadowOf(host).receiveResult(sync.getIntent(), shadowOf(sync).getResultCode(), shadowOf(sync).getResultIntent());
        idle();
    }

    /** The row's shown outcome: "Success" or "Failure". */
    private static String rowStatus(CSCalendarSyncActivity sync, String calendarName) {
        View row = sync.findViewById(R.id.view_container).findViewWithTag(calendarName);
        TextView success = row.findViewById(R.id.text_success);
        TextView failure = row.findViewById(R.id.txt_sync_fail_msg);
        assertTrue("exactly one outcome shown", success.getVisibility() == View.VISIBLE ^ failure.getVisibility() == View.VISIBLE);
        return (success.getVisibility() == View.VISIBLE ? success : failure).getText().toString();
    }

    /** Stored events of the app's calendar: source id to the record's title. */
    private Map<String, String> events() {
        int calendarRowId = new CalendarDAO(context).getCalendarId("site_visits").getCalendarRowId();
        Map<String, String> bySource = new HashMap<>();
        ArrayList<EventDTO> events = new EventDAO(context).getEventDetailsByCalendarId(calendarRowId);
        for (EventDTO event : events) {
            assertEquals("one row per record", null, bySource.put(event.getSourceId(), event.getDescription()));
        }
        return bySource;
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

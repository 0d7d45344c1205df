/*
 * Checks the calendar module's json-mode sync. The first test plays the web app itself: it sets
 * CSCalendarFragment's static fields and the app id by hand, writes a one-calendar config, and
 * registers a receiver for FetchCalendarEvents. That receiver records each request, writes three
 * records to the calendar's data file and replies with CalendarSyncNotification. After
 * CSCalendarSyncActivity runs with the start_sync key and the main looper idles, the test checks
 * the request and the stored rows through the DAOs. The second test syncs through TestSupport and
 * the WebAppStandIn with one record lacking its title.
 */
package com.evravan.chainsyscalendar.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravan.appContainer.TestSupport;
import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.database.CalendarDAO;
import com.evravan.chainsyscalendar.database.EventDAO;
import com.evravan.chainsyscalendar.database.SyncInfoDAO;
import com.evravan.chainsyscalendar.dto.CalendarDTO;
import com.evravan.chainsyscalendar.dto.EventDTO;
import com.evravan.chainsyscalendar.main.CSCalendarFragment;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;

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
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stubs.webapp.WebAppStandIn;

/**
 * Start sync in json mode: the test plays the hosted web app, which answers FetchCalendarEvents by
 * writing the calendar's data file and sending CalendarSyncNotification.
 */
@RunWith(RobolectricTestRunner.class)
public class CSCalendarSyncActivityTest {
    /**
     * Used for the preference and as the folder name under Dyna_UI; the receiver builds the data
     * file path from it too.
     */
    private static final String APP_ID = "A1";
    /**
     * One calendar, visits. Its columnMappingInfo maps sourceId, title, startDate, endDate and
     * lastSyncTime to the record fields _id, name, visitDate, visitDate and lastmodifiedon, and
     * description to name as well.
     */
    private static final String CONFIG = "{\"calendarConfigProperties\":{\"fileName\":\"calendar_setting.json\",\"fileVersion\":\"1\","
            + "\"calendarDetails\":[{\"calendarName\":\"visits\",\"calendarDisplayName\":\"Visits\",\"isSyncRequired\":true,"
            + "\"calendarConfig\":{\"calendarVisiblity\":true,\"calendarColor\":\"#FF5722\",\"recurrence\":false,\"recurrenceType\":\"none\",\"allDayEvent\":true},"
            + "\"databaseDetails\":{\"databaseName\":\"master.db\",\"tableName\":\"visit\"},"
            + "\"columnMappingInfo\":{\"sourceId\":\"_id\",\"title\":\"name\",\"startDate\":\"visitDate\",\"endDate\":\"visitDate\","
            + "\"lastSyncTime\":\"lastmodifiedon\",\"description\":\"name\"}}]}}";

    /**
     * Kept in a field so the test can unregister it after the looper has idled.
     */
    private BroadcastReceiver webApp;

    @After
    public void tearDown() throws Exception {
        // The module keeps its database helper in a static field, which outlives this test's
        // application; later tests get a fresh one.
        TestSupport.resetCalendar();
    }

    @Test
    public void startSyncStoresTheWebAppRecordsAsEvents() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // What CSCalendarFragment sets from the host's arguments before it starts the sync.
        CSCalendarFragment.SOURCE_TYPE = "json";
        CSCalendarFragment.CALENDAR_CONFIG_JSON_FILE = "calendar_setting.json";
        CSCalendarFragment.APP_THEME = R.style.AppTheme;
        // The app id names the Dyna_UI folder that the config and data file are written under.
        new CSCalendarPreferenceManager(context).setAppId(APP_ID);
        File appDir = new File(context.getFilesDir(), "Dyna_UI/" + APP_ID);
        // mkdirs also creates appDir; it returns false if CalendarData already exists, which would
        // fail here.
        assertTrue(new File(appDir, "CalendarData").mkdirs());
        write(new File(appDir, "calendar_setting.json"), CONFIG);

        // Collects every request the module sends, so the test can check there was exactly one.
        final ArrayList<JSONObject> requests = new ArrayList<>();
        webApp = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                try {
                    // syncInfo holds the request as JSON. Only the first fetchData entry is
                    // answered, so a request naming several calendars would get a single reply.
                    JSONObject request = new JSONObject(intent.getStringExtra("syncInfo"));
                    requests.add(request);
                    JSONObject fetch = request.getJSONArray("fetchData").getJSONObject(0);
                    String calendarName = fetch.getString("calendarName");
                    // One line per response document; the second record has no date and must be left out.
                    String records = "{\"records\":["
                            + "{\"_id\":\"v1\",\"name\":\"Acme visit\",\"visitDate\":1700000000000,\"lastmodifiedon\":1700000100000},"
                            + "{\"_id\":\"v2\",\"name\":\"Undated visit\",\"lastmodifiedon\":1700000200000},"
                            + "{\"_id\":\"v3\",\"name\":\"Beta visit\",\"visitDate\":1700500000000,\"lastmodifiedon\":1700000300000}]}";
                    // Written before the reply is sent, because the reply's fileName names this
                    // file.
                    write(new File(context.getFilesDir(), "Dyna_UI/" + APP_ID + "/CalendarData/" + calendarName + ".json"), records);
                    Intent reply = new Intent("CalendarSyncNotification");
                    reply.putExtra("status", "Success");
                    reply.putExtra("calendarName", calendarName);
                    reply.putExtra("fileName", calendarName + ".json");
                    // Sent the way the module sends its requests.
                    LocalBroadcastManager.getInstance(context).sendBroadcastSync(reply);
                } catch (Exception e) {
                    // Rethrows JSON or IO failures unchecked, since onReceive cannot throw checked
                    // exceptions.
                    throw new RuntimeException(e);
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(webApp, new IntentFilter("FetchCalendarEvents"));
        // Background work runs at once on the calling thread; its results are posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // start_sync under sync_activity_key is the extra this test uses to begin a sync run.
        Intent intent = new Intent(context, CSCalendarSyncActivity.class).putExtra("sync_activity_key", "start_sync");
        CSCalendarSyncActivity activity = Robolectric.buildActivity(CSCalendarSyncActivity.class, intent).setup().get();
        // Five idle passes let results posted by the inline background work, and what they post in
        // turn, run before the checks.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Unregistered before the assertions, so a failing assertion does not leave the receiver
        // in the shared LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(webApp);

        // One calendar in CONFIG gives one request.
        assertEquals(1, requests.size());
        JSONObject fetch = requests.get(0).getJSONArray("fetchData").getJSONObject(0);
        // AllRecords with lastmodifiedon 0 describes a first, full sync with no stored sync time.
        assertEquals("AllRecords", requests.get(0).getString("syncType"));
        assertEquals("visits", fetch.getString("calendarName"));
        assertEquals("pfmvisit", fetch.getString("tableName"));
        assertEquals(0, fetch.getLong("lastmodifiedon"));
        JSONArray fields = fetch.getJSONArray("fieldDetails");
        // Lists _id bare and the other mapped fields prefixed with "data.", each only once: name
        // serves both title and description, and visitDate both dates.
        assertEquals("[\"_id\",\"data.name\",\"data.visitDate\",\"data.lastmodifiedon\"]", fields.toString());

        CalendarDTO calendar = new CalendarDAO(context).fetchCalendarNameBaseDetails("visits");
        assertNotNull(calendar);
        Map<String, String> bySource = new HashMap<>();
        // Events are keyed by source id. v2 has no visitDate, so two events remain, each titled
        // with calendarDisplayName rather than the record's name, and coloured with calendarColor.
        for (EventDTO event : new EventDAO(context).getEventDetailsByCalendarId(calendar.getCalendarRowId())) {
            bySource.put(event.getSourceId(), event.getDescription());
            assertEquals("Visits", event.getEventTitle());
            assertEquals("#FF5722", event.getEventColor());
        }
        assertEquals(2, bySource.size());
        assertEquals("Acme visit", bySource.get("v1"));
        assertEquals("Beta visit", bySource.get("v3"));
        // The newest last-modified time is what the next incremental request starts from.
        assertEquals("1700000300000", new SyncInfoDAO(context).getCalendarSyncDetails("visits").getSyncLastTime());
        // The data file and the config are consumed.
        assertFalse(new File(appDir, "CalendarData/visits.json").exists());
        assertFalse(new File(appDir, "calendar_setting.json").exists());
        // get_started shows once the sync has finished.
        assertTrue(activity.findViewById(R.id.get_started).isShown());
    }

    @Test
    public void aRecordMissingItsTitleStoresNoneAndKeepsTheSyncTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Copies app 2001's folder under its own id.
        File appDir = TestSupport.copyApp(context, "2001", "2001");
        // The second of the app's records loses its title, the first is whole.
        File recordsFile = new File(appDir, "records/pfmvisit.json");
        JSONArray records = new JSONArray(new String(Files.readAllBytes(recordsFile.toPath()), StandardCharsets.UTF_8));
        // Index 1 is the second record; index 0 stays whole.
        records.getJSONObject(1).remove("subject");
        write(recordsFile, records.toString());
        WebAppStandIn webApp = TestSupport.attachCalendarApp(context, "2001");
        try {
            TestSupport.openSyncedCalendar();
        } finally {
            webApp.detach();
        }

        CalendarDTO calendar = new CalendarDAO(context).fetchCalendarNameBaseDetails("site_visits");
        // One record without a title leaves the calendar with no events at all, not just one
        // fewer.
        assertTrue(new EventDAO(context).getEventDetailsByCalendarId(calendar.getCalendarRowId()).isEmpty());
        // The next incremental request still asks for every record.
        assertEquals("", new SyncInfoDAO(context).getCalendarSyncDetails("site_visits").getSyncLastTime());
    }

    private static void write(File file, String text) throws Exception {
        // FileWriter uses the platform default charset and replaces any existing content; the text
        // written here is plain ASCII.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}

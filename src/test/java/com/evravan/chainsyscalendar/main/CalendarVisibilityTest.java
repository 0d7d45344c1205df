package com.evravan.chainsyscalendar.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evravan.appContainer.menu.CalendarActivity;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.database.CSCalendarDBHelper;
import com.evravan.chainsyscalendar.database.CalendarAssignmentDAO;
import com.evravan.chainsyscalendar.sync.CSCalendarSyncActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import stubs.webapp.WebAppStandIn;

/**
 * The calendar visibility dialog with more calendars than fit on screen: cal01..cal13 have no
 * records, cal14 (the last row) holds today's visit.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarVisibilityTest {
    private static final String APP_ID = "2001";
    private static final int CALENDARS = 14;
    private WebAppStandIn webApp;

    @After
    public void tearDown() throws Exception {
        webApp.detach();
        ShadowPausedAsyncTask.reset();
        Field instance = CSCalendarDBHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        CSCalendarDBHelper helper = (CSCalendarDBHelper) instance.get(null);
        if (helper != null) {
            helper.close();
        }
        instance.set(null, null);
    }

    @Test
    public void scrolledDialogHidesTheTappedCalendar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File appDir = new File(context.getFilesDir(), "Dyna_UI/" + APP_ID);
        Path source = Paths.get("stubs/appbuilder/data/apps/" + APP_ID);
        try (Stream<Path> files = Files.walk(source)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                Path target = appDir.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        File recordsFile = new File(appDir, "records/pfmvisit.json");
        JSONArray records = new JSONArray(new String(Files.readAllBytes(recordsFile.toPath()), StandardCharsets.UTF_8));
        records.getJSONObject(0).put("startDate", System.currentTimeMillis());
        Files.write(recordsFile.toPath(), records.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(appDir, "records/pfmempty.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        File settingFile = new File(appDir, "calendar_setting.json");
        JSONObject setting = new JSONObject(new String(Files.readAllBytes(settingFile.toPath()), StandardCharsets.UTF_8));
        JSONArray details = setting.getJSONObject("calendarConfigProperties").getJSONArray("calendarDetails");
        String visits = details.getJSONObject(0).toString();
        details.remove(0);
        for (int i = 1; i <= CALENDARS; i++) {
            JSONObject calendar = new JSONObject(visits).put("calendarName", String.format("cal%02d", i));
            if (i < CALENDARS) {
                calendar.getJSONObject("databaseDetails").put("tableName", "empty");
            }
            details.put(calendar);
        }
        Files.write(settingFile.toPath(), setting.toString().getBytes(StandardCharsets.UTF_8));

        new PreferenceTemporary(context).setSelectedAppId(APP_ID);
        webApp = WebAppStandIn.attach(context, Integer.parseInt(APP_ID));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CalendarActivity host = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idle();
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        CSCalendarSyncActivity sync = Robolectric.buildActivity(CSCalendarSyncActivity.class, request).setup().get();
        idle();
        sync.findViewById(R.id.get_started).performClick();
        shadowOf(host).receiveResult(request, shadowOf(sync).getResultCode(), shadowOf(sync).getResultIntent());
        idle();
        String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        assertTrue(dottedDates(host).contains(today));

        shadowOf(host).clickMenuItem(R.id.action_list);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_user_select_popup);
        int last = CALENDARS - 1;
        list.setSelection(last);
        idle();
        View row = list.getChildAt(last - list.getFirstVisiblePosition());
        assertEquals("cal14", ((TextView) row).getText().toString());
        list.performItemClick(row, last, list.getItemIdAtPosition(last));
        dialog.dismiss();
        idle();

        CalendarAssignmentDAO assignments = new CalendarAssignmentDAO(context);
        for (int i = 1; i <= CALENDARS; i++) {
            String name = String.format("cal%02d", i);
            assertEquals(name, i != CALENDARS, assignments.getCalendarVisibilityBaseOnCalendarName(name));
        }
        assertTrue(dottedDates(host).isEmpty());
    }

    /** Dates of the shown month grid that carry an event dot. */
    private static List<String> dottedDates(CalendarActivity host) {
        ViewGroup gridLayout = host.findViewById(R.id.grid_calendar_layout);
        if (gridLayout.getVisibility() != View.VISIBLE) {
            host.getSupportActionBar().getCustomView().findViewById(R.id.custom_actionbar_lay).performClick();
            idle();
        }
        ViewPager pager = host.findViewById(R.id.grid_calendar_view_pager);
        GridView grid = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                grid = pager.getChildAt(i).findViewById(R.id.calendar_grid);
            }
        }
        List<String> dotted = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((ViewGroup) cell.findViewById(R.id.event_child_lay)).getChildCount() > 0) {
                dotted.add((String) grid.getAdapter().getItem(i));
            }
        }
        return dotted;
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}

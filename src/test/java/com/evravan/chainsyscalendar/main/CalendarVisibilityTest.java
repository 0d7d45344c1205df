/*
 * Checks that hiding one calendar in the visibility dialog removes its events from the month grid
 * and the day view, and that the choice is stored per calendar. The app's files are edited before
 * the calendar app is attached and synced: the first visit is dated now, an empty records file is
 * added, and calendar_setting.json is rewritten from copies of its first calendar entry. After the
 * synced calendar opens, the test scrolls the dialog's list to its last row and taps it.
 */
package com.evravan.chainsyscalendar.main;

import static com.evravan.appContainer.TestSupport.idleSeconds;
import static com.evravan.appContainer.TestSupport.openSyncedCalendar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evravan.appContainer.TestSupport;
import com.evravan.appContainer.menu.CalendarActivity;
import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.database.CalendarAssignmentDAO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.webapp.WebAppStandIn;

/**
 * The calendar visibility dialog with more calendars than fit on screen: cal01..cal13 have no
 * records, cal14 (the last row) holds today's visit.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarVisibilityTest {
    private static final String APP_ID = "2001";
    /**
     * Number of calendar entries written into the settings; the row tapped is at position
     * CALENDARS - 1.
     */
    private static final int CALENDARS = 14;
    private WebAppStandIn webApp;

    @After
    public void tearDown() throws Exception {
        webApp.detach();
        TestSupport.resetCalendar();
    }

    @Test
    public void scrolledDialogHidesTheTappedCalendar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File appDir = TestSupport.copyApp(context, APP_ID, APP_ID);
        File recordsFile = new File(appDir, "records/pfmvisit.json");
        JSONArray records = new JSONArray(new String(Files.readAllBytes(recordsFile.toPath()), StandardCharsets.UTF_8));
        // Only the start is moved to now, which is enough for today's grid date to get a dot and
        // for the day view to show the visit.
        records.getJSONObject(0).put("startDate", System.currentTimeMillis());
        Files.write(recordsFile.toPath(), records.toString().getBytes(StandardCharsets.UTF_8));
        // An empty JSON array written as records/pfmempty.json next to pfmvisit.json.
        Files.write(new File(appDir, "records/pfmempty.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        File settingFile = new File(appDir, "calendar_setting.json");
        JSONObject setting = new JSONObject(new String(Files.readAllBytes(settingFile.toPath()), StandardCharsets.UTF_8));
        JSONArray details = setting.getJSONObject("calendarConfigProperties").getJSONArray("calendarDetails");
        // The first entry is kept as a string so each copy below is parsed fresh and an edit to
        // one copy never reaches another.
        String visits = details.getJSONObject(0).toString();
        details.remove(0);
        for (int i = 1; i <= CALENDARS; i++) {
            JSONObject calendar = new JSONObject(visits).put("calendarName", String.format("cal%02d", i));
            if (i < CALENDARS) {
                // Every calendar except the last gets table name "empty"; the last keeps the
                // original table and so holds the visit.
                calendar.getJSONObject("databaseDetails").put("tableName", "empty");
            }
            details.put(calendar);
        }
        Files.write(settingFile.toPath(), setting.toString().getBytes(StandardCharsets.UTF_8));

        webApp = TestSupport.attachCalendarApp(context, APP_ID);
        CalendarActivity host = openSyncedCalendar();
        String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        ViewPager views = host.findViewById(R.id.views_view_pager);
        // Before anything is hidden, the visit shows in the day view and today's grid date is
        // dotted.
        assertNotNull(CalendarViewsTest.find(CalendarViewsTest.currentPage(views), "Acme depot audit"));
        assertTrue(dottedDates(host).contains(today));

        shadowOf(host).clickMenuItem(R.id.action_list);
        idleSeconds(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_user_select_popup);
        int last = CALENDARS - 1;
        // setSelection brings the last row into the laid-out children; its child index is the
        // position minus the first visible position, so position 13 with row 5 first is child 8.
        list.setSelection(last);
        idleSeconds(3);
        View row = list.getChildAt(last - list.getFirstVisiblePosition());
        assertEquals("cal14", ((TextView) row).getText().toString());
        // The tap is followed by dismissing the dialog and idling the main looper before the
        // stored visibility is read.
        list.performItemClick(row, last, list.getItemIdAtPosition(last));
        dialog.dismiss();
        idleSeconds(3);

        CalendarAssignmentDAO assignments = new CalendarAssignmentDAO(context);
        for (int i = 1; i <= CALENDARS; i++) {
            String name = String.format("cal%02d", i);
            // Each calendar except cal14 must still be visible.
            assertEquals(name, i != CALENDARS, assignments.getCalendarVisibilityBaseOnCalendarName(name));
        }
        assertTrue(dottedDates(host).isEmpty());
        // The day view drops the hidden calendar's event too.
        assertNull(CalendarViewsTest.find(CalendarViewsTest.currentPage(views), "Acme depot audit"));
    }

    /** Dates of the shown month grid that carry an event dot. */
    private static List<String> dottedDates(CalendarActivity host) {
        // The title tap that opens the month grid is made only when the grid layout is not already
        // visible.
        ViewGroup gridLayout = host.findViewById(R.id.grid_calendar_layout);
        if (gridLayout.getVisibility() != View.VISIBLE) {
            host.getSupportActionBar().getCustomView().findViewById(R.id.custom_actionbar_lay).performClick();
            idleSeconds(3);
        }
        ViewPager pager = host.findViewById(R.id.grid_calendar_view_pager);
        GridView grid = null;
        // The same shown-page test as CalendarViewsTest.currentPage: the child whose left edge
        // matches the pager's scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                grid = pager.getChildAt(i).findViewById(R.id.calendar_grid);
            }
        }
        List<String> dotted = new ArrayList<>();
        // Every cell is built through the adapter, and a date counts as dotted when its
        // event_child_lay has any child.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((ViewGroup) cell.findViewById(R.id.event_child_lay)).getChildCount() > 0) {
                dotted.add((String) grid.getAdapter().getItem(i));
            }
        }
        return dotted;
    }
}

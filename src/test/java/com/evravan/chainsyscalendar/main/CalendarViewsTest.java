/*
 * Tests the calendar's day, week, month-grid, month and schedule views inside CalendarActivity
 * after app 2001 is synced. setUp copies the app with TestSupport and rewrites
 * records/pfmvisit.json so that its records fall at fixed hours, appending a fourth record. It
 * then attaches the calendar web app and opens the synced calendar; tearDown detaches it and
 * resets the calendar. Tests locate views by walking only the visible tree with find, pick the
 * shown ViewPager page by its scroll offset, and turn layout positions into hours or weekday
 * columns.
 */
package com.evravan.chainsyscalendar.main;

import static com.evravan.appContainer.TestSupport.idleSeconds;
import static com.evravan.appContainer.TestSupport.openSyncedCalendar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evravan.appContainer.TestSupport;
import com.evravan.appContainer.menu.CalendarActivity;
import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Predicate;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import stubs.webapp.WebAppStandIn;

/**
 * The calendar's views after a start sync of the app's records: v1 today at 09:00, v2 today at
 * 14:00, v3 a week later at 11:00 (the records' dates are moved next to today), and v4, a copy of
 * v3, on a Saturday of the next leap year's first weeks at 11:00.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewsTest {
    private static final String APP_ID = "2001";

    private Context context;
    private CalendarActivity host;
    private WebAppStandIn webApp;
    /**
     * Reference days taken from the clock when the test object is built; setUp moves nextWeek
     * seven days forward and rebuilds leapSaturday from scratch.
     */
    private final Calendar today = Calendar.getInstance();
    private final Calendar nextWeek = Calendar.getInstance();
    private final GregorianCalendar leapSaturday = new GregorianCalendar();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File appDir = TestSupport.copyApp(context, APP_ID, APP_ID);
        nextWeek.add(Calendar.DATE, 7);
        File recordsFile = new File(appDir, "records/pfmvisit.json");
        JSONArray records = new JSONArray(new String(Files.readAllBytes(recordsFile.toPath()), StandardCharsets.UTF_8));
        // move sets only each record's start and its one-hour end, so v1 and v2 share today and v3
        // falls a week later.
        move(records.getJSONObject(0), today, 9);
        move(records.getJSONObject(1), today, 14);
        move(records.getJSONObject(2), nextWeek, 11);
        // The first Saturday after January 1st of the next leap year.
        int leapYear = today.get(Calendar.YEAR) + 1;
        // Steps forward from next year until GregorianCalendar reports a leap year, so the year
        // found is never the current one.
        while (!leapSaturday.isLeapYear(leapYear)) {
            leapYear++;
        }
        // clear() resets every field, including the time of day, before the date is set. Starting
        // from January 2nd keeps a Saturday January 1st out, so the day found lies between the 2nd
        // and the 8th.
        leapSaturday.clear();
        leapSaturday.set(leapYear, Calendar.JANUARY, 2);
        while (leapSaturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            leapSaturday.add(Calendar.DATE, 1);
        }
        // The copy is made by reparsing v3's JSON, so changing its id, subject and date leaves v3
        // as it was; put appends it at index 3.
        records.put(new JSONObject(records.getJSONObject(2).toString()).put("id", "v4").put("subject", "Leap Saturday visit"));
        move(records.getJSONObject(3), leapSaturday, 11);
        // The records are written back before the calendar app is attached and synced, so the sync
        // reads the moved dates.
        Files.write(recordsFile.toPath(), records.toString().getBytes(StandardCharsets.UTF_8));

        webApp = TestSupport.attachCalendarApp(context, APP_ID);
        host = openSyncedCalendar();
    }

    @After
    public void tearDown() throws Exception {
        webApp.detach();
        TestSupport.resetCalendar();
    }

    @Test
    public void dayViewPlacesEventsAtTheirHoursPagesAndReturnsToToday() {
        ViewPager pager = host.findViewById(R.id.views_view_pager);
        assertEquals(title(today, "dd MMM yyyy"), title());
        View page = currentPage(pager);
        // 9 and 14 are the hours move gave v1 and v2 in setUp.
        assertEquals(9, hourOf(page, "Acme depot audit"));
        assertEquals(14, hourOf(page, "Harbour office review"));
        // v3 falls a week later, so today's page must not show it.
        assertNull(find(page, "North yard follow-up"));

        // Kept so the test can show that the current-date menu item returns to exactly this page.
        int todayItem = pager.getCurrentItem();
        // A swipe's end, without the settling animation.
        pager.setCurrentItem(todayItem + 7, false);
        idleSeconds(3);
        assertEquals(title(nextWeek, "dd MMM yyyy"), title());
        assertEquals(11, hourOf(currentPage(pager), "North yard follow-up"));

        shadowOf(host).clickMenuItem(R.id.action_current_date_select);
        idleSeconds(3);
        assertEquals(todayItem, pager.getCurrentItem());
        assertEquals(title(today, "dd MMM yyyy"), title());
    }

    /**
     * A fixed phone-sized screen gives the day headers and hour-grid columns real widths to
     * compare.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void weekViewShowsTheWeeksEventsInItsDayColumnsAndPagesByWeek() {
        shadowOf(host).clickMenuItem(R.id.action_week);
        idleSeconds(3);
        ViewPager pager = host.findViewById(R.id.views_view_pager);
        View page = currentPage(pager);
        // The hour grid's day columns lie under the day headers.
        ViewGroup headers = page.findViewById(R.id.day_number);
        ViewGroup columns = page.findViewById(R.id.week_time_events);
        for (int i = 0; i < 7; i++) {
            // A delta of 1 allows for rounding when widths are split across seven columns.
            assertEquals("column " + i, headers.getChildAt(i).getWidth(), columns.getChildAt(i).getWidth(), 1);
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives the zero-based column;
        // Wednesday, 4, gives column 3.
        int todayColumn = today.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)),
                ((TextView) ((ViewGroup) page.findViewById(R.id.days_number_lay)).getChildAt(todayColumn)).getText().toString().trim());
        assertEquals(todayColumn, columnOf(page, "Acme depot audit"));
        assertNotNull(find(page, "Harbour office review"));
        assertNull(find(page, "North yard follow-up"));

        // One page forward is the next week: v3 appears and today's v1 does not.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        idleSeconds(3);
        assertNotNull(find(currentPage(pager), "North yard follow-up"));
        assertNull(find(currentPage(pager), "Acme depot audit"));

        // Jumps straight to the leap Saturday's week using the calendar's own page index; Saturday
        // is column 6.
        pager.setCurrentItem(CSCalendarUtilityManager.getWeekViewPagePosition(leapSaturday), false);
        idleSeconds(3);
        assertEquals(6, columnOf(currentPage(pager), "Leap Saturday visit"));
    }

    /** The week page's day column (0 = Sunday) under the middle of the event's box. */
    private static int columnOf(View weekPage, String text) {
        View box = find(weekPage, text);
        assertNotNull(text, box);
        // Climbs from the matched text view to the child of week_events that holds it, so the
        // event box's full width is measured rather than the text's.
        while (((View) box.getParent()).getId() != R.id.week_events) {
            box = (View) box.getParent();
        }
        // Both the box and the columns are measured in window coordinates, so views under
        // different parents are compared on one axis.
        int[] at = new int[2];
        box.getLocationInWindow(at);
        // A box at x=300 with width 100 has its middle at 350, which selects the column whose left
        // edge is at most 350 and whose right edge lies beyond it.
        int middle = at[0] + box.getWidth() / 2;
        ViewGroup columns = weekPage.findViewById(R.id.week_time_events);
        for (int i = 0; i < 7; i++) {
            columns.getChildAt(i).getLocationInWindow(at);
            if (middle >= at[0] && middle < at[0] + columns.getChildAt(i).getWidth()) {
                return i;
            }
        }
        // -1 when no column holds the middle, which fails the caller's comparison.
        return -1;
    }

    @Test
    public void monthGridDotsMarkTheDaysWithEventsAndMonthViewOpensADay() {
        // A tap on the title opens the month grid.
        host.getSupportActionBar().getCustomView().findViewById(R.id.custom_actionbar_lay).performClick();
        idleSeconds(3);
        // Each cell is built through the adapter's getView, so off-screen cells are checked too; a
        // date counts as dotted when its event_child_lay has any child.
        GridView grid = currentPage(host.findViewById(R.id.grid_calendar_view_pager)).findViewById(R.id.calendar_grid);
        List<String> dotted = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((ViewGroup) cell.findViewById(R.id.event_child_lay)).getChildCount() > 0) {
                dotted.add((String) grid.getAdapter().getItem(i));
            }
        }
        // Today is always expected, and next week's date only when it is still in the same month.
        // v4 lies in a later year, so it never appears here.
        List<String> expected = new ArrayList<>();
        expected.add(title(today, "yyyy-MM-dd"));
        if (nextWeek.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
            expected.add(title(nextWeek, "yyyy-MM-dd"));
        }
        assertEquals(expected, dotted);

        // From the grid, the month menu item switches the main pager to the month view, titled
        // with month and year.
        shadowOf(host).clickMenuItem(R.id.action_month);
        idleSeconds(3);
        assertEquals(title(today, "MMM yyyy"), title());
        View month = currentPage(host.findViewById(R.id.views_view_pager));
        assertNotNull(find(month, "Acme depot audit"));
        // A tap on a date opens that day.
        find(month, v -> v.getTag() instanceof Long && title(today, "yyyy-MM-dd").equals(DateFormat.format("yyyy-MM-dd", (Long) v.getTag()).toString())).performClick();
        idleSeconds(3);
        assertEquals(title(today, "dd MMM yyyy"), title());
        // Tapping today's date returns to the day view, where v1 sits at hour 9.
        assertEquals(9, hourOf(currentPage(host.findViewById(R.id.views_view_pager)), "Acme depot audit"));
    }

    @Test
    public void scheduleListDropsTheEmptyDateRowOnceScrolled() {
        // action_scheule switches to the schedule list.
        shadowOf(host).clickMenuItem(R.id.action_scheule);
        idleSeconds(3);
        // A date of the month grid that has no events and starts no week is listed as empty when tapped.
        host.getSupportActionBar().getCustomView().findViewById(R.id.custom_actionbar_lay).performClick();
        idleSeconds(3);
        GridView grid = currentPage(host.findViewById(R.id.grid_calendar_view_pager)).findViewById(R.id.calendar_grid);
        for (int i = 0; ; i++) {
            // DayOfWeek values run from 1 (Monday) to 7 (Sunday); % 7 + 1 maps them to Calendar's
            // 1 (Sunday) to 7, so Monday becomes 2 and can be compared with today's DAY_OF_WEEK.
            String date = (String) grid.getAdapter().getItem(i);
            // Not today's weekday: no event of today or next week.
            if (date.startsWith(title(today, "yyyy-MM-")) && LocalDate.parse(date).getDayOfWeek() != DayOfWeek.SUNDAY
                    && LocalDate.parse(date).getDayOfWeek().getValue() % 7 + 1 != today.get(Calendar.DAY_OF_WEEK)) {
                // The tap goes through the grid's item-click listener with the adapter position as
                // both position and id.
                grid.performItemClick(grid.getChildAt(i), i, i);
                break;
            }
        }
        idleSeconds(3);
        StickyListHeadersListView list = host.findViewById(R.id.schedule_list);
        assertNotNull("the tapped date's empty row", find(list, "No events for the selected date"));

        // A 50-pixel scroll over 200 ms is expected to make the list drop the empty-date row.
        list.smoothScrollBy(50, 200);
        idleSeconds(3);
        assertNull("the empty row after scrolling", find(list, "No events for the selected date"));
    }

    /**
     * Sets the start to the given day at the whole hour and the end 3,600,000 ms (one hour) later.
     * The day is cloned, so the shared today and nextWeek fields are left as they were.
     */
    private static void move(JSONObject record, Calendar day, int hour) throws Exception {
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        record.put("startDate", start.getTimeInMillis()).put("endDate", start.getTimeInMillis() + 3600000L);
    }

    /**
     * Formats a day with Android's DateFormat pattern, in the same way as the titles and the
     * grid's date items it is compared with.
     */
    private static String title(Calendar day, String format) {
        return DateFormat.format(format, day).toString();
    }

    private String title() {
        return ((TextView) host.getSupportActionBar().getCustomView().findViewById(R.id.custom_actionbar_title)).getText().toString();
    }

    /** The hour band of the day page's time grid in which the event's top lies. */
    private static int hourOf(View dayPage, String text) {
        View event = find(dayPage, text);
        assertNotNull(text, event);
        View events = dayPage.findViewById(R.id.day_events);
        // Adds up getTop along the parent chain up to day_events, giving the event's top relative
        // to it; tops of 20 and 400 give 420. That sum is then matched against each hour row's top
        // and bottom.
        int top = 0;
        for (View v = event; v != events; v = (View) v.getParent()) {
            top += v.getTop();
        }
        ViewGroup hours = dayPage.findViewById(R.id.day_time_events);
        for (int hour = 0; hour < 24; hour++) {
            if (top >= hours.getChildAt(hour).getTop() && top < hours.getChildAt(hour).getBottom()) {
                return hour;
            }
        }
        return -1;
    }

    /** The page the pager shows. */
    static View currentPage(ViewPager pager) {
        // The pager lays its pages side by side, so the shown page is the child whose left edge
        // equals the pager's horizontal scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Thrown when no child lines up with the scroll, for example while a page change is still
        // settling.
        throw new AssertionError("no page shown");
    }

    /** The first shown text view whose text starts with the given text. */
    static View find(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(text));
    }

    /**
     * Depth-first, pre-order search that returns the first match or null. A view that is not
     * VISIBLE is skipped together with its whole subtree, so hidden pages and rows never match.
     */
    private static View find(View root, Predicate<View> wanted) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (wanted.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Walks the route history flow from start to finish. Routes are stored through the static route
 * helper, which the share and split tests also use, and they appear grouped by date in the list
 * opened from the map screen's menu. Two chosen routes open in ShowRouteActivity and are saved as
 * one route. The test then checks the merged row's name, summed distance, start and event count in
 * the database, and that the list shows one route for that date once the result comes back.
 */
package norlatro.routehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evravan.appContainer.TestSupport;
import com.evravan.appContainer.menu.CSMapActivity;
import com.evravan.norlatro.R;

import norlatro.db.RouteDBHelper;
import norlatro.dto.EventDTO;
import norlatro.dto.RouteDTO;
import norlatro.util.UtilityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Route history: the monitor screen's menu lists the saved routes by date; the chosen routes open
 * in ShowRouteActivity, which can save them merged as one route.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteHistoryTest {
    /**
     * Milliseconds in a day, 86,400,000; used to put routes on consecutive dates.
     */
    private static final long DAY = 24 * 3_600_000L;

    /** A stored route, as the recorder leaves it, with one event a minute. */
    static long route(RouteDBHelper db, String name, long start, int minutes, long distance) {
        // The end time is start + minutes * 60,000 ms, and events run one per minute with both
        // ends included, so there are minutes + 1 of them: 3 minutes gives events at minutes 0, 1,
        // 2 and 3, each 0.001 degrees of latitude further on.
        long routeId = db.insertRouteRecord(new RouteDTO(name, "#a8838383", String.valueOf(start),
                String.valueOf(start + minutes * 60_000L), 0, 0, 0, distance, 5f, minutes * 60L, 0L));
        for (int i = 0; i <= minutes; i++) {
            db.insertEventRecord(new EventDTO(routeId, String.valueOf(start + i * 60_000L), 0f, 5, 12.97 + i * 0.001, 77.59,
                    "gps", 0, 3f, "MG Road", 80, 0, "gps"));
        }
        return routeId;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void monitorMenuListsRoutesByDateAndTheChosenOnesAreSavedMerged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouteDBHelper db = TestSupport.emptyRouteStore(app);
        Calendar monday = Calendar.getInstance();
        monday.set(2026, Calendar.MARCH, 9, 8, 0, 0);
        long t = monday.getTimeInMillis();
        // Monday's route is a day before the other two, and Tuesday evening starts nine hours
        // after Tuesday morning; lengths of 3, 2 and 4 minutes and distances of 1200, 800 and 2000
        // feed the merged checks below.
        long older = route(db, "Monday", t, 3, 1200);
        long morning = route(db, "Tuesday morning", t + DAY, 2, 800);
        long evening = route(db, "Tuesday evening", t + DAY + 9 * 3_600_000L, 4, 2000);

        ActivityController<CSMapActivity> map = Robolectric.buildActivity(CSMapActivity.class).setup();
        idle();
        ShadowActivity shadowMap = shadowOf(map.get());
        // The first activity the map screen starts for a result is answered with RESULT_OK before
        // the menu is used.
        Intent sync = shadowMap.getNextStartedActivityForResult().intent;
        shadowMap.receiveResult(sync, Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(shadowMap.clickMenuItem(R.id.route_list_menu_item));
        Intent listIntent = shadowMap.getNextStartedActivityForResult().intent;
        assertEquals(RouteListActivity.class.getName(), listIntent.getComponent().getClassName());

        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class, listIntent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        // The expandable list is the first child of the activity's content root.
        ExpandableListView listView = (ExpandableListView) root.getChildAt(0);
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        // Newest date first; a date's routes newest first.
        assertEquals(2, adapter.getGroupCount());
        assertEquals(UtilityManager.getDate(t + DAY), adapter.getGroup(0));
        assertEquals(UtilityManager.getDate(t), adapter.getGroup(1));
        // Within one date, evening (nine hours later) comes before morning.
        assertEquals(evening, ((RouteDTO) adapter.getChild(0, 0)).getRouteID());
        assertEquals(morning, ((RouteDTO) adapter.getChild(0, 1)).getRouteID());

        // Tap both Tuesday routes (flat positions: group 0, its two routes), then "Show".
        listView.performItemClick(null, 1, 0);
        listView.performItemClick(null, 2, 0);
        ShadowActivity shadowList = shadowOf(list);
        assertTrue(shadowList.clickMenuItem(1));
        Intent show = shadowList.getNextStartedActivityForResult().intent;
        // The ids are passed in list order, evening before morning, not by start time.
        assertEquals(Arrays.asList(String.valueOf(evening), String.valueOf(morning)), show.getStringArrayListExtra("selectedroute"));

        ShowRouteActivity showRoute = Robolectric.buildActivity(ShowRouteActivity.class, show).setup().get();
        idle();
        assertTrue(shadowOf(showRoute).getOptionsMenu().findItem(R.id.route_save_menu).isVisible());
        shadowOf(showRoute).clickMenuItem(R.id.route_save_menu);
        AlertDialog nameDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.merged_split_route_name)).setText("Tuesday");
        // Confirming the name merges the routes and finishes the activity with RESULT_OK.
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(showRoute.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(showRoute).getResultCode());

        ArrayList<RouteDTO> routes = db.fetchRouteRecord();
        // The two Tuesday routes are replaced by one, which sits beside Monday's route, so the
        // merged row is whichever one is not older.
        assertEquals(2, routes.size());
        RouteDTO merged = routes.get(0).getRouteID() == older ? routes.get(1) : routes.get(0);
        assertEquals("Tuesday", merged.getRouteName());
        // 800 + 2000 = 2800: the merged distance is the sum of both parts.
        assertEquals(2800, merged.getTotalDistanceTravelled());
        // The merged route starts where the earlier part starts, at t + DAY.
        assertEquals(String.valueOf(t + DAY), merged.getStartDateTime());
        // Morning's 2 minutes give 3 events and evening's 4 give 5, so all 8 events now belong to
        // the merged route.
        assertEquals(3 + 5, db.getEventRecordWithID(String.valueOf(merged.getRouteID())).size());

        // Back in the list, the merged route replaces the two.
        shadowList.receiveResult(show, Activity.RESULT_OK, shadowOf(showRoute).getResultIntent());
        // Group 0 now holds only the merged route.
        assertEquals(1, listView.getExpandableListAdapter().getChildrenCount(0));
    }
}

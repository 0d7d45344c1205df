/*
 * Follows a route split from ShowRouteActivity through SplitConfigActivity and back. A one-hour
 * route with location bookmarks at minutes 5 and 45 is split at its half-hour mark. The test
 * checks the extras sent to the split screen, the part times in its result, and the spinner and
 * bookmark list shown for the first part. Last, it checks that saving replaces the route with two
 * routes that divide its events and bookmarks between them.
 */
package norlatro.routehistory;

import static com.evravan.appContainer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.evravan.appContainer.TestSupport;
import com.evravan.norlatro.R;

import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.RouteDTO;
import norlatro.dto.RouteSplitDTO;
import norlatro.pref.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Splitting a route: ShowRouteActivity → SplitConfigActivity (pick the split time) → the parts
 * come back to ShowRouteActivity, which shows each part and saves them as routes.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitRouteTest {

    @Test
    public void routeIsSplitByTimeAndThePartsSavedAsRoutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouteDBHelper db = TestSupport.emptyRouteStore(app);
        new PrefManager(app).setTrackingEnabled(true);
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.MARCH, 9, 10, 0, 0);
        // Calendar.getInstance keeps the current milliseconds, which set(...) leaves untouched, so
        // they are zeroed to make t a whole second.
        start.set(Calendar.MILLISECOND, 0);
        long t = start.getTimeInMillis();
        // 60 minutes gives 61 events, one per minute from minute 0 to minute 60 inclusive.
        long routeId = RouteHistoryTest.route(db, "Delivery", t, 60, 6000);
        ArrayList<norlatro.dto.EventDTO> events = db.getEventRecordWithID(String.valueOf(routeId));
        // events.get(minute) is the event at that minute, so each bookmark's time matches its
        // event: Stop 5 falls in the first half and Stop 45 in the second.
        for (int minute : new int[]{5, 45}) {
            db.insertBookmarkRecord(new BookmarkDTO(events.get(minute).getId(), "", String.valueOf(t + minute * 60_000L), "location",
                    12.97, 77.59, "Stop " + minute, "", 0, 0, "", ""));
        }
        RouteDTO routeDTO = db.fetchRouteDTO(routeId);
        // The stored count is set by hand to the two bookmarks just added.
        routeDTO.setNormalBookmarkCount(2);
        db.updateRouteNormalBookmarkCount(routeDTO);

        ArrayList<String> ids = new ArrayList<>();
        ids.add(String.valueOf(routeId));
        ShowRouteActivity showRoute = Robolectric.buildActivity(ShowRouteActivity.class,
                new Intent(app, ShowRouteActivity.class).putStringArrayListExtra("selectedroute", ids)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadowShow = shadowOf(showRoute);
        shadowShow.clickMenuItem(R.id.route_split_menu);
        Intent splitIntent = shadowShow.getNextStartedActivityForResult().intent;
        assertEquals(routeId, splitIntent.getLongExtra("route_id", 0));
        // The end time is passed as a long, one hour after t.
        assertEquals(t + 3_600_000L, splitIntent.getLongExtra("route_end_date_time", 0));

        // Split at 10:30: the parts are 10:00:00-10:30:00 and 10:30:01-11:00:00.
        SplitConfigActivity split = Robolectric.buildActivity(SplitConfigActivity.class, splitIntent).setup().get();
        split.findViewById(R.id.split_route_button).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Button ok = picker.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK stays disabled until the minute is changed; setting it to 30 enables it.
        assertFalse(ok.isEnabled());
        ((TimePicker) picker.findViewById(R.id.split_time_picker)).setMinute(30);
        assertTrue(ok.isEnabled());
        ok.performClick();
        shadowOf(split).clickMenuItem(R.id.split_apply_menu);
        // Waits until the split screen is finishing, and only then reads its result intent.
        await("split", split::isFinishing);
        Intent result = shadowOf(split).getResultIntent();
        ArrayList<RouteSplitDTO> parts = result.getParcelableArrayListExtra("split_route_list");
        assertEquals(2, parts.size());
        assertEquals(t + 1_800_000L, parts.get(0).getRouteEndDateTime());
        // The second part starts one second after the first ends: t + 1,800,000 + 1000.
        assertEquals(parts.get(0).getRouteEndDateTime() + 1000, parts.get(1).getRouteStartDateTime());
        assertEquals(t + 3_600_000L, parts.get(1).getRouteEndDateTime());

        // Back in ShowRouteActivity the parts are offered; the first is shown with its bookmarks.
        shadowShow.receiveResult(splitIntent, Activity.RESULT_OK, result);
        Spinner spinner = showRoute.findViewById(R.id.split_route_spinner);
        assertEquals(2, spinner.getAdapter().getCount());
        GridView locations = showRoute.findViewById(R.id.location_bookmark_list_view);
        // Only Stop 5, at minute 5, lies in the first part, which ends at minute 30, so the list
        // holds one bookmark.
        await("bookmark list", () -> locations.getAdapter() != null && locations.getAdapter().getCount() == 1);
        assertEquals("Stop 5", ((BookmarkDTO) locations.getAdapter().getItem(0)).getLocationName());

        assertTrue(shadowShow.getOptionsMenu().findItem(R.id.route_save_menu).isVisible());
        shadowShow.clickMenuItem(R.id.route_save_menu);
        assertTrue(showRoute.isFinishing());
        // The result carries notify_route_list set to true.
        assertTrue(shadowShow.getResultIntent().getBooleanExtra("notify_route_list", false));
        ArrayList<RouteDTO> routes = db.fetchRouteRecord();
        // Saving replaces the original route with the two parts, which leaves two routes.
        assertEquals(2, routes.size());
        for (RouteDTO part : routes) {
            int eventCount = db.getEventRecordWithID(String.valueOf(part.getRouteID())).size();
            // The part starting at t keeps minutes 0 to 30, which is 31 events. The other starts
            // one second after minute 30 and keeps minutes 31 to 60, which is 30 events. Each part
            // keeps one of the two bookmarks.
            assertEquals(part.getStartDateTime().equals(String.valueOf(t)) ? 31 : 30, eventCount);
            assertEquals(1, part.getNormalBookmarkCount());
        }
    }
}

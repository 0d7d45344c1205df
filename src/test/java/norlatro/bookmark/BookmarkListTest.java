/*
 * Drives the bookmark tab of ShowRouteActivity under Robolectric against the real route database.
 * Helpers store a route with one event and attach location, photo and report bookmarks to that
 * event, refreshing the counts stored on the route. showRoutes then opens the activity for the
 * chosen route ids, waits for the location grid's adapter and switches to the second radio tab.
 * The tests check the lists and the photo preview paging, that the filter icon survives hiding
 * every type, and that deleting or editing a saved-for-later report changes both the screen and
 * the database. setUp empties the shared database so each test starts from zero.
 */
package norlatro.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evravan.appContainer.TestSupport;
import com.evravan.norlatro.R;

import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.BookmarkImagesDTO;
import norlatro.dto.EventDTO;
import norlatro.dto.RouteDTO;
import norlatro.pref.PrefManager;
import norlatro.routehistory.ShowRouteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The bookmark tab of the route history (ShowRouteActivity → BookmarkListFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkListTest {
    private Application app;
    /**
     * Every helper below writes through this instance, and the assertions read back through it.
     */
    private RouteDBHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The DB helper is a process-wide singleton: drop earlier tests' routes.
        db = RouteDBHelper.getInstance(app);
        db.removeAllRoute();
        new PrefManager(app).setTrackingEnabled(true);
    }

    /** A stored route, as the recorder leaves it, with one event at the given time. */
    private long route(String name, long time) {
        // The two time strings are time and time + 60000, and the single event is stamped at time,
        // so route("Morning", t) gives an event at t; the bookmark helpers attach to that event.
        long routeId = db.insertRouteRecord(new RouteDTO(name, "#a8838383", String.valueOf(time), String.valueOf(time + 60000),
                0, 0, 0, 1000L, 5f, 60L, 0L));
        db.insertEventRecord(new EventDTO(routeId, String.valueOf(time), 0f, 5, 12.97, 77.59, "gps", 0, 3f, "MG Road", 80, 0, "gps"));
        return routeId;
    }

    private long bookmark(long routeId, long time, String type, String name, String category, int imagesCount) {
        // Every bookmark goes on the route's first event, so route must have been called for this
        // id first; get(0) fails on a route with no events.
        long eventId = db.getEventRecordWithID(String.valueOf(routeId)).get(0).getId();
        // A non-empty category gets the sub-category Poster and an empty one gets none; the tenth
        // argument is 0, unlike laterAd's 1, so reports made here count as saved rather than kept
        // for later.
        long id = db.insertBookmarkRecord(new BookmarkDTO(eventId, "", String.valueOf(time), type, 12.97, 77.59, name, "", imagesCount, 0, category, category.isEmpty() ? "" : "Poster"));
        // The route row holds its own location and photo counts, so they are recounted from the
        // bookmark table and written back after every insert; report counts are not refreshed
        // here, only in laterAd.
        RouteDTO routeDTO = db.fetchRouteDTO(routeId);
        routeDTO.setNormalBookmarkCount(db.getBookmarkCount(routeId, "location"));
        routeDTO.setPhotoBookmarkCount(db.getBookmarkCount(routeId, "photo"));
        db.updateRouteNormalBookmarkCount(routeDTO);
        db.updateRoutePhotoBookmarkCount(routeDTO);
        return id;
    }

    /** An "Ads" report bookmark saved for later, so its row shows the edit icon. */
    private void laterAd(long routeId, long time, String subCategory) {
        long eventId = db.getEventRecordWithID(String.valueOf(routeId)).get(0).getId();
        // The flag 1 marks the report as kept for later; unlike bookmark, the sub-category is used
        // as given, so an empty string stays empty.
        db.insertBookmarkRecord(new BookmarkDTO(eventId, "", String.valueOf(time), "report", 12.97, 77.59, "", "", 0, 1, "Ads", subCategory));
        RouteDTO routeDTO = db.fetchRouteDTO(routeId);
        // Only the report count is refreshed, since this helper adds no other type.
        routeDTO.setReportBookmarkCount(db.getBookmarkCount(routeId, "report"));
        db.updateRouteReportBookmarkCount(routeDTO);
    }

    /** The edit icon of the row-th report row in the category's block, then Edit or Delete and OK. */
    private static void editOrDeleteLater(View block, int row, int choice) {
        GridView grid = block.findViewById(R.id.report_bookmark_listview);
        // row indexes the grid's current child views, so it must be a row that is already laid
        // out.
        grid.getChildAt(row).findViewById(R.id.save_edit_image).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The tests pass 0 for Edit and 1 for Delete.
        shadowOf(menu).clickOnItem(choice);
        menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the OK handler so the caller's assertions see its outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShowRouteActivity showRoutes(long... routeIds) {
        // The activity takes the route ids as strings under the selectedroute extra, in the order
        // given.
        ArrayList<String> ids = new ArrayList<>();
        for (long id : routeIds) ids.add(String.valueOf(id));
        Intent intent = new Intent(app, ShowRouteActivity.class).putStringArrayListExtra("selectedroute", ids);
        ShowRouteActivity activity = Robolectric.buildActivity(ShowRouteActivity.class, intent).setup().get();
        // The list loads in the background.
        GridView locations = activity.findViewById(R.id.location_bookmark_list_view);
        // Blocks until the location grid has an adapter, after which the bookmark lists can be
        // read.
        TestSupport.await("bookmark list", () -> locations.getAdapter() != null);
        ((RadioButton) ((ViewGroup) activity.findViewById(R.id.radioGroup)).getChildAt(1)).setChecked(true);
        // Advances the main looper clock by half a second, so work posted with delays up to 500 ms
        // runs before the caller continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    @Test
    public void listsTheBookmarksOfTheChosenRoutesAndPagesThroughAPhotoBookmark() throws Exception {
        // Evening starts one hour after Morning. Shop (t + 3,600,000 on Evening) is stored before
        // Gate (t + 1000 on Morning), yet Gate is expected first, so the list does not keep
        // insertion order.
        long t = 1_700_000_000_000L;
        long morning = route("Morning", t);
        long evening = route("Evening", t + 3_600_000);
        bookmark(evening, t + 3_600_000, "location", "Shop", "", 0);
        bookmark(morning, t + 1000, "location", "Gate", "", 0);
        // imagesCount 2 matches the two image rows added below.
        long photo = bookmark(morning, t + 2000, "photo", "Beach", "", 2);
        // Paths only: the list's thumbnail goes through ImageView.setImageURI, whose file
        // descriptor handling fails on JDK 17 under Robolectric without --add-opens java.base/java.io.
        File first = new File(app.getCacheDir(), "one.jpg");
        File second = new File(app.getCacheDir(), "two.jpg");
        db.insertPhotoBookmarkRecord(new BookmarkImagesDTO(photo, first.getAbsolutePath()));
        db.insertPhotoBookmarkRecord(new BookmarkImagesDTO(photo, second.getAbsolutePath()));
        // A saved Ads report on Evening; it produces the single report block asserted below.
        bookmark(evening, t + 3_700_000, "report", "", "Ads", 0);

        ShowRouteActivity activity = showRoutes(morning, evening);
        GridView locations = activity.findViewById(R.id.location_bookmark_list_view);
        // The photo bookmark is kept out of the location grid, so only two of the three non-report
        // bookmarks appear here.
        assertEquals(2, locations.getAdapter().getCount());
        assertEquals("Gate", ((BookmarkDTO) locations.getAdapter().getItem(0)).getLocationName());
        assertEquals("Shop", ((BookmarkDTO) locations.getAdapter().getItem(1)).getLocationName());
        LinearLayout reports = activity.findViewById(R.id.report_group);
        assertEquals(1, reports.getChildCount());
        assertEquals("Ads", ((TextView) reports.findViewById(R.id.report_bookmark_listview_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_route).getVisibility());

        GridView photos = activity.findViewById(R.id.photo_bookmark_list_view);
        assertEquals(1, photos.getAdapter().getCount());
        // Clicking the photo starts the preview with every image path of the bookmark, in
        // insertion order, and the bookmark's name as its title.
        photos.performItemClick(null, 0, 0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()), preview.getStringArrayListExtra("position"));
        assertEquals("Beach", preview.getStringExtra("title"));

        PhotoBookmarkPreviewActivity pager = Robolectric.buildActivity(PhotoBookmarkPreviewActivity.class, preview).setup().get();
        TextView pageIndex = pager.findViewById(R.id.view);
        // The index label shows the one-based page and the total separated by double spaces, so
        // page 0 of two images reads 1  of  2.
        assertEquals("1  of  2", pageIndex.getText().toString());
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        // Idles the looper before the label is read again, so any work the page change posted has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2  of  2", pageIndex.getText().toString());
    }

    @Test
    public void filterStaysReachableWhenEveryBookmarkTypeIsFilteredOut() throws Exception {
        long t = 1_700_000_000_000L;
        long morning = route("Morning", t);
        long evening = route("Evening", t + 3_600_000);
        // Evening is chosen last and has no bookmarks, so a count taken from it alone would be
        // zero.
        bookmark(morning, t + 1000, "location", "Gate", "", 0);

        ShowRouteActivity activity = showRoutes(morning, evening);
        View filter = activity.findViewById(R.id.filter_route);
        filter.performClick();
        // The filter opens a PopupWindow, fetched through the application shadow; findViewById
        // returns the first matching row, here the location type.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View locationRow = popup.getContentView().findViewById(R.id.dynamic_filter_layout);
        // Hiding the only type leaves the "no bookmarks" text, but the filter icon must stay to
        // bring the bookmarks back (the count covers all chosen routes, not only the last one).
        locationRow.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_bookmark_text).getVisibility());
        assertEquals(View.VISIBLE, filter.getVisibility());
        // A second click on the same row shows the location bookmarks again.
        locationRow.performClick();
        assertTrue(activity.findViewById(R.id.location_bookmark_group).getVisibility() == View.VISIBLE);
    }

    @Test
    public void deletingTheLastLaterReportOfACategoryHidesItsBlock() throws Exception {
        long t = 1_700_000_000_000L;
        long morning = route("Morning", t);
        bookmark(morning, t + 500, "location", "Gate", "", 0); // showRoutes waits for the location list
        laterAd(morning, t + 1000, "Poster");

        ShowRouteActivity activity = showRoutes(morning);
        // Each category with reports gets its own child block in report_group; Ads is the only
        // one, so it sits at index 0.
        View block = ((LinearLayout) activity.findViewById(R.id.report_group)).getChildAt(0);
        assertEquals(View.VISIBLE, block.getVisibility());
        // Deletes row 0, the only later report, through the second item of the edit menu.
        editOrDeleteLater(block, 0, 1);

        // The report is removed from the database, not only hidden.
        assertEquals(0, db.getBookmarkDTO(morning, "report").size());
        assertEquals(View.GONE, block.getVisibility());
        // The fragment records the emptied category in its static deletedCategoryList.
        assertTrue(BookmarkListFragment.deletedCategoryList.contains("Ads"));
    }

    @Test
    public void editingALaterReportKeepsItsOwnSubCategory() throws Exception {
        // The preference gives Ads the two sub-categories Poster and Banner; of the two later
        // reports one uses Poster and the other has none.
        new PrefManager(app).setCategory("{\"ReportBookmarkCategories\":[{\"Name\":\"Ads\",\"SubCategories\":[{\"Name\":\"Poster\"},{\"Name\":\"Banner\"}]}]}");
        long t = 1_700_000_000_000L;
        long morning = route("Morning", t);
        laterAd(morning, t + 1000, "Poster");
        laterAd(morning, t + 2000, "");
        bookmark(morning, t + 500, "location", "Gate", "", 0); // showRoutes waits for the location list

        ShowRouteActivity activity = showRoutes(morning);
        View block = ((LinearLayout) activity.findViewById(R.id.report_group)).getChildAt(0);
        // Edits the two rows in turn: choice 0 opens the edit dialog, and its save button stores
        // the report as saved.
        for (int row = 0; row < 2; row++) {
            editOrDeleteLater(block, row, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.report_bookmark_save_id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Both reports now come back as saved, in this order: the Poster one (t + 1000), then the
        // one with no sub-category (t + 2000), each still holding the sub-category it had.
        ArrayList<BookmarkDTO> saved = db.getSavedBookmarkDTO(morning, "report");
        assertEquals(2, saved.size());
        assertEquals("Poster", saved.get(0).getSubCategory());
        assertEquals("", saved.get(1).getSubCategory());
    }
}

/*
 * Checks the route report in two tests. The first starts RouteShareActivity for a ten-minute route
 * with four report bookmarks and a small PNG screenshot, then waits for the page views to appear.
 * It reads the per-category counts by walking the page tree, then confirms that the progress
 * dialog is dismissed and that the share intent carries a FileProvider PDF uri. The second marks a
 * route as the one being recorded and checks that the report and split menu actions only show a
 * toast and start nothing.
 */
package norlatro.routehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravan.appContainer.TestSupport;
import com.evravan.norlatro.R;

import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.EventDTO;
import norlatro.pref.PrefManager;
import norlatro.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sharing a route: RouteShareActivity, started as RouteMapFragment.prepareReport starts it, builds
 * the route's PDF report and offers it through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteShareTest {

    /** Every "No.of <category>" row of the report, with its count. */
    private static void collectCounts(View view, HashMap<String, String> counts) {
        // A bookmark_name view is a category label; its count is read from the sibling under the
        // same parent, and the label's own subtree is not searched. Other groups are searched
        // depth-first, and a repeated label overwrites the earlier count.
        if (view.getId() == R.id.bookmark_name) {
            TextView count = ((View) view.getParent()).findViewById(R.id.route_bookmark_count_text_view);
            counts.put(((TextView) view).getText().toString(), count.getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCounts(((ViewGroup) view).getChildAt(i), counts);
            }
        }
    }

    @Test
    public void buildsTheRoutePdfWithBookmarkCountsPerCategoryAndSharesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouteDBHelper db = TestSupport.emptyRouteStore(app);
        long t = 1_700_000_000_000L;
        // Ten minutes gives eleven events, enough for the four reports on events 1 to 4.
        long routeId = RouteHistoryTest.route(db, "Delivery", t, 10, 3000);
        ArrayList<EventDTO> events = db.getEventRecordWithID(String.valueOf(routeId));
        // Each row is category, sub-category and the later flag: Ads gets two saved reports
        // (Poster, Banner) and one later Poster, and Flyer gets one saved report.
        String[][] reports = {{"Ads", "Poster", "0"}, {"Ads", "Banner", "0"}, {"Flyer", "Door", "0"}, {"Ads", "Poster", "1"}};
        for (int i = 0; i < reports.length; i++) {
            // Report i sits on event i + 1 at t + (i + 1) minutes, which is that event's own
            // timestamp.
            db.insertBookmarkRecord(new BookmarkDTO(events.get(i + 1).getId(), "", String.valueOf(t + (i + 1) * 60_000L), "report",
                    12.97, 77.59, "", "", 0, Integer.parseInt(reports[i][2]), reports[i][0], reports[i][1]));
        }
        File screenshot = new File(app.getCacheDir(), "route_screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // Writes a 60 x 40 PNG at the path passed under ROUTE_SCREENSHOT_FILE_PATH, so the
            // route image page has a real file to load.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The route id is passed as a string under routeidextras.
        Intent intent = new Intent(app, RouteShareActivity.class)
                .putExtra("routeidextras", String.valueOf(routeId))
                .putExtra(Constants.ROUTE_SCREENSHOT_FILE_PATH, screenshot.getAbsolutePath());
        RouteShareActivity activity = Robolectric.buildActivity(RouteShareActivity.class, intent).setup().get();
        // The pages are built once the route is read in the background.
        ViewGroup pages = activity.findViewById(R.id.sample_pdf_layout);
        TestSupport.await("pdf pages", () -> pages.getChildCount() != 0);
        // Title, index, route details, route image, a page per report category, end.
        assertEquals(7, pages.getChildCount());

        // Saved (not "later") report bookmarks are counted per category.
        HashMap<String, String> counts = new HashMap<>();
        collectCounts(activity.findViewById(R.id.sample_pdf_layout), counts);
        // Ads counts 2 because the later Poster report is left out; Flyer counts its single saved
        // report.
        assertEquals("2", counts.get("No.of Ads"));
        assertEquals("1", counts.get("No.of Flyer"));

        // Writing the pages into the file needs the platform's native PdfDocument, which is
        // absent under Robolectric (the view and share buttons show once it is written); the
        // failure must not leave the non-cancellable progress dialog over the screen.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        TestSupport.await("progress dialog dismissed", () -> !progress.isShowing());
        // The share action offers the report file through the FileProvider.
        activity.findViewById(R.id.share_file_btn).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileprovider", pdf.getAuthority());
        // The file name must end in an underscore, a fixed word, an underscore, a run of digits
        // and .pdf; the path itself is the failure message.
        assertTrue(pdf.getPath(), pdf.getPath().matches(".*/[^/]*_NorlaTro_\\d+\\.pdf"));
        // The report folder under the app's files directory exists even though the PDF itself
        // could not be written.
        assertTrue(new File(app.getFilesDir(), "csmaps2gopdfs").isDirectory());
    }

    @Test
    public void theRouteBeingRecordedIsNeitherReportedNorSplit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The route starts now, and setCurrentRouteID marks it as the route being recorded.
        long routeId = RouteHistoryTest.route(TestSupport.emptyRouteStore(app), "Live", System.currentTimeMillis(), 2, 100);
        new PrefManager(app).setCurrentRouteID(routeId);
        ArrayList<String> ids = new ArrayList<>();
        ids.add(String.valueOf(routeId));
        ShowRouteActivity showRoute = Robolectric.buildActivity(ShowRouteActivity.class,
                new Intent(app, ShowRouteActivity.class).putStringArrayListExtra("selectedroute", ids)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The report item stays visible: the live route is refused when the item is clicked, not
        // by hiding it.
        assertTrue(shadowOf(showRoute).getOptionsMenu().findItem(R.id.route_report_menu).isVisible());
        shadowOf(showRoute).clickMenuItem(R.id.route_report_menu);
        assertEquals("Cannot generate report for ongoing live route", ShadowToast.getTextOfLatestToast());
        shadowOf(showRoute).clickMenuItem(R.id.route_split_menu);
        assertEquals("Cannot split ongoing live route", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts an activity.
        assertNull(shadowOf(showRoute).getNextStartedActivity());
    }
}

/*
 * Robolectric tests that seed a route with one recorded event, point the preferences at it, open
 * the map activity and answer its sync request, then press the map fragment's bookmark buttons and
 * fill in their dialogs. Each test reads the rows back through the same RouteDBHelper and checks
 * the stored bookmark, its coordinates and time, and the route's counter for that kind. The
 * @Before method runs before every test and leaves the fragment's root view in mapView, where the
 * tests find the buttons. The photo test registers FakeMediaStore, whose static image list feeds
 * the album picker, and the report test advances the looper's clock to let a countdown expire.
 */
package norlatro.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.evravan.appContainer.TestSupport;
import com.evravan.appContainer.menu.CSMapActivity;
import com.evravan.norlatro.R;

import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.EventDTO;
import norlatro.dto.RouteDTO;
import norlatro.gallery.AlbumSelectActivity;
import norlatro.pref.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Bookmarks made on the live map (CSMapActivity's MonitorRouteFragment) while a route is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkCreateTest {
    private Application app;
    /**
     * Shared by setup and the assertions, so each test reads back exactly what the dialogs wrote.
     */
    private RouteDBHelper db;
    private long routeId;
    private long eventId;
    private CSMapActivity activity;
    /**
     * Root view of the fragment in frame_view_container, taken only after the sync result has been
     * delivered; every bookmark button is looked up here.
     */
    private View mapView;

    /** The device's images as the media store lists them: (album, path). */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Each entry is {album, path}. The list is static so the provider instance that
         * Robolectric creates sees what the test filled in, and it outlives a single test.
         */
        static final ArrayList<String[]> IMAGES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The selection string is ignored. With selectionArgs, only rows whose album equals
            // selectionArgs[0] are kept. A two-column projection yields (album, path), any other
            // projection yields the path alone. For example, with Holiday and Screenshots listed
            // and selectionArgs {"Holiday"}, the cursor has one row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] image : IMAGES) {
                if (selectionArgs != null && !selectionArgs[0].equals(image[0])) continue;
                cursor.addRow(projection.length == 2 ? new Object[]{image[0], image[1]} : new Object[]{image[1]});
            }
            return cursor;
        }

        /**
         * The remaining provider operations do nothing and return null or zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void startRouteAndOpenMap() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives every test a new app, but the DB helper singleton and FileProvider's
        // cached roots live on in the process.
        db = TestSupport.emptyRouteStore(app);
        long now = System.currentTimeMillis();
        // The route's start time is stored as a string of epoch milliseconds, 60000 ms (one
        // minute) before now.
        routeId = db.insertRouteRecord(new RouteDTO("Morning", "#a8838383", String.valueOf(now - 60000), "0", 0, 0, 0, 0L, 0f, 0L, 0L));
        // This event supplies the coordinates 12.9716 and 77.5946 that assertSavedHere expects on
        // every saved bookmark.
        eventId = db.insertEventRecord(new EventDTO(routeId, String.valueOf(now), 0f, 5, 12.9716, 77.5946, "gps", 0, 3f, "MG Road", 80, 0, "gps"));
        PrefManager prefManager = new PrefManager(app);
        // The route and event ids written here are the ones inserted just above.
        prefManager.setCurrentRouteID(routeId);
        prefManager.setEventID(eventId);
        prefManager.setTrackingSettings("Manual");
        // The location, photo and report bookmark settings are all turned on, since each test uses
        // one of the three kinds.
        prefManager.setLocationBookmarkRequired(true);
        prefManager.setPhotoBookmarkRequired(true);
        prefManager.setReportBookmarkRequired(true);
        // One category, Ads, with sub-categories Poster at position 0 and Banner at position 1.
        // The report test selects by these positions.
        prefManager.setCategory("{\"ReportBookmarkCategories\":[{\"Name\":\"Ads\",\"SubCategories\":[{\"Name\":\"Poster\"},{\"Name\":\"Banner\"}]}]}");

        ActivityController<CSMapActivity> controller = Robolectric.buildActivity(CSMapActivity.class).setup();
        activity = controller.get();
        // Runs the posted main-looper work so the sync request has been started before it is read.
        idle();
        // The map first syncs the places (SyncActivity); it hands back RESULT_OK.
        ShadowActivity shadowActivity = shadowOf(activity);
        // Takes the queued intent; receiveResult then delivers it to the activity as a result, as
        // the system would.
        Intent sync = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals("norlatro.SyncActivity", sync.getComponent().getClassName());
        shadowActivity.receiveResult(sync, Activity.RESULT_OK, new Intent());
        idle();
        mapView = activity.getSupportFragmentManager().findFragmentById(com.evravan.appContainer.R.id.frame_view_container).getView();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog latestDialog() {
        // Fails here with a clear assertion instead of a NullPointerException later when no dialog
        // was shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static void assertSavedHere(BookmarkDTO bookmark, long before) {
        // A 1e-9 tolerance means the bookmark must carry the seeded event's coordinates exactly.
        assertEquals(12.9716, bookmark.getLatitude(), 1e-9);
        assertEquals(77.5946, bookmark.getLongitude(), 1e-9);
        // The time is parsed as epoch milliseconds and must fall between the test's start and the
        // moment of this check.
        long time = Long.parseLong(bookmark.getDateTime());
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void locationBookmarkIsSavedWithItsPlaceAndTime() {
        long before = System.currentTimeMillis();
        mapView.findViewById(R.id.normal_bookmark).performClick();
        Dialog dialog = latestDialog();
        // A name is required.
        dialog.findViewById(R.id.create_normal_bookmark_btn).performClick();
        // No row proves the empty name blocked the save.
        assertEquals(0, db.getBookmarkCount(routeId, "location"));
        ((EditText) dialog.findViewById(R.id.normal_bookmark_location_name)).setText("Main gate");
        ((EditText) dialog.findViewById(R.id.normal_bookmark_location_desc)).setText("  North side ");
        dialog.findViewById(R.id.create_normal_bookmark_btn).performClick();
        // Lets any posted save work finish before the database is read.
        idle();

        ArrayList<BookmarkDTO> saved = db.getBookmarkDTO(routeId, "location", "");
        assertEquals(1, saved.size());
        assertEquals("Main gate", saved.get(0).getLocationName());
        // The surrounding spaces in "  North side " are gone, so the description is stored
        // trimmed.
        assertEquals("North side", saved.get(0).getLocationDescription());
        assertSavedHere(saved.get(0), before);
        // Saving also raises the route's own counter for normal bookmarks.
        assertEquals(1, db.fetchRouteDTO(routeId).getNormalBookmarkCount());
    }

    @Test
    public void photoBookmarkTakesPhotosFromTheCameraAndTheAlbumPicker() throws Exception {
        long before = System.currentTimeMillis();
        mapView.findViewById(R.id.photo_bookmark).performClick();
        Dialog dialog = latestDialog();
        ShadowActivity shadowActivity = shadowOf(activity);

        // The camera writes its picture to the offered output URI and answers RESULT_OK.
        dialog.findViewById(R.id.bookmark_multiple_photo_choice_view_camera).performClick();
        Intent camera = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The URI under which the app expects the captured picture.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // (content://<package>.fileprovider/external/<name>: external storage root)
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()))) {
            // Writes a 40x30 JPEG to the file the URI names, in place of the camera app.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data intent is null because a capture result is delivered through the output URI.
        shadowActivity.receiveResult(camera, Activity.RESULT_OK, null);
        idle();

        // The album picker lists the device's albums, then the tapped album's images.
        File picture = new File(app.getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Cleared first because the static list survives from earlier tests.
        FakeMediaStore.IMAGES.clear();
        FakeMediaStore.IMAGES.add(new String[]{"Holiday", picture.getAbsolutePath()});
        FakeMediaStore.IMAGES.add(new String[]{"Screenshots", picture.getAbsolutePath()});
        // Registered under the "media" authority, which MediaStore URIs use, so the picker's
        // queries reach FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // Read permission is granted before the gallery button is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.bookmark_multiple_photo_choice_view_gallery).performClick();
        Intent pick = shadowActivity.getNextStartedActivityForResult().intent;
        // The picker is asked to allow at most 10 images.
        assertEquals(10, pick.getIntExtra("limit", 0));
        AlbumSelectActivity picker = Robolectric.buildActivity(AlbumSelectActivity.class, pick).setup().get();
        // The grid is the first child of the picker's content view.
        GridView grid = (GridView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping album 0 (Holiday) narrows the grid to its single image, and the second tap
        // selects that image.
        grid.performItemClick(null, 0, 0);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        shadowOf(picker).clickMenuItem(1); // "Done"
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the map activity, closing the round
        // trip the system would normally make.
        shadowActivity.receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        ((EditText) dialog.findViewById(R.id.photo_bookmark_location_name)).setText("Beach");
        dialog.findViewById(R.id.create_photo_bookmark_btn).performClick();
        idle();

        ArrayList<BookmarkDTO> saved = db.getBookmarkDTO(routeId, "photo", "");
        assertEquals(1, saved.size());
        // Two images: one from the camera and one from the album.
        assertEquals(2, saved.get(0).getImagesCount());
        assertSavedHere(saved.get(0), before);
        ArrayList<String> images = db.getBookmarkImagesDTO(saved.get(0).getBookmarkID());
        assertEquals(2, images.size());
        for (String image : images) {
            // The path is used as the failure message, so a missing file is named.
            assertTrue(image, new File(image).exists());
        }
        assertEquals(1, db.fetchRouteDTO(routeId).getPhotoBookmarkCount());
    }

    @Test
    public void reportBookmarkIsSavedWithCategoryOrLaterWhenTheCountdownRunsOut() {
        long before = System.currentTimeMillis();
        mapView.findViewById(R.id.report_ads_bookmark).performClick();
        GridView categories = latestDialog().findViewById(R.id.report_bookmark_category_gridview);
        // Position 0 selects Ads, which opens the sub-category dialog.
        categories.performItemClick(null, 0, 0);
        Dialog subCategories = latestDialog();
        GridView subCategoryGrid = subCategories.findViewById(R.id.report_bookmark_subcategory_gridview);
        // Position 1 selects Banner.
        subCategoryGrid.performItemClick(null, 1, 1);
        subCategories.findViewById(R.id.report_bookmark_save_id).performClick();
        idle();

        ArrayList<BookmarkDTO> saved = db.getBookmarkDTO(routeId, "report");
        assertEquals(1, saved.size());
        assertEquals("Ads", saved.get(0).getCategory());
        assertEquals("Banner", saved.get(0).getSubCategory());
        // 0 marks a bookmark saved at once rather than kept for later.
        assertEquals(0, saved.get(0).isLater());
        assertSavedHere(saved.get(0), before);
        assertEquals(1, db.fetchRouteDTO(routeId).getReportBookmarkCount());

        // Left untouched, the dialog keeps the first sub-category as a bookmark for later.
        mapView.findViewById(R.id.report_ads_bookmark).performClick();
        ((GridView) latestDialog().findViewById(R.id.report_bookmark_category_gridview)).performItemClick(null, 0, 0);
        // Moves the main looper's clock forward 11 seconds, past the dialog's countdown, running
        // the tasks that come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        ArrayList<BookmarkDTO> later = db.getLaterBookmarkDTOs(routeId, "report");
        assertEquals(1, later.size());
        // Poster is the sub-category at position 0.
        assertEquals("Poster", later.get(0).getSubCategory());
        // Once a later bookmark exists, the map shows its panel for bookmarks kept for later.
        assertEquals(View.VISIBLE, mapView.findViewById(R.id.later_bookmark_panel).getVisibility());
    }
}

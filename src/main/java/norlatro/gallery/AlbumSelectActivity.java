/*
 * Runs a two-level image picker on a single grid. It first asks for storage read access, then
 * lists the MediaStore image buckets; tapping a bucket lists its images for multi-select.
 * mCurrentAlbum is the mode switch read by the click listener, Back and the title. mImages and
 * mSelectedCount carry the selection, which toggleSelection updates and the options menu reads.
 * Each screen change installs a new adapter and calls invalidateOptionsMenu, so the Done item's
 * visibility follows the count.
 */
package norlatro.gallery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import norlatro.adapter.CustomAlbumSelectAdapter;
import norlatro.adapter.CustomImageSelectAdapter;
import norlatro.dto.Album;
import norlatro.dto.Image;
import norlatro.util.Constants;
import norlatro.util.UtilityManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks up to "limit" images from the device: first the albums (MediaStore buckets), then the
 * images of the tapped album. "Done" returns RESULT_OK with the chosen images under "images".
 */
public class AlbumSelectActivity extends AppCompatActivity {
    private static final String ACTIVITY_NAME = AlbumSelectActivity.class.getName();
    private static final int MENU_DONE = 1;
    /**
     * Three columns; the same value is the divisor in cellSize.
     */
    private static final int COLUMNS = 3;
    private GridView mGridView;
    /**
     * mAlbums and mImages are reused across screens: showAlbums and showImages clear and refill
     * them, and grid positions index into whichever list the current adapter shows.
     */
    private final ArrayList<Album> mAlbums = new ArrayList<>();
    private final ArrayList<Image> mImages = new ArrayList<>();
    /** The album whose images are shown, or null while the albums are shown. */
    private String mCurrentAlbum;
    /**
     * Counts the images in mImages whose isSelected is true. toggleSelection keeps it in step, and
     * showImages resets it when an album is opened.
     */
    private int mSelectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The limit is stored in a static shared field, so it applies to anything else that reads
        // Constants.limit. A missing extra falls back to DEFAULT_LIMIT.
        Constants.limit = getIntent().getIntExtra(Constants.INTENT_EXTRA_LIMIT, Constants.DEFAULT_LIMIT);
        // The grid is built in code and used as the whole content view, with no layout file.
        mGridView = new GridView(this);
        mGridView.setNumColumns(COLUMNS);
        setContentView(mGridView);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null mCurrentAlbum means positions refer to mAlbums, so the tap opens that
                // album; otherwise the position refers to mImages and toggles that image.
                if (mCurrentAlbum == null) {
                    showImages(mAlbums.get(position).name);
                } else {
                    toggleSelection(position);
                }
            }
        });
        // Albums load only once read access is granted; otherwise the answer arrives later in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showAlbums();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other outcome finishes without setResult, so the caller gets RESULT_CANCELED. This
        // covers denial, a different request code, and an empty grantResults from a cancelled
        // dialog.
        if (requestCode == Constants.PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showAlbums();
        } else {
            finish();
        }
    }

    /**
     * Gives the square cell side in pixels: screen width divided by the column count. For example,
     * 1080 px / 3 = 360 px; integer division drops any remainder.
     */
    private int cellSize() {
        return getResources().getDisplayMetrics().widthPixels / COLUMNS;
    }

    /**
     * One album per image bucket, with its newest image as the cover.
     */
    private void showAlbums() {
        // Setting this to null puts click handling, Back and the title back into album mode.
        mCurrentAlbum = null;
        mAlbums.clear();
        ArrayList<String> names = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        // Rows come newest first, so the first usable row for a bucket is its newest existing
        // image and becomes the cover. Later rows of the same bucket are skipped by the names
        // check.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String path = cursor.getString(1);
                // A row is skipped if its bucket or path is null or its file no longer exists, so
                // a bucket with no existing files gets no album.
                if (name != null && !names.contains(name) && path != null && new File(path).exists()) {
                    names.add(name);
                    mAlbums.add(new Album(name, path));
                }
            }
        } catch (Exception e) {
            // If the query fails, the albums collected so far are still shown.
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
        }
        CustomAlbumSelectAdapter adapter = new CustomAlbumSelectAdapter(this, mAlbums);
        adapter.setLayoutParams(cellSize());
        mGridView.setAdapter(adapter);
        setTitle("Select album");
        // Re-runs onPrepareOptionsMenu so Done's visibility matches mSelectedCount.
        invalidateOptionsMenu();
    }

    /**
     * Lists the existing images of one bucket, newest first and all unselected, and switches the
     * grid into image mode.
     */
    private void showImages(String album) {
        mCurrentAlbum = album;
        mImages.clear();
        // Selections do not carry over between albums; opening an album starts again from zero.
        mSelectedCount = 0;
        String[] projection = {MediaStore.Images.Media.DATA};
        // The bucket name is bound as a selection argument rather than joined into the SQL text,
        // so names containing quotes still match.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{album}, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    mImages.add(new Image(path, false));
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
        }
        CustomImageSelectAdapter adapter = new CustomImageSelectAdapter(this, mImages);
        adapter.setLayoutParams(cellSize());
        mGridView.setAdapter(adapter);
        setTitle(album);
        invalidateOptionsMenu();
    }

    private void toggleSelection(int position) {
        Image image = mImages.get(position);
        // The limit blocks only new selections; deselecting always works. With limit 5 and 5
        // chosen, tapping an unselected image shows the toast, while tapping a chosen one drops
        // the count to 4.
        if (!image.isSelected && mSelectedCount >= Constants.limit) {
            Toast.makeText(this, "You can select up to " + Constants.limit + " images", Toast.LENGTH_SHORT).show();
            return;
        }
        image.isSelected = !image.isSelected;
        // Keeps mSelectedCount equal to the number of selected images in mImages: +1 on select, -1
        // on deselect.
        mSelectedCount += image.isSelected ? 1 : -1;
        ((CustomImageSelectAdapter) mGridView.getAdapter()).notifyDataSetChanged();
        // The title shows the count, for example "3 selected", and falls back to the album name
        // when the count is zero.
        setTitle(mSelectedCount > 0 ? mSelectedCount + " selected" : mCurrentAlbum);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Done is always added here; onPrepareOptionsMenu decides whether it is visible.
        menu.add(Menu.NONE, MENU_DONE, Menu.NONE, "Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Done stays hidden while nothing is selected, so it never returns an empty list.
        menu.findItem(MENU_DONE).setVisible(mSelectedCount > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DONE) {
            // Selected images are collected in mImages order, newest first.
            ArrayList<Image> selected = new ArrayList<>();
            for (Image image : mImages) {
                if (image.isSelected) selected.add(image);
            }
            Intent intent = new Intent();
            // Image is Parcelable, which lets the list go into the result Intent under
            // INTENT_EXTRA_IMAGES.
            intent.putParcelableArrayListExtra(Constants.INTENT_EXTRA_IMAGES, selected);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // From an album's images, back returns to the album list.
        if (mCurrentAlbum != null) {
            // showAlbums queries the media store again rather than reusing the earlier album list.
            showAlbums();
        } else {
            super.onBackPressed();
        }
    }
}

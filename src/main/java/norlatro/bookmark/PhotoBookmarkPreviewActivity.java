/*
 * Shows a bookmark's photos full screen in a swipeable pager, with a toolbar title, a description
 * panel and a "page of total" counter. onCreate calls initialization, which reads the image path
 * list, title and description from the launching intent, sets up the toolbar and hands the paths
 * to ScreenSlidePagerAdapter, which builds one ScreenSlidePageFragment per index. Page changes
 * come back through onPageSelected to update the counter. The page count, the two overlay layouts
 * and the hidden flag are static, so the fragments' image taps can reach them through the static
 * onImageClick toggle without holding a reference to the activity.
 */
package norlatro.bookmark;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evravan.norlatro.R;

import norlatro.util.UtilityManager;

import java.util.ArrayList;

public class PhotoBookmarkPreviewActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * The number of images to page through.
     */
    private static int mTotalPages;
    /**
     * Held statically so onImageClick can show or hide them; onDestroy releases them.
     */
    static LinearLayout mDescriptionLayout, mToolbarLayout;
    /**
     * True while the toolbar and description are hidden; onImageClick flips it on each tap.
     */
    private static boolean isHidden;
    private static final String ACTIVITY_NAME = PhotoBookmarkPreviewActivity.class.getName();
    private ArrayList<String> mSelectedImagesPath;
    private TextView mPageIndexTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is logged and swallowed, leaving the activity open with
        // whatever was built before the failure.
        try {
            super.onCreate(savedInstanceState);
            initialization();
            UtilityManager.startTransition(this);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Initializing method
     */
    private void initialization() {
        try {
            // Window features must be requested before setContentView adds content; overlay mode
            // lets the pager draw underneath the toolbar.
            this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
            setContentView(R.layout.activity_screen_slide);
            UtilityManager.setOrientation(this);

            // The path list arrives under the "position" key; every page index used by the pager
            // and fragments is an index into this list.
            mSelectedImagesPath = getIntent().getStringArrayListExtra("position");
            String title = getIntent().getStringExtra("title");
            String description = getIntent().getStringExtra("description");

            Toolbar mToolbar = findViewById(R.id.image_preview_toolbar);
            setSupportActionBar(mToolbar);

            ActionBar mActionBar = getSupportActionBar();
            if (mActionBar != null) {
                mActionBar.setDisplayHomeAsUpEnabled(true);
                mActionBar.setShowHideAnimationEnabled(true);
                // An empty title falls back to the fixed "Image Preview" text.
                if (!title.isEmpty()) {
                    mActionBar.setTitle(title);
                } else {
                    mActionBar.setTitle("Image Preview");
                }
                mActionBar.show();
            }
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            // The count drives getCount, so it has to be set before the adapter is attached below.
            if (mSelectedImagesPath.size() > 0) {
                mTotalPages = mSelectedImagesPath.size();
            }
            mPageIndexTextView = findViewById(R.id.view);
            ViewPager mPager = findViewById(R.id.pager);
            mDescriptionLayout = findViewById(R.id.photo_bookmark_description_layout);
            mToolbarLayout = findViewById(R.id.image_preview_toolbar_layout);
            // Reset because the static flag outlives earlier instances; a new screen always starts
            // with its overlays visible.
            isHidden = false;

            TextView mDescription = findViewById(R.id.photo_bookmark_description_text);
            mDescription.setText(description);

            PagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
            mPager.setAdapter(mPagerAdapter);
            // getCurrentItem is zero-based, so one is added: with three paths the first screen
            // reads "1  of  3".
            int page = mPager.getCurrentItem() + 1;
            mPageIndexTextView.setText(page + "  of  " + mTotalPages);
            mPager.addOnPageChangeListener(this);

        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        try {
            // Rebuilds the options menu for the newly selected page.
            supportInvalidateOptionsMenu();
            // Same zero-based shift as the initial counter: selecting index 2 of 3 pages shows "3
            // of  3".
            int page = i + 1;
            mPageIndexTextView.setText(page + "  of  " + mTotalPages);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key, so both go through onBackPressed and
        // its closing transition.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UtilityManager.stopTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static layouts are cleared only if they still belong to this instance's view tree,
        // so a newer instance created before this one is destroyed keeps its own references.
        if (mToolbarLayout == findViewById(R.id.image_preview_toolbar_layout)) {
            mDescriptionLayout = null;
            mToolbarLayout = null;
        }
    }

    /**
     * Builds pages on demand through FragmentStatePagerAdapter; each fragment gets the full path
     * list plus its index rather than a single path.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ScreenSlidePageFragment.create(position, mSelectedImagesPath);
        }

        @Override
        public int getCount() {
            return mTotalPages;
        }
    }

    /**
     * Toggles the overlays from a fragment tap: when shown, the description fades out and the
     * toolbar slides up, both set to GONE; when hidden, both animate back in and become VISIBLE.
     * It relies on initialization having set the static layouts; if they are null, the resulting
     * exception is logged and swallowed.
     */
    public static void onImageClick(Context context) {
        try {
            if (isHidden) {

                Animation animationFade = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                mDescriptionLayout.setAnimation(animationFade);
                mDescriptionLayout.setVisibility(View.VISIBLE);

                Animation animationSlide = AnimationUtils.loadAnimation(context, R.anim.slide_down);
                mToolbarLayout.setAnimation(animationSlide);
                mToolbarLayout.setVisibility(View.VISIBLE);
                isHidden = false;

            } else {
                Animation animationFade = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
                mDescriptionLayout.setAnimation(animationFade);
                mDescriptionLayout.setVisibility(View.GONE);

                Animation animationSlide = AnimationUtils.loadAnimation(context, R.anim.slide_up);
                mToolbarLayout.setAnimation(animationSlide);
                mToolbarLayout.setVisibility(View.GONE);
                isHidden = true;
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }
}

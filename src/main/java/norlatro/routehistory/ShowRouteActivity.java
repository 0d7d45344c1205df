/*
 * Displays one or more stored routes, given as string ids in the "selectedroute" extra, on a map
 * fragment and a bookmark list fragment that share one frame and are swapped by a map/bookmark
 * radio group. On creation it sums location, photo and report bookmark counts over the routes. It
 * then builds a filter category list whose popup rows toggle matching markers and list rows in
 * both fragments. The filter icon and tabs are shown only when that sum is above zero. With
 * several routes the save menu merges them through the map fragment; with one route the split menu
 * opens SplitConfigActivity, whose result fills a spinner of pieces that each reload counts and
 * content in a RouteSplitTask. Saving a split writes every piece as a new route and deletes the
 * original, and backing out of a pending merge or split asks before discarding it.
 */
package norlatro.routehistory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import norlatro.bookmark.BookmarkListFragment;
import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.RouteDTO;
import norlatro.dto.RouteSplitDTO;
import norlatro.dto.SnippetDto;
import norlatro.pref.PrefManager;
import norlatro.util.Constants;
import norlatro.util.UtilityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * Activity Class to show the user selected routes (single route with bookmarks or multiple routes)
 * Route merge and split process handled
 *
 */
public class ShowRouteActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Fully qualified class name, used as the log tag in every catch block of this class.
     */
    private final String ACTIVITY_NAME = ShowRouteActivity.class.getName();
    /**
     * Counts summed over the selected routes by visibleMenuIfBookmarkAvailable, then zeroed and
     * refilled for one piece by RouteSplitTask; a sum above zero with the report count decides
     * filter icon and tab visibility.
     */
    private int mNormalBookmarkCount = 0, mPhotoBookmarkCount = 0;
    /**
     * Report bookmark count kept on the same rules as the two counts above;
     * makeListForFilterDialog also uses it to choose between per-route and time-window fetching of
     * report bookmarks.
     */
    public int mReportBookmarkCount = 0;
    private PrefManager mPrefManager;
    /**
     * Ids are kept as strings and parsed to long at each use; element 0 is the route used for
     * report, split and split saving.
     */
    private ArrayList<String> mRouteIdArrayList;
    private LayoutInflater mLayoutInflater;
    /**
     * Number of filter categories currently checked: set to the full list size whenever the list
     * is rebuilt, then decremented or incremented by each popup row toggle. Being static, it is
     * shared by every instance.
     */
    public static int mFilterListSize = 0;
    public String mFilePath;
    /**
     * Filter rows in display order: "Location Bookmark", then "Photo Bookmark" (each only when its
     * count is above zero), then report categories in sorted order. Static, so it is cleared
     * before each rebuild.
     */
    public static ArrayList<String> mFilterListData = new ArrayList<>();
    /**
     * Filter icon in the toolbar; also the anchor the popup drops down from.
     */
    public static ImageView mFilterImage;
    private RouteMapFragment mRouteMapFragment;
    private BookmarkListFragment mBookmarkFragment;
    private FragmentManager mFragmentManager;
    private RadioGroup mRadioGroup;
    private RouteDBHelper mRouteDBHelper;
    /**
     * Checked state per filter category name; rebuilt by makeListForFilterDialog with every entry
     * true, then flipped by the popup row click listener.
     */
    private HashMap<String,Boolean> mFilterBookmarkListIsCheckedInMap = new HashMap<>();
    private PopupWindow mPopupWindow;
    private CountDownTimer mCountDownTimer;
    public RelativeLayout mCustomBar;
    /**
     * Read only by onCheckedChangeAction: while true, selecting the bookmark tab leaves the shown
     * fragment unchanged.
     */
    public boolean isAnimated;
    private Spinner mSpinner;
    /**
     * Split pieces returned by SplitConfigActivity; non-null and non-empty means a split is
     * pending, which onBackPressed checks before leaving.
     */
    private ArrayList<RouteSplitDTO> mRouteSplitDTOs;
    /**
     * Visibility of this card acts as the split-mode switch: onCreateOptionsMenu and the save menu
     * branch both test for VISIBLE.
     */
    private CardView mCardView;
    private RelativeLayout mRadioGroupLayout;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must exist before initialize looks up views, and
        // initialize must fill mRouteIdArrayList before visibleMenuIfBookmarkAvailable loops over
        // it.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.route_map_show_activity);
            UtilityManager.setOrientation(this);
            initialize();
            visibleMenuIfBookmarkAvailable();
            UtilityManager.startTransition(this);
        } catch (Exception pException) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(pException));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }
    }

    /**
     * Initialize the views and object
     */
    private void initialize() {


        try {
            // Preferences are loaded first because the status bar and toolbar colors below come
            // from the saved theme style.
            mPrefManager = new PrefManager(this);
            mRouteDBHelper = RouteDBHelper.getInstance(this);


            // Status bar coloring uses Window APIs added in API 21, so older devices keep the
            // default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(UtilityManager.fetchPrimaryDarkColor(this, mPrefManager.getThemeStyle()));
            }
            Toolbar toolbar = findViewById(R.id.my_toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionbar = getSupportActionBar();
            if (actionbar != null)
                actionbar.setDisplayHomeAsUpEnabled(true);

            toolbar.setBackgroundColor(UtilityManager.fetchPrimaryColor(this, mPrefManager.getThemeStyle()));

            Intent intent = getIntent();
            // Once the ids are known, invalidateOptionsMenu rebuilds the menu, because
            // onCreateOptionsMenu inflates nothing while the list is null.
            mRouteIdArrayList = intent.getExtras().getStringArrayList("selectedroute");
            invalidateOptionsMenu();

            mSpinner =  findViewById(R.id.split_route_spinner);

            mCardView = findViewById(R.id.spinner_card_view);

            mCustomBar =  findViewById(R.id.route_history_custom_bar_layout);

            mRadioGroupLayout =  findViewById(R.id.filter_radio_group_layout);


            // Filter adds,image initialize
            mFilterImage =  findViewById(R.id.filter_route);
            // A new popup is built on every tap, so its rows reflect the current category list and
            // checked states.
            mFilterImage.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("all")
                @Override
                public void onClick(View v) {


                    mPopupWindow = bookmarkListFilterAlertDialog();


                    mPopupWindow.showAsDropDown(mFilterImage);

                    // After 400 ms the popup is dismissed again if the custom bar is not visible
                    // at that moment.
                    new Handler().postDelayed(new Runnable() {
                        @SuppressWarnings("all")
                        @Override
                        public void run() {
                            if (mCustomBar.getVisibility() != View.VISIBLE) {
                                mPopupWindow.dismiss();
                            }
                        }
                    }, 400);
                }
            });


            // Both fragments go into the same container under the tags "map" and "list", which
            // onCheckedChangeAction later looks up; the list starts hidden so the map shows first.
            mRouteMapFragment = new RouteMapFragment();
            mBookmarkFragment = new BookmarkListFragment();
            mFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.add(R.id.map_list_frame_layout, mRouteMapFragment, "map");
            transaction.add(R.id.map_list_frame_layout, mBookmarkFragment, "list");
            transaction.hide(mBookmarkFragment);
            transaction.show(mRouteMapFragment);
            transaction.commit();

            // The listener is registered after both fragments exist because onCheckedChanged calls
            // into each of them.
            mRadioGroup =  findViewById(R.id.radioGroup);
            mRadioGroup.setOnCheckedChangeListener(this);

        } catch (Exception pException) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(pException));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }
    }

    /**
     * Count the bookmarks of the selected routes and update the filter and bookmark tab visibility
     */
    private void visibleMenuIfBookmarkAvailable() {
        try {
            // The static list is cleared before counting because it can still hold rows from an
            // earlier instance.
            mFilterListData.clear();

            // Counts are accumulated with +=, so this must run once per instance. For example,
            // routes holding 2 and 3 location bookmarks give mNormalBookmarkCount 5.
            for (String id : mRouteIdArrayList) {

                long routeId = Long.parseLong(id);
                RouteDTO route = mRouteDBHelper.fetchRouteDTO(routeId);
                mNormalBookmarkCount += route.getNormalBookmarkCount();
                mPhotoBookmarkCount += route.getPhotoBookmarkCount();
                // Unlike the other two counts, the report count comes from a database query rather
                // than from the RouteDTO columns.
                mReportBookmarkCount += mRouteDBHelper.getBookmarkCount(routeId, "report");
            }

            // Passing zeros selects the per-route fetch path in makeListForFilterDialog when any
            // report bookmarks were counted.
            makeListForFilterDialog(0,0,0);
            changeFilterVisibility();
            //show or hide 'bookmark' tab based on bookmark count
            changeRadioGroupVisibility();

        } catch (Exception pException) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(pException));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }
    }

    /**
     * Populate the filter list and prepare map for row check decision
     * @param pRouteId route id
     * @param pStartDateTime route start time
     * @param pStopDateTime route end time
     */
    @SuppressWarnings("unchecked")
    private void makeListForFilterDialog(long pRouteId, long pStartDateTime, long pStopDateTime) {

        try {
            // Both collections are cleared so that a call for a split piece replaces, rather than
            // extends, the categories of the full route.
            mFilterBookmarkListIsCheckedInMap.clear();
            mFilterListData.clear();

            for (String id : mRouteIdArrayList) {
                long routeID = Long.parseLong(id);
                ArrayList<BookmarkDTO> reportBookmarkList;

                // Per-route fetch only when report bookmarks exist and no split route id was
                // given. Any other case queries by the time window and pRouteId, which does not
                // depend on the loop id, including the initial call when the report count is zero.
                if(mReportBookmarkCount >0  && pRouteId==0){
                    reportBookmarkList =  mRouteDBHelper.getBookmarkDTO(routeID,"report");
                }else {
                    reportBookmarkList = mRouteDBHelper.getBookmarkDTO( pStartDateTime,pStopDateTime,pRouteId,"report");
                }


                // Bookmarks are grouped by category; only the keys are used here, to create one
                // filter row per category.
                Map<String,ArrayList<BookmarkDTO>> map = UtilityManager.getReportBookmarkListCategoryWiseInMap(reportBookmarkList);


                for (Map.Entry<String, ArrayList<BookmarkDTO>> entry : map.entrySet()) {
                    String key = entry.getKey();
                    // The containsKey guard collapses a category that occurs in several routes
                    // into a single entry.
                    if (!mFilterBookmarkListIsCheckedInMap.containsKey(key)) {
                        mFilterBookmarkListIsCheckedInMap.put(key, true);
                    }
                }
            }

            // The fixed location and photo rows are appended first, so they head the list in that
            // order whenever their counts are above zero.
            if (mNormalBookmarkCount > 0) {
                mFilterListData.add("Location Bookmark");
                mFilterBookmarkListIsCheckedInMap.put("Location Bookmark",true);
            }

            if (mPhotoBookmarkCount > 0) {
                mFilterListData.add("Photo Bookmark");
                mFilterBookmarkListIsCheckedInMap.put("Photo Bookmark",true);

            }

            // TreeMap orders keys by natural String order, which is case-sensitive. For example,
            // keys "Traffic", "Accident" and "Location Bookmark" yield rows "Location Bookmark",
            // "Accident", "Traffic" when location count is above zero.
            TreeMap<String,Boolean> sortedMap = new TreeMap<>(mFilterBookmarkListIsCheckedInMap);

            // The two fixed names are skipped here because they were already appended ahead of the
            // sorted categories.
            for (Map.Entry<String, Boolean> entry : sortedMap.entrySet())
                if(!entry.getKey().equals("Photo Bookmark") && !entry.getKey().equals("Location Bookmark"))
                    mFilterListData.add(entry.getKey());

            // Every category starts checked, so the checked count equals the number of rows.
            mFilterListSize = 0;
            mFilterListSize = mFilterListData.size();

        } catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int menuItemId = item.getItemId();

        if (menuItemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        //If menu report is selected
        if (menuItemId == R.id.route_report_menu) {
            try {
                // Report is refused when the first route id matches the route currently being
                // tracked, as stored in preferences.
                if (mPrefManager.getCurrentRouteID() != Long.valueOf(mRouteIdArrayList.get(0))) {

                    // The map handle is taken before the view switch so the timer and load
                    // callback below both use it.
                    final GoogleMap googleMap = this.mRouteMapFragment.getGoogleMap();

                    // The map must be on screen to be captured, so the map fragment is shown and
                    // the map tab checked. Checking it also fires onCheckedChanged, which posts
                    // its own map switch 400 ms later.
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    transaction.hide(mBookmarkFragment);
                    transaction.show(mRouteMapFragment);
                    transaction.commit();

                    RadioButton checkedRadioButton = (RadioButton) mRadioGroup.getChildAt(0);
                    checkedRadioButton.setChecked(true);

                    final RelativeLayout progressBarLayout = findViewById(R.id.take_screenshot_progress_layout);

                    // While waiting, a progress overlay fades in and the map is focused on the
                    // route with clicks and scrolling disabled, so the capture is not moved by the
                    // user.
                    Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
                    progressBarLayout.setAnimation(animation);
                    progressBarLayout.setVisibility(View.VISIBLE);
                    mRouteMapFragment.setMapClickListener(false);
                    mRouteMapFragment.focusRouteMap();
                    mRouteMapFragment.setMapScrollEnabled(false);
                    // 10-second timeout with ignored ticks. On finish it hides the overlay and
                    // removes the map-loaded callback so a late load cannot also prepare the
                    // report. It then shows a failure dialog unless the activity is finishing.
                    mCountDownTimer = new CountDownTimer(10000, 1000) {
                        @SuppressWarnings("all")
                        public void onTick(long millisUntilFinished) {
                        }

                        @SuppressWarnings("all")
                        public void onFinish() {
                            goneSnapshotProcess(progressBarLayout);
                            googleMap.setOnMapLoadedCallback(null);
                            if (!isFinishing()) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShowRouteActivity.this);
                                alertDialogBuilder.setMessage("Failed to capture the map for report").show();
                            }
                        }
                    };

                    mCountDownTimer.start();

                    // If the map loads first, goneSnapshotProcess cancels the timer while the
                    // overlay is still visible, then the map fragment builds the report. Whichever
                    // of load or timeout comes first therefore does the cleanup.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            goneSnapshotProcess(progressBarLayout);
                            mRouteMapFragment.prepareReport();
                        }
                    });
                } else {
                    (Toast.makeText(ShowRouteActivity.this, "Cannot generate report for ongoing live route", Toast.LENGTH_SHORT)).show();
                }

            } catch (Exception pException) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(pException));
                Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
            }

            // The report branch returns the superclass result instead of true.
            return super.onOptionsItemSelected(item);

        }

        //Menu to save the merge and split routes
        if(menuItemId == R.id.route_save_menu){

            // More than one id means a merge, which the map fragment carries out; otherwise a
            // visible split card means the pieces are to be saved.
            if(mRouteIdArrayList!=null && mRouteIdArrayList.size() >1){
                mRouteMapFragment.mergeRoutes();
            }else if(mCardView.getVisibility() == View.VISIBLE ){

                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Every piece is stored as its own route, with its events moved over, before the
                // original route is removed.
                for(RouteSplitDTO dto : mRouteSplitDTOs){
                    saveSplitRoute(dto);
                }


                // The original route is deleted only after all pieces have been saved.
                mRouteDBHelper.removeRoute(Long.parseLong(mRouteIdArrayList.get(0)));
                progressDialog.dismiss();


                // The launching intent is returned with "notify_route_list" set to true, so the
                // caller is told the route list changed.
                Intent intent = getIntent();
                intent.putExtra("notify_route_list", true);
                setResult(RESULT_OK,intent);
                finish();

                UtilityManager.stopTransition(this);

            }

            return true;
        }

        //Menu to split the route
        if(menuItemId == R.id.route_split_menu) {

            // Same live-route guard as the report menu: the route being tracked cannot be split.
            if (mPrefManager.getCurrentRouteID() != Long.valueOf(mRouteIdArrayList.get(0))) {
                startSplitActivity();
            } else {
                (Toast.makeText(ShowRouteActivity.this, "Cannot split ongoing live route", Toast.LENGTH_SHORT)).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Without route ids no menu is inflated; initialize calls invalidateOptionsMenu once the
        // ids are loaded.
        if(mRouteIdArrayList==null)
            return super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.route_map_fragment_menu, menu);

        // One route outside split mode shows the report item on API 19 and above. Several routes,
        // or a visible split card, show save and hide split. For example, two ids show save; one
        // id after a split also shows save.
        if(mRouteIdArrayList!=null && mRouteIdArrayList.size() == 1 && mCardView.getVisibility() == View.GONE) {
            if (Build.VERSION.SDK_INT >= 19) {
                (menu.findItem(R.id.route_report_menu)).setVisible(true);
            }
        }else if((mRouteIdArrayList!=null && mRouteIdArrayList.size() > 1) || (mCardView.getVisibility() == View.VISIBLE)){
            (menu.findItem(R.id.route_save_menu)).setVisible(true);
            (menu.findItem(R.id.route_split_menu)).setVisible(false);
        }



        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        try {
            // With more than one id a merge is pending, and with split pieces a split is pending;
            // either asks before leaving, otherwise the normal back runs with the exit transition.
            if(mRouteIdArrayList!=null && mRouteIdArrayList.size() > 1) {
                showDiscardAlert("Are sure you want to discard save of route merge process");
            }else if(mRouteSplitDTOs!=null && mRouteSplitDTOs.size() > 0){
                showDiscardAlert("Are sure you want to discard save of route split process");
            }else{
                super.onBackPressed();
                UtilityManager.stopTransition(this);
            }
        }catch (Exception pException){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(pException));
            Log.e(ACTIVITY_NAME,Log.getStackTraceString(pException));
        }
    }

    /**
     * To handle the radio group check result
     * @param group Radio group object
     * @param checkedId Radio group checked button id
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        try {
            // The map tab enables map clicks and disables list item clicks; the bookmark tab does
            // the reverse. Any other id falls through to onCheckedChangeAction, which ignores it.
            if (checkedId == R.id.radio_map) {
                mRouteMapFragment.setMapClickListener(true);
                mBookmarkFragment.setItemClickListener(false);
            } else if (checkedId == R.id.radio_bookmark) {
                mRouteMapFragment.setMapClickListener(false);
                mBookmarkFragment.setItemClickListener(true);
            }

            onCheckedChangeAction(checkedId);
        } catch (Exception pException) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(pException));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }

    }

    /**
     *  Action to be performed on radio group check change
     * @param checkedId Radio group checked button id
     */
    private void onCheckedChangeAction(final int checkedId){

        try {
            // The transaction is begun now but committed inside the runnable that runs 400 ms
            // later.
            final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            new Handler().postDelayed(new Runnable() {
                @SuppressWarnings("all")
                @Override
                public void run() {
                    if (checkedId == R.id.radio_map) {
                        // If no fragment is tagged "map", a new RouteMapFragment replaces the
                        // field and is added, and the list is hidden; otherwise the existing pair
                        // is swapped.
                        changeRadioGroupVisibility();
                        Fragment f = mFragmentManager.findFragmentByTag("map");
                        if (f == null) {
                            mRouteMapFragment = new RouteMapFragment();
                            fragmentTransaction.add(R.id.map_list_frame_layout, mRouteMapFragment, "map");
                            if (mBookmarkFragment != null) {
                                fragmentTransaction.hide(mBookmarkFragment);
                            }
                            fragmentTransaction.commit();

                        } else {
                            fragmentTransaction.hide(mBookmarkFragment);
                            fragmentTransaction.show(mRouteMapFragment);
                            fragmentTransaction.commit();
                        }
                    } else if (checkedId == R.id.radio_bookmark) {
                        // The bookmark tab is honored only while isAnimated is false, and the
                        // custom bar is restored only from INVISIBLE, not from GONE.
                        if(!isAnimated) {
                            if(mCustomBar.getVisibility()==View.INVISIBLE)
                                mCustomBar.setVisibility(View.VISIBLE);
                            Fragment fragment = mFragmentManager.findFragmentByTag("list");
                            if (fragment == null) {
                                // If the "list" tag is missing, the existing mBookmarkFragment
                                // instance is added again under that tag with the map hidden.
                                fragmentTransaction.add(R.id.map_list_frame_layout, mBookmarkFragment, "list");
                                if (mRouteMapFragment != null) {
                                    fragmentTransaction.hide(mRouteMapFragment);
                                }
                                fragmentTransaction.commit();
                            } else {
                                fragmentTransaction.hide(mRouteMapFragment);
                                fragmentTransaction.show(mBookmarkFragment);
                                fragmentTransaction.commit();
                            }
                        }
                    }

                }
            }, 400);
        } catch (Exception pException) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(pException));
            Log.e(ACTIVITY_NAME,Log.getStackTraceString(pException));
        }
    }

    /**
     * Change visibility of filter image based on bookmark count
     */
    public void changeFilterVisibility() {
        try {
            // Visibility is changed only while the tracking preference is on. A zero total makes
            // the icon INVISIBLE, so its space in the bar is kept.
            if (mPrefManager.isTrackingEnable()) {
                if ((mNormalBookmarkCount + mPhotoBookmarkCount + mReportBookmarkCount) > 0)
                    mFilterImage.setVisibility(View.VISIBLE);
                else
                    mFilterImage.setVisibility(View.INVISIBLE);
            }
        } catch (Exception pException) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(pException));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }
    }

    /**
     * Change visibility of radio group  based on bookmark count
     */
    public void changeRadioGroupVisibility() {

        try {
            // With no bookmarks the radio group turns INVISIBLE while its container is GONE, so
            // the tab row takes no space at all.
            if ((mNormalBookmarkCount + mPhotoBookmarkCount + mReportBookmarkCount) > 0) {
                mRadioGroup.setVisibility(View.VISIBLE);
                mRadioGroupLayout.setVisibility(View.VISIBLE);

            }else {
                mRadioGroup.setVisibility(View.INVISIBLE);
                mRadioGroupLayout.setVisibility(View.GONE);
            }
        } catch (Exception pException) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(pException));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }

    }

    /**
     * Add report bookmark marker in map
     * @param pBookmarkDTO report bookmark info as {@link BookmarkDTO}
     */
    public void addReportBookmarkMarker(BookmarkDTO pBookmarkDTO) {
        try {
            // The title joins date and time, both parsed from the bookmark's string timestamp,
            // with category and subcategory, then description, separated by newlines.
            String markerTitle = UtilityManager.getDate(Long.valueOf(pBookmarkDTO.getDateTime())) + "  " + UtilityManager.getTime(Long.valueOf(pBookmarkDTO.getDateTime())) + "\n\nTitle : " + pBookmarkDTO.getCategory() + " " + pBookmarkDTO.getSubCategory() + "\nDescription : " + pBookmarkDTO.getLocationDescription();
            // Marker position comes straight from the bookmark's stored latitude and longitude.
            final LatLng listLatLng = new LatLng(pBookmarkDTO.getLatitude(),  pBookmarkDTO.getLongitude());

            // The category becomes the snippet key, with the built title as its text and an empty
            // third field.
            mRouteMapFragment.drawMarker(7, listLatLng,new SnippetDto(pBookmarkDTO.getCategory(),markerTitle, ""));
        } catch (Exception pException) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(pException));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }
    }

    /**
     * Set visible to checked text view and invisible to unchecked text view
     * @param pCheckedTextView Filter check text view
     * @param pUncheckedTextView Filter uncheck text view
     */
    private void visibleCheckedAndInvisibleUncheckedTextView(TextView pCheckedTextView, TextView pUncheckedTextView) {
        try {
            // Exactly one of the two glyph views is shown and the other is GONE; the next helper
            // is the mirror image.
            pCheckedTextView.setVisibility(View.VISIBLE);
            pUncheckedTextView.setVisibility(View.GONE);

        } catch (Exception pException) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }

    }

    /**
     * Set visible to unchecked text view and invisible to checked text view
     * @param pCheckedTextView Filter check text view
     * @param pUncheckedTextView Filter uncheck text view
     */
    private void visibleUnCheckdAndInvisibleCheckedTextView(TextView pCheckedTextView, TextView pUncheckedTextView) {
        try {
            // Mirror of the helper above: the unchecked view shows and the checked view is GONE.
            pCheckedTextView.setVisibility(View.GONE);
            pUncheckedTextView.setVisibility(View.VISIBLE);

        } catch (Exception pException) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }
    }

    /**
     * Inflate bookmark filter dialog view
     * @param pLayout Parent Layout
     */
    private void inflateViewForBookmarkListFilter(LinearLayout pLayout) {

        try {
            // Only report category rows get a tag, numbered from 0 in row order. For rows
            // "Location Bookmark", "Photo Bookmark", "A" and "B", "A" is tagged 0 and "B" 1, while
            // the fixed rows have none and read as 0 on click.
            int count = 0;
            for (int i = 0; i < mFilterListData.size(); i++) {

                // One row is inflated per entry of mFilterListData, in the order
                // makeListForFilterDialog built.
                View filterView = mLayoutInflater.inflate(R.layout.dynamic_bookmark_filter_single_item, null);

                final LinearLayout dynamicFilterLayout = filterView.findViewById(R.id.dynamic_filter_layout);
                TextView bookmarkCategoryNameTextview = filterView.findViewById(R.id.dynamic_filter_textview);
                bookmarkCategoryNameTextview.setText(mFilterListData.get(i));

                final TextView bookmarkListChecked = filterView.findViewById(R.id.dynamic_filter_check);
                // Both glyph views use the icomoon.ttf asset font, and their characters are glyphs
                // of that font.
                bookmarkListChecked.setTypeface(Typeface.createFromAsset(getAssets(), "icomoon.ttf"));
                bookmarkListChecked.setText(String.valueOf('\ua132'));

                final TextView bookmarkListUnchecked = filterView.findViewById(R.id.dynamic_filter_uncheck);
                bookmarkListUnchecked.setTypeface(Typeface.createFromAsset(getAssets(), "icomoon.ttf"));
                bookmarkListUnchecked.setText(String.valueOf('\ua133'));

                final String bookmarkCategory = mFilterListData.get(i);

                // The row's starting glyph follows the stored checked state, so reopening the
                // popup shows earlier choices.
                if(mFilterBookmarkListIsCheckedInMap.get(bookmarkCategory)) {
                    visibleCheckedAndInvisibleUncheckedTextView(bookmarkListChecked, bookmarkListUnchecked);
                }else {
                    visibleUnCheckdAndInvisibleCheckedTextView(bookmarkListChecked, bookmarkListUnchecked);
                }

                if (!(mFilterListData.get(i).equals("Photo Bookmark")) && !(mFilterListData.get(i).equals("Location Bookmark"))) {
                    dynamicFilterLayout.setTag(count);
                    count++;
                }

                //Click listener to handle filter click event
                dynamicFilterLayout.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("all")
                    @Override
                    public void onClick(View v) {

                        // State is read from the map at click time rather than captured when the
                        // row was built.
                        boolean isChecked = mFilterBookmarkListIsCheckedInMap.get(bookmarkCategory);
                        int tag = 0;

                        if(v.getTag()!=null) {
                            tag = (int) v.getTag();
                        }

                        // Unchecking hides the matching markers and list rows and lowers the
                        // checked count. A fixed category acts only when its count is above zero,
                        // and a report category only when the report count is. After that the
                        // list's empty text is refreshed and the stored state flips to false.
                        if(isChecked) {
                            visibleUnCheckdAndInvisibleCheckedTextView(bookmarkListChecked, bookmarkListUnchecked);
                            if(bookmarkCategory.equals("Location Bookmark") && mNormalBookmarkCount > 0) {
                                locationBookmarkMarkerAndLayoutVisiblity(false);
                                    ShowRouteActivity.mFilterListSize--;
                                }
                                if(bookmarkCategory.equals("Photo Bookmark") && mPhotoBookmarkCount > 0) {
                                photoBookmarkMarkerAndLayoutVisiblity(false);
                                ShowRouteActivity.mFilterListSize--;
                                }
                            if(mReportBookmarkCount > 0) {

                                if (!bookmarkCategory.equals("Photo Bookmark") && !bookmarkCategory.equals("Location Bookmark")) {
                                    reportBookmarkLayoutAndMarkerVisiblity(tag,false,false,bookmarkCategory);
                                    ShowRouteActivity.mFilterListSize--;
                                }
                            }

                            mBookmarkFragment.changeNoBookmarkTextVisibility();
                            mFilterBookmarkListIsCheckedInMap.put(bookmarkCategory,false);

                        }else {
                                // Checking reverses the steps above. For example, with three
                                // categories checked the size is 3; unchecking one gives 2, and
                                // checking it again restores 3.
                                visibleCheckedAndInvisibleUncheckedTextView(bookmarkListChecked, bookmarkListUnchecked);
                                if(bookmarkCategory.equals("Location Bookmark") && mNormalBookmarkCount > 0) {
                                    locationBookmarkMarkerAndLayoutVisiblity(true);
                                    ShowRouteActivity.mFilterListSize++;
                                }
                            if(bookmarkCategory.equals("Photo Bookmark") && mPhotoBookmarkCount > 0) {
                                photoBookmarkMarkerAndLayoutVisiblity(true);
                                ShowRouteActivity.mFilterListSize++;
                            }

                            // A report category is only shown again when the report count is above
                            // zero, using the tag as its report position.
                            if(!bookmarkCategory.equals("Photo Bookmark") && !bookmarkCategory.equals("Location Bookmark")) {

                                if(mReportBookmarkCount > 0) {
                                    reportBookmarkLayoutAndMarkerVisiblity(tag,true,false,bookmarkCategory);
                                    ShowRouteActivity.mFilterListSize++;
                                }
                            }

                            mBookmarkFragment.changeNoBookmarkTextVisibility();
                            mFilterBookmarkListIsCheckedInMap.put(bookmarkCategory,true);

                        }

                    }
                });

                // Rows whose category is in BookmarkListFragment.deletedCategoryList are hidden
                // but still added, and a hidden report row has still used up a tag number.
                if (!BookmarkListFragment.deletedCategoryList.isEmpty()) {
                    for (int k = 0; k < BookmarkListFragment.deletedCategoryList.size(); k++) {
                        if ((mFilterListData.get(i)).equals(BookmarkListFragment.deletedCategoryList.get(k))) {
                            filterView.setVisibility(View.GONE);
                        }
                    }
                }


                // Hidden rows are added as well, so they still count as children of the layout.
                pLayout.addView(filterView);

            }

        } catch (Exception pException) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }
    }

    /**
     * Call to set location bookmark visibility
     * @param pAction true/false
     */
    private void locationBookmarkMarkerAndLayoutVisiblity(boolean pAction){
        try {
            // Location visibility is applied to the map markers and to the list rows together, so
            // both views stay in step.
            mRouteMapFragment.setLocationBookmarkMarkerVisibility(pAction);
            mBookmarkFragment.setLocationBookmarkLayoutVisibility(pAction);

        }catch (Exception pException){
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }
    }

    /**
     * Call to set photo bookmark visibility
     * @param pAction to set true/false
     */
    private void photoBookmarkMarkerAndLayoutVisiblity(boolean pAction){
        try {
            // Same pairing as above for photo bookmarks, with the list updated before the map.
            mBookmarkFragment.setPhotoBookmarkLayoutVisibility(pAction);
            mRouteMapFragment.setPhotoBookmarkMarkerVisibility(pAction);
        }catch (Exception pException){
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }
    }

    /**
     * Call to set report bookmark visibility
     * @param pPosition to select the report bookmark row
     * @param pIsVisible to set layout visibility
     * @param pIsClicked to perform row long click while set layout visibility
     * @param pBookmarkCategory to set report bookmark category
     */
    private void reportBookmarkLayoutAndMarkerVisiblity(int pPosition,boolean pIsVisible,boolean pIsClicked,String pBookmarkCategory){

        try {

            // Position and the clicked flag go only to the list fragment; the map side needs just
            // visibility and category.
            mBookmarkFragment.setReportBookmarkLayoutVisiblity(pPosition,pIsVisible,pIsClicked,pBookmarkCategory);
            mRouteMapFragment.setReportBookmarkerVisiblity(pIsVisible,pBookmarkCategory);
        }catch (Exception pException){
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }
    }

    /**
     * To inflate the popup window for filter
     * @return popup window for filter
     */
    private PopupWindow bookmarkListFilterAlertDialog() {
        PopupWindow popUp = new PopupWindow(this);
        try {
            // Screen height in pixels, used below to cap a long popup.
            int displayHeight = getResources().getDisplayMetrics().heightPixels;
            // The inflater is stored in a field because inflateViewForBookmarkListFilter reads it,
            // so it must be assigned before that call.
            mLayoutInflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View filterView = mLayoutInflater.inflate(R.layout.dynamic_bookmark_filter_layout, null);
            LinearLayout filterLayout = filterView.findViewById(R.id.dynamic_bookmark_filter);
            inflateViewForBookmarkListFilter(filterLayout);
            popUp.setFocusable(true);

            // Fewer than 6 rows wrap their content; 6 or more cap the height at half the screen.
            // For example, 7 rows on a 1920 px tall screen give 960 px. Hidden rows count toward
            // the 6.
            if (filterLayout.getChildCount() < 6) {
                popUp.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                popUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                popUp.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                popUp.setHeight(displayHeight / 2);
            }

            popUp.setContentView(filterView);
        } catch (Exception pException) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }

        // The popup is returned even if building threw, in which case its content view may not
        // have been set.
        return popUp;
    }

    /**
     * Handle the process after snapshot/map take process
     * @param progressBarLayout relative layout
     */
    private void goneSnapshotProcess(RelativeLayout progressBarLayout) {
            try {
                // Acts only while the overlay is visible, so a second caller after cleanup does
                // nothing. It cancels the timeout, fades the overlay out, and re-enables map
                // clicks and scrolling.
                if (progressBarLayout.getVisibility() == View.VISIBLE) {
                    mCountDownTimer.cancel();
                    Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
                    progressBarLayout.setAnimation(animation);
                    progressBarLayout.setVisibility(View.GONE);
                    mRouteMapFragment.setMapClickListener(true);
                    mRouteMapFragment.setMapScrollEnabled(true);
                }
            } catch (Exception pException) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(pException));
                Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
            }
    }

    /**
     * Call on activity result
     * @param requestCode request code
     * @param resultCode result code
     * @param data intent data
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the split configuration request is handled; any other result
        // leaves the current state as it is.
        if(requestCode == Constants.SPLIT_ROUTE_CONFIGURATION_REQUEST_CODE && resultCode  == RESULT_OK){
            if(data!=null){
                Bundle bundle = data.getExtras();
                if(bundle!=null) {
                    // The field is replaced with whatever the "split_route_list" extra holds. The
                    // spinner and list layout change only when at least one piece came back.
                    mRouteSplitDTOs = bundle.getParcelableArrayList("split_route_list");
                    if (mRouteSplitDTOs != null && !mRouteSplitDTOs.isEmpty()) {
                        makeSpinner();
                        mBookmarkFragment.setFilterLayoutParams();
                    }

                }
            }

        }
    }

    /**
     * To start route split activity
     */
    private void startSplitActivity() {
        // The route id and its start and stop times, stored as strings and parsed to long here,
        // are sent to SplitConfigActivity. Its answer arrives in onActivityResult under the same
        // request code.
        Intent startIntent = new Intent(this, SplitConfigActivity.class);

        long routeId = Long.valueOf(mRouteIdArrayList.get(0));
        RouteDTO routeDTO = mRouteDBHelper.fetchRouteDTO(routeId);
        startIntent.putExtra("route_id",routeId);
        startIntent.putExtra("route_start_date_time",Long.valueOf(routeDTO.getStartDateTime()));
        startIntent.putExtra("route_end_date_time",Long.valueOf(routeDTO.getStopDateTime()));
        startActivityForResult(startIntent, Constants.SPLIT_ROUTE_CONFIGURATION_REQUEST_CODE);

    }

    /**
     * To make spinner for route split feature
     */
    private void makeSpinner() {

            ArrayList<String> routeNameList = new ArrayList<>();
            // Showing the card puts the screen in split mode; invalidateOptionsMenu then re-runs
            // onCreateOptionsMenu so save appears and split is hidden.
            mCardView.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
            for (RouteSplitDTO dto : mRouteSplitDTOs) {
                routeNameList.add(dto.getRouteName());
            }

            // Spinner entries are the piece names, in the same order as mRouteSplitDTOs, so a
            // position maps straight to its piece.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, routeNameList);

            mSpinner.setAdapter(adapter);

            // Each selection starts a RouteSplitTask for the piece at that position, reloading
            // counts, filters and fragment content for its time window.
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    new RouteSplitTask().execute(mRouteSplitDTOs.get(position),null,null);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
    }

    /**
     * Save route record to db
     * @param pRouteDTO split route info as {@link RouteSplitDTO}
     */
    private void saveSplitRoute(RouteSplitDTO pRouteDTO){

        try {

                // Each piece is a time window of the original route, which is always element 0 of
                // the id list.
                String routeName = pRouteDTO.getRouteName();
                long startDateTime = pRouteDTO.getRouteStartDateTime();
                long stopDateTime = pRouteDTO.getRouteEndDateTime();
                long splitRouteId = Long.valueOf(mRouteIdArrayList.get(0));
                // Bookmark counts are taken only for bookmarks inside the piece's window on the
                // original route.
                int normalBookmarkCount = mRouteDBHelper.getBookmarkCount(startDateTime, stopDateTime, splitRouteId, "location","");
                int photoBookmarkCount = mRouteDBHelper.getBookmarkCount(startDateTime, stopDateTime, splitRouteId, "photo","");
                int reportBookmarkCount = mRouteDBHelper.getBookmarkCount(startDateTime, stopDateTime, splitRouteId, "report","");


                // Distance, and moving time converted from milliseconds to seconds, give the
                // average speed; stop time is converted the same way.
                long totalDistanceTravelled = mRouteDBHelper.getTravelledDistance(startDateTime, stopDateTime, splitRouteId);
                long totalMovingTime = UtilityManager.convertMillisToSeconds(mRouteDBHelper.getTravelledDuration(startDateTime, stopDateTime, splitRouteId));
                float AverageSpeed = UtilityManager.getAverageSpeed(totalDistanceTravelled, totalMovingTime);
                long stopTime = UtilityManager.convertMillisToSeconds(mRouteDBHelper.getStopDuration(startDateTime, stopDateTime, splitRouteId));


                RouteDTO routeDTO = new RouteDTO();
                // The name is the piece name followed by a fixed marker and the current time
                // string, so repeated saves of one name still differ.
                routeDTO.setRouteName(routeName+"_NorlaTro_"+UtilityManager.getCurrentTimes());
                routeDTO.setStartDateTime(String.valueOf(startDateTime));
                routeDTO.setStopDateTime(String.valueOf(stopDateTime));
                routeDTO.setNormalBookmarkCount(normalBookmarkCount);
                routeDTO.setPhotoBookmarkCount(photoBookmarkCount);
                routeDTO.setReportBookmarkCount(reportBookmarkCount);
                routeDTO.setTotalDistanceTravelled(totalDistanceTravelled);
                routeDTO.setTotalMovingTime(totalMovingTime);
                routeDTO.setAverageSpeed(AverageSpeed);
                routeDTO.setTotalStopTime(stopTime);
                // The new row's id is set on the DTO before the count updates, since those calls
                // locate the row by that id.
                long routeId = mRouteDBHelper.insertRouteRecord(routeDTO);
                routeDTO.setRouteID(routeId);
                mRouteDBHelper.updateRouteNormalBookmarkCount(routeDTO);
                mRouteDBHelper.updateRoutePhotoBookmarkCount(routeDTO);
                mRouteDBHelper.updateRouteReportBookmarkCount(routeDTO);

                // Events in the window are moved from the original route to the new one before the
                // caller deletes the original.
                mRouteDBHelper.updateEventsRouteId(startDateTime,stopDateTime,splitRouteId, routeId);



        } catch (Exception pException) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(pException));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(pException));
        }

    }

    /**
     * To show the alert based on save process for route merge/split
     */
    private void showDiscardAlert(String pMessage){

        // Yes returns the "notify_route_list" result and calls the superclass back handling
        // directly, so this prompt is not shown again; No only closes the dialog. The dialog
        // cannot be cancelled, so one button must be chosen.
        new AlertDialog.Builder(this)
                .setMessage(pMessage)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = getIntent();
                        intent.putExtra("notify_route_list", true);
                        setResult(RESULT_OK, intent);
                        ShowRouteActivity.super.onBackPressed();
                        UtilityManager.stopTransition(ShowRouteActivity.this);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // An open filter popup is dismissed, since it was anchored to the filter icon under the
        // old configuration.
        super.onConfigurationChanged(newConfig);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Task for route split spinner item selection
     */
    private class RouteSplitTask extends AsyncTask<RouteSplitDTO, Void, Void> {

        /**
         * A new dialog is made for each task run and shown until onPostExecute.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ShowRouteActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

            // Counts are zeroed and both fragments cleared on the UI thread before loading, so
            // nothing from the previously selected piece remains.
            mNormalBookmarkCount = 0;
            mPhotoBookmarkCount = 0;
            mReportBookmarkCount = 0;

            mRouteMapFragment.clearMapContent();
            mBookmarkFragment.clearListContent();
        }

        @Override
        protected Void doInBackground(RouteSplitDTO... route) {

            // Only the first argument is used; execute passes the piece followed by two nulls.
            long startDateTime =  route[0].getRouteStartDateTime();
            long stopDateTime = route[0].getRouteEndDateTime();
            long routeId = Long.parseLong(mRouteIdArrayList.get(0));
            mNormalBookmarkCount = mRouteDBHelper.getBookmarkCount( startDateTime, stopDateTime, routeId, "location","");
            mPhotoBookmarkCount = mRouteDBHelper.getBookmarkCount( startDateTime, stopDateTime, routeId, "photo","");
            // The report count uses the four-argument overload, while the location and photo
            // counts pass an extra empty string.
            mReportBookmarkCount  = mRouteDBHelper.getBookmarkCount( startDateTime, stopDateTime, routeId, "report");
            // Passing the non-zero route id sends makeListForFilterDialog down the time-window
            // path, so filters cover only this piece.
            makeListForFilterDialog(routeId,startDateTime,stopDateTime);
            mRouteMapFragment.assignRouteSplitMapContent(route[0]);
            mBookmarkFragment.assignSplitRouteListContent(route[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Back on the UI thread the map is redrawn, the list reloaded and the filter icon
            // updated. Tab visibility is refreshed only while the map fragment is visible.
            progressDialog.dismiss();
            mRouteMapFragment.drawMapView();
            mBookmarkFragment.getBookmarkList();
            changeFilterVisibility();
            if(mRouteMapFragment.isVisible()) {
                changeRadioGroupVisibility();
            }

        }

    }



}

/*
 * Fragment that lists the bookmarks of the routes named in the host activity's intent, split into
 * location, photo and report sections. onCreateView gets the database helper, binds the views,
 * then starts LoadObject, which fills three lists and a category map off the UI thread;
 * onPostExecute hands them to getBookmarkList to build the adapters. Report bookmarks are grouped
 * by category, and each category gets its own inflated grid whose view id is its index, so
 * setReportBookmarkLayoutVisiblity can find it later. The fragment reads and writes static state
 * on ShowRouteActivity (mFilterImage, mFilterListSize) and exposes the static deletedCategoryList
 * to other code.
 */
package norlatro.bookmark;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evravan.norlatro.R;

import norlatro.adapter.BookMarkListAdapter;
import norlatro.adapter.ReportBookMarkListGridviewAdapter;
import norlatro.callback.BookmarkRefresh;
import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.RouteSplitDTO;
import norlatro.pref.PrefManager;
import norlatro.routehistory.ShowRouteActivity;
import norlatro.util.ExpandableHeightGridView;
import norlatro.util.UtilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bookmarks page fragment class
 */

public class BookmarkListFragment extends Fragment implements AdapterView.OnItemClickListener, BookmarkRefresh {

    /**
     * Log tag: the fully qualified class name.
     */
    private static final String ACTIVITY_NAME = BookmarkListFragment.class.getName();
    private ExpandableHeightGridView mLocationBookmarkListView, mPhotoBookmarkListView;
    private LinearLayout mLocationBookmarkLayout, mPhotoBookmarkLayout;
    private LinearLayout mReportBookmarkLayout;
    private ArrayList<BookmarkDTO> mLocationBookmarkDTOArrayList = new ArrayList<BookmarkDTO>();
    private ArrayList<BookmarkDTO> mPhotoBookmarkDTOArrayList = new ArrayList<BookmarkDTO>();
    /**
     * Flat list of every loaded report bookmark, used for counts and the non-empty check;
     * reportBookmarkMap holds the same entries grouped for display.
     */
    private ArrayList<BookmarkDTO> mReportDTOArrayList = new ArrayList<BookmarkDTO>();
    private TextView mNoBookmarkTextView;
    private LoadObject mLoadObject;
    private RouteDBHelper mDatabaseManager;
    /**
     * Route ids as strings from the "selectedroute" extra; each is parsed to a long before every
     * database query.
     */
    private ArrayList<String> mRouteIdArrayList;
    private RelativeLayout mFilterLayout;
    /**
     * Static, so it outlives any one fragment instance; cleared in initialization and appended to
     * in setReportBookmarkLayoutVisiblity.
     */
    public static ArrayList<String> deletedCategoryList = new ArrayList<String>();
    /**
     * Category name to its report bookmarks in load order; filled by
     * getReportBookmarkListCategoryWiseInMap and cleared before each full load or split load.
     */
    private HashMap<String, ArrayList<BookmarkDTO>> reportBookmarkMap = new HashMap<String, ArrayList<BookmarkDTO>>();
    private PrefManager prefManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_route_bookmark_list, null);

        try {
            // Order matters: the helper must exist before the load task queries it, and the views
            // must be bound before the task's onPostExecute fills them. Exceptions are logged so
            // the view is still returned.
            initializeStorageMedium();

            initialization(rootView);

            setBookmarkExtras();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

        return rootView;
    }

    /**
     * Used to initialize the storage medium of the application
     */
    private void initializeStorageMedium() {

        try {
            //Database manager for retrieving bookmark locations
            mDatabaseManager = RouteDBHelper.getInstance(getActivity());
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

    }

    /**
     * Method used to initialize the bookmark tab
     */
    private void setBookmarkExtras() {

        try {
            // Reads the hosting activity's intent extras, not fragment arguments; with no extras
            // nothing is loaded and every list stays empty.
            Bundle bundle = getActivity().getIntent().getExtras();

            if (bundle != null) {
                mRouteIdArrayList = bundle.getStringArrayList("selectedroute");
                // The task appends to these collections, so they are emptied first to avoid
                // duplicates when the load runs again.
                mLocationBookmarkDTOArrayList.clear();
                mPhotoBookmarkDTOArrayList.clear();
                mReportDTOArrayList.clear();
                reportBookmarkMap.clear();
                mLoadObject = new LoadObject();
                //Start load object to query the database
                mLoadObject.execute();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Used to initialize the UI
     *
     * @param rootView
     *            Root view object for setting the initialized child views
     */
    private void initialization(View rootView) {

        try {
            // Each new view starts with no filtered-out categories.
            deletedCategoryList.clear();

            mLocationBookmarkListView = rootView.findViewById(R.id.location_bookmark_list_view);

            mPhotoBookmarkListView = rootView.findViewById(R.id.photo_bookmark_list_view);

            mLocationBookmarkListView.setExpanded(true);

            mPhotoBookmarkListView.setExpanded(true);

            setHasOptionsMenu(true);

            // Shown when no bookmark is found
            mNoBookmarkTextView = rootView.findViewById(R.id.no_bookmark_text);

            //Bookmark parent layout
            mLocationBookmarkLayout = rootView.findViewById(R.id.location_bookmark_group);
            mPhotoBookmarkLayout	= rootView.findViewById(R.id.photo_bookmark_group);
            mReportBookmarkLayout	= rootView.findViewById(R.id.report_group);

            mLocationBookmarkListView.setOnItemClickListener(this);
            mPhotoBookmarkListView.setOnItemClickListener(this);

            // Phones get a single column and tablets two, chosen by a boolean resource.
            if(!getActivity().getResources().getBoolean(R.bool.is_tablet)){

                mLocationBookmarkListView.setNumColumns(1);
                mPhotoBookmarkListView.setNumColumns(1);

            }else{
                mLocationBookmarkListView.setNumColumns(2);
                mPhotoBookmarkListView.setNumColumns(2);
            }

            mFilterLayout = rootView.findViewById(R.id.filter_layout_list);

            // Set params for filter layout of UI
            setFilterLayoutParams();

            prefManager = new PrefManager(getActivity());
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Method used to list out the bookmark locations in their ListView
     * initialized earlier The ArrayList containing the DTO instances of each
     * bookmarks is wrapped inside a BookMarkListAdapter class for a detailed
     * listing.
     */
    public void getBookmarkList() {

        // Sections that have data are made visible and given adapters; an empty section keeps
        // whatever visibility it already had. The count of all three lists then sets the empty
        // text and the activity's filter icon, e.g. 0 location, 2 photo and 1 report gives 3,
        // which hides the text and shows the icon.
        try {
            if (mLocationBookmarkDTOArrayList != null && mLocationBookmarkDTOArrayList.size() > 0) {
                mNoBookmarkTextView.setVisibility(View.GONE);
                mLocationBookmarkLayout.setVisibility(View.VISIBLE);
                BookMarkListAdapter bookmarkListAdapter = new BookMarkListAdapter(getActivity(), this, mLocationBookmarkDTOArrayList);
                mLocationBookmarkListView.setAdapter(bookmarkListAdapter);
            }

            if (mPhotoBookmarkDTOArrayList != null && mPhotoBookmarkDTOArrayList.size() > 0) {
                mNoBookmarkTextView.setVisibility(View.GONE);
                mPhotoBookmarkLayout.setVisibility(View.VISIBLE);
                BookMarkListAdapter bookmarkListAdapter = new BookMarkListAdapter(getActivity(), this, mPhotoBookmarkDTOArrayList);
                mPhotoBookmarkListView.setAdapter(bookmarkListAdapter);
            }

            setReportBookmarkListAdapter();

            int bookmarkCount =  mLocationBookmarkDTOArrayList.size() + mPhotoBookmarkDTOArrayList.size() + mReportDTOArrayList.size();

            if(bookmarkCount == 0){
                ShowRouteActivity.mFilterImage.setVisibility(View.GONE);
                mNoBookmarkTextView.setVisibility(View.VISIBLE);
            }
            else {
                mNoBookmarkTextView.setVisibility(View.GONE);
                ShowRouteActivity.mFilterImage.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

    }

    /**
     * Rebuilds the report section from reportBookmarkMap, one titled grid per category.
     */
    private void setReportBookmarkListAdapter(){

        try{

            if(mReportBookmarkLayout != null) {
                // Old category views are removed so a rebuild does not stack a second copy.
                mReportBookmarkLayout.removeAllViews();
            }

            if(mReportDTOArrayList != null && mReportDTOArrayList.size() > 0){

                mReportBookmarkLayout.setVisibility(View.VISIBLE);

                // Copying into a TreeMap orders the categories by natural String order, which is
                // case-sensitive ("Zebra" comes before "apple"). A null category key makes this
                // copy throw, and the catch leaves the section empty.
                Map<String, ArrayList<BookmarkDTO>> sortedMap = new TreeMap<String, ArrayList<BookmarkDTO>>(reportBookmarkMap);

                int categoryCount = 0;

                for (Map.Entry<String, ArrayList<BookmarkDTO>> entry : sortedMap.entrySet()) {

                    String category = entry.getKey();
                    ArrayList<BookmarkDTO> latlongList = entry.getValue();

                    View singleBookmark 						= LayoutInflater.from(getActivity()).inflate(R.layout.report_bookmark_route_boomark_single_item, null);
                    TextView bookmarkTitle						= singleBookmark.findViewById(R.id.report_bookmark_listview_title);
                    ExpandableHeightGridView recentGridView	= singleBookmark.findViewById(R.id.report_bookmark_listview);
                    bookmarkTitle.setText(category);
                    // Sets the column attribute of the grid view
                    recentGridView.setExpanded(true);
                    // The adapter gets the same index that becomes this view's id below, so
                    // adapter and view agree on which category they are.
                    ReportBookMarkListGridviewAdapter mDashboardListGridviewAdapter = new ReportBookMarkListGridviewAdapter(getActivity(), this, latlongList, categoryCount);
                    recentGridView.setAdapter(mDashboardListGridviewAdapter);

                    if(!getActivity().getResources().getBoolean(R.bool.is_tablet)){
                        recentGridView.setNumColumns(1);
                    }else{
                        recentGridView.setNumColumns(2);
                    }

                    // Post-increment: this view gets the current index and the counter moves on,
                    // so categories "Accident" and "Pothole" get ids 0 and 1.
                    singleBookmark.setId(categoryCount++);
                    recentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The clicked row's name view carries its BookmarkDTO as a tag; rows
                            // without one are ignored.
                            TextView bookmarkName = view.findViewById(R.id.bookmark_list_name);
                            if(bookmarkName.getTag() != null) {
                                BookmarkDTO bookmarkDTORow = (BookmarkDTO) bookmarkName.getTag();
                                showBookmarkDialog(bookmarkDTORow);
                            }

                        }
                    });

                    mReportBookmarkLayout.addView(singleBookmark);
                }

            }

        } catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

    }

    /*
     * Starting the view pager activity on click event for
     * photo bookmark preview */
    private void startViewPagerActivity(int position) {

        // position indexes the sorted photo list, which is the same list the photo grid's adapter
        // was built from. The image list is passed under the extra key "position".
        try {
            ArrayList<String> photoBookmarkDTO = mDatabaseManager.getBookmarkImagesDTO(mPhotoBookmarkDTOArrayList.get(position).getBookmarkID());
            Intent previewActivityIntent = new Intent(getActivity(), PhotoBookmarkPreviewActivity.class);
            previewActivityIntent.putStringArrayListExtra("position", photoBookmarkDTO);
            previewActivityIntent.putExtra("title", mPhotoBookmarkDTOArrayList.get(position).getLocationName());
            previewActivityIntent.putExtra("description", mPhotoBookmarkDTOArrayList.get(position).getLocationDescription());
            startActivity(previewActivityIntent);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

    }

    /**
     * BookmarkRefresh callback: the activity updates its filter first, then the empty text is
     * recomputed from the database.
     */
    @Override
    public void onBookmarkListRefresh() {
        // Method implementation in showRouteActivity
        ((ShowRouteActivity)getActivity()).changeFilterVisibility();
        changeNoBookmarkTextVisibility();

    }

    /**
     * Forwards a report bookmark to the host activity so it can add a map marker for it.
     */
    @Override
    public void onBookmarkMarkerRefresh(BookmarkDTO bookmarkDto) {
        // Method implementation in showRouteActivity
        ((ShowRouteActivity)getActivity()).addReportBookmarkMarker(bookmarkDto);

    }

    /* Method used to sort the bookmark arrayList by date time in ascending order
     */
    private void sortBookmarkList(ArrayList<BookmarkDTO> arrayList) {

        // Collections.sort is stable, so bookmarks with equal times keep their load order, which
        // is route by route.
        Collections.sort(arrayList, new Comparator<BookmarkDTO>() {

            @Override
            public int compare(BookmarkDTO lhs, BookmarkDTO rhs) {

                return lhs.getDateTime().compareTo(rhs.getDateTime());
            }

        });

    }

    /**
     * cancel(true) interrupts a running background load. AsyncTask then skips onPostExecute, so
     * getBookmarkList never touches destroyed views; for the same reason the progress dialog is
     * dismissed here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mLoadObject != null) {
            mLoadObject.cancel(true);
            if (mLoadObject.dialog != null) {
                mLoadObject.dialog.dismiss();
            }
        }
    }

    /**
     * Loads the bookmarks of the selected routes from the database in the background
     */
    private class LoadObject extends AsyncTask<Void, Void, Void> {

        /**
         * Created in onPreExecute and dismissed either in onPostExecute or in onDestroyView.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {

            try {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground starts, so the dialog is up for the
                // whole query.
                dialog = new ProgressDialog(getContext());
                dialog.setMessage("Please wait...");
                dialog.show();
            } catch (Exception e) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The results are appended to the lists and the category map, which
                // setBookmarkExtras clears before each load. A non-numeric route id
                // throws on the next line, which skips the remaining routes and the sorting.
                for (String routeId : mRouteIdArrayList) {
                    long lRouteId = Long.valueOf(routeId);
                    mLocationBookmarkDTOArrayList.addAll(mDatabaseManager.getBookmarkDTO(lRouteId, "location", ""));
                    mPhotoBookmarkDTOArrayList.addAll(mDatabaseManager.getBookmarkDTO(lRouteId, "photo", ""));

                    // Report bookmarks use the two-argument query, unlike the location and photo
                    // queries.
                    ArrayList<BookmarkDTO> reportDTOArrayList = mDatabaseManager.getBookmarkDTO(lRouteId, "report");
                    // Only a non-empty result is added and grouped into reportBookmarkMap.
                    if(reportDTOArrayList.size() > 0){

                        mReportDTOArrayList.addAll(reportDTOArrayList);
                        getReportBookmarkListCategoryWiseInMap(reportDTOArrayList);

                    }

                }

                // Only location and photo lists are sorted by time; report bookmarks stay in query
                // order within each category.
                sortBookmarkList(mLocationBookmarkDTOArrayList);
                sortBookmarkList(mPhotoBookmarkDTOArrayList);
            } catch (Exception e) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                super.onPostExecute(aVoid);
                // The dialog is dismissed before binding, so it goes away even if getBookmarkList
                // fails.
                dialog.dismiss();
                getBookmarkList();

            } catch (Exception e) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
            }

        }
    }

    /**
     * Shows or hides the whole location section whether or not it has items.
     */
    public void setLocationBookmarkLayoutVisibility(boolean isVisible){

        if(isVisible){
            mLocationBookmarkLayout.setVisibility(View.VISIBLE);
        }else{
            mLocationBookmarkLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows or hides the whole photo section whether or not it has items.
     */
    public void setPhotoBookmarkLayoutVisibility(boolean isVisible){

        if(isVisible){
            mPhotoBookmarkLayout.setVisibility(View.VISIBLE);
        }else{
            mPhotoBookmarkLayout.setVisibility(View.GONE);
        }

    }

    /**
     * categoryCount is the view id given at creation in setReportBookmarkLayoutVisiblity's sibling
     * method setReportBookmarkListAdapter; if no child has that id, only the filter bookkeeping
     * below runs.
     */
    public void setReportBookmarkLayoutVisiblity(int categoryCount, boolean isVisible, boolean isAlertFilterClick, String category){


        try{

            View reportBookmark = mReportBookmarkLayout.findViewById(categoryCount);

            if(reportBookmark != null){

                if(isVisible){
                    reportBookmark.setVisibility(View.VISIBLE);
                }else{
                    reportBookmark.setVisibility(View.GONE);
                }

            }

            // With a non-empty category from the alert filter, the category is recorded and the
            // activity's filter count drops by one, e.g. 3 active filters become 2;
            // changeNoBookmarkTextVisibility treats 0 as nothing shown.
            if(isAlertFilterClick && !category.isEmpty()){

                deletedCategoryList.add(category);
                ShowRouteActivity.mFilterListSize = ShowRouteActivity.mFilterListSize - 1;

            }

        } catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

    }

    /**
     * Used to show the no bookmark text, when there are no bookmark displayed
     */
    public void changeNoBookmarkTextVisibility() {

        // Runs only when tracking is enabled in PrefManager. It queries the database again for
        // every route instead of using the in-memory lists, so the result reflects rows added or
        // removed since the load.
        try{
            if(prefManager.isTrackingEnable()){

                ArrayList<BookmarkDTO> locationBookmarkList= new ArrayList<BookmarkDTO>();
                ArrayList<BookmarkDTO> photoBookmarkList= new ArrayList<BookmarkDTO>();
                ArrayList<BookmarkDTO> reportDTOArrayList= new ArrayList<BookmarkDTO>();


                for (String routeId : mRouteIdArrayList) {
                    long lRouteId = Long.valueOf(routeId);

                    locationBookmarkList.addAll(mDatabaseManager.getBookmarkDTO(lRouteId, "location", ""));

                    photoBookmarkList.addAll(mDatabaseManager.getBookmarkDTO(lRouteId, "photo", ""));

                    reportDTOArrayList.addAll(mDatabaseManager.getBookmarkDTO(lRouteId, "report"));

                }

                // With no active filters the empty text is shown, but the filter icon is hidden
                // only when the database holds no bookmarks at all; e.g. 0 filters and 4 stored
                // bookmarks shows the text and leaves the icon as it was.
                if(ShowRouteActivity.mFilterListSize == 0){
                    mNoBookmarkTextView.setVisibility(View.VISIBLE);
                    int bookmarkCount = locationBookmarkList.size() + photoBookmarkList.size() + reportDTOArrayList.size();
                    if(bookmarkCount == 0){
                        ShowRouteActivity.mFilterImage.setVisibility(View.GONE);
                    }

                }else{
                    mNoBookmarkTextView.setVisibility(View.GONE);
                    ShowRouteActivity.mFilterImage.setVisibility(View.VISIBLE);
                }

            }

        } catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }



    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Location and photo grids share this listener and are told apart by view id; position
        // indexes the matching list. Report grids have their own listener.
        int parentId = parent.getId();

        if (parentId == R.id.location_bookmark_list_view) {
            // Clicking on each bookmark opens an dialog with detailed
            // information regarding the bookmark
            showBookmarkDialog(mLocationBookmarkDTOArrayList.get(position));
        } else if (parentId == R.id.photo_bookmark_list_view) {
            // Clicking on each photo bookmark opens the photo preview
            startViewPagerActivity(position);
        }


    }

    /**
     * Used to enable or disable the click event on the location and photo bookmark grid list item
     *
     * @param b Status of the click event
     */
    public void setItemClickListener(boolean b) {

        // Passing null removes the listener so taps do nothing; report category grids are not
        // affected.
        if (b) {
            mLocationBookmarkListView.setOnItemClickListener(this);
            mPhotoBookmarkListView.setOnItemClickListener(this);
        } else {
            mLocationBookmarkListView.setOnItemClickListener(null);
            mPhotoBookmarkListView.setOnItemClickListener(null);

        }
    }

    /**
     * Method used to display the dialog box containing the detailed information regarding the clicked bookmark.
     * Sets up the popup with information regarding the bookmarks in textviews
     * @param currentRow BookmarkDTO instance of the clicked bookmark
     */
    private void showBookmarkDialog(BookmarkDTO currentRow) {


        // Read-only view of one bookmark: the save and cancel buttons are hidden.
        View dialogNormalBookmark 				= LayoutInflater.from(getActivity()).inflate(R.layout.create_normal_bookmark_alert_dialog, null);
        TextView	bookmarkTitle 				= dialogNormalBookmark.findViewById(R.id.alert_title_id);
        TextView	bookmarkName 				= dialogNormalBookmark.findViewById(R.id.normal_bookmark_location_name_text);
        TextView	bookmarkNameLabel			= dialogNormalBookmark.findViewById(R.id.location_title_text);
        TextView	bookmarkDescriptionLabel	= dialogNormalBookmark.findViewById(R.id.location_desc_text);
        TextView	bookmarkDescription 		= dialogNormalBookmark.findViewById(R.id.normal_bookmark_location_desc_text);
        TextView	bookmarkLatitude 			= dialogNormalBookmark.findViewById(R.id.normal_bookmark_latitude);
        TextView	bookmarkLongitude 			= dialogNormalBookmark.findViewById(R.id.normal_bookmark_longitude);

        LinearLayout saveAndCancelButton = dialogNormalBookmark.findViewById(R.id.save_cancel_button_layout);

        saveAndCancelButton.setVisibility(View.GONE);

        // A "location" bookmark shows its name; any other type shows category and sub-category
        // joined by a space (e.g. "Road" and "Pothole" give "Road Pothole") with the category as
        // the title. Photo bookmarks never reach here, because their taps open the preview
        // instead.
        if (currentRow.getType().equals("location")) {
            bookmarkTitle.setText(R.string.location_bookmark);
            bookmarkName.setText(currentRow.getLocationName());
            bookmarkName.setVisibility(View.VISIBLE);
        } else {
            bookmarkName.setText(currentRow.getCategory() + " " + currentRow.getSubCategory());
            bookmarkName.setVisibility(View.VISIBLE);
            // Dialog title description for report bookmark
            bookmarkTitle.setText(currentRow.getCategory());
        }

        bookmarkNameLabel.setVisibility(View.VISIBLE);
        bookmarkDescriptionLabel.setVisibility(View.VISIBLE);
        bookmarkDescription.setText(currentRow.getLocationDescription());
        bookmarkDescription.setVisibility(View.VISIBLE);
        // Coordinates are shown as String.valueOf gives them, with no rounding.
        bookmarkLatitude.setText(String.valueOf(currentRow.getLatitude()));
        bookmarkLongitude.setText(String.valueOf(currentRow.getLongitude()));

        // Creating and displaying the dialog for normal bookmark with all the information obtained from the passed down current row
        Dialog normalBookmarkDialog = new Dialog(getActivity());
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        normalBookmarkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        normalBookmarkDialog.setContentView(dialogNormalBookmark);
        normalBookmarkDialog.show();


    }

    /**
     * Appends each report to its category's list in reportBookmarkMap, creating the list the first
     * time a category is seen. Reports A:Pothole, B:Flood and C:Pothole give {Pothole:[A,C],
     * Flood:[B]}. Because it merges into the field, callers clear the map first when they want
     * only new data. The returned map is the field itself.
     */
    private HashMap<String, ArrayList<BookmarkDTO>> getReportBookmarkListCategoryWiseInMap( ArrayList<BookmarkDTO> reportDTOArrayList ){

        try{
            for(int i=0; i < reportDTOArrayList.size();i++){

                if(!reportBookmarkMap.containsKey(reportDTOArrayList.get(i).getCategory())){

                    ArrayList<BookmarkDTO> latlongList = new ArrayList<BookmarkDTO>();
                    latlongList.add(reportDTOArrayList.get(i));

                    reportBookmarkMap.put(reportDTOArrayList.get(i).getCategory(), latlongList);

                }else{

                    ArrayList<BookmarkDTO> latlongList = reportBookmarkMap.get(reportDTOArrayList.get(i).getCategory());
                    latlongList.add(reportDTOArrayList.get(i));

                    reportBookmarkMap.put(reportDTOArrayList.get(i).getCategory(), latlongList);

                }

            }

        }catch (Exception e){
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

        return reportBookmarkMap;

    }

    /**
     * Empties the three lists and hides all sections. reportBookmarkMap is left as is;
     * assignSplitRouteListContent clears it when it finds reports.
     */
    public void clearListContent(){

        try{
            mLocationBookmarkDTOArrayList.clear();
            mPhotoBookmarkDTOArrayList.clear();
            mReportDTOArrayList.clear();
            mLocationBookmarkLayout.setVisibility(View.GONE);
            mPhotoBookmarkLayout.setVisibility(View.GONE);
            mReportBookmarkLayout.setVisibility(View.GONE);

            // called for no bookmark text visibility update
            changeNoBookmarkTextVisibility();

        } catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

    }

    /**
     * Loads bookmarks for the first route id only, restricted to the split's start and end times,
     * and appends them to the lists. It neither sorts nor binds views; they show only when
     * getBookmarkList runs. An empty route id list makes get(0) throw, and nothing here catches
     * it.
     */
    public void assignSplitRouteListContent(RouteSplitDTO routeSplitDTO){

        long startDateTime = routeSplitDTO.getRouteStartDateTime();
        long endDateTime = routeSplitDTO.getRouteEndDateTime();
        long lRouteId = Long.parseLong(mRouteIdArrayList.get(0));

        mLocationBookmarkDTOArrayList.addAll(mDatabaseManager.getBookmarkDTO(startDateTime, endDateTime, lRouteId, "location", ""));
        mPhotoBookmarkDTOArrayList.addAll(mDatabaseManager.getBookmarkDTO(startDateTime, endDateTime, lRouteId, "photo", ""));

        ArrayList<BookmarkDTO> reportDTOArrayList = mDatabaseManager.getBookmarkDTO(startDateTime, endDateTime, lRouteId, "report");
        if(reportDTOArrayList.size() > 0){

            mReportDTOArrayList.addAll(reportDTOArrayList);
            // The map is rebuilt from this split's reports alone, but only when some were found;
            // otherwise it keeps its earlier content.
            reportBookmarkMap.clear();
            getReportBookmarkListCategoryWiseInMap(reportDTOArrayList);

        }



    }

    /**
     * Method used to set the filter layout height to the measured height of the custom bar
     */
    public void setFilterLayoutParams() {

        // Measures the activity's custom bar and copies its measured height onto the filter
        // layout, so the two are the same height.
        try {
            RelativeLayout mFilterCustomBar = ((ShowRouteActivity)getActivity()).mCustomBar;
            ViewGroup.LayoutParams filterLayoutParams = mFilterLayout.getLayoutParams();
            mFilterCustomBar.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterLayoutParams.height = mFilterCustomBar.getMeasuredHeight();
            mFilterLayout.setLayoutParams(filterLayoutParams);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

    }
}

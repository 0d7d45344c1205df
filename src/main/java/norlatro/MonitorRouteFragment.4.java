package norlatro;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import norlatro.adapter.LaterBookmarkExpandableListAdapter;
import norlatro.adapter.ReportBookmarkSubCategoryListAdapter;
import norlatro.callback.NavigationCallback;
import norlatro.callback.OnUserSwipeListener;
import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.EventDTO;
import norlatro.dto.SubCategoryDTO;
import norlatro.pref.PrefManager;
import norlatro.util.UtilityManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public class MonitorRouteFragment extends Fragment implements View.OnClickListener,
        OnMapReadyCallback, DialogInterface.OnCancelListener, GoogleMap.OnCameraMoveListener, SensorEventListener, NavigationCallback, OnUserSwipeListener {

    private static final String TAG;
    private static final String ACTIVITY_NAME;

	//bookmark panel
    private RelativeLayout laterBookmarkPanel;


    private RouteDBHelper mDatabaseManager = null;
    private PrefManager mPrefManager = null;

    // CountDownTimer
    private Dialog alertDialog;
    private Dialog pendingBookmarkAlert; //this alert is used to show alerts for later bookmark list
    private ProgressBar mAlertDialogProgress;
    private TextView mDialogTimer;
    private AlertDialog mReportBookmarkCategoryAlertDialog;

    private double bookmarkLatitude = 0.0;
    private double bookmarkLongitude = 0.0;


    // Later bookmark implementation
    private ArrayList<BookmarkDTO> laterBookmarkDTOs = new ArrayList<BookmarkDTO>();
    private LaterBookmarkExpandableListAdapter mLaterBookmarkExpandableListAdapter;
    private HashMap<String, ArrayList<BookmarkDTO>> mReportBookmarkMap = new HashMap<>();
    private ArrayList<String> mCategoryList = new ArrayList<>();
    private String mSubCategorySelectedName = "";


    private View makeSubCategoryView(Context context, JSONArray subCategories, String selectedSubCategoryName, GridView reportBookmarkSubCategoryGrid) {

        ArrayList<SubCategoryDTO> subCategoryDTOsList = new ArrayList<SubCategoryDTO>();

        try {
            // An empty selectedSubCategoryName means a fresh report. The first sub-category is
            // then preselected and stored in mSubCategorySelectedName, so Save or Later has a
            // value even if the user never taps the grid.
            if (selectedSubCategoryName.isEmpty()) {
                for (int i = 0; i < subCategories.length(); i++) {
                    JSONObject jsonObject = subCategories.getJSONObject(i);
                    SubCategoryDTO subCategoryDTO = new SubCategoryDTO();
                    subCategoryDTO.setSubCategoryName(jsonObject.getString("Name"));

                    if (i == 0) {
                        subCategoryDTO.setSelected(true);
                        this.mSubCategorySelectedName = jsonObject.getString("Name");
                    } else
                        subCategoryDTO.setSelected(false);

                    subCategoryDTOsList.add(subCategoryDTO);
                }
            } else {
                for (int i = 0; i < subCategories.length(); i++) {
                    JSONObject jsonObject = subCategories.getJSONObject(i);
                    SubCategoryDTO subCategoryDTO = new SubCategoryDTO();
                    subCategoryDTO.setSubCategoryName(jsonObject.getString("Name"));

                    // Matching is exact and case-sensitive. If no entry matches, nothing is marked
                    // and mSubCategorySelectedName keeps whatever value it held before.
                    if (selectedSubCategoryName.equals(jsonObject.getString("Name"))){
                        this.mSubCategorySelectedName = jsonObject.getString("Name");
                        subCategoryDTO.setSelected(true);
                    }
                    else
                        subCategoryDTO.setSelected(false);

                    subCategoryDTOsList.add(subCategoryDTO);
                }
            }

            final ReportBookmarkSubCategoryListAdapter reportBookmarkSubCategoryListAdapter = new ReportBookmarkSubCategoryListAdapter(context, subCategoryDTOsList);
            reportBookmarkSubCategoryGrid.setAdapter(reportBookmarkSubCategoryListAdapter);

            if (subCategoryDTOsList.size() == 1) {
                reportBookmarkSubCategoryGrid.setNumColumns(1);
            } else {
                reportBookmarkSubCategoryGrid.setNumColumns(2);
            }

            reportBookmarkSubCategoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

                    // Every flag is cleared before the tapped one is set, so exactly one item is
                    // selected after a tap.
                    for (int j = 0; j < subCategoryDTOsList.size(); j++) {
                        subCategoryDTOsList.get(j).setSelected(false);
                    }
                    // Choosing a sub-category stops the countdown started with the dialog.
                    stopCountDownTimer(-1);

                    // The Save and Later handlers read this field, not the grid, so the tapped
                    // choice must be stored here.
                    mSubCategorySelectedName = subCategoryDTOsList.get(position).getSubCategoryName();
                    subCategoryDTOsList.get(position).setSelected(true);
                    reportBookmarkSubCategoryListAdapter.notifyDataSetChanged();

                }
            });

        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

        return null;
    }


    /**
     * Method is used to report bookmark sub category list using JSONArray data
     *
     * @param category
     */
    private void reportBookmarkSubCategoryDialog(final String category) {
        try {
            LayoutInflater factory = LayoutInflater.from(getActivity());
            View subCategoryView = factory.inflate(R.layout.report_bookmark_subcatgory_dialog, null);

            final GridView reportBookmarkSubCategoryGrid = (GridView) subCategoryView.findViewById(R.id.report_bookmark_subcategory_gridview);
            TextView categoryTxt = (TextView) subCategoryView.findViewById(R.id.subCat_text);
            Button save = (Button) subCategoryView.findViewById(R.id.report_bookmark_save_id);
            Button later = (Button) subCategoryView.findViewById(R.id.report_bookmark__later_id);

            // Alert Dialog Progress
            mAlertDialogProgress = (ProgressBar) subCategoryView.findViewById(R.id.report_bookmark_progress);
            mDialogTimer = (TextView) subCategoryView.findViewById(R.id.report_bookmark_countdown_text);

            final EditText reportBookmarkDescription = (EditText) subCategoryView.findViewById(R.id.report_bookmark_descrption);

            reportBookmarkDescription.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //clear the count down timer
                    stopCountDownTimer(-1);
                    return false;
                }
            });

            JSONArray subCategories = UtilityManager.getSubCategoryAgainstCategory(category, mPrefManager);
            // A category with no sub-categories makes this throw. The exception is logged in the
            // catch below and no dialog is shown.
            JSONObject subcatgoryObject = subCategories.getJSONObject(0);

            String subcat = subcatgoryObject.getString("Name");
            categoryTxt.setText(category);
            // Passing "" preselects the first sub-category, which sets mSubCategorySelectedName
            // before either button can be pressed.
            makeSubCategoryView(getActivity(), subCategories, "", reportBookmarkSubCategoryGrid);
            // Each dialog replaces the alertDialog field, and this fragment receives its cancel
            // events.
            alertDialog = new Dialog(getActivity());
            alertDialog.setOnCancelListener(this);
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog.setContentView(subCategoryView);
            alertDialog.show();

            // Start the timer
            startCountDownTimer(4, category, subCategories.getJSONObject(0).getString("Name"), false, null);

            // Save the bookmark when user touched save button from report bookmark dialog
            final long eventID = mPrefManager.getEventID();
            // The event id and record are read once when the dialog opens and are shared by both
            // buttons.
            EventDTO eventDTO = mDatabaseManager.getEventRecordWithID(eventID);

            // The time is taken when the dialog opens, not when Save or Later is pressed. Both
            // buttons use this same value.
            long time = UtilityManager.getCurrentTimes();

            // With no event record the coordinates keep their previous values, 0.0 before the
            // first report. Both buttons check isValidLocation before inserting.
            if (eventDTO != null) {
                bookmarkLatitude = eventDTO.getLatitude();
                bookmarkLongitude = eventDTO.getLongitude();
            }

            later.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mReportBookmarkCategoryAlertDialog.cancel();

                    String description = "";

                    // The description is trimmed only when something was typed; an untouched field
                    // gives "".
                    if (reportBookmarkDescription.getText().length() > 0) {
                        description = reportBookmarkDescription.getText().toString().trim();
                    }

                    if (isValidLocation()) {
                        // This differs from the Save bookmark only in passing 1 instead of 0 in
                        // this position, and in showing the later panel afterwards.
                        BookmarkDTO bookmarkDTO = new BookmarkDTO(eventID, "", "" + time, "report", bookmarkLatitude, bookmarkLongitude,
                                "", description, 0, 1, category, mSubCategorySelectedName);
                        insertReportBookmark(bookmarkDTO);

                        visibleLaterBookmarkPanel();

                        //clear the selected sub category name
                        mSubCategorySelectedName = "";

                    }
                }
            });

            save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mReportBookmarkCategoryAlertDialog.cancel();
                    String description = "";

                    if (reportBookmarkDescription.getText().length() > 0) {
                        description = reportBookmarkDescription.getText().toString().trim();
                    }

                    if (isValidLocation()) {
                        // Save reads the coordinates again from the same event record captured
                        // when the dialog opened.
                        if (eventDTO != null) {
                            bookmarkLatitude = eventDTO.getLatitude();
                            bookmarkLongitude = eventDTO.getLongitude();
                        }

                        BookmarkDTO bookmarkDTO = new BookmarkDTO(eventID, "", "" + time, "report", bookmarkLatitude, bookmarkLongitude,
                                "", description, 0, 0, category, mSubCategorySelectedName);
                        insertReportBookmark(bookmarkDTO);

                        //clear the selected sub category name
                        mSubCategorySelectedName = "";

                    }

                }
            });
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Shows the later report bookmarks of the current route grouped by category
     */
    private void showLaterBookmarkList() {
        try {

            // This is the screen height in pixels, used for the half-screen cap below.
            int height = getResources().getDisplayMetrics().heightPixels;
            pendingBookmarkAlert = new Dialog(getActivity());

            LayoutInflater li = getActivity().getLayoutInflater();
            View laterBookmarkView = li.inflate(R.layout.later_bookmark_expandable_listview, null);
            ExpandableListView laterBookmarkExpandableListView = (ExpandableListView) laterBookmarkView.findViewById(R.id.later_bookmark_expandable_listview);

            long routeID = mPrefManager.getCurrentRouteID();
            laterBookmarkDTOs.clear();
            // Only "report" bookmarks of the route stored in preferences are loaded.
            laterBookmarkDTOs = mDatabaseManager.getLaterBookmarkDTOs(routeID, "report");

            // When the route has no later report bookmarks, the Dialog created above is never
            // shown.
            if (laterBookmarkDTOs.size() > 0) {
                mReportBookmarkMap.clear();
                // The category list must be empty before makeLaterBookMarkListData appends keys,
                // or categories would be listed twice.
                mCategoryList.clear();
                // group the later bookmarks by category
                mReportBookmarkMap = UtilityManager.getReportBookmarkListCategoryWiseInMap(laterBookmarkDTOs);

                //make category list for expandable list adapter
                makeLaterBookMarkListData();

                // set item to expandable list adapter
                makeLaterBookmarkListAdapter(laterBookmarkExpandableListView);

                // requestWindowFeature must run before setContentView further down, or Android
                // throws.
                pendingBookmarkAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pendingBookmarkAlert.getWindow().setGravity(Gravity.CENTER);
                pendingBookmarkAlert.setCancelable(true);

                // All groups are flattened only to count the total number of bookmarks across
                // categories.
                ArrayList<BookmarkDTO> bookmarks = new ArrayList<BookmarkDTO>();

                Set<Map.Entry<String, ArrayList<BookmarkDTO>>> setMap = mReportBookmarkMap.entrySet();
                Iterator<Map.Entry<String, ArrayList<BookmarkDTO>>> it = setMap.iterator();

                while (it.hasNext()) {
                    Map.Entry<String, ArrayList<BookmarkDTO>> entry = it.next();
                    ArrayList<BookmarkDTO> bookmarkMap = entry.getValue();

                    for (int i = 0; i < bookmarkMap.size(); i++) {
                        bookmarks.add(bookmarkMap.get(i));
                    }
                }

                // Up to 3 bookmarks the dialog wraps its content. From 4 on its height is fixed at
                // half the screen, e.g. 960 px on a 1920 px display.
                if (bookmarks.size() < 4) {
                    pendingBookmarkAlert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    pendingBookmarkAlert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, (height / 2));
                }

                pendingBookmarkAlert.setContentView(laterBookmarkView);
                pendingBookmarkAlert.show();
            }

        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method is used to set category list to later_bookmark adapter in expandable list
     */
    private void makeLaterBookmarkListAdapter(ExpandableListView expListView) {
        try {
            // setting list adapter
            mLaterBookmarkExpandableListAdapter = new LaterBookmarkExpandableListAdapter(getActivity(), mCategoryList, mReportBookmarkMap, MonitorRouteFragment.this);
            // The discard path refills mCategoryList and mReportBookmarkMap in place and then
            // notifies this adapter instead of building a new one.
            expListView.setAdapter(mLaterBookmarkExpandableListAdapter);

            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    try {
                        // The description view carries the row's BookmarkDTO as its tag; the edit
                        // dialog reads the bookmark from there.
                        TextView locationDescription = (TextView) v.findViewById(R.id.pending_bookmark_description_id);
                        //hide the later bookmark dialog
                        pendingBookmarkAlert.cancel();

                        showSubCatgoryDialogWhilelaterBookmarkListListClickAction(locationDescription);

                    } catch (Exception e) {
                        UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                    // Returning true marks the child click as handled.
                    return true;
                }
            });

            //expand the expandable list view categories default
            for (int i = 0; i < mLaterBookmarkExpandableListAdapter.getGroupCount(); i++) {
                // All categories start expanded.
                expListView.expandGroup(i);
            }

            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // A tap on a group header only expands it. Returning true consumes the click,
                    // so the default toggle never collapses a group.
                    expListView.expandGroup(groupPosition);
                    return true;
                }
            });
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method is used to show the report bookmark sub category dialog while click for description
     *
     * @param locationDescription
     */
    private void showSubCatgoryDialogWhilelaterBookmarkListListClickAction(TextView locationDescription) {
        try {
            // The tag must be a BookmarkDTO. Without one this is null, the call below throws, and
            // the error is logged with no dialog shown.
            BookmarkDTO bookmarkDTO = (BookmarkDTO) locationDescription.getTag();

            String subCategoryName = "";
            // A null or empty sub-category becomes "", which makes makeSubCategoryView preselect
            // the first entry.
            if (bookmarkDTO.getSubCategory() != null && !bookmarkDTO.getSubCategory().isEmpty()) {
                subCategoryName = bookmarkDTO.getSubCategory();
            }

            LayoutInflater factory = LayoutInflater.from(getActivity());
            View subCategoryView = factory.inflate(R.layout.report_bookmark_subcatgory_dialog, null);

            TextView categoryTxt = (TextView) subCategoryView.findViewById(R.id.subCat_text);

            final GridView reportBookmarkSubCategoryGrid = (GridView) subCategoryView.findViewById(R.id.report_bookmark_subcategory_gridview);

            Button saveButton = (Button) subCategoryView.findViewById(R.id.report_bookmark_save_id);
            Button laterButton = (Button) subCategoryView.findViewById(R.id.report_bookmark__later_id);

            // Alert Dialog Progress
            mAlertDialogProgress = (ProgressBar) subCategoryView.findViewById(R.id.report_bookmark_progress);
            mDialogTimer = (TextView) subCategoryView.findViewById(R.id.report_bookmark_countdown_text);

            final EditText reportBookmarkDescription = (EditText) subCategoryView.findViewById(R.id.report_bookmark_descrption);
            reportBookmarkDescription.setText(bookmarkDTO.getLocationDescription());

            categoryTxt.setText(bookmarkDTO.getCategory());

            JSONArray subCategories = UtilityManager.getSubCategoryAgainstCategory(bookmarkDTO.getCategory(), mPrefManager);
            // The stored sub-category is preselected if it still appears in the category's list.
            makeSubCategoryView(getActivity(), subCategories, subCategoryName, reportBookmarkSubCategoryGrid);

            alertDialog = new Dialog(getActivity());
            alertDialog.setContentView(subCategoryView);
            alertDialog.setOnCancelListener(this);
            // This dialog is full width, while the new-report dialog wraps its content.
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog.show();

            // Start the timer
            startCountDownTimer(4, bookmarkDTO.getCategory(), bookmarkDTO.getSubCategory(), true, bookmarkDTO);

            laterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String description = reportBookmarkDescription.getText().toString().trim();

                    if (isValidLocation()) {
                        // A blank or whitespace-only description is stored as "".
                        if (description.length() > 0) {
                            bookmarkDTO.setLocationDescription(description);
                        } else {
                            bookmarkDTO.setLocationDescription("");
                        }

                        bookmarkDTO.setDateTime(String.valueOf(bookmarkDTO.getDateTime()));
                        // The grid choice overwrites the stored sub-category. The existing record
                        // is updated, not inserted again; isLater is 1 here and 0 from Save.
                        bookmarkDTO.setSubCategory(mSubCategorySelectedName);
                        bookmarkDTO.setIsLater(1);

                        updateReportBookmark(bookmarkDTO);
                        mSubCategorySelectedName = "";
                        // The dialog closes only when the location is valid; otherwise it stays
                        // open with the input intact.
                        alertDialog.cancel();
                    }

                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String description = reportBookmarkDescription.getText().toString().trim();

                    if (isValidLocation()) {
                        if (description.length() > 0) {
                            bookmarkDTO.setLocationDescription(description);
                        } else {
                            bookmarkDTO.setLocationDescription("");
                        }

                        bookmarkDTO.setDateTime(String.valueOf(bookmarkDTO.getDateTime()));
                        bookmarkDTO.setSubCategory(mSubCategorySelectedName);
                        bookmarkDTO.setIsLater(0);

                        updateReportBookmark(bookmarkDTO);
                        mSubCategorySelectedName = "";
                        alertDialog.cancel();
                    }
                }

            });

            reportBookmarkDescription.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //clear the count down timer
                    stopCountDownTimer(-1);
                    return false;
                }
            });
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method is used to get the category list from later bookmark category wise HashMap
     */
    private void makeLaterBookMarkListData() {
        // One entry is appended per map key, in the map's iteration order. Callers clear
        // mCategoryList first.
        try {
            Set<Map.Entry<String, ArrayList<BookmarkDTO>>> setMap = mReportBookmarkMap.entrySet();
            Iterator<Map.Entry<String, ArrayList<BookmarkDTO>>> it = setMap.iterator();

            while (it.hasNext()) {
                Map.Entry<String, ArrayList<BookmarkDTO>> entry = it.next();

                String key = entry.getKey();
                ArrayList<BookmarkDTO> bookmarks = entry.getValue();

                mCategoryList.add(key);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method is used to ask for confirmation before discarding the given later bookmark
     *
     * @param bookmarkDTO
     */
    private void showAlertForBookmarkDiscardConfirmation(final BookmarkDTO bookmarkDTO) {
        try {

            final AlertDialog.Builder discardDialog = new AlertDialog.Builder(getActivity());

            discardDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The delete runs before the reload, so the reloaded list no longer contains
                    // this bookmark.
                    mDatabaseManager.deleteBookmarkById(bookmarkDTO.getBookmarkID());

                    discardDialog.setCancelable(true);

                    //get the updated list  and insert that to map to refresh the expandable lit view
                    laterBookmarkDTOs.clear();
                    // The reload uses the bookmark's own type and the route stored in preferences.
                    laterBookmarkDTOs.addAll(mDatabaseManager.getLaterBookmarkDTOs(mPrefManager.getCurrentRouteID(), bookmarkDTO.getType()));

                    // The route's bookmark count is updated only after the row is deleted.
                    updateReportBookmarkCountInRouteTable(bookmarkDTO);

                    if (laterBookmarkDTOs.size() > 0) {
                        // Both collections are refilled in place, so the adapter keeps the objects
                        // it was built with.
                        mReportBookmarkMap.clear();
                        mCategoryList.clear();

                        mReportBookmarkMap.putAll(UtilityManager.getReportBookmarkListCategoryWiseInMap(laterBookmarkDTOs));
                        makeLaterBookMarkListData();
                        mLaterBookmarkExpandableListAdapter.notifyDataSetChanged();

                    } else {
                        // Once the last later bookmark is gone, the list dialog closes and the
                        // panel is hidden.
                        if (pendingBookmarkAlert.isShowing()) {
                            pendingBookmarkAlert.dismiss();
                        }

                        laterBookmarkPanel.setVisibility(View.GONE);
                    }
                    Toast.makeText(getActivity(), "Bookmark discarded", Toast.LENGTH_SHORT).show();
                }

            });

            discardDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    discardDialog.setCancelable(true);

                }
            });

            discardDialog.setMessage("Are you sure want to discard this bookmark?");
            // Back and outside taps do not close this dialog, so the user must choose Ok or
            // Cancel.
            discardDialog.setCancelable(false);
            discardDialog.show();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method is used to hide the later bookmark panel when no later bookmark is left
     *
     * @param bookmarkDTO
     */
    private void visibleLaterBookmarkPanelAfterSaveDiscardAction(BookmarkDTO bookmarkDTO) {
        try {
            // The route comes from the bookmark's event, not from preferences, so the check
            // applies to the route the bookmark belongs to.
            long routeID = mDatabaseManager.getRouteIdAgainstEvent(bookmarkDTO.getEventID());

            // This local list shadows the field; laterBookmarkDTOs on the fragment is left
            // unchanged.
            ArrayList<BookmarkDTO> laterBookmarkDTOs = mDatabaseManager.getLaterBookmarkDTOs(routeID, "report");
            // The panel is only ever hidden here, never shown.
            if (laterBookmarkDTOs.size() == 0) {
                laterBookmarkPanel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}

/*
 * Lists report bookmarks in a grid and lets the user edit or delete the ones still flagged as
 * "later". getView fills a recycled row for each bookmark. For later bookmarks it attaches a tap
 * handler that opens an Edit/Delete choice, and OK routes to showLaterDialogForEditBookmark or
 * deleteLaterBookmark. The edit dialog builds its sub category grid through makeSubCategoryView,
 * and both share selectedValue, which the Save button reads. Changes go through RouteDBHelper, set
 * MonitorRouteFragment.isLaterChanged and are reported back through the BookmarkRefresh callback.
 */
package norlatro.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravan.norlatro.R;

import norlatro.MonitorRouteFragment;
import norlatro.bookmark.BookmarkListFragment;
import norlatro.callback.BookmarkRefresh;
import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.RouteDTO;
import norlatro.dto.SubCategoryDTO;
import norlatro.pref.PrefManager;
import norlatro.util.CircleImageView;
import norlatro.util.RouteManager;
import norlatro.util.UtilityManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportBookMarkListGridviewAdapter extends BaseAdapter {
    /**
     * Tag used when logging each exception caught in this adapter.
     */
    private static String ACTIVITY_NAME = RouteManager.class.getName();
    private Activity activity;
    /**
     * Held by reference from the constructor, so removals in deleteLaterBookmark also change the
     * caller's list; getCount and getItem read it directly.
     */
    private ArrayList<BookmarkDTO> mBookmarkObject = new ArrayList<>();
    private LayoutInflater mInflater;
    private RouteDBHelper mDatabaseManager;
    /**
     * Holds the sub category picked in the edit dialog. It is written by makeSubCategoryView on a
     * saved-name match and by grid clicks, and read when Save is pressed. Each edit dialog starts
     * it from the bookmark's saved sub category.
     */
    private String selectedValue = "";
    private BookmarkRefresh mBookmarkRefresh;
    private PrefManager prefManager;
    /**
     * Layout id passed back to BookmarkListFragment when a category has no report bookmarks left,
     * so the fragment can switch that section's visibility.
     */
    private int mLayoutId;

    public ReportBookMarkListGridviewAdapter(Activity activity, BookmarkRefresh mBookmarkRefresh, ArrayList<BookmarkDTO> mBookmarkObject, int mLayoutId) {
        this.activity = activity;
        this.mBookmarkRefresh = mBookmarkRefresh;
        this.mBookmarkObject = mBookmarkObject;
        this.mLayoutId = mLayoutId;
        // The Activity is needed beyond inflation: it supplies the database helper, the
        // preferences and the result intent set after a delete.
        mDatabaseManager = RouteDBHelper.getInstance(activity);
        mInflater = activity.getLayoutInflater();
        prefManager = new PrefManager(activity);
    }

    @Override
    public int getCount() {
        return mBookmarkObject.size();
    }

    @Override
    public Object getItem(int position) {
        return mBookmarkObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after a delete and are not stable per
        // bookmark.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any exception while binding is logged and the view is returned as far as it was filled.
        try {
            ChildViewHolder holder;
            String bookmarkType = mBookmarkObject.get(position).getType();
            // A row is inflated and its child views looked up only when there is no recycled view;
            // otherwise the cached holder from the tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_bookmark_list_child, null, true);
                holder = new ChildViewHolder();
                holder.image = convertView.findViewById(R.id.bookmark_image_view);
                holder.bookmarkName = convertView.findViewById(R.id.bookmark_list_name);
                holder.imageCount = convertView.findViewById(R.id.photo_bookmark_image_count);
                holder.bookmarkTime = convertView.findViewById(R.id.bookmark_list_time);
                holder.bookmarkDesc = convertView.findViewById(R.id.bookmark_list_desc);
                holder.bookmarkImage = convertView.findViewById(R.id.save_edit_image);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // Only "report" rows are filled; a row of any other type keeps what the recycled view
            // last showed, or the blank inflated layout.
            switch (bookmarkType) {
                case "report":

                    holder.imageCount.setVisibility(View.GONE);
                    holder.bookmarkName.setTag(mBookmarkObject.get(position));
                    // The edit icon is shown only for later bookmarks (isLater == 1); the else
                    // branch hides it so a recycled row does not keep the icon of an earlier
                    // bookmark.
                    if (mBookmarkObject.get(position).isLater() == 1) {
                        holder.bookmarkImage.setVisibility(View.VISIBLE);

                        holder.bookmarkImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                final AlertDialog.Builder laterDialog = new AlertDialog.Builder(activity);

                                // itemSelected is a one-element array so the inner listener can
                                // write to it; it starts at 0, matching the preselected "Edit", so
                                // pressing OK without a tap opens the edit dialog.
                                final String[] editValue = {"Edit", "Delete"};
                                final int itemSelected[] = new int[1];
                                laterDialog.setTitle("Later Bookmark");

                                laterDialog.setSingleChoiceItems(editValue, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int selectedIndex) {
                                        itemSelected[0] = selectedIndex;


                                    }
                                });
                                laterDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (itemSelected[0]) {
                                            case 0:
                                                try {
                                                    // position is the one captured when the row was
                                                    // bound, so it indexes the list as it was at that
                                                    // time.
                                                    showLaterDialogForEditBookmark(mBookmarkObject.get(position));
                                                } catch (Exception e) {
                                                    Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
                                                }
                                                break;
                                            case 1:
                                                deleteLaterBookmark(position);
                                                break;
                                        }

                                    }
                                });
                                laterDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel only lets the dialog close; nothing is changed.
                                        return;
                                    }
                                });
                                laterDialog.show();


                            }
                        });


                    } else
                        holder.bookmarkImage.setVisibility(View.GONE);

                    holder.image.setImageResource(R.drawable.ic_report_prospectus_bookmark_marker);
                    holder.image.setBorderColorResource(R.color.full_transparent);

                    // The title joins category and sub category with one space; an empty sub
                    // category leaves a trailing space.
                    holder.bookmarkName.setText(mBookmarkObject.get(position).getCategory() + " " + mBookmarkObject.get(position).getSubCategory());
                    // The stored date-time is a string of milliseconds parsed with Long.valueOf; a
                    // non-numeric value throws, is logged by the outer catch, and leaves the
                    // description unset for this row.
                    holder.bookmarkTime.setText(UtilityManager.getDate(Long.valueOf(mBookmarkObject.get(position).getDateTime())) + "  " + UtilityManager.getTime(Long.valueOf(mBookmarkObject.get(position).getDateTime())));
                    holder.bookmarkDesc.setText(mBookmarkObject.get(position).getLocationDescription());
                    break;
            }
        } catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return convertView;
    }

    private class ChildViewHolder {
        CircleImageView image;
        TextView bookmarkName;
        TextView bookmarkTime;
        TextView imageCount;
        TextView bookmarkDesc;
        ImageView bookmarkImage;

    }

    /**
     * Deletes in the database first, then checks whether the route still has report bookmarks of
     * this category, updates the fragment's section visibility if not, removes the row, recomputes
     * the route's stored report count, and signals the change to the callback and to the calling
     * activity's result.
     */
    private void deleteLaterBookmark(int position) {
        try {
            mDatabaseManager.deleteBookmarkById(mBookmarkObject.get(position).getBookmarkID());
            MonitorRouteFragment.isLaterChanged = true;
            boolean multipleRoute = false;
            // The route is found from the bookmark's event id while the row is still in the list.
            long routeId = mDatabaseManager.getRouteIdAgainstEvent(mBookmarkObject.get(position).getEventID());
            // This query runs after the delete, so an empty result means the removed bookmark was
            // the last report bookmark of its category on that route.
            ArrayList<BookmarkDTO> checkBookmark = mDatabaseManager.getBookmarkDTO(routeId, "report", mBookmarkObject.get(position).getCategory());
            if (checkBookmark.size() == 0) {
                // The callback is cast to BookmarkListFragment; if it is another type the cast
                // throws, the catch logs it and the remaining steps, including the list removal,
                // are skipped.
                BookmarkListFragment mBamarkListFrage = (BookmarkListFragment) mBookmarkRefresh;
                // The scan still includes the row being deleted. For example, rows on routes 5, 5
                // and 7 while deleting one from route 5 set multipleRoute, since route 7 differs.
                for (int i = 0; i < mBookmarkObject.size(); i++) {
                    if (routeId != mDatabaseManager.getRouteIdAgainstEvent(mBookmarkObject.get(i).getEventID()))
                        multipleRoute = true;
                }
                // The two flags passed are opposite: (true, false) when the list spans more than
                // one route, (false, true) when every row is on the deleted bookmark's route.
                if (multipleRoute)
                    mBamarkListFrage.setReportBookmarkLayoutVisiblity(mLayoutId, true, false, mBookmarkObject.get(position).getCategory());
                else
                    mBamarkListFrage.setReportBookmarkLayoutVisiblity(mLayoutId, false, true, mBookmarkObject.get(position).getCategory());
            }
            RouteDTO routeDTO = mDatabaseManager.fetchRouteDTO(routeId);
            // remove(Object) drops the first element equal to this bookmark, after all lookups
            // that need it are done.
            mBookmarkObject.remove(mBookmarkObject.get(position));
            // The count is read back from the database rather than decremented, so it matches the
            // stored rows after the delete.
            int reportBookmarkCount = mDatabaseManager.getBookmarkCount(routeId, "report");
            routeDTO.setReportBookmarkCount(reportBookmarkCount);
            mDatabaseManager.updateRouteReportBookmarkCount(routeDTO);
            notifyDataSetChanged();

            if (this.mBookmarkRefresh != null) {
                mBookmarkRefresh.onBookmarkListRefresh();
            }
            // The activity's own intent is reused as the result, so "notify_route_list" reaches
            // the caller with RESULT_OK when this activity finishes.
            Intent returnIntent = activity.getIntent();
            returnIntent.putExtra("notify_route_list", true);
            MonitorRouteFragment.isLaterChanged = true;
            activity.setResult(Activity.RESULT_OK, returnIntent);

        } catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void showLaterDialogForEditBookmark(final BookmarkDTO bookmarkDTO) {
        try {
            // Resetting selectedValue to the saved sub category means Save without a grid tap
            // keeps the current value instead of one left by an earlier dialog.
            selectedValue = bookmarkDTO.getSubCategory();
            AlertDialog editLaterBookmarkdialog;
            editLaterBookmarkdialog = new AlertDialog.Builder(activity).create();
            LayoutInflater editInflater = LayoutInflater.from(activity);
            final View editBookmarkView = editInflater.inflate(R.layout.report_bookmark_subcatgory_dialog, null);

            final GridView subCategoryView = editBookmarkView.findViewById(R.id.report_bookmark_subcategory_gridview);

            TextView reportBookmarkCategory = editBookmarkView.findViewById(R.id.subCat_text);
            reportBookmarkCategory.setText(bookmarkDTO.getCategory());

            Button laterBookmarkSave = editBookmarkView.findViewById(R.id.report_bookmark_save_id);
            Button laterBookmarkLaterOption = editBookmarkView.findViewById(R.id.report_bookmark__later_id);

            // The Later button, progress bar and countdown are hidden; in edit mode the dialog
            // only offers Save.
            laterBookmarkLaterOption.setVisibility(View.GONE);

            ProgressBar laterBookmarkProgress = editBookmarkView.findViewById(R.id.report_bookmark_progress);
            laterBookmarkProgress.setVisibility(View.GONE);
            TextView countDownTextView = editBookmarkView.findViewById(R.id.report_bookmark_countdown_text);
            countDownTextView.setVisibility(View.GONE);

            final EditText reportDescription = editBookmarkView.findViewById(R.id.report_bookmark_descrption);
            reportDescription.setText(bookmarkDTO.getLocationDescription());

            // The choices come from UtilityManager.getSubCategoryAgainstCategory for this
            // bookmark's category, looked up through the preferences.
            JSONArray subCatAgainstCat = UtilityManager.getSubCategoryAgainstCategory(bookmarkDTO.getCategory(), prefManager);
            makeSubCategoryView(subCatAgainstCat,bookmarkDTO.getSubCategory(),subCategoryView);

            laterBookmarkSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String description = "";
                    // An empty field saves an empty description; otherwise the text is trimmed.
                    if (reportDescription.getText().length() > 0) {
                        description = reportDescription.getText().toString().trim();
                    }
                    // Uses whatever selectedValue holds. If neither a saved name matched nor a
                    // grid item was tapped, that is the bookmark's saved sub category.
                    String selectedSubCategory = selectedValue;
                    bookmarkDTO.setLocationDescription(description);
                    bookmarkDTO.setSubCategory(selectedSubCategory);
                    // Clearing the later flag means the next getView for this row hides the edit
                    // icon, so a bookmark can be edited this way once.
                    bookmarkDTO.setIsLater(0);
                    mDatabaseManager.updateLaterReportBookmark(bookmarkDTO);
                    // The dialog closes only after the database update has run.
                    editLaterBookmarkdialog.cancel();
                    MonitorRouteFragment.isLaterChanged = true;
                    notifyDataSetChanged();
                    // The edited bookmark object is passed on so the callback can refresh its
                    // marker.
                    mBookmarkRefresh.onBookmarkMarkerRefresh(bookmarkDTO);

                }
            });

            editLaterBookmarkdialog.setView(editBookmarkView);
            editLaterBookmarkdialog.show();
        } catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }
    /**
     * Builds SubCategoryDTO items from the JSON "Name" fields, marks the one equal to savedSubCat,
     * attaches them to the grid and keeps selectedValue in step with taps.
     */
    private void makeSubCategoryView(JSONArray subCatAgainstCat,String savedSubCat,GridView subCategoryView) {
        final ArrayList<SubCategoryDTO> subCategoryDTOsList = new ArrayList<>();
        try {
            // Sub categories are only listed when a sub category was saved before
            if (!savedSubCat.isEmpty()) {
                // Each entry must be an object with a "Name" string; a missing key throws, and the
                // catch is reached before the adapter is set, so the grid stays empty.
                for (int i = 0; i < subCatAgainstCat.length(); i++) {
                    JSONObject subCatJsonObj = subCatAgainstCat.getJSONObject(i);
                    final SubCategoryDTO single_subCAatagoryItem = new SubCategoryDTO();
                    single_subCAatagoryItem.setSubCategoryName(subCatJsonObj.getString("Name"));
                    // On a match the item is preselected and selectedValue set; if no name
                    // matches, selectedValue keeps what the caller set.
                    if (savedSubCat.equals(subCatJsonObj.getString("Name"))) {
                        single_subCAatagoryItem.setSelected(true);
                        selectedValue = savedSubCat;
                    } else
                        single_subCAatagoryItem.setSelected(false);

                    subCategoryDTOsList.add(single_subCAatagoryItem);
                }
            }
            final ReportBookmarkSubCategoryListAdapter reportBookmarkSubCategoryListAdapter = new ReportBookmarkSubCategoryListAdapter(activity, subCategoryDTOsList);
            subCategoryView.setAdapter(reportBookmarkSubCategoryListAdapter);
            // One item gets a single column; any other count, including zero, gets two.
            if (subCategoryDTOsList.size() == 1)
                subCategoryView.setNumColumns(1);
            else
                subCategoryView.setNumColumns(2);

            subCategoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // All flags are cleared before the tapped item is set, so at most one item is
                    // selected, and notifyDataSetChanged repaints the gray and white backgrounds.
                    for (int i = 0; i < subCategoryDTOsList.size(); i++) {
                        subCategoryDTOsList.get(i).setSelected(false);
                    }
                    selectedValue = subCategoryDTOsList.get(position).getSubCategoryName();
                    subCategoryDTOsList.get(position).setSelected(true);
                    reportBookmarkSubCategoryListAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }
}

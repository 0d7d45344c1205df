/*
 * Fills a list of bookmark rows in one of three styles, chosen by each bookmark's type string:
 * location, report or photo. A report bookmark flagged as later gets an icon that opens a choice
 * dialog. Delete removes the bookmark from the database and the list, recounts the route's report
 * bookmarks and sets the calling activity's result. Edit opens a form dialog built by
 * editLaterBookmark. The form's three menu layouts and the selected index subCategory are fields
 * shared by the dialog setup, the icon tap handlers and getSubCategory, so the setup must run
 * before any highlight or save. Changes are reported through the BookmarkRefresh callback and the
 * static MonitorRouteFragment.isLaterChanged flag.
 */
package norlatro.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evravan.norlatro.R;

import norlatro.MonitorRouteFragment;
import norlatro.callback.BookmarkRefresh;
import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.RouteDTO;
import norlatro.util.CircleImageView;
import norlatro.util.UtilityManager;

import java.io.File;
import java.util.ArrayList;

public class BookMarkListAdapter extends BaseAdapter {

    private static final String TAG=BookMarkListAdapter.class.getName();

    private LayoutInflater mInflater;
    private Activity mActivity;
    private BookmarkRefresh bookmarkRefresh;
    /**
     * Backing list, held by reference: delete removes entries from it and edit changes entries in
     * place, so the caller's list sees both changes.
     */
    private ArrayList<BookmarkDTO> mBookmarkObject;
    private RouteDBHelper mDatabaseManager;
    /**
     * Menu rows of the edit dialog that is currently open; they are reassigned each time
     * editLaterBookmark builds a dialog and are null until the first one is built.
     */
    private LinearLayout firstMenuLayout,secondMenuLayout,thirdMenuLayout;
    /**
     * Index 1 to 3 of the highlighted menu item in the edit dialog; it is set when the dialog
     * opens and on each icon tap, and getSubCategory reads it on save.
     */
    private int subCategory;

    /**
     * Stores the collaborators and gets the shared database helper; any exception is logged and
     * swallowed, leaving the fields after the failing step unset.
     */
    public BookMarkListAdapter(Activity mActivity, BookmarkRefresh bookmarkRefresh,
                               ArrayList<BookmarkDTO> mBookmarkObject)
    {
        try {
            this.mActivity = mActivity;
            this.mInflater = mActivity.getLayoutInflater();
            this.bookmarkRefresh = bookmarkRefresh;
            this.mBookmarkObject = mBookmarkObject;
            mDatabaseManager = RouteDBHelper.getInstance(mActivity);
        }
        catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG,Log.getStackTraceString(e));

        }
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
        // The row position doubles as the id, so an entry's id shifts when an earlier entry is
        // deleted.
        return position;
    }

    @Override
    public View getView(final int position,  View convertView, final ViewGroup parent)
    {
        ChildViewHolder holder;
        try {
            String type=mBookmarkObject.get(position).getType();
            // A new row gets its child views looked up once and cached in a ChildViewHolder kept
            // as the view's tag, so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_bookmark_list_child, null, true);
                holder = new ChildViewHolder();
                holder.image=convertView.findViewById(R.id.bookmark_image_view);
                holder.bookmarkName=convertView.findViewById(R.id.bookmark_list_name);
                holder.imageCount=convertView.findViewById(R.id.photo_bookmark_image_count);
                holder.bookmarkTime=convertView.findViewById(R.id.bookmark_list_time);
                holder.bookmarkDesc=convertView.findViewById(R.id.bookmark_list_desc);
                holder.imageView=convertView.findViewById(R.id.save_edit_image);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // Rows are recycled, so the later icon and the photo count are hidden first; only the
            // report and photo cases show them again.
            holder.imageView.setVisibility(View.GONE);
            holder.imageCount.setVisibility(View.GONE);
            switch (type)
            {
                case "location":
                    holder.image.setImageResource(R.drawable.ic_normal_bookmark_marker);
                    holder.image.setTag(position);
                    holder.image.setBorderColorResource(R.color.full_transparent);
                    holder.bookmarkName.setText(mBookmarkObject.get(position).getLocationName());
                    // The stored time string is parsed as a long and formatted twice, with the
                    // date and the time joined by two spaces.
                    holder.bookmarkTime.setText(UtilityManager.getDate(Long.valueOf(mBookmarkObject.get(position).getDateTime())) + "  " + UtilityManager.getTime(Long.valueOf(mBookmarkObject.get(position).getDateTime())));
                     holder.bookmarkDesc.setText(mBookmarkObject.get(position).getLocationDescription());
                    break;

                case "report":

                    // Only report bookmarks flagged as later, with the value 1, get the edit icon
                    // and its dialog.
                    if (mBookmarkObject.get(position).isLater() == 1) {

                        holder.imageView.setVisibility(View.VISIBLE);

                        holder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                final String[] fillType = {"Edit", "Delete"};
                                // One-element array so the anonymous choice listener can record
                                // the pick; it starts at 0, matching the preselected Edit, so OK
                                // without a tap means Edit.
                                final int[] itemSelected = new int[1];
                                builder.setTitle("Later Bookmark");
                                builder.setSingleChoiceItems(fillType, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        itemSelected[0] = which;
                                    }
                                });
                                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (itemSelected[0] == 0) {
                                            editLaterBookmark(position);
                                        } else if (itemSelected[0] == 1) {
                                            // Order matters: the bookmark row is deleted before
                                            // the report count is read, so the new count leaves it
                                            // out, and the event id is read from the list entry
                                            // before that entry is removed.
                                            mDatabaseManager.deleteBookmarkById(mBookmarkObject.get(position).getBookmarkID());
                                            MonitorRouteFragment.isLaterChanged=true;
                                            long routeId = mDatabaseManager.getRouteIdAgainstEvent(mBookmarkObject.get(position).getEventID());
                                            RouteDTO routeDTO = mDatabaseManager.fetchRouteDTO(routeId);
                                            mBookmarkObject.remove(mBookmarkObject.get(position));
                                            int reportCount = mDatabaseManager.getBookmarkCount(routeId, "report");
                                            routeDTO.setReportBookmarkCount(reportCount);
                                            mDatabaseManager.updateRouteReportBookmarkCount(routeDTO);
                                            notifyDataSetChanged();
                                            if (bookmarkRefresh != null) {
                                                bookmarkRefresh.onBookmarkListRefresh();
                                            }
                                            // Puts notify_route_list on the activity's own intent
                                            // and sets it as the result, so the activity that
                                            // started this one gets RESULT_OK with that extra when
                                            // this one finishes.
                                            Intent intent = mActivity.getIntent();
                                            intent.putExtra("notify_route_list",true);
                                            MonitorRouteFragment.isLaterChanged=true;
                                            mActivity.setResult(Activity.RESULT_OK,intent);

                                        }

                                    }
                                });
                                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.show();
                            }
                        });
                    }
                    else
                    {
                        holder.imageView.setVisibility(View.GONE);
                    }

                    // Marker icon by category; only Advertise and Prospectus pick an icon here.
                    if(mBookmarkObject.get(position).getCategory().equals("Advertise"))
                    holder.image.setImageResource(R.drawable.ic_report_ads_bookmark_marker);

                    else if(mBookmarkObject.get(position).getCategory().equals("Prospectus"))
                    holder.image.setImageResource(R.drawable.ic_report_prospectus_bookmark_marker);
                    holder.image.setTag(position);
                    holder.image.setBorderColorResource(R.color.full_transparent);
                    // The row title joins category and subcategory with a space, for example
                    // "Advertise Small".
                    holder.bookmarkName.setText(mBookmarkObject.get(position).getCategory()+" "+ mBookmarkObject.get(position).getSubCategory());
                    holder.bookmarkTime.setText(UtilityManager.getDate(Long.valueOf(mBookmarkObject.get(position).getDateTime())) + "  " + UtilityManager.getTime(Long.valueOf(mBookmarkObject.get(position).getDateTime())));
                    holder.bookmarkDesc.setText(mBookmarkObject.get(position).getLocationDescription());

                    break;

                case "photo":

                     // Fetches this bookmark's image paths; the badge shows how many there are,
                     // and the first path becomes the row image.
                     ArrayList<String> imageDTOS=mDatabaseManager.getBookmarkImagesDTO(mBookmarkObject.get(position).getBookmarkID());

                     holder.imageCount.setVisibility(View.VISIBLE);

                     holder.imageCount.setText(String.valueOf(imageDTOS.size()));
                     holder.imageCount.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                     int width = holder.imageCount.getMeasuredWidth();
                     int height = holder.imageCount.getMeasuredHeight();

                     RelativeLayout.LayoutParams imageLayoutParams=null;
                     // Keeps the badge at least square: a 20x30 measurement gives a 30x30 badge,
                     // while a wider 50x30 one stays 50x30.
                     if (width > height)
                     {
                         imageLayoutParams = new RelativeLayout.LayoutParams(width, height);
                     } else {
                         imageLayoutParams = new RelativeLayout.LayoutParams(height, height);
                     }
                     // Pins the badge to the top right corner, with 10 px margins at the top and
                     // the right.
                     imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                     imageLayoutParams.setMargins(0,10,10,0);

                     holder.imageCount.setLayoutParams(imageLayoutParams);

                    // Only the first path is shown; it is turned into a file URI for the image
                    // view.
                    File file = new File(imageDTOS.get(0));
                    Uri sourceUri = Uri.fromFile(file);

                    holder.image.setImageURI(sourceUri);
                    holder.image.setTag(position);

                    holder.bookmarkName.setText(mBookmarkObject.get(position).getLocationName());
                    holder.bookmarkTime.setText(UtilityManager.getDate(Long.valueOf(mBookmarkObject.get(position).getDateTime())) + "  " + UtilityManager.getTime(Long.valueOf(mBookmarkObject.get(position).getDateTime())));
                    holder.bookmarkDesc.setText(mBookmarkObject.get(position).getLocationDescription());

                    break;
            }
        }
        catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG,Log.getStackTraceString(e));
        }
        return convertView;
    }

    /**
     * Wires the three menu icons of the edit dialog's view so that each sets subCategory and
     * repaints the highlight. Stores the three menu layouts in fields. Sets the title and labels
     * by category: Prospectus gets Echain, Salesforce and Mobile, and any other category gets the
     * Advertise title with Small, Medium and Large. Only the first item is highlighted here; the
     * others keep their layout backgrounds. The same view is returned.
     */
    private View reportBookmarkDialogInitialization(View convertView,String category) {
        try {

            firstMenuLayout = convertView.findViewById(R.id.first_menu_layout_id);
            firstMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity,android.R.color.darker_gray));

            View firstMenuIcon = convertView.findViewById(R.id.first_menu_icon_id);
            firstMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    subCategory=1;
                    updateReportMenuSelection();
                }
            });
            TextView firstMenuLabel = convertView.findViewById(R.id.first_menu_label_id);

            secondMenuLayout = convertView.findViewById(R.id.second_menu_layout_id);
            View secondMenuIcon = convertView.findViewById(R.id.second_menu_icon_id);
            secondMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    subCategory=2;
                    updateReportMenuSelection();
                }
            });
            TextView secondMenuLabel = convertView.findViewById(R.id.second_menu_label_id);

            thirdMenuLayout = convertView.findViewById(R.id.third_menu_layout_id);
            View thirdMenuIcon = convertView.findViewById(R.id.third_menu_icon_id);
            thirdMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    subCategory=3;
                    updateReportMenuSelection();
                }
            });
            TextView thirdMenuLabel = convertView.findViewById(R.id.third_menu_label_id);

            TextView titleView = convertView.findViewById(R.id.alert_title_id);

            if (category.equals("Prospectus")) {
                titleView.setText("Prospectus");
                firstMenuLabel.setText("Echain");
                secondMenuLabel.setText("Salesforce");
                thirdMenuLabel.setText("Mobile");
            } else {
                titleView.setText("Advertise");
                firstMenuLabel.setText("Small");
                secondMenuLabel.setText("Medium");
                thirdMenuLabel.setText("Large");
            }

        }
        catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG,Log.getStackTraceString(e));
        }
        return convertView;
    }
    /**
     * Paints the selected item dark gray and the other two white; a value outside 1 to 3 changes
     * nothing. It needs the layout fields set by reportBookmarkDialogInitialization.
     */
    private void updateReportMenuSelection() {
        try {
            switch (subCategory) {
                case 1:
                    firstMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.darker_gray));
                    secondMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.white));
                    thirdMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.white));
                    break;

                case 2:
                    firstMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.white));
                    secondMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.darker_gray));
                    thirdMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.white));
                    break;

                case 3:
                    firstMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.white));
                    secondMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.white));
                    thirdMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.darker_gray));
                    break;

            }
        }
        catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG,Log.getStackTraceString(e));
        }
    }
    /**
     * Maps the selected index back to its label by the same rule as the dialog labels. Advertise
     * uses Small, Medium and Large, and any other category, null included, uses Echain, Salesforce
     * and Mobile. For example, Prospectus with index 2 gives Salesforce, and an index outside 1 to
     * 3 gives an empty string.
     */
    private String getSubCategory(String category) {
        String subCategory = "";
        try {
            if ("Advertise".equals(category)) {
                switch (this.subCategory) {
                    case 1:
                        subCategory = "Small";
                        break;

                    case 2:
                        subCategory = "Medium";
                        break;

                    case 3:
                        subCategory = "Large";
                        break;
                }
            } else {
                switch (this.subCategory) {
                    case 1:
                        subCategory = "Echain";
                        break;

                    case 2:
                        subCategory = "Salesforce";
                        break;

                    case 3:
                        subCategory = "Mobile";
                        break;
                }
            }
        }
        catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG,Log.getStackTraceString(e));
        }
        return subCategory;
    }

    /**
     * Cached child views of one row, stored as the row's tag.
     */
    private class ChildViewHolder{
        CircleImageView image;
        TextView bookmarkName,imageCount;
        TextView bookmarkTime;
        TextView bookmarkDesc;
        ImageView imageView;

    }
    /**
     * Opens a dialog with no title for completing a later report bookmark. The description is
     * prefilled, and the progress bar, countdown and Later button are hidden.
     */
    private void editLaterBookmark(final int position) {
        final Dialog alertDialog = new Dialog(mActivity);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View convertView = inflater.inflate(R.layout.create_report_bookmark_alert_dialog, null);
        ProgressBar progressBar = convertView.findViewById(R.id.create_report_bookmark_progress);
        TextView countDownText = convertView.findViewById(R.id.create_report_bookmark_countdown_text);
        progressBar.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);

        final EditText descriptionEditText = convertView.findViewById(R.id.description_id);
        descriptionEditText.setText(mBookmarkObject.get(position).getLocationDescription());
        // Puts the cursor at the end of the prefilled text.
        descriptionEditText.setSelection(descriptionEditText.getText().length());

        final String category = mBookmarkObject.get(position).getCategory();
        Button save = convertView.findViewById(R.id.save_id);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String description = descriptionEditText.getText().toString().trim();
                // The label is read at save time, so it reflects the last icon tap.
                String subCategory=getSubCategory(category);

                // An empty or whitespace-only description keeps the dialog open, shows a toast and
                // puts focus back on the field.
                if (description.length() > 0) {

                    // Edits the list entry in place and clears its later flag, so after
                    // notifyDataSetChanged its row loses the edit icon. The database row is
                    // updated with the same entry, and the marker refresh receives it.
                    BookmarkDTO bookmarkDTO = mBookmarkObject.get(position);
                    bookmarkDTO.setLocationDescription(description);
                    bookmarkDTO.setSubCategory(subCategory);
                    bookmarkDTO.setIsLater(0);
                    mDatabaseManager.updateLaterReportBookmark(bookmarkDTO);
                    alertDialog.cancel();
                    MonitorRouteFragment.isLaterChanged=true;
                    notifyDataSetChanged();
                    bookmarkRefresh.onBookmarkMarkerRefresh(mBookmarkObject.get(position));

                } else if (description.length() < 1) {
                    Toast.makeText(mActivity, "Enter Location Description", Toast.LENGTH_SHORT).show();
                    descriptionEditText.requestFocus();
                }
            }
        });

        Button later = convertView.findViewById(R.id.later_id);

        later.setVisibility(View.GONE);
        // Must run before the preselection below, which uses the menu layout fields this call
        // assigns.
        convertView = reportBookmarkDialogInitialization(convertView, mBookmarkObject.get(position).getCategory());

        // Preselects the menu item matching the stored label. If the label matches none of the
        // six, the first item, already highlighted, is taken.
        String subCategory = mBookmarkObject.get(position).getSubCategory();
        this.subCategory = 1;

        if (TextUtils.equals(subCategory, "Small") || TextUtils.equals(subCategory, "Echain")) {

            this.subCategory = 1;
            firstMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.darker_gray));
            secondMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.white));
            thirdMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.white));

        } else if (TextUtils.equals(subCategory, "Medium") || TextUtils.equals(subCategory, "Salesforce")) {

            this.subCategory = 2;
            firstMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.white));
            secondMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.darker_gray));
            thirdMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.white));

        } else if (TextUtils.equals(subCategory, "Large") || TextUtils.equals(subCategory, "Mobile")) {

            this.subCategory = 3;
            firstMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.white));
            secondMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.white));
            thirdMenuLayout.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.darker_gray));

        }
        // The content view is set only after the preselection has painted the menu items.
        alertDialog.setContentView(convertView);
        alertDialog.show();
    }

}

/*
 * Backs an ExpandableListView of bookmarks grouped by category: each group is a header string from
 * categoryListAsHeader, and its children are the BookmarkDTO list stored in the map under that
 * same string. Child rows are recycled through ChildViewHolder and share the caller's click
 * listener on their discard buttons, with each button tagged with its row's bookmark. Errors while
 * building group and child views are caught and logged rather than thrown, but the count and
 * lookup methods have no such guard.
 */
package norlatro.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravan.norlatro.R;

import norlatro.dto.BookmarkDTO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is used to data binding for later bookmark tagged location
 */
public class LaterBookmarkExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Keyed by the header strings, so every header in categoryListAsHeader needs an entry here or
     * getChildrenCount and getChild fail on a null list.
     */
    private HashMap<String, ArrayList<BookmarkDTO>> mMapBookMarkDto = new HashMap<String, ArrayList<BookmarkDTO>>();
    private Context context;
    private ArrayList<String> categoryListAsHeader = new ArrayList<>();
    private String ACTIVITY_NAME = ReportBookmarkCategoryListAdapter.class.getName();
    private View.OnClickListener onClickListener;

    public LaterBookmarkExpandableListAdapter(Context context,
                                              ArrayList<String> categoryListAsHeader,
                                              HashMap<String,ArrayList<BookmarkDTO>> mapBookMarkDto,
                                              View.OnClickListener onClickListener) {

        this.context = context;
        this.mMapBookMarkDto = mapBookMarkDto;
        this.categoryListAsHeader = categoryListAsHeader;
        this.onClickListener =onClickListener;
    }

    @Override
    public int getGroupCount() {
        return categoryListAsHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty header list returns 0 at once without touching the map.
        if(categoryListAsHeader.size()>0) {
            return mMapBookMarkDto.get(categoryListAsHeader.get(groupPosition)).size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categoryListAsHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return  mMapBookMarkDto.get(categoryListAsHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // With hasStableIds false these position-based ids only have to fit the current data, and
        // a child id repeats across groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            String title = (String) getGroup(groupPosition);
            // A recycled header view is reused, and only its text and bold style are rebound.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.reportbookmark_header, null);
            }
            TextView lblListHeader = convertView
                    .findViewById(R.id.textSeparator);
            lblListHeader.setTypeface(null, Typeface.BOLD);
            lblListHeader.setText(title);
        }catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            BookmarkDTO child = (BookmarkDTO) getChild(groupPosition, childPosition);

            ChildViewHolder holder ;
            if (convertView == null)
            {
                holder =  new ChildViewHolder();
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.inflate_later_bookmarks_view, null);
                holder.bookmarkImage = convertView.findViewById(R.id.pending_bookmark);
                holder.bookmarkType = convertView.findViewById(R.id.pending_bookmark_type_id);
                holder.bookmarkDescription = convertView.findViewById(R.id.pending_bookmark_description_id);
                holder.bookmarkLocation = convertView.findViewById(R.id.pending_bookmark_location_id);
                holder.discardBookmark = convertView.findViewById(R.id.discard_bookmark);
                // The listener is attached once per inflated row, while the bookmark tag is
                // refreshed on every bind so a recycled row never keeps the bookmark of its
                // previous position.
                holder.discardBookmark.setOnClickListener(onClickListener);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ChildViewHolder) convertView.getTag();
            }
            holder.discardBookmark.setTag(child);
            holder.bookmarkImage.setImageResource(R.drawable.ic_report_prospectus_bookmark_marker);
            // The marker image carries the bookmark's id, boxed as a Long, as its tag.
            holder.bookmarkImage.setTag(Long.valueOf(child.getBookmarkID()));
            // Only a category equal to the empty string clears the type text; otherwise it reads
            // category then sub-category in brackets, e.g. "Park" and "Garden" give
            // "Park(Garden)".
            if (!TextUtils.equals(child.getCategory(), "")) {
                String bookmark = child.getCategory() + "(" + child.getSubCategory() + ")";
                holder.bookmarkType.setText(bookmark);
            } else {
                holder.bookmarkType.setText("");
            }

            // Both branches tag the description view with the bookmark, and an empty description
            // hides the view with GONE so the row shrinks.
            if (!TextUtils.equals(child.getLocationDescription(), "")) {
                holder.bookmarkDescription.setText(child.getLocationDescription());
                holder.bookmarkDescription.setTag(child);
                holder.bookmarkDescription.setVisibility(View.VISIBLE);
            } else {
                holder.bookmarkDescription.setTag(child);
                holder.bookmarkDescription.setText("");
                holder.bookmarkDescription.setVisibility(View.GONE);
            }

            // Coordinates show only when both are nonzero, joined by two spaces, e.g. 12.5 and
            // 77.6 give "12.5  77.6"; a point with either value exactly 0 gets empty text.
            if (child.getLatitude()!=0 && child.getLongitude() !=0) {
                String locationDescription = child.getLatitude() + "  " + child.getLongitude();
                holder.bookmarkLocation.setText(locationDescription);
            } else {
                holder.bookmarkLocation.setText("");
            }
        }catch (Exception e) {
            // A failure while binding is logged, and the row is returned with only the fields
            // filled so far.
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    private static class ChildViewHolder {
        private ImageView bookmarkImage;
        private TextView bookmarkType;
        private TextView bookmarkDescription;
        private TextView bookmarkLocation;
        private ImageView discardBookmark;

    }
}

/*
 * Lists the later bookmarks of a single category as rows built from inflate_later_bookmarks_view,
 * showing a marker icon, category and sub-category, location description and coordinates. The
 * category string passed in picks the marker icon for every row, and the caller's listener is
 * shared by all discard buttons, each tagged with its row's bookmark.
 */
package norlatro.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravan.norlatro.R;

import norlatro.dto.BookmarkDTO;
import norlatro.util.UtilityManager;

import java.util.ArrayList;

/**
 * This class is used to populate/display the later bookmarks saved by the user
 * as tagged objects.
 */
public class LaterBookmarkListAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<BookmarkDTO> mBookmarkDTOArrayList;
    private String mBookmarkCategory;
    private View.OnClickListener mOnClickListener;
    private String TAG = "LaterBookmarkListAdapter";
    /**
     * Constructor with arguments to get the bookmarks
     */
    public LaterBookmarkListAdapter (Activity activity, ArrayList<BookmarkDTO> bookmarkDTOArrayList,
                                     String category, View.OnClickListener onClickListener) {

        mBookmarkDTOArrayList = bookmarkDTOArrayList;
        mActivity = activity;
        mBookmarkCategory = category;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // getCount, getItem and getView all index the same list, which the adapter holds by
        // reference and never changes.
        return mBookmarkDTOArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBookmarkDTOArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getView used to display list of later bookmarks
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This lookup sits outside the try, so a position beyond the list still throws.
        BookmarkDTO bookmarkDTO = mBookmarkDTOArrayList.get(position);
        ViewHolder holder = null;
        try {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mActivity.getLayoutInflater().inflate(R.layout.inflate_later_bookmarks_view, null);

                holder.bookmarkImage = convertView.findViewById(R.id.pending_bookmark);
                holder.bookmarkType = convertView.findViewById(R.id.pending_bookmark_type_id);
                holder.bookmarkDescription = convertView.findViewById(R.id.pending_bookmark_description_id);
                holder.bookmarkLocation = convertView.findViewById(R.id.pending_bookmark_location_id);
                holder.discardBookmark = convertView.findViewById(R.id.discard_bookmark);
                // Attached only at first inflation, while the tag set just after is refreshed on
                // every bind so a recycled row's discard button refers to its current bookmark.
                holder.discardBookmark.setOnClickListener(mOnClickListener);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.discardBookmark.setTag(bookmarkDTO);
            // Only the exact string "Advertise" selects the ads marker; any other category, null
            // included, gets the prospectus marker, and either way the icon is tagged with the
            // bookmark id as a Long.
            if("Advertise".equals(mBookmarkCategory)) {
                holder.bookmarkImage.setImageResource(R.drawable.ic_report_ads_bookmark_marker);
                holder.bookmarkImage.setTag(Long.valueOf(bookmarkDTO.getBookmarkID()));
            }else
            {
                holder.bookmarkImage.setImageResource(R.drawable.ic_report_prospectus_bookmark_marker);
                holder.bookmarkImage.setTag(Long.valueOf(bookmarkDTO.getBookmarkID()));
            }

            // The type reads category(subCategory), e.g. "Shop(Food)", and is cleared only when
            // the category equals the empty string.
            if (!TextUtils.equals(bookmarkDTO.getCategory(), "")) {
                String bookmark=bookmarkDTO.getCategory() + "(" + bookmarkDTO.getSubCategory() + ")";
                holder.bookmarkType.setText(bookmark);
            } else {
                holder.bookmarkType.setText("");
            }

            if (!TextUtils.equals(bookmarkDTO.getLocationDescription(), "")) {
                holder.bookmarkDescription.setText(bookmarkDTO.getLocationDescription());
            } else {
                holder.bookmarkDescription.setText("");
            }

            // Both coordinates must be nonzero to show, joined by two spaces; a zero in either one
            // leaves the line empty.
            if (bookmarkDTO.getLatitude()!=0 && bookmarkDTO.getLongitude() !=0) {
                String locationDescription = bookmarkDTO.getLatitude() + "  " + bookmarkDTO.getLongitude();
                holder.bookmarkLocation.setText(locationDescription);
            } else {
                holder.bookmarkLocation.setText("");
            }
        } catch (Exception e) {
            // Errors go both to the UtilityManager exception log and to Logcat under TAG.
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return convertView;
    }

    /**
     * ViewHolder class to hold UI elements
     */
    private class ViewHolder {

        private ImageView bookmarkImage;
        private TextView bookmarkType;
        private TextView bookmarkDescription;
        private TextView bookmarkLocation;
        private ImageView discardBookmark;
    }
}

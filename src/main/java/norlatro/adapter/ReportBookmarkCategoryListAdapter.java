/*
 * Supplies one cell per category string. Each cell reuses the sub category item layout, hides its
 * icon and puts the name in the text view. Items are the strings of the given list, and item ids
 * are their positions.
 */
package norlatro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravan.norlatro.R;

import java.util.ArrayList;

/**
 * Backs the report bookmark category grid: one cell per category name.
 */
public class ReportBookmarkCategoryListAdapter extends BaseAdapter {
    private ArrayList<String> categoryList;
    private Context context;
    /**
     * Used only as the log tag when getView fails.
     */
    private String ACTIVITY_NAME = ReportBookmarkCategoryListAdapter.class.getName();

    /**
     * The adapter keeps the caller's list itself rather than a copy, so changes to it appear after
     * notifyDataSetChanged.
     */
    public ReportBookmarkCategoryListAdapter(Context context, ArrayList<String> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Only newly inflated views need the icon hidden; a recycled view was built here
            // earlier and keeps its icon hidden.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.single_subcategory_item_view, parent, false);
                // The cell shows only the category name, so the sub category icon stays hidden.
                ImageView imageView = convertView.findViewById(R.id.subCategoryImageView);
                imageView.setVisibility(View.GONE);
            }
            TextView categoryName = convertView.findViewById(R.id.subCategoryTextView);
            categoryName.setText(categoryList.get(position));
        } catch (Exception e) {
            // Any failure while filling the cell is logged, and convertView is returned as it
            // stands.
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return convertView;
    }
}

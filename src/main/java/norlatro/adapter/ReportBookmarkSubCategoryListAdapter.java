/*
 * Draws sub category names in a grid, each with an image view whose background marks selection:
 * gray when selected, white otherwise. The list is shared with the creator, which changes the
 * isSelected flags and calls notifyDataSetChanged to repaint.
 */
package norlatro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravan.norlatro.R;

import norlatro.dto.SubCategoryDTO;

import java.util.ArrayList;

public class ReportBookmarkSubCategoryListAdapter extends BaseAdapter {
    /**
     * Kept by reference, so flag changes made by the owner show on the next redraw.
     */
    private ArrayList<SubCategoryDTO> subCategoryDTO;
    private Context context;
    private String ACTIVITY_NAME = ReportBookmarkCategoryListAdapter.class.getName();
    public ReportBookmarkSubCategoryListAdapter(Context context, ArrayList<SubCategoryDTO> subCategoryDTO) {
        this.context = context;
        this.subCategoryDTO = subCategoryDTO;
    }

    @Override
    public int getCount() {
        return subCategoryDTO.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return no data; click handlers must read the owner's list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh Holder is made on every call, but for a recycled view it is replaced by the one
        // stored in the tag.
        Holder holder = new Holder();
        try {
            if (null == convertView) {
                convertView = vi.inflate(R.layout.single_subcategory_item_view, null);
                holder.subCatgoryName = convertView.findViewById(R.id.subCategoryTextView);
                holder.imageView = convertView.findViewById(R.id.subCategoryImageView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Both branches set the selected state and the background, so a recycled cell never
            // keeps the previous item's look.
            if (subCategoryDTO.get(position).isSelected()) {
                holder.imageView.setSelected(true);
                holder.imageView.setBackgroundColor(Color.GRAY);
            } else {
                holder.imageView.setSelected(false);
                holder.imageView.setBackgroundColor(Color.WHITE);
            }
            holder.subCatgoryName.setText(subCategoryDTO.get(position).getSubCategoryName());
        }catch (Exception e){
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return convertView;
    }

    private class Holder {
        TextView subCatgoryName;
        ImageView imageView;
    }
}

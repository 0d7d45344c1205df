/*
 * Shows Image items as square grid cells, each with the picture Glide loads from the item's path
 * and, when the item is selected, a half-transparent overlay with a check mark. The item list,
 * inflater, context and cell size are inherited from CustomGenericAdapter, and getView only reads
 * them, so a changed isSelected flag shows when that cell is next bound.
 */
package norlatro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evravan.norlatro.R;

import norlatro.dto.Image;

import java.util.ArrayList;

/**
 * Adapter class created for displaying the Images in a grid manner.
 */
public class CustomImageSelectAdapter extends CustomGenericAdapter<Image>
{
    /**
     * Constructor to initialize objects for CustomImageSelectAdapter
     *
     * @param context    Context of the activity in which the adapter class is called.
     * @param imageArray ArrayList of type Image.
     */
    public CustomImageSelectAdapter(Context context, ArrayList<Image> imageArray)
    {
        super(context, imageArray);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A recycled cell carries its ViewHolder as its tag, so the lookups by id run only when a
        // new cell is inflated.
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.grid_view_item_image_select, null);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.image_view_image_select);
            holder.view = convertView.findViewById(R.id.view_alpha);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Image and overlay get the same side length on every bind, which keeps each cell square
        // and the overlay covering the image.
        holder.imageView.getLayoutParams().width = size;
        holder.imageView.getLayoutParams().height = size;
        holder.view.getLayoutParams().width = size;
        holder.view.getLayoutParams().height = size;

        // The cast needs the layout's root to be a FrameLayout, and both branches set alpha and
        // foreground because a recycled cell keeps its last item's state.
        if (arrayList.get(position).isSelected)
        {
            holder.view.setAlpha(0.5f);
            ((FrameLayout) convertView).setForeground(context.getResources().getDrawable(R.drawable.ic_done_white));
        }
        else
        {
            holder.view.setAlpha(0f);
            ((FrameLayout) convertView).setForeground(null);
        }

        Glide.with(context)
                .load(arrayList.get(position).path)
                .placeholder(R.drawable.image_placeholder)
                .into(holder.imageView);
        return convertView;
    }

    /**
     * ViewHolder class created to hold Views.
     */
    private static class ViewHolder
    {
        ImageView imageView;
        public View view;
    }
}

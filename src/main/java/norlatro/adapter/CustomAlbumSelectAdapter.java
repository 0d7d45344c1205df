/*
 * Binds each album to a grid cell with its cover image and name. The cover is resized to the
 * inherited size on both sides and loaded by Glide, center-cropped, with a placeholder until it
 * arrives. The inflater, context, list and size are inherited from CustomGenericAdapter.
 */
package norlatro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evravan.norlatro.R;

import norlatro.dto.Album;

import java.util.ArrayList;

public class CustomAlbumSelectAdapter extends CustomGenericAdapter<Album> {

    public CustomAlbumSelectAdapter(Context context, ArrayList<Album> arrayList) {
        super(context, arrayList);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.grid_view_item_album_select, null);
            holder = new ViewHolder();

            holder.imageView = view.findViewById(R.id.image_view_album_image);
            holder.textView = view.findViewById(R.id.text_view_album_name);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set on every bind, recycled cells included, so each cover stays size by size.
        holder.imageView.getLayoutParams().width = size;
        holder.imageView.getLayoutParams().height = size;

        holder.textView.setText(arrayList.get(i).name);
        // Glide loads the cover into the recycled image view, which shows the placeholder until
        // the image is ready.
        Glide.with(context).load(arrayList.get(i).cover).placeholder(R.drawable.image_placeholder)
                .centerCrop().into(holder.imageView);
        return view;
    }

    /**
     * Cached child views of one cell, stored as the cell's tag.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}

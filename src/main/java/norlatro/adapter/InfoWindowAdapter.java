/*
 * Fills a Google Maps info window from the one SnippetDto given at construction: a title, a
 * description and an image read from a local file when a path is set. The marker argument is never
 * read, so every marker using this adapter shows the same snippet.
 */
package norlatro.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import norlatro.dto.SnippetDto;

import java.io.File;

public class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private View mContentsView; // view to inflate in getInfoContents

    Activity activity;
    private SnippetDto snippetDto;

    /**
     * InfoWindowAdapter constructor
     */
    public InfoWindowAdapter(Activity activity, SnippetDto snippetDto) {
        this.activity = activity;
        // Inflated once and reused for every info window, so getInfoContents only refills its
        // fields.
        mContentsView = activity.getLayoutInflater().inflate(
                R.layout.inflate_photo_bookmark_snippet,
                null
        );
        this.snippetDto = snippetDto;
    }

    /**
     * getInfoWindow is not used
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map draw its default frame and ask getInfoContents for the
        // inner view.
        return null;
    }

    /**
     * getInfoContents creates the content of the infoWindow
     */
    @Override
    public View getInfoContents(Marker marker) {
        TextView tvTitle = mContentsView.findViewById(R.id.bookmark_title_snippet);
        TextView tvDescription = mContentsView.findViewById(R.id.bookmark_description_snippet);
        ImageView imageView= mContentsView.findViewById(R.id.bookmark_image);

        tvTitle.setText(snippetDto.getTitle());
        tvDescription.setText(snippetDto.getDescription());

        // getImagePath must not be null, and an empty path hides the image with GONE so it takes
        // no space.
        if (!snippetDto.getImagePath().isEmpty())
        {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageURI(Uri.fromFile(new File(snippetDto.getImagePath())));
        }
        else
        {
            imageView.setVisibility(View.GONE);
        }

        return mContentsView;
    }
}

/*
 * Shows one zoomable page of the bookmark photo pager. create packs the whole path list and the
 * page index into the fragment arguments, onCreate reads them back, and onCreateView decodes the
 * file at that index into a TouchImageView. Taps on the image are forwarded to
 * PhotoBookmarkPreviewActivity.onImageClick to toggle the activity's overlays.
 */
package norlatro.bookmark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evravan.norlatro.R;

import norlatro.util.TouchImageView;
import norlatro.util.UtilityManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Fragment containing image preview in view pager to view zoomed image
 */
public class ScreenSlidePageFragment extends Fragment {

    /**
     * Argument keys shared by create, which writes them, and onCreate, which reads them.
     */
    public static final String ARG_PAGE = "page";
    public static final String ARG_PAGE_FILE = "file";
    private static final String CLASS_NAME = ScreenSlidePageFragment.class.getName();
    private int mPageNumber;
    private ArrayList<String> mFilesPath;

    /**
     * Arguments travel in a Bundle rather than in fields so the framework can restore them when it
     * recreates the fragment.
     */
    public static ScreenSlidePageFragment create(int pageNumber, ArrayList<String> files) {
        ScreenSlidePageFragment fragment = null;

        try {
            fragment = new ScreenSlidePageFragment();
            Bundle args = new Bundle();
            args.putStringArrayList(ARG_PAGE_FILE, files);
            args.putInt(ARG_PAGE, pageNumber);
            fragment.setArguments(args);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(CLASS_NAME, Log.getStackTraceString(e));
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            mPageNumber = getArguments().getInt(ARG_PAGE);
            mFilesPath = getArguments().getStringArrayList(ARG_PAGE_FILE);

        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(CLASS_NAME, Log.getStackTraceString(e));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = null;
        try {
            // attachToRoot is false because the pager attaches the returned view itself.
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);

            TouchImageView imageView = rootView.findViewById(R.id.courosel_image_view_pager);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoBookmarkPreviewActivity.onImageClick(getActivity());
                }
            });
            // The index picks the path this page shows, so page 0 decodes the first file;
            // try-with-resources closes the stream even if decoding fails.
            try (FileInputStream streamIn = new FileInputStream(new File(mFilesPath.get(mPageNumber)))) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving memory
                // for large photos at the cost of transparency.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeStream(streamIn, null, options);
                imageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(CLASS_NAME, Log.getStackTraceString(e));
        }
        // If inflation or decoding throws, the error is logged and the returned view is null when
        // inflation itself failed, otherwise a page with no image.
        return rootView;
    }
}

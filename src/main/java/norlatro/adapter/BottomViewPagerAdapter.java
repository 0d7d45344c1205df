/*
 * Builds one pager page per location, showing its title, category display name and address, with
 * the title and category tinted by the category's color string. Tapping a page hands its location
 * to the OnBottomViewTapListener. Every page's navigation icon shares the one click listener given
 * to the constructor. Each page's view serves as its own key, and every page is reported as
 * changed, so a data change rebuilds them all.
 */
package norlatro.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.evravan.norlatro.R;

import norlatro.callback.OnBottomViewTapListener;
import norlatro.dto.LocationDTO;

import java.util.ArrayList;

public class BottomViewPagerAdapter extends PagerAdapter {
    private Activity mActivity;
    /**
     * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
     */
    private ArrayList<LocationDTO> locationDTOArrayList;
    private OnBottomViewTapListener onBottomViewTapListener;
    private View.OnClickListener onClickListener;

    public BottomViewPagerAdapter(Activity mActivity, ArrayList<LocationDTO>
            locationDTOArrayList, View.OnClickListener onClickListener, OnBottomViewTapListener onBottomViewTapListener) {
        this.mActivity=mActivity;
        this.locationDTOArrayList=locationDTOArrayList;
        this.onClickListener=onClickListener;
        this.onBottomViewTapListener=onBottomViewTapListener;
    }

    @Override
    public int getCount() {
        return locationDTOArrayList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup parent, final int position) {
        // Inflated without attaching, then added to the container by hand so the view can be
        // returned as the key.
        ViewGroup inflate = (ViewGroup) LayoutInflater.from(mActivity)
                .inflate(R.layout.inflate_bottom_pager_item, parent, false);
        parent.addView(inflate);
        TextView locationTitleTextView= inflate.findViewById(R.id.location_title_text_view);
        TextView placeCategoryTextView= inflate.findViewById(R.id.place_category_text_view);
        TextView locationTitleSubTextView= inflate.findViewById(R.id.location_address_text_view);
        locationTitleTextView.setText(locationDTOArrayList.get(position).getTitle());
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // a string it cannot parse.
        locationTitleTextView.setTextColor(Color.parseColor(locationDTOArrayList.get(position)
                .getPlaceCategoryDTO().getColor()));
        placeCategoryTextView.setText(locationDTOArrayList.get(position)
                .getPlaceCategoryDTO().getPlaceCategoryDisplayName());
        placeCategoryTextView.setTextColor(Color.parseColor(locationDTOArrayList.get(position)
                .getPlaceCategoryDTO().getColor()));
        locationTitleSubTextView.setText(locationDTOArrayList.get(position).getAddress());
        ImageView navigationIcon=inflate.findViewById(R.id.navigation_icon);
        navigationIcon.setOnClickListener(onClickListener);
        // The position is captured when the page is built, and the list is read when the tap
        // happens.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottomViewTapListener.onBottomViewTap(locationDTOArrayList.get(position));
            }
        });
        return inflate;
    }

    /**
     * POSITION_NONE tells the ViewPager that no existing page is still valid, so every page is
     * destroyed and rebuilt on a data change.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * A page view matches its key only by identity, since instantiateItem returns the view itself.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

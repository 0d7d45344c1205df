/*
 * Feeds a flat list with one row per RouteDTO in the caller's list, using positions as item ids.
 * Each row is built by RouteDetailViewHelper and then tinted with a translucent theme primary
 * color when its route is selected, matching how the expandable route adapter draws its child
 * rows.
 */
package norlatro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import norlatro.dto.RouteDTO;
import norlatro.pref.PrefManager;
import norlatro.util.UtilityManager;

import java.util.ArrayList;

public class RouteListViewAdapter extends BaseAdapter {
    private static final String TAG = "RouteListViewAdapter";
    private ArrayList<RouteDTO> mRouteDTOArrayList;
    private Context mContext;

    public RouteListViewAdapter(Context context, ArrayList<RouteDTO> routeDTOArrayList) {
        mContext = context;
        // The caller's list is kept by reference, and the count and rows read it directly.
        mRouteDTOArrayList = routeDTOArrayList;
    }

    @Override
    public int getCount() {
        return mRouteDTOArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRouteDTOArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            RouteDTO routeDTO = mRouteDTOArrayList.get(position);

            RouteDetailViewHelper routeDetailViewHelper = new RouteDetailViewHelper();
            // The helper may return a recycled row, so both branches below set the background to
            // avoid a stale highlight.
            convertView = routeDetailViewHelper.getChildView(mContext, convertView, routeDTO);

            if (routeDTO.isSelected()){
                // Highlight selected routes with a translucent theme primary color
                int colorPrimaryTransparent = UtilityManager.getColorAlpha(UtilityManager.fetchPrimaryColor(mContext,
                        new PrefManager(mContext).getThemeStyle()), 50);

                convertView.setBackgroundColor(colorPrimaryTransparent);
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            String stackTraceString = Log.getStackTraceString(e);
            UtilityManager.writeExceptionLog(stackTraceString);
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return convertView;
    }
}

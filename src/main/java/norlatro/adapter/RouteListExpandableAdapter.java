/*
 * Feeds an expandable list in which each group is a title string from the list and its children
 * are the RouteDTO entries stored in the map under that title. Group headers are inflated here and
 * shown as a bold title on a tinted theme color. Child rows are built by RouteDetailViewHelper and
 * then tinted when their route is selected. Both kinds of lookup go through the same two
 * caller-supplied collections, so the list order fixes group positions and every title needs a map
 * entry.
 */
package norlatro.adapter;

import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evravan.norlatro.R;

import norlatro.dto.RouteDTO;
import norlatro.pref.PrefManager;
import norlatro.util.UtilityManager;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteListExpandableAdapter extends BaseExpandableListAdapter {
    private static final String ACTIVITY_NAME = "norlatro.adapter.RouteListExpandableAdapter";
    private ArrayList<String> mExpandableListTitleStringArrayList;
    /**
     * Keyed by the titles in the list above; a title with no entry here makes getChild and
     * getChildrenCount throw.
     */
    private HashMap<String, ArrayList<RouteDTO>> mExpandableListDetailsHashMap;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public RouteListExpandableAdapter(Context context,
                                      ArrayList<String> expandableListTitle,
                                      HashMap<String, ArrayList<RouteDTO>> expandableListDetail) {
        mContext = context;
        mExpandableListTitleStringArrayList = expandableListTitle;
        mExpandableListDetailsHashMap = expandableListDetail;
        // The inflater is only used for group headers; child rows get their layout from
        // RouteDetailViewHelper.
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the group position to its title, then indexes that title's route list; for
        // example, group 1 and child 0 gives the first route under the second title.
        return mExpandableListDetailsHashMap.get(mExpandableListTitleStringArrayList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            RouteDTO routeDTO = (RouteDTO) getChild(groupPosition, childPosition);

            RouteDetailViewHelper routeDetailViewHelper = new RouteDetailViewHelper();
            // The helper may hand back a recycled view, so the background below has to be written
            // on every call.
            convertView = routeDetailViewHelper.getChildView(mContext, convertView, routeDTO);

            if (routeDTO.isSelected()){
                // Highlight selected routes with a translucent theme primary color
                int colorPrimaryTransparent = UtilityManager.getColorAlpha(UtilityManager.fetchPrimaryColor(mContext,
                        new PrefManager(mContext).getThemeStyle()), 50);

                convertView.setBackgroundColor(colorPrimaryTransparent);
            } else {
                // Clears any tint left on a recycled view that last showed a selected route.
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            String stackTraceString = Log.getStackTraceString(e);
            UtilityManager.writeExceptionLog(stackTraceString);
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mExpandableListDetailsHashMap.get(mExpandableListTitleStringArrayList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mExpandableListTitleStringArrayList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mExpandableListTitleStringArrayList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            String listTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                // A header view is only inflated when none is passed in for reuse; otherwise the
                // existing one is relabelled.
                convertView = mLayoutInflater.inflate(R.layout.list_group, null);
            }
            TextView listTitleTextView = convertView.findViewById(R.id.listTitle);
            listTitleTextView.setTypeface(null, Typeface.BOLD);
            listTitleTextView.setText(listTitle);

            // Headers pass 100 as the alpha argument instead of the 50 used for selected child
            // rows, and the theme color is looked up again on every call.
            int colorPrimaryTransparent = UtilityManager.getColorAlpha(UtilityManager.fetchPrimaryColor(mContext,
                    new PrefManager(mContext).getThemeStyle()), 100);

            listTitleTextView.setBackgroundColor(colorPrimaryTransparent);
        } catch (Exception e) {
            String stackTraceString = Log.getStackTraceString(e);
            UtilityManager.writeExceptionLog(stackTraceString);
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions rather than route identities, so they shift whenever groups or routes
        // are added or removed.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

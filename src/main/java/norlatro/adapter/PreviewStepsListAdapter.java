/*
 * Lists the steps of a route preview, each row showing the step's HTML instructions as styled
 * text, its distance text and a direction icon set through NavigationIcons. Steps come from a map
 * keyed by step index, which getCount and getItem treat as positions, so the keys need to run from
 * 0 to size minus 1 without gaps.
 */
package norlatro.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evravan.norlatro.R;

import norlatro.dto.PreviewRouteDetailDTO;
import norlatro.util.NavigationIcons;

import java.util.HashMap;

/**
 *  Adapter class for PreviewStepsListView to place all driving steps of the routes.
 */

public class PreviewStepsListAdapter extends BaseAdapter {

    private Activity activity;
    private HashMap<Integer, PreviewRouteDetailDTO> previewRouteDetailDTOHashMap;
    private NavigationIcons navigationIcons = new NavigationIcons();

    public PreviewStepsListAdapter(Activity activity, HashMap<Integer,
            PreviewRouteDetailDTO> hashMap) {
        this.activity = activity;
        this.previewRouteDetailDTOHashMap = hashMap;
    }

    @Override
    public int getCount() {
        return previewRouteDetailDTOHashMap.size();
    }

    @Override
    public Object getItem(int position) {
        // A missing key returns null here, and getView would then fail on the null step.
        return previewRouteDetailDTOHashMap.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null)
        {
            holder =  new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.inflate_csmap_preview_viewpager, null);
            holder.directionIcon = convertView.findViewById(R.id.direction_icon);
            holder.directionText = convertView.findViewById(R.id.direction_details);
            holder.directionMeter = convertView.findViewById(R.id.km_value);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        PreviewRouteDetailDTO previewRouteDetailDTO = previewRouteDetailDTOHashMap.get(position);
        // Html.fromHtml turns the instruction markup into styled text for the TextView.
        holder.directionText.setText(Html.fromHtml(previewRouteDetailDTO.getHtmlInstructions()));
        String iconType = previewRouteDetailDTO.getIconType();
        holder.directionMeter.setText(previewRouteDetailDTO.getMeter());
        // The first step always sets its icon, even with a null or blank iconType; later steps set
        // one only when iconType has text, otherwise the icon view is hidden.
        holder.directionIcon.setVisibility(View.VISIBLE);
        // The icon is made visible again on each bind because a recycled row may have been left
        // INVISIBLE by an earlier step; INVISIBLE rather than GONE keeps its space so the text
        // stays aligned.
        if(position == 0)
        {
            if(previewRouteDetailDTOHashMap.containsKey(position)) {
                // For this first step setDirectionIcon receives iconType as it is, even when null
                // or blank, together with the position.
                navigationIcons.setDirectionIcon(activity, iconType, holder.directionIcon, position);
            }
        }else {
            if (iconType != null && !iconType.trim().isEmpty()) {
                if (previewRouteDetailDTOHashMap.containsKey(position)) {
                    navigationIcons.setDirectionIcon(activity, iconType, holder.directionIcon, position);
                }
            } else {
                holder.directionIcon.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * The class returns the holder for preview detail
     * text, icon and  meter.
     */

    private class ViewHolder
    {
        /**
         * The direction icon is a TextView, the view type that setDirectionIcon is handed.
         */
        TextView directionIcon;
        TextView directionText;
        TextView directionMeter;
    }
}

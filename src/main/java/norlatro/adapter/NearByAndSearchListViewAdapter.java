/*
 * Lists object names, each with a checkbox whose state comes from objectStatus at the same
 * position. When the user toggles a box, the new state goes into objectStatus and into a JSON list
 * kept by PrefManager, choosing the near-by or the search list from the type string. Both lists
 * are addressed by row position, so they must follow objectList's order.
 */
package norlatro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evravan.norlatro.R;

import norlatro.pref.PrefManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearByAndSearchListViewAdapter extends BaseAdapter {
    private Context context;
    private static String TAG = "NearByAndSearchListViewAdapter";
    private ArrayList<String> objectList = new ArrayList<>();
    /**
     * Parallel to objectList and changed in place by the checkbox listener; if it is shorter,
     * getView throws for the missing positions.
     */
    private ArrayList<Boolean> objectStatus = new ArrayList<>();
    private PrefManager preferenceManager;
    private boolean isObjectEditable;
    private String type;

    public NearByAndSearchListViewAdapter(Context context, ArrayList<String> objectList, ArrayList<Boolean> objectStatus,
                                          boolean isObjectEditable , String type) {
        this.context = context;
        this.objectList = objectList;
        this.objectStatus = objectStatus;
        preferenceManager = new PrefManager(context);
        this.isObjectEditable = isObjectEditable;
        this.type=type;
    }

    @Override
    public int getCount() {
        return objectList.size();
    }

    @Override
    public Object getItem(int position) {
        return objectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nearby_config, null);
            holder = new ViewHolder();

            holder.objectName = convertView.findViewById(R.id.nearByCo);
            holder.objectSeletionStatus = convertView.findViewById(R.id.nearByObject_selection_status);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.objectName.setText(objectList.get(position));

        // The box is disabled but never re-enabled, which holds because isObjectEditable is fixed
        // for the adapter's lifetime.
        if(!isObjectEditable){
            holder.objectSeletionStatus.setEnabled(false);
        }

        // The state is set before the new listener is attached, so on a recycled row the previous
        // row's listener sees this change; the isPressed check below keeps it from being saved.
        if(objectStatus.get(position)){
            holder.objectSeletionStatus.setChecked(true);
        }else{
            holder.objectSeletionStatus.setChecked(false);
        }

        // A fresh listener on every bind keeps the captured position matched to the row now shown.
        holder.objectSeletionStatus.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try{
                    // only react to changes made by the user
                    if(!compoundButton.isPressed()){
                        return;
                    }
                    objectStatus.set(position, isChecked);
                    // Only the exact type "neayByobjects" writes to the "nearByObjects" array; any
                    // other type writes to "searchListObjects". The element at the row position
                    // gets its "default" field replaced, e.g. ticking row 2 stores true in element
                    // 2, and the whole JSON is saved back.
                    if(type.equals("neayByobjects")) {
                        String objectsStatusStr = preferenceManager.getNearByObjects();
                        JSONObject objectsStatusJsonObject = new JSONObject(objectsStatusStr);
                        JSONArray objectStatusArray = objectsStatusJsonObject.getJSONArray("nearByObjects");
                        boolean currentStatus = holder.objectSeletionStatus.isChecked();
                        objectStatusArray.getJSONObject(position).put("default", currentStatus);

                        preferenceManager.setNearByObjects(objectsStatusJsonObject.toString());
                    }else {
                        String objectsStatusStr = preferenceManager.getSearchListObjects();
                        JSONObject objectsStatusJsonObject = new JSONObject(objectsStatusStr);
                        JSONArray objectStatusArray = objectsStatusJsonObject.getJSONArray("searchListObjects");
                        boolean currentStatus = holder.objectSeletionStatus.isChecked();
                        objectStatusArray.getJSONObject(position).put("default", currentStatus);

                        preferenceManager.setSearchListObjects(objectsStatusJsonObject.toString());
                    }
                }catch (Exception e){
                    // Bad JSON, a missing key or a short array are only logged, and because
                    // objectStatus was already updated the stored preference then lags the shown
                    // state.
                    Log.e(TAG,Log.getStackTraceString(e));
                }
            }
        });

        return convertView;
    }

    private class ViewHolder{
        TextView objectName;
        CheckBox objectSeletionStatus;
    }
}

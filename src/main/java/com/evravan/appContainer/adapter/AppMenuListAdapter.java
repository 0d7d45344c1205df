/*
 * Binds a list of sync status entries to inflated cells that show each entry's display name and an
 * icon read from the app's files directory, with a default drawable when no icon file exists.
 * Cells are recycled through a ViewHolder kept in the view tag. After the name is laid out, a name
 * that wraps past two lines reveals an info icon. Tapping that icon looks up the entry's sync id
 * in the stored login response JSON and shows a dialog with the matching app's display name and
 * version.
 */
package com.evravan.appContainer.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evravan.appContainer.R;
import com.evravan.appContainer.dto.SyncStatusDTO;
import com.evravan.appContainer.pref.PreferenceTemporary;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMenuListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Entries are read by position on every bind and click, and getCount reports its size, so each
     * position passed in must index into this list.
     */
    private final ArrayList<SyncStatusDTO> syncStatusDTOArrayList;

    public AppMenuListAdapter(Context c, ArrayList<SyncStatusDTO> syncStatusDTOArrayList) {
        mContext = c;
        this.syncStatusDTOArrayList = syncStatusDTOArrayList;
    }


    @Override
    public int getCount() {
        return syncStatusDTOArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means no recycled cell is available, so a new cell is inflated and
        // its three child views are cached once in a ViewHolder set as the tag; otherwise the
        // cached holder is read back from the recycled view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            grid = inflater.inflate(R.layout.inflate_menu_list_adapter, null);
            viewHolder.appName = grid.findViewById(R.id.android_gridview_text);
            viewHolder.appIcon = grid.findViewById(R.id.android_gridview_image);
            viewHolder.appInfoIcon = grid.findViewById(R.id.app_info_icon);
            grid.setTag(viewHolder);
        } else {
            grid = convertView;
            viewHolder = (ViewHolder) grid.getTag();
        }

        viewHolder.appName.setText(syncStatusDTOArrayList.get(position).getDisplayProcessName());
        // The line check is posted to the view's queue so it runs after the new text has been laid
        // out; read straight away, the line count could still reflect the previous binding or no
        // layout at all.
        viewHolder.appName.post(new Runnable() {
            @Override
            public void run() {
                // A name that wraps to three lines shows the info icon, while one or two lines
                // hides it; the else branch matters because a recycled cell may still have the
                // icon visible from an earlier position.
                if (viewHolder.appName.getLineCount() > 2) {
                    viewHolder.appInfoIcon.setVisibility(View.VISIBLE);
                    viewHolder.appInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sync id is looked up when the icon is tapped, using the position
                            // captured when the cell was bound.
                            callInfoAction(syncStatusDTOArrayList.get(position).getSyncid());
                        }
                    });
                } else {
                    viewHolder.appInfoIcon.setVisibility(View.GONE);
                }
            }
        });

        // A non-null result is a file URI string for an existing icon; null selects the bundled
        // default icon.
        String filePath = getIconFilePath(syncStatusDTOArrayList.get(position).getSyncid());
        if (filePath != null) {
            Uri myUri = Uri.parse(filePath);
            viewHolder.appIcon.setImageURI(myUri);
        } else {
            viewHolder.appIcon.setImageResource(R.drawable.default_app_icon);
        }


        return grid;
    }

    /**
     * Parses the stored login response as a JSON array and scans its objects in order, comparing
     * each "appId" to syncID; the first match shows its "appDisplayName" and "versionNumber" and
     * ends the loop. No match shows nothing. An entry missing "appId" or "appDisplayName", or text
     * that is not a JSON array, throws JSONException, which is printed and ends the search without
     * a dialog.
     */
    private void callInfoAction(String syncID) {

        PreferenceTemporary preference = new PreferenceTemporary(mContext);
        String loginJsonString = preference.getLoginResponse();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(loginJsonString);
            for (int jsonIndex = 0; jsonIndex < jsonArray.length(); jsonIndex++) {
                JSONObject jsonObject = jsonArray.getJSONObject(jsonIndex);
                String appID = jsonObject.getString("appId");
                String appDisplayName = jsonObject.getString("appDisplayName");
                if (syncID.equals(appID)) {
                    String appVersion = jsonObject.getString("versionNumber");
                    showInfoAlert(appDisplayName, appVersion);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception raised while building or showing the dialog is printed, and no dialog appears.
     */
    private void showInfoAlert(String appDisplayName, String appVersion) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(appDisplayName);
            builder.setMessage("AppVersion : " + appVersion);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns the URI of the stored app icon, or null when no icon file exists.
    private String getIconFilePath(String applicationID) {

        String filePath = "";
        try {
            // For an applicationID of "42" this gives the path Dyna_UI/42/appicon.png under the
            // files directory; the doubled slash produced by the concatenation below is collapsed
            // by File's path normalisation.
            String relativePath = "/Dyna_UI" + "/" + applicationID + "/" + "appicon.png";
            ContextWrapper cw = new ContextWrapper(mContext);
            File rootPath = cw.getFilesDir();
            File imagePath = new File(rootPath.getPath() + "/" + relativePath);
            if (imagePath.exists()) {
                // toURI yields a "file:" URI string, which the caller passes to Uri.parse and then
                // to setImageURI.
                filePath = imagePath.toURI().toString();
            } else {
                filePath = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Holds a cell's three child views so each rebind of a recycled cell avoids repeated
     * findViewById lookups.
     */
    class ViewHolder {
        private TextView appName;
        private ImageView appIcon;
        private ImageView appInfoIcon;
    }
}

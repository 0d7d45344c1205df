/*
 * Fills each list row with a saved instance's name, user name and host, with an http or https
 * prefix chosen by its SSL status. Rows reuse their inflated views through a ViewHolder kept in
 * the view's tag. Each row's connect icon passes clicks to the host activity and carries the row
 * position as its tag.
 */
package com.evravan.appContainer.instance;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evravan.appContainer.R;
import com.evravan.appContainer.dto.InstanceLoginDTO;
import com.evravan.appContainer.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class InstanceLoginListAdapter extends ArrayAdapter<InstanceLoginDTO> {

    private static final String TAG = InstanceLoginListAdapter.class.getSimpleName();
    private Activity mActivity;
    private List<InstanceLoginDTO> mInstanceLoginDTOList;

    private LayoutInflater mInflater;
    private int mResourceId;

    /**
     * The same list is given to ArrayAdapter and kept in mInstanceLoginDTOList, so removing from
     * it changes the adapter's data too.
     */
    public InstanceLoginListAdapter(Activity activity, int resource, ArrayList<InstanceLoginDTO> instanceLoginDTOList) {
        super(activity, resource, instanceLoginDTOList);
        this.mActivity = activity;
        mInstanceLoginDTOList = instanceLoginDTOList;
        mInflater = LayoutInflater.from(mActivity);
        mResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // Child views are looked up once per inflated row; recycled rows get them back from
            // the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(mResourceId, null);
                holder.textViewInstanceName = convertView.findViewById(R.id.txt_instance_name);
                holder.textViewUserName = convertView.findViewById(R.id.txt_user_name);
                holder.textViewHost = convertView.findViewById(R.id.txt_host);
                holder.textViewConnect = convertView.findViewById(R.id.txt_view_connect);
                // The cast fails unless the activity implements View.OnClickListener; that
                // exception is caught and logged below.
                holder.textViewConnect.setOnClickListener((View.OnClickListener) mActivity);
                holder.imageViewServer = convertView.findViewById(R.id.img_view_server);
                holder.textViewSslStatus = convertView.findViewById(R.id.txt_ssl);


                char info_outline = '\ue021';
                Utility.setFontIcon(mActivity,holder.textViewConnect,info_outline);
                char heads_up = '\ue045';
                Utility.setFontIcon(mActivity, holder.imageViewServer, heads_up);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            InstanceLoginDTO instanceLoginDTO = getItem(position);
            // The SSL icon and host prefix are set on every bind, because a recycled row still
            // shows the previous record's state.
            char ssl = '\ue055';
            Utility.setFontIcon(mActivity, holder.textViewSslStatus, ssl);

            if (instanceLoginDTO.getSslStatus() == 0) {
                holder.textViewSslStatus.setVisibility(View.GONE);
                holder.textViewHost.setText(String.format("http://%s", instanceLoginDTO.getHostname()));
            } else {
                holder.textViewSslStatus.setVisibility(View.VISIBLE);
                holder.textViewHost.setText(String.format("https://%s", instanceLoginDTO.getHostname()));
            }
            holder.textViewInstanceName.setText(instanceLoginDTO.getInstanceName());
            holder.textViewUserName.setText(instanceLoginDTO.getUserName());
            // The position tag is renewed on each bind, so a recycled row reports its current
            // position when clicked.
            holder.textViewConnect.setTag(position);

        } catch (Exception e) {
            Log.e(TAG,Log.getStackTraceString(e));
        }
        return convertView;
    }

    @Override
    public void remove(InstanceLoginDTO instanceLoginDTO) {
        mInstanceLoginDTOList.remove(instanceLoginDTO);
        notifyDataSetChanged();
    }

    private class ViewHolder {

        TextView textViewInstanceName;
        TextView textViewUserName;
        TextView textViewHost;
        TextView textViewConnect;
        TextView imageViewServer;
        TextView textViewSslStatus;
    }

}

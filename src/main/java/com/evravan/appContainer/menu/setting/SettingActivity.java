/*
 * Shows a two-row list built from string resources and opens a screen based on the tapped row's
 * position. The positions only work if they follow the order of the settings array.
 */
package com.evravan.appContainer.menu.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.appContainer.R;
import com.evravan.appContainer.menu.setting.netusage.NetUsageDetailsActivity;
import com.evravan.appContainer.util.Utility;

/**
 * Settings: a list leading to the push notification and the network usage screens.
 */
public class SettingActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = SettingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        try {
            Utility.setOrientation(this);
            Utility.setActionBarOptions(getSupportActionBar(), getString(R.string.host_title_settings), true);
            // The array order fixes the positions: 0 opens notifications and 1 opens network
            // usage.
            String[] settings = {getString(R.string.host_setting_notification), getString(R.string.host_setting_net_usage)};
            ListView listView = findViewById(R.id.setting_list);
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, settings));
            listView.setOnItemClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every position other than 0 opens the network usage screen, so a third row would need
        // its own branch here.
        if (position == 0) {
            startActivity(new Intent(this, NotificationActivity.class));
        } else {
            startActivity(new Intent(this, NetUsageDetailsActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

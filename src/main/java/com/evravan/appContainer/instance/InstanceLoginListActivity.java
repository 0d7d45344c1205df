/*
 * Lists the saved instances read from InstanceLoginDAO and sends each user choice to
 * InstanceLoginActivity or InstanceEntryActivity. One ArrayList is shared with the adapter and is
 * refilled in place on every onResume, so the list is current after any screen this one opens.
 * Connect builds a manual-connect login intent. Add, edit and disconnect open the entry screen
 * with an action extra. Delete removes the database row and the adapter item directly, without a
 * reload.
 */
package com.evravan.appContainer.instance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.appContainer.R;
import com.evravan.appContainer.config.AppConstants;
import com.evravan.appContainer.db.InstanceLoginDAO;
import com.evravan.appContainer.dto.InstanceLoginDTO;
import com.evravan.appContainer.util.Utility;

import java.util.ArrayList;

/**
 * The saved instances. The connect icon of a row logs in to that instance; tapping a row offers
 * connect, edit, disconnect (read-only details) and delete; the add button opens a new instance
 * entry.
 */
public class InstanceLoginListActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = InstanceLoginListActivity.class.getSimpleName();
    /**
     * Request code used when opening the entry screen. This class reads no result; it refreshes in
     * onResume instead.
     */
    public static int EXTRA_INSTANCE_DETAIL_REQUEST_CODE = 100;
    public static int EXTRA_INSTANCE_DETAIL_RESULT_CODE = 101;

    private InstanceLoginDAO mInstanceLoginDAO;
    /**
     * The adapter is built on this exact list object. It must be changed in place and never
     * reassigned, or the adapter keeps showing the old rows.
     */
    private ArrayList<InstanceLoginDTO> mInstanceList = new ArrayList<>();
    private InstanceLoginListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instance_login_list);
        // Any setup failure is only logged, and the activity stays open.
        try {
            Utility.setOrientation(this);
            Utility.setActionBarOptions(getSupportActionBar(), getString(R.string.host_title_instance_list), false);
            Utility.changeStatusBarColor(this);
            mInstanceLoginDAO = new InstanceLoginDAO(this);
            ListView listView = findViewById(R.id.instance_list);
            // The adapter is backed by mInstanceList, so filling that list and calling
            // notifyDataSetChanged is enough to redraw.
            mAdapter = new InstanceLoginListAdapter(this, R.layout.inflate_instance_login_list_item, mInstanceList);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);
            // The add button, like each row's connect icon, is handled in onClick.
            findViewById(R.id.add_instance).setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and after returning from the entry or login screen.
        loadInstances();
    }

    private void loadInstances() {
        try {
            // Clearing before addAll stops rows from doubling on each resume.
            mInstanceList.clear();
            mInstanceList.addAll(mInstanceLoginDAO.getInstanceLoginRecord());
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The connect icon's tag is read as the row's Integer position. A tag of any other
            // type throws ClassCastException, which is logged.
            if (v.getId() == R.id.txt_view_connect) {
                connectInstance(mAdapter.getItem((Integer) v.getTag()));
            } else if (v.getId() == R.id.add_instance) {
                // A null instance means a blank new entry, so no object extra is added.
                openInstanceEntry(AppConstants.ExtrasValue.EXTRA_INSTANCE_SAVE, null);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final because the dialog listener below captures it.
        final InstanceLoginDTO instanceLoginDTO = mAdapter.getItem(position);
        // The order of these labels fixes the index values 0 to 3 that are checked below.
        String[] options = {"Connect", "Edit", "Disconnect", "Delete"};
        new AlertDialog.Builder(this)
                .setTitle(instanceLoginDTO.getInstanceName())
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            connectInstance(instanceLoginDTO);
                        } else if (which == 1) {
                            openInstanceEntry(AppConstants.ExtrasValue.EXTRA_INSTANCE_EDIT, instanceLoginDTO);
                        } else if (which == 2) {
                            openInstanceEntry(AppConstants.ExtrasValue.EXTRA_INSTANCE_DISCONNECT, instanceLoginDTO);
                        } else {
                            // Deletes the database row first, then takes the item out of the
                            // adapter so the row disappears from the screen.
                            mInstanceLoginDAO.deleteInstanceRecord(instanceLoginDTO.getRowId());
                            mAdapter.remove(instanceLoginDTO);
                        }
                    }
                })
                .show();
    }

    /**
     * Opens the login screen for a saved instance; the row already exists, so it is a manual
     * connect in the instance's own login mode.
     */
    private void connectInstance(InstanceLoginDTO instanceLoginDTO) {
        Intent intent = new Intent(this, InstanceLoginActivity.class);
        intent.putExtra(AppConstants.ExtrasKey.EXTRA_KEY_INSTANCE_LOGIN_OBJECT, instanceLoginDTO);
        // true here. The QR scanner passes false for the same extra.
        intent.putExtra(AppConstants.ExtrasKey.EXTRA_KEY_IS_MANUAL_CONNECT, true);
        intent.putExtra(AppConstants.ExtrasKey.EXTRA_KEY_INSTANCE_DETAIL_MODE, AppConstants.ExtrasValue.INSTANCE_ENTRY_MODE);
        intent.putExtra(AppConstants.ExtrasKey.EXTRA_KEY_INSTANCE_LOGIN_MODE, instanceLoginDTO.getLoginMode());
        startActivity(intent);
    }

    /**
     * The action extra tells the entry screen whether to add, edit or show read-only details.
     */
    private void openInstanceEntry(String action, InstanceLoginDTO instanceLoginDTO) {
        Intent intent = new Intent(this, InstanceEntryActivity.class);
        intent.putExtra(AppConstants.ExtrasKey.EXTRA_INSTANCE_DETAIL_ACTION, action);
        if (instanceLoginDTO != null) {
            intent.putExtra(AppConstants.ExtrasKey.EXTRA_INSTANCE_OBJECT, instanceLoginDTO);
        }
        // onResume reloads the list afterwards, so a saved or updated entry shows at once.
        startActivityForResult(intent, EXTRA_INSTANCE_DETAIL_REQUEST_CODE);
    }
}

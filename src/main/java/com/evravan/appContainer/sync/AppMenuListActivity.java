/*
 * Shows the apps recorded in the local sync-status table as a grid and opens the one the user
 * picks. onCreate loads the records into appListFromDB once, and initialization then wires the
 * grid, the login button and the empty-state view from that list. A tap goes through
 * onApplicationClick, which starts MainActivity only when the app's index.html exists under the
 * files directory. SessionValidationAsyncTask can check the session on the server first and passes
 * its result to the same method. The grid's column count follows device type and orientation, both
 * at start and on configuration changes.
 */
package com.evravan.appContainer.sync;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evravan.appContainer.MainActivity;
import com.evravan.appContainer.R;
import com.evravan.appContainer.adapter.AppMenuListAdapter;
import com.evravan.appContainer.db.SyncStatusDAO;
import com.evravan.appContainer.dto.SyncStatusDTO;
import com.evravan.appContainer.graceperiod.GracePeriodCalculation;
import com.evravan.appContainer.main.AppSingleton;
import com.evravan.appContainer.menu.setting.SettingActivity;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.util.Utility;
import com.evravan.appContainer.util.WebServiceHelper;
import com.evravan.appContainer.util.WebServiceURL;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import norlatro.pref.PrefManager;

import java.io.File;
import java.util.ArrayList;

/**
 * <p>
 * The Class AppMenuListActivity.
 */
public class AppMenuListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Log tag for every exception this screen catches.
     */
    private String TAG = AppMenuListActivity.class.getSimpleName();

    GridView androidGridView;

    /**
     * Filled once from the database in onCreate. Grid positions index straight into this list, so
     * the adapter must be built from this same instance.
     */
    private ArrayList<SyncStatusDTO> appListFromDB = new ArrayList<>();

    private TextView mNoRecordView;
    /**
     * Login button, shown only when the list is empty.
     */
    private Button mLogin;


    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_menu_list);
        // Records load before initialization because initialization uses the list to decide
        // whether to attach the adapter and which views to show. In the reverse order the grid
        // would stay empty and the no-record view would show. Any exception is logged, and the
        // activity stays up with whatever views were already set.
        try {
            Utility.setOrientation(this);
            getAllRecordsFromDB();
            initialization();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Gets all records from db.
     */
    private void getAllRecordsFromDB() {
        try {
            SyncStatusDAO syncStatusDAO = new SyncStatusDAO(this);
            // addAll appends to the existing list. If the DAO fails, the list stays empty and the
            // screen falls back to the no-record view.
            this.appListFromDB.addAll(syncStatusDAO.getAllSyncProcess());
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Intialization.
     */
    private void initialization() {
        try {
            ActionBar actionBar = getSupportActionBar();
            Utility.setActionBarOptions(actionBar, "Apps", false);
            Utility.changeStatusBarColor(this);

            this.mNoRecordView = findViewById(R.id.no_record_view);
            this.mLogin = findViewById(R.id.login);

            androidGridView = findViewById(R.id.grid_view_image_text);
            // Applies the starting orientation. Later changes arrive through
            // onConfigurationChanged.
            setGridColumns(getResources().getConfiguration().orientation);

            // With no records, neither the adapter nor the click listener is set, so the grid has
            // nothing to tap.
            if (this.appListFromDB != null && !this.appListFromDB.isEmpty()) {
                AppMenuListAdapter adapter = new AppMenuListAdapter(this, this.appListFromDB);
                androidGridView.setOnItemClickListener(this);
                androidGridView.setAdapter(adapter);
            }
            // This button is visible only in the empty state. It calls
            // AppSingleton.disconnectConnectedInstance with the same arguments used for an invalid
            // session.
            this.mLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AppSingleton.appSingleton.disconnectConnectedInstance(AppMenuListActivity.this, false, "");
                    } catch (Exception e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                }
            });
            setNoRecordView();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Show remaining days.
     */
    private void showRemainingDays() {
        try {
            // Gets the remaining activation time from GracePeriodCalculation and turns it into
            // whole days with Utility; the conversion rule lives there.
            long remainingActivationTime = new GracePeriodCalculation(this).getRemainingActivationTime();
            long remainingDays = Utility.getRemainingGracePeriodInDays(remainingActivationTime);
            // A value under 5 gives an indefinite bar: 3 shows an indefinite '3 days remaining'
            // bar, while 5 or more shows a closable one.
            if (remainingDays < 5) {
                nonClosableSnackBar(remainingDays);
            } else {
                closableSnackBar(remainingDays);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Closable snack bar.
     */
    private void closableSnackBar(long remainingDays) {
        try {
            // The grid is the anchor view that Snackbar uses to find a parent layout.
            Snackbar snackbar = Snackbar.make(androidGridView, remainingDays + " days remaining for reactivation", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.snack_bar_color));

            // Context.getColor exists from API 23; older versions use Resources.getColor instead.
            if (Build.VERSION.SDK_INT >= 23) {
                snackbar.setActionTextColor(getColor(R.color.colorPrimary));
            } else {
                snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
            }
            // Replaces the LENGTH_LONG given to make with a fixed 5000 ms.
            snackbar.setDuration(5000);
            snackbar.setAction("Refresh", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AppMenuListActivity.this, SyncActivity.class);
                    // The same string is used as both the extra's key and its value.
                    intent.putExtra("com.evravan.erp_hrms_m.config.EXTRA_MANUAL_SYNC",
                            "com.evravan.erp_hrms_m.config.EXTRA_MANUAL_SYNC");
                    startActivity(intent);
                }
            });
            snackbar.show();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Non closable snack bar.
     */
    private void nonClosableSnackBar(long remainingDays) {
        try {
            String message = "";
            // Chooses the wording from the count: 3 gives '3 days remaining for reactivation', 1
            // gives the singular form, and 0 gives the last-day text. A negative count matches no
            // branch, so the message stays empty.
            if (remainingDays > 1) {
                message = remainingDays + " days remaining for reactivation";
            } else if (remainingDays == 1) {
                message = remainingDays + " day remaining for reactivation";
            } else if (remainingDays == 0) {
                message = "Today is last for reactivation";
            }

            // LENGTH_INDEFINITE keeps the bar on screen until it is dismissed.
            Snackbar snackbar = Snackbar.make(androidGridView, message, Snackbar.LENGTH_INDEFINITE);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.snack_bar_color));

            if (Build.VERSION.SDK_INT >= 23) {
                snackbar.setActionTextColor(getColor(R.color.colorPrimary));
            } else {
                snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
            }
            // Snackbar shows the action button only when a non-null listener is given. This
            // placeholder makes the button appear, and its real behaviour is attached in onShown
            // below.
            snackbar.setAction("Refresh", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //do nothing
                }
            });

            // Replace the action's click listener once shown so the snackbar is not dismissed on click
            snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                @Override
                public void onShown(Snackbar sb) {
                    super.onShown(sb);
                    // Each tap starts SyncActivity with the manual-sync extra, and the bar stays
                    // on screen afterwards.
                    sb.getView().findViewById(R.id.snackbar_action).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(AppMenuListActivity.this, SyncActivity.class);
                            intent.putExtra("com.evravan.erp_hrms_m.config.EXTRA_MANUAL_SYNC",
                                    "com.evravan.erp_hrms_m.config.EXTRA_MANUAL_SYNC");
                            startActivity(intent);
                        }
                    });
                }
            });
            snackbar.show();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_list_page_menu, menu);
        // Getting the instance of the MenuItem and set font icon
        try {
            MenuItem settingsMenu = menu.findItem(R.id.Settings);
            char iconName = 0xe061;//For config settings change
            Utility.setMenuItemFontIcon(this, settingsMenu, iconName);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // Menu inflation sits outside the try, so only the icon setup is guarded against
        // exceptions.
        return super.onCreateOptionsMenu(menu);
    }

    //	Handling the ActionBar button click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == R.id.Settings) {
                Intent intent = new Intent(this, SettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // The super call runs for every item, Settings included, so items not handled here get the
        // default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Always passes true, so a tap goes straight to the file check with no server
            // validation. An exception, such as an out-of-range position, is logged here.
            onApplicationClick(position, true);
        } catch (Exception e) {
            try {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (Exception e1) {
                Log.e(TAG, Log.getStackTraceString(e1));
            }
        }
    }

    /**
     * With a valid session, the chosen sync id is written to both PrefManager and
     * PreferenceTemporary. It is also passed as the 'appId' extra before MainActivity starts. With
     * an invalid session, a toast is shown and the connection is dropped instead.
     */
    private void onApplicationClick(int position, boolean isValidSession) {
        if (isValidSession) {
            // Stops a record whose download never produced index.html from being opened.
            if (isExist(appListFromDB.get(position).getSyncid())) {
                PrefManager prefManager = new PrefManager(AppMenuListActivity.this);
                prefManager.setApplicationId(appListFromDB.get(position).getSyncid());

                PreferenceTemporary preferenceTemporary = new PreferenceTemporary(AppMenuListActivity.this);
                preferenceTemporary.setSelectedAppId(appListFromDB.get(position).getSyncid());

                Intent intent = new Intent(AppMenuListActivity.this,
                        MainActivity.class);
                intent.putExtra("appId", appListFromDB.get(position).getSyncid());

                startActivity(intent);
            } else {
                // The user stays on this screen; the dialog's Ok button only closes it.
                showAlertDialog(AppMenuListActivity.this, "Not available", "Requested app not downloaded properly. Please resync!");
            }
        } else {
            // Reached only when SessionValidationAsyncTask reports a failed validation. The toast
            // is shown before the disconnect call.
            Toast.makeText(getBaseContext(), "Your current access token has invalid. Please login again to continue.", Toast.LENGTH_SHORT).show();
            AppSingleton.appSingleton.disconnectConnectedInstance(AppMenuListActivity.this, false, "");
        }

    }

    /**
     * Variant that takes the Ok listener from the caller. Cancelable is off, so the dialog closes
     * only through its button.
     */
    private void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", onClickListener);
            builder.show();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Builds <filesDir>//Dyna_UI/<appId>/index.html. java.io.File collapses the doubled separator,
     * so appId 42 checks files/Dyna_UI/42/index.html. Any exception counts as the file not being
     * there.
     */
    private boolean isExist(String appId) {
        try {
            String indexFile = "/Dyna_UI/" + appId + "/index.html";
            ContextWrapper cw = new ContextWrapper(this);
            File directory = cw.getFilesDir();
            File file = new File(directory + "/" + indexFile);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Validates the session off the UI thread, then opens the app at position with the result.
     * onPreExecute and onPostExecute run on the UI thread, so the progress dialog is shown and
     * dismissed there. onApplicationClick runs only after the network call has finished.
     */
    private class SessionValidationAsyncTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private int position;
        private boolean isValidSession;

        private SessionValidationAsyncTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(AppMenuListActivity.this);
            this.progressDialog.setMessage("Validating...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String sessionValidationUrl = WebServiceURL.getSessionValidationUrl(AppMenuListActivity.this);
                String requestBody = new SessionValidationRequestBuilder().getRequest(AppMenuListActivity.this);
                String response = new WebServiceHelper().doPost(sessionValidationUrl, requestBody);
                // A false result, or any exception from building, posting or parsing, leads to the
                // invalid-session path. A successful response also stores a new access token.
                isValidSession = new SessionValidationResponseHandler().handleResponse(AppMenuListActivity.this, response);
            } catch (Exception e) {
                isValidSession = false;
                Log.e(TAG, Log.getStackTraceString(e));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            this.progressDialog.dismiss();
            // The dialog is dismissed before routing, so it does not stay over the alert or the
            // next screen.
            onApplicationClick(position, isValidSession);
        }
    }

    /**
     * The Ok listener is empty because AlertDialog closes itself on any button press.
     */
    private void showAlertDialog(Context context, String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.show();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * On resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs in place of recreation when the activity handles the change itself. The list and
        // adapter are kept; only the column count changes.
        setGridColumns(newConfig.orientation);
    }

    private void setGridColumns(int orientation) {
        try {
            // Looks up the grid if this runs before initialization has assigned it.
            if (androidGridView == null) {
                androidGridView = findViewById(R.id.grid_view_image_text);
            }
            int numColumns;
            // Tablets get 3 columns in portrait and 4 otherwise; phones get 2 and 3. Any
            // orientation other than portrait, undefined included, takes the wider count.
            boolean tablet = getResources().getBoolean(R.bool.is_tablet);
            if (tablet) {
                numColumns = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 3 : 4;
            } else {
                numColumns = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 2 : 3;
            }
            androidGridView.setNumColumns(numColumns);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * The grid and the empty-state views are exclusive: with records the grid shows, and with none
     * the message and login button show.
     */
    private void setNoRecordView() {
        try {
            if (this.appListFromDB != null && !this.appListFromDB.isEmpty()) {
                androidGridView.setVisibility(View.VISIBLE);
                this.mNoRecordView.setVisibility(View.GONE);
                this.mLogin.setVisibility(View.GONE);
            } else {
                androidGridView.setVisibility(View.GONE);
                this.mNoRecordView.setVisibility(View.VISIBLE);
                this.mLogin.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

}

/*
 * Collects login details for one instance, saves or updates its record through InstanceLoginDAO,
 * and connects in a way set by a login mode passed in the intent. onCreate reads the instance DTO
 * and the mode extras, then initialize fills the form through initializeLoginInput; for BOTH it
 * first asks the user to pick a mode in a dialog. The connect button runs onClickLogin, which
 * checks the fields, saves any changes and calls onConnectButtonClick. That either starts
 * InstanceLoginTask or, in SSO mode, opens SSOWebLoginActivity, whose result starts the task with
 * the returned upn. The task opens SyncActivity on success, or shows an error and clears the
 * temporary preferences.
 */
package com.evravan.appContainer.instance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.evravan.appContainer.R;
import com.evravan.appContainer.db.InstanceLoginDAO;
import com.evravan.appContainer.dto.InstanceLoginDTO;
import com.evravan.appContainer.main.AppSingleton;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.sync.AdditionalInfoRequestBuilder;
import com.evravan.appContainer.sync.AdditionalInfoResponseHandler;
import com.evravan.appContainer.sync.SyncActivity;
import com.evravan.appContainer.util.Alert;
import com.evravan.appContainer.util.CustomException;
import com.evravan.appContainer.util.IErrorConstant;
import com.evravan.appContainer.util.Utility;
import com.evravan.appContainer.util.WebServiceHelper;
import com.evravan.appContainer.util.WebServiceURL;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

import org.json.JSONArray;

public class InstanceLoginActivity extends AppCompatActivity {

    private static final String TAG = InstanceLoginActivity.class.getSimpleName();
    private InstanceLoginDAO mInstanceLoginDAO;
    private AlertDialog mAlertDialog;
    /**
     * False unless the intent carries is_manual_connect. False means automatic connection: the
     * record is inserted or updated on connect, and a spinner of instance names may replace the
     * name field.
     */
    private boolean isManualConnect;
    private InstanceLoginDTO instanceLoginDTO;
    /**
     * Defaults to entry mode, the only value that shows the connect button. instance_view_mode
     * shows read-only details, and any other value also hides the button.
     */
    private String instanceDetailMode = "instance_entry_mode";
    /**
     * Empty, PLATFORM, SSO or BOTH. BOTH is replaced by PLATFORM or SSO once the user picks in the
     * dialog. Empty and PLATFORM both connect through InstanceLoginTask.
     */
    private String mLoginmode = "";
    /**
     * Message from the last save or update, reset on each connect click. onActivityResult passes
     * it to the task as the progress text after an SSO login.
     */
    String alertMsg = "";
    /**
     * Cleared on every connect attempt and set from the SSO result. InstanceLoginTask sends it
     * with the login request, so platform logins send an empty value.
     */
    String upnvalue="";
    /**
     * Shared with the background task: it holds the login response and session id, and supplies
     * the activation time for view mode.
     */
    private PreferenceTemporary preferenceTemporary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instance_login);
        try {
            Utility.setOrientation(this);
            Intent intent = getIntent();
            // May be null, in which case initialize leaves the form unfilled in every mode.
            instanceLoginDTO = (InstanceLoginDTO) intent.getSerializableExtra("com.evravan.appContainer.config.INSTANCE_LOGIN_OBJECT");
            // Each extra is read only when present, so the field defaults above stay in place
            // otherwise.
            if (intent.hasExtra("is_manual_connect")) {
                isManualConnect = intent.getBooleanExtra("is_manual_connect", false);
            }
            if (intent.hasExtra("instance_detail_mode")){
                instanceDetailMode = intent.getStringExtra("instance_detail_mode");
            }
            if (intent.hasExtra("instance_login_mode")){
                mLoginmode = intent.getStringExtra("instance_login_mode");
            }
            ActionBar actionBar = getSupportActionBar();
            // The title depends only on the detail mode, not on the login mode.
            if (instanceDetailMode.equals("instance_view_mode")){
                Utility.setActionBarOptions(actionBar, "Instance Details", true);
            }else {
                Utility.setActionBarOptions(actionBar, "Login", true);
            }
            Utility.changeStatusBarColor(this);
            // Both objects must exist before initialize, because initializeLoginInput reads the
            // activation time from preferenceTemporary in view mode.
            mInstanceLoginDAO = new InstanceLoginDAO(this);
            preferenceTemporary = new PreferenceTemporary(this);
            initialize();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    //initialize the views
    private void initialize() {
        try {
            // Final so that the dialog callbacks and the click listener below can use it.
            final Button button = findViewById(R.id.instance_connect_button);
            // A null or empty mode is set to "" afterwards. onConnectButtonClick treats "" the same
            // as PLATFORM.
            if (mLoginmode == null || mLoginmode.equals("")) {
                if (instanceLoginDTO != null) {
                    initializeLoginInput(instanceLoginDTO, isManualConnect);
                    mLoginmode = "";
                }
            } else if (mLoginmode.equals("PLATFORM")){
                button.setText("Connect with platform");
                if (instanceLoginDTO != null) {
                    initializeLoginInput(instanceLoginDTO, isManualConnect);
                }
            }else if (mLoginmode.equals("SSO")){
                button.setText("Connect with sso");
                if (instanceLoginDTO != null) {
                    initializeLoginInput(instanceLoginDTO, isManualConnect);
                }
            }else if (mLoginmode.equals("BOTH")){
                // BOTH defers filling the form until a mode is chosen. The dialog can't be
                // cancelled, so one of its two buttons must be pressed first.
                showAlertDialog(button);
            }
            if (instanceDetailMode.equals("instance_entry_mode")) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the fields at click time, so a mode picked later in the dialog is
                        // still used by onClickLogin.
                        onClickLogin(instanceLoginDTO, isManualConnect);
                    }
                });
            }else {
                button.setVisibility(View.GONE);
            }

            TextView instance = findViewById(R.id.instance_icon);
            char heads_up = '\ue045';
            Utility.setFontIcon(this, instance, heads_up);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
    /**
     * Asks for PLATFORM or SSO, stores the choice in mLoginmode, relabels the connect button and
     * fills the form. mLoginmode must be set before initializeLoginInput runs, because that method
     * hides the password field only for SSO.
     */
    private void showAlertDialog(final Button connectButton) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(InstanceLoginActivity.this);
            builder.setMessage("Select login mode");
            builder.setCancelable(false);
                builder.setPositiveButton("PLATFORM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLoginmode = "PLATFORM";
                        connectButton.setText("Connect with platform");
                        if (instanceLoginDTO != null) {
                            initializeLoginInput(instanceLoginDTO, isManualConnect);
                        }
                        // mAlertDialog is assigned from builder.show() below, before either button
                        // can be pressed.
                        mAlertDialog.dismiss();

                    }
                });
                builder.setNegativeButton("SSO", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLoginmode = "SSO";
                        connectButton.setText("Connect with sso");
                        if (instanceLoginDTO != null) {
                            initializeLoginInput(instanceLoginDTO, isManualConnect);
                        }
                        mAlertDialog.dismiss();
                    }
                });

            mAlertDialog = builder.show();
        }
        catch (Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
        }
    }

    /**
     * Initialize the login Input views and assign data
     * *
     * * @param instanceLoginDTO instance data
     * * @param isManualConnect manual connection of instance or auto connect.
     */
    private void initializeLoginInput(InstanceLoginDTO instanceLoginDTO, boolean isManualConnect) {
        try {
            final EditText editTextUserName = this.findViewById(R.id.edit_username);
            final EditText editTextPassword = this.findViewById(R.id.edit_password);
            final EditText editTextInstanceName = this.findViewById(R.id.edit_instance_name);
            final Spinner spinnerInstanceName = this.findViewById(R.id.spinner_instance_name);

            final TextView textViewPort = this.findViewById(R.id.port_text_view);
            final TextView textViewAppInstanceName = this.findViewById(R.id.instance_name_text_view);
            final TextView textViewHost = this.findViewById(R.id.host_text_view);
            final TextView textViewSSL = this.findViewById(R.id.ssl_text_view);

            final RelativeLayout relativeLayoutPort = this.findViewById(R.id.port_layout);
            TextView textViewUserName = findViewById(R.id.user_name_text_view);
            TextInputLayout textInputLayoutPassword = this.findViewById(R.id.password_edit_text_layout);
            TextView activationTimeText = findViewById(R.id.app_activation_time_text_view);
            RelativeLayout activationTimeLayout = findViewById(R.id.app_activation_time_layout);

            // View mode shows the user name as plain text along with the activation time, and
            // hides every editable credential. Entry mode shows the editable fields but keeps the
            // user name disabled.
            if (instanceDetailMode.equals("instance_view_mode")){
                textViewUserName.setText(instanceLoginDTO.getUserName());
                textViewUserName.setVisibility(View.VISIBLE);

                // The pattern gives a two-digit day, short month and two-digit year, then 12-hour
                // time with seconds and an AM/PM marker.
                String formattedTime = Utility.getFormattedDateTime(preferenceTemporary.getAppActivationTime(), "dd MMM yy, hh:mm:ss a");
                activationTimeText.setText(formattedTime);
                activationTimeLayout.setVisibility(View.VISIBLE);

                editTextUserName.setVisibility(View.GONE);
                editTextPassword.setVisibility(View.GONE);
                textInputLayoutPassword.setVisibility(View.GONE);
            }else {
                textViewUserName.setVisibility(View.GONE);
                activationTimeLayout.setVisibility(View.GONE);
                editTextUserName.setVisibility(View.VISIBLE);
                editTextUserName.setEnabled(false);
                editTextPassword.setVisibility(View.VISIBLE);
                textInputLayoutPassword.setVisibility(View.VISIBLE);
            }
            editTextInstanceName.setText(instanceLoginDTO.getInstanceName());
            editTextUserName.setText(instanceLoginDTO.getUserName());
            editTextPassword.setText(instanceLoginDTO.getPassword());
            // A port of 0 or below means no explicit port, so the whole port row is hidden rather
            // than showing 0.
            if (instanceLoginDTO.getPort() > 0) {
                textViewPort.setText(String.valueOf(instanceLoginDTO.getPort()));
                relativeLayoutPort.setVisibility(View.VISIBLE);
            } else {
                relativeLayoutPort.setVisibility(View.GONE);
            }
            textViewAppInstanceName.setText(instanceLoginDTO.getInstanceName());
            char ssl = '\ue055';
            Utility.setFontIcon(this, textViewSSL, ssl);
            if (instanceLoginDTO.getSslStatus() == 0) {
                textViewSSL.setVisibility(View.GONE);
                textViewHost.setText(String.format(" http://%s", instanceLoginDTO.getHostname()));
            } else {
                textViewSSL.setVisibility(View.VISIBLE);
                textViewHost.setText(String.format(" https://%s", instanceLoginDTO.getHostname()));
            }
            // Only the first matching case moves focus. An empty user name or an empty instance
            // name (or an empty name list) focuses the instance name field, and an empty password
            // focuses the password field.
            if (TextUtils.isEmpty(instanceLoginDTO.getUserName())) {
                editTextInstanceName.requestFocus();
            } else if (TextUtils.isEmpty(instanceLoginDTO.getPassword())) {
                editTextPassword.requestFocus();
            } else if (TextUtils.isEmpty(instanceLoginDTO.getInstanceName())
                    || (instanceLoginDTO.getInstanceNameArray() != null && instanceLoginDTO.getInstanceNameArray().isEmpty())) {
                editTextInstanceName.requestFocus();
            }

            // On automatic connection without an instance name, offer the available names in a spinner
            if (!isManualConnect) {
                // The spinner replaces the text field only when the name is exactly "" (a null
                // name is not matched) and a name list exists.
                if ("".equals(instanceLoginDTO.getInstanceName()) && instanceLoginDTO.getInstanceNameArray() != null) {
                    editTextInstanceName.setVisibility(View.GONE);
                    spinnerInstanceName.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, instanceLoginDTO.getInstanceNameArray());
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    if (!instanceLoginDTO.getInstanceNameArray().isEmpty()) {
                        spinnerInstanceName.setAdapter(adapter);
                    } else {
                        // No names to choose from, so the instance name is entered manually
                        spinnerInstanceName.setVisibility(View.GONE);
                        editTextInstanceName.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Runs last, so the login mode has the final say over the password field after the
            // view and entry branches above. SSO always hides it, and view mode leaves it hidden.
            if (mLoginmode.equals("SSO")) {
                editTextPassword.setVisibility(View.GONE);
                textInputLayoutPassword.setVisibility(View.GONE);
            }else if (!instanceDetailMode.equals("instance_view_mode")) {
                editTextPassword.setVisibility(View.VISIBLE);
                textInputLayoutPassword.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Initialize the connect button click event and read user input data and insert the instance in database
     * *
     * * @param instanceLoginDTO, current instance data
     * * @param isManualConnect Manual Connection or automatic Connection
     */
    private void onClickLogin(InstanceLoginDTO instanceLoginDTO, boolean isManualConnect) {
        try {
            // Read data from the user input.
            alertMsg = "";
            final EditText editTextUserName = this.findViewById(R.id.edit_username);
            final EditText editTextPassword = this.findViewById(R.id.edit_password);
            final EditText editTextInstanceName = this.findViewById(R.id.edit_instance_name);
            final Spinner spinnerInstanceName = this.findViewById(R.id.spinner_instance_name);
            // Trimmed values are used both for the checks below and for what is stored in the DTO.
            String userName = editTextUserName.getText().toString().trim();
            String password = editTextPassword.getText().toString().trim();
            String selectedInstance = editTextInstanceName.getText().toString().trim();


            // Checking stops at the first empty field and only moves focus there; nothing is saved
            // or sent until all checks pass. A password is not required in SSO mode, and the
            // instance name is checked only while its text field is visible.
            if ("".equals(userName)) {
                editTextUserName.requestFocus();
            } else if ("".equals(password) && !mLoginmode.equals("SSO")) {
                editTextPassword.requestFocus();
            } else if (editTextInstanceName.getVisibility() == View.VISIBLE && "".equals(selectedInstance)) {
                editTextInstanceName.requestFocus();
            } else {
                // Kept to tell whether a manual connection changed the user name.
                String oldUserName = instanceLoginDTO.getUserName();
                instanceLoginDTO.setUserName(userName);
                instanceLoginDTO.setPassword(password);

                // An empty name list, or no name and no list, means the name is typed in. The text
                // field is forced back on and its untrimmed text becomes the instance name.
                if ((instanceLoginDTO.getInstanceNameArray() != null && instanceLoginDTO.getInstanceNameArray().isEmpty())
                        || (instanceLoginDTO.getInstanceNameArray() == null && TextUtils.isEmpty(instanceLoginDTO.getInstanceName()))) {
                    spinnerInstanceName.setVisibility(View.GONE);
                    editTextInstanceName.setVisibility(View.VISIBLE);
                    instanceLoginDTO.setInstanceName(editTextInstanceName.getText().toString());
                } else if (spinnerInstanceName.getVisibility() == View.VISIBLE) {
                    // If the spinner's selection is empty, only a toast is shown. The connect
                    // still goes ahead with the name already in the DTO.
                    if (spinnerInstanceName.getSelectedItem().toString() != null && !"".equals(spinnerInstanceName.getSelectedItem().toString())) {
                        instanceLoginDTO.setInstanceName(spinnerInstanceName.getSelectedItem().toString());
                    } else {
                        Toast.makeText(getBaseContext(), "Instance name is empty", Toast.LENGTH_SHORT).show();
                    }
                }
                // Insert all the data when if instance is connected automatically
                if (!isManualConnect) {
                    // Returns a "Saved" or "Updated" message, or an empty string when the stored
                    // record already matches.
                    alertMsg = insertOrUpdateInDBForAutoConnect(instanceLoginDTO);
                } else {
                    // Update the instance if the user has modified the user name and clicked
                    // connect button when instance is connected manually.
                    if (!oldUserName.equals(userName)) {
                        mInstanceLoginDAO.updateInstanceLoginByInstanceName(instanceLoginDTO);
                        alertMsg = "'" + instanceLoginDTO.getInstanceName() + "' Updated successfully";
                    }
                }
                // The save message, possibly empty, becomes the start of the progress text or the
                // no-network text.
                onConnectButtonClick(instanceLoginDTO, alertMsg);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Insert all the data when if instance is connected automatically, Double entry of instance not allowed
     * *
     * * @param instanceLoginDTO, current instance data
     */
    private String insertOrUpdateInDBForAutoConnect(InstanceLoginDTO instanceLoginDTO) {
        String categoryName = "";

        try {
            // Looks up an existing record matching this DTO. A null result means there is none, so
            // the DTO is inserted as new.
            InstanceLoginDTO tempInstanceLoginData = mInstanceLoginDAO.checkExistingInstanceForSave(instanceLoginDTO);
            if (tempInstanceLoginData == null) {
                mInstanceLoginDAO.insertInstanceLogin(instanceLoginDTO);
                categoryName = "'" + instanceLoginDTO.getInstanceName() + "' Saved successfully";
            } else {
                // Update the instance when the user name, host or port has changed
                boolean instanceUpdated = (!tempInstanceLoginData.getUserName().equals(instanceLoginDTO.getUserName()))
                        || (!tempInstanceLoginData.getHostname().equals(instanceLoginDTO.getHostname()))
                        || (tempInstanceLoginData.getPort() != instanceLoginDTO.getPort());
                // If the user name, host and port are all unchanged, nothing is written and the
                // message stays empty.
                if (instanceUpdated) {
                    mInstanceLoginDAO.updateInstanceLoginByInstanceName(instanceLoginDTO);
                    categoryName = "'" + instanceLoginDTO.getInstanceName() + "' Updated successfully";
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // Also returns an empty string when an exception was logged.
        return categoryName;
    }

    /**
     * User connect the instance by running the InstanceLoginTask, or through the SSO login page in SSO mode.
     * *
     * * @param instanceLoginDTO, current instance data to be connected.
     * * @param alertMessage, as to be displayed in progress dialog while running AsyncTask
     */
    public void onConnectButtonClick(InstanceLoginDTO instanceLoginDTO, String alertMessage) {
        try {
            // Cleared so a platform login never reuses the upn from an earlier SSO attempt.
            upnvalue="";
            boolean isInternetConnected = Utility.hasNetworkConnectivity(this);
            if (isInternetConnected) {
                // After the dialog, BOTH is never still the value here. While online, any value
                // other than empty, PLATFORM or SSO does nothing.
                if (mLoginmode.equals("") || mLoginmode.equals("PLATFORM")) {
                    String alert = makeAlertBoxMessageForConnecting(instanceLoginDTO, alertMessage);
                    InstanceLoginTask instanceLoginTask = new InstanceLoginTask(instanceLoginDTO, alert);
                    instanceLoginTask.execute();
                }else if (mLoginmode.equals("SSO")){
                    Intent webIntent = new Intent(this, SSOWebLoginActivity.class);
                    webIntent.putExtra("SSOUrl", instanceLoginDTO.getSsoURL());
                    // Request code 33 is matched in onActivityResult, which starts the login task
                    // once the SSO page returns.
                    startActivityForResult(webIntent, 33);
                }
            } else {
                //Show message for connect internet connection
                String alert = makeAlertBoxMessageForEnableInternetConnection(instanceLoginDTO, alertMessage);
                Alert.showAlertDialog(this, alert);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Initialize the message to tbe displayed in progress dialog while running AsyncTask
     * *
     * * @param instanceLoginDTO, current instance data
     * * @param alertMessage, as to be displayed in progress dialog
     */
    private String makeAlertBoxMessageForConnecting(InstanceLoginDTO instanceLoginDTO, String alertMessage) {
        String msg;
        try {
            // Example: with an empty message and instance demo, the text is "'demo' connecting,
            // please wait...". After a save it is "'demo' Saved successfully, now its connecting,
            // please wait...".
            if ("".equals(alertMessage)) {
                msg = "'" + instanceLoginDTO.getInstanceName() + "' connecting, please wait...";
            } else {
                msg = alertMessage + ", now its connecting, please wait...";
            }
            return msg;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // Reached only when building the message throws.
        return "";
    }

    /**
     * Initialize the message to be displayed when there is no internet connection
     * *
     * * @param instanceLoginDTO, current instance data
     * * @param alertMessage, message to be prefixed to the displayed text
     */
    private String makeAlertBoxMessageForEnableInternetConnection(InstanceLoginDTO instanceLoginDTO, String alertMessage) {
        try {
            String msg;
            if ("".equals(alertMessage)) {
                // Without a save message, the format argument is ", '" plus the instance name.
                // With one, the argument is empty and the save message is put in front instead.
                msg = getString(R.string.require_internet_connection_instance_connect, ", '" + instanceLoginDTO.getInstanceName() + "'");
            } else {
                String alert = getString(R.string.require_internet_connection_instance_connect, "");
                msg = alertMessage + ", " + alert;
            }
            return msg;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return "";
    }

    /**
     * Update the user friendly message.
     */
    private String getErrorMessage(String message) {
        try {
            // Only this exact server text is rewritten; every other message passes through
            // unchanged. A null message throws here, so null is returned.
            if (message.equals("Invalid token: access token is Invalid"))
                message = "Your access token is invalid. Please login again to continue.";
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return null;
        }
        return message;
    }

    /**
     * Running the task for login into the connected. The response will be handled based on the response code of the server
     * The task return the status code and connecting login to say whether instance is connected successfully or any error
     */

    public class InstanceLoginTask extends AsyncTask<Void, Integer, Message> {
        /**
         * The task keeps its own DTO and progress text; this alertMsg shadows the activity's field
         * of the same name.
         */
        private InstanceLoginDTO instanceLoginDTO;
        private JSONArray assignedAppsArray;
        private String alertMsg;

        public InstanceLoginTask(InstanceLoginDTO instanceLoginDTO, String alertMsg) {
            super();
            this.instanceLoginDTO = instanceLoginDTO;
            this.alertMsg = alertMsg;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute stops it, whatever the result.
            Alert.startProgressDialog(InstanceLoginActivity.this, alertMsg);
        }

        @Override
        protected Message doInBackground(Void... params) {
            Message msg = Message.obtain();
            try {
                InstanceLoginDAO dao = new InstanceLoginDAO(InstanceLoginActivity.this);
                InstanceLoginRequestBuilder builder = new InstanceLoginRequestBuilder(InstanceLoginActivity.this);
                AdditionalInfoRequestBuilder builder1 = new AdditionalInfoRequestBuilder(InstanceLoginActivity.this);
                WebServiceHelper webServiceHelper = new WebServiceHelper();
                InstanceLoginResponseHandler responseHandler = new InstanceLoginResponseHandler();
                AdditionalInfoResponseHandler responseHandler1 = new AdditionalInfoResponseHandler();
                // Posts the login request built from the DTO and upnvalue; the handler returns the
                // array of assigned apps. A CustomException thrown on this path carries the error
                // code that becomes msg.what.
                assignedAppsArray = responseHandler.handleLoginResponse(
                        webServiceHelper.doPost(WebServiceURL.getLoginUrl(instanceLoginDTO),
                                builder.getLoginRequest(instanceLoginDTO, upnvalue)),
                        InstanceLoginActivity.this);
                // A non-empty array is stored as JSON text; a null or empty array stores an empty
                // string.
                if (assignedAppsArray != null && assignedAppsArray.length() != 0) {
                    preferenceTemporary.setLoginResponse(assignedAppsArray.toString());
                } else {
                    preferenceTemporary.setLoginResponse("");
                }
                // Success is judged by a non-empty session id in preferences, not by the array.
                // Only then is the additional-info request sent, the connection status set to 1
                // and the record updated.
                if (!"".equals( preferenceTemporary.getSessionId())) {
                    responseHandler1.handleCouchCredentialResponse(
                            webServiceHelper.doPost(WebServiceURL.getAdditionalInfoUrl(InstanceLoginActivity.this),
                                    builder1.getAdditionalInfoRequest()),
                            InstanceLoginActivity.this);
                    msg.what = IErrorConstant.SUCCESS;
                    instanceLoginDTO.setConnectionStatus(1);
                    dao.updateInstanceLoginByInstanceName(instanceLoginDTO);
                } else {
                    msg.what = IErrorConstant.ERROR;
                }
            } catch (CustomException ce) {
                Log.e(TAG, ce.getDetailedLog());
                msg.what = ce.getErrorCode();
                msg.obj = ce.getDetailedLog();
            } catch (Exception e) {
                // Any other failure reports the generic error code, with the stack trace as the
                // message object.
                msg.what = IErrorConstant.ERROR;
                msg.obj = Log.getStackTraceString(e);
            }
            return msg;

        }

        @Override
        protected void onCancelled(Message message) {
            super.onCancelled(message);
        }

        @Override
        protected void onPostExecute(Message message) {
            super.onPostExecute(message);
            Alert.stopProgressDialog();
            // On success, the login time is stored and SyncActivity opens. STATUS_FAILURE shows
            // the server text, OAUTH_EXPIRED disconnects the instance, and any other code shows
            // the message text, or an empty alert if there is none.
            if (message.what == IErrorConstant.SUCCESS) {
                preferenceTemporary.setInstanceLoginDate(Calendar.getInstance().getTimeInMillis());
                callSyncActivity();
            } else if (message.what == IErrorConstant.STATUS_FAILURE) {
                Alert.showAlertDialog(InstanceLoginActivity.this, getErrorMessage(message.obj.toString()));
            } else if (message.what == IErrorConstant.OAUTH_EXPIRED) {
                AppSingleton.appSingleton.disconnectConnectedInstance(InstanceLoginActivity.this,false, "");
            } else {
                String errorMessage = getErrorMessage(message.obj != null ? message.obj.toString() : "");
                Alert.showAlertDialog(InstanceLoginActivity.this, errorMessage);
            }

            // Every non-success result clears the temporary preferences, so the next attempt
            // starts with no session left over.
            if (message.what != IErrorConstant.SUCCESS) {
                resetLoginSessionDetails();
            }
        }

    }

    /**
     * Remove the login response, login session id from the shared preference to try it again from login.
     */
    private void resetLoginSessionDetails() {
        try {
            preferenceTemporary.deleteTemporaryPreference(InstanceLoginActivity.this);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void callSyncActivity() {
        try {
            final Intent intent = new Intent(this, SyncActivity.class);
            // Clearing the task leaves SyncActivity as the only screen, so pressing back can't
            // return to this login.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Continues only for the SSO request when the result code is 12345. The returned upn goes
        // with the login, and the progress text is the last save or update message held in
        // alertMsg.
        if (requestCode == 33 && resultCode == 12345){
            upnvalue = data.getStringExtra("upn");
            InstanceLoginTask instanceLoginTask = new InstanceLoginTask(instanceLoginDTO, alertMsg);
            instanceLoginTask.execute();
        }
    }
}

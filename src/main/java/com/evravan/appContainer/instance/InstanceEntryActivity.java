/*
 * Screen for creating, editing or disconnecting a saved instance login: host, port, user name, SSL
 * flag and password. An intent extra picks the mode; edit and disconnect modes load a serialized
 * InstanceLoginDTO into the form and lock some of its fields. Saving validates the form and
 * inserts or updates the row through InstanceLoginDAO, then starts InstanceLoginTask. The task
 * posts a login request and stores the assigned apps in PreferenceTemporary. If a session id is
 * present afterwards, it fetches additional info and marks the row connected. On success the login
 * time is recorded and SyncActivity replaces the task; on most failures the temporary preferences
 * are cleared. Updating writes the row and finishes with a result code for
 * InstanceLoginListActivity.
 */
package com.evravan.appContainer.instance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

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

import java.util.Calendar;

import org.json.JSONArray;

/**
 * Registered as listener for the HRMS radio group in initializeUI, though its onCheckedChanged
 * handler does nothing.
 */
public class InstanceEntryActivity extends AppCompatActivity implements
        RadioGroup.OnCheckedChangeListener {

    private static String TAG = "InstanceEntryActivity";

    /**
     * The record handed in through the intent in edit and disconnect modes; it stays null in
     * create mode. onUpdateButtonClick reads its connection status, so updating only works after
     * edit mode has loaded it.
     */
    private InstanceLoginDTO mInstanceLoginDTO = null;

    private EditText mEditTextInstanceName;
    private EditText mEditTextHost;
    private EditText mEditTextPort;
    private EditText mEditTextUserName;
    private Switch mSwitchSSLStatus;
    private TextView mInstanceConnectedTime;
    private TextView mTextViewConnectedStatus;
    private TextView mInstanceConnectedTimeLabel;
    private LinearLayout mInstanceConnectedTimeLayout;
    private RadioGroup mRadioGroupHrmsType;

    /**
     * Shared between the UI thread and InstanceLoginTask; holds the login response, session id and
     * last login time across the connect flow.
     */
    private PreferenceTemporary preferenceTemporary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instance_entry);

        // Any setup failure is only logged, so the screen can appear with some views left unbound
        // or unconfigured.
        try {
            Utility.setOrientation(this);
            preferenceTemporary = new PreferenceTemporary(this);
            initializeUI();
            Utility.setActionBarOptions(getSupportActionBar(), "Login", true);
            Utility.changeStatusBarColor(this);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

    }

    private void initializeUI() {
        try {
            mEditTextInstanceName = findViewById(R.id.et_instancename);
            mEditTextHost = findViewById(R.id.et_host);
            mEditTextPort = findViewById(R.id.et_port);
            mEditTextUserName = findViewById(R.id.et_username);
            mTextViewConnectedStatus = findViewById(R.id.txt_connect_status);


            mInstanceConnectedTime = findViewById(R.id.txt_instance_connected_time);
            mInstanceConnectedTimeLabel = findViewById(R.id.instance_connected_time_label);
            mInstanceConnectedTimeLayout = findViewById(R.id.instance_connected_time_layout);
            mRadioGroupHrmsType = findViewById(R.id.rg_hrms);
            mRadioGroupHrmsType.setOnCheckedChangeListener(this);

            mSwitchSSLStatus = findViewById(R.id.ssl_switch_button);
            // New entries default to SSL on; loadDataToEdit overwrites this from the stored
            // record.
            mSwitchSSLStatus.setChecked(true);

            showActionButton();

            // The action checks run before loading; create mode skips this block and leaves
            // mInstanceLoginDTO null.
            if (isEditAction() || isDisconnectAction()) {
                mInstanceLoginDTO = (InstanceLoginDTO) getIntent().getExtras().getSerializable("com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_OBJECT");
                loadDataToEdit();
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Returns true only when the action extra exists and equals the create constant. If the extra
     * is present but is not a String, getString yields null and equals throws; that exception is
     * logged and the method returns false.
     */
    private boolean isSaveAction() {
        try {
            if (getIntent().hasExtra("com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_DETAIL_ACTION")
                    && ((getIntent().getExtras().getString("com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_DETAIL_ACTION")).equals("com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_CREATE")))
                return true;
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return false;
    }

    /**
     * Same test as isSaveAction, but against the edit constant.
     */
    private boolean isEditAction() {
        try {
            if (getIntent().hasExtra("com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_DETAIL_ACTION")
                    && ((getIntent().getExtras().getString("com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_DETAIL_ACTION")).equals("com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_EDIT")))
                return true;
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return false;
    }
    /**
     * Same test as isSaveAction, but against the disconnect constant; loadDataToEdit also uses it
     * to lock the form.
     */
    private boolean isDisconnectAction() {
        try {
            if (getIntent().hasExtra("com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_DETAIL_ACTION")
                    && ((getIntent().getExtras().getString("com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_DETAIL_ACTION")).equals("com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_DISCONNECT")))
                return true;
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return false;
    }

    private void loadDataToEdit() {
        try {

            mEditTextInstanceName.setText(mInstanceLoginDTO.getInstanceName());
            mEditTextHost.setText(mInstanceLoginDTO.getHostname());
            // A stored port of 0 means none was entered (makeInstanceDTOFromUserInput stores an
            // empty field as 0), so it is shown as an empty field rather than "0".
            if (mInstanceLoginDTO.getPort() != 0)
                mEditTextPort.setText(String.valueOf(mInstanceLoginDTO.getPort()));
            else
                mEditTextPort.setText("");
            mEditTextUserName.setText(mInstanceLoginDTO.getUserName());

            // Only the value 1 turns the switch on; 0 or any other value leaves it off.
            boolean isSSLActive =  (mInstanceLoginDTO.getSslStatus() == 1?true:false);
            mSwitchSSLStatus.setChecked(isSSLActive);

            // The status text stays hidden in both branches below; only its wording changes.
            mTextViewConnectedStatus.setVisibility(View.GONE);

            if (mInstanceLoginDTO.getConnectionStatus() == 0) {
                mTextViewConnectedStatus.setText("Not Connected");
            } else {
                mTextViewConnectedStatus.setText("Connected");

                mTextViewConnectedStatus.setVisibility(View.GONE);

                mInstanceConnectedTime.setVisibility(View.VISIBLE);
                mInstanceConnectedTimeLabel.setVisibility(View.VISIBLE);
                mInstanceConnectedTimeLayout.setVisibility(View.VISIBLE);

                // The time shown comes from PreferenceTemporary, which onPostExecute sets after
                // any successful connect, not from the record being edited.
                String currentDateTime = Utility.longToDateTimeConversion(preferenceTemporary.getInstanceLoginDate());
                mInstanceConnectedTime.setText(currentDateTime);
            }

            // Puts the cursor after the last character of the loaded name, e.g. position 4 for
            // "Prod".
            if (!TextUtils.isEmpty(mInstanceLoginDTO.getInstanceName()))
                mEditTextInstanceName.setSelection(mInstanceLoginDTO.getInstanceName().length());

            // Disconnect mode is read-only: it hides the HRMS container, makes the four text
            // fields non-focusable and disables the SSL switch.
            if(isDisconnectAction()){
                LinearLayout linearLayout = findViewById(R.id
                        .linear_hrms_container);

                linearLayout.setVisibility(View.GONE);
                changeEditTextFocusableMode(false);
            }

            // In both edit and disconnect modes the name cannot change, so a DTO rebuilt from the
            // form keeps the same instance name as the loaded record.
            mEditTextInstanceName.setEnabled(false);
            disableHrmsTypeRadioGroup();

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    private void showActionButton() {
        try {
            // The save button is made visible only in create mode.
            if (isSaveAction())
                ((Button) findViewById(R.id.btn_save)).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * The toolbar home arrow goes through onBackPressed, so it also reports RESULT_CANCELED; other
     * items fall to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }


    /**
     * Checks run in this order and stop at the first failure, which gets an error message and
     * focus: name, host, user name, then port. The name is trimmed, so "  " counts as empty. An
     * empty port passes. Exceptions other than a bad port are logged and the method still returns
     * true.
     */
    private boolean validateInstanceLogin() {
        try {

            if (TextUtils.isEmpty(mEditTextInstanceName.getText().toString().trim())) {
                mEditTextInstanceName.setError("Enter instance name");
                mEditTextInstanceName.requestFocus();
                return false;
            } else if ((Utility.isStringIsEmpty(mEditTextHost.getText().toString().toString()))) {
                mEditTextHost.setError("Enter host/ip");
                mEditTextHost.requestFocus();
                return false;
            } else if ((Utility.isStringIsEmpty(mEditTextUserName.getText().toString()))) {
                mEditTextUserName.setError("Enter user name");
                mEditTextUserName.requestFocus();
                return false;
            } else if (!TextUtils.equals("", mEditTextPort.getText().toString())) {
                try {
                    Integer.parseInt(mEditTextPort.getText().toString());
                } catch (NumberFormatException nfe) {
                    mEditTextPort.setError("Enter valid port");
                    mEditTextPort.requestFocus();
                    return false;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

        return true;
    }

    /**
     * Sets both touch-mode and plain focusability on the four text fields. The SSL switch is
     * disabled whatever the argument is; the only call here passes false.
     */
    private void changeEditTextFocusableMode(boolean isFocusable) {
        try {
            mEditTextInstanceName.setFocusableInTouchMode(isFocusable);
            mEditTextHost.setFocusableInTouchMode(isFocusable);
            mEditTextPort.setFocusableInTouchMode(isFocusable);
            mEditTextUserName.setFocusableInTouchMode(isFocusable);


            mEditTextInstanceName.setFocusable(isFocusable);
            mEditTextHost.setFocusable(isFocusable);
            mEditTextPort.setFocusable(isFocusable);
            mEditTextUserName.setFocusable(isFocusable);

            mSwitchSSLStatus.setEnabled(false);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Disables each child button one by one rather than the group view, so the current selection
     * stays visible but cannot change.
     */
    private void disableHrmsTypeRadioGroup(){
        try {
            for (int i = 0; i < mRadioGroupHrmsType.getChildCount(); i++) {
                mRadioGroupHrmsType.getChildAt(i).setEnabled(false);
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Flow: validate, build a DTO from the form, insert it when checkExistingInstanceForSave finds
     * nothing or update it otherwise, then connect right away. The "Saved"/"Updated" text is
     * prefixed to the progress message.
     */
    public void onSaveButtonClick(View view) {
        try {

            if (validateInstanceLogin()) {
                InstanceLoginDTO instanceLoginDTO = makeInstanceDTOFromUserInput();
                InstanceLoginDAO loginDAO = new InstanceLoginDAO(this);
                String alertMsg;

                if (loginDAO.checkExistingInstanceForSave(instanceLoginDTO) == null) {
                    loginDAO.insertInstanceLogin(instanceLoginDTO);
                    alertMsg = "Saved successfully";
                } else {
                    loginDAO.updateInstanceLoginByInstanceName(instanceLoginDTO);
                    alertMsg = "Updated successfully";
                }
                onConnectButtonClick(instanceLoginDTO, alertMsg);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * makeInstanceDTOFromUserInput always sets status 0, so the loaded record's connection status
     * is copied back before writing; otherwise an update would mark a connected instance as not
     * connected.
     */
    public void onUpdateButtonClick(View view) {
        try {

            if (validateInstanceLogin()) {
                InstanceLoginDTO instanceLoginDTO = makeInstanceDTOFromUserInput();
                InstanceLoginDAO loginDAO = new InstanceLoginDAO(this);
                instanceLoginDTO.setConnectionStatus(mInstanceLoginDTO.getConnectionStatus());
                loginDAO.updateInstanceLoginByInstanceName(instanceLoginDTO);
                Alert.customToast(this, "Update successfully");
                instanceSaveOrUpdate();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Reads every form field into a new DTO. If a step throws, the exception is logged and a
     * partly filled DTO is returned rather than null.
     */
    private InstanceLoginDTO makeInstanceDTOFromUserInput() {
        InstanceLoginDTO instanceLoginDTO = new InstanceLoginDTO();
        try {
            instanceLoginDTO.setInstanceName(mEditTextInstanceName.getText().toString());
            instanceLoginDTO.setHostname(mEditTextHost.getText().toString());
            String port = mEditTextPort.getText().toString();
            // An empty port is stored as 0; validateInstanceLogin has already refused one that
            // parseInt cannot read.
            if (TextUtils.equals("", port))
                instanceLoginDTO.setPort(0);
            else
                instanceLoginDTO.setPort(Integer.parseInt(port));

            instanceLoginDTO.setUserName(mEditTextUserName.getText().toString());
            instanceLoginDTO.setSslStatus(mSwitchSSLStatus.isChecked() ? 1 : 0);
            // Every DTO built from the form starts as not connected with instance id "0";
            // InstanceLoginTask sets status 1 only after a successful login.
            instanceLoginDTO.setConnectionStatus(0);
            instanceLoginDTO.setInstanceId("0");
            // The password view is looked up on each call instead of being cached with the other
            // fields.
            EditText edt = findViewById(R.id.edit_text_password);
            instanceLoginDTO.setPassword(edt.getText().toString());

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

        }
        return instanceLoginDTO;
    }

    //------------------------------ HRMS TYPE ----------------------------------------------------

    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }


    @Override
    public void onBackPressed() {
        // Marks the result as cancelled so the calling list screen can tell a back press from a
        // successful edit.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void instanceSaveOrUpdate() {
        // Disconnect mode matches neither check, so the activity stays open there.
        if (isSaveAction() || isEditAction()) {
            setResult(InstanceLoginListActivity.EXTRA_INSTANCE_DETAIL_RESULT_CODE);
            finish();
        }
    }

    //=========================================DOWN LOADER=========================================
    public class InstanceLoginTask extends AsyncTask<Void, Integer, Message> {

        /**
         * The login being connected; on success its status is set to 1 and it is written back by
         * instance name.
         */
        private InstanceLoginDTO instanceLoginDTO;
        private String alertMsg;

        /**
         * Apps returned by the login response; stored in PreferenceTemporary as JSON text.
         */
        private JSONArray assignedAppsArray;

        /**
         * alertMsg is the text shown in the progress dialog while the task runs.
         */
        public InstanceLoginTask(InstanceLoginDTO instanceLoginDTO,
                                 String alertMsg) {
            this.instanceLoginDTO = instanceLoginDTO;
            this.alertMsg = alertMsg;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Alert.startProgressDialog(InstanceEntryActivity.this, alertMsg);
        }

        /**
         * Runs off the UI thread. It posts the login, stores the response, optionally fetches
         * additional info and updates the row. It packs the outcome into a Message: what holds
         * SUCCESS or an error code, and obj holds a text for the dialog.
         */
        @Override
        protected Message doInBackground(Void... params) {

            Message message = Message.obtain();
            try {
                InstanceLoginDAO instanceLoginDAO = new InstanceLoginDAO(InstanceEntryActivity.this);
                InstanceLoginRequestBuilder instanceLoginRequestBuilder = new InstanceLoginRequestBuilder
                        (InstanceEntryActivity.this);
                WebServiceHelper webServiceHelper = new WebServiceHelper();

                String URL = WebServiceURL.getLoginUrl(instanceLoginDTO);
                // The request is built from the DTO, with an empty string as the second argument.
                String request = instanceLoginRequestBuilder.getLoginRequest(this.instanceLoginDTO,"");
                String responseBody = webServiceHelper.doPost(URL, request);

                InstanceLoginResponseHandler instanceLoginResponseHandler = new InstanceLoginResponseHandler();
                assignedAppsArray = instanceLoginResponseHandler.handleLoginResponse(responseBody,
                        InstanceEntryActivity.this);

                // A null or empty app list is stored as an empty string, so earlier content never
                // survives a login that returns no apps.
                if (assignedAppsArray == null || assignedAppsArray.length() == 0) {
                   preferenceTemporary.setLoginResponse("");

                } else {
                    preferenceTemporary.setLoginResponse(assignedAppsArray.toString());

                }

                // A non-empty session id in PreferenceTemporary at this point decides between
                // success and the generic connect error.
                if (!"".equals(preferenceTemporary.getSessionId())) {
                    AdditionalInfoResponseHandler handler = new AdditionalInfoResponseHandler();
                    AdditionalInfoRequestBuilder builder = new AdditionalInfoRequestBuilder(InstanceEntryActivity.this);
                    String url = WebServiceURL.getAdditionalInfoUrl(InstanceEntryActivity.this);
                    handler.handleCouchCredentialResponse(webServiceHelper.doPost(url, builder.getAdditionalInfoRequest()),
                            InstanceEntryActivity.this);

                    // SUCCESS is set before the row update. If the update throws, the catch below
                    // overwrites what with ERROR, so the UI never reports success for a row it
                    // could not save.
                    message.what = IErrorConstant.SUCCESS;
                    instanceLoginDTO.setConnectionStatus(1);
                    instanceLoginDAO.updateInstanceLoginByInstanceName(instanceLoginDTO);
                } else {
                    message.what = IErrorConstant.ERROR;
                    message.obj = "Unable to connect, please try again.";
                }

            } catch (CustomException ce) {
                // The CustomException's own code becomes message.what, which picks the
                // onPostExecute branch, e.g. OAUTH_EXPIRED or STATUS_FAILURE.
                Log.e(TAG, ce.getDetailedLog());
                message.what = ce.getErrorCode();
                message.obj = ce.getDetailedLog();
            } catch (Exception e) {
                // Any other exception reports ERROR with the full stack trace as the dialog text.
                message.what = IErrorConstant.ERROR;
                message.obj = Log.getStackTraceString(e);
            }

            return message;
        }

        @Override
        protected void onCancelled(Message result) {
            super.onCancelled(result);
        }

        @Override
        protected void onPostExecute(Message mesgObj) {
            super.onPostExecute(mesgObj);
            Alert.stopProgressDialog();
            if (mesgObj.what == IErrorConstant.SUCCESS) {
                // This timestamp is what loadDataToEdit later shows as the connected time.
                preferenceTemporary.setInstanceLoginDate(Calendar.getInstance().getTimeInMillis());
                callSyncActivity();
            } else if (mesgObj.what == IErrorConstant.STATUS_FAILURE) {
                // STATUS_FAILURE and the final else currently show the same kind of dialog through
                // getErrorMessage.
                Alert.showAlertDialog(InstanceEntryActivity.this,
                        getErrorMessage(mesgObj.obj.toString()));
            } else if (mesgObj.what == IErrorConstant.OAUTH_EXPIRED) {
                // Another instance is connected: disconnect it and keep the session details
                AppSingleton.appSingleton.disconnectConnectedInstance(InstanceEntryActivity.this,
                        false, "");
                return;
            } else {
                Alert.showAlertDialog(InstanceEntryActivity.this, getErrorMessage(mesgObj.obj.toString()));
            }

            // Clears the stored session data, such as the session id and login response, after any
            // failed attempt that reached this point.
            if (mesgObj.what != IErrorConstant.SUCCESS) {
                resetLoginSessionDetails();
            }
        }
    }

    //=========================================CONNECTION==========================================
    public void onConnectButtonClick(InstanceLoginDTO instanceLoginDTO, String msg) {
        try {

            // Without connectivity no task starts; the user only sees a dialog that also carries
            // the save or update result.
            if (Utility.hasNetworkConnectivity(this)) {
                String alertBoxMsg = makeAlertBoxMessageForConnecting(instanceLoginDTO, msg);
                // A new task is created per click because an AsyncTask instance can execute only
                // once.
                new InstanceLoginTask(instanceLoginDTO, alertBoxMsg).execute();
            } else {
                String alertBoxMsg = makeAlertBoxMessageForEnableInternetConnection(instanceLoginDTO, msg);
                Alert.showAlertDialog(this, alertBoxMsg);
            }

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Example: empty msg and name "Prod" gives "'Prod' connecting, please wait..."; msg "Saved
     * successfully" gives "Saved successfully, now its connecting, please wait...". On failure an
     * empty string is returned.
     */
    private String makeAlertBoxMessageForConnecting(InstanceLoginDTO instanceLoginDTO, String msg) {
        String message = "";
        try {

            if ("".equals(msg)) {
                message = "'" + instanceLoginDTO.getInstanceName() + "' " + "connecting, please wait...";
            } else {
                message = msg + ", now its connecting, please wait...";
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

        return message;
    }

    /**
     * With an empty msg the instance name is passed into the string resource as ", 'Prod'".
     * Otherwise msg is prefixed and the resource gets an empty argument.
     */
    private String makeAlertBoxMessageForEnableInternetConnection(InstanceLoginDTO instanceLoginDTO, String msg) {
        String message = "";
        try {

            if ("".equals(msg)) {
                message = getString(R.string.require_internet_connection_instance_connect, ", '" + instanceLoginDTO
                        .getInstanceName() + "'");
            } else {
                message = msg + ", " + getString(R.string.require_internet_connection_instance_connect, "");
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

        return message;
    }

    /**
     * Replaces one exact server text with a friendlier sentence and returns any other text
     * unchanged. A null message makes equals throw, which is caught, so null is returned.
     */
    private String getErrorMessage(String message) {

        try {

            if (message.equals("Invalid token: access token is Invalid")) {
                message = "Your access token is invalid. Please login again to continue.";
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
            message = null;
        }

        return message;

    }

    /**
     * Deletes the whole temporary preference store through PreferenceTemporary; exceptions are
     * only logged.
     */
    private void resetLoginSessionDetails() {
        try {
            preferenceTemporary.deleteTemporaryPreference(this);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    //=========================================SYNC================================================
    private void callSyncActivity() {
        try {
            // CLEAR_TASK with NEW_TASK removes this screen and everything under it, so Back from
            // SyncActivity cannot return here.
            Intent intent = new Intent(this, SyncActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }
}

package com.evravan.appContainer.instance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.appContainer.R;
import com.evravan.appContainer.config.AppConstants;
import com.evravan.appContainer.dto.InstanceLoginDTO;
import com.evravan.appContainer.util.Utility;
import com.google.zxing.Result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Hosts ZxingScannerFragment. A scanned QR code holds an instance as JSON with the keys of
 * InstanceLoginDTO, e.g. {"instanceName":"Demo","hostname":"erp.example.com","port":8080,
 * "userName":"jo","sslStatus":1,"loginMode":"PLATFORM","ssoURL":"","instanceNameArray":["Demo"]};
 * "hostname" and "userName" are required. The instance then goes to the login screen as an
 * automatic connect, which saves it.
 */
public class ZXingScannerActivity extends AppCompatActivity {

    private static final String TAG = ZXingScannerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing_scanner);
        try {
            Utility.setOrientation(this);
            Utility.setActionBarOptions(getSupportActionBar(), getString(R.string.host_title_scanner), false);
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.scanner_container, new ZxingScannerFragment())
                        .commit();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Reads the instance from the QR text and opens its login. Returns false, so that scanning
     * goes on, when the text is not such an instance.
     */
    public boolean qrScanResult(Result result, Activity activity) {
        try {
            InstanceLoginDTO instanceLoginDTO = parseInstance(result.getText());
            Intent intent = new Intent(activity, InstanceLoginActivity.class);
            intent.putExtra(AppConstants.ExtrasKey.EXTRA_KEY_INSTANCE_LOGIN_OBJECT, instanceLoginDTO);
            intent.putExtra(AppConstants.ExtrasKey.EXTRA_KEY_IS_MANUAL_CONNECT, false);
            intent.putExtra(AppConstants.ExtrasKey.EXTRA_KEY_INSTANCE_DETAIL_MODE, AppConstants.ExtrasValue.INSTANCE_ENTRY_MODE);
            intent.putExtra(AppConstants.ExtrasKey.EXTRA_KEY_INSTANCE_LOGIN_MODE, instanceLoginDTO.getLoginMode());
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            Toast.makeText(activity, "Not an instance QR code", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private InstanceLoginDTO parseInstance(String qrText) throws Exception {
        JSONObject qrObject = new JSONObject(qrText);
        InstanceLoginDTO instanceLoginDTO = new InstanceLoginDTO();
        instanceLoginDTO.setHostname(qrObject.getString("hostname"));
        instanceLoginDTO.setUserName(qrObject.getString("userName"));
        // The login screen takes the user name from here only (its field is disabled).
        if (TextUtils.isEmpty(instanceLoginDTO.getHostname()) || TextUtils.isEmpty(instanceLoginDTO.getUserName())) {
            throw new IllegalArgumentException("hostname or userName is empty");
        }
        instanceLoginDTO.setInstanceName(qrObject.optString("instanceName", ""));
        instanceLoginDTO.setPort(qrObject.optInt("port", 0));
        instanceLoginDTO.setPassword(qrObject.optString("password", ""));
        // SSL is on unless the code says otherwise, as on the manual entry form.
        instanceLoginDTO.setSslStatus(qrObject.optInt("sslStatus", 1));
        instanceLoginDTO.setHrmsType(qrObject.optString("hrmsType", null));
        instanceLoginDTO.setSsoURL(qrObject.optString("ssoURL", null));
        instanceLoginDTO.setLoginMode(qrObject.optString("loginMode", AppConstants.ExtrasValue.PLATFORM_QR_LOGIN));
        instanceLoginDTO.setInstanceId(qrObject.optString("instanceId", "0"));
        instanceLoginDTO.setConnectionStatus(0);
        JSONArray names = qrObject.optJSONArray("instanceNameArray");
        if (names != null) {
            ArrayList<String> instanceNames = new ArrayList<>();
            for (int i = 0; i < names.length(); i++) {
                instanceNames.add(names.getString(i));
            }
            instanceLoginDTO.setInstanceNameArray(instanceNames);
        }
        return instanceLoginDTO;
    }
}

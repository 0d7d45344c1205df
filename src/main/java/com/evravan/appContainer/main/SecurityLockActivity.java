/*
 * Guards entry to SplashActivity with the device's own PIN, pattern or password. On first launch a
 * non-cancelable dialog asks the user to allow or deny the lock, and the choice is stored in
 * PreferencePermanent. Later launches read those flags: allowed leads to the system credential
 * screen, denied goes straight to SplashActivity. Only a RESULT_OK from the credential screen sets
 * SplashActivity.sLockConfirmed before splash is started; any other result closes this screen.
 */
package com.evravan.appContainer.main;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.appContainer.R;
import com.evravan.appContainer.pref.PreferencePermanent;

public class SecurityLockActivity extends AppCompatActivity {
    private static final String TAG = "SecurityLockActivity";
    /**
     * Matched in onActivityResult to recognise the credential screen's result.
     */
    private static final int LOCK_REQUEST_CODE = 221;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_lock);

        //Check flag for showing security alert
        PreferencePermanent preferencePermanent = new PreferencePermanent(this);

        // Three paths: dialog never shown, lock accepted, or lock skipped.
        if (!preferencePermanent.getSECURITY_ALERT_SHOWED())
            showConfirmationAlertBox();
        else if (!preferencePermanent.isSecurityLockSkipped())
            authenticateApp();
        else
            callSplashActivity();
    }

    private void showConfirmationAlertBox() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Empty container set as the dialog's view and filled after create by
            // inflateAlertView.
            FrameLayout frameLayout = new FrameLayout(this);
            builder.setView(frameLayout);

            // Captured by both button listeners, which store the choice before moving on.
            PreferencePermanent preferencePermanent = new PreferencePermanent(this);

            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            preferencePermanent.setSECURITY_ALERT_SHOWED(true);
                            preferencePermanent.setSecuritySkippedFlag(false);
                            authenticateApp();
                        }
                    })
                    .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            preferencePermanent.setSECURITY_ALERT_SHOWED(true);
                            preferencePermanent.setSecuritySkippedFlag(true);
                            callSplashActivity();
                        }
                    });


            AlertDialog alert = builder.create();
            alert.setTitle("Security Lock");
            LayoutInflater layoutInflater = alert.getLayoutInflater();
            inflateAlertView(layoutInflater, frameLayout);
            alert.show();
            // Non-cancelable, so back or an outside tap cannot dismiss it; only Allow or Deny
            // leaves it.
            alert.setCancelable(false);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void inflateAlertView(LayoutInflater layoutInflater, FrameLayout frameLayout) {
        try {
            // Inflating with frameLayout as root attaches the content directly to the dialog's
            // container.
            View inflateView = layoutInflater.inflate(R.layout.inflate_lock_security_alert, frameLayout);
            TextView textView = inflateView.findViewById(R.id.description);
            textView.setText("Allow Pattern,PIN or password set in your phone for security");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void authenticateApp() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Returns null when the device has no secure lock set; if starting the intent fails,
            // the catch opens splash without marking the lock confirmed.
            Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(getResources().getString(R.string.unlock),
                    getResources().getString(R.string.confirm_pattern));
            try {
                startActivityForResult(intent, LOCK_REQUEST_CODE);
            } catch (Exception e) {
                callSplashActivityForExceptionCase();
            }
        } else {
            callSplashActivity();
        }
    }

    /**
     * Unlike callSplashActivity, closes this screen if splash cannot be started instead of only
     * logging.
     */
    private void callSplashActivityForExceptionCase() {
        try {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            finish();
        }
    }

    private void callSplashActivity() {
        try {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCK_REQUEST_CODE) {
            // Only success marks the lock confirmed; cancel or failure finishes this screen
            // without starting splash.
            if (resultCode == RESULT_OK) {
                SplashActivity.sLockConfirmed = true;
                callSplashActivity();
            } else
                finish();
        }
    }
}

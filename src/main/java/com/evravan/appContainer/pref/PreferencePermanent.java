package com.evravan.appContainer.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * PreferencePermanent will store/read all permanent file into SharedPreferences
 */
public class PreferencePermanent {

    private String TAG = PreferencePermanent.class.getSimpleName();

    /**
     * File name of the stored preferences; renaming it leaves earlier values unread.
     */
    public static String PREF_NAME = "prefPermanentAppContainer";

    private SharedPreferences sharedPreferences;

    private String LOGOUT_INTERRUPTION_FLAG = "logout_interruption";

    private String SECURITY_CHECK_SKIPPED = "security_lock";

    private String SECURITY_ALERT_SHOWED = "security_alert";

    private String PERMISSION_JSON = "permission_json";



    /**
     *
     * @param context
     */
    public PreferencePermanent(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences for logout
     * @param isLoggedOut
     */
    public void setLogoutInterruptionFlag(boolean  isLoggedOut) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(LOGOUT_INTERRUPTION_FLAG, isLoggedOut);
            // commit writes synchronously; its result is ignored and exceptions are only logged.
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Returns a boolean with security lock skipped
     * null safe function. Default value true
     * @return
     */
    public boolean isSecurityLockSkipped() {
        // An absent key means true, so until a value is stored the lock counts as skipped.
        boolean isSecurityLockSkipped = true;
        try {
            if (sharedPreferences.contains(SECURITY_CHECK_SKIPPED)) {
                isSecurityLockSkipped = sharedPreferences.getBoolean(SECURITY_CHECK_SKIPPED, true);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return isSecurityLockSkipped;
    }

    /**
     * Store security lock skipped flag
     * @param isSkipped
     */
    public void setSecuritySkippedFlag(boolean isSkipped) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(SECURITY_CHECK_SKIPPED, isSkipped);
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
    /**
     * Returns a boolean with security lock alert
     * null safe function. Default value false
     * @return
     */
    public boolean getSECURITY_ALERT_SHOWED() {
        // An absent key means false, so the alert shows until a choice is stored.
        boolean isSecurityAlertShowed = false;
        try {
            if (sharedPreferences.contains(SECURITY_ALERT_SHOWED)) {
                isSecurityAlertShowed = sharedPreferences.getBoolean(SECURITY_ALERT_SHOWED, true);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return isSecurityAlertShowed;
    }

    /**
     * Store security lock alert showed flag
     * @param isAlertShowed
     */
    public void setSECURITY_ALERT_SHOWED(boolean isAlertShowed) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(SECURITY_ALERT_SHOWED, isAlertShowed);
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * get Permission Json from SharedPreferences
     * @return
     */
    public String getPermissionStatus() {
        // Returns an empty string, never null, when nothing is stored.
        if (sharedPreferences.contains(PERMISSION_JSON)) {
            return sharedPreferences.getString(PERMISSION_JSON, "");
        }
        return "";
    }
    /**
     * Set Permission json in SharedPreferences
     * @param permissionJson
     */
    public void setPermissionStatus(String permissionJson) {
        // Unlike the other setters this one has no try/catch, so exceptions reach the caller.
        // Passing null removes the key.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PERMISSION_JSON, permissionJson);
        editor.commit();
    }

}

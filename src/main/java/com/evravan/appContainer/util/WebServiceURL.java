/*
 * Builds the server endpoint URLs the app calls. The login URL is assembled from an instance
 * record's SSL flag, host and port. Every other URL appends a fixed path to a base string read
 * from PreferenceTemporary by getAppBuilderUrl. Each method logs any exception and falls back to
 * an empty string, or for the others to whatever base was read, rather than throwing.
 */
package com.evravan.appContainer.util;

import android.content.Context;
import android.util.Log;

import com.evravan.appContainer.config.IConfiguration;
import com.evravan.appContainer.dto.InstanceLoginDTO;
import com.evravan.appContainer.main.AppSingleton;
import com.evravan.appContainer.pref.PreferenceTemporary;

public class WebServiceURL implements IConfiguration {
    private static String TAG = WebServiceURL.class.getSimpleName();

    /**
     * A null argument or getter failure is caught and yields "".
     */
    public static String getLoginUrl(InstanceLoginDTO instanceLoginDTO) {
        String loginUrl = "";
        try {
            String protocol;
            // Only the value 1 selects https; any other flag value gives http.
            if (instanceLoginDTO.getSslStatus() == 1) {
                protocol = "https://";
            } else {
                protocol = "http://";
            }

            if (instanceLoginDTO.getPort() != 0) {
                loginUrl = protocol + instanceLoginDTO.getHostname() + ":" + instanceLoginDTO.getPort() + "/appbuilder/appcontainer/loginService";
            } else {
                loginUrl = protocol + instanceLoginDTO.getHostname() + "/appbuilder/appcontainer/loginService";
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return loginUrl;
    }


    /**
     * Has no try block of its own because getAppBuilderUrl already catches its errors.
     */
    public static String getLogOutUrl(Context context) {
        return getAppBuilderUrl(context) + "/appcontainer/logoutService";
    }


    public static String getZipFileURL(Context context) {
        String appURL = "";
        AppSingleton appSingleton;
        try {
            appSingleton = AppSingleton.appSingleton;
            InstanceLoginDTO connectedInstanceDTO = AppSingleton.getConnectedInstance();
            PreferenceTemporary prefernce = new PreferenceTemporary(context);
            appURL = getAppBuilderUrl(context) + "/appcontainer/sendzip";
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return appURL;
    }

    /**
     * Every non-login URL depends on this stored value; if reading it fails, the result is "" and
     * callers then build a bare path such as "/appcontainer/logoutService".
     */
    private static String getAppBuilderUrl(Context context) {
        String appBuilderUrl = "";
        try {
            appBuilderUrl = new PreferenceTemporary(context).getAppBuilderLoginInfo();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return appBuilderUrl;
    }

    public static String getAdditionalInfoUrl(Context context) {

        String url = "";
        try {
            url = getAppBuilderUrl(context) + "/appcontainer/additionalInfoService";
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return url;
    }

    public static String getSessionValidationUrl(Context context) {
        String url = "";
        try {
            url = getAppBuilderUrl(context) + "/appcontainer/validateAccessToken";
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return url;
    }

    public static String getNewAssignedAppListUrl(Context context) {
        String url = "";
        try {
            url = getAppBuilderUrl(context) + "/appcontainer/fetchAssignedApps";
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return url;
    }

}

/*
 * Builds the JSON body for a logout request from the stored access token and a fixed 'REGULAR'
 * mode.
 */
package com.evravan.appContainer.sync;

import android.content.Context;
import android.util.Log;

import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.util.CustomException;
import com.evravan.appContainer.util.IErrorConstant;

import org.json.JSONObject;

public class LogoutRequestBuilder {
    private static final String TAG = LogoutRequestBuilder.class.getSimpleName();

    public String getRequest(Context context) throws CustomException {
        try {
            PreferenceTemporary preferenceTemporary = new PreferenceTemporary(context);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accessToken", preferenceTemporary.getAccessToken());
            jsonObject.put("loggedOutMode", "REGULAR");
            // Wraps the fields under 'inputparams', the same envelope the other request builders
            // in this package use. Any exception, including one from reading preferences, is
            // rethrown as a CustomException with ERROR.
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("inputparams", jsonObject);
            return jsonObject1.toString();

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new CustomException(IErrorConstant.ERROR, e.getLocalizedMessage());
        }
    }
}

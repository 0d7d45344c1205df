/*
 * Builds the JSON body for a session-validation call from the stored access token and org id, plus
 * an app name.
 */
package com.evravan.appContainer.sync;

import android.content.Context;
import android.util.Log;

import com.evravan.appContainer.R;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.util.CustomException;
import com.evravan.appContainer.util.IErrorConstant;

import org.json.JSONObject;

public class SessionValidationRequestBuilder {
    private static final String TAG = SessionValidationRequestBuilder.class.getSimpleName();

    public String getRequest(Context context) throws CustomException {
        try {
            JSONObject paramsObject = new JSONObject();
            PreferenceTemporary preferenceTemporary = new PreferenceTemporary(context);

            paramsObject.put("accessToken", preferenceTemporary.getAccessToken());
            paramsObject.put("orgId", preferenceTemporary.getOrgId());
            // The app name comes from a string resource, so it can change without touching code.
            paramsObject.put("appname", context.getResources().getString(R.string.web_service_input_app_name));

            JSONObject requestBody = new JSONObject();
            // Nested under 'inputparams' like the other request bodies here. Any failure is
            // rethrown as a CustomException with ERROR.
            requestBody.put("inputparams", paramsObject);
            return requestBody.toString();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new CustomException(IErrorConstant.ERROR, e.getLocalizedMessage());
        }

    }
}

/*
 * Turns a session-validation reply into a yes/no answer and keeps the refreshed token on success.
 */
package com.evravan.appContainer.sync;

import android.content.Context;
import android.util.Log;

import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.util.CustomException;
import com.evravan.appContainer.util.IErrorConstant;

import org.json.JSONObject;

public class SessionValidationResponseHandler {
    private static final String TAG = SessionValidationResponseHandler.class.getSimpleName();

    public boolean handleResponse(Context context, String response) throws CustomException {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            status = status.toLowerCase();
            if (status.equals("success")) {
                // Overwrites the stored access token with the one in the reply. A success reply
                // without 'accessToken' throws and ends up as ERROR.
                new PreferenceTemporary(context).setAccessToken(jsonObject.getString("accessToken"));
                return true;
            } else {
                // A non-success status returns false instead of throwing, so the caller chooses
                // how to react.
                return false;
            }

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new CustomException(IErrorConstant.ERROR, e.getLocalizedMessage());
        }
    }
}

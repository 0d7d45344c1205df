/*
 * Checks the reply to a logout request and returns it as a parsed JSONObject.
 */
package com.evravan.appContainer.sync;

import android.content.Context;
import android.util.Log;

import com.evravan.appContainer.util.CustomException;
import com.evravan.appContainer.util.IErrorConstant;

import org.json.JSONObject;

public class LogoutResponseHandler {
    private static final String TAG = LogoutResponseHandler.class.getSimpleName();

    public JSONObject handleResponse(Context context, String response) throws CustomException {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            status = status.toLowerCase();
            // Only an 'error' status, in any letter case, is a failure and throws STATUS_FAILURE
            // with the server message. Any other status value returns the object, while bad JSON
            // or a missing status ends in ERROR.
            if (status.equals("error")) {
                String message = jsonObject.getString("message");
                throw new CustomException(IErrorConstant.STATUS_FAILURE, message);
            }
        } catch (CustomException customException) {
            throw customException;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new CustomException(IErrorConstant.ERROR, e.getLocalizedMessage());
        }
        return jsonObject;
    }
}

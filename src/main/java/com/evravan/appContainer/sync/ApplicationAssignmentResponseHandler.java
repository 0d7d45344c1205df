/*
 * Reads the JSON reply to an app-assignment request and returns its records, or throws a
 * CustomException with a code the caller can act on.
 */
package com.evravan.appContainer.sync;

import android.util.Log;

import com.evravan.appContainer.util.CustomException;
import com.evravan.appContainer.util.IErrorConstant;

import org.json.JSONObject;

public class ApplicationAssignmentResponseHandler {
    private static final String TAG = ApplicationAssignmentResponseHandler.class.getSimpleName();

    public String handleResponse(String response) throws CustomException {
        String recordsString;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            status = status.toLowerCase();
            // The status is compared in lower case, so 'SUCCESS' and 'Success' both match. On
            // success the 'records' value is returned as a string.
            if (status.equals("success")) {
                recordsString = jsonObject.getString("records");
            } else {
                String message = jsonObject.getString("message");
                // Only these two exact messages map to OAUTH_EXPIRED; every other message becomes
                // STATUS_FAILURE.
                if (message.equals("Invalid sessiontoken") || message.equals("Session expired")) {
                    throw new CustomException(IErrorConstant.OAUTH_EXPIRED, message);
                } else {
                    throw new CustomException(IErrorConstant.STATUS_FAILURE, message);
                }
            }
        } catch (CustomException customException) {
            // Rethrown unchanged so that the generic catch below does not rewrap it as ERROR.
            // Malformed JSON or a missing key ends up as ERROR.
            throw customException;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new CustomException(IErrorConstant.ERROR, e.getLocalizedMessage());
        }
        return recordsString;
    }
}

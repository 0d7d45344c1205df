package com.evravan.appContainer.instance;

import android.content.Context;
import android.util.Log;

import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.util.CustomException;
import com.evravan.appContainer.util.IErrorConstant;
import com.evravan.appContainer.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <b>Handle login response.</b>
 * <p>
 * It stores the session (SessionId, appBuilderURL, userId, orgId, accessToken) into preference and
 * gives back the assigned apps.
 * </p>
 */
public class InstanceLoginResponseHandler
{
    private static String TAG = InstanceLoginResponseHandler.class.getSimpleName();

    /**
     * On "success" (any letter case) the session keys are stored and "records" (a JSON array, or a
     * string holding one) is returned, empty when absent. Other statuses give 5016 for an invalid or expired session
     * and 5007 for any other message; parse errors give 5001.
     */
    public JSONArray handleLoginResponse(String response, Context context) throws CustomException
    {
        try
        {
            JSONObject responseJSONObj = new JSONObject(response);
            String status = responseJSONObj.getString("status");
            if (status.toLowerCase().equals("success"))
            {
                PreferenceTemporary preference = new PreferenceTemporary(context);
                preference.setAppBuilderLoginInfo(responseJSONObj.getString("appBuilderURL"));
                preference.setUserId(responseJSONObj.getInt("userId"));
                preference.setOrgId(responseJSONObj.getInt("orgId"));
                preference.setAccessToken(responseJSONObj.getString("accessToken"));
                // Stored last: a non-empty session id is what the callers take as a successful login.
                preference.setSessionId(responseJSONObj.getString("SessionId"));

                Object records = responseJSONObj.opt("records");
                if (records instanceof String && !((String) records).isEmpty())
                {
                    records = new JSONArray((String) records);
                }
                return Utility.makeObjToArray(records);
            }
            else
            {
                String message = responseJSONObj.getString("message");
                if (message.equals("Invalid sessiontoken") || message.equals("Session expired"))
                {
                    throw new CustomException(IErrorConstant.OAUTH_EXPIRED, message);
                }
                else
                {
                    throw new CustomException(IErrorConstant.STATUS_FAILURE, message);
                }
            }
        }
        catch (CustomException customException)
        {
            throw customException;
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new CustomException(IErrorConstant.ERROR, e.getLocalizedMessage());
        }
    }
}

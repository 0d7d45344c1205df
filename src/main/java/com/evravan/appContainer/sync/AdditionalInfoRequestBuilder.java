/*
 * Builds the JSON request body that asks the server for couch-db credentials and push notification
 * categories, using the session values held in PreferenceTemporary; AdditionalInfoResponseHandler
 * parses the matching reply.
 */
package com.evravan.appContainer.sync;

import android.content.Context;
import android.util.Log;

import com.evravan.appContainer.R;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.util.CustomException;
import com.evravan.appContainer.util.IErrorConstant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * build <b>additional info request</b>.
 * <p>
 * It is used to build the Additional Info request JSON input params.
 * </p>
 *
 */
public class AdditionalInfoRequestBuilder
{
    private static String TAG = AdditionalInfoRequestBuilder.class.getSimpleName();

    private Context mContext;

    public AdditionalInfoRequestBuilder(Context context)
    {
        mContext = context;
    }

    public String getAdditionalInfoRequest() throws CustomException
    {
        try
        {
            // Resulting shape:
            // {"inputparams":{"userId":…,"orgId":…,"sessionToken":…,"sessionType":"OAUTH","appname":…,"processInfo":[{"isCouchInfoRequired":"Y","isPushNotificationInfoRequired":"Y"}]}};
            // a stored value that is null makes put drop that key instead of writing it.
            JSONObject inputParamsObj = new JSONObject();
            PreferenceTemporary preferenceTemporary = new PreferenceTemporary(mContext);
            inputParamsObj.put("userId", preferenceTemporary.getUserId());
            inputParamsObj.put("orgId", preferenceTemporary.getOrgId());
            inputParamsObj.put("sessionToken", preferenceTemporary.getAccessToken());
            inputParamsObj.put("sessionType", "OAUTH");
            inputParamsObj.put("appname", mContext.getResources().getString(R.string.web_service_input_app_name));

            JSONObject processInfoObj = new JSONObject();
            processInfoObj.put("isCouchInfoRequired", "Y");
            processInfoObj.put("isPushNotificationInfoRequired", "Y");

            JSONArray processInfoArray = new JSONArray();
            processInfoArray.put(processInfoObj);

            inputParamsObj.put("processInfo", processInfoArray);

            JSONObject request = new JSONObject();
            request.put("inputparams", inputParamsObj);

            return request.toString();
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
            // Any JSON failure reaches the caller as a CustomException with the ERROR code rather
            // than as a JSONException.
            throw new CustomException(IErrorConstant.ERROR, e.getLocalizedMessage());
        }
    }
}

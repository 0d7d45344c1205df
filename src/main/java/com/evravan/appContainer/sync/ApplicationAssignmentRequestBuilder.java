package com.evravan.appContainer.sync;

import android.content.Context;
import android.util.Log;

import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.util.CustomException;
import com.evravan.appContainer.util.IErrorConstant;

import org.json.JSONObject;

/**
 * <p>
 * The Class ApplicationAssignmentRequestBuilder.
 */
public class ApplicationAssignmentRequestBuilder {

    /**
     * The m context.
     */
    private Context mContext;

    /**
     * The Constant TAG.
     */
    private static String TAG = ApplicationAssignmentRequestBuilder.class.getSimpleName();

    /**
     * Instantiates a new application assignment request builder.
     *
     * @param context the context
     */
    public ApplicationAssignmentRequestBuilder(Context context) {
        this.mContext = context;
    }

    /**
     * Gets the new app assigned list request.
     *
     * @return the new app assigned list request
     * @throws CustomException the custom exception
     */
    public String getNewAppAssignedListRequest() throws CustomException {
        // Builds {"inputparams":{orgId, userId, sessionToken, sessionType:"OAUTH",
        // deviceType:"ANDROID"}} from stored preferences. A null preference leaves its key out,
        // since JSONObject.put with null removes the name. Any failure is logged and rethrown as
        // code 5001.
        try {
            JSONObject requestBody = new JSONObject();
            PreferenceTemporary preferenceTemporary = new PreferenceTemporary(mContext);

            requestBody.put("orgId", preferenceTemporary.getOrgId());
            requestBody.put("userId", preferenceTemporary.getUserId());
            requestBody.put("sessionToken", preferenceTemporary.getAccessToken());
            requestBody.put("sessionType", "OAUTH");
            requestBody.put("deviceType", "ANDROID");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("inputparams", requestBody);
            return jsonObject.toString();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new CustomException(IErrorConstant.ERROR, e.getLocalizedMessage());
        }
    }
}

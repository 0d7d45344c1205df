package com.evravan.appContainer.sync;

import android.content.Context;
import android.util.Log;

import com.evravan.appContainer.R;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.util.CustomException;
import com.evravan.appContainer.util.IErrorConstant;

import org.json.JSONObject;

/**
 * <p>
 * The Class DynaZipRequestBuilder.
 */
public class DynaZipRequestBuilder {
    private String TAG = DynaZipRequestBuilder.class.getSimpleName();

    private Context mContext;

    /**
     * Instantiates a new dyna zip request builder.
     *
     * @param context the context
     */
    public DynaZipRequestBuilder(Context context) {
        this.mContext = context;
    }

    /**
     * Gets the dyna zip request.
     *
     * @param appId the app id
     * @return the dyna zip request
     * @throws CustomException the custom exception
     */
    public String getDynaZipRequest(String appId) throws CustomException {
        // Builds the download request for one app: {"inputparams":{deviceType, orgId, appId,
        // sessionToken, sessionType:"OAUTH", appname}}. appname comes from a string resource. Null
        // values are dropped by JSONObject.put. Failures are logged and rethrown as 5001.
        try {
            PreferenceTemporary preferenceTemporary = new PreferenceTemporary(mContext);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceType", "ANDROID");
            jsonObject.put("orgId", preferenceTemporary.getOrgId());
            jsonObject.put("appId", appId);
            jsonObject.put("sessionToken", preferenceTemporary.getAccessToken());
            jsonObject.put("sessionType", "OAUTH");
            jsonObject.put("appname", mContext.getResources().getString(R.string.web_service_input_app_name));

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("inputparams", jsonObject);
            return jsonObject1.toString();

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new CustomException(IErrorConstant.ERROR, e.getLocalizedMessage());
        }
    }
}

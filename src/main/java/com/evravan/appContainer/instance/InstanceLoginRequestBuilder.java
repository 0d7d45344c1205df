package com.evravan.appContainer.instance;

import android.content.Context;
import android.util.Log;

import com.evravan.appContainer.R;
import com.evravan.appContainer.dto.InstanceLoginDTO;
import com.evravan.appContainer.util.CustomException;
import com.evravan.appContainer.util.IErrorConstant;

import org.json.JSONObject;

/**
 * build <b>login request</b>.
 * <p>
 * It is used to build the instance login request JSON input params.
 * </p>
 */
public class InstanceLoginRequestBuilder
{
    private static String TAG = InstanceLoginRequestBuilder.class.getSimpleName();

    private Context mContext;

    public InstanceLoginRequestBuilder(Context context)
    {
        mContext = context;
    }

    /**
     * Builds {"inputparams":{userName, password, upn, deviceType:"ANDROID", appname}}. The upn is ""
     * for a platform login and the one returned by the SSO page otherwise. Any failure is wrapped
     * as CustomException 5001.
     */
    public String getLoginRequest(InstanceLoginDTO instanceLoginDTO, String upn) throws CustomException
    {
        try
        {
            JSONObject inputParamsObj = new JSONObject();
            inputParamsObj.put("userName", instanceLoginDTO.getUserName());
            inputParamsObj.put("password", instanceLoginDTO.getPassword() == null ? "" : instanceLoginDTO.getPassword());
            inputParamsObj.put("upn", upn == null ? "" : upn);
            inputParamsObj.put("deviceType", "ANDROID");
            inputParamsObj.put("appname", mContext.getResources().getString(R.string.web_service_input_app_name));

            JSONObject request = new JSONObject();
            request.put("inputparams", inputParamsObj);

            return request.toString();
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new CustomException(IErrorConstant.ERROR, e.getLocalizedMessage());
        }
    }
}

/*
 * Parses the reply to AdditionalInfoRequestBuilder's request: on a success status it stores the
 * couch-db name, user, password, proxy path and access token in PreferenceTemporary, then flattens
 * any push notification categories into a list that PushNotificationReceiver later reads. A
 * failure status becomes a CustomException whose code separates an invalid or expired session from
 * other failures, and any parsing error becomes one with the ERROR code.
 */
package com.evravan.appContainer.sync;

import android.content.Context;
import android.util.Log;

import com.evravan.appContainer.dto.PushNotificationInfoDTO;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.util.CustomException;
import com.evravan.appContainer.util.IErrorConstant;
import com.evravan.appContainer.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <b>Handle additional info response.</b>
 * <p>
 * It is used to get the couch-db credentials and push notification categories and store them into preference.
 * </p>
 *
 */
public class AdditionalInfoResponseHandler
{
    private static String TAG = AdditionalInfoResponseHandler.class.getSimpleName();

    /**
     * A null response returns without storing or throwing anything.
     */
    public void handleCouchCredentialResponse(String response, Context context) throws CustomException
    {
        if (response != null)
        {
            try
            {
                JSONObject responseJSONObj = new JSONObject(response);

                String status = responseJSONObj.getString("status");
                // The status is lowercased first, so "SUCCESS" and "Success" are accepted as well.
                if (status.toLowerCase().equals("success"))
                {
                    JSONObject couchInfoObj = responseJSONObj.getJSONObject("couchInfo");

                    String dbName, userName, password, proxyPass, accessToken;
                    dbName = couchInfoObj.getString("dbname");
                    userName = couchInfoObj.getString("user_name");
                    password = couchInfoObj.getString("password");
                    // A trailing slash is appended before storing, so a value "proxy/db" is saved
                    // as "proxy/db/".
                    proxyPass = couchInfoObj.getString("proxy_pass") + "/";
                    accessToken = couchInfoObj.getString("accessToken");
                    PreferenceTemporary preference = new PreferenceTemporary(context);
                    preference.setDataBaseName(dbName);
                    preference.setUserName(userName);
                    preference.setPassWord(password);
                    preference.setProxyPass(proxyPass);
                    preference.setAccessToken(accessToken);
                    // Credentials are already saved at this point, so a reply without push
                    // notification data, or with a string in its place, still counts as success
                    // and leaves the stored category list unchanged.
                    if (!responseJSONObj.has("pushNotification"))
                    {
                        return;
                    }
                    if (responseJSONObj.get("pushNotification") instanceof String)
                    {
                        return;
                    }
                    ArrayList<PushNotificationInfoDTO> pushNotificationArrayList = new ArrayList<>();
                    JSONObject pushNotification = responseJSONObj.getJSONObject("pushNotification");
                    if (!pushNotification.has("notificationCategories"))
                    {
                        return;
                    }
                    JSONArray notificationCategoryArray = Utility.makeObjToArray(pushNotification.get("notificationCategories"));
                    for (int i = 0; i < notificationCategoryArray.length(); i++)
                    {
                        JSONObject notificationCategoryObj = notificationCategoryArray.getJSONObject(i);
                        JSONArray actionArray = Utility.makeObjToArray(notificationCategoryObj.get("actions"));
                        // Each action becomes its own entry carrying its category's name: a
                        // category "A" with actions "open" and "later" yields two entries both
                        // named A, which is how PushNotificationReceiver gets one button per
                        // action.
                        for (int j = 0; j < actionArray.length(); j++)
                        {
                            PushNotificationInfoDTO pushNotificationCategoryInfo = new PushNotificationInfoDTO();
                            pushNotificationCategoryInfo.setCategoryName(notificationCategoryObj.getString("actionCategory"));
                            JSONObject actionObj = actionArray.getJSONObject(j);
                            pushNotificationCategoryInfo.setTitle(actionObj.getString("title"));
                            pushNotificationCategoryInfo.setIdentifier(actionObj.getString("identifier"));
                            pushNotificationArrayList.add(pushNotificationCategoryInfo);
                        }

                    }
                    PreferenceTemporary preferenceTemporary = new PreferenceTemporary(context);
                    // The list is written only after every category has been read; a missing key
                    // throws before this line, so a partly read list is never stored.
                    preferenceTemporary.setPushNotificationArrayList(pushNotificationArrayList);

                }
                else
                {
                    String message = responseJSONObj.getString("message");
                    if (message.equals("Invalid sessiontoken") || message.equals("Session expired"))
                    {
                        // Only these two exact messages map to OAUTH_EXPIRED; any other text, or a
                        // difference in case, gives STATUS_FAILURE.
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
                // Rethrown as is so the generic handler below does not rewrap the status codes as
                // ERROR.
                throw customException;
            }
            catch (Exception e)
            {
                Log.e(TAG, Log.getStackTraceString(e));
                throw new CustomException(IErrorConstant.ERROR, e.getLocalizedMessage());
            }
        }

    }
}

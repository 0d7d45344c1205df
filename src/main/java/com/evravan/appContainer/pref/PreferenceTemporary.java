/*
 * Wraps the app's default SharedPreferences file in typed get/set pairs for session, login,
 * organisation, timezone, version and notification values. The constructor looks up the
 * preferences once, and every accessor then reads or writes that one instance under its own string
 * key. When a key is absent, getters return "", 0, 100 or false. Several accessors also catch
 * exceptions, log them under TAG and return the fallback instead. The push-notification list is
 * stored as a single JSON string through Gson, and deleteTemporaryPreference empties the whole
 * file.
 */
package com.evravan.appContainer.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evravan.appContainer.dto.PushNotificationInfoDTO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PreferenceTemporary {

    /**
     * Set once in the constructor and shared by every accessor except deleteTemporaryPreference,
     * which looks up its own handle.
     */
    private SharedPreferences sharedPreferences;
    private final String TAG = "PreferenceTemporary";
    /**
     * Each constant below is the storage key for one value. Renaming one orphans data already
     * saved under the old key, and its getter then returns the fallback.
     */
    private final String INSTANCE_LOGIN_TIME = "instance_login_time";
    private final String APP_ACTIVATION_TIME = "app_activation_time";
    private final String APP_NOTIFICATION_ID = "notification_id";
    private final String GCM_KEY_STATUS = "gcm_key_status";
    private final String LOGIN_RESPONSE = "login_response";
    private final String USER_ID = "userId";
    private final String ORG_ID = "orgId";
    private final String USER_TIMEZONE = "userTimeZone";
    private final String USER_DATE_FORMAT = "userDateFormat";
    private final String ACCESS_TOKEN = "accessToken";
    private final String SELECTED_APP_ID ="selectedappId";
    private final String SESSION_ID = "SessionId";
    private final String APP_BUILDER_LOGIN_INFO = "appBuilderURL";
    private final String ROLE_ID = "roleId";
    private final String DB_NAME = "dbname";
    private final String USER_NAME = "user_name";
    private final String PASSWORD ="password";
    private final String PROXY_PASS = "proxy_pass";
    /**
     * Unlike the other keys these two are static, but they are used the same way.
     */
    private static final String APP_VERSION = "app_version";
    private static final String MENU_VERSION = "menu_version";
    /**
     * Not final, so assigning to this field would make the list accessors read and write a
     * different key.
     */
    private String PUSH_NOTIFICATION_ARRAY = "push_notification_array";
    private String ORG_TIME_ZONE = "orgTimeZone";

    /**
     * PreferenceManager chooses the file from the context's package, so instances built from any
     * context of the same app share one file.
     */
    public PreferenceTemporary(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns "" both when the key was never written and when it was set to null, because Android
     * treats putString with null as a removal.
     */
    public String getAppVersion() {
        return sharedPreferences.contains(APP_VERSION) ? sharedPreferences.getString(APP_VERSION, "") : "";
    }
    /**
     * Uses commit, which writes to disk synchronously before returning; its boolean result is
     * ignored. Most other setters use apply, which updates memory at once and writes in the
     * background.
     */
    public void setAppVersion(String appVersion) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(APP_VERSION, appVersion);
        editor.commit();
    }

    public String getMenuVersion() {
        return sharedPreferences.contains(MENU_VERSION) ? sharedPreferences.getString(MENU_VERSION, "") : "";
    }
    /**
     * Same synchronous commit as setAppVersion.
     */
    public void setMenuVersion(String menuVersion) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(MENU_VERSION, menuVersion);
        editor.commit();
    }

    public String getSessionId() {
        return sharedPreferences.contains(SESSION_ID) ? sharedPreferences.getString(SESSION_ID, "") : "";
    }

    /**
     * apply makes the new value visible to getSessionId right away, even before the disk write
     * finishes.
     */
    public void setSessionId(String sesssionId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SESSION_ID, sesssionId).apply();
    }

    /**
     * Takes a raw long; this class gives it no unit or epoch, so callers must agree on one.
     */
    public void setInstanceLoginDate(long instanceLoginDate) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(INSTANCE_LOGIN_TIME, instanceLoginDate).apply();
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * The catch covers getLong throwing ClassCastException, which happens if the key holds a
     * non-long value. In that case 0 is returned and the error is logged.
     */
    public long getInstanceLoginDate() {
        long instanceLoginDate = 0;
        try {
            if (sharedPreferences.contains(INSTANCE_LOGIN_TIME))
                instanceLoginDate = sharedPreferences.getLong(INSTANCE_LOGIN_TIME, 0);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return instanceLoginDate;
    }

    /**
     * Unlike getInstanceLoginDate there is no try/catch, so a stored value of the wrong type
     * throws to the caller.
     */
    public long getAppActivationTime() {
        return sharedPreferences.contains(APP_ACTIVATION_TIME) ? sharedPreferences.getLong(APP_ACTIVATION_TIME, 0) : 0;
    }

    public void setAppActivationTime(long appActivationTime) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(APP_ACTIVATION_TIME, appActivationTime).apply();
    }


    /**
     * Falls back to 100 rather than 0, so a caller that never stored an ID starts from 100.
     */
    public int getNotificationID() {
        return sharedPreferences.contains(APP_NOTIFICATION_ID) ? sharedPreferences.getInt(APP_NOTIFICATION_ID, 100) : 100;
    }

    public void setNotificationID(int id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(APP_NOTIFICATION_ID, id).apply();
    }

    /**
     * Returns false when unset, the same as an explicit false, so callers cannot tell the two
     * apart.
     */
    public boolean getGCMKeyStatus() {
        return sharedPreferences.contains(GCM_KEY_STATUS) ? sharedPreferences.getBoolean(GCM_KEY_STATUS, false) : false;
    }

    public void setGCMKeyStatus(boolean status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(GCM_KEY_STATUS, status).apply();
    }

    /**
     * The parameter is named instanceUrl, but it is stored under the key string "appBuilderURL".
     */
    public void setAppBuilderLoginInfo(String instanceUrl){
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(APP_BUILDER_LOGIN_INFO, instanceUrl).apply();
        }catch (Exception ex){
            Log.e(TAG,Log.getStackTraceString(ex));
        }
    }

    /**
     * Keeps the contains-then-get shape with a logging catch, so a type mismatch yields "" instead
     * of an exception.
     */
    public String getAppBuilderLoginInfo(){
        String instanceUrl = "";
        try {
            if (sharedPreferences.contains(APP_BUILDER_LOGIN_INFO)) {
                instanceUrl = sharedPreferences.getString(APP_BUILDER_LOGIN_INFO, "");
            }
        }catch (Exception ex){
            Log.e(TAG,Log.getStackTraceString(ex));
        }
        return instanceUrl;
    }

    /**
     * Its key is a non-final field rather than a constant.
     */
    public void setOrgTimeZone(String orgTimeZone){
        try{
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(ORG_TIME_ZONE, orgTimeZone).apply();
        }catch(Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    public String getOrgTimeZone(){
        String orgTimeZone = "";

        try{
            if(sharedPreferences.contains(ORG_TIME_ZONE))
                orgTimeZone = sharedPreferences.getString(ORG_TIME_ZONE, "");
        }catch(Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return orgTimeZone;
    }

    /**
     * Stored as an int. Reading the same key as a string elsewhere would throw ClassCastException.
     */
    public void setUserId(int userId){
        try{
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(USER_ID, userId).apply();
        }catch (Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Returns 0 both when no user ID has been saved and when reading it fails, so 0 should not be
     * used as a real ID.
     */
    public int getUserId(){
        int userId = 0;
        try{
            if(sharedPreferences.contains(USER_ID)){
                userId = sharedPreferences.getInt(USER_ID, 0);
            }
        }catch (Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return userId;
    }

    /**
     * Follows the same int storage and catch-and-log pattern as setUserId.
     */
    public void setOrgId(int orgId){
        try{
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(ORG_ID, orgId).apply();
        }catch (Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Returns 0 when the key is absent or a type mismatch is caught.
     */
    public int getOrgId(){
        int orgId = 0;
        try{
            if(sharedPreferences.contains(ORG_ID)){
                orgId = sharedPreferences.getInt(ORG_ID, 0);
            }
        }catch (Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return orgId;
    }

    /**
     * Holds the whole response as one string. Any parsing is left to the caller.
     */
    public String getLoginResponse() {
        return sharedPreferences.contains(LOGIN_RESPONSE) ? sharedPreferences.getString(LOGIN_RESPONSE, "") : "";
    }

    public void setLoginResponse(String response) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LOGIN_RESPONSE, response).apply();
    }

    public String getUserTimezone(){
        return sharedPreferences.contains(USER_TIMEZONE) ? sharedPreferences.getString(USER_TIMEZONE, "") : "";
    }

    public void setUserTimezone(String usrtimezone){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_TIMEZONE, usrtimezone).apply();
    }

    public String getUserDateFormat(){
        return sharedPreferences.contains(USER_DATE_FORMAT) ? sharedPreferences.getString(USER_DATE_FORMAT, "") : "";
    }

    public void setUserDateFormat(String userDateFormat){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_DATE_FORMAT, userDateFormat).apply();
    }

    /**
     * Has no catch, so a stored non-string value makes this throw rather than return "".
     */
    public String getAccessToken(){
        return  sharedPreferences.contains(ACCESS_TOKEN) ? sharedPreferences.getString(ACCESS_TOKEN, "") : "";
    }

    public void setAccessToken(String accessToken){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ACCESS_TOKEN, accessToken).apply();
    }

    /**
     * Stored as a string, while the user and org IDs are stored as ints.
     */
    public void setSelectedAppId(String selectAppId){
        try{
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(SELECTED_APP_ID, selectAppId).apply();
        }catch (Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    public String getSelectedAppId(){
        String selectAppId = "";
        try{
            if(sharedPreferences.contains(SELECTED_APP_ID)){
                selectAppId = sharedPreferences.getString(SELECTED_APP_ID, "");
            }
        }catch(Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return selectAppId;
    }

    /**
     * Only records a name. No database is opened or created here.
     */
    public void setDataBaseName(String databaseName){
        try{
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(DB_NAME, databaseName).apply();
        }catch (Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    public String getDataBaseName(){
        String databaseName = "";
        try{
            if(sharedPreferences.contains(DB_NAME)){
                databaseName = sharedPreferences.getString(DB_NAME, "");
            }
        }catch(Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return databaseName;
    }

    public void setUserName(String userName){
        try{
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(USER_NAME, userName).apply();
        }catch (Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    public String getUserName(){
        String userName = "";
        try{
            if(sharedPreferences.contains(USER_NAME)){
                userName = sharedPreferences.getString(USER_NAME, "");
            }
        }catch(Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return userName;
    }

    /**
     * Stored and returned as given. No transformation is applied on either side.
     */
    public void setPassWord(String password){
        try{
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PASSWORD, password).apply();
        }catch (Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    public String getPassWord(){
        String password = "";
        try{
            if(sharedPreferences.contains(PASSWORD)){
                password = sharedPreferences.getString(PASSWORD, "");
            }
        }catch(Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return password;
    }

    /**
     * Shares the catch-and-log pattern of the credential setters above.
     */
    public void setProxyPass(String proxyPass){
        try{
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PROXY_PASS, proxyPass).apply();
        }catch (Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    public String getProxyPass(){
        String proxyPass = "";
        try{
            if(sharedPreferences.contains(PROXY_PASS)){
                proxyPass = sharedPreferences.getString(PROXY_PASS, "");
            }
        }catch(Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return proxyPass;
    }

    /**
     * Builds its own handle from the given context instead of using the field, but for the same
     * app that is the same default file.
     */
    public void deleteTemporaryPreference(Context context) {
        try{
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // clear() removes every key in the default preferences file, including any written by
            // code outside this class. After this, every getter here returns its fallback.
            sharedPreferences.edit().clear().apply();
        }catch(Exception ex){
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Role ID is a string, unlike userId and orgId.
     */
    public String getRoleId() {
        return sharedPreferences.contains(ROLE_ID) ? sharedPreferences.getString(ROLE_ID, "") : "";
    }

    public void setRoleId(String roleId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ROLE_ID, roleId).apply();
    }
    /**
     * Serialises the whole list to one JSON string on each call, replacing any list stored before.
     * A null list is serialised by Gson as the text "null".
     */
    public void setPushNotificationArrayList(ArrayList<PushNotificationInfoDTO> pushNotificationArrayList) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String value = gson.toJson(pushNotificationArrayList);
        editor.putString(PUSH_NOTIFICATION_ARRAY, value).apply();
    }

    /**
     * Rebuilds the list from the stored JSON. Unlike the other getters there is no contains check
     * and no catch.
     */
    public ArrayList<PushNotificationInfoDTO> getPushNotificationArrayList() {
        Gson gson = new Gson();
        // When nothing was stored this yields "", and Gson returns null for empty input, so
        // callers get null rather than an empty list.
        String value = sharedPreferences.getString(PUSH_NOTIFICATION_ARRAY, "");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // PushNotificationInfoDTO objects instead of plain maps.
        Type type = new TypeToken<ArrayList<PushNotificationInfoDTO>>(){}.getType();
        // Malformed stored JSON makes Gson throw JsonSyntaxException, which is not caught here.
        return gson.fromJson(value, type);
    }
}

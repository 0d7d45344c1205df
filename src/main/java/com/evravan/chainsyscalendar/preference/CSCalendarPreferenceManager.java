/*
 * Wraps the app-private SharedPreferences file named by PREF_NAME to read and write seven
 * settings: theme code, sync date, settings JSON version, a custom exception message, master
 * database version and name, and app ID. Each getter first checks whether its key exists and
 * otherwise returns a fixed fallback; any exception is logged and the fallback is returned. Each
 * setter opens a new editor, writes one key and calls apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.evravan.chainsyscalendar.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class  CSCalendarPreferenceManager {

    /**
     * Public and not final, so assigning it before construction changes which preferences file new
     * managers open; existing instances keep the file they already opened.
     */
    public static String PREF_NAME = "CSCalendarPreference";
    private SharedPreferences sharedPreferences;
    /**
     * Reassigned by every setter, so it only ever holds the most recent editor.
     */
    private SharedPreferences.Editor editor;
    private final String appTheme = "app_theme";
    private final String syncDate = "sync_date";
    private final String jsonVersion = "json_version";
    private final String customException = "custom_exception";
    private final String masterDatabaseVersion = "master_db_version";
    private final String masterDataBaseName = "master_db_name";
    private final String appId = "app_id";
    private String TAG = CSCalendarPreferenceManager.class.getName();

    public CSCalendarPreferenceManager(Context context) {
        // Opens or creates the file in MODE_PRIVATE; getSharedPreferences returns the same
        // instance for the same name within a process, so several managers share the same values.
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getAppThemeCode() {
        // Returns 6 when no theme has been saved; if the key holds a non-int value, getInt throws
        // ClassCastException, which is logged, and 6 is returned as well.
        int type = 6;
        try {
            if (sharedPreferences.contains(appTheme)) {
                type = sharedPreferences.getInt(appTheme, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return type;
    }

    public void setAppThemeCode(int code) {
        try {
            editor = sharedPreferences.edit();
            editor.putInt(appTheme, code);
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public String getSyncDate() {
        // Returns null, not "", when no date was saved, so callers have to handle null.
        String data = null;
        try {
            if (sharedPreferences.contains(syncDate)) {
                data = sharedPreferences.getString(syncDate, "");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return data;
    }

    public void setSyncDate(String date) {
        try {
            editor = sharedPreferences.edit();
            // Storing null through putString removes the key, after which getSyncDate returns null
            // again.
            editor.putString(syncDate, date);
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public String getSettingJsonVersion() {
        // Unlike getSyncDate, an absent version yields "", so the result can be compared without a
        // null check.
        String version = "";
        try {
            if (sharedPreferences.contains(jsonVersion)) {
                version = sharedPreferences.getString(jsonVersion, "");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return version;
    }

    public void setSettingJsonVersion(String version) {
        try {
            editor = sharedPreferences.edit();
            editor.putString(jsonVersion, version);
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public String getCustomException() {
        // Returns null when no message was stored.
        String exception = null;
        try {
            if (sharedPreferences.contains(customException)) {
                exception = sharedPreferences.getString(customException, "");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return exception;
    }

    public void setCustomException(String message) {
        try {
            editor = sharedPreferences.edit();
            editor.putString(customException, message);
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public int getMasterDataBaseVersion() {
        // A missing version reads as 1.
        int version = 1;
        try {
            if (sharedPreferences.contains(masterDatabaseVersion)) {
                version = sharedPreferences.getInt(masterDatabaseVersion, 1);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return version;
    }

    public void setMasterDataBaseVersion(int version) {
        try {
            editor = sharedPreferences.edit();
            editor.putInt(masterDatabaseVersion, version);
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public String getMasterDataBaseName() {
        String name = "";
        try {
            if (sharedPreferences.contains(masterDataBaseName)) {
                name = sharedPreferences.getString(masterDataBaseName, "");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return name;
    }

    public void setMasterDataBaseName(String data) {
        try {
            editor = sharedPreferences.edit();
            editor.putString(masterDataBaseName, data);
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public String getAppId(){
        // The app ID is stored as text and defaults to "0" when absent.
        String data = "0";
        try {
            if (sharedPreferences.contains(appId)) {
                data = sharedPreferences.getString(appId, "0");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return data;
    }

    public void setAppId(String appId) {
        try {
            editor = sharedPreferences.edit();
            // The parameter shadows the key field, so this.appId names the key "app_id" while
            // appId is the value; dropping "this." would use the value as its own key.
            editor.putString(this.appId, appId);
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}

/*
 * Static checks run before a calendar sync: they confirm that the required configuration strings
 * are present, that a master SQLite table and its columns exist, and that the calendar config JSON
 * file is in the assets or under the app's files directory. They also convert a date string to
 * milliseconds and keep a once-per-day sync gate in preferences. Apart from isTableExists, every
 * method catches exceptions, logs them and returns its default instead of throwing. The only state
 * they share is the sync date stored through CSCalendarPreferenceManager, which checkSyncDate both
 * reads and overwrites.
 */
package com.evravan.chainsyscalendar.utility;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.dto.SyncInfoDTO;
import com.evravan.chainsyscalendar.main.CSCalendarFragment;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * DESCRIPTION : This class is perform the validation in CSCalendar.
 */
public class CSCalendarValidation {

    public static String TAG = CSCalendarValidation.class.getSimpleName();

    /**
     * Checks ten values in a fixed order: name, display name, color, database, table name, then
     * the five field names. The first missing one is logged under the validation-error string
     * resource and ends the check with false. The two WHERE_CONDITION strings are accepted but not
     * checked, and the context is used only to look up that resource string.
     */
    public static boolean monetaryStringParamsValidation(String CALENDAR_NAME, String CALENDAR_DISPLAY_NAME, String CALENDAR_COLOR, SQLiteDatabase masterDB, String masterTableName, String MASTER_TABLE_RECORD_ID_FIELD, String MASTER_TABLE_TITLE_FIELD, String MASTER_TABLE_START_DATE_TIME_FIELD, String MASTER_TABLE_END_DATE_TIME_FIELD, String MASTER_TABLE_LAST_RECORD_UPDATE_TIME_FIELD, String MASTER_TABLE_WHERE_CONDITION_OPTION_BY_ANYONE, String MASTER_TABLE_WHERE_CONDITION_OPTION_BY_END_USER, Context context) {
        try {
            /*Monetary String with  mandatory items validation*/
            if (CSCalendarUtilityManager.isNullString(CALENDAR_NAME)) {
                Log.e(context.getResources().getString(R.string.cs_calendar_validation_error), "Calendar name empty or null");
                return false;
            }
            if (CSCalendarUtilityManager.isNullString(CALENDAR_DISPLAY_NAME)) {
                Log.e(context.getResources().getString(R.string.cs_calendar_validation_error), "Calendar DisplayName empty or null");
                return false;
            }
            if (CSCalendarUtilityManager.isNullString(CALENDAR_COLOR)) {
                Log.e(context.getResources().getString(R.string.cs_calendar_validation_error), "Calendar color empty or null");
                return false;
            }
            if (masterDB == null) {
                Log.e(context.getResources().getString(R.string.cs_calendar_validation_error), "master database null");
                return false;
            }
            if (CSCalendarUtilityManager.isNullString(masterTableName)) {
                Log.e(context.getResources().getString(R.string.cs_calendar_validation_error), "Master table name empty or null");
                return false;
            }
            if (CSCalendarUtilityManager.isNullString(MASTER_TABLE_RECORD_ID_FIELD)) {
                Log.e(context.getResources().getString(R.string.cs_calendar_validation_error), "Master table record id empty or null");
                return false;
            }
            if (CSCalendarUtilityManager.isNullString(MASTER_TABLE_TITLE_FIELD)) {
                Log.e(context.getResources().getString(R.string.cs_calendar_validation_error), "Master table title field name  empty or null");
                return false;
            }
            if (CSCalendarUtilityManager.isNullString(MASTER_TABLE_START_DATE_TIME_FIELD)) {
                Log.e(context.getResources().getString(R.string.cs_calendar_validation_error), "Master table start time field name  empty or null");
                return false;
            }
            if (CSCalendarUtilityManager.isNullString(MASTER_TABLE_END_DATE_TIME_FIELD)) {
                Log.e(context.getResources().getString(R.string.cs_calendar_validation_error), "Master table end time field name  empty or null");
                return false;
            }
            if (CSCalendarUtilityManager.isNullString(MASTER_TABLE_LAST_RECORD_UPDATE_TIME_FIELD)) {
                Log.e(context.getResources().getString(R.string.cs_calendar_validation_error), "Master table last record sync field name  empty or null");
                return false;
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return true;
    }

    /*Method to check whether table already exists*/
    public static boolean isTableExists(SQLiteDatabase masterDB, String masterTableName) {
        // The table name is bound as an argument rather than concatenated into the SQL. Because
        // String.valueOf turns null into the text "null", a null name is looked up under that text
        // instead of throwing.
        Cursor c = masterDB.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(masterTableName)});
        if (c != null) {
            // Any returned row means the table exists. The cursor is closed on both the found and
            // the not-found path before returning.
            if (c.getCount() > 0) {
                c.close();
                return true;
            }
            c.close();
        }
        return false;
    }

    /*Method to check whether a field is available inside master table*/
    public static boolean masterDBFieldsValidation(SQLiteDatabase masterDB, String TABLE_NAME, String MASTER_FILED_NAME) {
        boolean isFieldExists = false;
        Cursor c = null;
        try {
            /*Records checking in master table whether master field exists*/
            c = masterDB.rawQuery("SELECT * FROM " + TABLE_NAME + " LIMIT 1", null);
            // getColumnIndex returns -1 for a column that is absent, so only an index of 0 or more
            // counts as found.
            isFieldExists = c.getColumnIndex(MASTER_FILED_NAME) >= 0;
        } catch (Exception e) {
            // A failed query, for example on a missing table, leaves isFieldExists false.
            Log.d(TAG, Log.getStackTraceString(e));
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return isFieldExists;
    }

    /**
     * Parses DateAndTime with the caller's pattern, formats the result again with the calendar DB
     * formatter, and then turns that string into a long. The result starts at 0 and stays 0 if any
     * step after the parse throws. A failed parse only prints its stack trace and leaves
     * convertedDate null for the next step.
     */
    public static long startAndEndDateValidation(String DateAndTime, String customDateFormat) {
        long startDateAndEndDateMilliSeconds = 0;
        try {
            // A fresh formatter is built on each call because SimpleDateFormat is not thread-safe.
            // The US locale keeps the parsing of month and day names the same on every device.
            SimpleDateFormat customDateFormatter = new SimpleDateFormat(customDateFormat, Locale.US);
            Date convertedDate = null;
            try {
                convertedDate = customDateFormatter.parse(DateAndTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String finalString = CSCalendarUtilityDateFormatter.getCalendarDBDateFormatter().format(convertedDate);
            startDateAndEndDateMilliSeconds = CSCalendarUtilityDateFormatter.getStringToLongConverter(finalString);
        } catch (Exception e) {
            try {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (Exception ex) {
                Log.d(TAG, Log.getStackTraceString(ex));
                return 0;
            }
        }
        return startDateAndEndDateMilliSeconds;
    }

    /**
     * Returns true only when a sync date is already stored and it differs from currentDate, so the
     * very first call returns false. Both branches store currentDate, so a second call with the
     * same string returns false. The comparison is exact string equality, so every caller must
     * pass the date in the same format.
     */
    public static boolean checkSyncDate(String currentDate, Context mContext) {
        boolean isSyncTrue = false;

        try {
            CSCalendarPreferenceManager calendarPreference = new CSCalendarPreferenceManager(mContext);
            if (calendarPreference.getSyncDate() != null && !calendarPreference.getSyncDate().equals(currentDate)) {
                calendarPreference.setSyncDate(currentDate);
                isSyncTrue = true;
            } else {
                calendarPreference.setSyncDate(currentDate);
                isSyncTrue = false;
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return isSyncTrue;
    }

    /**
     * Returns false if the sync table is missing or if the first of the DTO's field names is not a
     * column of it. Each field check runs its own query through masterDBFieldsValidation, which
     * means seven queries per call.
     */
    public static boolean validateMasterTableAndFields(SQLiteDatabase masterDB, SyncInfoDTO syncInfoDto) {
        try {
            if (isTableExists(masterDB, syncInfoDto.getSyncTableName())) {
                if (!masterDBFieldsValidation(masterDB, syncInfoDto.getSyncTableName(), syncInfoDto.getSyncDurationFieldName())) {
                    return false;
                }
                if (!masterDBFieldsValidation(masterDB, syncInfoDto.getSyncTableName(), syncInfoDto.getSyncSourceIdFieldName())) {
                    return false;
                }
                if (!masterDBFieldsValidation(masterDB, syncInfoDto.getSyncTableName(), syncInfoDto.getSyncDescriptionFieldName())) {
                    return false;
                }
                if (!masterDBFieldsValidation(masterDB, syncInfoDto.getSyncTableName(), syncInfoDto.getSyncStartDateFieldName())) {
                    return false;
                }
                if (!masterDBFieldsValidation(masterDB, syncInfoDto.getSyncTableName(), syncInfoDto.getSyncEndDateFieldName())) {
                    return false;
                }
                if (!masterDBFieldsValidation(masterDB, syncInfoDto.getSyncTableName(), syncInfoDto.getSyncLastTimeFieldsName())) {
                    return false;
                }
                if (!masterDBFieldsValidation(masterDB, syncInfoDto.getSyncTableName(), syncInfoDto.getSyncDurationFieldName())) {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return true;
    }

    /**
     * list("") returns only the top-level entries of the assets folder, so a config file placed in
     * a subfolder is not found.
     */
    public static boolean isAssetFolderJsonFileAvailabilityCheck(Context context) {

        boolean isAssetFolderJsonFileAvailable = false;
        try {
            List<String> assets = Arrays.asList(context.getAssets().list(""));
            if (assets.contains(CSCalendarFragment.CALENDAR_CONFIG_JSON_FILE)) {
                isAssetFolderJsonFileAvailable = true;
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return isAssetFolderJsonFileAvailable;
    }

    public static boolean calendarSettingJsonFileAvailabilityCheckForEChain(Context context) {
        boolean isFileAvailable = false;

        try {
            // Looks for the config file directly in the root of the app's internal files
            // directory.
            File jsonFileFullPath = new File(context.getFilesDir() + "/" + CSCalendarFragment.CALENDAR_CONFIG_JSON_FILE);
            isFileAvailable = jsonFileFullPath.exists();
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return isFileAvailable;
    }

    public static boolean calendarSettingJsonFileAvailabilityCheckForAppContainer(Context context) {

        boolean isFileExists = false;
        try {
            CSCalendarPreferenceManager calendarPreferenceManager = new CSCalendarPreferenceManager(context);
            String appid = calendarPreferenceManager.getAppId();
            // Builds the path files/Dyna_UI/<appId>/<config file>. A null appId becomes the text
            // "null" in the path. The leading "/" joined after another "/" produces a double
            // slash, which java.io.File normalises.
            String fileName = "/Dyna_UI/" + appid + "/" + CSCalendarFragment.CALENDAR_CONFIG_JSON_FILE;
            ContextWrapper cw = new ContextWrapper(context);
            File file = new File(cw.getFilesDir().getPath() + "/" + fileName);
            isFileExists = file.exists();
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return isFileExists;
    }
}

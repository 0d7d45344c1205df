/*
 * Reads and writes rows of application_info_table (app_id, app_version) through the writable
 * database from the shared CSCalendarDBHelper. Inserts and updates open a transaction if none is
 * running and leave it open. The caller commits with setTransactionSuccess, while a failed batch
 * insert ends the transaction unmarked, which rolls it back. Queries build lists or a single value
 * from cursors and close them in finally blocks. Each method past the constructor catches and logs
 * exceptions, so failures appear as empty lists, null or no change rather than thrown errors.
 */
package com.evravan.chainsyscalendar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.evravan.chainsyscalendar.dto.ApplicationInfoDTO;

import java.util.ArrayList;

/**
 * Application info data base access object helper class
 */
public class ApplicationInfoDAO implements CSCalendarIDBConstant {
    private String TAG = "ApplicationInfoDAO";
    private SQLiteDatabase sqLiteDatabase;

    /**
     * Default Constructor for ApplicationInfoDAO
     */
    public ApplicationInfoDAO(Context context) {
        // Holds the writable database for the DAO's lifetime. getDatabase returns null if opening
        // fails; later calls then fail inside their try blocks and only log.
        sqLiteDatabase = CSCalendarDBHelper.getInstance(context).getDatabase(true);
    }

    /**
     * Insert application info data to local DB
     */
    public void insertApplicationInfo(ArrayList<ApplicationInfoDTO> applicationDetailsList) {
        try {
            ApplicationInfoDTO applicationInfoModelDTO;
            if (applicationDetailsList != null && applicationDetailsList.size() > 0) {
                // One compiled statement is reused for every row, and clearBindings before each
                // bind keeps the previous row's values out. Only app_id and app_version are bound,
                // so SQLite assigns _id.
                SQLiteStatement stmt = sqLiteDatabase.compileStatement("Insert or Replace into application_info_table(app_id,app_version) VALUES (?,?);");
                try {
                    // Joins a transaction already running on this connection instead of starting
                    // another. The transaction stays open after the loop until
                    // setTransactionSuccess is called.
                    if (!sqLiteDatabase.inTransaction()) {
                        sqLiteDatabase.beginTransaction();
                    }
                    for (int i = 0; i < applicationDetailsList.size(); i++) {
                        applicationInfoModelDTO = applicationDetailsList.get(i);
                        stmt.clearBindings();
                        stmt.bindString(1, applicationInfoModelDTO.getAppId());
                        stmt.bindString(2, applicationInfoModelDTO.getAppVersion());
                        stmt.executeInsert();
                    }
                } finally {
                    // The statement is closed even when a row fails; the exception then reaches
                    // the outer catch.
                    stmt.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            // Ends the open transaction without setTransactionSuccessful, so every change made in
            // it, including rows inserted so far, is rolled back.
            endDataBase();
        }
    }

    /**
     * Update application info in local DB
     */
    public void updateCalendarInfo(ApplicationInfoDTO applicationInfoModelDTO) {
        try {
            if (applicationInfoModelDTO != null) {
                if (!sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.beginTransaction();
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("app_id", applicationInfoModelDTO.getAppId());
                contentValues.put("app_version", applicationInfoModelDTO.getAppVersion());
                String[] whereArgs = new String[]{applicationInfoModelDTO.getAppId()};
                // Matches rows by app_id and writes back the same app_id, so in effect only
                // app_version changes; no matching row is not treated as an error.
                sqLiteDatabase.update("application_info_table", contentValues, "app_id=?", whereArgs);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Get app id list
     */
    public ArrayList<String> getAppIdList() {
        ArrayList<String> appInfoList = new ArrayList<>();
        try {
            // Built from getApplicationDetails, so a failed query gives an empty list rather than
            // null.
            ArrayList<ApplicationInfoDTO> applicationDetailList = getApplicationDetails();
            for (int i = 0; i < applicationDetailList.size(); i++) {
                appInfoList.add(applicationDetailList.get(i).getAppId());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return appInfoList;
    }

    /**
     * Get application details
     */
    public ArrayList<ApplicationInfoDTO> getApplicationDetails() {
        String appInfoQuery = "SELECT app_id,app_version FROM application_info_table";
        ArrayList<ApplicationInfoDTO> applicationDetailsList = new ArrayList<>();
        Cursor detailCursor = null;
        try {
            detailCursor = sqLiteDatabase.rawQuery(appInfoQuery, null);
            // moveToFirst is false for an empty table, which leaves the list empty.
            if (detailCursor != null && detailCursor.moveToFirst()) {
                do {
                    applicationDetailsList.add(getApplicationDetailForCursor(detailCursor));

                } while (detailCursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (detailCursor != null)
                detailCursor.close();
        }
        return applicationDetailsList;
    }

    /**
     * Get application version
     */
    public String getAppVersion(String appID) {
        String appVersion = null;
        Cursor applicationInfoCursor = null;
        try {
            applicationInfoCursor = sqLiteDatabase.rawQuery("SELECT app_version FROM application_info_table WHERE app_id=?", new String[]{appID});
            if (applicationInfoCursor != null && applicationInfoCursor.moveToFirst()) {
                do {
                    // If several rows share the app_id, the loop keeps the version of the last row
                    // read; no match leaves null.
                    appVersion = applicationInfoCursor.getString(applicationInfoCursor.getColumnIndex("app_version"));
                } while (applicationInfoCursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (applicationInfoCursor != null)
                applicationInfoCursor.close();
        }
        return appVersion;
    }

    /**
     * Get application calendar id list based on the selected app id
     */
    public ArrayList<String> getAppIdBaseCalendarIdList(String appID) {
        ArrayList<String> appIDList = new ArrayList<>();
        Cursor applicationCursor = null;
        try {
            // Returns the integer row ids, read as strings, of every row with the given app_id.
            applicationCursor = sqLiteDatabase.rawQuery("SELECT _id FROM application_info_table WHERE app_id=?", new String[]{appID});
            if (applicationCursor != null && applicationCursor.moveToFirst()) {
                do {
                    appIDList.add(applicationCursor.getString(applicationCursor.getColumnIndex("_id")));
                } while (applicationCursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (applicationCursor != null)
                applicationCursor.close();
        }
        return appIDList;
    }

    /**
     * Get Application Information from cursor
     */
    private ApplicationInfoDTO getApplicationDetailForCursor(Cursor detailCursor) {
        ApplicationInfoDTO applicationInfoModelDTO = new ApplicationInfoDTO();
        try {
            // A failed column read leaves that field unset, but the DTO is still returned and
            // added to the caller's list.
            applicationInfoModelDTO.setAppId(detailCursor.getString(detailCursor.getColumnIndex("app_id")));
            applicationInfoModelDTO.setAppVersion(detailCursor.getString(detailCursor.getColumnIndex("app_version")));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return applicationInfoModelDTO;
    }

    /**
     * End the open transaction, if any
     */
    private void endDataBase() {
        // Used as the rollback path, because ending a transaction without setTransactionSuccessful
        // discards its changes.
        try {
            if (sqLiteDatabase != null) {
                if (sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Set Transaction is Success
     */
    public void setTransactionSuccess() {
        try {
            // Marking the transaction successful and then ending it commits the work opened by
            // insertApplicationInfo or updateCalendarInfo; with no transaction open it does
            // nothing.
            if (sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.setTransactionSuccessful();
                endDataBase();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Delete all application information
     */
    public void deleteApplicationInfoTableRecords() {
        try {
            // Removes every row but keeps the table, unlike dropDBTables in the helper.
            sqLiteDatabase.execSQL("DELETE FROM application_info_table");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Delete particular application information
     */
    public void deleteParticularAppInfoTableRecord(String appID) {
        try {
            // appID is bound as a parameter rather than joined into the SQL text.
            sqLiteDatabase.execSQL("DELETE FROM application_info_table WHERE app_id=?", new Object[]{appID});
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}

/*
 * Provides one shared SQLite helper that creates the app database with four tables, upgrades older
 * schemas step by step, and turns on foreign key enforcement for writable connections. getInstance
 * hands out the single instance built from the application context. getDatabase opens a readable
 * or writable database and returns null, after logging, if opening fails. Each table and column
 * creation step catches and logs its own SQL error, so one failure does not stop later steps.
 * dropDbTable clears rows from every table except the login, sync status and sync child tables.
 */
package com.evravan.appContainer.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper implements IDBConstant {

    /**
     * The single shared instance; it is created lazily and guarded by the synchronized
     * getInstance.
     */
    private static DBHelper sInstance;

    private static String TAG = "DBHelper";

    private DBHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBHelper getInstance(final Context context) {
        if (sInstance == null) {
            // The application context is used so the long-lived singleton does not hold on to an
            // activity context passed by a caller.
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createInstanceLoginTable(db);
        createSyncStatusTable(db);
        createSyncChildDetailTable(db);
        createNetUsageTable(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {
        // Upgrades apply in steps: version 1 creates the net usage table and moves to 2, then
        // version 2 adds the two login table columns. For example, an old version of 1 and a new
        // version of 3 runs both steps, while an old version of 2 runs only the second.
        int version = oldVersion;
        if (version == 1 && newVersion >= 2) {
            createNetUsageTable(db);
            version = 2;
        }
        if (version == 2 && newVersion >= 3) {
            addSSOUrlAndLoginModeInInstanceTable(db);
        }
    }

    private void addSSOUrlAndLoginModeInInstanceTable(SQLiteDatabase db) {
        String addssouUrlColumn = "ALTER TABLE instance_login_tbl ADD COLUMN sso_url TEXT";
        String addLoginModeColumn = "ALTER TABLE instance_login_tbl ADD COLUMN login_mode TEXT";
        // Both ALTER statements share one try block, so if the first fails (for example because
        // the column already exists) the second is skipped and the error is only logged.
        try {
            db.execSQL(addssouUrlColumn);
            db.execSQL(addLoginModeColumn);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * Returns null when opening fails, so callers must check the result before use.
     */
    public SQLiteDatabase getDatabase(boolean isWritable) {
        SQLiteDatabase returnDB = null;
        try {
            if (isWritable) {
                returnDB = getWritableDatabase();
            } else {
                returnDB = getReadableDatabase();
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return returnDB;
    }

    private void createInstanceLoginTable(SQLiteDatabase database) {

        try {
            final String createLoginTable = "create table " + INSTANCE_LOGIN_TABLE + "("
                    + _ID + " INTEGER PRIMARY KEY,"
                    + INSTANCE_ID + " TEXT,"
                    + INSTANCE_NAME + " TEXT,"
                    + INSTANCE_HOST_NAME + " TEXT,"
                    + INSTANCE_PORT + " INTEGER,"
                    + INSTANCE_USERNAME + " TEXT,"
                    + INSTANCE_PASSWORD + " TEXT,"
                    + INSTANCE_HRMS_TYPE + " TEXT,"
                    + INSTANCE_SSL_STATUS + " INTEGER,"
                    + INSTANCE_SSO_URL + " TEXT,"
                    + INSTANCE_LOGIN_MODE + " TEXT,"
                    + INSTANCE_CONNECT_STATUS + " INTEGER"
                    + ")";
            database.execSQL(createLoginTable);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    private void createSyncStatusTable(SQLiteDatabase database) {

        try {
            final String createSyncTable = "create table " + SYNC_STATUS_TABLE + "("
                    + _ID + " INTEGER,"
                    + SYNC_PROCESS_NAME + " TEXT PRIMARY KEY,"
                    + SYNC_STATUS + " TEXT,"
                    + SYNC_LAST_SUCCESS_SYNC_LOCAL_TIME + " TEXT,"
                    + SYNC_MANDATORY + " INTEGER,"
                    + SYNC_LAST_SUCCESS_SYNC_SERVER_TIME + " TEXT,"
                    + SYNC_ENABLE + " INTEGER,"
                    + SYNC_ID + " TEXT,"
                    + SYNC_LAST_SUCCESS_RECORD_COUNT + " TEXT,"
                    + SYNC_PROCESS_DISPLAY_NAME + " TEXT" + ")";
            database.execSQL(createSyncTable);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    private void createSyncChildDetailTable(SQLiteDatabase database) {
        try {
            // Each child row's parent column references a sync status process name, so deleting
            // that parent also deletes its child rows while foreign keys are enabled.
            final String createSyncChildTable = "create table " + SYNC_CHILD_DETAIL_TABLE + "("
                    + _ID + " INTEGER,"
                    + SYNC_CHILD_PROCESS_NAME + " TEXT PRIMARY KEY,"
                    + SYNC_PROCESS_PARENT + " TEXT, "
                    + "FOREIGN KEY (" + SYNC_PROCESS_PARENT + ") REFERENCES "
                    + SYNC_STATUS_TABLE + " (" + SYNC_PROCESS_NAME + ") "
                    + "ON DELETE CASCADE" + ")";
            database.execSQL(createSyncChildTable);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * Deletes all rows but keeps the table definitions: every table name listed in sqlite_master
     * is checked, and any not on the keep list, such as the net usage table, is emptied. Errors
     * are logged, and the cursor is always closed in the finally block.
     */
    public void dropDbTable() {
        Cursor c = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            c = database.rawQuery(
                    "SELECT name FROM sqlite_master  WHERE type='table'", null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String tableName = c.getString(0);
                    if (hasToDropAllRecord(tableName)) {
                        database.delete(tableName, null, null);
                    }
                    c.moveToNext();
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns false for the three tables whose rows must survive a clear, and true for all other
     * tables.
     */
    private boolean hasToDropAllRecord(String tableName) {

        if (INSTANCE_LOGIN_TABLE.equals(tableName)) {
            return false;
        }

        if (SYNC_STATUS_TABLE.equals(tableName)) {
            return false;
        }

        if (SYNC_CHILD_DETAIL_TABLE.equals(tableName)) {
            return false;
        }

        return true;
    }

    private void createNetUsageTable(SQLiteDatabase database) {

        try {
            final String createLoginTable = "create table " + TBL_NET_USAGE + "("
                    + _ID + " INTEGER PRIMARY KEY,"
                    + NET_SERVICE_URL + " TEXT,"
                    + NET_SEND_BYTE + " INTEGER,"
                    + NET_RECEIVE_BYTE + " INTEGER,"
                    + NET_REQUEST_METHOD + " TEXT,"
                    + NET_EXECUTION_START_TIME + " DATE,"
                    + NET_EXECUTION_END_TIME + " DATE,"
                    + NET_EXECUTION_TIME + " INTEGER,"
                    + NET_WORK_TYPE + " TEXT"
                    + ")";
            database.execSQL(createLoginTable);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }
}

/*
 * Creates and opens the SQLite file cs_calendar.db that holds the calendar tables: calendars,
 * their events, sync settings, application info and calendar assignments. One helper instance is
 * shared through getInstance. Each writable connection has foreign keys turned on when it opens,
 * so deleting a calendar row also deletes its events. Upgrading from a version below 3 drops every
 * table and builds the schema again, so stored data is not carried over. Callers get connections
 * through getDatabase and can clear rows or whole tables with deleteDBTables and dropDBTables.
 */
package com.evravan.chainsyscalendar.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Calendar DB helper class
 */
public class CSCalendarDBHelper extends SQLiteOpenHelper implements CSCalendarIDBConstant {
    private static String TAG = CSCalendarDBHelper.class.getSimpleName();
    private static CSCalendarDBHelper sInstance;

    //Database latest version
    private static final int DATABASE_VERSION = 3;

    //Creating Database CONSTRUCTOR
    public CSCalendarDBHelper(Context context) {
        // On open, DATABASE_VERSION is compared with the version stored in the file; a higher
        // value runs onUpgrade.
        super(context, "cs_calendar.db", null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls still create only one helper; it keeps the
     * application context, so the singleton does not hold an activity.
     */
    public static synchronized CSCalendarDBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CSCalendarDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // SQLite turns foreign keys off for each new connection, so this has to run on every
            // open for the ON DELETE CASCADE in event_table to apply; read-only connections are
            // skipped.
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each create method logs and swallows its own failure, so one failed table does not stop
        // the others from being created.
        this.createCalendarTable(db);
        this.createEventTable(db);
        this.createSyncInfoTable(db);
        this.createApplicationInfoTable(db);
        this.createCalendarAssignmentTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuilds only when moving from below 3 to 3 or higher, and all existing rows are lost in
        // the process.
        if (oldVersion < 3 && newVersion >= 3) {
            dropDBTables(db);
            this.createCalendarTable(db);
            this.createEventTable(db);
            this.createSyncInfoTable(db);
            this.createApplicationInfoTable(db);
            this.createCalendarAssignmentTable(db);
        }
    }

    /**
     * Creating calendar table - calendar information
     */
    private void createCalendarTable(SQLiteDatabase db) {
        try {
            db.execSQL("create table calendar_table(_id INTEGER PRIMARY KEY,display_name TEXT not null,calendar_name TEXT not null,calendar_color TEXT not null,calendar_icon TEXT not null,calendar_version TEXT not null)");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Creating calendar event table - calendar events information
     */
    private void createEventTable(SQLiteDatabase db) {
        try {
            // Events belong to a calendar row through calendar_row_id. With foreign keys on,
            // deleting that calendar deletes its events.
            db.execSQL("create table event_table(_id INTEGER PRIMARY KEY,event_title TEXT not null,description TEXT,calendar_row_id INTEGER not null,start_date_time TEXT not null,end_date_time TEXT not null,duration TEXT,time_zone TEXT not null,recurrence INTEGER,frequency TEXT,all_day INTEGER,color TEXT not null,source_id TEXT not null,source_table TEXT not null,sync_events INTEGER, FOREIGN KEY (calendar_row_id) REFERENCES calendar_table (_id) ON DELETE CASCADE)");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Creating Sync Status Table
     */
    private void createSyncInfoTable(SQLiteDatabase db) {
        try {
            db.execSQL("create table calendar_sync_status_table(_id INTEGER PRIMARY KEY,calendar_id TEXT not null,table_name TEXT not null,sync_query TEXT not null,sync_status TEXT not null,title_name_field TEXT not null,source_id_field TEXT not null,start_date_field TEXT not null,end_date_field TEXT not null,date_format TEXT not null,sync_recurrence_field INTEGER,sync_all_day_field INTEGER,sync_last_time_field TEXT not null,description_field TEXT ,duration_field TEXT not null,sync_mode INTEGER,sync_last_time TEXT not null,action_info TEXT not null,calendar_updated_time TEXT ,event_details TEXT ,title_type TEXT ,description_type TEXT ,recurrence_type TEXT not null)");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Creating application info Table
     */
    private void createApplicationInfoTable(SQLiteDatabase db) {
        try {
            // app_id has no unique constraint, so several rows can share one id.
            // ApplicationInfoDAO keeps the last matching version, or lists every matching row id.
            db.execSQL("create table application_info_table(_id INTEGER PRIMARY KEY,app_id TEXT not null,app_version TEXT not null)");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Creating calendar assignment Info Table
     */
    private void createCalendarAssignmentTable(SQLiteDatabase db) {
        try {
            db.execSQL("create table calendar_assignment_table(_id INTEGER PRIMARY KEY,app_id TEXT not null,calendar_name TEXT not null,visible INTEGER)");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Get Read or Write data base based on boolean value true or false
     */
    public SQLiteDatabase getDatabase(boolean writeDatabase) {
        SQLiteDatabase db = null;
        try {
            // Returns null instead of throwing when the database cannot be opened, so callers must
            // expect null.
            db = writeDatabase ? getWritableDatabase() : getReadableDatabase();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return db;
    }

    /**
     * Drop all calendar data base tables
     */
    public void dropDBTables(SQLiteDatabase database) {
        Cursor c = null;
        try {
            // Lists every table name in sqlite_master and drops each one on the connection passed
            // in, as onUpgrade does before rebuilding.
            c = database.rawQuery("SELECT name FROM sqlite_master  WHERE type='table'", null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    database.execSQL("DROP TABLE " + c.getString(0));
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Delete all calendar database table records - Table structure not affected
     */
    public void deleteDBTables() {
        Cursor c = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            c = database.rawQuery("SELECT name FROM sqlite_master  WHERE type='table'", null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // A delete with a null where clause removes every row of that table but keeps
                    // its structure.
                    database.delete(c.getString(0), null, null);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}

/*
 * Stores and reads the rows of sync_status_table through the shared DBHelper instance. Each reader
 * gets a database from the helper, runs one query, turns each row into a SyncStatusDTO with
 * getSyncStatusDTOFromCursor and closes the cursor in a finally block. Errors are logged, not
 * thrown, so callers get an empty list, zero, -1 or a blank DTO instead of an exception.
 * insertSyncRecord replaces the whole table, while insertNewAppInSyncTable adds only rows whose
 * sync_id getID cannot find. getDependencyChildList joins with sync_child_detail_table to list the
 * enabled child processes of a parent.
 */
package com.evravan.appContainer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evravan.appContainer.dto.SyncStatusDTO;

import java.util.ArrayList;

/**
 * Every method reports failure only through Log.e under TAG, so a caller cannot tell an empty
 * table from a failed query.
 */
public class SyncStatusDAO implements IDBConstant {
    public static String TAG = "SyncStatusDAO";
    private DBHelper mDbHelper;
    private Context mContext;

    public SyncStatusDAO(Context context) {
        this.mContext = context;
        // The DAO keeps no database of its own; each method asks this helper for one when it runs.
        mDbHelper = DBHelper.getInstance(mContext);
    }

    /**
     * Returns rows with mandatory=1 and enable=1 in the order SQLite yields them, since there is
     * no ORDER BY. If a later row throws, the list keeps the rows added before it.
     */
    public ArrayList<SyncStatusDTO> getMandatorySyncProcess() {
        SQLiteDatabase database = mDbHelper.getDatabase(false);
        ArrayList<SyncStatusDTO> syncList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select * from sync_status_table"
                            + " where mandatory=" + 1 + " AND enable"
                            + "=" + 1, null);

            // moveToFirst returns false on an empty result, so the do-while body never runs and an
            // empty list is returned.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SyncStatusDTO syncStatusDTO = getSyncStatusDTOFromCursor(cursor);
                    syncList.add(syncStatusDTO);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return syncList;
    }

    /**
     * Only rows with enable=1 are returned, sorted case-insensitively by process_name, so "alpha",
     * "Beta" and "gamma" come out in that order rather than with "Beta" first.
     */
    public ArrayList<SyncStatusDTO> getAllSyncProcess() {
        SQLiteDatabase database = mDbHelper.getDatabase(false);
        ArrayList<SyncStatusDTO> syncList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select * from sync_status_table"
                            + " where enable"
                            + "=" + 1 + " ORDER BY process_name COLLATE NOCASE ASC", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SyncStatusDTO syncStatusDTO = getSyncStatusDTOFromCursor(cursor);
                    syncList.add(syncStatusDTO);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return syncList;
    }

    /**
     * No filter is applied, so disabled rows are included and the order is unspecified.
     */
    public ArrayList<SyncStatusDTO> getAllSyncProcessIncludingDisabled() {
        SQLiteDatabase database = mDbHelper.getDatabase(false);
        ArrayList<SyncStatusDTO> syncList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from sync_status_table", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SyncStatusDTO syncStatusDTO = getSyncStatusDTOFromCursor(cursor);
                    syncList.add(syncStatusDTO);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return syncList;
    }

    /**
     * Counts the enabled rows by loading them all and reading the cursor's row count; a failed
     * query leaves the count at 0.
     */
    public int getAllSyncProcessCount() {
        SQLiteDatabase database = mDbHelper.getDatabase(false);
        int count = 0;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select * from sync_status_table"
                            + " where enable=" + 1, null);
            count = cursor.getCount();

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Looks up the enabled row for processName. If several rows match, each pass overwrites the
     * DTO, so the last one wins. If none match, an empty SyncStatusDTO comes back, never null.
     */
    public SyncStatusDTO geSyncProcessNameBaseDetails(String processName) {

        SyncStatusDTO syncStatusDTO = new SyncStatusDTO();
        Cursor cursor = null;
        try {
            SQLiteDatabase database1 = mDbHelper.getWritableDatabase();
            cursor = database1.rawQuery(
                    "select * from sync_status_table where "
                            + "process_name=?" + " AND enable=1", new String[]{processName});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    syncStatusDTO = getSyncStatusDTOFromCursor(cursor);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return syncStatusDTO;
    }

    /**
     * Counts mandatory, enabled rows whose last_sync_local_time equals the empty string. Rows
     * where that column is NULL do not match, because NULL = '' is not true in SQL.
     */
    public int getMandatorySyncProcessCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = mDbHelper.getDatabase(false);
            cursor = database.rawQuery(
                    "select * from sync_status_table"
                            + " where mandatory=" + 1 + " AND enable"
                            + "=" + 1 + " AND last_sync_local_time=''", null);
            count = cursor.getCount();

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Runs the same unfiltered query as getAllSyncProcessIncludingDisabled and returns the same
     * rows.
     */
    public ArrayList<SyncStatusDTO> getAllSyncProcessDetails() {
        SQLiteDatabase database = mDbHelper.getDatabase(false);
        ArrayList<SyncStatusDTO> syncList = new ArrayList<>();


        Cursor cursor = null;

        try {
            cursor = database.rawQuery("select * from sync_status_table", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SyncStatusDTO syncStatusDTO = getSyncStatusDTOFromCursor(cursor);
                    syncList.add(syncStatusDTO);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return syncList;
    }

    /**
     * Applies values to every row whose process_name equals syncProcess. The number of rows
     * changed is not returned, so zero matches looks the same as success.
     */
    public void updateSyncStatus(String syncProcess, ContentValues values) {
        try {
            SQLiteDatabase database = mDbHelper.getDatabase(true);
            database.update("sync_status_table", values, "process_name=?", new String[]{syncProcess});
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

    }

    /**
     * Returns the sync_process_name of each child row linked to parentTableName whose matching
     * status row is enabled. If a process_name appears in several status rows, the join repeats
     * that child once per row. Names are sorted with SQLite's default case-sensitive ordering.
     */
    public ArrayList<String> getDependencyChildList(String parentTableName) {
        SQLiteDatabase database = mDbHelper.getDatabase(false);
        ArrayList<String> depList = new ArrayList<>();
        Cursor cursor = null;
        try {

            String query = "select * from sync_status_table" +
                    " INNER JOIN sync_child_detail_table ON " +
                    " sync_status_table.process_name=sync_child_detail_table.sync_process_name AND " +
                    "sync_status_table.enable = 1 AND " +
                    "sync_child_detail_table.parent=?" + " ORDER BY sync_process_name ASC";

            cursor = database.rawQuery(query, new String[]{parentTableName});

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The column is found by name in the joined result, where it comes from
                    // sync_child_detail_table.
                    String entityName = cursor.getString(cursor.getColumnIndex("sync_process_name"));
                    depList.add(entityName);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return depList;
    }

    /**
     * Copies each column into the DTO by name. If a read throws, for example because the cursor
     * lacks a column, the error is logged and the DTO keeps only the fields set before that point.
     */
    public SyncStatusDTO getSyncStatusDTOFromCursor(Cursor cursor) {
        SyncStatusDTO dto = new SyncStatusDTO();
        try {
            dto.setSyncProcessName(cursor.getString(cursor.getColumnIndex("process_name")));
            dto.setDisplayProcessName(cursor.getString(cursor.getColumnIndex("process_display_name")));
            dto.setSyncStatus(cursor.getString(cursor.getColumnIndex("status")));
            dto.setLastSyncLocalTime(cursor.getString(cursor.getColumnIndex("last_sync_local_time")));
            dto.setMandatorySync(cursor.getInt(cursor.getColumnIndex("mandatory")));
            dto.setLastSyncServerTime(cursor.getString(cursor.getColumnIndex("last_sync_server_time")));
            dto.setEnable(cursor.getInt(cursor.getColumnIndex("enable")));
            dto.setLastSuccessRecordCount(cursor.getString(cursor.getColumnIndex("last_success_record_count")));
            dto.setSyncid(cursor.getString(cursor.getColumnIndex("sync_id")));
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }


        return dto;
    }

    /**
     * A null where clause removes every row in the table.
     */
    private void deleteSyncRecord(SQLiteDatabase sqliteDB) {
        try {
            sqliteDB.delete("sync_status_table", null, null);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

    }

    /**
     * Clears the table first, then inserts one row per DTO. If the list is null, the table is
     * still cleared before size() throws and the error is logged. An exception partway through
     * leaves only the rows inserted before it.
     */
    public void insertSyncRecord(ArrayList<SyncStatusDTO> syncStatusDTOList) {
        SQLiteDatabase sqliteDB = mDbHelper.getDatabase(false);
        try {
            deleteSyncRecord(sqliteDB);
            for (int i = 0; i < syncStatusDTOList.size(); i++) {
                SyncStatusDTO syncStatusDTO = syncStatusDTOList.get(i);
                ContentValues contentValues = new ContentValues();
                // The column set must match what getSyncStatusDTOFromCursor reads back; _id is not
                // written and is left to the table.
                contentValues.put("process_name", syncStatusDTO.getSyncProcessName());
                contentValues.put("status", syncStatusDTO.getSyncStatus());
                contentValues.put("last_sync_local_time", syncStatusDTO.getLastSyncLocalTime());
                contentValues.put("mandatory", syncStatusDTO.getMandatorySync());
                contentValues.put("last_sync_server_time", syncStatusDTO.getLastSyncServerTime());
                contentValues.put("enable", syncStatusDTO.getEnable());
                contentValues.put("last_success_record_count", syncStatusDTO.getLastSuccessRecordCount());
                contentValues.put("sync_id", syncStatusDTO.getSyncid());
                contentValues.put("process_display_name", syncStatusDTO.getDisplayProcessName());
                // insert returns the new row id or -1, and that result is ignored here.
                sqliteDB.insert("sync_status_table", null, contentValues);
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

    }

    /**
     * Adds DTOs without clearing the table, checking each sync_id through getID. Two DTOs with the
     * same sync_id in one list insert only once: the first insert makes getID find the second.
     */
    public void insertNewAppInSyncTable(ArrayList<SyncStatusDTO> syncStatusDTOList) {
        SQLiteDatabase sqliteDB = mDbHelper.getDatabase(false);
        try {

            for (int i = 0; i < syncStatusDTOList.size(); i++) {
                SyncStatusDTO syncStatusDTO = syncStatusDTOList.get(i);
                // The values are built before the existence check, so DTOs that are skipped still
                // build a ContentValues.
                ContentValues contentValues = new ContentValues();
                contentValues.put("process_name", syncStatusDTO.getSyncProcessName());
                contentValues.put("status", syncStatusDTO.getSyncStatus());
                contentValues.put("last_sync_local_time", syncStatusDTO.getLastSyncLocalTime());
                contentValues.put("mandatory", syncStatusDTO.getMandatorySync());
                contentValues.put("last_sync_server_time", syncStatusDTO.getLastSyncServerTime());
                contentValues.put("enable", syncStatusDTO.getEnable());
                contentValues.put("last_success_record_count", syncStatusDTO.getLastSuccessRecordCount());
                contentValues.put("sync_id", syncStatusDTO.getSyncid());
                contentValues.put("process_display_name", syncStatusDTO.getDisplayProcessName());

                // only add apps whose sync id is not yet in the table
                if (getID(syncStatusDTO.getSyncid()) == -1) {
                    sqliteDB.insert("sync_status_table", null, contentValues);
                }

            }


        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

    }

    /**
     * Returns the _id of the first row with this sync_id, or -1 when no row matches or the query
     * fails. insertNewAppInSyncTable relies on -1 meaning the id is absent.
     */
    public int getID(String syncid) {
        SQLiteDatabase sqliteDB = mDbHelper.getDatabase(false);
        int syncRecordid = -1;
        Cursor cursor = null;
        try {
            cursor = sqliteDB.rawQuery("select * from sync_status_table where sync_id=?", new String[]{syncid});

            if (cursor.moveToFirst()) {
                // If several rows share the sync_id, only the first row's _id is returned.
                syncRecordid = cursor.getInt(cursor.getColumnIndex("_id"));

            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return syncRecordid;
    }

    /**
     * Removes every row whose sync_id equals tableAppId; no matching row is not an error.
     */
    public void deleteAppFromSyncTableByAppId(String tableAppId) {
        try {
            SQLiteDatabase sqliteDB = mDbHelper.getDatabase(false);
            sqliteDB.delete("sync_status_table", "sync_id=?", new String[]{tableAppId});
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

    }

    /**
     * Same lookup as geSyncProcessNameBaseDetails but keyed on sync_id and still limited to
     * enabled rows. The last matching row wins, and an empty DTO is returned when none match.
     */
    public SyncStatusDTO geSyncStatusDTOBySyncId(String syncId) {

        SyncStatusDTO syncStatusDTO = new SyncStatusDTO();
        Cursor cursor = null;
        try {
            SQLiteDatabase database1 = mDbHelper.getWritableDatabase();
            cursor = database1.rawQuery(
                    "select * from sync_status_table where "
                            + "sync_id=?" + " AND enable=1", new String[]{syncId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    syncStatusDTO = getSyncStatusDTOFromCursor(cursor);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return syncStatusDTO;
    }
}

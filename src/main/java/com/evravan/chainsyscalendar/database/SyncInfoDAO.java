/*
 * Stores and reads per-calendar sync settings in calendar_sync_status_table: the source table and
 * query, the field names used for title, dates, description and duration, and the last sync time
 * and status. Every method shares the database handle the constructor takes from
 * CSCalendarDBHelper. insertOrUpdateCalendarSyncInfoTable opens a transaction and leaves it open,
 * so the caller must then call setTransactionSuccess to commit, or closeDataBase to end it without
 * committing. The readers run parameterized queries by calendar id and return the last matching
 * row's value, or null, an empty list or an empty DTO. Apart from the constructor, methods catch
 * and log errors rather than throwing them.
 */
package com.evravan.chainsyscalendar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.evravan.chainsyscalendar.dto.SyncInfoDTO;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityDateFormatter;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;

import java.util.ArrayList;
import java.util.Calendar;

public class SyncInfoDAO implements CSCalendarIDBConstant {
    /**
     * Obtained once in the constructor and used by every method, including the transaction calls,
     * so all of them act on the same connection and transaction state.
     */
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Log tag shared by every catch block in this class.
     */
    private String TAG = "SyncInfoDAO";


    public SyncInfoDAO(Context context) {
        // The helper comes from getInstance, so every instance of this DAO asks the same helper
        // for its database.
        CSCalendarDBHelper csCalendarDBHelper = CSCalendarDBHelper.getInstance(context);
        this.sqLiteDatabase = csCalendarDBHelper.getDatabase(true);
    }

    /**
     * Sync info table inserting/updating operation.
     *
     * @param syncDetailsList sync table details list need to be passed.
     */
    public void insertOrUpdateCalendarSyncInfoTable(ArrayList<SyncInfoDTO> syncDetailsList) {
        SQLiteStatement statement = null;
        try {
            // A null or empty list does nothing at all: no statement is compiled and no
            // transaction is begun.
            if (syncDetailsList != null && syncDetailsList.size() > 0) {
                String insertOrReplaceQueryString = "Insert or Replace into calendar_sync_status_table(" +
                        "calendar_id,table_name,sync_query,sync_status,title_name_field,source_id_field," +
                        "start_date_field,end_date_field,date_format,sync_recurrence_field,sync_all_day_field," +
                        "sync_last_time_field,description_field,duration_field,sync_mode,sync_last_time," +
                        "calendar_updated_time,action_info,event_details,title_type,description_type,recurrence_type)" +
                        " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

                // Compiled once and reused for every row, with its bindings reset per row; the
                // finally block closes it.
                statement = sqLiteDatabase.compileStatement(insertOrReplaceQueryString);

                // If a transaction is already open, the rows join it and nothing new is begun.
                // Either way this method never commits; setTransactionSuccess does that.
                if (!sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.beginTransaction();
                }

                for (int i = 0; i < syncDetailsList.size(); i++) {
                    SyncInfoDTO syncInfoDTO = syncDetailsList.get(i);

                    // Resets all 22 parameters so each row starts from a clean set of bindings.
                    statement.clearBindings();
                    // Android's bindString rejects a null value with an exception. So a null
                    // getter result stops the loop at that row, and rows written earlier stay in
                    // the still-open transaction.
                    statement.bindString(1, syncInfoDTO.getSyncCalendarId());
                    statement.bindString(2, syncInfoDTO.getSyncTableName());
                    statement.bindString(3, syncInfoDTO.getSyncQuery());
                    statement.bindString(4, syncInfoDTO.getSyncStatus());
                    statement.bindString(5, syncInfoDTO.getSyncTitleFieldName());
                    statement.bindString(6, syncInfoDTO.getSyncSourceIdFieldName());
                    statement.bindString(7, syncInfoDTO.getSyncStartDateFieldName());
                    statement.bindString(8, syncInfoDTO.getSyncEndDateFieldName());
                    statement.bindString(9, syncInfoDTO.getSyncDateFormat());
                    // The three flag columns, recurrence, all-day and sync mode, are stored as
                    // integers. getCalendarSyncTableDetailsFromCursor turns them back into
                    // booleans with convertIntToBoolean.
                    statement.bindLong(10, CSCalendarUtilityManager.convertBooleanToInt(syncInfoDTO.isRecurrence()));
                    statement.bindLong(11, CSCalendarUtilityManager.convertBooleanToInt(syncInfoDTO.isAllDay()));
                    statement.bindString(12, syncInfoDTO.getSyncLastTimeFieldsName());
                    statement.bindString(13, syncInfoDTO.getSyncDescriptionFieldName());
                    statement.bindString(14, syncInfoDTO.getSyncDurationFieldName());
                    statement.bindLong(15, CSCalendarUtilityManager.convertBooleanToInt(syncInfoDTO.isOnLineMode()));
                    statement.bindString(16, syncInfoDTO.getSyncLastTime());
                    statement.bindString(17, syncInfoDTO.getSyncCalendarUpdatedTime());
                    statement.bindString(18, syncInfoDTO.getSyncActionDetailsObject());
                    statement.bindString(19, syncInfoDTO.getSyncEventDetailsObject());
                    statement.bindString(20, syncInfoDTO.getTitleTypeFieldName());
                    statement.bindString(21, syncInfoDTO.getSyncDescriptionType());
                    statement.bindString(22, syncInfoDTO.getRecurrenceType());

                    // The table has no unique key, so the calendar's earlier row is removed for the replace.
                    sqLiteDatabase.delete(CALENDAR_SYNC_INFO_TABLE, SYNC_CALENDAR_ID + "=?", new String[]{syncInfoDTO.getSyncCalendarId()});
                    // Example: for a list holding calendars A, B and A again, the third pass
                    // deletes the A row inserted by the first pass. The table then holds one A
                    // row, with the later values, and one B row.
                    statement.executeInsert();
                }
            }
        } catch (Exception exception) {
            // A failure is logged at debug level, unlike the other methods, and the transaction
            // begun above is left open. A following closeDataBase rolls it back.
            Log.d(TAG, Log.getStackTraceString(exception));
        } finally {
            // Runs on both the success and the failure path, but it only releases the statement.
            // The transaction is left to setTransactionSuccess or closeDataBase.
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Delete sync info table records operation.
     */
    public void deleteCalendarSyncInfoRecords() {
        try {
            String deleteQueryString = "DELETE FROM calendar_sync_status_table";
            // Removes every row. Until new rows are inserted, getCalendarSyncIdList and
            // getSyncRecordStatus return empty lists and the per-calendar getters return null.
            sqLiteDatabase.execSQL(deleteQueryString);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }


    /**
     * Ends any open transaction; the shared database itself is left open.
     */
    public void closeDataBase() {
        try {
            // Ending a transaction that was never marked successful rolls it back. Calling this
            // after insertOrUpdateCalendarSyncInfoTable without setTransactionSuccess discards the
            // inserted rows.
            endDataBase();
            if (sqLiteDatabase != null) {
                sqLiteDatabase.isOpen();
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * End transaction operation
     */
    private void endDataBase() {

        try {
            // The inTransaction check makes this a no-op when nothing is open, so closeDataBase
            // can be called at any time.
            if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * Set transaction success for committing into database
     */
    public void setTransactionSuccess() {
        try {
            // Does nothing when no transaction is open. Otherwise it marks the transaction
            // successful and ends it at once, which commits every row bound since it began.
            if (sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.setTransactionSuccessful();
                endDataBase();
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * Sync info table updating operation.
     *
     * @param syncInfoDTO sync table details need to be passed.
     */
    private void updateCalendarSyncStatusTable(SyncInfoDTO syncInfoDTO) {
        // Updates every row whose calendar_id matches and inserts nothing when none does. Unlike
        // the insert path, it leaves calendar_updated_time unchanged.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("calendar_id", syncInfoDTO.getSyncCalendarId());
            contentValues.put("table_name", syncInfoDTO.getSyncTableName());
            contentValues.put("sync_query", syncInfoDTO.getSyncQuery());
            contentValues.put("sync_status", syncInfoDTO.getSyncStatus());
            contentValues.put("title_name_field", syncInfoDTO.getSyncTitleFieldName());
            contentValues.put("source_id_field", syncInfoDTO.getSyncSourceIdFieldName());
            contentValues.put("start_date_field", syncInfoDTO.getSyncStartDateFieldName());
            contentValues.put("end_date_field", syncInfoDTO.getSyncEndDateFieldName());
            contentValues.put("date_format", syncInfoDTO.getSyncDateFormat());
            contentValues.put("sync_recurrence_field", CSCalendarUtilityManager.convertBooleanToInt(syncInfoDTO.isRecurrence()));
            contentValues.put("sync_all_day_field", CSCalendarUtilityManager.convertBooleanToInt(syncInfoDTO.isAllDay()));
            contentValues.put("sync_last_time_field", syncInfoDTO.getSyncLastTimeFieldsName());
            contentValues.put("description_field", syncInfoDTO.getSyncDescriptionFieldName());
            contentValues.put("duration_field", syncInfoDTO.getSyncDurationFieldName());
            contentValues.put("sync_mode", CSCalendarUtilityManager.convertBooleanToInt(syncInfoDTO.isOnLineMode()));
            contentValues.put("sync_last_time", syncInfoDTO.getSyncLastTime());
            contentValues.put("action_info", syncInfoDTO.getSyncActionDetailsObject());
            contentValues.put("event_details", syncInfoDTO.getSyncEventDetailsObject());
            contentValues.put("title_type", syncInfoDTO.getTitleTypeFieldName());
            contentValues.put("description_type", syncInfoDTO.getSyncDescriptionType());
            contentValues.put("recurrence_type", syncInfoDTO.getRecurrenceType());

            String whereClause = "calendar_id=?";

            String[] whereArgs = new String[]{syncInfoDTO.getSyncCalendarId()};

            // The number of rows changed is not checked, so a missing calendar id passes without
            // notice.
            sqLiteDatabase.update("calendar_sync_status_table", contentValues, whereClause, whereArgs);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }

    }

    /**
     * Get calendar id list from sync info table.
     *
     * @return calendar id list from sync info table.
     */
    public ArrayList<String> getCalendarSyncIdList() {
        ArrayList<String> arrayListString = new ArrayList<>();
        Cursor cursor = null;
        try {
            String queryString = " SELECT calendar_id FROM calendar_sync_status_table";
            cursor = sqLiteDatabase.rawQuery(queryString, null);
            // moveToFirst returns false on an empty result, leaving the list empty rather than
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name, so the index follows the SELECT whatever its
                    // column order.
                    String masterCalendarId = cursor.getString(cursor.getColumnIndex("calendar_id"));

                    arrayListString.add(masterCalendarId);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayListString;
    }

    /**
     * Get sync info table details operation.
     *
     * @return SyncInfoDTO
     */
    public SyncInfoDTO getCalendarSyncDetails(String calendarDKi) {
        // Created up front, so a calendar id with no row returns an empty DTO rather than null,
        // and callers must check its fields.
        SyncInfoDTO syncInfoDTO = new SyncInfoDTO();
        Cursor cursor = null;
        try {
            String queryString = " SELECT calendar_id,table_name,sync_query,sync_status,title_name_field,source_id_field," +
                    "start_date_field,end_date_field,date_format,sync_recurrence_field,sync_all_day_field," +
                    "sync_last_time_field,description_field,duration_field,sync_mode,sync_last_time," +
                    "calendar_updated_time,action_info,event_details,title_type,description_type,recurrence_type" +
                    " FROM calendar_sync_status_table WHERE calendar_id=?";
            cursor = sqLiteDatabase.rawQuery(queryString, new String[]{calendarDKi});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Each pass builds a new DTO, so if several rows share the id, the last row
                    // read is returned.
                    syncInfoDTO = getCalendarSyncTableDetailsFromCursor(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return syncInfoDTO;
    }


    /**
     * Get sync info table details from cursor operation.
     *
     * @param cursor cursor from query.
     * @return SyncInfoDTO
     */
    private SyncInfoDTO getCalendarSyncTableDetailsFromCursor(Cursor cursor) {
        // Every value is read by column name. If a name is missing, getColumnIndex yields -1 and
        // the read throws. The exception is logged, and the DTO comes back filled only up to that
        // column.
        SyncInfoDTO syncInfoDTO = new SyncInfoDTO();
        try {
            syncInfoDTO.setSyncTitleFieldName(cursor.getString(cursor.getColumnIndex("title_name_field")));
            syncInfoDTO.setSyncStartDateFieldName(cursor.getString(cursor.getColumnIndex("start_date_field")));
            syncInfoDTO.setSyncEndDateFieldName(cursor.getString(cursor.getColumnIndex("end_date_field")));
            syncInfoDTO.setSyncLastTimeFieldsName(cursor.getString(cursor.getColumnIndex("sync_last_time_field")));
            syncInfoDTO.setSyncDescriptionFieldName(cursor.getString(cursor.getColumnIndex("description_field")));
            syncInfoDTO.setSyncCalendarId(cursor.getString(cursor.getColumnIndex("calendar_id")));
            syncInfoDTO.setSyncTableName(cursor.getString(cursor.getColumnIndex("table_name")));
            syncInfoDTO.setSyncQuery(cursor.getString(cursor.getColumnIndex("sync_query")));
            syncInfoDTO.setSyncStatus(cursor.getString(cursor.getColumnIndex("sync_status")));
            syncInfoDTO.setSyncSourceIdFieldName(cursor.getString(cursor.getColumnIndex("source_id_field")));
            syncInfoDTO.setSyncStartDateFieldName(cursor.getString(cursor.getColumnIndex("start_date_field")));
            syncInfoDTO.setSyncDateFormat(cursor.getString(cursor.getColumnIndex("date_format")));

            // Read as ints first, because the insert stored the boolean flags as integers.
            int recurrenceStatus = cursor.getInt(cursor.getColumnIndex("sync_recurrence_field"));
            int isAllDay = cursor.getInt(cursor.getColumnIndex("sync_all_day_field"));

            syncInfoDTO.setRecurrence(CSCalendarUtilityManager.convertIntToBoolean(recurrenceStatus));
            syncInfoDTO.setAllDay(CSCalendarUtilityManager.convertIntToBoolean(isAllDay));
            syncInfoDTO.setSyncDurationFieldName(cursor.getString(cursor.getColumnIndex("duration_field")));

            // sync_mode holds the online-mode flag written from isOnLineMode.
            int isOnLineMode = cursor.getInt(cursor.getColumnIndex("sync_mode"));
            syncInfoDTO.setOnLineMode(CSCalendarUtilityManager.convertIntToBoolean(isOnLineMode));
            syncInfoDTO.setSyncLastTime(cursor.getString(cursor.getColumnIndex("sync_last_time")));

            syncInfoDTO.setSyncCalendarUpdatedTime(cursor.getString(cursor.getColumnIndex("calendar_updated_time")));

            syncInfoDTO.setSyncActionDetailsObject(cursor.getString(cursor.getColumnIndex("action_info")));

            syncInfoDTO.setSyncEventDetailsObject(cursor.getString(cursor.getColumnIndex("event_details")));

            syncInfoDTO.setTitleTypeFieldName(cursor.getString(cursor.getColumnIndex("title_type")));

            syncInfoDTO.setSyncDescriptionType(cursor.getString(cursor.getColumnIndex("description_type")));

            syncInfoDTO.setRecurrenceType(cursor.getString(cursor.getColumnIndex("recurrence_type")));

        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }

        return syncInfoDTO;
    }

    /**
     * Get calendar status based on calendar id.
     *
     * @param calendarId calendar id need to pass .
     */
    public String getCalendarSyncStatusBaseOnCalendarName(String calendarId) {
        // Stays null when no row matches, which is how a caller can tell that a calendar has no
        // sync row.
        String syncStatus = null;
        Cursor cursor = null;
        try {
            String queryString = " SELECT sync_status FROM calendar_sync_status_table WHERE calendar_id =?";
            cursor = sqLiteDatabase.rawQuery(queryString, new String[]{calendarId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // If duplicate rows exist, the loop overwrites the value each time, so the
                    // last row's status wins.
                    syncStatus = cursor.getString(cursor.getColumnIndex("sync_status"));
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return syncStatus;
    }

    /**
     * Get event details based on calendar id.
     *
     * @param calendarId calendar id need to pass .
     */
    public String getCalendarSyncEventDetailsBaseOnCalendarName(String calendarId) {
        // Returns null when the calendar has no row. Otherwise it returns the event_details string
        // exactly as the insert stored it.
        String eventDetails = null;
        Cursor cursor = null;
        try {
            String queryString = " SELECT event_details FROM calendar_sync_status_table WHERE calendar_id =?";
            cursor = sqLiteDatabase.rawQuery(queryString, new String[]{calendarId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // As with the other getters, the last matching row wins.
                    eventDetails = cursor.getString(cursor.getColumnIndex("event_details"));
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return eventDetails;
    }

    /**
     * Get action info based on calendar id.
     *
     * @param calendarId calendar id need to pass .
     */
    public String getCalendarSyncActionInfoBaseOnCalendarName(String calendarId) {
        // Null when no row matches. The action_info string is returned as stored, without parsing.
        String actionInfo = null;
        Cursor cursor = null;
        try {
            String queryString = " SELECT action_info FROM calendar_sync_status_table WHERE calendar_id =?";
            cursor = sqLiteDatabase.rawQuery(queryString, new String[]{calendarId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Last matching row wins when duplicates exist.
                    actionInfo = cursor.getString(cursor.getColumnIndex("action_info"));
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return actionInfo;
    }

    /**
     * Update sync last time status based on calendar id.
     *
     * @param syncLastTime sync last time from datbase we need to pass.
     * @param calenderId   calendar id need to pass.
     */
    public void updateSyncInfoTableLastSyncTime(String syncLastTime, String calenderId) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("sync_last_time", syncLastTime);
            // Stamps the current time, formatted by recordUpdateTimeFormatter. This is the value
            // getCalendarSyncUpdatedTime reads back later.
            contentValues.put("calendar_updated_time", CSCalendarUtilityDateFormatter.recordUpdateTimeFormatter(Calendar.getInstance().getTimeInMillis()));
            // Marks the calendar as synced with the literal "success". This is one of the values
            // getSyncRecordStatus lists.
            contentValues.put("sync_status", "success");
            String whereClause = "calendar_id=?";
            String[] whereArgs = new String[]{calenderId};
            // Affects every row with this calendar id and does nothing when there is none. No row
            // is created, so the calendar must already have been inserted.
            sqLiteDatabase.update("calendar_sync_status_table", contentValues, whereClause, whereArgs);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * Get current sync last time status based on calendar id.

     * @param calendarId calendar id need to pass.
     */
    public String getCalendarLastSyncTimeBaseOnMasterTable(String calendarId) {
        // Null when the calendar has no row. The value comes from the insert or from
        // updateSyncInfoTableLastSyncTime.
        String syncLastTime = null;
        Cursor cursor = null;
        try {

            String queryString = " SELECT sync_last_time FROM calendar_sync_status_table WHERE calendar_id =?";
            cursor = sqLiteDatabase.rawQuery(queryString, new String[]{calendarId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Last matching row wins.
                    syncLastTime = cursor.getString(cursor.getColumnIndex("sync_last_time"));
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return syncLastTime;
    }

    /**
     * Get calendar last updated time based on calendar id.

     * @param calendarId calendar id need to pass.
     */
    public String getCalendarSyncUpdatedTime(String calendarId) {
        // Null when no row matches. The value is the formatted timestamp that
        // updateSyncInfoTableLastSyncTime sets.
        String syncUpdatedTime = null;
        Cursor cursor = null;
        try {
            /*Get last updated record time.*/
            String queryString = " SELECT calendar_updated_time FROM calendar_sync_status_table WHERE calendar_id =?";

            cursor = sqLiteDatabase.rawQuery(queryString, new String[]{calendarId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Last matching row wins.
                    syncUpdatedTime = cursor.getString(cursor.getColumnIndex("calendar_updated_time"));
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return syncUpdatedTime;
    }

    /**
     * Get sync status of every record in the sync info table.

     */
    public ArrayList<String> getSyncRecordStatus() {
        // One entry per row, duplicates included, in the order the query returns the rows. It is
        // empty, not null, when the table has no rows.
        ArrayList<String> arrayListString = new ArrayList<>();
        Cursor cursor = null;
        try {
            String queryString = " SELECT sync_status FROM calendar_sync_status_table";
            cursor = sqLiteDatabase.rawQuery(queryString, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The local name aside, this holds the sync_status value of the current row.
                    String masterCalendarId = cursor.getString(cursor.getColumnIndex("sync_status"));
                    arrayListString.add(masterCalendarId);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayListString;
    }

    /**
     * Delete record from sync info table based on its row id (_id).
     *
     * @param calendarId row id of the sync info table record.
     */
    public void deleteParticularSyncInfoTableRecord(String calendarId) {
        try {
            // Matches on calendar_id, which holds the calendar name.
            String deleteString = "DELETE FROM calendar_sync_status_table WHERE calendar_id=?";
            // The id is passed as a bind argument rather than spliced into the SQL. execSQL
            // reports no row count, so an unknown id silently deletes nothing.
            sqLiteDatabase.execSQL(deleteString, new Object[]{calendarId});
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }
}

/*
 * Reads and writes calendar_assignment_table, where each row links an app id to a calendar name
 * with a visibility flag stored as 1 or 0. Inserts and updates open a transaction when none is
 * active and never commit it, so callers must finish a batch with setTransactionSuccess to mark
 * and end it. Queries bind an app id or calendar name, turn each row into a DTO through
 * getCalendarAssignmentForCursor, and always close the cursor. Every method logs and swallows
 * exceptions, returning whatever was gathered (an empty list, map, false or a blank DTO). Deletes
 * run immediately and open no transaction of their own.
 */
package com.evravan.chainsyscalendar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.evravan.chainsyscalendar.dto.CalendarAssignmentDTO;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class is used to store the Calendar Assignments Table details.
 */

public class CalendarAssignmentDAO implements CSCalendarIDBConstant {

    private String TAG = "CalendarAssignmentDAO";

    /**
     * Kept only so getAppIdList can build a preference manager to read the stored app id.
     */
    private Context mContext;

    /**
     * sqLiteDatabase object
     */
    private SQLiteDatabase sqLiteDatabase;


    /**
     * Constructor
     *
     * @param mContext Context
     */
    public CalendarAssignmentDAO(Context mContext) {
        this.mContext = mContext;
        // Gets the database from the helper's shared instance, so every DAO built with it works on
        // the same database object and the same transaction state.
        sqLiteDatabase = CSCalendarDBHelper.getInstance(mContext).getDatabase(true);
    }

    /**
     * Method to insert calendarDetails
     *
     * @param calendarDetailsList Arraylist object of CalendarDetails
     */
    public void insertCalendarAssignmentDetails(ArrayList<CalendarAssignmentDTO> calendarDetailsList) {
        try {
            // A null or empty list does nothing and opens no transaction.
            if (calendarDetailsList != null && calendarDetailsList.size() > 0) {
                // OR REPLACE makes SQLite delete any existing row that conflicts with a uniqueness
                // constraint of the table before inserting the new one.
                String sql = "Insert or Replace into calendar_assignment_table(app_id,calendar_name,visible"
                        + ") VALUES (?,?,?);";
                // Compiled once and reused for every row; clearBindings below drops the previous
                // row's values.
                SQLiteStatement statement = sqLiteDatabase.compileStatement(sql);
                // Joins a transaction already open on the database instead of starting a nested
                // one; the rows become permanent only after setTransactionSuccess.
                if (!sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.beginTransaction();
                }
                for (int i = 0; i < calendarDetailsList.size(); i++) {
                    CalendarAssignmentDTO calendar = calendarDetailsList.get(i);
                    statement.clearBindings();

                    // Android's bindString throws on null, so a DTO with a null app id or name
                    // aborts the loop at that row and the catch logs it; rows already executed
                    // stay in the open transaction.
                    statement.bindString(1, calendar.getAppId());
                    statement.bindString(2, calendar.getCalendarName());

                    // Example: visible true binds 1, false binds 0, matching the == 1 test used by
                    // every read.
                    if(calendar.isVisible()){
                        statement.bindLong(3, 1);
                    }else {
                        statement.bindLong(3, 0);
                    }
                    statement.executeInsert();
                }
                statement.close();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
    /**
     * Method to update calendar assignment details.
     *
     * @param calendarAssignmentDTO calendarAssignment object
     */
    public void updateCalendarAssignmentDetail(CalendarAssignmentDTO calendarAssignmentDTO) {
        // A null DTO is ignored without touching the database.
        if (calendarAssignmentDTO != null) {
            try {
                // As with inserts, the update stays uncommitted until setTransactionSuccess is
                // called.
                if (!sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.beginTransaction();
                }
                ContentValues values = new ContentValues();
                values.put(CALENDAR_ASSIGNMENT_APP_ID, calendarAssignmentDTO.getAppId());
                values.put(CALENDAR_ASSIGNMENT_CALENDAR_NAME, calendarAssignmentDTO.getCalendarName());
                if(calendarAssignmentDTO.isVisible()){
                    values.put(CALENDAR_ASSIGNMENT_CALENDAR_VISIBLE, 1);
                }else {
                    values.put(CALENDAR_ASSIGNMENT_CALENDAR_VISIBLE, 0);
                }

                // Rows are matched by calendar name alone, so every row with that name is updated,
                // including its app_id. Example: rows (A, Work, 1) and (B, Work, 0) updated with
                // DTO (A, Work, false) both become (A, Work, 0).
                String whereConditionErrors = CALENDAR_ASSIGNMENT_CALENDAR_NAME + "=?";
                String[] wereArgsErrors = {calendarAssignmentDTO.getCalendarName()};
                sqLiteDatabase.update(CALENDAR_ASSIGNMENT_TABLE, values, whereConditionErrors,
                        wereArgsErrors);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Returns one entry per calendar assigned to the app id saved in preferences. Since the query
     * filters on that id, every entry equals it; three assigned calendars give a list of three
     * copies of the same id.
     */
    public ArrayList<String> getAppIdList() {
        ArrayList<String> appIdList = new ArrayList<>();
        CSCalendarPreferenceManager sharedPref = new CSCalendarPreferenceManager(mContext);
        try {
            ArrayList<CalendarAssignmentDTO> calendarAssignmentList = getCalendarAssignmentDetails(sharedPref.getAppId());
            for (int index = 0; index < calendarAssignmentList.size(); index++) {
                appIdList.add(calendarAssignmentList.get(index).getAppId());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return appIdList;
    }


    /**
     * Method to get the Calendar assignment details.
     *
     * @param appId String
     * @return ArrayList of calendar assignment details.
     */
    public ArrayList<CalendarAssignmentDTO> getCalendarAssignmentDetails(String appId) {
        ArrayList<CalendarAssignmentDTO> calendarAssignmentDetailsArrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Sorted by calendar name, which also fixes the order of getCalendarNameList.
            String SELECT_QUERY = "SELECT app_id,calendar_name,visible FROM"
                    + " calendar_assignment_table"
                    + " WHERE app_id=? ORDER BY calendar_name ASC";
            // String.valueOf turns a null app id into the text "null" rather than a null bind
            // argument, so the query still runs.
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, new String[]{String.valueOf(appId)});
            // moveToFirst returns false on an empty result, leaving the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    calendarAssignmentDetailsArrayList.add(getCalendarAssignmentForCursor(cursor));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarAssignmentDetailsArrayList;
    }


    /**
     * Method to get the calendar assignment details base on the calendar visibility.
     *
     * @return ArrayList of calendar assignment details.
     */
    public ArrayList<CalendarAssignmentDTO> getCalendarAssignmentDetailsBaseOnCalendarVisibility(String appId) {
        ArrayList<CalendarAssignmentDTO> calendarAssignmentDetailsArrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only rows flagged 1 are returned, in no stated order.
            String SELECT_QUERY = "SELECT app_id,calendar_name,visible FROM"
                    + " calendar_assignment_table"
                    + " WHERE app_id=? AND visible=1";
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, new String[]{String.valueOf(appId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    calendarAssignmentDetailsArrayList.add(getCalendarAssignmentForCursor(cursor));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarAssignmentDetailsArrayList;
    }

    /**
     * Method used to get cursor records
     *
     * @param cursor Cursor
     * @return CalendarAssignmentDTO calendarAssignmentDTO
     */
    private CalendarAssignmentDTO getCalendarAssignmentForCursor(Cursor cursor) {
        CalendarAssignmentDTO calendarAssignmentDTO = new CalendarAssignmentDTO();
        try {
            calendarAssignmentDTO.setAppId(cursor.getString(cursor.getColumnIndex(CALENDAR_ASSIGNMENT_APP_ID)));
            calendarAssignmentDTO.setCalendarName(cursor.getString(cursor.getColumnIndex(CALENDAR_ASSIGNMENT_CALENDAR_NAME)));
            int visibility = cursor.getInt(cursor.getColumnIndex(CALENDAR_ASSIGNMENT_CALENDAR_VISIBLE));
            if (visibility == 1) {
                calendarAssignmentDTO.setVisible(true);
            } else {
                calendarAssignmentDTO.setVisible(false);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return calendarAssignmentDTO;
    }


    /**
     * Method to end database transaction
     */
    private void endDataBase() {
        try {
            // Ends only an open transaction, so calling it with none active does nothing.
            if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method to set the transaction success
     */
    public void setTransactionSuccess() {
        try {
            // Marks the current transaction successful before ending it, which commits the pending
            // inserts and updates; with no open transaction the call does nothing.
            if (sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.setTransactionSuccessful();
                endDataBase();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Each matching row overwrites the flag, so the result reflects the last row returned for that
     * name. No match gives false.
     */
    public boolean getCalendarVisibilityBaseOnCalendarName(String calendarName) {
        boolean isVisibleCalendar = false;
        Cursor cursor = null;
        try {
            String SELECT_QUERY = "SELECT visible FROM calendar_assignment_table WHERE calendar_name=?";
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, new String[]{String.valueOf(calendarName)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(cursor.getColumnIndex(CALENDAR_ASSIGNMENT_CALENDAR_VISIBLE)) == 1) {
                        isVisibleCalendar = true;
                    } else {
                        isVisibleCalendar = false;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isVisibleCalendar;
    }

    /**
     * Same rows as getCalendarAssignmentDetailsBaseOnCalendarVisibility; only the clause order in
     * the query differs.
     */
    public ArrayList<CalendarAssignmentDTO> getVisibilityBaseCalendarListForCalendarAssignmentTable(String appId) {
        ArrayList<CalendarAssignmentDTO> calendarVisibilityBaseCalendarList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String SELECT_QUERY = "SELECT app_id,calendar_name,visible FROM"
                    + " calendar_assignment_table"
                    +" WHERE"
                    +" visible=1"
                    +" AND app_id=?" ;
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, new String[]{String.valueOf(appId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    calendarVisibilityBaseCalendarList.add(getCalendarAssignmentForCursor(cursor));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarVisibilityBaseCalendarList;
    }


    /**
     * Method to get the calendar visibility status.
     *
     * @param calendarName string
     * @return calendar assignment details of the last matching record.
     */
    public CalendarAssignmentDTO getCalendarVisibilityStatus(String calendarName) {
        // Starts as an empty DTO, which is what the caller gets when no row has that name.
        CalendarAssignmentDTO calendarAssignmentDTO = new CalendarAssignmentDTO();
        Cursor cursor = null;
        try {
            String SELECT_QUERY = "SELECT app_id,calendar_name,visible FROM"
                    + " calendar_assignment_table"
                    + " WHERE calendar_name=?";
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, new String[]{String.valueOf(calendarName)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Only the last matching row survives when several apps share the calendar
                    // name.
                    calendarAssignmentDTO = getCalendarAssignmentForCursor(cursor);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarAssignmentDTO;
    }

    /*
     * Method to delete whole data from the assignment table
     */

    public void deleteCalendarAssignmentTableRecords() {
        // Deletes every app's assignments at once and commits immediately unless a transaction is
        // already open.
        try {
            sqLiteDatabase.execSQL("DELETE FROM calendar_assignment_table");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Maps calendar name to visibility for one app id; if a name appears twice for that app, the
     * row read later replaces the earlier entry.
     */
    public HashMap<String, Boolean> getSelectedAppIdBasedCalendarVisibilityHashMap(String appId) {
        HashMap<String, Boolean> calendarNameAndVisibilityHashMap = new HashMap<>();
        Cursor cursor = null;
        try {
            String SELECT_QUERY = "SELECT app_id,calendar_name,visible FROM calendar_assignment_table WHERE app_id=?";
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, new String[]{String.valueOf(appId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    boolean isVisible = cursor.getInt(cursor.getColumnIndex(CALENDAR_ASSIGNMENT_CALENDAR_VISIBLE)) == 1;
                    calendarNameAndVisibilityHashMap.put(cursor.getString(cursor.getColumnIndex(CALENDAR_ASSIGNMENT_CALENDAR_NAME)), isVisible);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarNameAndVisibilityHashMap;
    }

    /**
     * Keys are the assignment table's _id values, so each row gets its own entry even when
     * calendar names repeat.
     */
    public HashMap<Integer, String> getCalendarCalendarIdAndNameInHashMap(String appId) {
        HashMap<Integer, String> calendarNameAndIdHashMap = new HashMap<>();
        Cursor cursor = null;
        try {
            String SELECT_QUERY = "SELECT _id,app_id,calendar_name,visible FROM calendar_assignment_table WHERE app_id=?";
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, new String[]{String.valueOf(appId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    calendarNameAndIdHashMap.put(cursor.getInt(cursor.getColumnIndex(_ID)), cursor.getString(cursor.getColumnIndex(CALENDAR_ASSIGNMENT_CALENDAR_NAME)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarNameAndIdHashMap;
    }

    /**
     * Names come out in ascending order because they reuse getCalendarAssignmentDetails.
     */
    public ArrayList<String> getCalendarNameList(String appId) {
        ArrayList<String> clendarNameList = new ArrayList<>();
        try {
            ArrayList<CalendarAssignmentDTO> calendarAssignmentList = getCalendarAssignmentDetails(appId);
            for (int index = 0; index < calendarAssignmentList.size(); index++) {
                clendarNameList.add(calendarAssignmentList.get(index).getCalendarName());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return clendarNameList;
    }


    /**
     * Includes only calendars flagged visible, in no defined order.
     */
    public ArrayList<String> getCalendarNameListBaseOnVisibility(String appId) {
        ArrayList<String> clendarNameList = new ArrayList<>();
        try {
            ArrayList<CalendarAssignmentDTO> calendarAssignmentList = getCalendarAssignmentDetailsBaseOnCalendarVisibility(appId);
            for (int index = 0; index < calendarAssignmentList.size(); index++) {
                clendarNameList.add(calendarAssignmentList.get(index).getCalendarName());
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return clendarNameList;
    }


    public void deleteParticularAssignmentTableRecord(String appId) {
        try {
            // Removes all assignment rows for the app id; a null id is bound as the text "null".
            sqLiteDatabase.execSQL("DELETE FROM calendar_assignment_table WHERE app_id=?", new Object[]{String.valueOf(appId)});
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

}

package com.evravan.chainsyscalendar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.evravan.chainsyscalendar.dto.CalendarAssignmentDTO;
import com.evravan.chainsyscalendar.dto.CalendarDTO;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;

import java.util.ArrayList;

/**
 * <p>
 * Manage Calendar table details, which contain Calendar and its related data
 * preference values. It include the manipulating functions for a Calendar
 * table.
 * </p>
 */
public class CalendarDAO implements CSCalendarIDBConstant {
    private String TAG = "CalendarDAO";
    private Context mContext;
    private SQLiteDatabase sqLiteDatabase;

    public CalendarDAO(Context context) {
        this.mContext = context;
        // Every instance keeps the writable handle from the shared helper. All reads, writes and
        // transaction calls in this class go through that one handle.
        sqLiteDatabase = CSCalendarDBHelper.getInstance(context).getDatabase(true);
    }

    /**
     * <p>
     * Set the Calendar preference details inside a calendar table.
     * </p>
     *
     * @param calendarDTOs
     *            an ArrayList object of the {@link CalendarDTO}
     */
    public void insertCalendarDetail(ArrayList<CalendarDTO> calendarDTOs) {
        SQLiteStatement sqLiteStatement = null;
        try {
            // A null or empty list does nothing and opens no transaction.
            if (calendarDTOs != null && calendarDTOs.size() > 0) {
                // Compiled once and reused for every new calendar in the batch.
                String Query = "Insert or Replace into calendar_table(display_name,calendar_name,calendar_color,calendar_icon,calendar_version) VALUES (?,?,?,?,?);";
                sqLiteStatement = sqLiteDatabase
                        .compileStatement(Query);
                // If a transaction is already open, this joins it. Otherwise one is opened here
                // and left open; setTransactionSuccess commits and ends it.
                if (!sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.beginTransaction();
                }
                // Names are read once, before the loop. Two entries with the same new name in one
                // batch both take the insert path.
                ArrayList<String> calendarDTOList = getCalendarNameList();
                CalendarDTO tempCalendarDTO;
                for (int i = 0; i < calendarDTOs.size(); i++) {
                    tempCalendarDTO = calendarDTOs.get(i);
                    // Calendars already stored by name are updated in place rather than inserted.
                    if (calendarDTOList.contains(tempCalendarDTO
                            .getCalendarName())) {
                        updateCalendarDetail(tempCalendarDTO);
                    } else {
                        // Bindings are cleared before each row so no value from the previous
                        // calendar carries over.
                        sqLiteStatement.clearBindings();
                        // bindString throws on a null value. The catch below then logs it, and the
                        // remaining entries in the list are skipped.
                        sqLiteStatement.bindString(1,
                                tempCalendarDTO.getCalendarDisplayName());
                        sqLiteStatement.bindString(2,
                                tempCalendarDTO.getCalendarName());
                        sqLiteStatement.bindString(3,
                                tempCalendarDTO.getCalendarColor());
                        sqLiteStatement.bindString(4,
                                tempCalendarDTO.getCalendarIcon());
                        sqLiteStatement.bindString(5,
                                tempCalendarDTO.getCalendarVersion());
                        sqLiteStatement.executeInsert();
                    }
                }
            }
        } catch (Exception exception) {
            // Errors are logged, not rethrown, so the caller cannot tell whether any row was
            // written.
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
        }
    }

    /**
     * Get the list of calendar names.
     * @return calendar names list as ArrayList object
     */
    private ArrayList<String> getCalendarNameList() {
        ArrayList<String> calendarNames = new ArrayList<String>();
        try {
            // This reads every row, including ones with an empty name. If the read fails, the list
            // is empty, and every entry in insertCalendarDetail goes to the insert path.
            ArrayList<CalendarDTO> calendarDTOs = getCalendarDetails();
            for (int i = 0; i < calendarDTOs.size(); i++) {
                calendarNames.add(calendarDTOs.get(i).getCalendarName());
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return calendarNames;
    }

    /**
     * <p>
     * Update the Calendar preference details with matching Calendar Name.
     * </p>
     *
     * @param calendarDTO
     *            a CalendarDTO object the details need to store the details
     *            inside a calendar table that already available inside a table.
     */
    public void updateCalendarDetail(CalendarDTO calendarDTO) {
        try {
            // A null DTO does nothing and opens no transaction.
            if (calendarDTO != null) {
                // Same rule as the insert: join an open transaction, or open one and leave it for
                // setTransactionSuccess.
                if (!sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.beginTransaction();
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("display_name",
                        calendarDTO.getCalendarDisplayName());
                contentValues.put("calendar_name", calendarDTO.getCalendarName());
                contentValues.put("calendar_color",
                        calendarDTO.getCalendarColor());
                contentValues.put("calendar_icon", calendarDTO.getCalendarIcon());
                contentValues.put("calendar_version",
                        calendarDTO.getCalendarVersion());
                // Rows are matched on calendar_name, which is also written back unchanged. With no
                // matching row nothing is written, and no insert follows.
                String whereClause = "calendar_name=?";
                String[] whereArgs = {calendarDTO.getCalendarName()};
                sqLiteDatabase.update("calendar_table", contentValues,
                        whereClause, whereArgs);
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    private void endDataBase() {
        try {
            // endTransaction commits only if setTransactionSuccessful was called first; otherwise
            // it rolls back.
            if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    public void setTransactionSuccess() {
        try {
            // Does nothing when no transaction is open, so extra calls are harmless.
            if (sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.setTransactionSuccessful();
                // The transaction is ended straight after it is marked, because no further
                // statements may run between the two.
                endDataBase();
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * <p>
     * Get Calendar details based on row id value from calendar table.
     * </p>
     *
     * @param calendarRowId
     *            a calendar row id value.
     * @return an CalendarDTO object contain calendar details.
     */
    public CalendarDTO getCalendarDetails(int calendarRowId) {
        CalendarDTO calendarDTO = new CalendarDTO();
        Cursor cursor = null;
        try {
            // The id is an int, so concatenating it cannot change the query. Rows whose name is
            // empty are never returned.
            String getCalendarDetails = "SELECT _id,display_name,calendar_name,calendar_color,calendar_icon,calendar_version FROM calendar_table WHERE _id="
                    + calendarRowId + " AND calendar_name!='' ";
            cursor = sqLiteDatabase.rawQuery(getCalendarDetails, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // If several rows match, the last one wins. With no match the caller gets an
                    // empty DTO, never null.
                    do {
                        calendarDTO = getCalendarDetailForCursor(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarDTO;
    }

    /**
     * <p>
     * Get Calendar details based on calendar name from calendar table.
     * </p>
     *
     * @param calendarName
     *            a calendar name value which refers to a specific calendar.
     * @return an CalendarDTO object contain calendar details.
     */
    private CalendarDTO getCalendarDetails(String calendarName) {
        CalendarDTO calendarDTO = new CalendarDTO();
        Cursor cursor = null;
        try {
            String getCalendarDetails = "SELECT _id,display_name,calendar_name,calendar_color,calendar_icon,calendar_version FROM calendar_table WHERE calendar_name=?";
            // String.valueOf turns a null name into the text "null", which is then searched for
            // literally. Unlike the id lookup, empty names are not excluded here.
            cursor = sqLiteDatabase.rawQuery(getCalendarDetails, new String[]{String.valueOf(calendarName)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        calendarDTO = getCalendarDetailForCursor(cursor);
                        // Events are loaded per matching row. Only the last row's DTO and event
                        // list are returned.
                        EventDAO eventDAO = new EventDAO(mContext);
                        calendarDTO.setEventList(eventDAO
                                .getEventDetailsByCalendarId(calendarDTO.getCalendarRowId()));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarDTO;
    }

    /**
     * <p>
     * Get Calendar display name from calendar table.
     * Display name will be used for display the title.
     * </p>
     *
     * @param calendarName
     *            a calendar name the display name should fetch from table.
     * @return the display name value as String.
     */
    public String getCalendarDisplayName(String calendarName) {
        Cursor cursor = null;
        // Returned unchanged when no row matches or the query fails.
        String calendarDisplayName = "";
        try {
            String query = "SELECT _id,display_name FROM calendar_table WHERE calendar_name=?";
            cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(calendarName)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        calendarDisplayName = cursor.getString(cursor
                                .getColumnIndex("display_name"));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarDisplayName;
    }

    public CalendarDTO getCalendarRowIdAndColor(String calendarName) {
        CalendarDTO calendarDTO = new CalendarDTO();
        Cursor cursor = null;
        try {
            // An empty name never matches, so the result is a bare DTO with no id or color.
            String getCalendarDetails = "SELECT _id,calendar_color FROM calendar_table WHERE calendar_name=? AND calendar_name!='' ";
            cursor = sqLiteDatabase.rawQuery(getCalendarDetails, new String[]{String.valueOf(calendarName)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        calendarDTO.setCalendarColor(cursor.getString(
                                cursor.getColumnIndex("calendar_color")));
                        calendarDTO.setCalendarRowId(cursor.getInt(
                                cursor.getColumnIndex("_id")));
                        // The name comes from the argument, not from the row.
                        calendarDTO.setCalendarName(calendarName);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarDTO;
    }

    /**
     * <p>
     * Get all the available details from calendar table.
     * Consists of calendar display name ,icon name, color
     * and so on values needed to calendar information.
     * </p>
     *
     * @return an ArrayList object consists of {@link CalendarDTO} objects.
     */
    public ArrayList<CalendarDTO> getCalendarDetails() {
        ArrayList<CalendarDTO> calendarDTOArrayList = new ArrayList<CalendarDTO>();
        Cursor cursor = null;
        try {
            // No filter: rows with an empty calendar_name are included. On no rows or an error the
            // list is empty.
            String getCalendarDetails = "SELECT _id,display_name,calendar_name,calendar_color,calendar_icon,calendar_version FROM calendar_table";
            cursor = sqLiteDatabase.rawQuery(getCalendarDetails, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        calendarDTOArrayList
                                .add(getCalendarDetailForCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarDTOArrayList;
    }


    /**
     * <p>
     * Get Calendar details for cursor value.
     * </p>
     *
     * @param cursor
     *            a Cursor object to get the calendar details for it.
     * @return a CalendarDTO object consist of details which are fetched from cursor.
     */
    private CalendarDTO getCalendarDetailForCursor(Cursor cursor) {
        CalendarDTO calendarDTO = new CalendarDTO();
        try {
            // If a column is not in the cursor's query, its read fails. The DTO then comes back
            // with only the fields set before the failure.
            calendarDTO.setCalendarRowId(cursor.getInt(cursor.getColumnIndex("_id")));
            calendarDTO.setCalendarDisplayName(cursor.getString(cursor
                    .getColumnIndex("display_name")));
            calendarDTO.setCalendarName(cursor.getString(cursor
                    .getColumnIndex("calendar_name")));
            calendarDTO.setCalendarColor(cursor.getString(cursor
                    .getColumnIndex("calendar_color")));
            calendarDTO.setCalendarIcon(cursor.getString(cursor
                    .getColumnIndex("calendar_icon")));
            calendarDTO.setCalendarVersion(cursor.getString(cursor
                    .getColumnIndex("calendar_version")));
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return calendarDTO;
    }

    /**
     * <p>
     * Delete the single calendar record from calendar table based on row id from table.
     * </p>
     *
     * @param calendarRowId
     *            the row id value as String to delete the single record from calendar table.
     */
    public void deleteParticularCalendarTableRecord(String calendarRowId) {
        try {
            String deleteCalendar = "DELETE FROM calendar_table WHERE _id=?";
            // The id is bound as text; a null id is sent as the text "null".
            sqLiteDatabase.execSQL(deleteCalendar, new Object[]{String.valueOf(calendarRowId)});
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * <p>
     * Delete all the calendar records from calendar table.
     * </p>
     */
    public void deleteCalendarTableRecords() {
        try {
            String deleteCalendar = "DELETE FROM calendar_table";
            // Runs inside any transaction this DAO left open, so it takes effect only when that
            // transaction commits.
            sqLiteDatabase.execSQL(deleteCalendar);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * <p>
     * Fetch Available calendar details , calendar display name ,
     * calendar color and so on values needed to calendar information
     * based on calendar name.
     * </p>
     *
     * @param calendarName
     *            the calendar name as String value to get the details from table.
     * @return CalendarDTO object consist of all available details from calendar table.
     */
    public CalendarDTO fetchCalendarNameBaseDetails(String calendarName) {
        CalendarDTO calendarDTO = new CalendarDTO();
        try {
            // The private lookup catches its own errors, so the result is always a DTO, empty when
            // nothing matches.
            calendarDTO = getCalendarDetails(calendarName);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return calendarDTO;
    }

    public CalendarDTO getCalendarId(String calendarName) {
        CalendarDTO calendarDTO = new CalendarDTO();
        Cursor cursor = null;
        try {
            String getCalendarDetails = "SELECT _id,calendar_name FROM calendar_table WHERE calendar_name=?";
            cursor = sqLiteDatabase.rawQuery(getCalendarDetails, new String[]{String.valueOf(calendarName)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // If several rows share the name, the last one's id is kept. With no match
                        // the id stays at the DTO's default.
                        calendarDTO.setCalendarRowId(cursor.getInt(cursor
                                .getColumnIndex("_id")));
                        calendarDTO.setCalendarName(cursor.getString(cursor
                                .getColumnIndex("calendar_name")));
                    } while (cursor.moveToNext());
                }

            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarDTO;
    }

    /**
     * <p>
     * Get the exclusively available calendar details for particular app id.
     * It will be mapped from calendar assignment table.
     * </p>
     *
     * @return an ArrayList object consists of {@link CalendarDTO} objects.
     */
    public ArrayList<CalendarDTO> getVisibilityBaseCalendarList() {
        ArrayList<CalendarDTO> calendarDTOArrayList = new ArrayList<CalendarDTO>();
        Cursor cursor = null;
        try {
            CalendarAssignmentDAO calendarAssignmentDAO = new CalendarAssignmentDAO(mContext);
            CSCalendarPreferenceManager preferenceManager = new CSCalendarPreferenceManager(mContext);
            String appId = preferenceManager.getAppId();
            ArrayList<CalendarAssignmentDTO> calendarAssignmentDTOArrayList =
                    calendarAssignmentDAO
                            .getVisibilityBaseCalendarListForCalendarAssignmentTable(
                                    appId);
            // One query per assignment, so the result follows the assignment order. An assignment
            // with no matching calendar adds nothing, and a repeated one adds the same calendar
            // twice.
            for (int i = 0; i < calendarAssignmentDTOArrayList.size(); i++) {
                CalendarAssignmentDTO calendarAssignmentDTO =
                        calendarAssignmentDTOArrayList.get(i);
                String sql = "SELECT _id,display_name,calendar_name,calendar_color,calendar_icon,calendar_version FROM calendar_table WHERE calendar_name=?";
                // Close the cursor of the previous calendar before querying the next one
                if (cursor != null) {
                    cursor.close();
                }
                cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(calendarAssignmentDTO.getCalendarName())});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            calendarDTOArrayList.add(getCalendarDetailForCursor(cursor));
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarDTOArrayList;
    }

}

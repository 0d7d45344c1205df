package com.evravan.chainsyscalendar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.evravan.chainsyscalendar.config.CSCalendarIConfiguration;
import com.evravan.chainsyscalendar.dto.EventDTO;
import com.evravan.chainsyscalendar.dto.ScheduleDTO;
import com.evravan.chainsyscalendar.main.CSCalendarFragment;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityDateFormatter;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every method logs and swallows its own exceptions, so callers get an empty list or set, zero, an
 * empty string or null instead of an error. Writes stay uncommitted until setTransactionSuccess is
 * called on the same thread.
 */
public class EventDAO implements CSCalendarIDBConstant, CSCalendarIConfiguration {

    private String TAG = "EventDAO";
    private SQLiteDatabase sqLiteDatabase;

    /**
     * Constructor
     *
     * @param context to load
     */
    public EventDAO(Context context) {
        CSCalendarDBHelper calendarDbHelper = CSCalendarDBHelper.getInstance(context);
        this.sqLiteDatabase = calendarDbHelper.getDatabase(true);
    }

    /**
     * used to insert event details in to database
     *
     * @param eventDTOArrayList to get event details
     * @param calendarRowId     calendar row id used to look up existing events
     */
    public void insertEventTable(ArrayList<EventDTO> eventDTOArrayList, int calendarRowId) {
        SQLiteStatement eventInsertStatement = null;
        try {
            // Insert or Replace replaces an existing row only when a uniqueness constraint on
            // event_table conflicts; otherwise it adds a row. The statement is compiled once and
            // reused for every item.
            eventInsertStatement = sqLiteDatabase.compileStatement(
                    "Insert or Replace into event_table(event_title,description,calendar_row_id,start_date_time,end_date_time,duration,time_zone,recurrence,frequency,all_day,color,source_id,source_table,sync_events) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
            // The transaction is only opened here and is never committed or ended in this method.
            // It stays open on this thread until setTransactionSuccess is called, and it is also
            // left open when the catch below ends the loop early.
            if (!sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.beginTransaction();
            }
            // This set is read once before the loop. A source id inserted earlier in this same
            // list is not in it, so a repeated source id within one batch takes the insert path
            // again.
            Set<String> sourceIdSet = getEventCalendarSourceIdList();
            for (int i = 0; i < eventDTOArrayList.size(); i++) {
                EventDTO eventDTO = eventDTOArrayList.get(i);
                if (CSCalendarFragment.SOURCE_TYPE.equals("json")) {
                    // A json row is updated only when the same source id is already stored under
                    // the DTO's own calendar id. Any other combination is inserted as a new row.
                    HashSet<Integer> eventCalendarRowIdList = getEventCalendarRowIdList(eventDTO.getSourceId());
                    if (eventCalendarRowIdList.contains(eventDTO.getCalendarId()) && sourceIdSet.contains(eventDTO.getSourceId())) {
                        updateEventDetail(eventDTO);
                    } else {
                        // Bindings persist between executions, so they are cleared before each
                        // item.
                        eventInsertStatement.clearBindings();
                        bindEventDetailValues(eventInsertStatement, eventDTO);
                        eventInsertStatement.executeInsert();
                    }
                } else {
                    // The lookup uses the calendarRowId argument, but updateEventDetail matches on
                    // the DTO's own calendar id. The two must be equal for the update to reach the
                    // row that was found.
                    EventDTO eventDTO1 = getEventDetailBaseOnCalendarIdAndSourceId(calendarRowId, eventDTO.getSourceId());
                    if (eventDTO1 != null && eventDTO1.getCalendarId() != 0) {
                        updateEventDetail(eventDTO);
                    } else {
                        eventInsertStatement.clearBindings();
                        bindEventDetailValues(eventInsertStatement, eventDTO);
                        eventInsertStatement.executeInsert();
                    }
                }
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (eventInsertStatement != null) {
                eventInsertStatement.close();
            }
        }
    }

    /**
     * This method used to bind values
     *
     * @param insertStatement - statements
     * @param eventDTO        - event detail
     */
    private void bindEventDetailValues(SQLiteStatement insertStatement, EventDTO eventDTO) {
        // Indexes 1 to 14 must follow the column order of the INSERT statement. bindString throws
        // on a null value, which ends the whole batch in the caller's catch.
        insertStatement.bindString(1, eventDTO.getEventTitle());
        insertStatement.bindString(2, eventDTO.getDescription());
        insertStatement.bindLong(3, eventDTO.getCalendarId());
        insertStatement.bindString(4, CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD_HH_mm_ss(eventDTO.getStartDateTime()));
        insertStatement.bindString(5, CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD_HH_mm_ss(eventDTO.getEndDateTime()));
        insertStatement.bindString(6, CSCalendarUtilityDateFormatter.getDateFormatterFor_HH_mm(eventDTO.getDuration()));
        insertStatement.bindString(7, eventDTO.getTimeZone());
        // Booleans are stored as 1 or 0. The readers treat any non-zero value as true.
        if (eventDTO.isRecurrence()) {
            insertStatement.bindLong(8, 1);
        } else {
            insertStatement.bindLong(8, 0);
        }
        insertStatement.bindString(9, eventDTO.getFrequency());

        if (eventDTO.isAllDay()) {
            insertStatement.bindLong(10, 1);
        } else {
            insertStatement.bindLong(10, 0);
        }
        insertStatement.bindString(11, eventDTO.getEventColor());
        insertStatement.bindString(12, eventDTO.getSourceId());
        insertStatement.bindString(13, eventDTO.getSourceTable());
        if (eventDTO.isEventSync()) {
            insertStatement.bindLong(14, 1);
        } else {
            insertStatement.bindLong(14, 0);
        }
    }

    /**
     * update the event Details in DB
     *
     * @param eventDetails to update
     */
    private void updateEventDetail(EventDTO eventDetails) {
        try {
            if (eventDetails != null) {
                // A transaction is opened only if this thread has none, so this write joins the
                // one opened by insertEventTable.
                if (!sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.beginTransaction();
                }
                ContentValues values = new ContentValues();
                values.put("event_title", eventDetails.getEventTitle());
                values.put("description", eventDetails.getDescription());
                values.put("calendar_row_id", eventDetails.getCalendarId());
                values.put("start_date_time", CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD_HH_mm_ss(eventDetails.getStartDateTime()));
                values.put("end_date_time", CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD_HH_mm_ss(eventDetails.getEndDateTime()));
                values.put("duration", CSCalendarUtilityDateFormatter.getDateFormatterFor_HH_mm(eventDetails.getDuration()));
                values.put("time_zone", eventDetails.getTimeZone());
                if (eventDetails.isRecurrence()) {
                    values.put("recurrence", 1);
                } else {
                    values.put("recurrence", 0);
                }
                values.put("frequency", eventDetails.getFrequency());
                if (eventDetails.isAllDay()) {
                    values.put("all_day", 1);
                } else {
                    values.put("all_day", 0);
                }
                values.put("color", eventDetails.getEventColor());
                values.put("source_id", eventDetails.getSourceId());
                values.put("source_table", eventDetails.getSourceTable());
                if (eventDetails.isEventSync()) {
                    values.put("sync_events", 1);
                } else {
                    values.put("sync_events", 0);
                }
                // The match is on both source_id and calendar_row_id. When no row matches, nothing
                // changes and no row is inserted.
                sqLiteDatabase.update("event_table", values, "source_id=?" +
                        " AND " + "calendar_row_id" + "=?", new String[]{eventDetails.getSourceId(), String.valueOf(eventDetails.getCalendarId())});
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        }
    }

    /**
     * this method used to end the open transaction
     */
    private void endDataBase() {
        try {
            if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                // Ending without setTransactionSuccessful rolls back everything written since
                // beginTransaction.
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        }
    }

    /**
     * this method used to set transaction successfully
     */
    public void setTransactionSuccess() {
        try {
            // This commits only when this thread has an open transaction; otherwise it does
            // nothing. It is the only public way to commit the writes made by insertEventTable and
            // updateEventDetail.
            if (sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.setTransactionSuccessful();
                endDataBase();
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        }
    }

    /**
     * this method used to get event details
     *
     * @param cursor to set the value
     */
    private EventDTO getEventDetailForCursor(Cursor cursor) {
        // Only the columns read here are filled; duration, time zone, frequency, source table and
        // sync flag are never set. Every column read must be in the caller's SELECT. Otherwise
        // reading it throws, and the DTO is returned partly filled.
        EventDTO eventDTO = new EventDTO();
        try {
            eventDTO.setEventTitle(cursor.getString(cursor.getColumnIndex("event_title")));
            eventDTO.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            eventDTO.setCalendarId(cursor.getInt(cursor.getColumnIndex("calendar_row_id")));
            long startDateTime = CSCalendarUtilityDateFormatter.getTimeForEventDate(cursor.getString(cursor.getColumnIndex("start_date_time")));
            long endDateTime = CSCalendarUtilityDateFormatter.getTimeForEventDate(cursor.getString(cursor.getColumnIndex("end_date_time")));
            // Both stored dates pass through yearlyEventDateCurrentYearModified before reaching
            // the DTO, so the DTO times can differ from the stored text.
            eventDTO.setStartDateTime(CSCalendarUtilityManager.yearlyEventDateCurrentYearModified(startDateTime));
            eventDTO.setEndDateTime(CSCalendarUtilityManager.yearlyEventDateCurrentYearModified(endDateTime));
            if (cursor.getInt(cursor.getColumnIndex("recurrence")) == 0) {
                eventDTO.setRecurrence(false);
            } else {
                eventDTO.setRecurrence(true);
            }
            if (cursor.getInt(cursor.getColumnIndex("all_day")) == 0) {
                eventDTO.setAllDay(false);
            } else {
                eventDTO.setAllDay(true);
            }
            eventDTO.setEventColor(cursor.getString(cursor.getColumnIndex("color")));
            eventDTO.setSourceId(cursor.getString(cursor.getColumnIndex("source_id")));
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        }
        return eventDTO;
    }

    /**
     * this method used to delete event table records
     */
    public void deleteEventTableRecords() {
        try {
            // This removes the events of all calendars. If a transaction is open on this thread,
            // the delete is part of it and is rolled back with it.
            sqLiteDatabase.execSQL("DELETE FROM event_table");
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        }
    }

    /**
     * this method used to get event data base on calendar id
     *
     * @param calendarRowId  to get event details
     * @return  to get event details
     */
    public ArrayList<EventDTO> getEventDetailsByCalendarId(int calendarRowId) {
        ArrayList<EventDTO> eventDTOArrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT event_title,description,calendar_row_id,start_date_time,end_date_time,recurrence,all_day,source_id,color FROM event_table WHERE calendar_row_id=" + calendarRowId;
            cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    eventDTOArrayList.add(getEventDetailForCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventDTOArrayList;
    }

    /**
     * this method used to get event details within the given date range for the given recurrence flag
     *
     * @param startDate         to use in query
     * @param endDate           to use in query
     * @param isEventRecurrence recurrence flag to match
     * @return event details
     */
    public ArrayList<EventDTO> getEventDetails(String startDate, String endDate, int isEventRecurrence) {
        ArrayList<EventDTO> eventDTOArrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // An event matches if it starts in the range, ends in the range, or starts before and
            // ends after it. Dates compare as 'YYYY-MM-DD' text, so both arguments must use that
            // form. For the range 2024-03-01 to 2024-03-31, an event from 2024-02-20 to 2024-04-10
            // matches through the third clause only. Events with the same start come longest
            // first, because end dates sort descending.
            String query = "SELECT event_title,description,calendar_row_id,start_date_time,end_date_time,recurrence,all_day,source_id,color FROM event_table WHERE (( strftime('%Y-%m-%d', start_date_time) >= ?"
                    + " AND strftime('%Y-%m-%d', start_date_time) <= ?"
                    + " ) OR (strftime('%Y-%m-%d', end_date_time) >= ?"
                    + " AND strftime('%Y-%m-%d', end_date_time) <= ?"
                    + ")OR(strftime('%Y-%m-%d', start_date_time) < ?"
                    + " AND strftime('%Y-%m-%d', end_date_time) > ?))AND( recurrence=" + isEventRecurrence
                    + ") ORDER BY start_date_time ASC,end_date_time DESC";
            cursor = sqLiteDatabase.rawQuery(query, new String[]{startDate, endDate, startDate, endDate, startDate, endDate});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    eventDTOArrayList.add(getEventDetailForCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventDTOArrayList;
    }

    /**
     * this method used to get yearly reccurence event deatils
     *
     * @param startDate to use in query
     * @param endDate   to use in query
     * @return yearly event details
     */
    public ArrayList<EventDTO> getYearlyRecurrenceEventDetails(String startDate, String endDate) {
        ArrayList<EventDTO> eventDTOArrayList = new ArrayList<>();
        Cursor cursor = null;
        String startMonthDate = CSCalendarUtilityManager.getGivenDateSeparateMonthAndDay(startDate);
        String endMonthDate = CSCalendarUtilityManager.getGivenDateSeparateMonthAndDay(endDate);
        try {
            // Only month and day are compared, so a yearly event stored in any year matches. The
            // values from getGivenDateSeparateMonthAndDay must have strftime's 'MM-DD' form for
            // BETWEEN to work.
            String query = "SELECT event_title,description,calendar_row_id,start_date_time,end_date_time,recurrence,all_day,source_id,color FROM event_table WHERE recurrence=1 AND strftime('%m-%d', start_date_time) BETWEEN ?"
                    + " AND ? ORDER BY start_date_time ASC";
            cursor = sqLiteDatabase.rawQuery(query, new String[]{startMonthDate, endMonthDate});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    eventDTOArrayList.add(getEventDetailForCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventDTOArrayList;
    }

    /**
     * this method used to get yearly event details
     *
     * @param startDate to use in query
     * @param endDate   to use in query
     * @return reccurence event details
     */
    private ArrayList<EventDTO> getYearlyRecurrenceEventDetails(String startDate, String endDate, int calendarRowId, int year) {
        ArrayList<EventDTO> eventDTOArrayList = new ArrayList<>();
        Cursor cursor = null;
        String startMonthDate = CSCalendarUtilityManager.getGivenDateSeparateMonthAndDay(startDate);
        String endMonthDate = CSCalendarUtilityManager.getGivenDateSeparateMonthAndDay(endDate);
        try {
            // This keeps yearly events of one calendar whose start year is not after the given
            // year and whose month-day lies in the range. The year is compared as text, so it must
            // have four digits.
            String query = "SELECT event_title,description,calendar_row_id,start_date_time,end_date_time,recurrence,all_day,source_id,color FROM event_table WHERE  strftime('%Y',start_date_time)<='"
                    + year + "' AND calendar_row_id=" + calendarRowId
                    + " AND recurrence=1 AND strftime('%m-%d', start_date_time) BETWEEN ?"
                    + " AND ? ORDER BY start_date_time ASC";
            cursor = sqLiteDatabase.rawQuery(query, new String[]{startMonthDate, endMonthDate});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    eventDTOArrayList.add(getEventDetailForCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventDTOArrayList;
    }

    /**
     * this method used to get source table
     *
     * @param sourceId to compare
     * @return source table name
     */
    public String getEventSourceTableBySourceId(String sourceId) {
        String sourceTable = "", query;
        Cursor cursor = null;
        try {
            query = "SELECT source_table FROM event_table WHERE source_id= ?";
            cursor = sqLiteDatabase.rawQuery(query, new String[]{sourceId});
            // Several rows can share a source id, and the last row of the unordered result wins.
            // The result is an empty string when none match or the query fails.
            if (cursor != null && cursor.moveToLast()) {
                sourceTable = cursor.getString(cursor.getColumnIndex("source_table"));
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sourceTable;
    }

    /**
     * this method used to get all event descriptions
     *
     * @return list of descriptions
     */
    public ArrayList<String> getDescription() {
        ArrayList<String> eventDescription = new ArrayList<>();
        Cursor cursor = null;
        String query;
        try {
            query = " SELECT description FROM event_table";
            cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    eventDescription.add(cursor.getString(cursor.getColumnIndex("description")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventDescription;
    }

    /**
     * this method used to get event dates base on year and calendar id
     *
     * @param year        to get record base on year
     * @param calendarRowId to get record base on calendar id
     * @return set of month-day values that have events
     */
    public Set<String> getAllEventDateForGridCalendar(String year, int calendarRowId) {
        String query;
        Cursor cursor = null;
        Set<String> dateSet = new HashSet<>();
        try {
            // A recurring event counts for every year from its start year onward; a one-off event
            // counts only for its own year. The aliases reuse the column names, so the cursor
            // returns 'YYYY-MM-DD' strings under them.
            query = "SELECT strftime('%Y-%m-%d',start_date_time) as start_date_time ,strftime('%Y-%m-%d',end_date_time) as end_date_time FROM event_table WHERE calendar_row_id= "
                    + calendarRowId + " AND ((recurrence= 1 AND strftime('%Y',start_date_time)<=?"
                    + ") OR (recurrence = 0 AND strftime('%Y',start_date_time)=?))";
            cursor = sqLiteDatabase.rawQuery(query, new String[]{year, year});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String startDate = cursor.getString(cursor.getColumnIndex("start_date_time"));
                    String endDate = cursor.getString(cursor.getColumnIndex("end_date_time"));
                    // A null start date throws here and stops the scan. The dates gathered so far
                    // are kept.
                    if (startDate.equals(endDate)) {
                        getMonthAndDateFromDate(startDate, dateSet);
                    } else {
                        // java.sql.Date.valueOf needs the 'YYYY-MM-DD' form that strftime
                        // produced.
                        java.sql.Date eventStartDate = java.sql.Date.valueOf(startDate);
                        java.sql.Date eventEndDate = java.sql.Date.valueOf(endDate);
                        List<Date> betweenDates = CSCalendarUtilityManager.getDaysBetweenDates(eventStartDate, eventEndDate);
                        Date lastDate = java.sql.Date.valueOf(endDate);
                        // The end date is added explicitly so the last day is marked whether or
                        // not getDaysBetweenDates includes it. The set drops any repeat.
                        betweenDates.add(lastDate);
                        for (int i = 0; i < betweenDates.size(); i++) {
                            Date utilDate = betweenDates.get(i);
                            String intermediateDate = String.valueOf(utilDate);
                            getMonthAndDateFromDate(intermediateDate, dateSet);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dateSet;
    }

    /**
     * this method used to separate month and date from yyyy-mm-dd
     *
     * @param eventDate       to set month and date
     * @param monthAndDateSet to returen list of month and date
     */
    private void getMonthAndDateFromDate(String eventDate, Set<String> monthAndDateSet) {
        try {
            // For "2024-03-05" this adds "03-05". The year is dropped, so the same month-day from
            // different years becomes one entry. Input with fewer than two dashes, or null input,
            // throws and adds nothing.
            String[] date = eventDate.split("-");
            String month = date[1];
            String day = date[2];
            monthAndDateSet.add(month + "-" + day);
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        }
    }

    /**
     * this method used to fecth required parameter using cursor
     *
     * @param cursor to get the value
     * @param year   used to set parameter
     * @return schedule details of the current cursor row
     */
    private ScheduleDTO getDetails(Cursor cursor, String year) {
        ScheduleDTO scheduleDTO = new ScheduleDTO();
        try {
            // The query aliases start_date_time to its 'MM-DD' part, so this rebuilds the date in
            // the requested year. A stored 2019-07-14 with year "2025" gives "2025-07-14".
            String date = (year + "-" + cursor.getString(cursor.getColumnIndex("start_date_time")));
            scheduleDTO.setDate(date);
            scheduleDTO.setFormattedDate(CSCalendarUtilityDateFormatter.changeYYYY_dd_MM(date));
            scheduleDTO.setEventTitle(cursor.getString(cursor.getColumnIndex("event_title")));
            scheduleDTO.setEventDescription(cursor.getString(cursor.getColumnIndex("description")));
            scheduleDTO.setColor(cursor.getString(cursor.getColumnIndex("color")));
            scheduleDTO.setRecurrence(cursor.getInt(cursor.getColumnIndex("recurrence")));
            scheduleDTO.setCalendarId(cursor.getInt(cursor.getColumnIndex("calendar_row_id")));
            scheduleDTO.setSourceId(cursor.getString(cursor.getColumnIndex("source_id")));
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        }
        return scheduleDTO;
    }

    /**
     * used to get the event details base on year and calendar id
     *
     * @param year      this is used to get event details year wise
     * @param calendar  this is used to get calendar id
     * @return array list of all event details base on year and calendar id
     */
    private ArrayList<ScheduleDTO> getEventsBasedOnCalendarId(String year, int calendar) {
        String query;
        ArrayList<ScheduleDTO> scheduleDTOArrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // SQLite resolves ORDER BY start_date_time to the 'MM-DD' alias, so rows sort by month
            // and day regardless of their stored year.
            query = "SELECT strftime('%m-%d', start_date_time) as start_date_time,description,event_title,end_date_time,recurrence,calendar_row_id,color,source_id FROM event_table WHERE ( calendar_row_id="
                    + calendar + ") AND ((recurrence=1 AND  strftime('%Y',start_date_time)<=?"
                    + ") OR ( recurrence=0 AND  strftime('%Y',start_date_time)=?"
                    + "))  ORDER BY start_date_time ASC ";

            cursor = sqLiteDatabase.rawQuery(query, new String[]{year, year});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    scheduleDTOArrayList.add(getDetails(cursor, year));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return scheduleDTOArrayList;
    }

    /**
     * this method user used to fetch annually recurrence event details
     *
     * @param startDate to set in query
     * @param endDate   to set in query
     * @return yearly event details
     */
    public ArrayList<EventDTO> fetchYearlyEventDetails(String startDate, String endDate) {
        ArrayList<EventDTO> eventDTOArrayList = new ArrayList<>();
        try {
            eventDTOArrayList.addAll(getYearlyRecurrenceEventDetails(startDate, endDate));
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        }
        return eventDTOArrayList;
    }

    /**
     * this method user used to fetch annually recurrence event details
     *
     * @param startDate to set in query
     * @param endDate   to set in query
     * @return yearly event details
     */
    public ArrayList<EventDTO> fetchYearlyEventDetailsForCalendarIdBase(String startDate, String endDate, int calendarRowId, int year) {
        ArrayList<EventDTO> eventDTOArrayList = new ArrayList<>();
        try {
            eventDTOArrayList.addAll(getYearlyRecurrenceEventDetails(startDate, endDate, calendarRowId, year));
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        }
        return eventDTOArrayList;
    }

    /**
     * this method user used to fetch non recurrence event detail
     *
     * @param startDate to set in query
     * @param endDate   to set in query
     * @return event details
     */
    public ArrayList<EventDTO> fetchEventDetails(String startDate, String endDate) {
        ArrayList<EventDTO> eventDTOArrayList = new ArrayList<>();
        try {
            // A recurrence value of 0 selects one-off events only; yearly events come from
            // fetchYearlyEventDetails.
            eventDTOArrayList = getEventDetails(startDate, endDate, 0);
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        }
        return eventDTOArrayList;
    }

    /**
     * this method used to fetch the non recurrence event details of one calendar
     *
     * @param startDate     to set in query
     * @param endDate       to set in query
     * @param calendarRowId calendar whose events are kept
     * @return event details
     */
    public ArrayList<EventDTO> fetchEventDetails(String startDate, String endDate, int calendarRowId) {
        ArrayList<EventDTO> eventDTOArrayList = new ArrayList<>();
        for (EventDTO eventDTO : fetchEventDetails(startDate, endDate)) {
            if (eventDTO.getCalendarId() == calendarRowId) {
                eventDTOArrayList.add(eventDTO);
            }
        }
        return eventDTOArrayList;
    }

    /**
     * this method user used to fetch event base on calendar id
     *
     * @param year to fetch details
     * @param calendar to set in query
     * @return event details
     */
    public ArrayList<ScheduleDTO> fetchEventsBasedOnCalendarId(String year, int calendar) {
        ArrayList<ScheduleDTO> eventDTOArrayList = new ArrayList<>();
        try {
            eventDTOArrayList = getEventsBasedOnCalendarId(year, calendar);
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        }
        return eventDTOArrayList;
    }

    /**
     * used to get the event count
     *
     * @param startDate to set value in query
     * @param endDate   to set value in query
     * @return event count
     */
    public int getReccurenceDateBaseEventCount(String startDate, String endDate, int isEventRecurrance, int year, int calendarId) {
        int count = 0;
        Cursor cursor = null;
        String startMonthDate = CSCalendarUtilityManager.getGivenDateSeparateMonthAndDay(startDate);
        String endMonthDate = CSCalendarUtilityManager.getGivenDateSeparateMonthAndDay(endDate);
        try {
            String query = "SELECT event_title,description,calendar_row_id,start_date_time,end_date_time,recurrence,all_day,source_id,color FROM event_table WHERE  strftime('%Y',start_date_time)<='"
                    + year + "' AND calendar_row_id=" + calendarId + " AND recurrence=" + isEventRecurrance
                    + " AND strftime('%m-%d', start_date_time) BETWEEN ?"
                    + " AND ? ORDER BY start_date_time ASC";
            cursor = sqLiteDatabase.rawQuery(query, new String[]{startMonthDate, endMonthDate});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Assigning getCount on every row still leaves the total number of matching
                    // rows. The count is zero when none match or the query fails.
                    count = cursor.getCount();
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * this method used to get the event count
     *
     * @param startDate to set value in query
     * @param endDate   to set value in query
     * @return event count
     */
    public int getNonRecurrenceDateBaseEventCount(String startDate, String endDate, int isEventRecurrance, int calendarId) {
        int count = 0;
        Cursor cursor = null;
        String startMonthDate = CSCalendarUtilityManager.getGivenDateSeparateMonthAndDay(startDate);
        String endMonthDate = CSCalendarUtilityManager.getGivenDateSeparateMonthAndDay(endDate);
        try {
            // There is no year filter here, so a matching month-day in any year is counted.
            String query = "SELECT event_title,description,calendar_row_id,start_date_time,end_date_time,recurrence,all_day,source_id,color FROM event_table WHERE calendar_row_id="
                    + calendarId + " AND recurrence=" + isEventRecurrance + " AND  strftime('%m-%d', start_date_time) BETWEEN ?"
                    + " AND ? ORDER BY start_date_time ASC";
            cursor = sqLiteDatabase.rawQuery(query, new String[]{startMonthDate, endMonthDate});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    count = cursor.getCount();
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * to get the event details
     *
     * @return event details
     */
    public ArrayList<EventDTO> getEventDetails() {
        ArrayList<EventDTO> eventDTOArrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT _id,calendar_row_id,event_title,description,start_date_time,end_date_time FROM event_table";
            cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    eventDTOArrayList.add(getEventDetailForCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventDTOArrayList;
    }

    /**
     * this method used to get source id
     *
     * @return source id
     */
    public HashSet<String> getEventCalendarSourceIdList() {
        // Duplicate source ids collapse into one entry.
        HashSet<String> eventSource = new HashSet<>();
        Cursor cursor = null;
        try {
            String query = "SELECT source_id FROM event_table";
            cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    eventSource.add(cursor.getString(cursor.getColumnIndex("source_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventSource;
    }

    /**
     * this method used to get calendar row id based on source id
     *
     * @param sourceId to get which calendar is depend on this source
     * @return calendar row id
     */
    public HashSet<Integer> getEventCalendarRowIdList(String sourceId) {
        HashSet<Integer> calendarRowIdList = new HashSet<>();
        Cursor cursor = null;
        try {
            String query = "SELECT calendar_row_id FROM event_table WHERE source_id=?";
            cursor = sqLiteDatabase.rawQuery(query, new String[]{sourceId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    calendarRowIdList.add(cursor.getInt(cursor.getColumnIndex("calendar_row_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarRowIdList;
    }

    /**
     * this method used to delete particular record in event table base on calendar id
     *
     * @param calendarRowId this is used to get particular row id
     */
    public void deleteParticularEventTableRecord(String calendarRowId) {
        try {
            String query = "DELETE FROM event_table WHERE calendar_row_id=?";
            // This removes every event of one calendar; rows of other calendars are untouched.
            sqLiteDatabase.execSQL(query, new Object[]{calendarRowId});
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        }
    }

    /**
     * this method used to get detail prepopulatde based on calendar id and source id.
     *
     * @param calendarId this is used to get calendar id
     * @param sourceId   this is used to get sourceid
     * @return event details
     */
    public EventDTO getEventDetailBaseOnCalendarIdAndSourceId(int calendarId, String sourceId) {
        EventDTO eventDetailDTO = null;
        Cursor cursor = null;
        try {
            String query = "SELECT event_title,description,calendar_row_id,start_date_time,end_date_time,recurrence,all_day,color,source_id FROM event_table WHERE calendar_row_id="
                    + calendarId + " AND source_id=?";
            cursor = sqLiteDatabase.rawQuery(query, new String[]{sourceId});
            // If several rows match, the last one is returned. The result is null when none match
            // or the query fails.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    eventDetailDTO = getEventDetailForCursor(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Log.e(TAG, stackTrace);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventDetailDTO;
    }
}

/*
 * Defines the table names, column names and schema settings for the calendar SQLite database as
 * compile-time constants, grouped per table. Classes that implement the interface, such as the
 * calendar assignment DAO, can then use the names unqualified in their SQL and cursor lookups.
 */
package com.evravan.chainsyscalendar.database;

/**
 * Class is used to define the constants used to create schema for CSCalendar
 * SQLite Database
 */

public interface CSCalendarIDBConstant {

    // database version
    int DB_VERSION = 3;
    /**
     * Name of the database
     */
    String DB_NAME = "cs_calendar.db";

    /**
     * Shared row-id column name; the DAO reads it from calendar_assignment_table, and per the
     * comment below it also serves as the event id.
     */
    String _ID = "_id";

    /**
     * Calendar Table Constants
     */
    String CALENDAR_TABLE = "calendar_table";
    /**
     * Holds the same string as CALENDAR_ASSIGNMENT_CALENDAR_NAME, so the two tables use one column
     * name for the calendar name.
     */
    String CALENDAR_NAME = "calendar_name";
    String CALENDAR_ICON = "calendar_icon";
    String CALENDAR_COLOR = "calendar_color";
    String CALENDAR_DISPLAY_NAME = "display_name";

    /**
     * Calendar assignment Table Constants
     */
    String CALENDAR_ASSIGNMENT_TABLE= "calendar_assignment_table";
    /**
     * Same string as APP_ID, so either constant resolves to the same column in cursor lookups.
     */
    String CALENDAR_ASSIGNMENT_APP_ID = "app_id";
    String CALENDAR_ASSIGNMENT_CALENDAR_NAME = "calendar_name";
    /**
     * The assignment DAO writes this column as integer 1 or 0 and treats only 1 as visible when
     * reading.
     */
    String CALENDAR_ASSIGNMENT_CALENDAR_VISIBLE = "visible";

    /**
     * Event Table Constants
     * As per by default eventId is _id which is mentioned above
     */
    String EVENT_TABLE = "event_table";
    String EVENT_TITLE = "event_title";
    String EVENT_DESCRIPTION = "description";
    String EVENT_COLOR = "color";
    String EVENT_START_DATE_TIME = "start_date_time";
    String EVENT_END_DATE_TIME = "end_date_time";
    String EVENT_DURATION = "duration";
    String EVENT_RECURRENCE = "recurrence";
    String EVENT_FREQUENCY = "frequency";
    String EVENT_SYNC = "sync_events";
    String EVENT_TIME_ZONE = "time_zone";
    String EVENT_ALL_DAY = "all_day";
    String EVENT_CALENDAR_ID = "calendar_row_id";
    String EVENT_SOURCE_ID = "source_id";
    String EVENT_SOURCE_TABLE = "source_table";

    /**
     * application_info Table Constants
     */

    String APPLICATION_INFO_TABLE = "application_info_table";
    /**
     * Identical to CALENDAR_ASSIGNMENT_APP_ID; changing one without the other would split a column
     * name the assignment table and application info table now share.
     */
    String APP_ID = "app_id";
    String APP_VERSION = "app_version";
    String CALENDAR_VERSION = "calendar_version";

    /**
     * calendar_sync_status_table Table Constants
     */
    String CALENDAR_SYNC_INFO_TABLE = "calendar_sync_status_table";
    String SYNC_CALENDAR_ID = "calendar_id";
    String SYNC_STATUS = "sync_status";
    String SYNC_QUERY = "sync_query";
    String SYNC_MODE = "sync_mode";
    String SYNC_TABLE_NAME = "table_name";
    String SYNC_SOURCE_ID_FIELD = "source_id_field";
    String SYNC_EVENT_DETAILS = "event_details";
    String SYNC_ALL_DAY = "sync_all_day_field";
    String SYNC_TITLE_NAME_FIELD = "title_name_field";
    String SYNC_TITLE_FIELD_TYPE = "title_type";
    String SYNC_DESCRIPTION_FIELD = "description_field";
    String SYNC_DESCRIPTION_FIELD_TYPE = "description_type";
    String SYNC_START_DATE_FIELD = "start_date_field";
    String SYNC_END_DATE_FIELD = "end_date_field";
    String SYNC_DURATION_FIELD = "duration_field";
    String SYNC_RECURRENCE = "sync_recurrence_field";
    String SYNC_RECURRENCE_TYPE = "recurrence_type";
    String SYNC_DATE_FORMAT = "date_format";
    String SYNC_ACTION_INFO = "action_info";
    String SYNC_LAST_TIME = "sync_last_time";
    String SYNC_LAST_TIME_FIELD = "sync_last_time_field";
    String SYNC_CALENDAR_UPDATED_TIME = "calendar_updated_time";
}

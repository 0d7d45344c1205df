/*
 * Holds one event's values for syncing: source table name, record ID, title, description, start
 * and end dates, a date format, last sync time and duration as strings, plus recurrence and
 * all-day flags. Getters and setters store and return values unchanged; the constructor sets all
 * nine strings to "" and leaves both flags false.
 */
package com.evravan.chainsyscalendar.dto;

import java.io.Serializable;

public class SyncTempDTO implements Serializable {

    private boolean isRecurrence;
    private boolean isAllDay;
    private String eventMasterTableName;
    private String eventRecordId;
    private String eventTitle;
    /**
     * Dates, duration and sync time are kept as raw text; nothing here parses them or checks that
     * the end date falls after the start date.
     */
    private String eventStartDate;
    private String eventEndDate;
    /**
     * The format string is stored beside the dates but is not applied to them in this class.
     */
    private String eventDateFormatter;
    private String eventLastSyncTime;
    private String eventDescription;
    private String eventDuration;

    /**
     * With "" defaults, a record whose title or description was never set reads as empty text
     * instead of null.
     */
    public SyncTempDTO() {
        eventMasterTableName = "";
        eventRecordId = "";
        eventTitle = "";
        eventStartDate = "";
        eventEndDate = "";
        eventDateFormatter = "";
        eventLastSyncTime = "";
        eventDescription = "";
        eventDuration = "";
    }

    public String getEventMasterTableName() {
        return eventMasterTableName;
    }

    public void setEventMasterTableName(String eventMasterTableName) {
        this.eventMasterTableName = eventMasterTableName;
    }

    public String getEventRecordId() {
        return eventRecordId;
    }

    public void setEventRecordId(String eventRecordId) {
        this.eventRecordId = eventRecordId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public void setEventStartDate(String eventStartDate) {
        this.eventStartDate = eventStartDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public void setEventEndDate(String eventEndDate) {
        this.eventEndDate = eventEndDate;
    }

    public String getEventLastSyncTime() {
        return eventLastSyncTime;
    }

    public void setEventLastSyncTime(String eventLastSyncTime) {
        this.eventLastSyncTime = eventLastSyncTime;
    }

    public String getEventDateFormatter() {
        return eventDateFormatter;
    }

    public void setEventDateFormatter(String eventDateFormatter) {
        this.eventDateFormatter = eventDateFormatter;
    }

    public String getEventDuration() {
        return eventDuration;
    }

    /**
     * Takes the duration as text, so a value such as "90" is stored unchanged and is not turned
     * into a number here.
     */
    public void setEventDuration(String eventDuration) {
        this.eventDuration = eventDuration;
    }

    public boolean isRecurrence() {
        return isRecurrence;
    }

    public void setRecurrence(boolean recurrence) {
        isRecurrence = recurrence;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }
}

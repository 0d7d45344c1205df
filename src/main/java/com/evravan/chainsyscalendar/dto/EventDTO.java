/*
 * A plain, serializable value holder for one calendar event. It stores a title and description, a
 * calendar id, start and end times, a duration, a time zone, recurrence and frequency, an all-day
 * flag, a colour, a source id and table, a sync flag, a last update time and an editable flag. It
 * has no logic: each field has its own getter and setter, except the id, which can only be read.
 * Being Serializable, a whole instance can be placed into a Bundle or an Intent extra.
 */
package com.evravan.chainsyscalendar.dto;

import java.io.Serializable;

/**
 * One calendar event. Times are epoch milliseconds. Strings start empty, because the DAO binds
 * them on insert.
 */
public class EventDTO implements Serializable {
    /**
     * No setter: events loaded from the DB keep 0.
     */
    private long eventId;
    /**
     * Every text field starts at "", so a getter returns null only if null was passed to its
     * setter.
     */
    private String eventTitle = "";
    private String description = "";
    /**
     * Numeric and boolean fields keep the Java defaults, 0 and false, until they are set. Nothing
     * here checks that endDateTime follows startDateTime.
     */
    private int calendarId;
    private long startDateTime;
    private long endDateTime;
    /**
     * duration is stored on its own; nothing here keeps it equal to endDateTime minus
     * startDateTime.
     */
    private long duration;
    private String timeZone = "";
    /**
     * isRecurrence and frequency are stored independently, and this class does not keep them
     * consistent.
     */
    private boolean isRecurrence;
    private String frequency = "";
    private boolean isAllDay;
    /**
     * #RRGGBB
     */
    private String eventColor = "";
    /**
     * sourceId and sourceTable are free text with no format enforced by this class.
     */
    private String sourceId = "";
    private String sourceTable = "";
    private boolean isEventSync;
    private long lastUpdateTime;
    private boolean isEditable;

    public long getEventId() {
        return eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(long startDateTime) {
        this.startDateTime = startDateTime;
    }

    public long getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(long endDateTime) {
        this.endDateTime = endDateTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isRecurrence() {
        return isRecurrence;
    }

    /**
     * Boolean setters drop the "is" prefix (setRecurrence, setAllDay, setEventSync, setEditable),
     * while the getters keep it.
     */
    public void setRecurrence(boolean recurrence) {
        isRecurrence = recurrence;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    public String getEventColor() {
        return eventColor;
    }

    public void setEventColor(String eventColor) {
        this.eventColor = eventColor;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceTable() {
        return sourceTable;
    }

    public void setSourceTable(String sourceTable) {
        this.sourceTable = sourceTable;
    }

    public boolean isEventSync() {
        return isEventSync;
    }

    public void setEventSync(boolean eventSync) {
        isEventSync = eventSync;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }
}

/*
 * A plain holder for one schedule-list row: two date strings, an event title and description, a
 * colour, a recurrence marker, a calendar id, a source id, and three flags for week header, month
 * header and empty day. It has no logic. Unlike EventDTO it is not Serializable, so it cannot be
 * put into an Intent extra as a whole.
 */
package com.evravan.chainsyscalendar.dto;

/**
 * One row of the schedule list: an event, a week or month header, or an empty day marker.
 * Strings start empty and the flags false.
 */
public class ScheduleDTO {
    /**
     * date is yyyy-MM-dd, formattedDate is MMM d, yyyy.
     */
    private String date = "";
    private String formattedDate = "";
    private String eventTitle = "";
    private String eventDescription = "";
    /**
     * The colour is kept as text, and no format is checked here.
     */
    private String color = "";
    /**
     * 1 for a recurring event, 0 otherwise.
     */
    private int recurrence;
    /**
     * recurrence and calendarId keep 0 until they are set, so a row that was never set reads as
     * non-recurring.
     */
    private int calendarId;
    private String sourceId = "";
    /**
     * The three row-kind flags are independent booleans; nothing here stops more than one of them
     * from being true.
     */
    private boolean isWeekHeader;
    private boolean isMonthHeader;
    private boolean isEmpty;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getRecurrence() {
        return recurrence;
    }

    /**
     * Any int is accepted; only the 1/0 convention on the field gives the value its meaning.
     */
    public void setRecurrence(int recurrence) {
        this.recurrence = recurrence;
    }

    public int getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public boolean isWeekHeader() {
        return isWeekHeader;
    }

    public void setWeekHeader(boolean weekHeader) {
        isWeekHeader = weekHeader;
    }

    public boolean isMonthHeader() {
        return isMonthHeader;
    }

    public void setMonthHeader(boolean monthHeader) {
        isMonthHeader = monthHeader;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }
}

/*
 * Holds one calendar's display data, row ID, version, sync flag and its list of EventDTO objects,
 * exposed through getters and setters that do no checking. The constructor fills the five strings
 * with "" but leaves the event list null, the row ID 0 and the sync flag false.
 */
package com.evravan.chainsyscalendar.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class CalendarDTO implements Serializable {

    private String calendarDisplayName;
    private int calendarRowId;
    private String calendarName;
    private String calendarColor;
    /**
     * Stays null until setEventList is called, so callers need a null check before iterating;
     * serializing a filled list also requires each EventDTO in it to be serializable.
     */
    private ArrayList<EventDTO> eventList;
    private String calendarIcon;
    private boolean isSyncRequired;
    private String calendarVersion;

    public CalendarDTO() {
        calendarDisplayName = "";
        calendarName = "";
        calendarColor = "";
        calendarIcon = "";
        calendarVersion = "";
    }

    public String getCalendarDisplayName() {
        return calendarDisplayName;
    }

    public void setCalendarDisplayName(String calendarDisplayName) {
        this.calendarDisplayName = calendarDisplayName;
    }

    public int getCalendarRowId() {
        return calendarRowId;
    }

    public void setCalendarRowId(int calendarRowId) {
        this.calendarRowId = calendarRowId;
    }

    public String getCalendarName() {
        return calendarName;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public String getCalendarColor() {
        return calendarColor;
    }

    public void setCalendarColor(String calendarColor) {
        this.calendarColor = calendarColor;
    }

    /**
     * Returns the stored list itself, so adding or removing items changes this calendar's events.
     */
    public ArrayList<EventDTO> getEventList() {
        return eventList;
    }

    /**
     * Keeps the caller's list by reference, so later changes made by the caller show through here.
     */
    public void setEventList(ArrayList<EventDTO> eventList) {
        this.eventList = eventList;
    }

    public String getCalendarIcon() {
        return calendarIcon;
    }

    public void setCalendarIcon(String calendarIcon) {
        this.calendarIcon = calendarIcon;
    }

    public boolean isSyncRequired() {
        return isSyncRequired;
    }

    public void setSyncRequired(boolean syncRequired) {
        isSyncRequired = syncRequired;
    }

    public String getCalendarVersion() {
        return calendarVersion;
    }

    public void setCalendarVersion(String calendarVersion) {
        this.calendarVersion = calendarVersion;
    }
}

/*
 * Carries an app ID, a calendar name and a visibility flag through plain getters and setters; the
 * constructor starts both strings empty and the flag true, so an assignment that was never
 * configured reads as visible.
 */
package com.evravan.chainsyscalendar.dto;

import java.io.Serializable;

public class CalendarAssignmentDTO implements Serializable {
    private String appId;
    private String calendarName;
    private boolean isVisible;

    public CalendarAssignmentDTO() {
        appId = "";
        calendarName = "";
        isVisible = true;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCalendarName() {
        return calendarName;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}

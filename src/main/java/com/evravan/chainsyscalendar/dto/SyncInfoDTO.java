/*
 * Bundles the settings for syncing one calendar: twenty strings, three flags and references to an
 * ApplicationInfoDTO, a CalendarAssignmentDTO and a CalendarDTO. The class only stores values:
 * each setter assigns without checks and each getter returns the stored value, so nothing here
 * reads a database or parses dates. The constructor sets every String field to "", so string
 * getters return "" rather than null until a setter stores null. Callers fill the object through
 * setters before handing it on, and no method here depends on call order.
 */
package com.evravan.chainsyscalendar.dto;

import java.io.Serializable;

/**
 * Serialization writes the nested DTOs too, so it succeeds only if every non-null referenced
 * object is serializable; CalendarAssignmentDTO and CalendarDTO both implement Serializable.
 */
public class SyncInfoDTO implements Serializable {

    /**
     * The three object references are not set by the constructor and start null;
     * getApplicationInfoDTO, getCalendarAssignmentDTO and getCalendarDTO return null until their
     * setters run.
     */
    private ApplicationInfoDTO applicationInfoDTO;
    private CalendarAssignmentDTO calendarAssignmentDTO;
    private String syncCalendarId;
    private String syncTableName;
    private String syncDescriptionFieldName;
    private String syncQuery;
    private String syncStatus;
    private String syncTitleFieldName;
    private String syncSourceIdFieldName;
    private String syncStartDateFieldName;
    private String syncEndDateFieldName;
    /**
     * syncDateFormat is kept as text only; nothing in this class turns it into a formatter or
     * checks that it is a valid pattern.
     */
    private String syncDateFormat;
    /**
     * The flags isRecurrence, isAllDay and isOnLineMode default to false because the constructor
     * does not touch them.
     */
    private boolean isRecurrence;
    private boolean isAllDay;
    private String syncLastTimeFieldsName;
    private String syncDurationFieldName;
    private boolean isOnLineMode;
    /**
     * syncLastTime is a string, so any ordering or comparison with other times is left to the code
     * that reads it.
     */
    private String syncLastTime;
    private String dataBaseName;
    private CalendarDTO calendarDTO;
    private String recurrenceType;
    private String titleTypeFieldName;
    private String syncActionDetailsObject;
    private String syncEventDetailsObject;
    private String syncCalendarUpdatedTime;
    private String syncDescriptionType;

    /**
     * Setting each string to "" lets callers concatenate or call String methods on a fresh object
     * without a NullPointerException; the object references and flags keep Java defaults.
     */
    public SyncInfoDTO() {
        syncCalendarId = "";
        dataBaseName = "";
        syncTableName = "";
        syncQuery = "";
        syncStatus = "";
        recurrenceType = "";
        titleTypeFieldName = "";
        syncTitleFieldName = "";
        syncSourceIdFieldName = "";
        syncStartDateFieldName = "";
        syncEndDateFieldName = "";
        syncDateFormat = "";
        syncLastTimeFieldsName = "";
        syncDescriptionFieldName = "";
        syncDurationFieldName = "";
        syncLastTime = "";
        syncActionDetailsObject = "";
        syncEventDetailsObject = "";
        syncCalendarUpdatedTime = "";
        syncDescriptionType = "";
    }

    public String getSyncCalendarId() {
        return syncCalendarId;
    }

    public void setSyncCalendarId(String syncCalendarId) {
        this.syncCalendarId = syncCalendarId;
    }

    public String getSyncTableName() {
        return syncTableName;
    }

    public void setSyncTableName(String syncTableName) {
        this.syncTableName = syncTableName;
    }

    public String getSyncQuery() {
        return syncQuery;
    }

    public void setSyncQuery(String syncQuery) {
        this.syncQuery = syncQuery;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }


    public String getSyncTitleFieldName() {
        return syncTitleFieldName;
    }

    public void setSyncTitleFieldName(String syncTitleFieldName) {
        this.syncTitleFieldName = syncTitleFieldName;
    }

    public String getSyncSourceIdFieldName() {
        return syncSourceIdFieldName;
    }

    public void setSyncSourceIdFieldName(String syncSourceIdFieldName) {
        this.syncSourceIdFieldName = syncSourceIdFieldName;
    }

    public String getSyncStartDateFieldName() {
        return syncStartDateFieldName;
    }

    public void setSyncStartDateFieldName(String syncStartDateFieldName) {
        this.syncStartDateFieldName = syncStartDateFieldName;
    }

    public String getSyncEndDateFieldName() {
        return syncEndDateFieldName;
    }

    public void setSyncEndDateFieldName(String syncEndDateFieldName) {
        this.syncEndDateFieldName = syncEndDateFieldName;
    }

    public String getSyncDateFormat() {
        return syncDateFormat;
    }

    public void setSyncDateFormat(String syncDateFormat) {
        this.syncDateFormat = syncDateFormat;
    }

    /**
     * Reads the flag exactly as last set; the recurrenceType string is stored separately and is
     * not checked against it.
     */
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

    public String getSyncLastTimeFieldsName() {
        return syncLastTimeFieldsName;
    }

    public void setSyncLastTimeFieldsName(String syncLastTimeFieldsName) {
        this.syncLastTimeFieldsName = syncLastTimeFieldsName;
    }

    public String getSyncDescriptionFieldName() {
        return syncDescriptionFieldName;
    }

    public void setSyncDescriptionFieldName(String syncDescriptionFieldName) {
        this.syncDescriptionFieldName = syncDescriptionFieldName;
    }

    public String getSyncDurationFieldName() {
        return syncDurationFieldName;
    }

    public void setSyncDurationFieldName(String syncDurationFieldName) {
        this.syncDurationFieldName = syncDurationFieldName;
    }

    public boolean isOnLineMode() {
        return isOnLineMode;
    }

    public void setOnLineMode(boolean onLineMode) {
        isOnLineMode = onLineMode;
    }

    public String getSyncLastTime() {
        return syncLastTime;
    }

    /**
     * Accepts null as well, which would undo the "" default set by the constructor.
     */
    public void setSyncLastTime(String syncLastTime) {
        this.syncLastTime = syncLastTime;
    }

    /**
     * Returns the stored CalendarDTO itself, not a copy, so edits through it change the calendar
     * seen by every holder of this object.
     */
    public CalendarDTO getCalendarDTO() {
        return calendarDTO;
    }

    public void setCalendarDTO(CalendarDTO calendarDTO) {
        this.calendarDTO = calendarDTO;
    }

    public String getDataBaseName() {
        return dataBaseName;
    }

    public void setDataBaseName(String dataBaseName) {
        this.dataBaseName = dataBaseName;
    }

    public String getRecurrenceType() {
        return recurrenceType;
    }

    public void setRecurrenceType(String recurrenceType) {
        this.recurrenceType = recurrenceType;
    }

    public String getTitleTypeFieldName() {
        return titleTypeFieldName;
    }

    public void setTitleTypeFieldName(String titleTypeFieldName) {
        this.titleTypeFieldName = titleTypeFieldName;
    }

    public String getSyncActionDetailsObject() {
        return syncActionDetailsObject;
    }

    public void setSyncActionDetailsObject(String syncActionDetailsObject) {
        this.syncActionDetailsObject = syncActionDetailsObject;
    }

    public String getSyncEventDetailsObject() {
        return syncEventDetailsObject;
    }

    public void setSyncEventDetailsObject(String syncEventDetailsObject) {
        this.syncEventDetailsObject = syncEventDetailsObject;
    }

    /**
     * Returns null when setApplicationInfoDTO was never called.
     */
    public ApplicationInfoDTO getApplicationInfoDTO() {
        return applicationInfoDTO;
    }

    public void setApplicationInfoDTO(ApplicationInfoDTO applicationInfoDTO) {
        this.applicationInfoDTO = applicationInfoDTO;
    }

    /**
     * Returns the shared CalendarAssignmentDTO reference; a fresh SyncInfoDTO has none, while a
     * freshly built CalendarAssignmentDTO would read as visible with empty strings.
     */
    public CalendarAssignmentDTO getCalendarAssignmentDTO() {
        return calendarAssignmentDTO;
    }

    /**
     * Passing null here clears the assignment; no check stops it.
     */
    public void setCalendarAssignmentDTO(CalendarAssignmentDTO calendarAssignmentDTO) {
        this.calendarAssignmentDTO = calendarAssignmentDTO;
    }

    public String getSyncCalendarUpdatedTime() {
        return syncCalendarUpdatedTime;
    }

    public void setSyncCalendarUpdatedTime(String syncCalendarUpdatedTime) {
        this.syncCalendarUpdatedTime = syncCalendarUpdatedTime;
    }

    public String getSyncDescriptionType() {
        return syncDescriptionType;
    }

    public void setSyncDescriptionType(String syncDescriptionType) {
        this.syncDescriptionType = syncDescriptionType;
    }
}

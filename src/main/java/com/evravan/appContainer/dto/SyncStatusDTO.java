/*
 * Holds the state of one sync process as plain fields with getters and setters, with no logic
 * beyond storing values. Two accessor pairs share storage: getLastSyncLocalTime and
 * setLastSyncLocalTime read and write the same field as the LastSuccessSyncLocalTime pair, and the
 * server-time pairs do the same, so setting either name changes what both return. Processes form a
 * tree through a parent object, a separate parent name and a list of child names, and nothing here
 * keeps these three consistent with each other.
 */
package com.evravan.appContainer.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Because it is Serializable, writing an instance also writes the parent it references, and so
 * every ancestor up the chain along with it.
 */
public class SyncStatusDTO implements Serializable
{
    /**
     * The record count is kept as a String, so no numeric parsing or range check happens here.
     */
    private String lastSuccessRecordCount;
    private String lastSuccessSyncServerTime;
    private String lastSuccessSyncLocalTime;
    private String syncid;
    private String displayProcessName;
    private String syncStatus;
    private String syncProcessName;
    private int mandatorySync;
    /**
     * Holds the whole parent object, while parentName holds only its name; setting one does not
     * update the other.
     */
    private SyncStatusDTO parent;
    private int enable;
    private List<String> child;
    private String parentName;
    private int orgid;

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public String getLastSuccessSyncLocalTime() {
        return lastSuccessSyncLocalTime;
    }

    public void setLastSuccessSyncLocalTime(String lastSuccessSyncLocalTime) {
        this.lastSuccessSyncLocalTime = lastSuccessSyncLocalTime;
    }

    public String getLastSuccessSyncServerTime() {
        return lastSuccessSyncServerTime;
    }

    public void setLastSuccessSyncServerTime(String lastSuccessSyncServerTime) {
        this.lastSuccessSyncServerTime = lastSuccessSyncServerTime;
    }

    public String getDisplayProcessName() {
        return displayProcessName;
    }

    public void setDisplayProcessName(String displayProcessName) {
        this.displayProcessName = displayProcessName;
    }

    public String getSyncid() {
        return syncid;
    }

    public void setSyncid(String syncid) {
        this.syncid = syncid;
    }

    public String getSyncProcessName() {
        return syncProcessName;
    }

    /**
     * Unlike the other setters, this returns the name it was given, so a call can be used inline
     * as an expression.
     */
    public String setSyncProcessName(String syncProcessName) {
        this.syncProcessName = syncProcessName;
        return syncProcessName;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * This is an alias of getLastSuccessSyncLocalTime that reads the same field; there is no
     * separate "last sync" value.
     */
    public String getLastSyncLocalTime() {
        return lastSuccessSyncLocalTime;
    }

    public void setLastSyncLocalTime(String lastSyncLocalTime) {
        this.lastSuccessSyncLocalTime = lastSyncLocalTime;
    }

    public int getMandatorySync() {
        return mandatorySync;
    }

    public void setMandatorySync(int mandatorySync) {
        this.mandatorySync = mandatorySync;
    }

    /**
     * This is an alias of getLastSuccessSyncServerTime and returns lastSuccessSyncServerTime.
     */
    public String getLastSyncServerTime() {
        return lastSuccessSyncServerTime;
    }

    public void setLastSyncServerTime(String lastSyncServerTime) {
        this.lastSuccessSyncServerTime = lastSyncServerTime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getLastSuccessRecordCount() {
        return lastSuccessRecordCount;
    }

    public void setLastSuccessRecordCount(String lastSuccessRecordCount) {
        this.lastSuccessRecordCount = lastSuccessRecordCount;
    }

    public SyncStatusDTO getParent() {
        return parent;
    }

    public void setParent(SyncStatusDTO parent) {
        this.parent = parent;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to it show up in this
     * object.
     */
    public List<String> getChild() {
        return child;
    }

    public void setChild(List<String> child) {
        this.child = child;
    }

}

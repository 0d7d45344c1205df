/*
 * Holds sync settings and progress for one place category. It records where data comes from
 * (source id, database and table names), what to display, whether a sync is needed, which field
 * and time mark the last sync, and the current status with its completion time. syncStatus starts
 * as NOT_STARTED, and the setter takes any string without checking it against the three constants.
 */
package norlatro.dto;

import java.io.Serializable;

public class SyncDTO implements Serializable {

    /**
     * The status constants are strings, so compare them with equals rather than ==, since a status
     * read back from elsewhere may be a different String object.
     */
    public static final String SUCCESS = "success", FAILED = "failed", NOT_STARTED = "not_started";

    private long id;
    /**
     * placeCategoryId is a long here, the same type as PlaceCategoryDTO's long id rather than its
     * string placeCategoryId.
     */
    private long placeCategoryId;
    private String sourceId;
    private String sourceDatabaseName;
    private String sourceTableName;
    private String displayDetails;
    private boolean syncRequired;
    private String lastSyncTimeField;
    /**
     * lastSyncTime and syncCompletedTime are longs that stay 0 until set; lastSyncTimeField is
     * kept separately as a string.
     */
    private long lastSyncTime;
    private String syncStatus = NOT_STARTED;
    private long syncCompletedTime;

    public SyncDTO() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPlaceCategoryId() {
        return placeCategoryId;
    }

    public void setPlaceCategoryId(long placeCategoryId) {
        this.placeCategoryId = placeCategoryId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceDatabaseName() {
        return sourceDatabaseName;
    }

    public void setSourceDatabaseName(String sourceDatabaseName) {
        this.sourceDatabaseName = sourceDatabaseName;
    }

    public String getSourceTableName() {
        return sourceTableName;
    }

    public void setSourceTableName(String sourceTableName) {
        this.sourceTableName = sourceTableName;
    }

    public String getDisplayDetails() {
        return displayDetails;
    }

    public void setDisplayDetails(String displayDetails) {
        this.displayDetails = displayDetails;
    }

    public boolean isSyncRequired() {
        return syncRequired;
    }

    public void setSyncRequired(boolean syncRequired) {
        this.syncRequired = syncRequired;
    }

    public String getLastSyncTimeField() {
        return lastSyncTimeField;
    }

    public void setLastSyncTimeField(String lastSyncTimeField) {
        this.lastSyncTimeField = lastSyncTimeField;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public long getSyncCompletedTime() {
        return syncCompletedTime;
    }

    public void setSyncCompletedTime(long syncCompletedTime) {
        this.syncCompletedTime = syncCompletedTime;
    }
}

/*
 * Holds three long ids that link a record to a place category and an app, and exposes them through
 * plain getters and setters with no checks.
 */
package norlatro.dto;

import java.io.Serializable;

/**
 * Implements Serializable; each id starts at 0 until it is set.
 */
public class AssignmentDTO implements Serializable {

    private long id;
    private long placeCategoryId;
    private long appId;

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

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }
}

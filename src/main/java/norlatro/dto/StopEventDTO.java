/*
 * A plain holder for one route stop linked to an event: its start and end time, its duration and
 * its position. It has no logic.
 */
package norlatro.dto;

/**
 * One stop of a route: from/to times are millis as text, duration is in seconds.
 */
public class StopEventDTO {
    private long id;
    private long eventID;
    /**
     * fromTime and toTime are strings, so parse them with Long.parseLong before subtracting. For
     * example, "1000" to "61000" spans 60000 ms, which is a duration of 60.
     */
    private String fromTime;
    private String toTime;
    /**
     * Nothing here checks that duration matches the difference between fromTime and toTime.
     */
    private long duration;
    private double latitude;
    private double longitude;

    public StopEventDTO() {
    }

    /**
     * Fills every field except id, which stays 0 until setId is called.
     */
    public StopEventDTO(long eventID, String fromTime, String toTime, long duration, double latitude, double longitude) {
        this.eventID = eventID;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.duration = duration;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getEventID() {
        return eventID;
    }

    public void setEventID(long eventID) {
        this.eventID = eventID;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

/*
 * Records the distance and time between one event and the event before it, keyed by both event ids
 * and by its own id. The three constructors differ only in how many of these values they take, and
 * the rest stay at 0 or null.
 */
package norlatro.dto;

public class MeasureDTO {

    /**
     * eventID and privousEventID both refer to events by id; id is this record's own key and stays
     * 0 in the two shorter constructors.
     */
    private long id, eventID, privousEventID;
    private double distanceTravelled;
    /**
     * Time is stored as a string and is not parsed or checked here.
     */
    private String timeTaken;

    public MeasureDTO() {
    }

    public MeasureDTO(long id, long eventID, long privousEventID, double distanceTravelled, String timeTaken) {
        super();
        this.id = id;
        this.eventID = eventID;
        this.privousEventID = privousEventID;
        this.distanceTravelled = distanceTravelled;
        this.timeTaken = timeTaken;
    }

    public MeasureDTO(long eventID, long privousEventID, double distanceTravelled, String timeTaken) {
        super();
        this.eventID = eventID;
        this.privousEventID = privousEventID;
        this.distanceTravelled = distanceTravelled;
        this.timeTaken = timeTaken;
    }

    /**
     * Leaves timeTaken null, so readers of getTimeTaken must handle a missing value.
     */
    public MeasureDTO(long eventID, long privousEventID, double distanceTravelled) {
        super();
        this.eventID = eventID;
        this.privousEventID = privousEventID;
        this.distanceTravelled = distanceTravelled;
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

    public long getPrivousEventID() {
        return privousEventID;
    }

    public void setPrivousEventID(long privousEventID) {
        this.privousEventID = privousEventID;
    }

    public double getDistanceTravelled() {
        return distanceTravelled;
    }

    public void setDistanceTravelled(double distanceTravelled) {
        this.distanceTravelled = distanceTravelled;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
    }


}

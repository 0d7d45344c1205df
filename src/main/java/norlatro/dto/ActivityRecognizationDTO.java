/*
 * A plain holder that links one event id to a detected activity type and its confidence, with no
 * logic or validation.
 */
package norlatro.dto;

/**
 * The detected activity (type and confidence) stored with one event.
 */
public class ActivityRecognizationDTO {
    private long id;
    private long eventID;
    private String type;
    /**
     * The confidence is stored exactly as given; no range is enforced.
     */
    private int confidence;

    public ActivityRecognizationDTO() {
    }

    /**
     * id is not a parameter, so it stays 0 until setId is called.
     */
    public ActivityRecognizationDTO(long eventID, String type, int confidence) {
        this.eventID = eventID;
        this.type = type;
        this.confidence = confidence;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getConfidence() {
        return confidence;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }
}

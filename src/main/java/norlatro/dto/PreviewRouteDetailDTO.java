/*
 * Holds one step of a route preview: meter, duration, direction-step and icon-type strings, HTML
 * instructions and the step's end coordinates. Every string starts empty and both coordinates
 * start at 0.0, so the getters return null only if a setter was given null.
 */
package norlatro.dto;

import java.io.Serializable;

public class PreviewRouteDetailDTO implements Serializable {
    private String meter = "";
    private String directionSteps = "";
    private String iconType = "";
    private String duration = "";
    /**
     * Held as raw HTML text; nothing here strips or escapes tags.
     */
    private String htmlInstructions = "";
    /**
     * 0.0 is a valid coordinate, so an unset end point cannot be told apart from one at latitude 0
     * and longitude 0.
     */
    private double endLocationLatitude = 0.0;
    private double endLocationLongitude = 0.0;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMeter() {
        return meter;
    }

    public void setMeter(String meter) {
        this.meter = meter;
    }

    public String getDirectionSteps() {
        return directionSteps;
    }

    public void setDirectionSteps(String directionSteps) {
        this.directionSteps = directionSteps;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getHtmlInstructions() {
        return htmlInstructions;
    }

    public void setHtmlInstructions(String htmlInstructions) {
        this.htmlInstructions = htmlInstructions;
    }

    public double getEndLocationLatitude() {
        return endLocationLatitude;
    }

    public void setEndLocationLatitude(double endLocationLatitude) {
        this.endLocationLatitude = endLocationLatitude;
    }

    public double getEndLocationLongitude() {
        return endLocationLongitude;
    }

    public void setEndLocationLongitude(double endLocationLongitude) {
        this.endLocationLongitude = endLocationLongitude;
    }
}

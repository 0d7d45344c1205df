/*
 * Summarises one recorded route: its id, name, path colour, source, start and stop time strings,
 * counts of three bookmark kinds, total distance, moving and stop times, average speed, an
 * optional list of events and a selection flag. The constructors differ in which of these they
 * take. Every constructor sets routeSource to an empty string, and the no-argument one also
 * empties routePathColor, while the others keep whatever colour was passed. Totals are stored as
 * given and never recomputed from the event list.
 */
package norlatro.dto;

import java.util.ArrayList;

public class RouteDTO {
    /**
     * Distance and times are whole longs while averageSpeed is a float. The class keeps them
     * independent, so changing one does not update the others.
     */
    private long routeID, totalDistanceTravelled, totalMovingTime, totalStopTime;
    /**
     * Bookmark counts start at 0 and are not tied to any list here; callers must keep them in step
     * themselves.
     */
    private int normalBookmarkCount, photoBookmarkCount, reportBookmarkCount;
    private float averageSpeed;
    private String routeName, routePathColor, startDateTime, stopDateTime, routeSource;
    /**
     * Only the event-list constructor or the setter fills this list; otherwise it is null, not
     * empty.
     */
    private ArrayList<EventDTO> eventDTOArrayList;
    /**
     * The selection flag starts false and no constructor sets it.
     */
    private boolean isSelected;

    public RouteDTO() {
        routePathColor = "";
        routeSource = "";
    }

    /**
     * Takes the counts in normal, photo, report order, then distance, average speed, moving time
     * and stop time. Moving and stop times are both longs, so swapping them compiles without
     * warning.
     */
    public RouteDTO(long routeID, String routeName, String routePathColor, String startDateTime, String stopDateTime,
                    int normalBookmarkCount, int photoBookmarkCount, int reportBookmarkCount,
                    long totalDistanceTravelled, float averageSpeed, long totalMovingTime, long totalStopTime) {
        super();

        // Set first so routeSource is never null after construction; routePathColor comes straight
        // from the argument and may be null.
        routeSource = "";

        this.routeID = routeID;
        this.routeName = routeName;
        this.routePathColor = routePathColor;
        this.startDateTime = startDateTime;
        this.stopDateTime = stopDateTime;
        this.normalBookmarkCount = normalBookmarkCount;
        this.photoBookmarkCount = photoBookmarkCount;
        this.totalDistanceTravelled = totalDistanceTravelled;
        this.averageSpeed = averageSpeed;
        this.totalMovingTime = totalMovingTime;
        this.totalStopTime = totalStopTime;
        this.reportBookmarkCount = reportBookmarkCount;
    }

    /**
     * Same as the previous constructor minus routeID, which stays 0 until setRouteID is called.
     */
    public RouteDTO(String routeName, String routePathColor, String startDateTime, String stopDateTime, int normalBookmarkCount, int photoBookmarkCount, int reportBookmarkCount, long totalDistanceTravelled, float averageSpeed, long totalMovingTime, long totalStopTime) {
        super();
        routeSource = "";
        this.routeName = routeName;
        this.routePathColor = routePathColor;
        this.startDateTime = startDateTime;
        this.stopDateTime = stopDateTime;
        this.normalBookmarkCount = normalBookmarkCount;
        this.photoBookmarkCount = photoBookmarkCount;
        this.totalDistanceTravelled = totalDistanceTravelled;
        this.averageSpeed = averageSpeed;
        this.totalMovingTime = totalMovingTime;
        this.totalStopTime = totalStopTime;
        this.reportBookmarkCount = reportBookmarkCount;
    }

    /**
     * Builds a route from its events alone; counts, totals, average speed and routeID all stay 0.
     */
    public RouteDTO(String routeName, String routePathColor,
                    String startDateTime, String stopDateTime,
                    ArrayList<EventDTO> eventDTOArrayList) {
        super();
        routeSource = "";
        this.routeName = routeName;
        this.routePathColor = routePathColor;
        this.startDateTime = startDateTime;
        this.stopDateTime = stopDateTime;
        // Keeps the caller's list object itself, not a copy.
        this.eventDTOArrayList = eventDTOArrayList;
    }

    public int getReportBookmarkCount() {
        return reportBookmarkCount;
    }

    public void setReportBookmarkCount(int reportBookmarkCount) {
        this.reportBookmarkCount = reportBookmarkCount;
    }

    public int getNormalBookmarkCount() {
        return normalBookmarkCount;
    }

    public void setNormalBookmarkCount(int normalBookmarkCount) {
        this.normalBookmarkCount = normalBookmarkCount;
    }

    public int getPhotoBookmarkCount() {
        return photoBookmarkCount;
    }

    public void setPhotoBookmarkCount(int photoBookmarkCount) {
        this.photoBookmarkCount = photoBookmarkCount;
    }

    public long getTotalDistanceTravelled() {
        return totalDistanceTravelled;
    }

    public void setTotalDistanceTravelled(long totalDistanceTravelled) {
        this.totalDistanceTravelled = totalDistanceTravelled;
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public long getTotalMovingTime() {
        return totalMovingTime;
    }

    public void setTotalMovingTime(long totalMovingTime) {
        this.totalMovingTime = totalMovingTime;
    }

    public long getTotalStopTime() {
        return totalStopTime;
    }

    public void setTotalStopTime(long totalStopTime) {
        this.totalStopTime = totalStopTime;
    }

    public long getRouteID() {
        return routeID;
    }

    public void setRouteID(long routeID) {
        this.routeID = routeID;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getRoutePathColor() {
        return routePathColor;
    }

    public void setRoutePathColor(String routePathColor) {
        this.routePathColor = routePathColor;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getStopDateTime() {
        return stopDateTime;
    }

    public void setStopDateTime(String stopDateTime) {
        this.stopDateTime = stopDateTime;
    }

    public ArrayList<EventDTO> getEventDTOArrayList() {
        return eventDTOArrayList;
    }

    public void setEventDTOArrayList(ArrayList<EventDTO> eventDTOArrayList) {
        this.eventDTOArrayList = eventDTOArrayList;
    }

    public String getRouteSource() {
        return routeSource;
    }

    public void setRouteSource(String routeSource) {
        this.routeSource = routeSource;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

/*
 * Carries one location sample tied to a route id: latitude, longitude, accuracy, altitude,
 * direction, speed, provider, a time string, a GPS mode and battery readings, plus optional links
 * to activity, measure and stop-event objects. Four constructors fill different subsets of these
 * fields, and anything not passed keeps its Java default (0, 0.0 or null). Callers therefore set
 * the rest, such as the attached objects or the charge status, through setters. No value is
 * validated or converted; strings and numbers are stored exactly as given.
 */
package norlatro.dto;

public class EventDTO {
    /**
     * id is the event's own key and routeID ties it to a route; both stay 0 unless a constructor
     * or setter supplies them.
     */
    private long id, routeID;
    private float direction;
    /**
     * Constructors take dateTime, direction, accuracy, latitude, longitude, provider, altitude,
     * speed in that order. Swapping latitude and longitude still compiles because both are double.
     */
    private double accuracy, latitude, longitude, altitude;
    /**
     * Kept as strings exactly as given; dateTime is not parsed here, so its format is whatever the
     * caller uses.
     */
    private String dateTime, provider, address, gpsMode;
    private float speed;
    /**
     * batteryChargeStatus is set only by the longest constructor or by its setter; every other
     * constructor leaves it at 0.
     */
    private int batteryLevel, batteryChargeStatus;
    /**
     * No constructor sets these attached objects, so they are null until their setters run, and
     * readers must check for null.
     */
    private ActivityRecognizationDTO activityRecognizationDTO;
    private MeasureDTO measureDTO;
    private StopEventDTO stopEventDTO;

    public int getBatteryChargeStatus() {
        return batteryChargeStatus;
    }

    public void setBatteryChargeStatus(int batteryChargeStatus) {
        this.batteryChargeStatus = batteryChargeStatus;
    }

    public StopEventDTO getStopEventDTO() {
        return stopEventDTO;
    }

    public void setStopEventDTO(StopEventDTO stopEventDTO) {
        this.stopEventDTO = stopEventDTO;
    }

    public ActivityRecognizationDTO getActivityRecognizationDTO() {
        return activityRecognizationDTO;
    }

    public void setActivityRecognizationDTO(ActivityRecognizationDTO activityRecognizationDTO) {
        this.activityRecognizationDTO = activityRecognizationDTO;
    }

    public MeasureDTO getMeasureDTO() {
        return measureDTO;
    }

    public void setMeasureDTO(MeasureDTO measureDTO) {
        this.measureDTO = measureDTO;
    }

    /**
     * Empty constructor for callers that fill every field through setters.
     */
    public EventDTO() {
    }

    /**
     * Fills every scalar except address and batteryChargeStatus, including the event's own id, for
     * an event that already has one.
     */
    public EventDTO(long id, long routeID, String dateTime, float direction, double accuracy,
                    double latitude, double longitude, String provider, double altitude, float speed, int batteryLevel, String gpsMode) {
        super();
        this.id = id;
        this.routeID = routeID;
        this.dateTime = dateTime;
        this.direction = direction;
        this.accuracy = accuracy;
        this.latitude = latitude;
        this.longitude = longitude;
        this.provider = provider;
        this.altitude = altitude;
        this.speed = speed;
        this.batteryLevel = batteryLevel;
        this.gpsMode = gpsMode;
    }

    /**
     * Same as the constructor above but without id, which stays 0 until setId is called.
     */
    public EventDTO(long routeID, String dateTime, float direction, double accuracy,
                    double latitude, double longitude, String provider, double altitude, float speed, int batteryLevel, String gpsMode) {
        super();
        this.routeID = routeID;
        this.dateTime = dateTime;
        this.direction = direction;
        this.accuracy = accuracy;
        this.latitude = latitude;
        this.longitude = longitude;
        this.provider = provider;
        this.altitude = altitude;
        this.speed = speed;
        this.batteryLevel = batteryLevel;
        this.gpsMode = gpsMode;
    }

    /**
     * Takes an address but has no route id parameter. id and batteryChargeStatus stay 0, and the
     * route has to be given through setRouteID.
     */
    public EventDTO(String dateTime, float direction, double accuracy,
                    double latitude, double longitude, String provider,
                    double altitude, float speed, String address, int batteryLevel, String gpsMode) {
        super();
        this.routeID = routeID;
        this.dateTime = dateTime;
        this.direction = direction;
        this.accuracy = accuracy;
        this.latitude = latitude;
        this.longitude = longitude;
        this.provider = provider;
        this.altitude = altitude;
        this.speed = speed;
        this.address = address;
        this.batteryLevel = batteryLevel;
        this.gpsMode = gpsMode;
    }

    /**
     * Widest constructor: it adds address and batteryChargeStatus to the route-bound form. Of the
     * scalars, only id is left for setId.
     */
    public EventDTO(long routeID, String dateTime, float direction, double accuracy,
                    double latitude, double longitude, String provider,
                    double altitude, float speed, String address, int batteryLevel, int batteryChargeStatus, String gpsMode) {
        super();
        this.routeID = routeID;
        this.dateTime = dateTime;
        this.direction = direction;
        this.accuracy = accuracy;
        this.latitude = latitude;
        this.longitude = longitude;
        this.provider = provider;
        this.altitude = altitude;
        this.speed = speed;
        this.address = address;
        this.batteryLevel = batteryLevel;
        this.gpsMode = gpsMode;
        this.batteryChargeStatus = batteryChargeStatus;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRouteID() {
        return routeID;
    }

    public void setRouteID(long routeID) {
        this.routeID = routeID;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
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

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGpsMode() {
        return gpsMode;
    }

    public void setGpsMode(String gpsMode) {
        this.gpsMode = gpsMode;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }
}

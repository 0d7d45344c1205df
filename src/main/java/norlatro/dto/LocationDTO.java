/*
 * A plain, serializable holder for one place: ids, a title, an address, a place id, coordinates,
 * and its place category held both as an id and as an object. It has no logic.
 */
package norlatro.dto;

import java.io.Serializable;

/**
 * One synced place of a place category.
 */
public class LocationDTO implements Serializable {
    private long id;
    /**
     * placeCategoryId and placeCategoryDTO are stored separately, and setting one does not update
     * the other, so callers must keep them in step.
     */
    private long placeCategoryId;
    /**
     * objectId, sourceId and placeId are three independent identifiers; nothing here derives one
     * from another.
     */
    private int objectId;
    private String sourceId;
    private String title;
    private String address;
    private String placeId;
    /**
     * Both coordinates default to 0.0 until set, and their ranges are not checked.
     */
    private double latitude;
    private double longitude;
    /**
     * Java serialization of a LocationDTO also writes this field. That succeeds only if the field
     * is null or holds a Serializable object; otherwise NotSerializableException is thrown.
     */
    private PlaceCategoryDTO placeCategoryDTO;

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

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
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

    public PlaceCategoryDTO getPlaceCategoryDTO() {
        return placeCategoryDTO;
    }

    public void setPlaceCategoryDTO(PlaceCategoryDTO placeCategoryDTO) {
        this.placeCategoryDTO = placeCategoryDTO;
    }
}

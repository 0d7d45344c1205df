/*
 * Describes one place category: numeric keys, a string id, name, title, display name and version,
 * icon and colour strings, five on/off feature flags, an optional sync settings object and a list
 * of locations. It has no constructor besides the default one, so every field is plain state set
 * through setters. Java serialization also walks the sync object and the location list, so every
 * element in them must be serializable too.
 */
package norlatro.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaceCategoryDTO implements Serializable {

    /**
     * id is a long and objectId an int. placeCategoryId here is a string, unlike the long
     * placeCategoryId in SyncDTO and AssignmentDTO, so converting between them is the caller's
     * job.
     */
    private long id;
    private int objectId;
    private String placeCategoryId;
    private String placeCategoryName;
    private String placeCategoryTitle;
    private String placeCategoryDisplayName;
    /**
     * The version is kept as a string and never compared here.
     */
    private String placeCategoryVersion;
    /**
     * icon and color are raw strings; no format is checked.
     */
    private String icon;
    private String color;
    /**
     * All five flags default to false, so a freshly built category enables nothing until setters
     * run.
     */
    private boolean nearbyEnabled;
    private boolean searchListEnabled;
    private boolean navigationEnabled;
    private boolean previewEnabled;
    private boolean placeShareEnabled;
    /**
     * Both references start null. getLocationDTOArrayList returns the stored list itself, so
     * changes made through it change this object's list.
     */
    private SyncDTO syncDTO;
    private ArrayList<LocationDTO> locationDTOArrayList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getPlaceCategoryId() {
        return placeCategoryId;
    }

    public void setPlaceCategoryId(String placeCategoryId) {
        this.placeCategoryId = placeCategoryId;
    }

    public String getPlaceCategoryName() {
        return placeCategoryName;
    }

    public void setPlaceCategoryName(String placeCategoryName) {
        this.placeCategoryName = placeCategoryName;
    }

    public String getPlaceCategoryTitle() {
        return placeCategoryTitle;
    }

    public void setPlaceCategoryTitle(String placeCategoryTitle) {
        this.placeCategoryTitle = placeCategoryTitle;
    }

    public String getPlaceCategoryDisplayName() {
        return placeCategoryDisplayName;
    }

    public void setPlaceCategoryDisplayName(String placeCategoryDisplayName) {
        this.placeCategoryDisplayName = placeCategoryDisplayName;
    }

    public String getPlaceCategoryVersion() {
        return placeCategoryVersion;
    }

    public void setPlaceCategoryVersion(String placeCategoryVersion) {
        this.placeCategoryVersion = placeCategoryVersion;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isNearbyEnabled() {
        return nearbyEnabled;
    }

    public void setNearbyEnabled(boolean nearbyEnabled) {
        this.nearbyEnabled = nearbyEnabled;
    }

    public boolean isSearchListEnabled() {
        return searchListEnabled;
    }

    public void setSearchListEnabled(boolean searchListEnabled) {
        this.searchListEnabled = searchListEnabled;
    }

    public boolean isNavigationEnabled() {
        return navigationEnabled;
    }

    public void setNavigationEnabled(boolean navigationEnabled) {
        this.navigationEnabled = navigationEnabled;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public boolean isPlaceShareEnabled() {
        return placeShareEnabled;
    }

    public void setPlaceShareEnabled(boolean placeShareEnabled) {
        this.placeShareEnabled = placeShareEnabled;
    }

    public SyncDTO getSyncDTO() {
        return syncDTO;
    }

    public void setSyncDTO(SyncDTO syncDTO) {
        this.syncDTO = syncDTO;
    }

    public ArrayList<LocationDTO> getLocationDTOArrayList() {
        return locationDTOArrayList;
    }

    /**
     * Stores the given list as is, without copying; later edits the caller makes to that list show
     * up here.
     */
    public void setLocationDTOArrayList(ArrayList<LocationDTO> locationDTOArrayList) {
        this.locationDTOArrayList = locationDTOArrayList;
    }
}

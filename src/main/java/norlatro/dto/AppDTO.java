/*
 * A plain holder for an app record: a long id, an int appId, a name, a version and a list of place
 * categories.
 */
package norlatro.dto;

import java.util.ArrayList;

/**
 * The app of a map configuration with its place categories.
 */
public class AppDTO {
    /**
     * id and appId are separate fields of different types; nothing here links them.
     */
    private long id;
    private int appId;
    private String appName;
    private String appVersion;
    /**
     * The list starts as null, so check it before iterating. The setter stores the given list
     * itself, so later changes to that list show here.
     */
    private ArrayList<PlaceCategoryDTO> placeCategoryDTOArrayList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public ArrayList<PlaceCategoryDTO> getPlaceCategoryDTOArrayList() {
        return placeCategoryDTOArrayList;
    }

    public void setPlaceCategoryDTOArrayList(ArrayList<PlaceCategoryDTO> placeCategoryDTOArrayList) {
        this.placeCategoryDTOArrayList = placeCategoryDTOArrayList;
    }
}

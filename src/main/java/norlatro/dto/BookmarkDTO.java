/*
 * A plain holder for one bookmark. It holds the linked event, an icon, the time, the type,
 * coordinates, a location name and description, an image count, a report category and sub
 * category, and the later flag. It has no logic. The full constructor fills every field except
 * bookmarkID.
 */
package norlatro.dto;

/**
 * One bookmark row. dateTime holds the bookmark time in millis as text; type is "location", "photo" or
 * "report"; isLater is 1 while a report bookmark waits in the "later" list, else 0.
 */
public class BookmarkDTO {
    /**
     * bookmarkID stays 0 after either constructor until setBookmarkID is called.
     */
    private long bookmarkID;
    private long eventID;
    private String icon;
    /**
     * The time is stored as text, so comparing two values compares strings, not numbers: "9" sorts
     * after "10". Parse with Long.parseLong before doing time arithmetic.
     */
    private String dateTime;
    private String type;
    /**
     * Both coordinates default to 0.0 when unset, and their ranges are not checked.
     */
    private double latitude;
    private double longitude;
    private String locationName;
    private String locationDescription;
    private int imagesCount;
    private String category;
    private String subCategory;
    private int isLater;

    public BookmarkDTO() {
    }

    /**
     * The parameter order (imagesCount, isLater, category, subCategory) differs from the field
     * order, so positional calls must follow this signature.
     */
    public BookmarkDTO(long eventID, String icon, String dateTime, String type, double latitude, double longitude,
                       String locationName, String locationDescription, int imagesCount, int isLater, String category, String subCategory) {
        this.eventID = eventID;
        this.icon = icon;
        this.dateTime = dateTime;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationName = locationName;
        this.locationDescription = locationDescription;
        this.imagesCount = imagesCount;
        this.isLater = isLater;
        this.category = category;
        this.subCategory = subCategory;
    }

    /**
     * This returns the int flag, not a boolean, so test it as isLater() == 1.
     */
    public int isLater() {
        return isLater;
    }

    /**
     * Any int is accepted; only 1 and 0 have a meaning for this flag.
     */
    public void setIsLater(int isLater) {
        this.isLater = isLater;
    }

    public long getBookmarkID() {
        return bookmarkID;
    }

    public void setBookmarkID(long bookmarkID) {
        this.bookmarkID = bookmarkID;
    }

    public long getEventID() {
        return eventID;
    }

    public void setEventID(long eventID) {
        this.eventID = eventID;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    public int getImagesCount() {
        return imagesCount;
    }

    public void setImagesCount(int imagesCount) {
        this.imagesCount = imagesCount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }
}

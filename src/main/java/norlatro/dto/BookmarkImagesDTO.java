/*
 * Links one image path to a bookmark by the bookmark's id and also carries its own row id. Three
 * constructors cover an empty object, a fully known record, and a record whose own id is left
 * unset.
 */
package norlatro.dto;

public class BookmarkImagesDTO {

    private long id;
    private long bookmarkID;
    private String imagePath;

    public BookmarkImagesDTO() {

    }

    public BookmarkImagesDTO(long id, long bookmarkID, String imagePath) {
        super();
        this.id = id;
        this.bookmarkID = bookmarkID;
        this.imagePath = imagePath;
    }

    /**
     * Leaves id at its default of 0; callers set it later through setId if they need it.
     */
    public BookmarkImagesDTO(long bookmarkID, String imagePath) {
        super();
        this.bookmarkID = bookmarkID;
        this.imagePath = imagePath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBookmarkID() {
        return bookmarkID;
    }

    public void setBookmarkID(long bookmarkID) {
        this.bookmarkID = bookmarkID;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

}

/*
 * An info-window payload. The title, description and image path are fixed at construction and can
 * only be read afterwards; id is the only field with a setter.
 */
package norlatro.dto;

/**
 * Title, description and optional image path shown in a marker's info window.
 */
public class SnippetDto {
    private long id;
    private String title;
    private String description;
    private String imagePath;

    /**
     * id is not a parameter and stays 0 until setId is called.
     */
    public SnippetDto(String title, String description, String imagePath) {
        this.title = title;
        this.description = description;
        this.imagePath = imagePath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImagePath() {
        return imagePath;
    }
}

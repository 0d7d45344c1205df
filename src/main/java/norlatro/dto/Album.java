package norlatro.dto;

/**
 * A device image album (bucket) with the path of its cover image.
 */
public class Album {
    public String name;
    public String cover;

    public Album(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }
}

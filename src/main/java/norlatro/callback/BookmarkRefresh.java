package norlatro.callback;

import norlatro.dto.BookmarkDTO;

/**
 * Callback interface to refresh bookmark markers and the bookmark list
 */
public interface BookmarkRefresh {
    /**
     * Receives the bookmark whose map marker needs refreshing.
     */
    void onBookmarkMarkerRefresh(BookmarkDTO bookmarkDTO);
    void onBookmarkListRefresh();
}

package norlatro.callback;

import norlatro.dto.LocationDTO;

/**
 * Callback interface for taps on the bottom view
 */
public interface OnBottomViewTapListener {
    /**
     * Receives the location of the bottom view that was tapped.
     */
    void onBottomViewTap(LocationDTO locationDTO);
}

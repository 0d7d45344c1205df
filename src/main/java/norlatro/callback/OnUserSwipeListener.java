package norlatro.callback;

/**
 * Callback interface for UserSwipe
 */
public interface OnUserSwipeListener {
    /**
     * Separate hooks for the start of a swipe and the swipe itself.
     */
    void onUserSwipeStarted();
    boolean onUserSwipe();
}

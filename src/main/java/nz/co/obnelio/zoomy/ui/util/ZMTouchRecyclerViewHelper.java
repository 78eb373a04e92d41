package nz.co.obnelio.zoomy.ui.util;

/**
 * Interface to implement on RecyclerView rows if you're implementing swipe to modify effects
 */
public interface ZMTouchRecyclerViewHelper {
    /**
     * Reports whether swipe and drag gestures are allowed.
     */
    boolean isSwipeEnabled();
    boolean isDragEnabled();
}

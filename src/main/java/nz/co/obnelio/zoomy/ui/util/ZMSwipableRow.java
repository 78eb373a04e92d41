package nz.co.obnelio.zoomy.ui.util;

import android.view.View;

/**
 * Interface to implement on RecyclerView rows if you're implementing swipe to modify effects
 */
public interface ZMSwipableRow {
    View getForegroundView();
    /**
     * Receives ItemTouchHelper's raw dX, which is negative for a left swipe.
     */
    void updateSwipePositionX(float x);
}

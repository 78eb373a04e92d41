package nz.co.obnelio.zoomy.ui.util;

import android.view.View;

/**
 * Interface to implement on RecyclerView rows if you're implementing swipe left to dismiss gesture.
 */
public interface ZMDismissableRow extends ZMSwipableRow {
    /**
     * The view shown behind the row while it is swiped away. The touch callback compares it with
     * its cached view.
     */
    View getDismissBackgroundView();
    boolean dismissGestureEnabled();
}

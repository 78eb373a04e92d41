/*
 * Turns RecyclerView touch gestures into calls on an ItemTouchHelperAdapter: vertical drags become
 * onItemMove and start-direction swipes become onItemDismiss. Long-press dragging is off, so a
 * drag begins only when code starts it through ItemTouchHelper. While swiping, rows implementing
 * ZMSwipableRow receive the horizontal offset and move themselves; every other state uses the
 * default drawing.
 */
package nz.co.obnelio.zoomy.ui.util;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.R;

public class ZMSimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    //left swipe gesture
    private View mDismissBackgroundView;

    //end physical swipe
    private View mForegroundView;

    public ZMSimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //up/down drags and start-direction swipes.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.START;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so it keeps tracking the dragged
        // item from its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // ZMDismissableRow extends ZMSwipableRow, so a dismissable row is also swipable.
        boolean isDismissable = viewHolder instanceof ZMDismissableRow;
        boolean isSwipable = viewHolder instanceof ZMSwipableRow;

        if (isDismissable) {
            //look for the view in the background. Repeats because this might return a recycled view
            //and we don't bother resetting it anywhere.
            if (mDismissBackgroundView == null || !mDismissBackgroundView.equals(((ZMDismissableRow)viewHolder).getDismissBackgroundView())) {
                mDismissBackgroundView = viewHolder.itemView.findViewById(R.id.dismiss_background_view);
            }
        }

        if (isSwipable) {
            if (mForegroundView == null || !mForegroundView.equals(((ZMSwipableRow)viewHolder).getForegroundView())) {
                mForegroundView = viewHolder.itemView.findViewById(R.id.row);
            }

        }

        // During a swipe only the row's own updateSwipePositionX moves it; non-swipable rows get
        // no default translation here.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (isSwipable) {
                ((ZMSwipableRow)viewHolder).updateSwipePositionX(dX);
            }
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}

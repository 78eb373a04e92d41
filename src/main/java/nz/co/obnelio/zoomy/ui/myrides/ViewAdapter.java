package nz.co.obnelio.zoomy.ui.myrides;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-row adapter that shows a fixed view, as added by RecyclerViewMergeAdapter.addView. While
 * hidden it has no rows.
 *
 * Each holder is an empty container and the view is moved into the holder being bound. The
 * RecyclerView may create a second holder while the first is still attached (for example while its
 * removal is animating), and one view cannot sit in two holders.
 */
public class ViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final View mView;
    private boolean mHidden = false;

    ViewAdapter(View view) {
        mView = view;
    }

    /**
     * Removes or restores the row. Setting the current state again changes nothing.
     */
    public void setHidden(boolean hidden) {
        if (mHidden == hidden) {
            return;
        }
        mHidden = hidden;
        if (hidden) {
            notifyItemRemoved(0);
        } else {
            notifyItemInserted(0);
        }
    }

    @Override
    public int getItemCount() {
        return mHidden ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FrameLayout container = (FrameLayout) holder.itemView;
        if (mView.getParent() != container) {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            container.addView(mView);
        }
    }
}

package nz.co.obnelio.zoomy.ui.myrides;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of several adapters one after another in one RecyclerView, in the order they were
 * added. A single view is added as a one-row ViewAdapter. Changes reported by a sub-adapter are
 * passed on with its positions shifted by the rows of the adapters before it.
 */
public class RecyclerViewMergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> mAdapters = new ArrayList<>();

    /**
     * A merged view type is an index into these two lists: the sub-adapter that creates the holder
     * and the view type that sub-adapter gave. Two sub-adapters never share a merged type, even
     * when their own types are equal.
     */
    private final List<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> mViewTypeAdapters = new ArrayList<>();
    private final List<Integer> mViewTypeLocalTypes = new ArrayList<>();

    public void addAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        int start = getItemCount();
        mAdapters.add(adapter);
        adapter.registerAdapterDataObserver(new ForwardingObserver(adapter));
        int count = adapter.getItemCount();
        if (count > 0) {
            notifyItemRangeInserted(start, count);
        }
    }

    /**
     * Adds the view as one row. The returned handle hides or shows that row.
     */
    public ViewAdapter addView(View view) {
        ViewAdapter viewAdapter = new ViewAdapter(view);
        addAdapter(viewAdapter);
        return viewAdapter;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter : mAdapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = getAdapterAt(position);
        int localType = adapter.getItemViewType(position - getStartPosition(adapter));
        for (int i = 0; i < mViewTypeAdapters.size(); i++) {
            if (mViewTypeAdapters.get(i) == adapter && mViewTypeLocalTypes.get(i) == localType) {
                return i;
            }
        }
        mViewTypeAdapters.add(adapter);
        mViewTypeLocalTypes.add(localType);
        return mViewTypeAdapters.size() - 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mViewTypeAdapters.get(viewType).onCreateViewHolder(parent, mViewTypeLocalTypes.get(viewType));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder was created by this same sub-adapter, because its view type maps back to it.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter =
                (RecyclerView.Adapter<RecyclerView.ViewHolder>) getAdapterAt(position);
        adapter.onBindViewHolder(holder, position - getStartPosition(adapter));
    }

    private RecyclerView.Adapter<? extends RecyclerView.ViewHolder> getAdapterAt(int position) {
        int start = 0;
        for (RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter : mAdapters) {
            int count = adapter.getItemCount();
            if (position < start + count) {
                return adapter;
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("No row at position " + position + ", item count " + start);
    }

    /**
     * The merged position of the sub-adapter's first row: the rows of all adapters added before it.
     */
    private int getStartPosition(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        int start = 0;
        for (RecyclerView.Adapter<? extends RecyclerView.ViewHolder> added : mAdapters) {
            if (added == adapter) {
                break;
            }
            start += added.getItemCount();
        }
        return start;
    }

    /**
     * Passes one sub-adapter's change notifications on in merged positions.
     */
    private final class ForwardingObserver extends RecyclerView.AdapterDataObserver {

        private final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> mAdapter;

        ForwardingObserver(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(getStartPosition(mAdapter) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            notifyItemRangeChanged(getStartPosition(mAdapter) + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(getStartPosition(mAdapter) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(getStartPosition(mAdapter) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // RecyclerView moves one row at a time, so a larger move is reported as a full change.
            if (itemCount == 1) {
                int start = getStartPosition(mAdapter);
                notifyItemMoved(start + fromPosition, start + toPosition);
            } else {
                notifyDataSetChanged();
            }
        }
    }
}

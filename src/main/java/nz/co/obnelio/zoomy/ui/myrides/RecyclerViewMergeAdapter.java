package nz.co.obnelio.zoomy.ui.myrides;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the rows of several adapters one after another in one RecyclerView, in the order they were
 * added, through RecyclerView's own ConcatAdapter. A single view is added as a one-row ViewAdapter.
 */
public class RecyclerViewMergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ConcatAdapter mConcatAdapter = new ConcatAdapter();

    public RecyclerViewMergeAdapter() {
        // ConcatAdapter reports the sub-adapters' changes in merged positions; they are passed on
        // to the RecyclerView this adapter is set on.
        mConcatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // ConcatAdapter reports moves one row at a time.
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    public void addAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        mConcatAdapter.addAdapter(adapter);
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
        return mConcatAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mConcatAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mConcatAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mConcatAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // ConcatAdapter forgets which sub-adapter bound the holder and tells that adapter.
        mConcatAdapter.onViewRecycled(holder);
    }
}

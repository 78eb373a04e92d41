/*
 * Feeds a list with one header row followed by one row per donee. Position 0 always maps to the
 * header type and is bound with the current donee and the progress flag, while any position n
 * above zero binds mDonees.get(n - 1). The setters only store values, so the header shows them
 * only after row 0 is bound again.
 */
package nz.co.obnelio.zoomy.ui.donate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.networking.rest.requests.donation.ZMDonee;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.zoomy.R;

public class ZMDoneeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed unchanged to every view holder the adapter creates, whether header or donee row.
     */
    public interface Listener {
        void onDoneeSelected(ZMDonee donee);
        void onToggleDonate(boolean enable);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<ZMDonee> mDonees;
    private Listener mListener;
    private ZMDonee mCurrentDonee;
    /**
     * Set by the fragment on every state change; the header reads it when row 0 is bound.
     */
    private boolean mProgressBarVisible;
    private AccountManager mAccountManager;
    private ZMCurrencyUtils mCurrencyUtils;

    ZMDoneeRecyclerViewAdapter(List<ZMDonee> donees,
                               Listener listener,
                               AccountManager accountManager,
                               ZMCurrencyUtils currencyUtils,
                               boolean progressBarVisible) {
        mDonees = donees;
        mListener = listener;
        mAccountManager = accountManager;
        mCurrencyUtils = currencyUtils;
        mProgressBarVisible = progressBarVisible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_donee, parent, false);
            // Row holders get the listener so that a tap can report which donee was chosen.
            return new ZMDoneeViewHolder(view, mListener, mAccountManager);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_donate_header, parent, false);
            return new ZMDonateHeaderViewHolder(view, mListener, mAccountManager, mCurrencyUtils);
        } else {
            // Reached only if getItemViewType returns something other than its two constants.
            throw new IllegalStateException("Unknown row type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts rely on getItemViewType pairing position 0 with the header holder; with an
        // empty list only the header is bound.
        if (position == 0) {
            ((ZMDonateHeaderViewHolder) holder).bind(mCurrentDonee, mProgressBarVisible);
        } else {
            ((ZMDoneeViewHolder) holder).bind(mDonees.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so three donees give four rows.
        return mDonees.size() + 1;
    }

    public void setCurrentDonee(ZMDonee donee) {
        // Stored only; no change is announced to the list, so the header keeps its old content
        // until row 0 is rebound.
        mCurrentDonee = donee;
    }

    public void setProgressBarVisible(boolean progressBarVisible) {
        mProgressBarVisible = progressBarVisible;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }

        return TYPE_ITEM;
    }
}

/*
 * Builds one RecyclerView list from a credit-card list and a pass list, putting a heading string
 * before each group that is not empty. getItemViewType picks the holder type from each item's
 * class, and onBindViewHolder casts the holder to match. The source lists are held by reference,
 * so after a caller changes them it must call rebuildAndNotify to bring the flattened list and the
 * view up to date. A swipe reports the item to the listener and rebuilds from the source lists.
 */
package nz.co.obnelio.zoomy.ui.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardManager;
import nz.co.obnelio.android.library.model.Pass;
import nz.co.obnelio.android.library.model.ZMCreditCard;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.RowCreditCardBinding;
import nz.co.obnelio.zoomy.databinding.RowPassBinding;
import nz.co.obnelio.zoomy.databinding.RowTitleBinding;
import nz.co.obnelio.zoomy.ui.util.ItemTouchHelperAdapter;

/**
 * Also serves as the swipe handler's adapter through ItemTouchHelperAdapter.
 */
public class ZMWalletRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter {

    // ui
    private static final int PAYMENT_VIEW = 0;
    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder; all three must stay
     * distinct.
     */
    private static final int PASSES_VIEW = 1;
    private static final int TITLE_VIEW = 2;

    /**
     * Implemented by the host to receive selections, swipes and touches from all row holders.
     */
    public interface Listener {
        /**
         * Called when an item has been selected
         *
         * @param item the selected credit card or pass
         */
        void onItemSelected(Object item);

        /**
         * Called when an item has been swiped away
         *
         * @param item the swiped item
         */
        void onItemSwiped(Object item);

        /**
         * Called when an item has been touched
         */
        void onItemTouched();
    }

    /**
     * Fetched once from the application modules when the adapter is built and handed to each new
     * holder.
     */
    private final ZMCreditCardManager mCreditCardManager = ZMApplication.getInstance().getAppModule().getCreditCardManager();
    private final ZMRideOrderManager mRideOrderManager = ZMApplication.getInstance().getAppModule().getRideOrderManager();
    private final ZMCurrencyUtils mCurrencyUtils = ZMApplication.getInstance().getUtilsModule().getCurrencyUtils();

    private final List<ZMCreditCard> mCreditCards;
    private final List<Pass> mPasses;
    /**
     * Mixed list of heading Strings, ZMCreditCard and Pass objects in display order; it is derived
     * from the two source lists and rebuilt rather than edited.
     */
    private final List<Object> mItems;
    private final Listener mListener;
    private final Context context;

    /**
     * The card and pass lists are stored as given, not copied, so later changes by the caller
     * become visible on the next rebuild.
     */
    public ZMWalletRecyclerViewAdapter(final Context context, final Listener listener, final List<ZMCreditCard> creditCards, final List<Pass> passes) {
        this.mCreditCards = creditCards;
        this.mPasses = passes;
        this.mListener = listener;
        this.context = context;
        this.mItems = new ArrayList<>();

        rebuildItems();
    }

    /**
     * For example, 2 cards and no passes give [payment title, card, card] with a count of 3. When
     * both lists are empty, the list is empty and no headings appear.
     */
    private void rebuildItems() {
        mItems.clear();

        if (mCreditCards.size() > 0) {
            mItems.add(context.getString(R.string.payment_title));
            mItems.addAll(mCreditCards);
        }

        if (mPasses.size() > 0) {
            mItems.add(context.getString(R.string.digital_vouchers_title));
            mItems.addAll(mPasses);
        }
    }

    public void rebuildAndNotify() {
        rebuildItems();
        // A full refresh is used because a rebuild can shift every position, including where the
        // headings fall.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case PAYMENT_VIEW:
                // The card holder also receives the shared card list itself.
                return new CreditCardViewHolder(RowCreditCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), mListener, mCreditCardManager, mCreditCards);
            case PASSES_VIEW:
                return new PassViewHolder(RowPassBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), mListener, mRideOrderManager, mCurrencyUtils);
            case TITLE_VIEW:
                return new TitleViewHolder(RowTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
        // Reached only for a code that getItemViewType never returns.
        throw new IllegalStateException("No such view of type: " + viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below are sound only because getItemViewType maps each item class to the
        // holder type created for it.
        final Object item = mItems.get(position);

        if (item instanceof ZMCreditCard) {
            final ZMCreditCard card = (ZMCreditCard) item;
            ((CreditCardViewHolder) holder).updateView(card);
        } else if (item instanceof Pass) {
            final Pass pass = (Pass) item;
            ((PassViewHolder) holder).updateView(pass);
        } else if (item instanceof String ) {
            final String title = (String) item;
            ((TitleViewHolder) holder).updateView(title);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // The item is reported before the rebuild. The row disappears only if the listener has
        // removed the item from one of the source lists; otherwise the rebuild brings it back.
        mListener.onItemSwiped(mItems.get(position));

        rebuildAndNotify();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }

    @Override
    public int getItemViewType(int position) {
        // The class checks match onBindViewHolder's, so the type and the cast agree. A String
        // always means a heading row.
        final Object item = mItems.get(position);

        if (item instanceof ZMCreditCard) {
            return PAYMENT_VIEW;
        } else if (item instanceof Pass) {
            return PASSES_VIEW;
        } else if (item instanceof String) {
            return TITLE_VIEW;
        }
        // Only reachable if an item of another class got into mItems.
        throw new IllegalStateException("No such view for item of: " + item);
    }
}

/*
 * Connects ZMWalletFragment's fields and click handlers to its inflated layout using ButterKnife.
 * The constructor looks up each required view, assigns it to the fragment's fields and attaches
 * debounced click listeners that call the fragment's handlers; unbind undoes all of this. unbind
 * can run only once, and a second call throws.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMWalletFragment_ViewBinding implements Unbinder {
    private ZMWalletFragment target;

    /**
     * Views that were given click listeners, kept so that unbind can detach them.
     */
    private View view7f0a0236;
    private View view7f0a0069;
    private View view7f0a004b;

    public ZMWalletFragment_ViewBinding(final ZMWalletFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the ID is missing or the view has another type, so
        // both layouts chosen in getContentView must provide these IDs.
        target.mCreditCardsRecyclerView = Utils.findRequiredViewAsType(source, R.id.credit_cards_recyclerview, "field 'mCreditCardsRecyclerView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
        target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
        // The empty-cards text is both a bound field and a click target, so it is looked up once
        // and then cast.
        view = Utils.findRequiredView(source, R.id.no_credit_cards_text_view, "field 'mNoCreditCardsTextView' and method 'onNoCreditCardsTextSelected'");
        target.mNoCreditCardsTextView = Utils.castView(view, R.id.no_credit_cards_text_view, "field 'mNoCreditCardsTextView'", TextView.class);
        view7f0a0236 = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap does not run the
        // handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNoCreditCardsTextSelected(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackSelected'");
        view7f0a0069 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackSelected(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_card_button, "method 'onAddCreditCard'");
        view7f0a004b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddCreditCard(v);
            }
        });
    }

    @Override
    public void unbind() {
        final ZMWalletFragment target = this.target;
        // A null target means unbind has already run.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling the fields drops the fragment's references to the views.
        this.target = null;
        target.mCreditCardsRecyclerView = null;
        target.mProgressBar = null;
        target.mHeaderLayout = null;
        target.mNoCreditCardsTextView = null;


        // Clearing the listeners drops the views' references to the fragment.
        view7f0a0236.setOnClickListener(null);
        view7f0a0236 = null;
        view7f0a0069.setOnClickListener(null);
        view7f0a0069 = null;
        view7f0a004b.setOnClickListener(null);
        view7f0a004b = null;
    }
}

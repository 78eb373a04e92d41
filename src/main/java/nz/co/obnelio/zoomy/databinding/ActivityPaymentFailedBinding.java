/*
 * Holds typed references to the views of the activity_payment_failed layout, a ConstraintLayout
 * root with seven required children. inflate loads the layout, can add it to a parent, and hands
 * the root to bind, which looks each child up by ID in a fixed order. If every lookup succeeds,
 * bind returns an immutable holder whose fields point at those views. Otherwise it throws a
 * NullPointerException naming the first ID it could not find.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class ActivityPaymentFailedBinding implements ViewBinding {
    /**
     * Private so callers go through getRoot, which returns it typed as ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView discountTextview;

    @NonNull
    public final LinearLayout fareLayout;

    @NonNull
    public final TextView fareTextview;

    @NonNull
    public final LinearLayout mapLayout;

    @NonNull
    public final TextView paidStatusTextview;

    @NonNull
    public final ProgressBar progressbar;

    @NonNull
    public final Button retryPaymentButton;

    private ActivityPaymentFailedBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView discountTextview, @NonNull LinearLayout fareLayout,
            @NonNull TextView fareTextview, @NonNull LinearLayout mapLayout,
            @NonNull TextView paidStatusTextview, @NonNull ProgressBar progressbar,
            @NonNull Button retryPaymentButton) {
        this.rootView = rootView;
        this.discountTextview = discountTextview;
        this.fareLayout = fareLayout;
        this.fareTextview = fareTextview;
        this.mapLayout = mapLayout;
        this.paidStatusTextview = paidStatusTextview;
        this.progressbar = progressbar;
        this.retryPaymentButton = retryPaymentButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPaymentFailedBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout attributes get no container LayoutParams
        // and the view stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPaymentFailedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The attach flag passed to LayoutInflater is false, so the returned view is the layout
        // root rather than parent; that root is what bind casts to ConstraintLayout.
        View root = inflater.inflate(R.layout.activity_payment_failed, parent, false);
        // Attaching is done by hand and needs a non-null parent when the flag is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPaymentFailedBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in declaration order and stop at the first null, leaving id on that view's
        // ID; e.g. with discount_textview and fare_layout present but fare_textview absent, the
        // exception names fare_textview.
        missingId: {
            id = R.id.discount_textview;
            TextView discountTextview = ViewBindings.findChildViewById(rootView, id);
            if (discountTextview == null) {
                break missingId;
            }

            id = R.id.fare_layout;
            LinearLayout fareLayout = ViewBindings.findChildViewById(rootView, id);
            if (fareLayout == null) {
                break missingId;
            }

            id = R.id.fare_textview;
            TextView fareTextview = ViewBindings.findChildViewById(rootView, id);
            if (fareTextview == null) {
                break missingId;
            }

            id = R.id.map_layout;
            LinearLayout mapLayout = ViewBindings.findChildViewById(rootView, id);
            if (mapLayout == null) {
                break missingId;
            }

            id = R.id.paid_status_textview;
            TextView paidStatusTextview = ViewBindings.findChildViewById(rootView, id);
            if (paidStatusTextview == null) {
                break missingId;
            }

            // The progressbar ID is also looked up by ActivityLostItemBinding and
            // ActivityRideCompleteBinding; each search is limited to the root passed in, so the
            // same ID in separate layouts does not clash.
            id = R.id.progressbar;
            ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
            if (progressbar == null) {
                break missingId;
            }

            id = R.id.retry_payment_button;
            Button retryPaymentButton = ViewBindings.findChildViewById(rootView, id);
            if (retryPaymentButton == null) {
                break missingId;
            }

            // The root cast needs a ConstraintLayout at the top of the layout, and the arguments
            // follow the constructor's parameter order.
            return new ActivityPaymentFailedBinding((ConstraintLayout) rootView,
                    discountTextview,
                    fareLayout,
                    fareTextview,
                    mapLayout,
                    paidStatusTextview,
                    progressbar,
                    retryPaymentButton);
        }
        String missingId;
        // The resource name, not the raw integer, goes into the message so a missing view is
        // identifiable from the exception text.
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

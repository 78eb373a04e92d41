/*
 * Connects a ZMConfirmingDriverFragment to its inflated layout. The constructor looks up each
 * required view in source, fills the target's six view fields, and attaches click listeners that
 * send origin, destination and cancel-ride taps to the target's handler methods. The three clicked
 * views are also kept here so unbind can detach their listeners later. unbind must be called at
 * most once, after which the target's view fields are null.
 */
package nz.co.obnelio.zoomy.ui.ride.ride;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ui.view.ZMLoadingTextView;

public class ZMConfirmingDriverFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null is the marker that bindings were already
     * cleared.
     */
    private ZMConfirmingDriverFragment target;

    /**
     * These three keep the origin address, destination address and cancel-ride views so unbind can
     * remove their click listeners.
     */
    private View view2131362373;
    private View view2131362048;
    private View view2131361935;

    public ZMConfirmingDriverFragment_ViewBinding(final ZMConfirmingDriverFragment target, View source) {
        this.target = target;

        View view;
        // This view is both a field and a click target, so it is looked up once and then cast; a
        // missing id fails with the quoted description.
        view = Utils.findRequiredView(source, R.id.origin_address_textview, "field 'mOriginAddressTextView' and method 'onOriginSelected'");
        target.mOriginAddressTextView = Utils.castView(view, R.id.origin_address_textview, "field 'mOriginAddressTextView'", TextView.class);
        view2131362373 = view;
        // The debouncing listener drops a tap that closely follows another, so a quick double tap
        // reaches onOriginSelected once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOriginSelected(p0);
            }
        });
        target.mOriginSuburbTextView = Utils.findRequiredViewAsType(source, R.id.origin_suburb_textview, "field 'mOriginSuburbTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.destination_address_textview, "field 'mDestinationAddressTextView' and method 'onDestinationSelected'");
        target.mDestinationAddressTextView = Utils.castView(view, R.id.destination_address_textview, "field 'mDestinationAddressTextView'", TextView.class);
        view2131362048 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDestinationSelected(p0);
            }
        });
        target.mDestinationSuburbTextView = Utils.findRequiredViewAsType(source, R.id.destination_suburb_textview, "field 'mDestinationSuburbTextView'", TextView.class);
        target.mContactingDriverTextView = Utils.findRequiredViewAsType(source, R.id.heading, "field 'mContactingDriverTextView'", ZMLoadingTextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        // The cancel-ride button is looked up only for its click handler, since the fragment keeps
        // no field for it.
        view = Utils.findRequiredView(source, R.id.cancel_ride_button, "method 'onCancelRideSelected'");
        view2131361935 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelRideSelected(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ZMConfirmingDriverFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so a second unbind call hits the check above and throws.
        this.target = null;

        target.mOriginAddressTextView = null;
        target.mOriginSuburbTextView = null;
        target.mDestinationAddressTextView = null;
        target.mDestinationSuburbTextView = null;
        target.mContactingDriverTextView = null;
        target.mProgressBar = null;

        // Removing the listeners drops their captured reference to the fragment.
        view2131362373.setOnClickListener(null);
        view2131362373 = null;
        view2131362048.setOnClickListener(null);
        view2131362048 = null;
        view2131361935.setOnClickListener(null);
        view2131361935 = null;
    }
}

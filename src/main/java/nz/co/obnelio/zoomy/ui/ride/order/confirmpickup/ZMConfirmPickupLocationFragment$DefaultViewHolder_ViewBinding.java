/*
 * Connects a DefaultViewHolder to the views of its inflated layout. The constructor looks up three
 * TextViews and a ProgressBar by id and stores them in the holder's fields. It then attaches
 * debounced click listeners that forward taps on the address layout and on the back button to the
 * holder's handlers. Both clicked views are kept in fields so that unbind can detach their
 * listeners later. unbind works once and leaves the holder's view fields null.
 */
package nz.co.obnelio.zoomy.ui.ride.order.confirmpickup;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMConfirmPickupLocationFragment$DefaultViewHolder_ViewBinding implements Unbinder {
  private ZMConfirmPickupLocationFragment.DefaultViewHolder target;

  private View view7f0a004e;

  private View view7f0a0069;

  public ZMConfirmPickupLocationFragment$DefaultViewHolder_ViewBinding(
      final ZMConfirmPickupLocationFragment.DefaultViewHolder target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws if source has no view with the id or the view has the
    // wrong type, so the default card layout must contain every id bound here.
    target.mOriginAddressTextView = Utils.findRequiredViewAsType(source, R.id.origin_address_textview, "field 'mOriginAddressTextView'", TextView.class);
    target.mOriginSuburbTextView = Utils.findRequiredViewAsType(source, R.id.origin_suburb_textview, "field 'mOriginSuburbTextView'", TextView.class);
    target.mOriginDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.origin_description_textview, "field 'mOriginDescriptionTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.address_layout, "method 'onEditAddressSelected'");
    // The view is kept so that unbind can remove this listener; the local variable view is reused
    // for the back button below.
    view7f0a004e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEditAddressSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackSelected'");
    view7f0a0069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackSelected(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ZMConfirmPickupLocationFragment.DefaultViewHolder target = this.target;
    // target is nulled on the first call, so a second unbind throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOriginAddressTextView = null;
    target.mOriginSuburbTextView = null;
    target.mOriginDescriptionTextView = null;
    target.mProgressBar = null;

    // Removing the listeners drops the anonymous classes, which still hold target through the
    // final constructor parameter.
    view7f0a004e.setOnClickListener(null);
    view7f0a004e = null;
    view7f0a0069.setOnClickListener(null);
    view7f0a0069 = null;
  }
}

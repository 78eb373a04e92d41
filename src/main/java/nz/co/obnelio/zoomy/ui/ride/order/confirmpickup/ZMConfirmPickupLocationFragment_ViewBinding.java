/*
 * Binds the fragment's card container and confirm button from its root view. Debounced clicks on
 * the confirm button go to onConfirmLocationSelected. The button is looked up once and serves both
 * as the mConfirmButton field and as the click source. It is kept in a field so that unbind can
 * detach the listener.
 */
package nz.co.obnelio.zoomy.ui.ride.order.confirmpickup;

import android.view.View;
import android.widget.Button;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMConfirmPickupLocationFragment_ViewBinding implements Unbinder {
  private ZMConfirmPickupLocationFragment target;

  private View view7f0a00c3;

  public ZMConfirmPickupLocationFragment_ViewBinding(
      final ZMConfirmPickupLocationFragment target, View source) {
    this.target = target;

    View view;
    target.mCardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'mCardLayout'", CardView.class);
    view = Utils.findRequiredView(source, R.id.confirm_location_button, "field 'mConfirmButton' and method 'onConfirmLocationSelected'");
    // castView throws if the view with this id is not a Button, naming the field in its message.
    target.mConfirmButton = Utils.castView(view, R.id.confirm_location_button, "field 'mConfirmButton'", Button.class);
    view7f0a00c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirmLocationSelected(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ZMConfirmPickupLocationFragment target = this.target;
    // unbind can run only once; after the first call target is null and this check throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardLayout = null;
    target.mConfirmButton = null;

    view7f0a00c3.setOnClickListener(null);
    view7f0a00c3 = null;
  }
}

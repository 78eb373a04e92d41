/*
 * Binds one pickup-location row's views to a ZMPickupLocationRecyclerViewAdapter.ViewHolder.
 * Clicks on the radio button and on the whole row go to the holder's two click methods, and unbind
 * undoes all of this exactly once.
 */
package nz.co.obnelio.zoomy.ui.ride.order.confirmpickup;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMPickupLocationRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ZMPickupLocationRecyclerViewAdapter.ViewHolder target;

  /**
   * Kept so unbind can remove the click listener from the radio button.
   */
  private View view2131362538;

  /**
   * Kept so unbind can remove the click listener from the row layout.
   */
  private View view2131362503;

  public ZMPickupLocationRecyclerViewAdapter$ViewHolder_ViewBinding(
      final ZMPickupLocationRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id. The description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.selected_radiobutton, "field 'mSelectedRadioButton' and method 'mSelectedRadioButton'");
    target.mSelectedRadioButton = Utils.castView(view, R.id.selected_radiobutton, "field 'mSelectedRadioButton'", RadioButton.class);
    view2131362538 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mSelectedRadioButton(v);
      }
    });
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'mNameTextView'", TextView.class);
    target.mAddressTextView = Utils.findRequiredViewAsType(source, R.id.address_textview, "field 'mAddressTextView'", TextView.class);
    target.mDetailTextView = Utils.findRequiredViewAsType(source, R.id.detail_textview, "field 'mDetailTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.row, "field 'mLayoutView' and method 'onCreditCardSelected'");
    target.mLayoutView = Utils.castView(view, R.id.row, "field 'mLayoutView'", ConstraintLayout.class);
    view2131362503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreditCardSelected(v);
      }
    });
  }

  @Override
  public void unbind() {
    ZMPickupLocationRecyclerViewAdapter.ViewHolder target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectedRadioButton = null;
    target.mNameTextView = null;
    target.mAddressTextView = null;
    target.mDetailTextView = null;
    target.mLayoutView = null;

    // Removing the listeners stops the views from keeping a reference to the holder.
    view2131362538.setOnClickListener(null);
    view2131362538 = null;
    view2131362503.setOnClickListener(null);
    view2131362503 = null;
  }
}

/*
 * Connects a MultiViewHolder to the views of its inflated layout by binding its RecyclerView and
 * ProgressBar fields by id. Debounced back-button clicks are routed to the holder's
 * onBackSelected. The back button is kept in a field so that unbind can detach its listener.
 * unbind clears the holder's fields and throws if it is called a second time.
 */
package nz.co.obnelio.zoomy.ui.ride.order.confirmpickup;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMConfirmPickupLocationFragment$MultiViewHolder_ViewBinding implements Unbinder {
  private ZMConfirmPickupLocationFragment.MultiViewHolder target;

  private View view7f0a0069;

  public ZMConfirmPickupLocationFragment$MultiViewHolder_ViewBinding(
      final ZMConfirmPickupLocationFragment.MultiViewHolder target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    // The description string is used in the exception if the multi layout lacks a back_button
    // view.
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
    ZMConfirmPickupLocationFragment.MultiViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind fail at the check above before it reaches
    // the already-null view field.
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBar = null;

    view7f0a0069.setOnClickListener(null);
    view7f0a0069 = null;
  }
}

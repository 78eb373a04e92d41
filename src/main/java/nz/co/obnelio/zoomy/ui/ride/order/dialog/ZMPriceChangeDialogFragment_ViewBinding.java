/*
 * Connects ZMPriceChangeDialogFragment to its inflated view through ButterKnife. The constructor
 * finds the message text view and the accept and cancel buttons in the source view, assigns the
 * text view to the fragment field, and routes button clicks to onAcceptSelected and
 * onCancelSelected. unbind reverses all of this and may be called only once; the fragment calls it
 * from onDestroy.
 */
package nz.co.obnelio.zoomy.ui.ride.order.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMPriceChangeDialogFragment_ViewBinding implements Unbinder {
  private ZMPriceChangeDialogFragment target;

  /**
   * The button views are kept so unbind can remove their click listeners.
   */
  private View acceptButtonView;

  private View cancelButtonView;

  @UiThread
  public ZMPriceChangeDialogFragment_ViewBinding(final ZMPriceChangeDialogFragment target,
      View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the layout; the string names the field or
    // method in that error.
    target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessageTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.accept_button, "method 'onAcceptSelected'");
    acceptButtonView = view;
    // A DebouncingOnClickListener ignores clicks that arrive too quickly after a previous one, so
    // a fast double tap reports once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAcceptSelected(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelSelected'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelSelected(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ZMPriceChangeDialogFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageTextView = null;

    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}

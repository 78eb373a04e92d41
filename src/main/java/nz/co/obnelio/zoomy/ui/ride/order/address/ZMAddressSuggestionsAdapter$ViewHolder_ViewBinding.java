/*
 * Binds the suggestion row's two text views into a ZMAddressSuggestionsAdapter.ViewHolder and
 * routes clicks on the row layout to its onSuggestionSelected through a debouncing click listener.
 * unbind reverses this by clearing those fields and the listener, and it may run only once.
 */
package nz.co.obnelio.zoomy.ui.ride.order.address;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMAddressSuggestionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ZMAddressSuggestionsAdapter.ViewHolder target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View view2131362594;

  public ZMAddressSuggestionsAdapter$ViewHolder_ViewBinding(
      final ZMAddressSuggestionsAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // A missing id throws, and the quoted text names the field in that error.
    target.mAddressTextView = Utils.findRequiredViewAsType(source, R.id.address_textview, "field 'mAddressTextView'", TextView.class);
    target.mLineTwoTextView = Utils.findRequiredViewAsType(source, R.id.suggestion_line_two_textview, "field 'mLineTwoTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.suggestion_layout, "method 'onSuggestionSelected'");
    view2131362594 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSuggestionSelected(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ZMAddressSuggestionsAdapter.ViewHolder target = this.target;
    // A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddressTextView = null;
    target.mLineTwoTextView = null;

    view2131362594.setOnClickListener(null);
    view2131362594 = null;
  }
}

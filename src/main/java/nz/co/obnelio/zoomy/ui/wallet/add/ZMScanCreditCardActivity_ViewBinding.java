/*
 * Binds the scan screen's skip button into mSkipButton and routes taps on the skip and manual
 * buttons to skipAddCard and manual. unbind clears that field and detaches both listeners, and a
 * second call throws IllegalStateException.
 */
package nz.co.obnelio.zoomy.ui.wallet.add;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMScanCreditCardActivity_ViewBinding implements Unbinder {
  private ZMScanCreditCardActivity target;

  private View view7f0a0300;

  /**
   * The manual button has no field on the target and is kept here only so that unbind can remove
   * its listener.
   */
  private View view7f0a01d2;

  @UiThread
  public ZMScanCreditCardActivity_ViewBinding(ZMScanCreditCardActivity target) {
    // The decor view is the lookup root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZMScanCreditCardActivity_ViewBinding(final ZMScanCreditCardActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.skip_button, "field 'mSkipButton' and method 'skipAddCard'");
    target.mSkipButton = Utils.castView(view, R.id.skip_button, "field 'mSkipButton'", Button.class);
    view7f0a0300 = view;
    // Debounced, so a rapid second tap is dropped and skipAddCard does not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipAddCard();
      }
    });
    // The description names only a method, so this view is stored here but never assigned to the
    // activity.
    view = Utils.findRequiredView(source, R.id.manual_button, "method 'manual'");
    view7f0a01d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manual();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ZMScanCreditCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSkipButton = null;

    // Detaching the listeners stops the views from keeping the activity reachable after unbinding.
    view7f0a0300.setOnClickListener(null);
    view7f0a0300 = null;
    view7f0a01d2.setOnClickListener(null);
    view7f0a01d2 = null;
  }
}

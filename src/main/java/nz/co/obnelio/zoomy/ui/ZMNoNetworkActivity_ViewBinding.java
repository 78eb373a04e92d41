/*
 * Wires ZMNoNetworkActivity's retry button. The constructor finds the button by id in the source
 * view, stores it in the activity's retryBtn field and routes its clicks to isNetworkConnection.
 * unbind reverses both steps and clears the target, so it may run only once.
 */
package nz.co.obnelio.zoomy.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMNoNetworkActivity_ViewBinding implements Unbinder {
  private ZMNoNetworkActivity target;

  private View view2131361922;

  @UiThread
  public ZMNoNetworkActivity_ViewBinding(ZMNoNetworkActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set or the
    // lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZMNoNetworkActivity_ViewBinding(final ZMNoNetworkActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the quoted description is used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.btn_retry_network, "method 'isNetworkConnection'");
    target.retryBtn = Utils.castView(view, R.id.btn_retry_network, "field 'retryBtn'", Button.class);
    view2131361922 = view;
    // The debouncing listener drops rapid repeated clicks, so one burst of taps runs the check
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.isNetworkConnection();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ZMNoNetworkActivity target = this.target;
    // A second unbind call lands here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.retryBtn = null;

    view2131361922.setOnClickListener(null);
    view2131361922 = null;
  }
}

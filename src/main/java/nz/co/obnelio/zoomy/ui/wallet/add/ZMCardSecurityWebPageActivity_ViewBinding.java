/*
 * Binds the security page's WebView into ZMCardSecurityWebPageActivity.mWebView, looked up by id
 * under a root view, and clears that field on unbind. A second unbind throws
 * IllegalStateException.
 */
package nz.co.obnelio.zoomy.ui.wallet.add;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMCardSecurityWebPageActivity_ViewBinding implements Unbinder {
  private ZMCardSecurityWebPageActivity target;

  @UiThread
  public ZMCardSecurityWebPageActivity_ViewBinding(ZMCardSecurityWebPageActivity target) {
    // The decor view is the lookup root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZMCardSecurityWebPageActivity_ViewBinding(ZMCardSecurityWebPageActivity target,
      View source) {
    this.target = target;

    // Fails with an error if the id is missing or the view is not a WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.security_web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZMCardSecurityWebPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}

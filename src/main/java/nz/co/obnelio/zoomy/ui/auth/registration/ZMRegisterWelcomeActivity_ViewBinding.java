/*
 * Connects ZMRegisterWelcomeActivity to its layout through ButterKnife. The constructor finds the
 * greeting text view and the get-started button in the given view tree, and sends debounced button
 * clicks to the activity's start(). unbind undoes this and can run only once: target is already
 * null on a second call, so it throws IllegalStateException.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMRegisterWelcomeActivity_ViewBinding implements Unbinder {
  private ZMRegisterWelcomeActivity target;

  private View mGetStartedButtonView;

  public ZMRegisterWelcomeActivity_ViewBinding(ZMRegisterWelcomeActivity target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ZMRegisterWelcomeActivity_ViewBinding(final ZMRegisterWelcomeActivity target,
      View source) {
    this.target = target;

    View view;
    target.mWelcomeUserView = Utils.findRequiredViewAsType(source, R.id.welcome_user_textview, "field 'mWelcomeUserView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.get_started_button, "method 'start'");
    mGetStartedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
  }

  @Override
  public void unbind() {
    ZMRegisterWelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWelcomeUserView = null;

    mGetStartedButtonView.setOnClickListener(null);
    mGetStartedButtonView = null;
  }
}

/*
 * Connects the password layout's views to the activity's fields and sends next-button taps to
 * nextClick(); unbind() undoes both.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import nz.co.obnelio.zoomy.R;

public class ZMRegisterPasswordActivity_ViewBinding implements Unbinder {
  private ZMRegisterPasswordActivity target;

  private View view7f0a0232;

  /**
   * The decor view is the search root, so lookups cover the whole window.
   */
  public ZMRegisterPasswordActivity_ViewBinding(ZMRegisterPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZMRegisterPasswordActivity_ViewBinding(final ZMRegisterPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextClick'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
    // Kept here so unbind can still detach the listener after the field is nulled.
    view7f0a0232 = view;
    // Debounced clicks call nextClick(), which validates the password and moves on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick();
      }
    });
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.password_edittext, "field 'mPasswordEditText'", EditText.class);
    target.mPasswordInputLayout = Utils.findRequiredViewAsType(source, R.id.password_inputlayout, "field 'mPasswordInputLayout'", TextInputLayout.class);
    target.mLogoImageView = Utils.findRequiredViewAsType(source, R.id.logo_imageview, "field 'mLogoImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ZMRegisterPasswordActivity target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mPasswordEditText = null;
    target.mPasswordInputLayout = null;
    target.mLogoImageView = null;

    view7f0a0232.setOnClickListener(null);
    view7f0a0232 = null;
  }
}

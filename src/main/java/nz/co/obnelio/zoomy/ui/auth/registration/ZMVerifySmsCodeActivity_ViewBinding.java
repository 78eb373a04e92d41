/*
 * Connects ZMVerifySmsCodeActivity's buttons, four code boxes, logo and progress bar to a view
 * tree, using ButterKnife's required-view lookups, which fail if an id is missing or has the wrong
 * type. Debounced clicks on next and resend go to next() and resendCode(). The two button views
 * are kept in fields, so unbind can remove their click listeners after setting every bound field
 * on the activity to null.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ui.auth.registration.view.ZMCodeEntryEditText;

public class ZMVerifySmsCodeActivity_ViewBinding implements Unbinder {
  private ZMVerifySmsCodeActivity target;

  private View mNextButtonView;

  private View mResendButtonView;

  public ZMVerifySmsCodeActivity_ViewBinding(ZMVerifySmsCodeActivity target) {
    // Uses the window decor view, so every id is searched across the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  public ZMVerifySmsCodeActivity_ViewBinding(final ZMVerifySmsCodeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'next'");
    // This view is both a field and a click target, so it is looked up once and then cast to
    // Button.
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
    mNextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    view = Utils.findRequiredView(source, R.id.resend_code_button, "field 'mResendCodeButton' and method 'resendCode'");
    target.mResendCodeButton = Utils.castView(view, R.id.resend_code_button, "field 'mResendCodeButton'", Button.class);
    mResendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendCode();
      }
    });
    // The code boxes are bound as ZMCodeEntryEditText, the type the activity needs to set its
    // soft-key delete callback.
    target.mCode1EditText = Utils.findRequiredViewAsType(source, R.id.code_1_edittext, "field 'mCode1EditText'", ZMCodeEntryEditText.class);
    target.mCode2EditText = Utils.findRequiredViewAsType(source, R.id.code_2_edittext, "field 'mCode2EditText'", ZMCodeEntryEditText.class);
    target.mCode3EditText = Utils.findRequiredViewAsType(source, R.id.code_3_edittext, "field 'mCode3EditText'", ZMCodeEntryEditText.class);
    target.mCode4EditText = Utils.findRequiredViewAsType(source, R.id.code_4_edittext, "field 'mCode4EditText'", ZMCodeEntryEditText.class);
    target.mLogoImageView = Utils.findRequiredViewAsType(source, R.id.logo_imageview, "field 'mLogoImageView'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ZMVerifySmsCodeActivity target = this.target;
    // Stops a second unbind: the first call sets target to null, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mResendCodeButton = null;
    target.mCode1EditText = null;
    target.mCode2EditText = null;
    target.mCode3EditText = null;
    target.mCode4EditText = null;
    target.mLogoImageView = null;
    target.mProgressBar = null;

    // The listeners are removed through the kept views, because the matching fields on target were
    // just set to null.
    mNextButtonView.setOnClickListener(null);
    mNextButtonView = null;
    mResendButtonView.setOnClickListener(null);
    mResendButtonView = null;
  }
}

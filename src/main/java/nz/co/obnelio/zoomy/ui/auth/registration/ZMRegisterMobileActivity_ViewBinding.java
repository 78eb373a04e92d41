/*
 * Connects the register-mobile layout's views to the activity's fields and sends taps on the next
 * button to its next() method; unbind() clears those fields and the click listener.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import nz.co.obnelio.zoomy.R;

public class ZMRegisterMobileActivity_ViewBinding implements Unbinder {
  private ZMRegisterMobileActivity target;

  private View view7f0a0232;

  /**
   * Uses the window's decor view as the root, so each id is searched for in the whole activity
   * layout.
   */
  public ZMRegisterMobileActivity_ViewBinding(ZMRegisterMobileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZMRegisterMobileActivity_ViewBinding(final ZMRegisterMobileActivity target, View source) {
    this.target = target;

    View view;
    // The next button is kept in view7f0a0232 as well as in the field, so unbind can detach its
    // listener after the field is nulled.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'next'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
    view7f0a0232 = view;
    // The debouncing listener drops clicks that come in quick succession, then calls next(), which
    // starts account creation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    // Each lookup fails when the id is missing or the view has another type, and names the field
    // in the message.
    target.mTermsOfUseButton = Utils.findRequiredViewAsType(source, R.id.terms_of_use_button, "field 'mTermsOfUseButton'", Button.class);
    target.mCountryCodeEditText = Utils.findRequiredViewAsType(source, R.id.country_code_edittext, "field 'mCountryCodeEditText'", EditText.class);
    target.mCountryCodeInputLayout = Utils.findRequiredViewAsType(source, R.id.country_code_inputlayout, "field 'mCountryCodeInputLayout'", TextInputLayout.class);
    target.mMobileNumberEditText = Utils.findRequiredViewAsType(source, R.id.mobile_number_edittext, "field 'mMobileNumberEditText'", EditText.class);
    target.mMobileNumberInputLayout = Utils.findRequiredViewAsType(source, R.id.mobile_number_inputlayout, "field 'mMobileNumberInputLayout'", TextInputLayout.class);
    target.mLogoImageView = Utils.findRequiredViewAsType(source, R.id.logo_imageview, "field 'mLogoImageView'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ZMRegisterMobileActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mTermsOfUseButton = null;
    target.mCountryCodeEditText = null;
    target.mCountryCodeInputLayout = null;
    target.mMobileNumberEditText = null;
    target.mMobileNumberInputLayout = null;
    target.mLogoImageView = null;
    target.mProgressBar = null;

    // Detaching the listener stops clicks reaching the activity after unbind.
    view7f0a0232.setOnClickListener(null);
    view7f0a0232 = null;
  }
}

/*
 * Connects ZMRegisterDetailsActivity's view fields to views under a root view and routes Next
 * button clicks to nextClick. The constructor looks up each view by id and casts it to the field's
 * type. unbind reverses this by nulling every field and detaching the click listener, and it may
 * be called only once.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import nz.co.obnelio.zoomy.R;

public class ZMRegisterDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Nulled in unbind; a null target marks the bindings as cleared.
   */
  private ZMRegisterDetailsActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View nextButtonView;

  @UiThread
  public ZMRegisterDetailsActivity_ViewBinding(ZMRegisterDetailsActivity target) {
    // Searches from the window's decor view, so the activity's content must be set first, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZMRegisterDetailsActivity_ViewBinding(final ZMRegisterDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; the quoted text names them in the
    // error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextClick'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
    nextButtonView = view;
    // The debouncing listener drops taps that follow one another too quickly, so rapid taps don't
    // each call nextClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick();
      }
    });
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_edittext, "field 'mEmailEditText'", EditText.class);
    target.mEmailInputLayout = Utils.findRequiredViewAsType(source, R.id.email_inputlayout, "field 'mEmailInputLayout'", TextInputLayout.class);
    target.mFirstNameEditText = Utils.findRequiredViewAsType(source, R.id.first_name_edittext, "field 'mFirstNameEditText'", EditText.class);
    target.mFirstNameInputLayout = Utils.findRequiredViewAsType(source, R.id.first_name_inputlayout, "field 'mFirstNameInputLayout'", TextInputLayout.class);
    target.mLastNameEditText = Utils.findRequiredViewAsType(source, R.id.last_name_edittext, "field 'mLastNameEditText'", EditText.class);
    target.mLastNameInputLayout = Utils.findRequiredViewAsType(source, R.id.last_name_inputlayout, "field 'mLastNameInputLayout'", TextInputLayout.class);
    target.mLogoImageView = Utils.findRequiredViewAsType(source, R.id.logo_imageview, "field 'mLogoImageView'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZMRegisterDetailsActivity target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mEmailEditText = null;
    target.mEmailInputLayout = null;
    target.mFirstNameEditText = null;
    target.mFirstNameInputLayout = null;
    target.mLastNameEditText = null;
    target.mLastNameInputLayout = null;
    target.mLogoImageView = null;
    target.mProgressBar = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}

/*
 * Fills four view fields of a ZMLostItemActivity from a view hierarchy and clears them again on
 * unbind. The one-argument constructor uses the activity window's decor view as the root. The
 * two-argument one looks up each view by id, and Butter Knife's required lookup fails if a view is
 * missing or has the wrong type. unbind may run only once, because the target reference is cleared
 * and a second call throws.
 */
package nz.co.obnelio.zoomy.ui.myrides;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMLostItemActivity_ViewBinding implements Unbinder {
  private ZMLostItemActivity target;

  public ZMLostItemActivity_ViewBinding(ZMLostItemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZMLostItemActivity_ViewBinding(ZMLostItemActivity target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_edittext, "field 'mDescriptionEditText'", EditText.class);
    target.mCountTextView = Utils.findRequiredViewAsType(source, R.id.count_textview, "field 'mCountTextView'", TextView.class);
    target.mMobileNumberTextView = Utils.findRequiredViewAsType(source, R.id.mobile_number_textview, "field 'mMobileNumberTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ZMLostItemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mDescriptionEditText = null;
    target.mCountTextView = null;
    target.mMobileNumberTextView = null;
  }
}

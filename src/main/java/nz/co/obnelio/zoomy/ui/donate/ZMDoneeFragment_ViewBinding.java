/*
 * Fills the fragment's view fields by id from a root view and clears them again on unbind. The
 * constructor looks up nine views and throws if one is missing or of the wrong type. unbind sets
 * the same fields to null so the fragment no longer holds references to its views.
 */
package nz.co.obnelio.zoomy.ui.donate;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMDoneeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  private ZMDoneeFragment target;

  public ZMDoneeFragment_ViewBinding(ZMDoneeFragment target, View source) {
    this.target = target;

    target.mContentProgressBar = Utils.findRequiredViewAsType(source, R.id.content_progressbar, "field 'mContentProgressBar'", ProgressBar.class);
    // Looked up as a plain View because the field is declared as View, so no type check is needed.
    target.mContentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
    target.mCharityImageView = Utils.findRequiredViewAsType(source, R.id.charity_imageview, "field 'mCharityImageView'", ImageView.class);
    target.mCharityTitleTextView = Utils.findRequiredViewAsType(source, R.id.charity_title_textview, "field 'mCharityTitleTextView'", TextView.class);
    target.mCharityLongDescTextView = Utils.findRequiredViewAsType(source, R.id.charity_long_desc_textview, "field 'mCharityLongDescTextView'", TextView.class);
    target.mCharityWebsiteTextView = Utils.findRequiredViewAsType(source, R.id.charity_website_textview, "field 'mCharityWebsiteTextView'", TextView.class);
    target.mDonateButton = Utils.findRequiredViewAsType(source, R.id.donate_button, "field 'mDonateButton'", Button.class);
    target.mOptInDescTextView = Utils.findRequiredViewAsType(source, R.id.opt_in_desc_textview, "field 'mOptInDescTextView'", TextView.class);
    target.mDonateProgressBar = Utils.findRequiredViewAsType(source, R.id.donate_progressbar, "field 'mDonateProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ZMDoneeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above rejects any later unbind.
    this.target = null;

    // Each field set in the constructor is nulled here; a field added to one place must be added
    // to the other.
    target.mContentProgressBar = null;
    target.mContentLayout = null;
    target.mCharityImageView = null;
    target.mCharityTitleTextView = null;
    target.mCharityLongDescTextView = null;
    target.mCharityWebsiteTextView = null;
    target.mDonateButton = null;
    target.mOptInDescTextView = null;
    target.mDonateProgressBar = null;
  }
}

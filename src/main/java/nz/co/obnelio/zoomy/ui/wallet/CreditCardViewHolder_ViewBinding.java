/*
 * Binds views for CreditCardViewHolder. The constructor looks up each required view in the source
 * view, stores it in the holder's package-visible fields, and wires clicks on the radio button and
 * the row to the holder's methods through debouncing listeners. unbind may run only once; it nulls
 * the fields and removes both click listeners.
 */
package nz.co.obnelio.zoomy.ui.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class CreditCardViewHolder_ViewBinding implements Unbinder {
  private CreditCardViewHolder target;

  /**
   * Kept so that unbind can remove the radio button's click listener.
   */
  private View view7f0a02ea;

  /**
   * Kept so that unbind can remove the row's click listener.
   */
  private View view7f0a02c7;

  public CreditCardViewHolder_ViewBinding(final CreditCardViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and its description string names the field
    // and the method in that error.
    view = Utils.findRequiredView(source, R.id.selected_radiobutton, "field 'mSelectedRadioButton' and method 'mSelectedRadioButton'");
    target.mSelectedRadioButton = Utils.castView(view, R.id.selected_radiobutton, "field 'mSelectedRadioButton'", RadioButton.class);
    view7f0a02ea = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mSelectedRadioButton(v);
      }
    });
    target.mNicknameTextView = Utils.findRequiredViewAsType(source, R.id.nickname_textview, "field 'mNicknameTextView'", TextView.class);
    target.mCardTypeImageView = Utils.findRequiredViewAsType(source, R.id.card_type_imageview, "field 'mCardTypeImageView'", ImageView.class);
    target.mCardNumberTextView = Utils.findRequiredViewAsType(source, R.id.card_number_textview, "field 'mCardNumberTextView'", TextView.class);
    target.mExpiresTextView = Utils.findRequiredViewAsType(source, R.id.expires_textview, "field 'mExpiresTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.row, "field 'mLayout' and method 'onCreditCardSelected'");
    target.mLayout = Utils.castView(view, R.id.row, "field 'mLayout'", ConstraintLayout.class);
    view7f0a02c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreditCardSelected(v);
      }
    });
    target.mDismissBackgroundView = Utils.findRequiredView(source, R.id.dismiss_background_view, "field 'mDismissBackgroundView'");
  }

  @Override
  public void unbind() {
    CreditCardViewHolder target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectedRadioButton = null;
    target.mNicknameTextView = null;
    target.mCardTypeImageView = null;
    target.mCardNumberTextView = null;
    target.mExpiresTextView = null;
    target.mLayout = null;
    target.mDismissBackgroundView = null;

    // Detaches the listeners so the views no longer call back into the unbound holder.
    view7f0a02ea.setOnClickListener(null);
    view7f0a02ea = null;
    view7f0a02c7.setOnClickListener(null);
    view7f0a02c7 = null;
  }
}

/*
 * Wires the add-card screen's views into the fields of a ZMAddCreditCardActivity and routes taps
 * on two of its buttons to that activity's addCard and skipAddCard methods. The constructor looks
 * up each view by id under a root view and casts it to the field's type. It keeps the two
 * clickable views in its own fields so that unbind can later detach their listeners. unbind may
 * run only once after construction, because a second call finds target null and throws
 * IllegalStateException.
 */
package nz.co.obnelio.zoomy.ui.wallet.add;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ui.auth.registration.view.ZMCodeEntryEditText;

public class ZMAddCreditCardActivity_ViewBinding implements Unbinder {
  private ZMAddCreditCardActivity target;

  /**
   * Holds the add-card button so that unbind can remove its click listener.
   */
  private View view7f0a004b;

  /**
   * Holds the skip button for the same reason as the field above.
   */
  private View view7f0a0300;

  @UiThread
  public ZMAddCreditCardActivity_ViewBinding(ZMAddCreditCardActivity target) {
    // Uses the activity window's decor view as the lookup root, so the activity's content view
    // must already be set or every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZMAddCreditCardActivity_ViewBinding(final ZMAddCreditCardActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup makes binding fail with an error if the id is missing, rather than leaving
    // the field null, and the description string is the text that error reports.
    view = Utils.findRequiredView(source, R.id.add_card_button, "field 'mAddCardButton' and method 'addCard'");
    target.mAddCardButton = Utils.castView(view, R.id.add_card_button, "field 'mAddCardButton'", Button.class);
    view7f0a004b = view;
    // The listener is debounced, so a quick second tap is dropped until the main thread resets it,
    // which keeps addCard from running twice on a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCard();
      }
    });
    target.mCardHolderNameEditText = Utils.findRequiredViewAsType(source, R.id.cardholder_name_edittext, "field 'mCardHolderNameEditText'", EditText.class);
    target.mCardNumberEditText = Utils.findRequiredViewAsType(source, R.id.card_number_edittext, "field 'mCardNumberEditText'", EditText.class);
    target.mCardCvvEditText = Utils.findRequiredViewAsType(source, R.id.card_cvv_edittext, "field 'mCardCvvEditText'", EditText.class);
    // The expiry field is cast to ZMCodeEntryEditText, so the layout must use that class or a
    // subclass for this id, or binding fails.
    target.mCardExpiryEditText = Utils.findRequiredViewAsType(source, R.id.card_expiry_edittext, "field 'mCardExpiryEditText'", ZMCodeEntryEditText.class);
    target.mCardNicknameEditText = Utils.findRequiredViewAsType(source, R.id.card_nickname_edittext, "field 'mCardNicknameEditText'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.skip_button, "field 'mSkipButton' and method 'skipAddCard'");
    target.mSkipButton = Utils.castView(view, R.id.skip_button, "field 'mSkipButton'", Button.class);
    view7f0a0300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipAddCard();
      }
    });
    target.mCardCvvLayout = Utils.findRequiredViewAsType(source, R.id.card_cvv_inputlayout, "field 'mCardCvvLayout'", TextInputLayout.class);
    // These two are bound as plain View with no cast, so any view type in the layout is accepted
    // for these ids.
    target.mCreditCardButton = Utils.findRequiredView(source, R.id.credit_card_button, "field 'mCreditCardButton'");
    target.mTaxiChargeButton = Utils.findRequiredView(source, R.id.taxicharge_button, "field 'mTaxiChargeButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ZMAddCreditCardActivity target = this.target;
    // Guards against a second unbind, since target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below so that any later call trips the guard above.
    this.target = null;

    target.mAddCardButton = null;
    target.mCardHolderNameEditText = null;
    target.mCardNumberEditText = null;
    target.mCardCvvEditText = null;
    target.mCardExpiryEditText = null;
    target.mCardNicknameEditText = null;
    target.mProgressBar = null;
    target.mSkipButton = null;
    target.mCardCvvLayout = null;
    target.mCreditCardButton = null;
    target.mTaxiChargeButton = null;

    // Each anonymous listener holds the activity, so leaving it attached would keep the activity
    // reachable from the view after unbinding.
    view7f0a004b.setOnClickListener(null);
    view7f0a004b = null;
    view7f0a0300.setOnClickListener(null);
    view7f0a0300 = null;
  }
}

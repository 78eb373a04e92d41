/*
 * Holds typed references to every view in the add-credit-card layout, so callers can reach them
 * without looking each one up by id. Both inflate methods build the view tree without attaching
 * it, add it to the parent only when asked, and pass the root to bind. bind finds each required
 * child by id in a fixed order and stops at the first one that is absent, throwing a
 * NullPointerException that names that view's resource. The layout's root must be a FrameLayout,
 * because bind casts to it.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ui.auth.registration.view.ZMCodeEntryEditText;

/**
 * Every public field is final and non-null, because instances come only from bind once all lookups
 * have succeeded.
 */
public final class ActivityAddCreditCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button addCardButton;

  @NonNull
  public final TextInputEditText cardCvvEdittext;

  @NonNull
  public final TextInputLayout cardCvvInputlayout;

  /**
   * The expiry field uses the app's own code-entry text view, so the layout must declare that
   * class at this id or the lookup fails with a ClassCastException.
   */
  @NonNull
  public final ZMCodeEntryEditText cardExpiryEdittext;

  @NonNull
  public final TextInputLayout cardExpiryInputlayout;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final TextInputEditText cardNicknameEdittext;

  @NonNull
  public final TextInputLayout cardNicknameInputlayout;

  @NonNull
  public final TextInputEditText cardNumberEdittext;

  @NonNull
  public final TextInputLayout cardNumberInputlayout;

  @NonNull
  public final TextInputEditText cardholderNameEdittext;

  @NonNull
  public final TextInputLayout cardholderNameInputlayout;

  @NonNull
  public final RelativeLayout creditCardButton;

  @NonNull
  public final ImageView logoImageview;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final RelativeLayout taxichargeButton;

  @NonNull
  public final ImageView taxichargeIcon;

  /**
   * Private, so bind is the only way to create a binding and no field can be left unset.
   */
  private ActivityAddCreditCardBinding(@NonNull FrameLayout rootView, @NonNull Button addCardButton,
      @NonNull TextInputEditText cardCvvEdittext, @NonNull TextInputLayout cardCvvInputlayout,
      @NonNull ZMCodeEntryEditText cardExpiryEdittext,
      @NonNull TextInputLayout cardExpiryInputlayout, @NonNull ImageView cardIcon,
      @NonNull TextInputEditText cardNicknameEdittext,
      @NonNull TextInputLayout cardNicknameInputlayout,
      @NonNull TextInputEditText cardNumberEdittext,
      @NonNull TextInputLayout cardNumberInputlayout,
      @NonNull TextInputEditText cardholderNameEdittext,
      @NonNull TextInputLayout cardholderNameInputlayout,
      @NonNull RelativeLayout creditCardButton, @NonNull ImageView logoImageview,
      @NonNull ProgressBar progressbar, @NonNull Button skipButton,
      @NonNull RelativeLayout taxichargeButton, @NonNull ImageView taxichargeIcon) {
    this.rootView = rootView;
    this.addCardButton = addCardButton;
    this.cardCvvEdittext = cardCvvEdittext;
    this.cardCvvInputlayout = cardCvvInputlayout;
    this.cardExpiryEdittext = cardExpiryEdittext;
    this.cardExpiryInputlayout = cardExpiryInputlayout;
    this.cardIcon = cardIcon;
    this.cardNicknameEdittext = cardNicknameEdittext;
    this.cardNicknameInputlayout = cardNicknameInputlayout;
    this.cardNumberEdittext = cardNumberEdittext;
    this.cardNumberInputlayout = cardNumberInputlayout;
    this.cardholderNameEdittext = cardholderNameEdittext;
    this.cardholderNameInputlayout = cardholderNameInputlayout;
    this.creditCardButton = creditCardButton;
    this.logoImageview = logoImageview;
    this.progressbar = progressbar;
    this.skipButton = skipButton;
    this.taxichargeButton = taxichargeButton;
    this.taxichargeIcon = taxichargeIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no parent to resolve against, and the view
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout root itself rather
    // than the parent, which is the view bind needs. The parent is still used to build layout
    // params.
    View root = inflater.inflate(R.layout.activity_add_credit_card, parent, false);
    // Passing true with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddCreditCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: any failed lookup breaks out to the error path below, with id still holding
    // the id that was being searched.
    missingId: {
      // id is set before each lookup so that, on failure, the error names the view that was
      // missing.
      id = R.id.add_card_button;
      // Searches the descendants of rootView for the id and returns null when nothing matches.
      Button addCardButton = ViewBindings.findChildViewById(rootView, id);
      if (addCardButton == null) {
        break missingId;
      }

      id = R.id.card_cvv_edittext;
      TextInputEditText cardCvvEdittext = ViewBindings.findChildViewById(rootView, id);
      if (cardCvvEdittext == null) {
        break missingId;
      }

      id = R.id.card_cvv_inputlayout;
      TextInputLayout cardCvvInputlayout = ViewBindings.findChildViewById(rootView, id);
      if (cardCvvInputlayout == null) {
        break missingId;
      }

      id = R.id.card_expiry_edittext;
      ZMCodeEntryEditText cardExpiryEdittext = ViewBindings.findChildViewById(rootView, id);
      if (cardExpiryEdittext == null) {
        break missingId;
      }

      id = R.id.card_expiry_inputlayout;
      TextInputLayout cardExpiryInputlayout = ViewBindings.findChildViewById(rootView, id);
      if (cardExpiryInputlayout == null) {
        break missingId;
      }

      id = R.id.card_icon;
      ImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.card_nickname_edittext;
      TextInputEditText cardNicknameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (cardNicknameEdittext == null) {
        break missingId;
      }

      id = R.id.card_nickname_inputlayout;
      TextInputLayout cardNicknameInputlayout = ViewBindings.findChildViewById(rootView, id);
      if (cardNicknameInputlayout == null) {
        break missingId;
      }

      id = R.id.card_number_edittext;
      TextInputEditText cardNumberEdittext = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberEdittext == null) {
        break missingId;
      }

      id = R.id.card_number_inputlayout;
      TextInputLayout cardNumberInputlayout = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberInputlayout == null) {
        break missingId;
      }

      id = R.id.cardholder_name_edittext;
      TextInputEditText cardholderNameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (cardholderNameEdittext == null) {
        break missingId;
      }

      id = R.id.cardholder_name_inputlayout;
      TextInputLayout cardholderNameInputlayout = ViewBindings.findChildViewById(rootView, id);
      if (cardholderNameInputlayout == null) {
        break missingId;
      }

      id = R.id.credit_card_button;
      RelativeLayout creditCardButton = ViewBindings.findChildViewById(rootView, id);
      if (creditCardButton == null) {
        break missingId;
      }

      id = R.id.logo_imageview;
      ImageView logoImageview = ViewBindings.findChildViewById(rootView, id);
      if (logoImageview == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.taxicharge_button;
      RelativeLayout taxichargeButton = ViewBindings.findChildViewById(rootView, id);
      if (taxichargeButton == null) {
        break missingId;
      }

      id = R.id.taxicharge_icon;
      ImageView taxichargeIcon = ViewBindings.findChildViewById(rootView, id);
      if (taxichargeIcon == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed; the cast throws ClassCastException if the
      // layout root is not a FrameLayout.
      return new ActivityAddCreditCardBinding((FrameLayout) rootView, addCardButton,
          cardCvvEdittext, cardCvvInputlayout, cardExpiryEdittext, cardExpiryInputlayout, cardIcon,
          cardNicknameEdittext, cardNicknameInputlayout, cardNumberEdittext, cardNumberInputlayout,
          cardholderNameEdittext, cardholderNameInputlayout, creditCardButton, logoImageview,
          progressbar, skipButton, taxichargeButton, taxichargeIcon);
    }
    // Turns the numeric id into its full resource name for the message. Example: if progressbar is
    // missing, the fourteen lookups before it succeed, id holds R.id.progressbar, and the three
    // later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

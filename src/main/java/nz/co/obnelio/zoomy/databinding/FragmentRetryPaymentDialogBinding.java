/*
 * Binds the fragment_retry_payment_dialog layout, a LinearLayout root holding an image view, two
 * buttons, a RecyclerView and a progress bar. Either inflate overload turns the layout into views
 * and passes the root to bind. bind resolves the five children by ID, in the same order as the
 * fields. It returns a holder only when all five are present; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentRetryPaymentDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ImageView, not Button, matching the class it is cast to at lookup, so only ImageView
   * and View methods are available on it.
   */
  @NonNull
  public final ImageView addCardButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final RecyclerView creditCardsRecyclerview;

  @NonNull
  public final Button payNowButton;

  @NonNull
  public final ProgressBar progressbar;

  /**
   * Private, so instances come only from bind, after each view has been found and cast.
   */
  private FragmentRetryPaymentDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addCardButton, @NonNull Button cancelButton,
      @NonNull RecyclerView creditCardsRecyclerview, @NonNull Button payNowButton,
      @NonNull ProgressBar progressbar) {
    this.rootView = rootView;
    this.addCardButton = addCardButton;
    this.cancelButton = cancelButton;
    this.creditCardsRecyclerview = creditCardsRecyclerview;
    this.payNowButton = payNowButton;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRetryPaymentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false, so the root is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRetryPaymentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from parent without attaching it; the
    // addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.fragment_retry_payment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRetryPaymentDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id on the view that was not found, and the
    // throw below reports exactly that one.
    missingId: {
      id = R.id.add_card_button;
      ImageView addCardButton = ViewBindings.findChildViewById(rootView, id);
      if (addCardButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.credit_cards_recyclerview;
      // The generic lookup casts its result to RecyclerView at this assignment; a
      // credit_cards_recyclerview view of another class fails with a ClassCastException.
      RecyclerView creditCardsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (creditCardsRecyclerview == null) {
        break missingId;
      }

      id = R.id.pay_now_button;
      Button payNowButton = ViewBindings.findChildViewById(rootView, id);
      if (payNowButton == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException after all five
      // lookups have passed.
      return new FragmentRetryPaymentDialogBinding((LinearLayout) rootView, addCardButton,
          cancelButton, creditCardsRecyclerview, payNowButton, progressbar);
    }
    // For example, if add_card_button is found but cancel_button is missing, id holds
    // R.id.cancel_button and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

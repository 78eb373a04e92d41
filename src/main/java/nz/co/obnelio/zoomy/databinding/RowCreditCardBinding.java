/*
 * Holds typed references to the views of one credit card row, built either by inflating
 * R.layout.row_credit_card or by binding an already inflated root. Both inflate overloads end in
 * bind, which looks up seven child views by id and passes them with the root to the private
 * constructor, so every public field is set once and is non-null afterwards. If any child is
 * absent, bind throws instead of returning a partial binding.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class RowCreditCardBinding implements ViewBinding {
  /**
   * The root is kept private and returned by getRoot with its concrete RelativeLayout type, so
   * callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cardNumberTextview;

  @NonNull
  public final ImageView cardTypeImageview;

  @NonNull
  public final TextView digitPlaceholderTextview;

  @NonNull
  public final TextView expiresTextview;

  @NonNull
  public final TextView nicknameTextview;

  /**
   * Found by lookup among the root's descendants, so in this layout it is a ConstraintLayout
   * nested under the RelativeLayout root, not the root itself.
   */
  @NonNull
  public final ConstraintLayout row;

  @NonNull
  public final RadioButton selectedRadiobutton;

  private RowCreditCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView cardNumberTextview,
      @NonNull ImageView cardTypeImageview, @NonNull TextView digitPlaceholderTextview,
      @NonNull TextView expiresTextview, @NonNull TextView nicknameTextview,
      @NonNull ConstraintLayout row, @NonNull RadioButton selectedRadiobutton) {
    this.rootView = rootView;
    this.cardNumberTextview = cardNumberTextview;
    this.cardTypeImageview = cardTypeImageview;
    this.digitPlaceholderTextview = digitPlaceholderTextview;
    this.expiresTextview = expiresTextview;
    this.nicknameTextview = nicknameTextview;
    this.row = row;
    this.selectedRadiobutton = selectedRadiobutton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, and a non-null parent only supplies layout params.
    // Attaching is done by addView, so when attachToParent is true the parent must not be null or
    // that call throws NullPointerException.
    View root = inflater.inflate(R.layout.row_credit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a child is missing the root stays added to the parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static RowCreditCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so on a break id names the view that was missing.
    // Lookups run in field order and only the first missing view is reported: with both
    // card_type_imageview and row absent, the message names card_type_imageview.
    missingId: {
      id = R.id.card_number_textview;
      // findChildViewById searches the root's descendants, not the root view itself.
      TextView cardNumberTextview = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberTextview == null) {
        break missingId;
      }

      id = R.id.card_type_imageview;
      ImageView cardTypeImageview = ViewBindings.findChildViewById(rootView, id);
      if (cardTypeImageview == null) {
        break missingId;
      }

      id = R.id.digit_placeholder_textview;
      TextView digitPlaceholderTextview = ViewBindings.findChildViewById(rootView, id);
      if (digitPlaceholderTextview == null) {
        break missingId;
      }

      id = R.id.expires_textview;
      TextView expiresTextview = ViewBindings.findChildViewById(rootView, id);
      if (expiresTextview == null) {
        break missingId;
      }

      id = R.id.nickname_textview;
      TextView nicknameTextview = ViewBindings.findChildViewById(rootView, id);
      if (nicknameTextview == null) {
        break missingId;
      }

      id = R.id.row;
      ConstraintLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = R.id.selected_radiobutton;
      RadioButton selectedRadiobutton = ViewBindings.findChildViewById(rootView, id);
      if (selectedRadiobutton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, for instance when
      // bind is handed the root of another layout.
      return new RowCreditCardBinding((RelativeLayout) rootView, cardNumberTextview, cardTypeImageview,
          digitPlaceholderTextview, expiresTextview, nicknameTextview, row, selectedRadiobutton);
    }
    // Reached only through a break. The resource name of id turns the number into a readable name
    // for the message. The label and this local share a name without conflict because Java keeps
    // labels in their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

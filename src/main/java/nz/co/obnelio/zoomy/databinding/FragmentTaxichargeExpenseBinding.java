/*
 * Binds the taxi charge expense layout, a CardView root holding a back button, an expense code
 * text field inside its TextInputLayout, a guideline, a navigation group, a save button and a
 * title. Either inflate overload builds the layout and passes its root to bind, which finds the
 * seven children in a fixed order. It returns an instance only when all seven are present, and
 * otherwise throws with the missing view's resource name. Fields are final and set once, so a
 * returned binding holds no nulls.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import nz.co.obnelio.zoomy.R;

public final class FragmentTaxichargeExpenseBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Text typed by the user lives in this field; the TextInputLayout below wraps it and carries the
   * hint and error display.
   */
  @NonNull
  public final TextInputEditText expenseCodeEditText;

  @NonNull
  public final TextInputLayout expenseCodeEditTextLayout;

  /**
   * An invisible ConstraintLayout anchor; moving it, for example with setGuidelinePercent, shifts
   * every view constrained to it.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Group navigationGroup;

  @NonNull
  public final Button saveChangesButton;

  @NonNull
  public final TextView titleTextView;

  private FragmentTaxichargeExpenseBinding(@NonNull CardView rootView,
      @NonNull ImageView backButton, @NonNull TextInputEditText expenseCodeEditText,
      @NonNull TextInputLayout expenseCodeEditTextLayout, @NonNull Guideline guideline,
      @NonNull Group navigationGroup, @NonNull Button saveChangesButton,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.expenseCodeEditText = expenseCodeEditText;
    this.expenseCodeEditTextLayout = expenseCodeEditTextLayout;
    this.guideline = guideline;
    this.navigationGroup = navigationGroup;
    this.saveChangesButton = saveChangesButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaxichargeExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaxichargeExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching, when requested, happens on the next
    // lines, so the binding returned is for the card, not the parent.
    View root = inflater.inflate(R.layout.fragment_taxicharge_expense, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaxichargeExpenseBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view being looked up, and a failed lookup breaks out with it still set. The
    // first missing view in this order, back_button first and title_text_view last, is the one
    // named.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.expense_code_edit_text;
      // If a view with this ID exists but is not a TextInputEditText, the assignment throws
      // ClassCastException rather than breaking out.
      TextInputEditText expenseCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (expenseCodeEditText == null) {
        break missingId;
      }

      id = R.id.expense_code_edit_text_layout;
      TextInputLayout expenseCodeEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (expenseCodeEditTextLayout == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.navigation_group;
      Group navigationGroup = ViewBindings.findChildViewById(rootView, id);
      if (navigationGroup == null) {
        break missingId;
      }

      id = R.id.save_changes_button;
      Button saveChangesButton = ViewBindings.findChildViewById(rootView, id);
      if (saveChangesButton == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Every lookup succeeded; the cast to CardView throws ClassCastException if the layout's
      // root is some other view type.
      return new FragmentTaxichargeExpenseBinding((CardView) rootView, backButton,
          expenseCodeEditText, expenseCodeEditTextLayout, guideline, navigationGroup,
          saveChangesButton, titleTextView);
    }
    // For a missing title view the message ends "nz.co.obnelio.zoomy:id/title_text_view".
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get either all seven views or this exception, with no partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds one pass row. inflate creates R.layout.row_pass, and bind resolves twelve child views by
 * id, including an included sub-layout that is wrapped in its own LayoutDismissBinding. bind then
 * passes them all to the private constructor. It stops at the first absent id, so lookup order
 * decides which missing view is reported. The included layout's binding is built midway through
 * the sequence, so it exists before the remaining text views are checked.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class RowPassBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A ConstraintLayout Barrier helper. It is a view with an id, so it is looked up and
   * null-checked like the others.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView budgetTextview;

  @NonNull
  public final TextView dayUsesTextview;

  /**
   * Typed as the included layout's binding rather than a View, so callers reach the included views
   * through it.
   */
  @NonNull
  public final LayoutDismissBinding includeLayoutDismiss;

  @NonNull
  public final TextView passTitle;

  /**
   * Found among the root's descendants, so it is a ConstraintLayout nested under the
   * RelativeLayout root.
   */
  @NonNull
  public final ConstraintLayout row;

  @NonNull
  public final RadioButton selectedRadiobutton;

  @NonNull
  public final TextView totalUsesTextview;

  @NonNull
  public final TextView tripBudgetTextview;

  @NonNull
  public final TextView validFromTextview;

  @NonNull
  public final TextView validToTextview;

  @NonNull
  public final TextView weekdaysTextview;

  private RowPassBinding(@NonNull RelativeLayout rootView, @NonNull Barrier barrier,
      @NonNull TextView budgetTextview, @NonNull TextView dayUsesTextview,
      @NonNull LayoutDismissBinding includeLayoutDismiss, @NonNull TextView passTitle,
      @NonNull ConstraintLayout row, @NonNull RadioButton selectedRadiobutton,
      @NonNull TextView totalUsesTextview, @NonNull TextView tripBudgetTextview,
      @NonNull TextView validFromTextview, @NonNull TextView validToTextview,
      @NonNull TextView weekdaysTextview) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.budgetTextview = budgetTextview;
    this.dayUsesTextview = dayUsesTextview;
    this.includeLayoutDismiss = includeLayoutDismiss;
    this.passTitle = passTitle;
    this.row = row;
    this.selectedRadiobutton = selectedRadiobutton;
    this.totalUsesTextview = totalUsesTextview;
    this.tripBudgetTextview = tripBudgetTextview;
    this.validFromTextview = validFromTextview;
    this.validToTextview = validToTextview;
    this.weekdaysTextview = weekdaysTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only lends layout params. addView attaches it below.
    View root = inflater.inflate(R.layout.row_pass, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPassBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, and the break carries the missing id out to the
    // exception.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.budget_textview;
      TextView budgetTextview = ViewBindings.findChildViewById(rootView, id);
      if (budgetTextview == null) {
        break missingId;
      }

      id = R.id.day_uses_textview;
      TextView dayUsesTextview = ViewBindings.findChildViewById(rootView, id);
      if (dayUsesTextview == null) {
        break missingId;
      }

      id = R.id.include_layout_dismiss;
      // Fetched as a plain View because its concrete type comes from the included layout. Only its
      // presence is checked here.
      View includeLayoutDismiss = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutDismiss == null) {
        break missingId;
      }
      // The include's own binding is built from the found view. If LayoutDismissBinding.bind
      // throws, the exception passes straight out of this method, since nothing here catches it.
      LayoutDismissBinding binding_includeLayoutDismiss = LayoutDismissBinding.bind(includeLayoutDismiss);

      id = R.id.pass_title;
      TextView passTitle = ViewBindings.findChildViewById(rootView, id);
      if (passTitle == null) {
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

      id = R.id.total_uses_textview;
      TextView totalUsesTextview = ViewBindings.findChildViewById(rootView, id);
      if (totalUsesTextview == null) {
        break missingId;
      }

      id = R.id.trip_budget_textview;
      TextView tripBudgetTextview = ViewBindings.findChildViewById(rootView, id);
      if (tripBudgetTextview == null) {
        break missingId;
      }

      id = R.id.valid_from_textview;
      TextView validFromTextview = ViewBindings.findChildViewById(rootView, id);
      if (validFromTextview == null) {
        break missingId;
      }

      id = R.id.valid_to_textview;
      TextView validToTextview = ViewBindings.findChildViewById(rootView, id);
      if (validToTextview == null) {
        break missingId;
      }

      id = R.id.weekdays_textview;
      TextView weekdaysTextview = ViewBindings.findChildViewById(rootView, id);
      if (weekdaysTextview == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view is not a RelativeLayout. The
      // constructor receives the wrapper binding, not the raw included view.
      return new RowPassBinding((RelativeLayout) rootView, barrier, budgetTextview, dayUsesTextview,
          binding_includeLayoutDismiss, passTitle, row, selectedRadiobutton, totalUsesTextview,
          tripBudgetTextview, validFromTextview, validToTextview, weekdaysTextview);
    }
    // Reached only through a break. For example, a row that has every view before pass_title but
    // lacks pass_title reports pass_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_pickup_time_dialog layout: a ConstraintLayout root holding five buttons and
 * one text view. inflate turns the layout into views and passes the root to bind. bind resolves
 * the six children by ID and passes them to the private constructor, so a binding object exists
 * only when every view was found. The instance holds the views and does nothing more; listeners
 * and text are left to the caller.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentPickupTimeDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button datePickerButton;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final Button saveChangesButton;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final Button timePickerButton;

  /**
   * Private, so each instance comes from bind, which has already checked that every argument was
   * found in the tree.
   */
  private FragmentPickupTimeDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull Button datePickerButton, @NonNull Button resetButton,
      @NonNull Button saveChangesButton, @NonNull TextView textView26,
      @NonNull Button timePickerButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.datePickerButton = datePickerButton;
    this.resetButton = resetButton;
    this.saveChangesButton = saveChangesButton;
    this.textView26 = textView26;
    this.timePickerButton = timePickerButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickupTimeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickupTimeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent for its layout params but never attached by the
    // inflater; the explicit addView below does that when asked.
    View root = inflater.inflate(R.layout.fragment_pickup_time_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickupTimeDialogBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the same alphabetical order as the fields, so when several views are
    // missing the message names the first of them by that order; with reset_button and
    // time_picker_button both absent, it reports reset_button.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.date_picker_button;
      Button datePickerButton = ViewBindings.findChildViewById(rootView, id);
      if (datePickerButton == null) {
        break missingId;
      }

      id = R.id.reset_button;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.save_changes_button;
      Button saveChangesButton = ViewBindings.findChildViewById(rootView, id);
      if (saveChangesButton == null) {
        break missingId;
      }

      id = R.id.textView26;
      // The generic lookup returns the view already cast to TextView, so a view with this ID that
      // is some other class fails with a ClassCastException here rather than returning null.
      TextView textView26 = ViewBindings.findChildViewById(rootView, id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.time_picker_button;
      Button timePickerButton = ViewBindings.findChildViewById(rootView, id);
      if (timePickerButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; five of them are Buttons, so a swap
      // would still compile and bind the wrong button.
      return new FragmentPickupTimeDialogBinding((ConstraintLayout) rootView, cancelButton,
          datePickerButton, resetButton, saveChangesButton, textView26, timePickerButton);
    }
    // id still holds the ID of the lookup that failed, because every break leaves right after id
    // is set and the search misses.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

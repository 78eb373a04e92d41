/*
 * Binds the first and last name dialog layout, rooted in a ConstraintLayout, to two buttons, two
 * EditText fields and a progress bar. The inflate overloads inflate
 * R.layout.fragment_first_last_name_dialog and then call bind, which can also wrap an existing
 * view. bind finds all five children by id before calling the private constructor, so a binding
 * either holds all of them or is never created.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentFirstLastNameDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final EditText firstNameEdittext;

  @NonNull
  public final EditText lastNameEdittext;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final Button updateButton;

  /**
   * Private; bind is the only caller and invokes it only once every child is found.
   */
  private FragmentFirstLastNameDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull EditText firstNameEdittext,
      @NonNull EditText lastNameEdittext, @NonNull ProgressBar progressbar,
      @NonNull Button updateButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.firstNameEdittext = firstNameEdittext;
    this.lastNameEdittext = lastNameEdittext;
    this.progressbar = progressbar;
    this.updateButton = updateButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFirstLastNameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirstLastNameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; the parent only informs the layout params, and the addView
    // below attaches when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_first_last_name_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirstLastNameDialogBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.cancel_button;
      // The lookup's generic result is cast to the declared type here, so a view of a different
      // class under this id throws ClassCastException instead of returning null.
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.first_name_edittext;
      EditText firstNameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (firstNameEdittext == null) {
        break missingId;
      }

      id = R.id.last_name_edittext;
      EditText lastNameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (lastNameEdittext == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.update_button;
      Button updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // Both EditText arguments share a type, so keeping first name before last name, as in the
      // constructor, is what keeps them on the right fields.
      return new FragmentFirstLastNameDialogBinding((ConstraintLayout) rootView, cancelButton,
          firstNameEdittext, lastNameEdittext, progressbar, updateButton);
    }
    // For example, if only update_button is absent, the four earlier lookups succeed, id remains
    // R.id.update_button, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

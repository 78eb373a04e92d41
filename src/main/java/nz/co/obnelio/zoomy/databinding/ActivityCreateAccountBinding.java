/*
 * Binds the create-account layout: email, first-name and last-name fields, each inside its input
 * layout, plus a logo, a next button and a progress bar, under a FrameLayout root. inflate builds
 * the tree unattached and adds it to the parent only on request. bind then looks up all nine
 * children in order and stops at the first missing one with a NullPointerException naming it. Only
 * when every lookup succeeds does it build the binding, so no field is ever null.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import nz.co.obnelio.zoomy.R;

public final class ActivityCreateAccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each text field comes with its TextInputLayout; both must be present, because either one
   * missing makes bind fail.
   */
  @NonNull
  public final TextInputEditText emailEdittext;

  @NonNull
  public final TextInputLayout emailInputlayout;

  @NonNull
  public final TextInputEditText firstNameEdittext;

  @NonNull
  public final TextInputLayout firstNameInputlayout;

  @NonNull
  public final TextInputEditText lastNameEdittext;

  @NonNull
  public final TextInputLayout lastNameInputlayout;

  @NonNull
  public final ImageView logoImageview;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final ProgressBar progressbar;

  /**
   * Private, so bind is the only source of instances and all ten references are set together.
   */
  private ActivityCreateAccountBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText emailEdittext, @NonNull TextInputLayout emailInputlayout,
      @NonNull TextInputEditText firstNameEdittext,
      @NonNull TextInputLayout firstNameInputlayout, @NonNull TextInputEditText lastNameEdittext,
      @NonNull TextInputLayout lastNameInputlayout, @NonNull ImageView logoImageview,
      @NonNull Button nextButton, @NonNull ProgressBar progressbar) {
    this.rootView = rootView;
    this.emailEdittext = emailEdittext;
    this.emailInputlayout = emailInputlayout;
    this.firstNameEdittext = firstNameEdittext;
    this.firstNameInputlayout = firstNameInputlayout;
    this.lastNameEdittext = lastNameEdittext;
    this.lastNameInputlayout = lastNameInputlayout;
    this.logoImageview = logoImageview;
    this.nextButton = nextButton;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view comes back unattached and its root layout attributes have no
    // parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_create_account, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block to the error path, with id holding the id that was
    // missing.
    missingId: {
      // Lookups run in field order, so the error always names the first missing view. Example:
      // with the email views present but first_name_edittext absent, the third lookup fails and
      // the message names first_name_edittext.
      id = R.id.email_edittext;
      TextInputEditText emailEdittext = ViewBindings.findChildViewById(rootView, id);
      if (emailEdittext == null) {
        break missingId;
      }

      id = R.id.email_inputlayout;
      TextInputLayout emailInputlayout = ViewBindings.findChildViewById(rootView, id);
      if (emailInputlayout == null) {
        break missingId;
      }

      id = R.id.first_name_edittext;
      TextInputEditText firstNameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (firstNameEdittext == null) {
        break missingId;
      }

      id = R.id.first_name_inputlayout;
      TextInputLayout firstNameInputlayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInputlayout == null) {
        break missingId;
      }

      id = R.id.last_name_edittext;
      TextInputEditText lastNameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (lastNameEdittext == null) {
        break missingId;
      }

      id = R.id.last_name_inputlayout;
      TextInputLayout lastNameInputlayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameInputlayout == null) {
        break missingId;
      }

      // The same id is also used in the add-credit-card layout; findChildViewById searches only
      // under this root, so the two do not clash.
      id = R.id.logo_imageview;
      ImageView logoImageview = ViewBindings.findChildViewById(rootView, id);
      if (logoImageview == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout and throws ClassCastException otherwise.
      return new ActivityCreateAccountBinding((FrameLayout) rootView, emailEdittext,
          emailInputlayout, firstNameEdittext, firstNameInputlayout, lastNameEdittext,
          lastNameInputlayout, logoImageview, nextButton, progressbar);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

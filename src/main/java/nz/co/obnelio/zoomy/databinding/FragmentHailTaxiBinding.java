/*
 * Binds the hail taxi layout, rooted in a LinearLayout, to ten typed child views. These include a
 * CardView, a Material TextInputLayout with its TextInputEditText, a progress bar with a separate
 * LinearLayout background, and a request button. Both inflate overloads inflate
 * R.layout.fragment_hail_taxi and pass the root to bind. bind can also wrap a view the caller
 * already has. bind resolves all ten children by id and calls the private constructor only after
 * every one is found, so the public fields are never null. The first absent child makes bind throw
 * with its resource name.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import nz.co.obnelio.zoomy.R;

public final class FragmentHailTaxiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final CardView cardLayout;

  @NonNull
  public final TextView heading;

  @NonNull
  public final TextView instructionsTextView;

  /**
   * Bound alongside licensePlateInputLayout, and each has its own id, so text can be read from
   * this field directly without going through the layout.
   */
  @NonNull
  public final TextInputEditText licensePlateInputEditText;

  @NonNull
  public final TextInputLayout licensePlateInputLayout;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A LinearLayout of its own, distinct from the root LinearLayout; it is resolved by
   * R.id.progress_bar_background, which is a separate id from the progress bar's.
   */
  @NonNull
  public final LinearLayout progressBarBackground;

  @NonNull
  public final Button requestRideButton;

  /**
   * Private, so the only instances are those bind creates once all ten lookups succeed.
   */
  private FragmentHailTaxiBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull CardView cardLayout, @NonNull TextView heading,
      @NonNull TextView instructionsTextView,
      @NonNull TextInputEditText licensePlateInputEditText,
      @NonNull TextInputLayout licensePlateInputLayout, @NonNull ImageView logoImageView,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout progressBarBackground,
      @NonNull Button requestRideButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cardLayout = cardLayout;
    this.heading = heading;
    this.instructionsTextView = instructionsTextView;
    this.licensePlateInputEditText = licensePlateInputEditText;
    this.licensePlateInputLayout = licensePlateInputLayout;
    this.logoImageView = logoImageView;
    this.progressBar = progressBar;
    this.progressBarBackground = progressBarBackground;
    this.requestRideButton = requestRideButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHailTaxiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHailTaxiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false regardless of attachToParent. parent only shapes the root's
    // layout params, and the explicit addView attaches, throwing NullPointerException if parent is
    // null while attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_hail_taxi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHailTaxiBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.back_button;
      // Assigning the generic lookup result casts it to ImageView here, so a view of another class
      // under back_button raises ClassCastException rather than reaching the null check.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.card_layout;
      CardView cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.instructions_text_view;
      TextView instructionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (instructionsTextView == null) {
        break missingId;
      }

      id = R.id.license_plate_input_edit_text;
      // The input field and its layout are checked one after another; if both are absent, only
      // license_plate_input_edit_text is reported, because it is looked up first.
      TextInputEditText licensePlateInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (licensePlateInputEditText == null) {
        break missingId;
      }

      id = R.id.license_plate_input_layout;
      TextInputLayout licensePlateInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (licensePlateInputLayout == null) {
        break missingId;
      }

      id = R.id.logo_image_view;
      ImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      // Uses R.id.progress_bar, which is a different id from the R.id.progressbar used by some
      // other layouts, so the names are not interchangeable.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_background;
      LinearLayout progressBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBackground == null) {
        break missingId;
      }

      id = R.id.request_ride_button;
      Button requestRideButton = ViewBindings.findChildViewById(rootView, id);
      if (requestRideButton == null) {
        break missingId;
      }

      // Positional arguments; two ImageView and two TextView parameters share types, so reordering
      // them would compile but attach the wrong views.
      return new FragmentHailTaxiBinding((LinearLayout) rootView, backButton, cardLayout, heading,
          instructionsTextView, licensePlateInputEditText, licensePlateInputLayout, logoImageView,
          progressBar, progressBarBackground, requestRideButton);
    }
    // For example, if only request_ride_button is absent, nine lookups succeed, id remains
    // R.id.request_ride_button, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

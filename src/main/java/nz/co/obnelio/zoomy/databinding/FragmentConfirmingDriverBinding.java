/*
 * Collects the views of the driver confirmation screen into one holder: a heading, origin and
 * destination address and suburb text, dot and icon views, an arrow image, a progress bar and a
 * cancel-ride button. The static inflate methods create that layout and delegate to bind, which
 * resolves eleven children one after another by id. The first one missing ends the search and
 * raises a NullPointerException carrying its resource name. Once built, the fields never change,
 * so a holder stays tied to the single view tree it was bound from; inflating again gives a new
 * tree and a new holder.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ui.view.ZMLoadingTextView;

public final class FragmentConfirmingDriverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowImageview;

  @NonNull
  public final Button cancelRideButton;

  @NonNull
  public final TextView destinationAddressTextview;

  @NonNull
  public final TextView destinationSuburbTextview;

  @NonNull
  public final View fromDotView;

  /**
   * The layout element with id heading must be a ZMLoadingTextView, or the typed lookup in bind
   * fails with ClassCastException.
   */
  @NonNull
  public final ZMLoadingTextView heading;

  @NonNull
  public final TextView originAddressTextview;

  @NonNull
  public final View originIcon;

  @NonNull
  public final TextView originSuburbTextview;

  /**
   * Named progressBar with id progress_bar, unlike the progressbar fields of the other bindings in
   * this package.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View toDotView;

  private FragmentConfirmingDriverBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrowImageview, @NonNull Button cancelRideButton,
      @NonNull TextView destinationAddressTextview, @NonNull TextView destinationSuburbTextview,
      @NonNull View fromDotView, @NonNull ZMLoadingTextView heading,
      @NonNull TextView originAddressTextview, @NonNull View originIcon,
      @NonNull TextView originSuburbTextview, @NonNull ProgressBar progressBar,
      @NonNull View toDotView) {
    this.rootView = rootView;
    this.arrowImageview = arrowImageview;
    this.cancelRideButton = cancelRideButton;
    this.destinationAddressTextview = destinationAddressTextview;
    this.destinationSuburbTextview = destinationSuburbTextview;
    this.fromDotView = fromDotView;
    this.heading = heading;
    this.originAddressTextview = originAddressTextview;
    this.originIcon = originIcon;
    this.originSuburbTextview = originSuburbTextview;
    this.progressBar = progressBar;
    this.toDotView = toDotView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmingDriverBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmingDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; when attachToParent is true the view is added to parent afterwards, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_confirming_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmingDriverBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in constructor-argument order, and id is reassigned before each so that after a
    // break it names the view that failed. For example, with no cancel_ride_button the error names
    // that id, and the nine later views are never searched.
    missingId: {
      id = R.id.arrow_imageview;
      ImageView arrowImageview = ViewBindings.findChildViewById(rootView, id);
      if (arrowImageview == null) {
        break missingId;
      }

      id = R.id.cancel_ride_button;
      Button cancelRideButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelRideButton == null) {
        break missingId;
      }

      id = R.id.destination_address_textview;
      TextView destinationAddressTextview = ViewBindings.findChildViewById(rootView, id);
      if (destinationAddressTextview == null) {
        break missingId;
      }

      id = R.id.destination_suburb_textview;
      TextView destinationSuburbTextview = ViewBindings.findChildViewById(rootView, id);
      if (destinationSuburbTextview == null) {
        break missingId;
      }

      id = R.id.from_dot_view;
      // findChildViewById is generic, so the declared type of the local variable alone decides
      // which class the found view must be.
      View fromDotView = ViewBindings.findChildViewById(rootView, id);
      if (fromDotView == null) {
        break missingId;
      }

      id = R.id.heading;
      ZMLoadingTextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.origin_address_textview;
      TextView originAddressTextview = ViewBindings.findChildViewById(rootView, id);
      if (originAddressTextview == null) {
        break missingId;
      }

      id = R.id.origin_icon;
      View originIcon = ViewBindings.findChildViewById(rootView, id);
      if (originIcon == null) {
        break missingId;
      }

      id = R.id.origin_suburb_textview;
      TextView originSuburbTextview = ViewBindings.findChildViewById(rootView, id);
      if (originSuburbTextview == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.to_dot_view;
      View toDotView = ViewBindings.findChildViewById(rootView, id);
      if (toDotView == null) {
        break missingId;
      }

      // All eleven lookups succeeded, so every field passed in is non-null; the root is cast to
      // LinearLayout.
      return new FragmentConfirmingDriverBinding((LinearLayout) rootView, arrowImageview,
          cancelRideButton, destinationAddressTextview, destinationSuburbTextview, fromDotView,
          heading, originAddressTextview, originIcon, originSuburbTextview, progressBar, toDotView);
    }
    // Runs only after a break, and resolves the id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the nine child views of the ride type layout, whose root must be a
 * ConstraintLayout. Both inflate overloads build the view tree from R.layout.view_ride_type and
 * pass its root to bind. bind looks up every child by id and builds the binding only when all nine
 * are found. A missing child ends in an exception that names its id, so callers get either a fully
 * filled binding or none at all. Every field is final and is set once by the private constructor,
 * which only bind calls.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

/**
 * Each public field points into the inflated hierarchy, so it is valid only as long as that view
 * tree is the one on screen.
 */
public final class ViewRideTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout infoIconContainer;

  @NonNull
  public final ImageView infoIconImage;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView originalPriceTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final ImageView rideTypeIcon;

  @NonNull
  public final ImageView surgeTriangleView;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Stores the references as given; bind checks them for null before calling, so the non-null
   * annotations hold.
   */
  private ViewRideTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout infoIconContainer, @NonNull ImageView infoIconImage,
      @NonNull LinearLayout linearLayout, @NonNull TextView originalPriceTextView,
      @NonNull TextView priceTextView, @NonNull ImageView rideTypeIcon,
      @NonNull ImageView surgeTriangleView, @NonNull TextView timeTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.infoIconContainer = infoIconContainer;
    this.infoIconImage = infoIconImage;
    this.linearLayout = linearLayout;
    this.originalPriceTextView = originalPriceTextView;
    this.priceTextView = priceTextView;
    this.rideTypeIcon = rideTypeIcon;
    this.surgeTriangleView = surgeTriangleView;
    this.timeTextView = timeTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRideTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's XML layout params are not applied until some container
    // adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRideTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root rather than the parent; attaching
    // is then done by addView, and bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.view_ride_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRideTypeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block, skips the return and falls through to
    // the exception below, with id still holding the id that failed.
    missingId: {
      id = R.id.info_icon_container;
      LinearLayout infoIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoIconContainer == null) {
        break missingId;
      }

      id = R.id.info_icon_image;
      ImageView infoIconImage = ViewBindings.findChildViewById(rootView, id);
      if (infoIconImage == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.original_price_text_view;
      TextView originalPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceTextView == null) {
        break missingId;
      }

      id = R.id.price_text_view;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.ride_type_icon;
      ImageView rideTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (rideTypeIcon == null) {
        break missingId;
      }

      id = R.id.surge_triangle_view;
      ImageView surgeTriangleView = ViewBindings.findChildViewById(rootView, id);
      if (surgeTriangleView == null) {
        break missingId;
      }

      id = R.id.time_text_view;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a view whose root is not a
      // ConstraintLayout, even when all children were found.
      return new ViewRideTypeBinding((ConstraintLayout) rootView, infoIconContainer, infoIconImage,
          linearLayout, originalPriceTextView, priceTextView, rideTypeIcon, surgeTriangleView,
          timeTextView, titleTextView);
    }
    // getResourceName turns the numeric id into its "package:type/entry" form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a ConstraintLayout row with two ImageViews, two TextViews and a Barrier, each required.
 * bind resolves the five ids in order below the root and throws at the first that is absent. It
 * then casts the root and hands everything to the private constructor. The fields are final
 * references into that single view tree and are never reassigned.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class RowBookTaxiItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView callImageView;

  /**
   * A Barrier is a ConstraintLayout helper that positions other views without drawing anything. It
   * still needs its id in the layout, so a missing barrier fails bind like any other view.
   */
  @NonNull
  public final Barrier leftImageBarrier;

  @NonNull
  public final TextView phoneNumberTextView;

  @NonNull
  public final ImageView taxiLogoImageView;

  @NonNull
  public final TextView titleTextView;

  private RowBookTaxiItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView callImageView, @NonNull Barrier leftImageBarrier,
      @NonNull TextView phoneNumberTextView, @NonNull ImageView taxiLogoImageView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.callImageView = callImageView;
    this.leftImageBarrier = leftImageBarrier;
    this.phoneNumberTextView = phoneNumberTextView;
    this.taxiLogoImageView = taxiLogoImageView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowBookTaxiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowBookTaxiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the row itself for bind. The addView
    // below is the only attach step, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.row_book_taxi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: a layout lacking only title_text_view passes the first four checks and leaves id as
   * R.id.title_text_view, so the exception message names that entry.
   */
  @NonNull
  public static RowBookTaxiItemBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last; a missing view breaks out to report it.
    int id;
    missingId: {
      id = R.id.call_image_view;
      ImageView callImageView = ViewBindings.findChildViewById(rootView, R.id.call_image_view);
      if (callImageView == null) {
        break missingId;
      }

      id = R.id.left_image_barrier;
      Barrier leftImageBarrier = ViewBindings.findChildViewById(rootView, R.id.left_image_barrier);
      if (leftImageBarrier == null) {
        break missingId;
      }

      id = R.id.phone_number_text_view;
      TextView phoneNumberTextView = ViewBindings.findChildViewById(rootView, R.id.phone_number_text_view);
      if (phoneNumberTextView == null) {
        break missingId;
      }

      id = R.id.taxi_logo_image_view;
      ImageView taxiLogoImageView = ViewBindings.findChildViewById(rootView, R.id.taxi_logo_image_view);
      if (taxiLogoImageView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, R.id.title_text_view);
      if (titleTextView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all five
      // lookups have passed.
      return new RowBookTaxiItemBinding((ConstraintLayout) rootView, callImageView,
          leftImageBarrier, phoneNumberTextView, taxiLogoImageView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

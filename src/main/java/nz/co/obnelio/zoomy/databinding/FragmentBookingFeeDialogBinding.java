/*
 * Binds the fragment_booking_fee_dialog layout: an accept button, title and message text views and
 * a top image under a ConstraintLayout root. inflate turns the layout into views and hands the
 * root to bind. bind looks up the four ids in order and either constructs the binding or throws
 * with the first absent id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentBookingFeeDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView topImage;

  private FragmentBookingFeeDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button acceptButton, @NonNull TextView message, @NonNull TextView title,
      @NonNull ImageView topImage) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.message = message;
    this.title = title;
    this.topImage = topImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingFeeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingFeeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root while a non-null parent still shapes its layout
    // params; the later addView does the attaching, and attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_booking_fee_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingFeeDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in 'id' for the error message.
    int id;
    missingId: {
      // Each lookup's type comes from its variable, so a view with this id that is not a Button
      // throws ClassCastException rather than breaking.
      id = R.id.accept_button;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      // message and title are both TextViews, so their order here must match the constructor's or
      // they would be silently swapped.
      return new FragmentBookingFeeDialogBinding((ConstraintLayout) rootView, acceptButton, message,
          title, topImage);
    }
    // For example, if message and top_image are both missing, message comes first in the check
    // order and is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

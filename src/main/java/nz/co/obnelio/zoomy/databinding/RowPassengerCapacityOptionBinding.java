/*
 * Binds a passenger capacity option row from R.layout.row_passenger_capacity_option, resolving a
 * check icon and a title text under a ConstraintLayout root. Both inflate overloads route through
 * bind, which either returns a fully populated binding or throws, naming the first missing view.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class RowPassengerCapacityOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView passengerOptionTitle;

  private RowPassengerCapacityOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView checkIcon, @NonNull TextView passengerOptionTitle) {
    this.rootView = rootView;
    this.checkIcon = checkIcon;
    this.passengerOptionTitle = passengerOptionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPassengerCapacityOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPassengerCapacityOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. A parent, when given, only supplies layout params, and attaching
    // through addView requires it to be non-null.
    View root = inflater.inflate(R.layout.row_passenger_capacity_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPassengerCapacityOptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // check_icon is looked up before passenger_option_title, so with both absent the message names
    // check_icon.
    missingId: {
      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.passenger_option_title;
      TextView passengerOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (passengerOptionTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new RowPassengerCapacityOptionBinding((ConstraintLayout) rootView, checkIcon,
          passengerOptionTitle);
    }
    // Converts the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the vehicle capacity selection layout, whose root is a ConstraintLayout, and exposes its
 * back button, heading, passenger options list, request button container and request car button as
 * typed fields. inflate builds the layout and delegates to bind. bind finds the five children one
 * at a time and either constructs the binding or throws, naming the first view it could not find.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentVehicleCapacitySelectionBinding implements ViewBinding {
  /**
   * bind casts the supplied view to ConstraintLayout on success, so a root of a different type
   * throws ClassCastException there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView heading;

  @NonNull
  public final RecyclerView passengerOptionsRecyclerView;

  /**
   * requestCarButton is looked up across the whole tree rather than inside this container, so it
   * is found wherever it sits under the root.
   */
  @NonNull
  public final LinearLayout requestButtonsContainer;

  @NonNull
  public final Button requestCarButton;

  private FragmentVehicleCapacitySelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView heading,
      @NonNull RecyclerView passengerOptionsRecyclerView,
      @NonNull LinearLayout requestButtonsContainer, @NonNull Button requestCarButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.heading = heading;
    this.passengerOptionsRecyclerView = passengerOptionsRecyclerView;
    this.requestButtonsContainer = requestButtonsContainer;
    this.requestCarButton = requestCarButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehicleCapacitySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehicleCapacitySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for layout params only; attaching is done by hand below so the
    // returned binding always wraps this layout's own root.
    View root = inflater.inflate(R.layout.fragment_vehicle_capacity_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehicleCapacitySelectionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view. If heading is
    // absent, the search stops there and the three later views are never looked up.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.passenger_options_recycler_view;
      RecyclerView passengerOptionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (passengerOptionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.request_buttons_container;
      LinearLayout requestButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (requestButtonsContainer == null) {
        break missingId;
      }

      id = R.id.request_car_button;
      Button requestCarButton = ViewBindings.findChildViewById(rootView, id);
      if (requestCarButton == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only after all five children were found.
      return new FragmentVehicleCapacitySelectionBinding((ConstraintLayout) rootView, backButton,
          heading, passengerOptionsRecyclerView, requestButtonsContainer, requestCarButton);
    }
    // getResourceName turns the numeric id back into package:type/name form, ending
    // id/request_car_button if that button is the one absent; it throws
    // Resources.NotFoundException for an id with no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

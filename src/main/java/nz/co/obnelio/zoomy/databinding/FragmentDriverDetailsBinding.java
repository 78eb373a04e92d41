/*
 * Binds the driver details layout, rooted in a LinearLayout, to twenty child views: three buttons,
 * eight text views, three image views, three plain views, two nested ConstraintLayouts and a
 * progress bar. The inflate overloads inflate R.layout.fragment_driver_details and pass the root
 * to bind. bind can also wrap a view that is already inflated. bind resolves every child in a
 * fixed order and calls the private constructor only after all twenty are found, so callers can
 * use any public field without a null check. If a child is absent, bind throws with that child's
 * resource name and no binding is created.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentDriverDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button callButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView destinationAddressTextview;

  /**
   * Declared as plain View, so the lookup accepts whatever view class the layout uses for this id;
   * the same holds for originDotView and tripDelimeterView.
   */
  @NonNull
  public final View destinationDotView;

  @NonNull
  public final TextView driverNameTextview;

  @NonNull
  public final ImageView driverProfileImageview;

  @NonNull
  public final TextView driverRatingTextview;

  @NonNull
  public final TextView etaTextview;

  @NonNull
  public final ImageView expandContractImageview;

  @NonNull
  public final TextView numberPlateTextview;

  @NonNull
  public final TextView originAddressTextview;

  @NonNull
  public final View originDotView;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final ImageView ratingImageview;

  /**
   * Both nested ConstraintLayouts are looked up from rootView like every other child, so their own
   * children are also fields here and need no lookup through them.
   */
  @NonNull
  public final ConstraintLayout rideDetailsBottomLayout;

  @NonNull
  public final ConstraintLayout rideDetailsTopLayout;

  @NonNull
  public final TextView serviceCodeTextview;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final View tripDelimeterView;

  @NonNull
  public final TextView vehicleInfoTextview;

  /**
   * Private, so only bind builds instances. The parameter order must match the call at the end of
   * bind, because many parameters share a type and a mismatch would still compile.
   */
  private FragmentDriverDetailsBinding(@NonNull LinearLayout rootView, @NonNull Button callButton,
      @NonNull Button cancelButton, @NonNull TextView destinationAddressTextview,
      @NonNull View destinationDotView, @NonNull TextView driverNameTextview,
      @NonNull ImageView driverProfileImageview, @NonNull TextView driverRatingTextview,
      @NonNull TextView etaTextview, @NonNull ImageView expandContractImageview,
      @NonNull TextView numberPlateTextview, @NonNull TextView originAddressTextview,
      @NonNull View originDotView, @NonNull ProgressBar progressbar,
      @NonNull ImageView ratingImageview, @NonNull ConstraintLayout rideDetailsBottomLayout,
      @NonNull ConstraintLayout rideDetailsTopLayout, @NonNull TextView serviceCodeTextview,
      @NonNull Button shareButton, @NonNull View tripDelimeterView,
      @NonNull TextView vehicleInfoTextview) {
    this.rootView = rootView;
    this.callButton = callButton;
    this.cancelButton = cancelButton;
    this.destinationAddressTextview = destinationAddressTextview;
    this.destinationDotView = destinationDotView;
    this.driverNameTextview = driverNameTextview;
    this.driverProfileImageview = driverProfileImageview;
    this.driverRatingTextview = driverRatingTextview;
    this.etaTextview = etaTextview;
    this.expandContractImageview = expandContractImageview;
    this.numberPlateTextview = numberPlateTextview;
    this.originAddressTextview = originAddressTextview;
    this.originDotView = originDotView;
    this.progressbar = progressbar;
    this.ratingImageview = ratingImageview;
    this.rideDetailsBottomLayout = rideDetailsBottomLayout;
    this.rideDetailsTopLayout = rideDetailsTopLayout;
    this.serviceCodeTextview = serviceCodeTextview;
    this.shareButton = shareButton;
    this.tripDelimeterView = tripDelimeterView;
    this.vehicleInfoTextview = vehicleInfoTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriverDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the inflated root has no container layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriverDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; attaching happens through the explicit
    // addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_driver_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriverDetailsBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // R.id constants are shared by every layout in the app, so cancel_button and progressbar
      // resolve to the same ints used in other bindings; each lookup is confined to the rootView
      // given here, so there is no clash.
      id = R.id.call_button;
      Button callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.destination_address_textview;
      TextView destinationAddressTextview = ViewBindings.findChildViewById(rootView, id);
      if (destinationAddressTextview == null) {
        break missingId;
      }

      id = R.id.destination_dot_view;
      // The generic lookup result is cast to the local's type at this assignment; a view of an
      // unexpected class raises ClassCastException rather than taking the null branch.
      View destinationDotView = ViewBindings.findChildViewById(rootView, id);
      if (destinationDotView == null) {
        break missingId;
      }

      id = R.id.driver_name_textview;
      TextView driverNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (driverNameTextview == null) {
        break missingId;
      }

      id = R.id.driver_profile_imageview;
      ImageView driverProfileImageview = ViewBindings.findChildViewById(rootView, id);
      if (driverProfileImageview == null) {
        break missingId;
      }

      id = R.id.driver_rating_textview;
      TextView driverRatingTextview = ViewBindings.findChildViewById(rootView, id);
      if (driverRatingTextview == null) {
        break missingId;
      }

      id = R.id.eta_textview;
      TextView etaTextview = ViewBindings.findChildViewById(rootView, id);
      if (etaTextview == null) {
        break missingId;
      }

      id = R.id.expand_contract_imageview;
      ImageView expandContractImageview = ViewBindings.findChildViewById(rootView, id);
      if (expandContractImageview == null) {
        break missingId;
      }

      id = R.id.number_plate_textview;
      TextView numberPlateTextview = ViewBindings.findChildViewById(rootView, id);
      if (numberPlateTextview == null) {
        break missingId;
      }

      id = R.id.origin_address_textview;
      TextView originAddressTextview = ViewBindings.findChildViewById(rootView, id);
      if (originAddressTextview == null) {
        break missingId;
      }

      id = R.id.origin_dot_view;
      View originDotView = ViewBindings.findChildViewById(rootView, id);
      if (originDotView == null) {
        break missingId;
      }

      // Checks run in the order written, so if progressbar and share_button were both absent, only
      // progressbar would be named.
      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.rating_imageview;
      ImageView ratingImageview = ViewBindings.findChildViewById(rootView, id);
      if (ratingImageview == null) {
        break missingId;
      }

      id = R.id.ride_details_bottom_layout;
      ConstraintLayout rideDetailsBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailsBottomLayout == null) {
        break missingId;
      }

      id = R.id.ride_details_top_layout;
      ConstraintLayout rideDetailsTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailsTopLayout == null) {
        break missingId;
      }

      id = R.id.service_code_textview;
      TextView serviceCodeTextview = ViewBindings.findChildViewById(rootView, id);
      if (serviceCodeTextview == null) {
        break missingId;
      }

      id = R.id.share_button;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.trip_delimeter_view;
      View tripDelimeterView = ViewBindings.findChildViewById(rootView, id);
      if (tripDelimeterView == null) {
        break missingId;
      }

      id = R.id.vehicle_info_textview;
      TextView vehicleInfoTextview = ViewBindings.findChildViewById(rootView, id);
      if (vehicleInfoTextview == null) {
        break missingId;
      }

      // Passed by position; with eight TextView, three ImageView, three Button and three View
      // arguments, a swap within one type would compile and silently bind the wrong view.
      return new FragmentDriverDetailsBinding((LinearLayout) rootView, callButton, cancelButton,
          destinationAddressTextview, destinationDotView, driverNameTextview, driverProfileImageview,
          driverRatingTextview, etaTextview, expandContractImageview, numberPlateTextview,
          originAddressTextview, originDotView, progressbar, ratingImageview, rideDetailsBottomLayout,
          rideDetailsTopLayout, serviceCodeTextview, shareButton, tripDelimeterView,
          vehicleInfoTextview);
    }
    // For example, if only vehicle_info_textview is absent, all nineteen earlier lookups succeed,
    // id is left at R.id.vehicle_info_textview, and its full resource name ends the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

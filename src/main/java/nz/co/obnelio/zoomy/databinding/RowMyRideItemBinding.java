/*
 * Holds the views of one ride row, built by inflating R.layout.row_my_ride_item or by binding an
 * existing root. bind resolves seven views by id, takes myRideLayout from the root itself, and
 * hands all of them to the private constructor. Any missing id aborts with an exception naming it.
 * The three RelativeLayout fields give callers the containers as well as the text views.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class RowMyRideItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addressTextView;

  @NonNull
  public final TextView chargeAmountTextView;

  @NonNull
  public final RelativeLayout dateLayout;

  @NonNull
  public final TextView dayTextView;

  @NonNull
  public final TextView driverNameAndTimeTextView;

  @NonNull
  public final TextView monthTextView;

  /**
   * Same object as rootView, obtained by casting rather than by lookup.
   */
  @NonNull
  public final RelativeLayout myRideLayout;

  @NonNull
  public final RelativeLayout rideDetailsLayout;

  private RowMyRideItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addressTextView, @NonNull TextView chargeAmountTextView,
      @NonNull RelativeLayout dateLayout, @NonNull TextView dayTextView,
      @NonNull TextView driverNameAndTimeTextView, @NonNull TextView monthTextView,
      @NonNull RelativeLayout myRideLayout, @NonNull RelativeLayout rideDetailsLayout) {
    this.rootView = rootView;
    this.addressTextView = addressTextView;
    this.chargeAmountTextView = chargeAmountTextView;
    this.dateLayout = dateLayout;
    this.dayTextView = dayTextView;
    this.driverNameAndTimeTextView = driverNameAndTimeTextView;
    this.monthTextView = monthTextView;
    this.myRideLayout = myRideLayout;
    this.rideDetailsLayout = rideDetailsLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMyRideItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMyRideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. A non-null parent only supplies layout params, and attaching
    // happens through addView below.
    View root = inflater.inflate(R.layout.row_my_ride_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent: a null one throws NullPointerException here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMyRideItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go in field order. id is set just before each one, so the break leaves it naming the
    // missing view.
    missingId: {
      id = R.id.address_text_view;
      TextView addressTextView = ViewBindings.findChildViewById(rootView, id);
      if (addressTextView == null) {
        break missingId;
      }

      id = R.id.charge_amount_text_view;
      TextView chargeAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (chargeAmountTextView == null) {
        break missingId;
      }

      id = R.id.date_layout;
      RelativeLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.day_text_view;
      TextView dayTextView = ViewBindings.findChildViewById(rootView, id);
      if (dayTextView == null) {
        break missingId;
      }

      id = R.id.driver_name_and_time_text_view;
      TextView driverNameAndTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (driverNameAndTimeTextView == null) {
        break missingId;
      }

      id = R.id.month_text_view;
      TextView monthTextView = ViewBindings.findChildViewById(rootView, id);
      if (monthTextView == null) {
        break missingId;
      }

      // The root is this layout, and findChildViewById skips the root, so it is cast instead. This
      // step does not change id, so a later missing ride_details_layout still reports its own id.
      RelativeLayout myRideLayout = (RelativeLayout) rootView;

      id = R.id.ride_details_layout;
      // Checked last, so if both date_layout and ride_details_layout are missing, the message
      // names date_layout.
      RelativeLayout rideDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailsLayout == null) {
        break missingId;
      }

      // The earlier cast of rootView already throws ClassCastException for a root that is not a
      // RelativeLayout, so this cast cannot fail here.
      return new RowMyRideItemBinding((RelativeLayout) rootView, addressTextView,
          chargeAmountTextView, dateLayout, dayTextView, driverNameAndTimeTextView, monthTextView,
          myRideLayout, rideDetailsLayout);
    }
    // Reached only through a break. The resource name makes the message readable instead of a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

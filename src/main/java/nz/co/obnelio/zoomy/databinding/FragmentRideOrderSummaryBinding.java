/*
 * Holds typed references to every view with an ID in the ride order summary layout, whose root is
 * a CardView, so callers reach the heading, pickup, dropoff, estimate and pricing views without
 * their own lookups. Either inflate overload builds the layout and hands its root to bind; bind
 * can also be called directly on an existing view tree. bind looks up each required child in a
 * fixed order and either returns a fully populated instance or throws, so no field of a returned
 * binding is ever null. Apart from these references the instance holds no state, and its fields
 * never change after construction.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentRideOrderSummaryBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the supplied view to CardView, so a root
   * of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView dropoffHeading;

  @NonNull
  public final TextView dropoffTextview;

  @NonNull
  public final TextView estimateHeading;

  @NonNull
  public final TextView estimateTextview;

  /**
   * Barriers and the Group below are ConstraintLayout helper views; they draw nothing but are
   * bound and null-checked like every other child.
   */
  @NonNull
  public final Barrier estimatesBarrier;

  @NonNull
  public final Barrier headerBarrier;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final TextView infoTextview;

  @NonNull
  public final ProgressBar loadingDropoffTimeProgressbar;

  @NonNull
  public final ProgressBar loadingFareProgressbar;

  @NonNull
  public final ProgressBar loadingPickupTimeProgressbar;

  @NonNull
  public final TextView mainHeading;

  @NonNull
  public final TextView pickupHeading;

  @NonNull
  public final TextView pickupTextview;

  @NonNull
  public final View pricingDivider;

  @NonNull
  public final RecyclerView pricingGrid;

  /**
   * Setting this Group's visibility applies to every view it references in the layout, so it can
   * show or hide the pricing views together.
   */
  @NonNull
  public final Group pricingGroup;

  @NonNull
  public final TextView pricingMessage;

  @NonNull
  public final ImageView showPricingImageview;

  @NonNull
  public final Barrier topPricingBarrier;

  @NonNull
  public final TextView waitingMessage;

  /**
   * Private, so instances come only from bind after every view has been found, which is what keeps
   * each field non-null as annotated.
   */
  private FragmentRideOrderSummaryBinding(@NonNull CardView rootView, @NonNull ImageView backButton,
      @NonNull TextView dropoffHeading, @NonNull TextView dropoffTextview,
      @NonNull TextView estimateHeading, @NonNull TextView estimateTextview,
      @NonNull Barrier estimatesBarrier, @NonNull Barrier headerBarrier,
      @NonNull ConstraintLayout headerLayout, @NonNull TextView infoTextview,
      @NonNull ProgressBar loadingDropoffTimeProgressbar,
      @NonNull ProgressBar loadingFareProgressbar,
      @NonNull ProgressBar loadingPickupTimeProgressbar, @NonNull TextView mainHeading,
      @NonNull TextView pickupHeading, @NonNull TextView pickupTextview,
      @NonNull View pricingDivider, @NonNull RecyclerView pricingGrid, @NonNull Group pricingGroup,
      @NonNull TextView pricingMessage, @NonNull ImageView showPricingImageview,
      @NonNull Barrier topPricingBarrier, @NonNull TextView waitingMessage) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.dropoffHeading = dropoffHeading;
    this.dropoffTextview = dropoffTextview;
    this.estimateHeading = estimateHeading;
    this.estimateTextview = estimateTextview;
    this.estimatesBarrier = estimatesBarrier;
    this.headerBarrier = headerBarrier;
    this.headerLayout = headerLayout;
    this.infoTextview = infoTextview;
    this.loadingDropoffTimeProgressbar = loadingDropoffTimeProgressbar;
    this.loadingFareProgressbar = loadingFareProgressbar;
    this.loadingPickupTimeProgressbar = loadingPickupTimeProgressbar;
    this.mainHeading = mainHeading;
    this.pickupHeading = pickupHeading;
    this.pickupTextview = pickupTextview;
    this.pricingDivider = pricingDivider;
    this.pricingGrid = pricingGrid;
    this.pricingGroup = pricingGroup;
    this.pricingMessage = pricingMessage;
    this.showPricingImageview = showPricingImageview;
    this.topPricingBarrier = topPricingBarrier;
    this.waitingMessage = waitingMessage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRideOrderSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's layout_ attributes are not turned into layout
    // params until the view is added somewhere by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRideOrderSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: the parent is passed only so the root gets layout params
    // built from its layout_ attributes, and attaching is done separately below so that this
    // method can return the card's binding rather than one for the parent.
    View root = inflater.inflate(R.layout.fragment_ride_order_summary, parent, false);
    // attachToParent true requires a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception comes only after the root
    // has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRideOrderSummaryBinding bind(@NonNull View rootView) {
    // Assigned just before each lookup, so when a lookup fails and breaks out, id still holds the
    // resource ID of the view that was not found.
    int id;
    // The labelled block lets every failed lookup jump straight to the error at its end, while the
    // success path returns from inside it. Lookups run top to bottom and stop at the first miss,
    // so if both back_button and waiting_message were absent, only back_button is reported.
    missingId: {
      id = R.id.back_button;
      // findChildViewById searches the root's descendants, not the root itself, and the declared
      // type of the variable fixes the cast, so a view with this ID but another class throws
      // ClassCastException instead of breaking out.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.dropoff_heading;
      TextView dropoffHeading = ViewBindings.findChildViewById(rootView, id);
      if (dropoffHeading == null) {
        break missingId;
      }

      id = R.id.dropoff_textview;
      TextView dropoffTextview = ViewBindings.findChildViewById(rootView, id);
      if (dropoffTextview == null) {
        break missingId;
      }

      id = R.id.estimate_heading;
      TextView estimateHeading = ViewBindings.findChildViewById(rootView, id);
      if (estimateHeading == null) {
        break missingId;
      }

      id = R.id.estimate_textview;
      TextView estimateTextview = ViewBindings.findChildViewById(rootView, id);
      if (estimateTextview == null) {
        break missingId;
      }

      id = R.id.estimates_barrier;
      Barrier estimatesBarrier = ViewBindings.findChildViewById(rootView, id);
      if (estimatesBarrier == null) {
        break missingId;
      }

      id = R.id.header_barrier;
      Barrier headerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (headerBarrier == null) {
        break missingId;
      }

      id = R.id.header_layout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.info_textview;
      TextView infoTextview = ViewBindings.findChildViewById(rootView, id);
      if (infoTextview == null) {
        break missingId;
      }

      id = R.id.loading_dropoff_time_progressbar;
      ProgressBar loadingDropoffTimeProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (loadingDropoffTimeProgressbar == null) {
        break missingId;
      }

      id = R.id.loading_fare_progressbar;
      ProgressBar loadingFareProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (loadingFareProgressbar == null) {
        break missingId;
      }

      id = R.id.loading_pickup_time_progressbar;
      ProgressBar loadingPickupTimeProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (loadingPickupTimeProgressbar == null) {
        break missingId;
      }

      id = R.id.main_heading;
      TextView mainHeading = ViewBindings.findChildViewById(rootView, id);
      if (mainHeading == null) {
        break missingId;
      }

      id = R.id.pickup_heading;
      TextView pickupHeading = ViewBindings.findChildViewById(rootView, id);
      if (pickupHeading == null) {
        break missingId;
      }

      id = R.id.pickup_textview;
      TextView pickupTextview = ViewBindings.findChildViewById(rootView, id);
      if (pickupTextview == null) {
        break missingId;
      }

      // Declared as plain View, so any view class carrying this ID is accepted.
      id = R.id.pricing_divider;
      View pricingDivider = ViewBindings.findChildViewById(rootView, id);
      if (pricingDivider == null) {
        break missingId;
      }

      id = R.id.pricing_grid;
      RecyclerView pricingGrid = ViewBindings.findChildViewById(rootView, id);
      if (pricingGrid == null) {
        break missingId;
      }

      id = R.id.pricing_group;
      Group pricingGroup = ViewBindings.findChildViewById(rootView, id);
      if (pricingGroup == null) {
        break missingId;
      }

      id = R.id.pricing_message;
      TextView pricingMessage = ViewBindings.findChildViewById(rootView, id);
      if (pricingMessage == null) {
        break missingId;
      }

      id = R.id.show_pricing_imageview;
      ImageView showPricingImageview = ViewBindings.findChildViewById(rootView, id);
      if (showPricingImageview == null) {
        break missingId;
      }

      id = R.id.top_pricing_barrier;
      Barrier topPricingBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topPricingBarrier == null) {
        break missingId;
      }

      id = R.id.waiting_message;
      TextView waitingMessage = ViewBindings.findChildViewById(rootView, id);
      if (waitingMessage == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded; the root is cast to CardView only at this
      // point.
      return new FragmentRideOrderSummaryBinding((CardView) rootView, backButton, dropoffHeading,
          dropoffTextview, estimateHeading, estimateTextview, estimatesBarrier, headerBarrier,
          headerLayout, infoTextview, loadingDropoffTimeProgressbar, loadingFareProgressbar,
          loadingPickupTimeProgressbar, mainHeading, pickupHeading, pickupTextview, pricingDivider,
          pricingGrid, pricingGroup, pricingMessage, showPricingImageview, topPricingBarrier,
          waitingMessage);
    }
    // Reached only through a break. getResourceName gives the full name, so a missing grid yields
    // "Missing required view with ID: nz.co.obnelio.zoomy:id/pricing_grid".
    String missingId = rootView.getResources().getResourceName(id);
    // A caller gets either a complete binding or this exception, never a partly bound object. The
    // local named missingId can share the block label's name because Java keeps labels and
    // variables in separate namespaces.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

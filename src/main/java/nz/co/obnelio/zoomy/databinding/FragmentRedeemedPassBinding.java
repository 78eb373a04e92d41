/*
 * Binds the fragment_redeemed_pass layout, whose top view is a RelativeLayout, to twenty-one typed
 * child references. These include a header ConstraintLayout, a CardView, a body LinearLayout, an
 * action button, and six TextView fields that each have a LinearLayout partner with the same name
 * plus Row. inflate creates the tree and passes its root to bind. bind looks up each child by ID
 * in alphabetical order and constructs the holder only when all are found. On the first miss it
 * throws a NullPointerException naming that ID instead of returning a partial binding.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentRedeemedPassBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot, whose return type is RelativeLayout, so callers
   * get the concrete layout type without casting.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final TextView budgetPerTrip;

  /**
   * A value view and its row are separate fields, so callers can address the value text and its
   * surrounding row independently.
   */
  @NonNull
  public final LinearLayout budgetPerTripRow;

  @NonNull
  public final CardView cardLayout;

  @NonNull
  public final TextView disclaimer;

  @NonNull
  public final TextView excludesWeekends;

  @NonNull
  public final LinearLayout excludesWeekendsRow;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final TextView issuedBy;

  @NonNull
  public final TextView maxTrips;

  @NonNull
  public final TextView maxTripsPerDay;

  @NonNull
  public final LinearLayout maxTripsPerDayRow;

  @NonNull
  public final LinearLayout maxTripsRow;

  @NonNull
  public final TextView passValue;

  @NonNull
  public final TextView passValueType;

  @NonNull
  public final TextView validFrom;

  @NonNull
  public final LinearLayout validFromRow;

  @NonNull
  public final TextView validTo;

  @NonNull
  public final LinearLayout validToRow;

  @NonNull
  public final TextView voucherConditions;

  /**
   * Private: bind is the only caller, and it passes only views it has checked for null, which
   * keeps every public field non-null.
   */
  private FragmentRedeemedPassBinding(@NonNull RelativeLayout rootView, @NonNull Button actionButton,
      @NonNull LinearLayout body, @NonNull TextView budgetPerTrip,
      @NonNull LinearLayout budgetPerTripRow, @NonNull CardView cardLayout,
      @NonNull TextView disclaimer, @NonNull TextView excludesWeekends,
      @NonNull LinearLayout excludesWeekendsRow, @NonNull ConstraintLayout header,
      @NonNull TextView issuedBy, @NonNull TextView maxTrips, @NonNull TextView maxTripsPerDay,
      @NonNull LinearLayout maxTripsPerDayRow, @NonNull LinearLayout maxTripsRow,
      @NonNull TextView passValue, @NonNull TextView passValueType, @NonNull TextView validFrom,
      @NonNull LinearLayout validFromRow, @NonNull TextView validTo,
      @NonNull LinearLayout validToRow, @NonNull TextView voucherConditions) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.body = body;
    this.budgetPerTrip = budgetPerTrip;
    this.budgetPerTripRow = budgetPerTripRow;
    this.cardLayout = cardLayout;
    this.disclaimer = disclaimer;
    this.excludesWeekends = excludesWeekends;
    this.excludesWeekendsRow = excludesWeekendsRow;
    this.header = header;
    this.issuedBy = issuedBy;
    this.maxTrips = maxTrips;
    this.maxTripsPerDay = maxTripsPerDay;
    this.maxTripsPerDayRow = maxTripsPerDayRow;
    this.maxTripsRow = maxTripsRow;
    this.passValue = passValue;
    this.passValueType = passValueType;
    this.validFrom = validFrom;
    this.validFromRow = validFromRow;
    this.validTo = validTo;
    this.validToRow = validToRow;
    this.voucherConditions = voucherConditions;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRedeemedPassBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent and leaves it detached, returning the same holder as the
    // three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRedeemedPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false gives the root layout params suited to parent;
    // attaching is then done by hand below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_redeemed_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRedeemedPassBinding bind(@NonNull View rootView) {
    int id;
    // All twenty-one lookups share this labelled block; each break jumps past the return to the
    // throw, with id left on the ID that was not found.
    missingId: {
      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.body;
      // Each lookup searches within rootView's tree by exact ID, and the generic result is cast to
      // the local's type at assignment; a view of the wrong class fails with a ClassCastException
      // instead of breaking out.
      LinearLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.budget_per_trip;
      TextView budgetPerTrip = ViewBindings.findChildViewById(rootView, id);
      if (budgetPerTrip == null) {
        break missingId;
      }

      id = R.id.budget_per_trip_row;
      LinearLayout budgetPerTripRow = ViewBindings.findChildViewById(rootView, id);
      if (budgetPerTripRow == null) {
        break missingId;
      }

      id = R.id.card_layout;
      CardView cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.disclaimer;
      TextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.excludes_weekends;
      TextView excludesWeekends = ViewBindings.findChildViewById(rootView, id);
      if (excludesWeekends == null) {
        break missingId;
      }

      id = R.id.excludes_weekends_row;
      LinearLayout excludesWeekendsRow = ViewBindings.findChildViewById(rootView, id);
      if (excludesWeekendsRow == null) {
        break missingId;
      }

      id = R.id.header;
      // The header is typed ConstraintLayout even though the root is a RelativeLayout; each
      // child's type is set only by its own declaration.
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.issued_by;
      TextView issuedBy = ViewBindings.findChildViewById(rootView, id);
      if (issuedBy == null) {
        break missingId;
      }

      id = R.id.max_trips;
      // max_trips and max_trips_per_day are distinct IDs with their own fields and rows; matching
      // is on the exact ID, so the shared name prefix has no effect.
      TextView maxTrips = ViewBindings.findChildViewById(rootView, id);
      if (maxTrips == null) {
        break missingId;
      }

      id = R.id.max_trips_per_day;
      TextView maxTripsPerDay = ViewBindings.findChildViewById(rootView, id);
      if (maxTripsPerDay == null) {
        break missingId;
      }

      id = R.id.max_trips_per_day_row;
      LinearLayout maxTripsPerDayRow = ViewBindings.findChildViewById(rootView, id);
      if (maxTripsPerDayRow == null) {
        break missingId;
      }

      id = R.id.max_trips_row;
      LinearLayout maxTripsRow = ViewBindings.findChildViewById(rootView, id);
      if (maxTripsRow == null) {
        break missingId;
      }

      id = R.id.pass_value;
      TextView passValue = ViewBindings.findChildViewById(rootView, id);
      if (passValue == null) {
        break missingId;
      }

      id = R.id.pass_value_type;
      TextView passValueType = ViewBindings.findChildViewById(rootView, id);
      if (passValueType == null) {
        break missingId;
      }

      id = R.id.valid_from;
      TextView validFrom = ViewBindings.findChildViewById(rootView, id);
      if (validFrom == null) {
        break missingId;
      }

      id = R.id.valid_from_row;
      LinearLayout validFromRow = ViewBindings.findChildViewById(rootView, id);
      if (validFromRow == null) {
        break missingId;
      }

      id = R.id.valid_to;
      TextView validTo = ViewBindings.findChildViewById(rootView, id);
      if (validTo == null) {
        break missingId;
      }

      id = R.id.valid_to_row;
      LinearLayout validToRow = ViewBindings.findChildViewById(rootView, id);
      if (validToRow == null) {
        break missingId;
      }

      id = R.id.voucher_conditions;
      TextView voucherConditions = ViewBindings.findChildViewById(rootView, id);
      if (voucherConditions == null) {
        break missingId;
      }

      // Many arguments share the type TextView or LinearLayout, so a swap here or in the
      // constructor would still compile and silently bind the wrong view; the order must match the
      // constructor's parameter list. A root that is not a RelativeLayout fails this cast with a
      // ClassCastException.
      return new FragmentRedeemedPassBinding((RelativeLayout) rootView, actionButton, body,
          budgetPerTrip, budgetPerTripRow, cardLayout, disclaimer, excludesWeekends,
          excludesWeekendsRow, header, issuedBy, maxTrips, maxTripsPerDay, maxTripsPerDayRow,
          maxTripsRow, passValue, passValueType, validFrom, validFromRow, validTo, validToRow,
          voucherConditions);
    }
    // For example, if every lookup through valid_to succeeds but valid_to_row is missing, id holds
    // R.id.valid_to_row and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

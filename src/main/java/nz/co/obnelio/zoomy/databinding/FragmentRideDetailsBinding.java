/*
 * Wraps the view tree of the ride details screen so callers reach its widgets through typed final
 * fields instead of repeated id lookups. Control runs from the one-argument inflate to the
 * three-argument inflate, then to bind, which finds every required child under the root and only
 * then calls the private constructor. bind is all-or-nothing: the first id it cannot find ends the
 * lookups and raises a NullPointerException naming that resource. A returned binding therefore has
 * every field set, and the root must be a ScrollView because bind casts it to one.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ui.view.RideTypeButtonView;

/**
 * Instances come only from bind, because the constructor is private and bind is its only caller
 * here. A binding holds nothing but references into one inflated tree, so a freshly inflated or
 * replaced tree needs a new binding from bind.
 */
public final class FragmentRideDetailsBinding implements ViewBinding {
  /**
   * Private, so callers reach the root through getRoot from the ViewBinding interface; it is the
   * same object passed to bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView arrowImageview;

  @NonNull
  public final ImageView backButton;

  /**
   * A ConstraintLayout Group is a helper that applies its visibility and elevation to the views it
   * references, so toggling this one field shows or hides several widgets together.
   */
  @NonNull
  public final Group corporateAirportGroup;

  /**
   * Works like the group above, but for its own set of referenced views, so the two sets can be
   * shown or hidden independently.
   */
  @NonNull
  public final Group corporateTimeGroup;

  @NonNull
  public final ImageView creditCardImageview;

  @NonNull
  public final ConstraintLayout creditCardLayout;

  @NonNull
  public final TextView creditCardNicknameTextview;

  @NonNull
  public final TextView creditCardNumberTextview;

  @NonNull
  public final ProgressBar defaultCreditCardProgressbar;

  @NonNull
  public final TextView destinationAddressTextview;

  @NonNull
  public final LinearLayout destinationLayout;

  @NonNull
  public final TextView destinationSuburbTextview;

  @NonNull
  public final TextView digitPlaceholderTextview;

  @NonNull
  public final LinearLayout expenseLayout;

  @NonNull
  public final TextView expenseMessageTextView;

  /**
   * Declared as AppCompatEditText, so the layout element at this id must be that class or a
   * subclass, or bind fails with a cast error.
   */
  @NonNull
  public final AppCompatEditText flightNumberEdittext;

  /**
   * Typed as plain View, so any widget type at this id is accepted and no cast in bind can fail
   * for it.
   */
  @NonNull
  public final View fromDotView;

  @NonNull
  public final TextView heading;

  @NonNull
  public final ImageView helpImageview;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final AppCompatEditText nameEdittext;

  @NonNull
  public final TextView originAddressTextview;

  @NonNull
  public final LinearLayout originLayout;

  @NonNull
  public final TextView originSuburbTextview;

  @NonNull
  public final ImageView passImageview;

  @NonNull
  public final TextView passIssueCompanyTextview;

  @NonNull
  public final ConstraintLayout passLayout;

  @NonNull
  public final TextView passValueTextview;

  @NonNull
  public final ImageView personImageview;

  @NonNull
  public final Button pickupTimeButton;

  @NonNull
  public final TextView pickupTimeTextview;

  @NonNull
  public final ImageView planeImageview;

  /**
   * Typed as ImageView, not Button, so the layout must declare an image view here; click handling
   * goes through the general View listener API.
   */
  @NonNull
  public final ImageView promoCodeButton;

  @NonNull
  public final TextView removeExpenseTextView;

  @NonNull
  public final LinearLayout requestButtonsContainer;

  @NonNull
  public final Button requestCarButton;

  /**
   * An app-specific view class from the ui.view package; bind accepts it only if the layout
   * declares that class, or a subclass, at this id.
   */
  @NonNull
  public final RideTypeButtonView rideTypeYourRide;

  @NonNull
  public final Button scheduleRideButton;

  /**
   * Typed as TextView even though the name ends in Edit, so only TextView methods are available
   * without a further cast.
   */
  @NonNull
  public final TextView taxichargeExpenseEdit;

  @NonNull
  public final LinearLayout taxichargeExpenseLayout;

  @NonNull
  public final TextView taxichargeExpenseMessageTextView;

  @NonNull
  public final ImageView timeImageview;

  @NonNull
  public final View toDotView;

  /**
   * Takes the root plus 43 child views in one fixed order, which must match the argument list in
   * bind exactly. Many neighbouring parameters share a type (TextView, ImageView, LinearLayout),
   * so swapping two would still compile and silently wire a field to the wrong widget.
   */
  private FragmentRideDetailsBinding(@NonNull ScrollView rootView,
      @NonNull ImageView arrowImageview, @NonNull ImageView backButton,
      @NonNull Group corporateAirportGroup, @NonNull Group corporateTimeGroup,
      @NonNull ImageView creditCardImageview, @NonNull ConstraintLayout creditCardLayout,
      @NonNull TextView creditCardNicknameTextview, @NonNull TextView creditCardNumberTextview,
      @NonNull ProgressBar defaultCreditCardProgressbar,
      @NonNull TextView destinationAddressTextview, @NonNull LinearLayout destinationLayout,
      @NonNull TextView destinationSuburbTextview, @NonNull TextView digitPlaceholderTextview,
      @NonNull LinearLayout expenseLayout, @NonNull TextView expenseMessageTextView,
      @NonNull AppCompatEditText flightNumberEdittext, @NonNull View fromDotView,
      @NonNull TextView heading, @NonNull ImageView helpImageview, @NonNull TextView messageTextView,
      @NonNull AppCompatEditText nameEdittext, @NonNull TextView originAddressTextview,
      @NonNull LinearLayout originLayout, @NonNull TextView originSuburbTextview,
      @NonNull ImageView passImageview, @NonNull TextView passIssueCompanyTextview,
      @NonNull ConstraintLayout passLayout, @NonNull TextView passValueTextview,
      @NonNull ImageView personImageview, @NonNull Button pickupTimeButton,
      @NonNull TextView pickupTimeTextview, @NonNull ImageView planeImageview,
      @NonNull ImageView promoCodeButton, @NonNull TextView removeExpenseTextView,
      @NonNull LinearLayout requestButtonsContainer, @NonNull Button requestCarButton,
      @NonNull RideTypeButtonView rideTypeYourRide, @NonNull Button scheduleRideButton,
      @NonNull TextView taxichargeExpenseEdit, @NonNull LinearLayout taxichargeExpenseLayout,
      @NonNull TextView taxichargeExpenseMessageTextView, @NonNull ImageView timeImageview,
      @NonNull View toDotView) {
    // Plain reference stores with no checks, which is enough because bind has already rejected any
    // null lookup before calling here.
    this.rootView = rootView;
    this.arrowImageview = arrowImageview;
    this.backButton = backButton;
    this.corporateAirportGroup = corporateAirportGroup;
    this.corporateTimeGroup = corporateTimeGroup;
    this.creditCardImageview = creditCardImageview;
    this.creditCardLayout = creditCardLayout;
    this.creditCardNicknameTextview = creditCardNicknameTextview;
    this.creditCardNumberTextview = creditCardNumberTextview;
    this.defaultCreditCardProgressbar = defaultCreditCardProgressbar;
    this.destinationAddressTextview = destinationAddressTextview;
    this.destinationLayout = destinationLayout;
    this.destinationSuburbTextview = destinationSuburbTextview;
    this.digitPlaceholderTextview = digitPlaceholderTextview;
    this.expenseLayout = expenseLayout;
    this.expenseMessageTextView = expenseMessageTextView;
    this.flightNumberEdittext = flightNumberEdittext;
    this.fromDotView = fromDotView;
    this.heading = heading;
    this.helpImageview = helpImageview;
    this.messageTextView = messageTextView;
    this.nameEdittext = nameEdittext;
    this.originAddressTextview = originAddressTextview;
    this.originLayout = originLayout;
    this.originSuburbTextview = originSuburbTextview;
    this.passImageview = passImageview;
    this.passIssueCompanyTextview = passIssueCompanyTextview;
    this.passLayout = passLayout;
    this.passValueTextview = passValueTextview;
    this.personImageview = personImageview;
    this.pickupTimeButton = pickupTimeButton;
    this.pickupTimeTextview = pickupTimeTextview;
    this.planeImageview = planeImageview;
    this.promoCodeButton = promoCodeButton;
    this.removeExpenseTextView = removeExpenseTextView;
    this.requestButtonsContainer = requestButtonsContainer;
    this.requestCarButton = requestCarButton;
    this.rideTypeYourRide = rideTypeYourRide;
    this.scheduleRideButton = scheduleRideButton;
    this.taxichargeExpenseEdit = taxichargeExpenseEdit;
    this.taxichargeExpenseLayout = taxichargeExpenseLayout;
    this.taxichargeExpenseMessageTextView = taxichargeExpenseMessageTextView;
    this.timeImageview = timeImageview;
    this.toDotView = toDotView;
  }

  /**
   * Returns the ScrollView that bind received, typed narrowly so callers get scroll methods
   * without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. Android then ignores the layout_ attributes on
   * the XML root, and the caller must add getRoot to a container itself.
   */
  @NonNull
  public static FragmentRideDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates so inflation and lookup stay in one path; a null parent is allowed only because
    // the attach flag is false.
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, since the root is added to it directly.
   */
  @NonNull
  public static FragmentRideDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater even when the caller wants attachment. With true,
    // LayoutInflater would return the parent instead of the layout root, and bind needs the root.
    // Passing parent still lets layout params be generated for it.
    View root = inflater.inflate(R.layout.fragment_ride_details, parent, false);
    if (attachToParent) {
      // The view is attached before bind runs, so if a required id is missing the exception is
      // thrown with the tree already inside parent.
      parent.addView(root);
    }
    // Binding happens last, after the tree is built, because every lookup searches the children of
    // this root.
    return bind(root);
  }

  /**
   * Looks up each required child of rootView in field order and builds the binding only if all are
   * found. rootView must be the root of this layout and a ScrollView, otherwise the cast at
   * construction throws ClassCastException after all lookups succeed. Views passed in from
   * elsewhere, such as a fragment's existing view, are bound the same way without inflating.
   */
  @NonNull
  public static FragmentRideDetailsBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported below.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and landing on the
    // error path with id still set to the id that failed. For example, if arrow_imageview is found
    // but back_button is absent, id holds R.id.back_button when the break fires, and the exception
    // names that resource.
    missingId: {
      // Checks run in this fixed order, so when several views are missing only the first one in
      // the sequence is reported; fixing it may then expose the next.
      id = R.id.arrow_imageview;
      ImageView arrowImageview = ViewBindings.findChildViewById(rootView, id);
      if (arrowImageview == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // A Group is a View subclass, so it is found by id like any widget, even though it draws
      // nothing itself.
      id = R.id.corporate_airport_group;
      Group corporateAirportGroup = ViewBindings.findChildViewById(rootView, id);
      if (corporateAirportGroup == null) {
        break missingId;
      }

      id = R.id.corporate_time_group;
      Group corporateTimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (corporateTimeGroup == null) {
        break missingId;
      }

      id = R.id.credit_card_imageview;
      ImageView creditCardImageview = ViewBindings.findChildViewById(rootView, id);
      if (creditCardImageview == null) {
        break missingId;
      }

      id = R.id.credit_card_layout;
      ConstraintLayout creditCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (creditCardLayout == null) {
        break missingId;
      }

      id = R.id.credit_card_nickname_textview;
      TextView creditCardNicknameTextview = ViewBindings.findChildViewById(rootView, id);
      if (creditCardNicknameTextview == null) {
        break missingId;
      }

      id = R.id.credit_card_number_textview;
      TextView creditCardNumberTextview = ViewBindings.findChildViewById(rootView, id);
      if (creditCardNumberTextview == null) {
        break missingId;
      }

      id = R.id.default_credit_card_progressbar;
      ProgressBar defaultCreditCardProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (defaultCreditCardProgressbar == null) {
        break missingId;
      }

      id = R.id.destination_address_textview;
      TextView destinationAddressTextview = ViewBindings.findChildViewById(rootView, id);
      if (destinationAddressTextview == null) {
        break missingId;
      }

      id = R.id.destination_layout;
      LinearLayout destinationLayout = ViewBindings.findChildViewById(rootView, id);
      if (destinationLayout == null) {
        break missingId;
      }

      id = R.id.destination_suburb_textview;
      TextView destinationSuburbTextview = ViewBindings.findChildViewById(rootView, id);
      if (destinationSuburbTextview == null) {
        break missingId;
      }

      id = R.id.digit_placeholder_textview;
      TextView digitPlaceholderTextview = ViewBindings.findChildViewById(rootView, id);
      if (digitPlaceholderTextview == null) {
        break missingId;
      }

      id = R.id.expense_layout;
      LinearLayout expenseLayout = ViewBindings.findChildViewById(rootView, id);
      if (expenseLayout == null) {
        break missingId;
      }

      id = R.id.expense_message_text_view;
      TextView expenseMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (expenseMessageTextView == null) {
        break missingId;
      }

      // findChildViewById is generic, and the cast to the declared type happens at this
      // assignment. A widget of another class at this id raises ClassCastException here rather
      // than the missing-view error below, and every other typed lookup behaves the same way.
      id = R.id.flight_number_edittext;
      AppCompatEditText flightNumberEdittext = ViewBindings.findChildViewById(rootView, id);
      if (flightNumberEdittext == null) {
        break missingId;
      }

      // No cast can fail here because the target type is View, so only absence of the id stops the
      // bind.
      id = R.id.from_dot_view;
      View fromDotView = ViewBindings.findChildViewById(rootView, id);
      if (fromDotView == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.help_imageview;
      ImageView helpImageview = ViewBindings.findChildViewById(rootView, id);
      if (helpImageview == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.name_edittext;
      AppCompatEditText nameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (nameEdittext == null) {
        break missingId;
      }

      id = R.id.origin_address_textview;
      TextView originAddressTextview = ViewBindings.findChildViewById(rootView, id);
      if (originAddressTextview == null) {
        break missingId;
      }

      id = R.id.origin_layout;
      LinearLayout originLayout = ViewBindings.findChildViewById(rootView, id);
      if (originLayout == null) {
        break missingId;
      }

      id = R.id.origin_suburb_textview;
      TextView originSuburbTextview = ViewBindings.findChildViewById(rootView, id);
      if (originSuburbTextview == null) {
        break missingId;
      }

      id = R.id.pass_imageview;
      ImageView passImageview = ViewBindings.findChildViewById(rootView, id);
      if (passImageview == null) {
        break missingId;
      }

      id = R.id.pass_issue_company_textview;
      TextView passIssueCompanyTextview = ViewBindings.findChildViewById(rootView, id);
      if (passIssueCompanyTextview == null) {
        break missingId;
      }

      id = R.id.pass_layout;
      ConstraintLayout passLayout = ViewBindings.findChildViewById(rootView, id);
      if (passLayout == null) {
        break missingId;
      }

      id = R.id.pass_value_textview;
      TextView passValueTextview = ViewBindings.findChildViewById(rootView, id);
      if (passValueTextview == null) {
        break missingId;
      }

      id = R.id.person_imageview;
      ImageView personImageview = ViewBindings.findChildViewById(rootView, id);
      if (personImageview == null) {
        break missingId;
      }

      id = R.id.pickup_time_button;
      Button pickupTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (pickupTimeButton == null) {
        break missingId;
      }

      id = R.id.pickup_time_textview;
      TextView pickupTimeTextview = ViewBindings.findChildViewById(rootView, id);
      if (pickupTimeTextview == null) {
        break missingId;
      }

      id = R.id.plane_imageview;
      ImageView planeImageview = ViewBindings.findChildViewById(rootView, id);
      if (planeImageview == null) {
        break missingId;
      }

      id = R.id.promo_code_button;
      ImageView promoCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeButton == null) {
        break missingId;
      }

      id = R.id.remove_expense_text_view;
      TextView removeExpenseTextView = ViewBindings.findChildViewById(rootView, id);
      if (removeExpenseTextView == null) {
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

      // The custom class must match here as well; an ordinary widget at this id fails the cast at
      // this assignment.
      id = R.id.ride_type_your_ride;
      RideTypeButtonView rideTypeYourRide = ViewBindings.findChildViewById(rootView, id);
      if (rideTypeYourRide == null) {
        break missingId;
      }

      id = R.id.schedule_ride_button;
      Button scheduleRideButton = ViewBindings.findChildViewById(rootView, id);
      if (scheduleRideButton == null) {
        break missingId;
      }

      id = R.id.taxicharge_expense_edit;
      TextView taxichargeExpenseEdit = ViewBindings.findChildViewById(rootView, id);
      if (taxichargeExpenseEdit == null) {
        break missingId;
      }

      id = R.id.taxicharge_expense_layout;
      LinearLayout taxichargeExpenseLayout = ViewBindings.findChildViewById(rootView, id);
      if (taxichargeExpenseLayout == null) {
        break missingId;
      }

      id = R.id.taxicharge_expense_message_text_view;
      TextView taxichargeExpenseMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (taxichargeExpenseMessageTextView == null) {
        break missingId;
      }

      id = R.id.time_imageview;
      ImageView timeImageview = ViewBindings.findChildViewById(rootView, id);
      if (timeImageview == null) {
        break missingId;
      }

      // This is the last required id; reaching past its check means all 43 children were found.
      id = R.id.to_dot_view;
      View toDotView = ViewBindings.findChildViewById(rootView, id);
      if (toDotView == null) {
        break missingId;
      }

      // Reached only when no break fired, so every argument is non-null and the @NonNull contract
      // of each field holds. The ScrollView cast is the only check on the root's type.
      return new FragmentRideDetailsBinding((ScrollView) rootView, arrowImageview, backButton,
          corporateAirportGroup, corporateTimeGroup, creditCardImageview, creditCardLayout,
          creditCardNicknameTextview, creditCardNumberTextview, defaultCreditCardProgressbar,
          destinationAddressTextview, destinationLayout, destinationSuburbTextview,
          digitPlaceholderTextview, expenseLayout, expenseMessageTextView, flightNumberEdittext,
          fromDotView, heading, helpImageview, messageTextView, nameEdittext,
          originAddressTextview, originLayout, originSuburbTextview, passImageview,
          passIssueCompanyTextview, passLayout, passValueTextview, personImageview,
          pickupTimeButton, pickupTimeTextview, planeImageview, promoCodeButton,
          removeExpenseTextView, requestButtonsContainer, requestCarButton, rideTypeYourRide,
          scheduleRideButton, taxichargeExpenseEdit, taxichargeExpenseLayout,
          taxichargeExpenseMessageTextView, timeImageview, toDotView);
    }
    // Runs only after a break, turning the numeric id left by the failed lookup into its full
    // resource name in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException, so a caller that wants to handle an
    // incomplete layout must catch that type. The message ends with the resource name found above,
    // for instance the entry for back_button.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Fills ZMRideOrderDetailsFragment's view fields from its layout and attaches click handlers for
 * the order-details screen, then releases both in unbind. The constructor looks up every view by
 * id, assigns it to the fragment, and keeps each clickable view so its listener can be removed
 * later. Some views are both a field and a click source, and a promo code button click calls two
 * fragment methods. unbind clears every field and listener and may run only once.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.obnelio.zoomy.R;

public class ZMRideOrderDetailsFragment_ViewBinding implements Unbinder {
  private ZMRideOrderDetailsFragment target;

  /**
   * These seven View fields each keep one clickable view, so unbind can remove its listener.
   */
  private View view2131296443;

  private View view2131296494;

  private View view2131296447;

  private View view2131296473;

  private View view2131296446;

  private View view2131296471;

  private View view2131296449;

  public ZMRideOrderDetailsFragment_ViewBinding(final ZMRideOrderDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error thrown when the id is missing or the view has
    // another type.
    target.mOriginAddressTextView = Utils.findRequiredViewAsType(source, R.id.origin_address_textview, "field 'mOriginAddressTextView'", TextView.class);
    target.mOriginSuburbTextView = Utils.findRequiredViewAsType(source, R.id.origin_suburb_textview, "field 'mOriginSuburbTextView'", TextView.class);
    target.mDestinationAddressTextView = Utils.findRequiredViewAsType(source, R.id.destination_address_textview, "field 'mDestinationAddressTextView'", TextView.class);
    target.mDestinationSuburbTextView = Utils.findRequiredViewAsType(source, R.id.destination_suburb_textview, "field 'mDestinationSuburbTextView'", TextView.class);
    target.mCardNicknameTextView = Utils.findRequiredViewAsType(source, R.id.credit_card_nickname_textview, "field 'mCardNicknameTextView'", TextView.class);
    target.mCardNumberTextView = Utils.findRequiredViewAsType(source, R.id.credit_card_number_textview, "field 'mCardNumberTextView'", TextView.class);
    target.mDigitPlaceHolderTextView = Utils.findRequiredViewAsType(source, R.id.digit_placeholder_textview, "field 'mDigitPlaceHolderTextView'", TextView.class);
    target.mDefaultCreditCardProgressBar = Utils.findRequiredViewAsType(source, R.id.default_credit_card_progressbar, "field 'mDefaultCreditCardProgressBar'", ProgressBar.class);
    // One lookup serves the field and both click methods; castView then checks that this same view
    // is an ImageView before storing it.
    view = Utils.findRequiredView(source, R.id.promo_code_button, "field 'mPromoCodeImageView', method 'onPromoCodeSelected', and method 'onCouponImageViewSelected'");
    target.mPromoCodeImageView = Utils.castView(view, R.id.promo_code_button, "field 'mPromoCodeImageView'", ImageView.class);
    view2131296494 = view;
    // Each click runs onPromoCodeSelected first and then onCouponImageViewSelected, both with the
    // same clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPromoCodeSelected(clickedView);
        target.onCouponImageViewSelected(clickedView);
      }
    });
    target.mCorporateTimeGroup = Utils.findRequiredViewAsType(source, R.id.corporate_time_group, "field 'mCorporateTimeGroup'", Group.class);
    target.mPickupTimeTextView = Utils.findRequiredViewAsType(source, R.id.pickup_time_textview, "field 'mPickupTimeTextView'", TextView.class);
    target.mPickupTimeButton = Utils.findRequiredViewAsType(source, R.id.pickup_time_button, "field 'mPickupTimeButton'", Button.class);
    target.mCorporateAirportGroup = Utils.findRequiredViewAsType(source, R.id.corporate_airport_group, "field 'mCorporateAirportGroup'", Group.class);
    target.mFlightNumberEditText = Utils.findRequiredViewAsType(source, R.id.flight_number_edittext, "field 'mFlightNumberEditText'", EditText.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.name_edittext, "field 'mNameEditText'", EditText.class);
    target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'mMessageTextView'", TextView.class);
    target.mExpenseLayout = Utils.findRequiredViewAsType(source, R.id.expense_layout, "field 'mExpenseLayout'", LinearLayout.class);
    target.mExpenseMessageTextView = Utils.findRequiredViewAsType(source, R.id.expense_message_text_view, "field 'mExpenseMessageTextView'", TextView.class);
    target.mRemoveExpenseTextView = Utils.findRequiredViewAsType(source, R.id.remove_expense_text_view, "field 'mRemoveExpenseTextView'", TextView.class);
    // The credit card layout is stored as a plain View with no cast, and it is also kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.credit_card_layout, "field 'mCreditCardLayout' and method 'onCreditCardLayoutSelected'");
    target.mCreditCardLayout = view;
    view2131296443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCreditCardLayoutSelected(clickedView);
      }
    });
    target.creditCardImageView = Utils.findRequiredViewAsType(source, R.id.credit_card_imageview, "field 'creditCardImageView'", ImageView.class);
    // The pass layout is handled the same way: stored without a cast, kept, and given a click
    // handler.
    view = Utils.findRequiredView(source, R.id.pass_layout, "field 'mPassLayout' and method 'onPassLayoutSelected'");
    target.mPassLayout = view;
    view2131296473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPassLayoutSelected(clickedView);
      }
    });
    target.mPassIssueCompanyTextView = Utils.findRequiredViewAsType(source, R.id.pass_issue_company_textview, "field 'mPassIssueCompanyTextView'", TextView.class);
    target.mPassValueTextView = Utils.findRequiredViewAsType(source, R.id.pass_value_textview, "field 'mPassValueTextView'", TextView.class);
    // Stored with no type check, like the credit card and pass layouts.
    target.mTaxiChargeExpenseLayout = Utils.findRequiredView(source, R.id.taxicharge_expense_layout, "field 'mTaxiChargeExpenseLayout'");
    target.mTaxiChargeExpenseEditButton = Utils.findRequiredViewAsType(source, R.id.taxicharge_expense_edit, "field 'mTaxiChargeExpenseEditButton'", TextView.class);
    // This view and the next three have click handlers only and are not set on fragment fields;
    // their references exist only so the listeners can be removed.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackSelected'");
    view2131296446 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackSelected(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.origin_layout, "method 'onOriginAddressSelected'");
    view2131296471 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOriginAddressSelected(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.destination_layout, "method 'onDestinationAddressSelected'");
    view2131296447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDestinationAddressSelected(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_imageview, "method 'onHelpSelected'");
    view2131296449 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHelpSelected(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ZMRideOrderDetailsFragment target = this.target;
    // target also marks whether the binding is active, so a second unbind throws instead of
    // clearing an already released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment holds no references to the bound views.
    target.mOriginAddressTextView = null;
    target.mOriginSuburbTextView = null;
    target.mDestinationAddressTextView = null;
    target.mDestinationSuburbTextView = null;
    target.mCardNicknameTextView = null;
    target.mCardNumberTextView = null;
    target.mDigitPlaceHolderTextView = null;
    target.mDefaultCreditCardProgressBar = null;
    target.mPromoCodeImageView = null;
    target.mCorporateTimeGroup = null;
    target.mPickupTimeTextView = null;
    target.mPickupTimeButton = null;
    target.mCorporateAirportGroup = null;
    target.mFlightNumberEditText = null;
    target.mNameEditText = null;
    target.mMessageTextView = null;
    target.mExpenseLayout = null;
    target.mExpenseMessageTextView = null;
    target.mRemoveExpenseTextView = null;
    target.mCreditCardLayout = null;
    target.creditCardImageView = null;
    target.mPassLayout = null;
    target.mPassIssueCompanyTextView = null;
    target.mPassValueTextView = null;
    target.mTaxiChargeExpenseLayout = null;
    target.mTaxiChargeExpenseEditButton = null;

    // Removing each listener drops the anonymous handlers, which hold the fragment, from the
    // views, and then each reference is cleared.
    view2131296494.setOnClickListener(null);
    view2131296494 = null;
    view2131296443.setOnClickListener(null);
    view2131296443 = null;
    view2131296473.setOnClickListener(null);
    view2131296473 = null;
    view2131296446.setOnClickListener(null);
    view2131296446 = null;
    view2131296471.setOnClickListener(null);
    view2131296471 = null;
    view2131296447.setOnClickListener(null);
    view2131296447 = null;
    view2131296449.setOnClickListener(null);
    view2131296449 = null;
  }
}

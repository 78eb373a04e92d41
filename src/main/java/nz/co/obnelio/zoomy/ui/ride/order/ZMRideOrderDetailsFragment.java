/*
 * Runs the ride-order summary panel. It shows the pickup and drop-off addresses, the payment card,
 * the voucher, the pickup time and the fare quote from the shared ride order, and lets the user
 * change or submit them. Loading is tracked as two separate flows: payment cards in mState and
 * firms in mFirmsState. The fare estimate is requested only once both flows reach their loaded
 * value, so whichever load finishes second is the one that triggers it. Event-bus messages and
 * network callbacks all end in updateView, which redraws every widget from the ride order.
 * Submitting goes through validateRideOrder, which either hands off to the host Listener or
 * reports the check that failed.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nz.co.obnelio.android.library.events.driver.ZMNearbyDriversRecalculateEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderAddressChangedEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderChangedEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderErrorEvent;
import nz.co.obnelio.android.library.events.user.ZMUserLocationEvent;
import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.TaxiCompanyManager;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.managers.ZMSharedPreferenceHub;
import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardManager;
import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardType;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.managers.ridemanager.PassManager;
import nz.co.obnelio.android.library.managers.ridemanager.ZMRideOrderValidationResult;
import nz.co.obnelio.android.library.model.Pass;
import nz.co.obnelio.android.library.model.ZMCreditCard;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;
import nz.co.obnelio.android.library.model.order.ZMRates;
import nz.co.obnelio.android.library.model.taxi.GeographicZone;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonFirm;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesQuote;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMCreditCards;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.ZMSnackBar;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.FragmentRideDetailsBinding;
import nz.co.obnelio.zoomy.ui.base.ZMBottomFragment;
import nz.co.obnelio.zoomy.ui.managers.ZMDialogManager;
import nz.co.obnelio.zoomy.ui.ride.order.dialog.ZMPickupTimeDialogFragment;
import nz.co.obnelio.zoomy.ui.ride.order.dialog.ZMUpdateFirstLastNameDialogFragment;
import nz.co.obnelio.zoomy.ui.view.RideTypeButtonView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown in a bottom panel. Navigation and selection requests go out through mListener. The
 * fragment itself receives retry choices from error dialogs, results from the pickup-time dialog
 * and updates from the name dialog.
 */
public class ZMRideOrderDetailsFragment extends ZMBottomFragment<ZMRideOrderDetailsFragment.Listener> implements ZMDialogListener, ZMPickupTimeDialogFragment.Listener, ZMUpdateFirstLastNameDialogFragment.Listener {

    //region Constants
    public static final String TAG = ZMRideOrderDetailsFragment.class.getName();

    private static final int RETRY_CODE = 1;
    /**
     * Retry dialog codes. Each one is handed to one network observer, and onDialogOptionSelected
     * maps it back to the request to run again. For example, choosing retry on a dialog raised
     * with code 4 calls loadFareEstimate once more.
     */
    private final static int CREDIT_CARDS_RETRY_CODE = 3;
    private final static int ESTIMATE_RETRY_CODE = 4;
    private final static int RATES_RETRY_CODE = 5;
    private final static int FIRMS_RETRY_CODE = 7;
    private final static int ORIGIN_ADDRESS_RETRY_CODE = 6;

    /**
     * Request codes passed to setTargetFragment when the pickup-time and name dialogs are shown,
     * so their results come back to this fragment.
     */
    private static final int REQUEST_CODE_PICKUP_TIME = 10;
    private static final int REQUEST_CODE_UPDATE_NAME = 11;
    private static final String SET_PICKUP_TIME_DIALOG = "SET_PICKUP_TIME_DIALOG";
    private static final String UPDATE_NAME_TIME_DIALOG = SET_PICKUP_TIME_DIALOG;
    /**
     * Argument key read in onViewCreated. When it is true, the order is validated as soon as the
     * view is built.
     */
    private static final String EXTRA_VALIDATE = "extra_validate";
    private static final int INVALID_CODE = -1;
    //endregion

    //region Layout
    @BindView(R.id.expense_layout) LinearLayout mExpenseLayout;
    @BindView(R.id.expense_message_text_view) TextView mExpenseMessageTextView;
    @BindView(R.id.remove_expense_text_view) TextView mRemoveExpenseTextView;

    @BindView(R.id.origin_address_textview) TextView mOriginAddressTextView;
    @BindView(R.id.origin_suburb_textview) TextView mOriginSuburbTextView;

    @BindView(R.id.destination_address_textview) TextView mDestinationAddressTextView;
    @BindView(R.id.destination_suburb_textview) TextView mDestinationSuburbTextView;

    @BindView(R.id.credit_card_nickname_textview) TextView mCardNicknameTextView;
    @BindView(R.id.digit_placeholder_textview) TextView mDigitPlaceHolderTextView;
    @BindView(R.id.credit_card_number_textview) TextView mCardNumberTextView;
    @BindView(R.id.default_credit_card_progressbar) ProgressBar mDefaultCreditCardProgressBar;
    @BindView(R.id.credit_card_imageview) ImageView creditCardImageView;
    @BindView(R.id.credit_card_layout) View mCreditCardLayout;
    @BindView(R.id.pass_layout) View mPassLayout;
    @BindView(R.id.pass_issue_company_textview) TextView mPassIssueCompanyTextView;
    @BindView(R.id.pass_value_textview) TextView mPassValueTextView;
    @BindView(R.id.promo_code_button) ImageView mPromoCodeImageView;

    // "Pick-up" layout
    @BindView(R.id.pickup_time_textview) TextView mPickupTimeTextView;
    @BindView(R.id.pickup_time_button) Button mPickupTimeButton;

    // "Corporate" layout
    @BindView(R.id.corporate_time_group) Group mCorporateTimeGroup;
    @BindView(R.id.corporate_airport_group) Group mCorporateAirportGroup;
    @BindView(R.id.flight_number_edittext) EditText mFlightNumberEditText;
    @BindView(R.id.name_edittext) EditText mNameEditText;

    @BindView(R.id.taxicharge_expense_layout) View mTaxiChargeExpenseLayout;
    @BindView(R.id.taxicharge_expense_edit) TextView mTaxiChargeExpenseEditButton;

    @BindView(R.id.message_text_view) TextView mMessageTextView;
    //endregion

    private FragmentRideDetailsBinding binding() {
        return _binding;
    }
    private FragmentRideDetailsBinding _binding = null;

    //region Models
    @State private int mState;
    /**
     * Progress of the firm load, holding one of the FirmsState values. It is kept apart from
     * mState so cards and firms can load at the same time and each can fail on its own.
     */
    @FirmsState private int mFirmsState;
    /**
     * The ride order that every method here reads and writes comes from this manager. The fragment
     * keeps no copy of its own, so each render reflects the order's current values.
     */
    private final ZMRideOrderManager mRideOrderManager = ZMApplication.getInstance().getAppModule().getRideOrderManager();
    private final ZMCreditCardManager mCreditCardManager = ZMApplication.getInstance().getAppModule().getCreditCardManager();
    private final ZMSharedPreferenceHub mSharedPreferenceHub = ZMApplication.getInstance().getAppModule().getSharedPreferenceHub();
    private final TaxiCompanyManager mTaxiCompanyManager = ZMApplication.getInstance().getAppModule().getTaxiCompanyManager();
    private final ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private final ZMDialogManager mDialogManager = ZMDialogManager.getDialogManager();
    private final AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
    private final ZMSystemUtils mSystemUtils = ZMApplication.getInstance().getUtilsModule().getSystemUtils();
    private final EventBus mEventBus = ZMApplication.getInstance().getAppModule().getEventBus();
    private final PassManager mPassManager = ZMApplication.getInstance().getAppModule().getPassManager();
    private final ZMCurrencyUtils mCurrencyUtils = ZMApplication.getInstance().getUtilsModule().getCurrencyUtils();
    /**
     * Performance trace that runs from creation until the first successful fare estimate. It is
     * null once stopped.
     */
    private Trace mEstimateLoadingTrace;
    //endregion



    //region Creation
    public ZMRideOrderDetailsFragment() {
        mFirmsState = FirmsState.INITIAL;
        mState = State.INITIAL;
    }

    public static ZMRideOrderDetailsFragment newInstance() {
        return newInstance(false);
    }

    /**
     * The validate flag is stored in the fragment arguments, so it is still there if the framework
     * recreates the fragment.
     */
    public static ZMRideOrderDetailsFragment newInstance(boolean validate) {
        ZMRideOrderDetailsFragment fragment = new ZMRideOrderDetailsFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_VALIDATE, validate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        //create the firebase performance traces
        if (mEstimateLoadingTrace != null) {
            mEstimateLoadingTrace.putAttribute("loaded", "false");
            mEstimateLoadingTrace.stop();
            mEstimateLoadingTrace = null;
        }
        mEstimateLoadingTrace = FirebasePerformance.getInstance().newTrace("estimate_loading");
        mEstimateLoadingTrace.start();
    }

    @Override protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        _binding = FragmentRideDetailsBinding.inflate(inflater, container, false);
        return binding().getRoot();
    }

    /**
     * Wires the listeners that copy user input into the ride order and send button presses into
     * validation. If the binding is missing, it returns before touching any view.
     */
    @Override protected void onViewCreated(Bundle savedInstanceState) {
        FragmentRideDetailsBinding binding = binding();
        if (binding == null) return;

        // Set listeners
        mPickupTimeButton.setOnClickListener(v -> {
            // With no pickup time set, a default of tomorrow at 8:00 am is written first. For
            // example, at 3:40 pm on a Tuesday, setting the hour to 8 with AM and the minute to 0
            // gives 8:00 am Tuesday, and adding one day gives 8:00 am Wednesday.
            if (mRideOrderManager.getRideOrder().getPickupTime() == null) {
                Calendar calendar = ZMDateTimeUtils.getCurrentCalendar();
                calendar.set(Calendar.HOUR, 8);
                calendar.set(Calendar.AM_PM, Calendar.AM);
                calendar.set(Calendar.MINUTE, 0);
                calendar.add(Calendar.DATE, 1);

                mRideOrderManager.getRideOrder().setPickupTime(calendar.getTime());
            }

            // getPickupTime is non-null here because of the default above. The dialog receives the
            // time as epoch milliseconds.
            ZMPickupTimeDialogFragment dialog =
                ZMPickupTimeDialogFragment.newInstance(mRideOrderManager.getRideOrder().getPickupTime().getTime());
            // With this fragment as the target, the dialog's save and reset choices arrive at
            // onSaveChangesSelected and onResetToNowSelected.
            dialog.setTargetFragment(this, REQUEST_CODE_PICKUP_TIME);
            if (getActivity() != null) {
                dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), SET_PICKUP_TIME_DIALOG);
            }
        });

        // Every edit is copied into the order at once, so validation reads the current text from
        // the order. The setText calls in updateView also fire these watchers, which write the
        // same value back.
        mFlightNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override public void afterTextChanged(Editable s) {
                mRideOrderManager.getRideOrder().setFlightNumber(s.toString());
            }
        });

        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override public void afterTextChanged(Editable s) {
                mRideOrderManager.getRideOrder().setCorporateGreeting(s.toString());
            }
        });

        // Because onViewCreated runs before onStart, a fragment opened with validate=true checks
        // the order before any of the loads in onStart have begun.
        if (getArguments() != null && getArguments().getBoolean(EXTRA_VALIDATE)) {
            validateRideOrder();
        }
        // If the order already carries a card, no card fetch is needed: onStart skips
        // loadCreditCards, and CARDS_LOADED lets the estimate run once firms arrive.
        if (mRideOrderManager.getRideOrder().getCreditCard() != null) {
            setState(State.CARDS_LOADED);
        }

        // The info icon asks the host to show company details for this service code.
        binding.rideTypeYourRide.setInfoOnClickListener((view) -> {
            mListener.onSelectTaxiCompanySelected("YourRide");
        });
        // Selecting the ride type stores its service code in the order, redraws the panel, asks
        // the nearby-driver display to recalculate for that service, and then sets the button
        // label.
        binding.rideTypeYourRide.setOnClickListener((view) -> {
            ZMLogger.log("YourRide selected");
            binding.rideTypeYourRide.setSelected(true);
            mRideOrderManager.getRideOrder().setSelectedServiceCode("YourRide");
            updateView();
            mEventBus.post(new ZMNearbyDriversRecalculateEvent());
            updateButtonTitle();
        });
        // The expense row and its edit button both open the same expense editor on the host.
        mTaxiChargeExpenseLayout.setOnClickListener(v -> mListener.onTaxiChargeExpenseEdit());
        mTaxiChargeExpenseEditButton.setOnClickListener(v -> mListener.onTaxiChargeExpenseEdit());

        // Both buttons hide the keyboard and then validate. On success, schedule leads to
        // onBookFutureRideSelected, while request leads to either the capacity step or the
        // location confirmation.
        binding.scheduleRideButton.setOnClickListener(v -> {
            mSystemUtils.hideSoftKeyboard(getActivity(), mNameEditText);
            validateForFutureRide();
        });
        binding.requestCarButton.setOnClickListener(v -> {
            mSystemUtils.hideSoftKeyboard(getActivity(), mNameEditText);
            validateRideOrder();
        });
    }

    @Override public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events are delivered only while the
        // fragment is started.
        mEventBus.register(this);

        // Without a from-address, the default origin is fetched first. Otherwise an estimate is
        // attempted straight away, and it sends a request only if cards and firms are already
        // loaded.
        if (mRideOrderManager.getRideOrder().getFromAddress() == null) {
            loadDefaultOriginAddress(true);
        } else {
            loadFareEstimate();
        }

        if (mRideOrderManager.getRideOrder().getCreditCard() == null) {
            loadCreditCards();
        }

        // Firms are fetched here only when the order has none. onResume, which follows onStart,
        // calls loadFirms without that check.
        if (mRideOrderManager.getRideOrder().getFirm() == null) {
            loadFirms();
        }

        updateView();
    }

    @Override public void onStop() {
        super.onStop();
        mEventBus.unregister(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Clearing the binding turns later updateView and updateButtonTitle calls into no-ops. A
        // trace that never saw a successful estimate is closed with loaded=false.
        _binding = null;

        if (mEstimateLoadingTrace != null) {
            mEstimateLoadingTrace.putAttribute("loaded", "false");
            mEstimateLoadingTrace.stop();
            mEstimateLoadingTrace = null;
        }
    }

    @Override public void onResume() {
        super.onResume();

        // Firms are reloaded on every resume, even when the order already holds a firm. Each
        // success sets FIRMS_LOADED again and retries the estimate.
        loadFirms();
    }

    @Override
    protected Class getFragmentListenerClass() {
        return Listener.class;
    }

    @Override
    public boolean onBackPressed() {
        // System back throws away the whole order in progress, just as the on-screen back arrow
        // does, and then reports false.
        mRideOrderManager.clearOrder();
        return false;
    }
    //endregion


    //region ZMEvent Handling
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMUserLocationEvent zmUserLocationEvent) {
        // Location.distanceTo returns metres. If the user moved 80 m from the current
        // from-location, the default origin is fetched again; a 30 m move, or no from-location at
        // all, changes nothing. An origin the user picked is never replaced by this path.
        Location fromLocation = mRideOrderManager.getFromLocation();
        boolean locationChangedSignificantly = fromLocation != null
                && fromLocation.distanceTo(mAccountManager.getUserLocation()) > 50;
        if (!mRideOrderManager.getRideOrder().isOriginAddressSetByUser() && locationChangedSignificantly) {
            loadDefaultOriginAddress(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideOrderChangedEvent event) {
        // Starts the card load and the driver recalculation once a service code has been chosen
        // while cards were never requested. After loadCreditCards moves the state past INITIAL,
        // later events skip this branch.
        if (mState == State.INITIAL && mRideOrderManager.getRideOrder().getSelectedServiceCode() != null) {
            loadCreditCards();
            mEventBus.post(new ZMNearbyDriversRecalculateEvent());
        }

        // The instanceof check means every address-changed event reloads firms, because loadFirms
        // depends on the pickup location. Firms are also loaded the first time any order change
        // arrives.
        if (mFirmsState == FirmsState.INITIAL || event instanceof ZMRideOrderAddressChangedEvent) {
            loadFirms();
        }

        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideOrderErrorEvent event) {
        // The error itself is kept in the ride order manager. updateView reads it back through
        // getErrorResult.
        updateView();
    }
    //endregion


    //region View
    @Override
    public void updateView() {
        // These guards let network callbacks that arrive after the fragment is detached or
        // destroyed return without touching any view.
        if (!isAdded()) return;
        FragmentRideDetailsBinding binding = binding();
        if (binding == null) return;

        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();

        // Hide the message by default
        mMessageTextView.setVisibility(View.GONE);

        // Set addresses
        mOriginAddressTextView.setText(getOriginAddressText());
        mOriginAddressTextView.setTextColor(getResources().getColor(getOriginAddressTextColor()));
        mOriginSuburbTextView.setText(getOriginAddressSubText());
        mDestinationAddressTextView.setText(getDestinationAddressText());
        mDestinationAddressTextView.setTextColor(getResources().getColor(getDestinationAddressTextColor()));
        mDestinationSuburbTextView.setText(getDestinationAddressSubText());

        // Credit card info
        mCardNicknameTextView.setVisibility(getNicknameTextViewVisible() ? View.VISIBLE : View.GONE);
        mCardNicknameTextView.setText(getCreditCardText());
        mDigitPlaceHolderTextView.setVisibility(getDigitPlaceHolderTextViewVisible() ? View.VISIBLE : View.GONE);
        mCardNumberTextView.setVisibility(getCardNumberTextViewVisible() ? View.VISIBLE : View.GONE);
        ZMCreditCard creditCard = rideOrder.getCreditCard();
        if (creditCard != null) {
            mCardNumberTextView.setText(creditCard.getTrailingDigits());
        }
        mDefaultCreditCardProgressBar.setVisibility(getCreditCardProgressBarVisible() ? View.VISIBLE : View.GONE);

        mPromoCodeImageView.setImageResource(getPromoCodeImageResource());

        // All of the corporate layouts are hidden immediately
        mCorporateTimeGroup.setVisibility(View.GONE);
        mCorporateAirportGroup.setVisibility(View.GONE);

        // Update the pickup time data
        mPickupTimeTextView.setText(getPickupTimeText(rideOrder));
        mPickupTimeButton.setText(getPickupButtonText(rideOrder));

        // Update the flight number and name views
        mFlightNumberEditText.setText(rideOrder.getFlightNumber());
        mNameEditText.setText(getNameText(rideOrder));

        // Show the message when no rates are available
        if (mRideOrderManager.getRideOrder().getRates() != null && mRideOrderManager.getRideOrder().getRates().isEmpty()) {
            mMessageTextView.setVisibility(View.VISIBLE);
        }

        mCreditCardLayout.setVisibility(
            mRideOrderManager.getRideOrder().getRates() != null && !mRideOrderManager.getRideOrder().getRates().isEmpty()
            ? View.VISIBLE : View.GONE);

        // The schedule and request buttons share a single enabled flag computed from the load
        // states and the order.
        boolean requestButtonEnabled = getRequestCarButtonEnabled();
        binding.scheduleRideButton.setEnabled(requestButtonEnabled);
        binding.requestCarButton.setEnabled(requestButtonEnabled);
        binding.requestCarButton.setText(getRequestCarButtonText());

        mExpenseLayout.setVisibility(getExpensesVisible() ? View.VISIBLE : View.GONE);
        mExpenseMessageTextView.setText(getExpenseMessageText());
        // The remove-expense listener is attached again on every render.
        mRemoveExpenseTextView.setOnClickListener(view -> removeExpenseFromRide());

        // Visibility to apply to the taxi-charge expense row. It stays GONE without a card. A
        // TaxiCharge card copies the card row's visibility, so the expense row appears only when
        // rates are non-empty. Any other card keeps it GONE and clears the order's taxi-charge
        // expense code.
        int state = View.GONE;
        ZMCreditCard paymentCard = mRideOrderManager.getRideOrder().getCreditCard();
        if (paymentCard != null) {
            if (paymentCard.getType() == ZMCreditCardType.TaxiCharge) {
                creditCardImageView.setImageResource(R.drawable.ic_taxicharge);
                state = mCreditCardLayout.getVisibility();
            } else {
                mRideOrderManager.getRideOrder().setTaxiChargeExpenseCode(null);
                // Any non-TaxiCharge card shows the generic card icon, tinted with the app colour.
                Drawable d = ContextCompat.getDrawable(requireContext(), R.drawable.ic_credit_card);
                if (d != null) {
                    DrawableCompat.setTint(
                        d,
                        ContextCompat.getColor(requireContext(), R.color.yourride_bush));
                    creditCardImageView.setImageDrawable(d);
                }
            }
        }

        // Show the pass layout when passes are available
        ZMNetworkObserver passObserver = mPassManager.getPasses()
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<List<Pass>>>
                        (getActivity(), this, mListener, RETRY_CODE, -1, "ZMCouponFragment.getPasses()") {
                    @Override
                    protected void onCompletedSuccess(ZMNetworkResult<List<Pass>> passResult) {
                        if (passResult.getResponse() == null) {
                            return;
                        }
                        if (passResult.getResponse().size() > 0) {
                            mPassLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    protected boolean onHandleError(ZMNetworkResult<List<Pass>> passResult) {
                        return super.onHandleError(passResult);
                    }
                });
        mSubscriptionPool.add(passObserver);

        // The pass value prefers the available budget, formatted as currency. Otherwise it shows
        // the remaining uses, for example 1 gives "1 ride allowed" and 3 gives "3 rides allowed".
        // With neither value, the text from the previous render stays.
        Pass selectedPass = mRideOrderManager.getRideOrder().getPass();
        if (selectedPass != null) {
            mPassIssueCompanyTextView.setText(selectedPass.getIssueCompany());
            if (selectedPass.getBudgetAvailableTotal() != null) {
                mPassValueTextView.setText(mCurrencyUtils.formatAmount(selectedPass.getBudgetAvailableTotal().floatValue()));
            } else if (selectedPass.getUsesRemainingTotal() != null) {
                String suffix = selectedPass.getUsesRemainingTotal().intValue() == 1
                    ? " ride allowed" : " rides allowed";
                mPassValueTextView.setText(selectedPass.getUsesRemainingTotal() + suffix);
            }
        } else {
            // With no pass selected, the value line shows a fixed prompt instead.
            mPassValueTextView.setText("Select a digital voucher");
        }

        // The visibility is written only when it differs from the current one.
        if (mTaxiChargeExpenseLayout.getVisibility() != state) {
            mTaxiChargeExpenseLayout.setVisibility(state);
        }

        // The ride-type button is shown only when a rate exists for this service code and its
        // quote marks the payment option as applicable. Otherwise it is hidden.
        ZMRates rates = rideOrder.rateForQualityOfService("YourRide");
        if (rates != null && rates.getRatesQuote().getPaymentOptionApplicable()) {
            RideTypeButtonView buttonView = binding.rideTypeYourRide;
            buttonView.setVisibility(View.VISIBLE);
            JsonFirm firm = mRideOrderManager.getRideOrder().getFirm();
            if (firm != null) {
                buttonView.setFirm(firm);
            }
            buttonView.setPriceText(rideOrder.fareEstimateString("YourRide"));
            // A multiplier above 1.0 marks the fare as surging. For example, 1.5 sets surging and
            // 1.0 clears it.
            buttonView.setSurging(rates.getRateDetails().getMultiplier().doubleValue() > 1.0d);
            buttonView.updateForRate(rates);
            // The undiscounted fare is passed as the original price when a non-zero discount
            // applies or a pass covers the estimate. Otherwise null clears it.
            if ((rates.getDiscountApplied() != null && rates.getDiscountApplied().intValue() != 0)
                || rates.getEstimateCoveredByPass() != null) {
                buttonView.setOriginalPrice(rideOrder.nonDiscountedFareEstimateString("YourRide"));
            } else {
                buttonView.setOriginalPrice(null);
            }

            // Without an arrival date, the time line shows a dash.
            Date arrivalDate = rates.getDateOfDestinationArrival();
            if (arrivalDate != null) {
                String rideTimeString = ZMDateTimeUtils.formatRideTime(arrivalDate);
                buttonView.setTimeText(rideTimeString);
            } else {
                buttonView.setTimeText("\u2014");
            }
        } else {
            binding.rideTypeYourRide.setVisibility(View.GONE);
        }

        // While the manager holds an error result, every render sends it through the shared error
        // handling. RATES_RETRY_CODE makes a retry choice call updateRates.
        ZMNetworkResult errorResult = mRideOrderManager.getErrorResult();
        if (errorResult != null && getActivity() != null) {
            ZMNetworkObserver.handleErrorInternal(errorResult, getActivity(), RATES_RETRY_CODE,
                    INVALID_CODE, false, this, mListener, null, "ZMRideOrderSummaryViewModel.ZMRideOrderErrorEvent");
        }

        // The selection state and the schedule button depend on the selected rate. When there is
        // none, both keep their previous state. Schedule is visible only when that quote allows
        // future rides.
        ZMRates selectedRate = mRideOrderManager.getRideOrder().rateForSelectedQualityOfService();
        if (selectedRate != null) {
            binding.rideTypeYourRide.setSelected(selectedRate.getServiceCode().equals("YourRide"));
            if (selectedRate.getRatesQuote().getAllowsFutureRides()) {
                binding.scheduleRideButton.setVisibility(View.VISIBLE);
            } else {
                binding.scheduleRideButton.setVisibility(View.GONE);
            }
        }

        // This runs last so it can replace the default label set above when several passenger
        // options exist.
        updateButtonTitle();
    }

    private void removeExpenseFromRide() {
        // Once the expense tracking code is cleared, getExpensesVisible returns false, and the
        // re-render hides the expense row.
        mSharedPreferenceHub.clearExpenseTracking();
        updateView();
    }

    private String getExpenseMessageText() {
        String expenseTrackingCode = mSharedPreferenceHub.getUserExpenseTrackingCode();
        if (expenseTrackingCode == null) return null;

        // A message is produced only for one fixed code, matched after lowercasing. Any other code
        // gives null text, even though the row can still be visible.
        if ("rip".equals(expenseTrackingCode.toLowerCase())) {
            return getString(R.string.this_ride_will_be_expensed_with_, "RIP");
        }

        return null;
    }

    private boolean getExpensesVisible() {
        long expenseTrackingExpiry = mSharedPreferenceHub.getUserExpenseTrackingExpiry();
        String expenseTrackingCode = mSharedPreferenceHub.getUserExpenseTrackingCode();
        String expenseTrackingData = mSharedPreferenceHub.getUserExpenseTrackingData();
        // The row needs all three preference values. An expiry of 0 hides it even when a code is
        // stored, and the expiry is not compared with the current time here.
        return expenseTrackingExpiry > 0 && expenseTrackingCode != null && expenseTrackingData != null;
    }

    private String getOriginAddressText() {
        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
        ZoomyUnifiedAddress originAddress = rideOrder.getFromAddress();
        // Gives "locating" while there is no origin, the coverage warning when the origin is
        // outside coverage, and the street line otherwise.
        if (originAddress == null) return getString(R.string.locating_you_);
        if (!rideOrder.isOriginInCoverage()) return getString(R.string.address_outside_coverage_message);
        return originAddress.getStreetAddressLine();
    }

    private int getOriginAddressTextColor() {
        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
        if (rideOrder.getFromAddress() == null) return R.color.colorPrimaryText;
        // Red marks an origin outside coverage. A missing origin keeps the normal colour, because
        // its text is the "locating" notice.
        if (!rideOrder.isOriginInCoverage()) return R.color.red;
        return R.color.colorPrimaryText;
    }

    private String getOriginAddressSubText() {
        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
        ZoomyUnifiedAddress originAddress = rideOrder.getFromAddress();
        if (originAddress == null) return null;
        if (!rideOrder.isOriginInCoverage()) return getString(R.string.enter_new_location_message);
        return originAddress.getSuburbAndCityAddressLine();
    }

    private String getDestinationAddressText() {
        ZoomyUnifiedAddress destAddress = mRideOrderManager.getRideOrder().getToAddress();
        if (destAddress == null) return getString(R.string.no_destination_address_message);
        return destAddress.getStreetAddressLine();
    }

    private int getDestinationAddressTextColor() {
        // A missing destination is shown in red to prompt for one.
        if (mRideOrderManager.getRideOrder().getToAddress() == null) return R.color.red;
        return R.color.colorPrimaryText;
    }

    private String getDestinationAddressSubText() {
        ZoomyUnifiedAddress destAddress = mRideOrderManager.getRideOrder().getToAddress();
        if (destAddress == null) return null;
        return destAddress.getSuburbAndCityAddressLine();
    }

    private String getNameText(ZMRideOrder rideOrder) {
        // Initialize the name fields
        if (rideOrder.getCorporateGreeting() == null) {
            rideOrder.setCorporateGreeting(mAccountManager.getName());
        }
        return rideOrder.getCorporateGreeting();
    }

    private boolean getRequestCarButtonEnabled() {
        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
        boolean originValid = rideOrder.getFromAddress() != null && rideOrder.isOriginInCoverage();
        boolean destValid = rideOrder.getToAddress() != null;
        boolean ratesValid = rideOrder.getRates() != null;
        // For example, with cards loaded, firms loaded, an origin in coverage, a destination set
        // and an empty rates list, the buttons are enabled. With rates still null, they stay
        // disabled.
        return mState == State.CARDS_LOADED && mFirmsState == FirmsState.FIRMS_LOADED
                && originValid && destValid && ratesValid;
    }

    private String getPickupTimeText(ZMRideOrder rideOrder) {
        // "Now" is shown when there is no pickup time; otherwise the formatted date and time.
        return rideOrder.getPickupTime() == null
            ? getString(R.string.now)
            : ZMDateTimeUtils.pickupDateAndTimeFromDate(rideOrder.getPickupTime(), getContext());
    }

    private int getPickupButtonText(ZMRideOrder rideOrder) {
        // Returns a string resource id, which setText(int) resolves.
        return rideOrder.getPickupTime() == null ? R.string.book_for_later : R.string.change_time;
    }

    private int getPromoCodeImageResource() {
        return mRideOrderManager.getRideOrder().getCoupon() == null ? R.drawable.ic_promo : R.drawable.ic_promo_selected;
    }

    private boolean getCreditCardProgressBarVisible() {
        return mState == State.CARDS_LOADING;
    }

    private boolean getCardNumberTextViewVisible() {
        return mRideOrderManager.getRideOrder().getCreditCard() != null;
    }

    private boolean getDigitPlaceHolderTextViewVisible() {
        return mRideOrderManager.getRideOrder().getCreditCard() != null;
    }

    private boolean getNicknameTextViewVisible() {
        // The nickname text view is visible only once cards have loaded, even if the order already
        // holds a card.
        return mState == State.CARDS_LOADED;
    }

    private String getCreditCardText() {
        ZMCreditCard creditCard = mRideOrderManager.getRideOrder().getCreditCard();
        if (creditCard == null) {
            return getString(R.string.add_credit_card);
        }
        return creditCard.getNickname();
    }

    private void setState(int state) {
        // Both state setters redraw straight away, so each step of a load is visible as soon as it
        // happens.
        mState = state;
        updateView();
    }

    private void setFirmsState(int firmsState) {
        mFirmsState = firmsState;
        updateView();
    }

    @OnClick(R.id.back_arrow_imageview) public void onBackSelected(View v) {
        // The on-screen back arrow throws away the order before the host navigates away.
        mRideOrderManager.clearOrder();
        mListener.onBackSelected();
    }

    @OnClick(R.id.promo_code_button) public void onPromoCodeSelected(View v) {
        mListener.onPromoCodeSelected();
    }

    @OnClick(R.id.origin_layout) public void onOriginAddressSelected(View view) {
        mListener.onModifyOriginAddressSelected();
    }

    @OnClick(R.id.destination_address_layout) public void onDestinationAddressSelected(View view) {
        mListener.onModifyDestinationAddressSelected();
    }

    @OnClick(R.id.credit_card_layout) public void onCreditCardLayoutSelected(View view) {
        mListener.onSelectCreditCardSelected();
    }

    @OnClick(R.id.pass_layout) public void onPassLayoutSelected(View view) {
        mListener.onSelectPassSelected();
    }

    @OnClick(R.id.promo_code_button) public void onCouponImageViewSelected(View view) {
        mListener.onSelectCouponSelected();
    }

    @OnClick(R.id.corporate_help_imageview) public void onHelpSelected (View view) {
        // Returns early without a context. The activity is then cast to ZMDialogPresenter, so the
        // host activity has to implement that interface for the help dialog to show.
        if (getContext() == null) return;

        ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(getContext());
        builder.addOption(ZMDialogConfig.Option.OK);
        builder.setMessage(getString(R.string.greeting_name_message));
        if (getActivity() == null) return;

        ((ZMDialogPresenter)getActivity()).displayDialog(null, builder.build());
    }
    //endregion


    //region Public API
    public interface Listener extends ZMDialogPresenter {
        void onBackSelected();
        void onModifyOriginAddressSelected();
        void onModifyDestinationAddressSelected();
        void onSelectCreditCardSelected();
        void onSelectPassSelected();
        void onPromoCodeSelected();
        /**
         * Receives the service code of the ride-type button whose info icon was tapped.
         */
        void onSelectTaxiCompanySelected(String serviceCode);
        void onTaxiChargeExpenseEdit();
        void onSelectCouponSelected();
        void onBookFutureRideSelected();
        void onConfirmLocationSelected();
        void onVehicleCapacitySelected();
    }
    //endregion


    //region ZMDialogListener
    @Override public void onDialogOptionSelected(int dialogCode, int optionCode, Bundle data) {
        // Each code is checked on its own, and only the RETRY option reloads. The origin retry
        // passes false, so that reload does not also retry itself on a network error.
        if (dialogCode == CREDIT_CARDS_RETRY_CODE &&
                optionCode == ZMDialogConfig.Option.RETRY) {
            loadCreditCards();
        }

        if (dialogCode == FIRMS_RETRY_CODE &&
                optionCode == ZMDialogConfig.Option.RETRY) {
            loadFirms();
        }

        if (dialogCode == ESTIMATE_RETRY_CODE &&
                optionCode == ZMDialogConfig.Option.RETRY) {
            loadFareEstimate();
        }
        if (dialogCode == RATES_RETRY_CODE &&
            optionCode == ZMDialogConfig.Option.RETRY) {
            mRideOrderManager.updateRates();
        }
        if (dialogCode == ORIGIN_ADDRESS_RETRY_CODE &&
                optionCode == ZMDialogConfig.Option.RETRY) {
            loadDefaultOriginAddress(false);
        }
    }
    //endregion




    private void updateButtonTitle() {
        FragmentRideDetailsBinding binding = binding();
        if (binding == null) return;

        // Returns early when no rate is selected, leaving the label unchanged. For example,
        // options [4, 6] give the continue label, while [4] or null give the request label.
        ZMRates rates = mRideOrderManager.getRideOrder().rateForSelectedQualityOfService();
        if (rates == null) return;
        List<Integer> passengerOptions = rates.getRatesQuote().getPassengerLimitOptions();
        if (passengerOptions != null && passengerOptions.size() > 1) {
            binding.requestCarButton.setText(R.string.continue_button);
        } else {
            binding.requestCarButton.setText(R.string.request_zoomy);
        }
    }



    //region ZMPickupTimeDialogFragment
    @Override
    public void onSaveChangesSelected(Calendar selectedTime) {
        // Saving a time also marks the order as future. Resetting clears both, which keeps the
        // pickup time and the future flag in step.
        mRideOrderManager.getRideOrder().setPickupTime(selectedTime.getTime());
        mRideOrderManager.getRideOrder().setFuture(true);
        updateView();
    }

    @Override
    public void onResetToNowSelected() {
        mRideOrderManager.getRideOrder().setPickupTime(null);
        mRideOrderManager.getRideOrder().setFuture(false);
        updateView();
    }
    //endregion


    @Override
    public void onNameUpdated() {
        // After the name dialog, the panel redraws and validation runs again through the
        // immediate-request path.
        updateView();
        validateRideOrder();
    }


    //region Retrieval
    private void loadCreditCards() {
        // Returns without changing state when there is no activity. Otherwise it sets
        // CARDS_LOADING, which shows the spinner and disables the buttons until the request ends.
        if (getActivity() == null) return;
        setState(State.CARDS_LOADING);

        ZMNetworkObserver creditCardsObserver = mCreditCardManager.getCreditCards(null)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(
                        new ZMNetworkObserver<ZMNetworkResult<ZMCreditCards>>(getActivity(),
                        this, mListener, CREDIT_CARDS_RETRY_CODE, INVALID_CODE, "ZMRideOrderDetailsFragment.loadCreditCards()") {
            @Override protected void onCompletedSuccess(ZMNetworkResult<ZMCreditCards> creditCardsResult) {
                // A success with no response body is treated as a failure and sets ERROR.
                if (creditCardsResult.getResponse() == null) {
                    setState(State.ERROR);
                    return;
                }
                List<? extends ZMCreditCard> cards = creditCardsResult.getResponse().getCardList();
                // A null card list leaves any existing card in place but still moves to
                // CARDS_LOADED. The default card is chosen from a mutable copy of the list.
                if (cards != null) {
                    ArrayList<ZMCreditCard> mutableList = new ArrayList<>(cards);
                    mRideOrderManager.getRideOrder().setCreditCard(mCreditCardManager.getDefaultCreditCard(mutableList));
                }
                setState(State.CARDS_LOADED);
                // Attempts the estimate, which sends a request only if firms are also loaded.
                loadFareEstimate();
            }
            @Override protected boolean onHandleError(ZMNetworkResult<ZMCreditCards> creditCardsResult) {
                // Moves to ERROR, then lets the base handler deal with the failure using
                // CREDIT_CARDS_RETRY_CODE.
                setState(State.ERROR);
                return super.onHandleError(creditCardsResult);
            }
        });
        mSubscriptionPool.add(creditCardsObserver);
    }

    private void loadFirms() {
        if (getActivity() == null) return;
        // Firms can't be requested without a pickup location; in that case the firm state is left
        // unchanged.
        if (mRideOrderManager.getPickupLocation() == null) return;
        setFirmsState(FirmsState.FIRMS_LOADING);

        ZMNetworkObserver firmsObserver = mRideOrderManager.getFirms()
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<List<JsonFirm>>>(
                        getActivity(), this, this.mListener, FIRMS_RETRY_CODE, INVALID_CODE,
                        "ZMRideOrderDetailsFragment.loadFirms()") {
            @Override protected void onCompletedSuccess(ZMNetworkResult<List<JsonFirm>> firmsResult) {
                if (firmsResult.getResponse() == null) {
                    setFirmsState(FirmsState.ERROR);
                    return;
                }
                // Only a null response versus a present one decides the state here. The firm list
                // itself is not read.
                setFirmsState(FirmsState.FIRMS_LOADED);
                loadFareEstimate();
            }
            @Override protected boolean onHandleError(ZMNetworkResult<List<JsonFirm>> firmsResult) {
                setFirmsState(FirmsState.ERROR);
                return super.onHandleError(firmsResult);
            }
        });
        mSubscriptionPool.add(firmsObserver);
    }

    private void loadFareEstimate() {
        if (getActivity() == null) return;
        // Redraws first, so the panel reflects the current states even when no request is sent.
        // For example, with cards loaded but firms still loading, it returns here, and the firms
        // success calls it again.
        updateView();

        if (mFirmsState == FirmsState.FIRMS_LOADED && mState == State.CARDS_LOADED) {
            ZMNetworkObserver zmNetworkRatesObserver = mRideOrderManager.updateFareEstimate()
                    .subscribeOn(mRxSchedulers.getBackground())
                    .observeOn(mRxSchedulers.getUi())
                    .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<List<JsonRatesQuote>>>(
                                    getActivity(), this, this.mListener, ESTIMATE_RETRY_CODE,
                                    INVALID_CODE, "ZMRideOrderDetailsFragment.loadFareEstimate()") {
                        @Override
                        protected void onCompletedSuccess(ZMNetworkResult<List<JsonRatesQuote>> ratesResult) {
                            // The first successful estimate closes the trace with loaded=true.
                            // Later estimates find it null and skip this.
                            if (mEstimateLoadingTrace != null) {
                                mEstimateLoadingTrace.putAttribute("loaded", "true");
                                mEstimateLoadingTrace.stop();
                                mEstimateLoadingTrace = null;
                            }
                            updateView();
                        }

                        @Override
                        protected boolean onHandleError(ZMNetworkResult<List<JsonRatesQuote>> ratesResult) {
                            // Returns true only for the INSUFFICIENT_DATA error code. Unlike the
                            // other loaders, this observer does not pass errors on to the base
                            // handler.
                            return ratesResult.getErrorCode() == ZMRideOrderManager.INSUFFICIENT_DATA;
                        }

                        @Override
                        protected void onErrorHandled() {
                            updateView();
                        }
                    });
            mSubscriptionPool.add(zmNetworkRatesObserver);
        }
    }

    private void validateForFutureRide() {
        // Same checks as an immediate request, but success goes to onBookFutureRideSelected.
        validateRideOrder(() -> mListener.onBookFutureRideSelected());
    }

    private void validateRideOrder() {
        // Success opens the capacity choice when the selected quote offers more than one passenger
        // limit, matching the continue label from updateButtonTitle. Otherwise it goes straight to
        // location confirmation.
        validateRideOrder(() -> {
            // determine if we show an additional dialog for capacity of the vehicle to allow the user to select the required capacity
            ZMRates rates = mRideOrderManager.getRideOrder().rateForSelectedQualityOfService();
            if (rates != null) {
                List<Integer> passengerOptions = rates.getRatesQuote().getPassengerLimitOptions();
                if (passengerOptions != null && passengerOptions.size() > 1) {
                    mListener.onVehicleCapacitySelected();
                    return;
                }
            }

            mListener.onConfirmLocationSelected();
        });
    }

    private void validateRideOrder(RideOrderValidationSuccess successCase) {
        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
        // The taxi brand is written before the activity check, so the order gets it even when no
        // result can be shown.
        rideOrder.setTaxiBrand(mTaxiCompanyManager.getCurrentTaxiCompanyCode());
        if (getActivity() == null) return;

        ZMRideOrderValidationResult result = mRideOrderManager.validateOrder();
        // SUCCESS and WRONG_SERVICE_PROMO_CODE run the success callback; the latter drops the
        // coupon first. Every other result shows a red snackbar, a dialog or restricted-zone
        // handling, and stops there.
        switch (result) {
            case SUCCESS:
                successCase.validateSuccess();
                break;
            case FROM_ADDRESS_INCOMPLETE: {
                View coordinatorLayout = getActivity().findViewById(R.id.coordinator_layout);
                String validateMessage = getString(R.string.specify_a_pickup_address);
                new ZMSnackBar(coordinatorLayout, validateMessage).setBackgroundColor(R.color.red).show();
                break;
            }
            case FROM_ADDRESS_CORPORATE_INCOMPLETE: {
                View coordinatorLayout = getActivity().findViewById(R.id.coordinator_layout);
                String validateMessage = getString(R.string.specify_a_pickup_address);
                new ZMSnackBar(coordinatorLayout, validateMessage).setBackgroundColor(R.color.red).show();
                break;
            }
            case TO_ADDRESS_INCOMPLETE: {
                View coordinatorLayout = getActivity().findViewById(R.id.coordinator_layout);
                String validateMessage = getString(R.string.specify_a_destination);
                new ZMSnackBar(coordinatorLayout, validateMessage).setBackgroundColor(R.color.red).show();
                break;
            }
            case TO_ADDRESS_CORPORATE_INCOMPLETE: {
                View coordinatorLayout = getActivity().findViewById(R.id.coordinator_layout);
                String validateMessage = getString(R.string.specify_a_drop_off_address);
                new ZMSnackBar(coordinatorLayout, validateMessage).setBackgroundColor(R.color.red).show();
                break;
            }
            case RESTRICTED_FROM_ADDRESS: {
                // Looks up the restricted zone from the from-address location and lets the taxi
                // company manager deal with it.
                GeographicZone zone = mTaxiCompanyManager.withinARestrictedArea(rideOrder.getFromAddress().zoomyAddress.getLocation());
                mTaxiCompanyManager.handleRestrictedZone(zone, rideOrder);
                break;
            }
            case WRONG_SERVICE_PROMO_CODE: {
                rideOrder.setCoupon(null);
                successCase.validateSuccess();
                break;
            }
            case INVALID_PROMO_CODE: {
                View coordinatorLayout = getActivity().findViewById(R.id.coordinator_layout);
                String validateMessage = getString(R.string.invalid_promo_code_message);
                new ZMSnackBar(coordinatorLayout, validateMessage).setBackgroundColor(R.color.red).show();
                break;
            }
            case FULL_NAME_REQUIRED: {
                // Opens the name dialog. Its onNameUpdated callback redraws and validates again.
                showUpdateNameDialog();
                break;
            }
            case NO_CREDIT_CARD_SELECTED: {
                View coordinatorLayout = getActivity().findViewById(R.id.coordinator_layout);
                String validateMessage = getString(R.string.select_or_add_a_credit_card);
                new ZMSnackBar(coordinatorLayout, validateMessage).setBackgroundColor(R.color.red).show();
                break;
            }
            case CREDIT_CARD_EXPIRED: {
                View coordinatorLayout = getActivity().findViewById(R.id.coordinator_layout);
                String validateMessage = getString(R.string.select_or_add_a_valid_credit_card);
                new ZMSnackBar(coordinatorLayout, validateMessage).setBackgroundColor(R.color.red).show();
                break;
            }
            case AIRPORT_PASSENGER_NAME_REQUIRED: {
                View coordinatorLayout = getActivity().findViewById(R.id.coordinator_layout);
                String validateMessage = getString(R.string.missing_greeting_message);
                new ZMSnackBar(coordinatorLayout, validateMessage).setBackgroundColor(R.color.red).show();
                break;
            }
            case INVALID_FLIGHT_NUMBER: {
                mDialogManager.showInvalidFlightNumberDialog();
                break;
            }
            case INVALID_PICKUP_TIME_TOO_SOON: {
                View coordinatorLayout = getActivity().findViewById(R.id.coordinator_layout);
                // The message includes the company's minimum lead time, formatted as a whole time
                // interval.
                String validateMessage = getString(R.string.pickup_too_soon_message,
                        ZMDateTimeUtils.getWholeTimeIntervalString(
                                mTaxiCompanyManager.getFutureRideThresholdMin(rideOrder)));
                new ZMSnackBar(coordinatorLayout, validateMessage).setBackgroundColor(R.color.red).show();
                break;
            }
            case INVALID_PICKUP_TIME_TOO_LATE: {
                View coordinatorLayout = getActivity().findViewById(R.id.coordinator_layout);
                // The message includes the company's maximum lead time, formatted the same way.
                String validateMessage = getString(R.string.pickup_too_far_in_future,
                        ZMDateTimeUtils.getWholeTimeIntervalString(
                                mTaxiCompanyManager.getFutureRideThresholdMax(rideOrder)));
                new ZMSnackBar(coordinatorLayout, validateMessage).setBackgroundColor(R.color.red).show();
                break;
            }
        }
    }

    private void showUpdateNameDialog() {
        if (getActivity() == null) return;

        ZMUpdateFirstLastNameDialogFragment dialog = ZMUpdateFirstLastNameDialogFragment.newInstance();
        // With this fragment as the target, the dialog's name update comes back to onNameUpdated.
        dialog.setTargetFragment(this, REQUEST_CODE_UPDATE_NAME);
        dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), SET_PICKUP_TIME_DIALOG);
    }

    /**
     * When retryOnError is true, a first network error silently retries once with false and
     * reports the error as handled. A second network failure, or any other error type, goes to the
     * default handling with ORIGIN_ADDRESS_RETRY_CODE, and a retry from that dialog again passes
     * false.
     */
    private void loadDefaultOriginAddress(boolean retryOnError) {
        if (getActivity() == null) return;
        ZMNetworkObserver zmNetworkOriginAddressObserver = mRideOrderManager.setDefaultOriginAddress()
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<ZoomyUnifiedAddress>>(
                        getActivity(), this, mListener, ORIGIN_ADDRESS_RETRY_CODE, INVALID_CODE,
                        "ZMRideOrderDetailsFragment#loadDefaultOriginAddress") {
            @Override
            protected void onCompletedSuccess(ZMNetworkResult<ZoomyUnifiedAddress> defaultAddressResult) {
                // Success only redraws. The origin shown afterwards is read back from the ride
                // order.
                updateView();
            }
            @Override
            protected boolean onHandleError(ZMNetworkResult<ZoomyUnifiedAddress> result) {
                if (result.getType() == ZMNetworkResult.Type.NETWORK_ERROR && retryOnError) {
                    loadDefaultOriginAddress(false);
                    return true;
                }
                return super.onHandleError(result);
            }
        });
        mSubscriptionPool.add(zmNetworkOriginAddressObserver);
    }

    private int getRequestCarButtonText() {
        // Always gives the request label. updateButtonTitle may replace it with the continue
        // label.
        return R.string.request_zoomy;
    }
    //endregion


    //region Map display

    @Override
    public int getMapDisplayState() {
        // Tells the map to use its ride-order display mode while this panel is shown.
        return MapDisplayState.RIDE_ORDER;
    }

    //endregion


    //region Constants
    @IntDef({State.INITIAL, State.CARDS_LOADING, State.CARDS_LOADED, State.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    private @interface State {
        int INITIAL = 0;
        int CARDS_LOADING = 1;
        int CARDS_LOADED = 2;
        int ERROR = 3;
    }

    /**
     * Same states for the firm load. FIRMS_LOADED is needed both for the estimate and for the
     * request buttons.
     */
    @IntDef({FirmsState.INITIAL, FirmsState.FIRMS_LOADING, FirmsState.FIRMS_LOADED, FirmsState.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    private @interface FirmsState {
        int INITIAL = 0;
        int FIRMS_LOADING = 1;
        int FIRMS_LOADED = 2;
        int ERROR = 3;
    }
    //endregion




    private interface RideOrderValidationSuccess {
        void validateSuccess();
    }

}

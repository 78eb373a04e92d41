/*
 * Shows the step where the rider confirms the pickup point of the current ride order, which it
 * reads from the shared ride order manager. Inside card_layout it shows one of two cards: a
 * single-address card when the view model reports the default location, or a list of pickup
 * locations otherwise, and it swaps them as that changes. Address, order and account-validation
 * events received while the fragment is started all call updateView, which redraws the active card
 * and re-evaluates the confirm button. Confirming either hands off to the hail-taxi path or asks
 * the view model to place the order, and the view model's outcome callbacks are forwarded to the
 * hosting Listener.
 */
package nz.co.obnelio.zoomy.ui.ride.order.confirmpickup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderAddressChangedEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderChangedEvent;
import nz.co.obnelio.android.library.events.user.ZMUserAccountValidatedEvent;
import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;
import nz.co.obnelio.android.library.model.order.ZMRates;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesLocationDetails;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.base.ZMBottomFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZMConfirmPickupLocationFragment extends ZMBottomFragment<ZMConfirmPickupLocationFragment.Listener> implements
        ZMOrderRideViewModel.Listener,
        ZMDialogListener {

    public static final String TAG = ZMConfirmPickupLocationFragment.class.getCanonicalName();

    /**
     * The host also acts as dialog presenter. Most methods match view model callbacks and are
     * forwarded one to one below. onHailTaxiSelected, onModifyOriginAddressSelected and
     * onBackSelected come from the confirm button, the address row and the back buttons.
     */
    public interface Listener extends ZMDialogPresenter {
        void onRideOrderSuccessful();

        void onRideOrderNeedsRetry(String message);

        void logUserOut();

        void revalidateRide();

        void cancelRideOrder();

        void onHailTaxiSelected();

        void onRetryPaymentSelected();

        void onModifyOriginAddressSelected();

        void onBackSelected();
    }

    @BindView(R.id.confirm_location_button)
    Button mConfirmButton;

    @BindView(R.id.card_layout)
    CardView mCardLayout;

    /**
     * After updateView exactly one of these is non-null, and that holder owns the views currently
     * inside mCardLayout.
     */
    private MultiViewHolder mMultiViewHolder;
    private DefaultViewHolder mDefaultViewHolder;

    private ZMOrderRideViewModel mOrderRideViewModel;

    private final ZMRideOrderManager mRideOrderManager = ZMApplication.getInstance().getAppModule().getRideOrderManager();
    private final AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
    private final EventBus mEventBus = ZMApplication.getInstance().getAppModule().getEventBus();

    public static ZMConfirmPickupLocationFragment newInstance() {
        return new ZMConfirmPickupLocationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance; onStart, onConfirmLocationSelected,
        // onDialogOptionSelected and the enabled and progress checks guard against it being null,
        // but updateView does not.
        mOrderRideViewModel = ZMApplication.getInstance().getViewModelModule().getOrderRideViewModel(savedInstanceState, this, getActivity(), this);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // A new view hierarchy has an empty card, so both holders are reset and the next
        // updateView inflates a fresh one.
        mMultiViewHolder = null;
        mDefaultViewHolder = null;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_confirm_pickup_location, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The @Subscribe handlers below receive events only between this registration and the
        // unregister in onStop.
        mEventBus.register(this);

        if (mOrderRideViewModel != null) {
            mOrderRideViewModel.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        mEventBus.unregister(this);
    }

    @Override
    protected Class getFragmentListenerClass() {
        return Listener.class;
    }

    @Override
    public void updateView() {

        // Both holders inflate into mCardLayout with attachment, so switching type must clear the
        // card's children first. An existing holder of the right type is kept, which avoids
        // re-inflating on every update.
        if (mOrderRideViewModel.isDefaultLocation()) {
            if (mMultiViewHolder != null) {
                mCardLayout.removeAllViews();
                mMultiViewHolder = null;
            }

            if (mDefaultViewHolder == null) {
                mDefaultViewHolder = new DefaultViewHolder();
                mDefaultViewHolder.inflate(getLayoutInflater(), mCardLayout);
            }
        } else {
            if (mDefaultViewHolder != null) {
                mCardLayout.removeAllViews();
                mDefaultViewHolder = null;
            }

            if (mMultiViewHolder == null) {
                mMultiViewHolder = new MultiViewHolder();
                mMultiViewHolder.inflate(getLayoutInflater(), mCardLayout);
            }
        }

        if (mDefaultViewHolder == null && mMultiViewHolder == null) { // need to display something, so go with the default one
            mDefaultViewHolder = new DefaultViewHolder();
            mDefaultViewHolder.inflate(getLayoutInflater(), mCardLayout);
        }

        if (mDefaultViewHolder != null) {
            mDefaultViewHolder.updateView();
        }

        if (mMultiViewHolder != null) {
            mMultiViewHolder.updateView();
        }

        // The button is re-evaluated on every redraw, so loading, address and validation changes
        // all reach it through the event handlers.
        mConfirmButton.setEnabled(getConfirmButtonEnabled());
    }

    /**
     * Checked in order: with no from-address yet it returns the locating message, with an address
     * outside coverage the coverage warning, otherwise the street line. getOriginAddressTextColor
     * follows the same order, so only the outside-coverage case is red.
     */
    public String getOriginAddressText() {
        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
        ZoomyUnifiedAddress originAddress = rideOrder.getFromAddress();

        if (originAddress == null) {
            return getString(R.string.locating_you_);
        }

        if (!rideOrder.isOriginInCoverage()) {
            return getString(R.string.address_outside_coverage_message);
        }

        return originAddress.getStreetAddressLine();
    }

    private int getOriginAddressTextColor() {
        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
        ZoomyUnifiedAddress originAddress = rideOrder.getFromAddress();

        if (originAddress == null) {
            return R.color.colorPrimaryText;
        }

        if (!rideOrder.isOriginInCoverage()) {
            return R.color.red;
        }

        return R.color.colorPrimaryText;
    }

    /**
     * A pickup description from the rate for the selected quality of service wins over the
     * address. Without one it falls back to the suburb-and-city line, which is null in the two
     * cases where getOriginAddressText shows a status message instead of an address.
     */
    public String getOriginAddressSubText() {
        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
        ZMRates rate = rideOrder.rateForSelectedQualityOfService();
        if (rate != null) {
            JsonRatesLocationDetails pickupLocationDetails = rate.getPickupLocationDetails();
            if (pickupLocationDetails != null) {
                return pickupLocationDetails.getDescription();
            }
        }

        ZoomyUnifiedAddress originAddress = rideOrder.getFromAddress();

        if (originAddress == null) {
            return null;
        }

        if (!rideOrder.isOriginInCoverage()) {
            return null;
        }

        return originAddress.getSuburbAndCityAddressLine();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so the description view hides in both cases.
     */
    public boolean getOriginDescriptionVisible() {
        return !TextUtils.isEmpty(getOriginDescriptionText());
    }

    /**
     * Null when there is no rate for the selected service or it has no pickup location details.
     * Reads getDetail, while getOriginAddressSubText reads getDescription from the same details
     * object.
     */
    public String getOriginDescriptionText() {
        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
        ZMRates rate = rideOrder.rateForSelectedQualityOfService();

        if (rate == null) {
            return null;
        }

        JsonRatesLocationDetails pickupLocationDetails = rate.getPickupLocationDetails();

        if (pickupLocationDetails == null) {
            return null;
        }

        return pickupLocationDetails.getDetail();
    }

    /**
     * Every condition must hold: a view model that is not loading, a from-address inside coverage,
     * and no pending account validation. For example, a covered address while the order is loading
     * still leaves the button disabled.
     */
    private boolean getConfirmButtonEnabled() {
        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
        boolean originIsRequiredField = rideOrder.getFromAddress() != null && rideOrder.isOriginInCoverage();

        return mOrderRideViewModel != null && !mOrderRideViewModel.isLoading() && originIsRequiredField && !mAccountManager.requiresAccountValidationAndDataRefresh();
    }

    private boolean getProgressBarVisible() {
        return mOrderRideViewModel != null && mOrderRideViewModel.isLoading();
    }

    @Override
    public int getMapDisplayState() {
        return MapDisplayState.CONFIRM_PICKUP_LOCATION;
    }

    /**
     * Delivered on the main thread, so updateView can touch views directly; the other two handlers
     * below do the same.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideOrderAddressChangedEvent event) {
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMUserAccountValidatedEvent event) {
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideOrderChangedEvent event) {
        updateView();
    }

    /**
     * Hail-taxi orders return early and never reach the view model. Other orders are placed
     * through the view model, whose results come back through the callbacks below.
     */
    @OnClick(R.id.confirm_location_button)
    public void onConfirmLocationSelected(View view) {
        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();

        if (rideOrder.isHailTaxi()) {
            mListener.onHailTaxiSelected();
            return;
        }

        if (mOrderRideViewModel != null) {
            mOrderRideViewModel.onOrderRideSelected();
        }
    }

    /**
     * Dialogs shown through displayDialog name this fragment as their listener, so their choices
     * arrive here and are passed to the view model.
     */
    @Override
    public void onDialogOptionSelected(int dialogID, int option, Bundle extras) {
        if (mOrderRideViewModel != null) {
            mOrderRideViewModel.onDialogOptionSelected(dialogID, option, extras);
        }
    }

    @Override
    public void onRideOrderSuccessful() {
        mListener.onRideOrderSuccessful();
    }

    @Override
    public void onRideOrderNeedsRetry(String message) {
        mListener.onRideOrderNeedsRetry(message);
    }

    @Override
    public void logUserOut() {
        mListener.logUserOut();
    }

    @Override
    public void revalidateRide() {
        mListener.revalidateRide();
    }

    @Override
    public void cancelRideOrder() {
        mListener.cancelRideOrder();
    }

    @Override
    public void onRetryPaymentSelected() {
        mListener.onRetryPaymentSelected();
    }

    /**
     * The given dialogListener is not passed on; this fragment is registered instead, so option
     * callbacks come back through onDialogOptionSelected.
     */
    @Override
    public void displayDialog(ZMDialogListener dialogListener, ZMDialogConfig dialogConfig) {
        mListener.displayDialog(this, dialogConfig);
    }

    @Override
    public void displayDialog(ZMDialogListener dialogListener, ZMDialogConfig dialogConfig, int requestCode) {
        mListener.displayDialog(this, dialogConfig, requestCode);
    }

    /**
     * Lists each pickup location offered for the order. Selecting one stores it in the manager as
     * the order's pickup location rate.
     */
    class MultiViewHolder implements ZMPickupLocationRecyclerViewAdapter.Listener {

        private List<JsonRatesLocationDetails> mLocations;
        private ZMPickupLocationRecyclerViewAdapter mAdapter;

        @BindView(R.id.progressbar)
        ProgressBar mProgressBar;

        @BindView(R.id.recyclerview)
        RecyclerView mRecyclerView;

        public void inflate(LayoutInflater inflater, ViewGroup container) {
            View contentView = inflater.inflate(R.layout.fragment_confirm_pickup_location_multi, container);
            ButterKnife.bind(this, contentView);

            // The adapter keeps this same list instance, so updateView refills it in place and
            // notifies instead of building a new adapter.
            mLocations = new ArrayList<>();
            mAdapter = new ZMPickupLocationRecyclerViewAdapter(mLocations, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mAdapter);
        }

        public void updateView() {
            mLocations.clear();
            mLocations.addAll(mRideOrderManager.getRideOrder().getPickupLocationsRateDetail());
            mAdapter.notifyDataSetChanged();

            // While loading, the list becomes INVISIBLE rather than GONE, so it keeps its layout
            // space while the progress bar shows.
            mRecyclerView.setVisibility(getProgressBarVisible() ? View.INVISIBLE : View.VISIBLE);
            mProgressBar.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);
        }

        @OnClick(R.id.back_button)
        public void onBackSelected(View view) {
            mListener.onBackSelected();
        }

        @Override
        public void onLocationSelected(JsonRatesLocationDetails location) {
            // The list itself is not refreshed here; it changes on the next updateView call.
            mRideOrderManager.setPickupLocationRate(location);
        }

    }

    /**
     * Shows a single origin address with an optional description. All text comes from the
     * fragment's getters, so this card reads the same ride order as the confirm button check.
     */
    class DefaultViewHolder {

        @BindView(R.id.origin_address_textview)
        TextView mOriginAddressTextView;

        @BindView(R.id.origin_suburb_textview)
        TextView mOriginSuburbTextView;

        @BindView(R.id.origin_description_textview)
        TextView mOriginDescriptionTextView;

        @BindView(R.id.progressbar)
        ProgressBar mProgressBar;

        public void inflate(LayoutInflater inflater, ViewGroup container) {
            View contentView = inflater.inflate(R.layout.fragment_confirm_pickup_location_default, container);
            ButterKnife.bind(this, contentView);
        }

        public void updateView() {
            mOriginAddressTextView.setText(getOriginAddressText());
            // getOriginAddressTextColor returns a color resource id, so it must be resolved
            // through getResources before it is applied.
            mOriginAddressTextView.setTextColor(getResources().getColor(getOriginAddressTextColor()));
            mOriginSuburbTextView.setText(getOriginAddressSubText());
            mOriginDescriptionTextView.setVisibility(getOriginDescriptionVisible() ? View.VISIBLE : View.GONE);
            mOriginDescriptionTextView.setText(getOriginDescriptionText());
            mProgressBar.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);
        }

        @OnClick(R.id.address_layout)
        public void onEditAddressSelected(View view) {
            mListener.onModifyOriginAddressSelected();
        }

        @OnClick(R.id.back_button)
        public void onBackSelected(View view) {
            mListener.onBackSelected();
        }

    }

}

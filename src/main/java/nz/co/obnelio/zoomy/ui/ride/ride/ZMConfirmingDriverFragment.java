package nz.co.obnelio.zoomy.ui.ride.ride;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.ride.ZMRideEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideOfferSubstatusEvent;
import nz.co.obnelio.android.library.managers.RideManager;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.managers.ridemanager.ZMCancelRideResult;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;
import nz.co.obnelio.android.library.networking.realtime.messages.ZMRTRideMessage;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMResult;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.base.ZMBottomFragment;
import nz.co.obnelio.zoomy.ui.view.ZMLoadingTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * This fragment is displayed at the bottom of the map when the user has requested a ride and
 * the server is checking the availability of drivers near the user.
 */
public class ZMConfirmingDriverFragment extends ZMBottomFragment<ZMConfirmingDriverFragment.Listener>
                                        implements ZMDialogListener
{
    private static final int INVALID_CODE = -1;

    /**
     * Request codes tell apart the dialogs this fragment shows through mListener.displayDialog.
     * onDialogOptionSelected routes on them, so they must stay distinct.
     */
    private static final int RIDE_NOT_FOUND_REQUEST_CODE = 2;
    private static final int CANCEL_RIDE_REQUEST_CODE = 3;
    private static final int RETRY_CODE = 1;

    public static final String TAG = ZMConfirmingDriverFragment.class.getName();

    /** Holds a reference to a ZMLoadingTextView */
    @BindView(R.id.heading)
    ZMLoadingTextView mContactingDriverTextView;

    /** Holds a reference to the origin's address */
    @BindView(R.id.origin_address_textview)
    TextView mOriginAddressTextView;

    /** Holds a reference to the origin suburb & city */
    @BindView(R.id.origin_suburb_textview)
    TextView mOriginSuburbTextView;

    /** Holds a reference to the destination's name */
    @BindView(R.id.destination_address_textview)
    TextView mDestinationAddressTextView;

    /** Holds a reference to the destination suburb & city */
    @BindView(R.id.destination_suburb_textview)
    TextView mDestinationSuburbTextView;

    /** Horizontal progress bar */
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @SuppressWarnings("unused")
    @RideState
    private int mRideState = RideState.INITIAL;
    /**
     * Null until the first successful load. updateView and the cancel-charges dialog fall back to
     * other sources while it is null.
     */
    private ZoomyRide mRide;

    private EventBus mEventBus = ZMApplication.getInstance().getAppModule().getEventBus();
    private RideManager mRideManager = ZMApplication.getInstance().getAppModule().getRideManager();
    private ZMRideOrderManager mRideOrderManager = ZMApplication.getInstance()
            .getAppModule().getRideOrderManager();
    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();

    /**
     * Retrieves a ZMConfirmingDriverFragment instance.
     * @return                  A ZMConfirmingDriverFragment instance
     */
    public static ZMConfirmingDriverFragment newInstance() {
        return new ZMConfirmingDriverFragment();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_confirming_driver, container, false);
    }

    /**
     * The ride is fetched as soon as the view exists, so the heading and addresses can be filled
     * from it.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Get the current ride
        getRide();
    }

    @Override
    protected Class getFragmentListenerClass() {
        return Listener.class;
    }

    /**
     * Back is always consumed and starts a cancellation without accepting charges, rather than
     * leaving the screen.
     */
    @Override
    public boolean onBackPressed() {
        // Cancel the Ride
        cancelRide(false);

        return true;
    }

    @Override
    protected void updateView() {
        // Async callbacks can call this after the fragment is detached, and the bound views must
        // not be touched then.
        if (!isAdded()) {
            return;
        }

        // The result is dereferenced directly below, so the ride order manager must hold an order
        // whenever this view is shown.
        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();

        // Determine the origin
        ZoomyUnifiedAddress address = rideOrder.getFromAddress();
        // Sources are tried in order: the address entered locally, then the ride's server string,
        // then a placeholder. The ride fallback sets only the street line and leaves the suburb
        // text untouched.
        if (address != null) {
            // Display the origin string
            mOriginAddressTextView.setText(address.getStreetAddressLine());
            mOriginSuburbTextView.setText(address.getSuburbAndCityAddressLine());

        } else if (mRide != null && mRide.getFromAddress() != null) {
            // Display the ride's origin string
            mOriginAddressTextView.setText(mRide.getFromAddress());

        } else {
            // There is no known origin, simply say we are Locating their position
            mOriginAddressTextView.setText(R.string.locating_you_);
        }

        // Determine the destination
        address = rideOrder.getToAddress();
        // There is no placeholder for the destination. If neither source has one, the views keep
        // their previous text.
        if (address != null) {
            // Display the destination string and the suburb and city
            mDestinationAddressTextView.setText(address.getStreetAddressLine());
            mDestinationSuburbTextView.setText(address.getSuburbAndCityAddressLine());

        } else if (mRide != null && mRide.getToAddress() != null) {
            // Display the ride's destination string
            mDestinationAddressTextView.setText(mRide.getToAddress());
        }

        // The heading and progress bar are only updated once a ride is known. Until then they keep
        // their layout state.
        if (mRide != null) {
            final var serverStatus = mRide.getServerStatus();
            final var endTime = mRide.getEndTime();
            final var passengerMessage = mRide.getPassengerMessage();

            mContactingDriverTextView.configureViewFromOfferSubstatus(
                    serverStatus, endTime, passengerMessage);

            // The progress bar shows only while the server status names Intervene. Objects.equals
            // keeps a null status from throwing. The same rule is repeated in onEvent, and the two
            // must stay in step.
            if (Objects.equals(serverStatus, ZMLoadingTextView.ServerStatus.Intervene.name())) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the loading state of the Ride.
     * @param state         The new state
     */
    private void setRideState(@RideState int state) {
        // Update state
        mRideState = state;

        // Update layout
        updateView();
    }

    /**
     * Called when the cancel ride button is tapped.
     *
     * @param view              The tapped view
     */
    @OnClick(R.id.cancel_ride_button)
    public void onCancelRideSelected(View view) {
        // Cancel the Ride
        cancelRide(false);
    }

    /**
     * Called when the user taps the origin cell.
     *
     */
    @OnClick(R.id.origin_address_textview)
    public void onOriginSelected(View view) {
        mListener.onShowOriginSelected();
    }

    /**
     * Called when the user taps the destination cell.
     *
     */
    @OnClick(R.id.destination_address_textview)
    public void onDestinationSelected(View view) {
        mListener.onShowDestinationSelected();
    }

    @Override
    public void onDialogOptionSelected(int requestCode, int option, Bundle extras) {
        if (requestCode == CANCEL_RIDE_REQUEST_CODE) {
            // Cancelling a Ride

            // Check the selection
            if (option == ZMDialogConfig.Option.POSITIVE) {
                // Reached from ZMCancelRideDialogFragment's cancel button. The retry now accepts
                // the charges that blocked the first attempt.
                cancelRide(true);
            }
        } else if (requestCode == RIDE_NOT_FOUND_REQUEST_CODE) {

            // Option 5 is the first option added in showGetRideError and retries the load. Any
            // other option, including "end ride" (4), cancels without accepting charges.
            if (option == ZMDialogConfig.Option.RETRY) {
                getRide();
            } else {
                cancelRide(false);
            }
        }
    }

    /**
     * Loads the current ride from the server.
     */
    private void getRide() {
        // Update the status
        setRideState(RideState.RIDE_LOADING);

        var subscriber = mRideManager.getCurrentRideObservable()
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new DisposableSingleObserver<ZMResult<ZoomyRide>>() {
                    @Override
                    public void onSuccess(@NonNull ZMResult<ZoomyRide> zoomyRideZMResults) {
                        // The state becomes loaded before the value is checked. If a null value
                        // arrives while a ride is already known, the known ride stays displayed
                        // and nothing is reported.
                        setRideState(RideState.RIDE_LOADED);

                        // Check ride
                        if (zoomyRideZMResults.getValue() != null) {
                            // Update the current ride
                            mRide = zoomyRideZMResults.getValue();

                            // Update layout
                            updateView();

                        } else if (mRide == null) {
                            // No ride was returned and none is known yet, report it
                            FirebaseCrashlytics firebaseCrashlytics
                                    = FirebaseCrashlytics.getInstance();

                            // Record the error
                            firebaseCrashlytics.recordException(
                                    new IllegalStateException("Failed to load ride, possibly after ride completion"));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error has occurred, inform the user
                        setRideState(RideState.ERROR);

                        // Display a relevant error message
                        showGetRideError();
                    }
                });

        mSubscriptionPool.add(subscriber);
    }

    /**
     * Displays an error dialog offering to retry loading the ride or to end it.
     */
    private void showGetRideError() {
        // Present a dialog to the user asking what to do
        ZMDialogConfig dialogConfig = new ZMDialogConfig.Builder(getActivity())
                .setMessage(R.string.loading_ride_error)
                .addOption(ZMDialogConfig.Option.RETRY)
                .addOption(ZMDialogConfig.Option.CANCEL, R.string.end_ride)
                .build();

        // The request code routes the user's choice back to onDialogOptionSelected.
        mListener.displayDialog(this, dialogConfig, RIDE_NOT_FOUND_REQUEST_CODE);
    }

    /**
     * Cancels the current ride.
     * @param acceptCharges             A flag indicating whether charges should be accepted by the
     *                                  user
     */
    private void cancelRide(boolean acceptCharges) {
        // The current ride is fetched again instead of using mRide, so cancelling does not depend
        // on getRide having finished.
        var subscription = mRideManager.getCurrentRideObservable()
                .flatMap(rideResult -> {
                    var result = rideResult.getValue();
                    // A missing ride is treated as already cancelled. A synthetic SUCCESS result
                    // keeps the chain going instead of failing it, and onCompletedSuccess informs
                    // listeners on the UI thread.
                    if (result != null) {
                        // Cancel the Ride
                        return mRideManager.cancelRideRx(result, acceptCharges);
                    } else {
                        // Log the missing ride
                        ZMLogger.log("Attempting to cancel ride without a current ride");

                        FirebaseCrashlytics firebaseCrashlytics
                                = FirebaseCrashlytics.getInstance();

                        // Record the error
                        firebaseCrashlytics.recordException(
                                new IllegalStateException("Attempting to cancel ride without a current ride"));

                        return Single.just(new ZMNetworkResult<>(
                                ZMNetworkResult.Type.SUCCESS, ZMCancelRideResult.SUCCESS));
                    }
                })
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<ZMCancelRideResult>>(getActivity(),
                        this, mListener,
                        1,
                        INVALID_CODE,
                        "ZMConfirmingDriverFragment.cancelRide()")
                {
                    @Override
                    protected void onCompletedSuccess(@NonNull ZMNetworkResult<ZMCancelRideResult> cancelRideResult)
                    {
                        // Presently cancelling...
                        Timber.i("Canceling…");

                        // Inform listeners that the ride has been cancelled
                        ZMConfirmingDriverFragment.this.mListener.onRideCancelled();

                    }

                    @Override
                    protected boolean onHandleError(@NonNull ZMNetworkResult<ZMCancelRideResult> zmNetworkResult) {
                        // Retrieve the response to determine if the user needs to accept charges
                        if (zmNetworkResult.getResponse() == ZMCancelRideResult.USER_REQUIRED_TO_ACCEPT_CHARGES) {
                            // Display the cancel ride confirmation dialog
                            ZMDialogConfig config = ZMCancelRideDialogFragment.
                                    getDialogConfig(ZMConfirmingDriverFragment.this.getContext(),
                                            mRide != null ? mRide.getDriverID() : null);
                            ZMConfirmingDriverFragment.this.mListener.displayDialog(
                                    ZMConfirmingDriverFragment.this,
                                    config,
                                    CANCEL_RIDE_REQUEST_CODE);
                            return true;
                        }

                        return false;
                    }
                });

        mSubscriptionPool.add(subscription);
    }

    /**
     * Registration must stay paired with the unregister in onStop, so substatus events only reach
     * this fragment while it is started.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Register
        mEventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregister
        mEventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideEvent event) {
        // Only offer substatus events change the view. Other ride events are ignored.
        if(event instanceof ZMRideOfferSubstatusEvent) {
            final ZMRideOfferSubstatusEvent substatusEvent = (ZMRideOfferSubstatusEvent)event;
            final ZMRTRideMessage.OfferSubstatus offerSubstatus = substatusEvent.getOfferSubstatus();
            final var serverStatus = offerSubstatus.getServerStatus();
            final var endTime = offerSubstatus.getEndTime();
            final var passengerMessage = offerSubstatus.getPassengerMessage();

            mContactingDriverTextView.configureViewFromOfferSubstatus(
                    serverStatus, endTime, passengerMessage);

            if (Objects.equals(serverStatus, ZMLoadingTextView.ServerStatus.Intervene.name())){
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getMapDisplayState() {
        return MapDisplayState.WAITING_FOR_DRIVER;
    }

    public interface Listener extends ZMDialogPresenter {

        /**
         * Called when the user navigates back.
         */
        void onBackSelected();

        /**
         * Shows the user's origin address.
         */
        void onShowOriginSelected();

        /**
         * Show the user's destination address.
         */
        void onShowDestinationSelected();

        /**
         * Called after a successful cancellation, or when no current ride exists to cancel.
         */
        void onRideCancelled();
    }

    @IntDef({RideState.INITIAL, RideState.RIDE_LOADING, RideState.RIDE_LOADED, RideState.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    private @interface RideState {
        // Values must stay distinct and match the list in @IntDef.
        int INITIAL = 0, RIDE_LOADING = 1, RIDE_LOADED = 2, ERROR = 3;
    }
}

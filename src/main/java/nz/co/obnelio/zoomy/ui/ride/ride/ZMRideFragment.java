/*
 * Shows the bottom card for the passenger's current ride: driver name, ETA, vehicle, number plate,
 * rating, addresses and service code, plus share, call, cancel and expand controls. Each start and
 * each ride event runs getRide, which fetches the current ride on the background scheduler, stores
 * it in mRide on the UI scheduler and calls updateView. Every getX helper derives one view
 * property from mRide (and, for the spinner, mState), mostly by switching on the ride's state.
 * Cancelling may need a second request with charges accepted after the passenger confirms a
 * dialog. Dialog answers return through onDialogOptionSelected, keyed by request code, and
 * outcomes leave through the host's Listener.
 */
package nz.co.obnelio.zoomy.ui.ride.ride;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.observers.DisposableSingleObserver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;

import nz.co.obnelio.android.library.config.ZMUtilsModule;
import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.ride.ZMRideEvent;
import nz.co.obnelio.android.library.managers.RideManager;
import nz.co.obnelio.android.library.managers.ZMImageCacheManager;
import nz.co.obnelio.android.library.managers.ZMPopupManager;
import nz.co.obnelio.android.library.managers.drivermanager.ActiveDriver;
import nz.co.obnelio.android.library.managers.drivermanager.NearbyDriversManager;
import nz.co.obnelio.android.library.managers.ridemanager.ZMCancelRideResult;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMResult;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.FragmentDriverDetailsBinding;
import nz.co.obnelio.zoomy.ui.base.ZMBottomFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Implements ZMDialogListener because dialogs shown through the listener's displayDialog are
 * passed this fragment, and their answers come back to onDialogOptionSelected.
 */
public class ZMRideFragment extends ZMBottomFragment<ZMRideFragment.Listener> implements
        ZMDialogListener {
    public static final String TAG = "nz.co.obnelio.zoomy.ui.ride.ride.ZMRideFragment";
    /**
     * INVALID_CODE and RETRY_CODE are only handed to ZMNetworkObserver in cancelRide.
     */
    private final static int INVALID_CODE = -1;
    private static final int RETRY_CODE = 1;
    /**
     * Request codes tag each dialog so onDialogOptionSelected can tell the failed-fetch retry
     * prompt from the cancellation-charge prompt.
     */
    private static final int GET_RIDE_REQUEST_CODE = 2;
    private static final int CANCEL_RIDE_REQUEST_CODE = 3;
    /**
     * Dependencies are read from the application singleton in field initialisers, so ZMApplication
     * must already be set up when the fragment is constructed.
     */
    private RideManager mRideManager = ZMApplication.getInstance().getAppModule().getRideManager();
    private ZMImageCacheManager mImageCacheManager =
            ZMApplication.getInstance().getAppModule().getImageCacheManager();
    private ZMUtilsModule mUtils = ZMApplication.getInstance().getUtilsModule();
    private EventBus mEventBus = ZMApplication.getInstance().getAppModule().getEventBus();
    private ZMPopupManager mPopupManager =
            ZMApplication.getInstance().getAppModule().getPopupManager();
    private ZMRxSchedulers mRxSchedulers =
            ZMApplication.getInstance().getAppModule().getRxSchedulers();
    /**
     * Last ride fetched. It stays null until the first fetch that returns a ride, and the view
     * getters fall back to defaults while it is null.
     */
    private ZoomyRide mRide;
    /**
     * Driver whose photo is on screen. It is set only after an image loads, so a failed load is
     * tried again on the next updateView.
     */
    private String savedDriverIdForProfileImage;
    /**
     * Fetch status changed only through setState; only getProgressBarVisible reads it.
     */
    private int mState = RideState.INITIAL;
    /**
     * Whether the bottom details section shows; the expand/contract icon toggles it.
     */
    boolean mExpanded = false;

    private FragmentDriverDetailsBinding _binding = null;
    /**
     * Null before getContentView and after onDestroyView, so asynchronous callbacks must check it.
     */
    private FragmentDriverDetailsBinding binding() {
        return _binding;
    }

    /**
     * Source-retained int annotation, so only compile-time checks keep setState's argument to
     * these four values.
     */
    @IntDef( {RideState.INITIAL , RideState.RIDE_LOADING , RideState.RIDE_LOADED , RideState.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    private @interface RideState {
        int INITIAL = 0;
        int RIDE_LOADING = 1;
        int RIDE_LOADED = 2;
        int ERROR = 3;
    }

    public static ZMRideFragment newInstance() {
        return new ZMRideFragment();
    }

    /**
     * Keeps the binding for updateView until onDestroyView clears it.
     */
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        _binding = FragmentDriverDetailsBinding.inflate(inflater, container, false);
        return binding().getRoot();
    }


    @Override
    protected void onViewCreated(Bundle args) {
    }

    /**
     * On each start, getRide begins a fetch, updateView paints whatever mRide already holds, and
     * the bus registration lets later ride events trigger more fetches.
     */
    @Override
    public void onStart() {
        super.onStart();
        getRide();
        updateView();
        mEventBus.register(this);
        // Force an ETA update when the app comes back into view
        if (mRide != null && mRide.getState() == ZoomyRide.eRideState.kStateEnroute) {
            mRideManager.startPollingForDriverEta();
        }
    }

    /**
     * Undoes onStart's polling and bus registration, so no ETA polling or event handling runs
     * while the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        mRideManager.stopPollingForDriverEta();
        mEventBus.unregister(this);
    }

    @Override public void onDestroyView()
    {
        super.onDestroyView();
        // Drops the binding so the destroyed view is not held; the profile image callback checks
        // for this null.
        _binding = null;
    }

    @Override
    protected Class getFragmentListenerClass() {
        return Listener.class;
    }

    /**
     * With no ride yet it returns waiting for driver. Any state not listed, such as delivered,
     * also returns waiting for driver, but is logged as an error.
     */
    @Override
    public int getMapDisplayState() {
        if (mRide == null) {
            return MapDisplayState.WAITING_FOR_DRIVER;
        }
        switch (mRide.getState()) {
            case kStatePresented:
            case kStateAccepted:
                return MapDisplayState.WAITING_FOR_DRIVER;
            case kStateEnroute:
                return MapDisplayState.DRIVER_ENROUTE;
            case kStateArrived:
                return MapDisplayState.DRIVER_ARRIVING;
            case kStatePOB:
                return MapDisplayState.PASSENGER_ON_BOARD;
            default: {
                Timber.e("DriverDetailsFragment in invalid state: " + mRide.getState());
                return MapDisplayState.WAITING_FOR_DRIVER;
            }
        }
    }

    /**
     * Always returns true, so the back press is consumed. cancelRide(false) does nothing when no
     * ride is loaded.
     */
    @Override
    public boolean onBackPressed() {
        // Once the passenger is on board, back exits the app; otherwise it cancels the ride.
        if (mRide != null && mRide.getState() == ZoomyRide.eRideState.kStatePOB) {
            mListener.onExitApp();
        } else {
            cancelRide(false);
        }
        return true;
    }

    /**
     * Recomputes every view property from mRide and mState, so it can be called repeatedly; it
     * does nothing while the fragment is not added.
     */
    @Override
    protected void updateView() {
        if (!isAdded()) {
            return;
        }

        binding().driverNameTextview.setTextColor(getDriverNameTextColor());
        final String nameText = getDriverNameText();
        if (nameText != binding().driverNameTextview.getText()) {
            binding().driverNameTextview.setText(nameText);
        }

        binding().etaTextview.setTextColor(getEtaTextColor());
        if (getEtaText() != binding().etaTextview.getText()) {
            binding().etaTextview.setText(getEtaText());
        }

        binding().vehicleInfoTextview.setTextColor(getVehicleInfoTextColor());
        binding().vehicleInfoTextview.setText(getVehicleInfoText());

        binding().numberPlateTextview.setBackgroundResource(getNumberPlateBackground());
        binding().numberPlateTextview.setTextColor(getNumberPlateTextColor());
        binding().numberPlateTextview.setText(getNumberPlateText());

        binding().driverRatingTextview.setVisibility(getDriverRatingVisible() ? View.VISIBLE : View.GONE);
        binding().ratingImageview.setVisibility(getDriverRatingVisible() ? View.VISIBLE : View.GONE);
        binding().driverRatingTextview.setText(getDriverRatingText());

        // The arrow is tinted with the number plate text colour, so it turns white in the arrived
        // state along with the text.
        Drawable expandContractImageDrawable = ResourcesCompat
                .getDrawable(getResources(), getExpandContractResource(), null);
        if (expandContractImageDrawable != null) {
            DrawableCompat.setTint(expandContractImageDrawable, getNumberPlateTextColor());
            binding().expandContractImageview.setImageDrawable(expandContractImageDrawable);
        }
        if (mRide != null) {
            binding().originAddressTextview.setText(getFromAddressText(mRide));
        }
        if (mRide != null) {
            binding().destinationAddressTextview.setText(getToAddressText(mRide));
        }

        // The bottom section needs both the expanded flag and no spinner; the top section is
        // hidden only while the spinner shows.
        binding().rideDetailsBottomLayout
                .setVisibility(getBottomLayoutVisible() ? View.VISIBLE : View.GONE);
        binding().rideDetailsTopLayout
                .setVisibility(getTopLayoutVisible() ? View.VISIBLE : View.GONE);
        binding().rideDetailsTopLayout
                .setBackgroundColor(getTopLayoutBackgroundColor());
        binding().progressbar
                .setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);

        binding().cancelButton.setVisibility(getCancelButtonVisible() ? View.VISIBLE : View.GONE);
        binding().callButton.setVisibility(getPhoneButtonVisible() ? View.VISIBLE : View.GONE);

        configureServiceCode();

        // The photo is fetched once per driver id. A changed driver, or an earlier failed load,
        // triggers a new fetch.
        if (mRide != null) {
            final String driverId = mRide.getDriverID();
            if (driverId != null && !driverId.equals(savedDriverIdForProfileImage)) {
                mImageCacheManager
                        .getProfileImage(driverId, new ZMImageCacheManager.ProfileImageRetrievedCallback() {
                            @Override
                            public void onProfileImageRetrieved(boolean success, Bitmap bitmap) {
                                // The callback may arrive after onDestroyView, so the binding is
                                // read again and null-checked inside the callback.
                                final FragmentDriverDetailsBinding binding = binding();
                                if (success && binding != null) {
                                    binding.driverProfileImageview.setImageBitmap(bitmap);
                                    savedDriverIdForProfileImage = driverId;
                                }
                            }
                        });
            }
        }
    }

    /**
     * Removes every ", New Zealand" from the pickup address. A null or empty address yields null,
     * which blanks the text view.
     */
    @Nullable
    private String getFromAddressText(@NonNull ZoomyRide ride) {
        String address = ride.getFromAddress();
        if (!TextUtils.isEmpty(address)) {
            return address.replace(", New Zealand", "");
        }
        return null;
    }

    /**
     * Same suffix removal and null rule, applied to the destination.
     */
    @Nullable
    private String getToAddressText(@NonNull ZoomyRide ride) {
        String address = ride.getToAddress();
        if (!TextUtils.isEmpty(address)) {
            return address.replace(", New Zealand", "");
        }
        return null;
    }

    /**
     * Shown only before pickup: hidden with no ride, once the passenger is on board, and once the
     * ride is delivered.
     */
    private boolean getCancelButtonVisible() {
        return mRide != null && mRide.getState() != ZoomyRide.eRideState.kStatePOB
                && mRide.getState() != ZoomyRide.eRideState.kStateDelivered;
    }

    private boolean getPhoneButtonVisible() {
        return mRide != null && mRide.getState() != ZoomyRide.eRideState.kStatePOB
                && mRide.getState() != ZoomyRide.eRideState.kStateDelivered;
    }

    /**
     * The arrived state gets its own plate background to match the recoloured top area.
     */
    private int getNumberPlateBackground() {
        if (mRide != null && mRide.getState() == ZoomyRide.eRideState.kStateArrived) {
            return R.drawable.bg_number_plate_arriving;
        }

        return R.drawable.bg_number_plate;
    }

    /**
     * Hidden with no ride and in the arrived state, where the name line shows the arriving message
     * instead.
     */
    private boolean getDriverRatingVisible() {
        if (mRide == null) {
            return false;
        }
        return mRide.getState() != ZoomyRide.eRideState.kStateArrived;
    }

    /**
     * The spinner shows only for the first load. Once mRide is set, later fetches in RIDE_LOADING
     * keep the current details on screen.
     */
    private boolean getProgressBarVisible() {
        return  mRide == null && mState == RideState.RIDE_LOADING;
    }

    /**
     * The arrived state switches the top area to the bush colour; the text colour getters below
     * switch to white in the same state.
     */
    private int getTopLayoutBackgroundColor() {
        if (mRide == null) {
            return ContextCompat.getColor(getActivity(), R.color.yourride_snow);
        } else if (mRide.getState() == ZoomyRide.eRideState.kStateArrived) {
            return ContextCompat.getColor(getActivity(), R.color.yourride_bush);
        } else {
            return ContextCompat.getColor(getActivity(), R.color.yourride_snow);
        }
    }

    private int getNumberPlateTextColor() {
        if (mRide == null) {
            return ContextCompat.getColor(getActivity(), R.color.colorSecondaryText);
        } else if (mRide.getState() == ZoomyRide.eRideState.kStateArrived) {
            return ContextCompat.getColor(getActivity(), R.color.white);
        } else {
            return ContextCompat.getColor(getActivity(), R.color.colorSecondaryText);
        }
    }


    private int getVehicleInfoTextColor() {
        if (mRide == null) {
            return ContextCompat.getColor(getActivity(), R.color.colorSecondaryText);
        } else if (mRide.getState() == ZoomyRide.eRideState.kStateArrived) {
            return ContextCompat.getColor(getActivity(), R.color.white);
        } else {
            return ContextCompat.getColor(getActivity(), R.color.colorSecondaryText);
        }
    }

    private int getEtaTextColor() {
        if (mRide == null) {
            return ContextCompat.getColor(getActivity(), R.color.colorPrimaryText);
        } else if (mRide.getState() == ZoomyRide.eRideState.kStateArrived) {
            return ContextCompat.getColor(getActivity(), R.color.white);
        } else {
            return ContextCompat.getColor(getActivity(), R.color.colorPrimaryText);
        }
    }

    private int getDriverNameTextColor() {
        if (mRide == null) {
            return ContextCompat.getColor(getActivity(), R.color.colorPrimaryText);
        } else if (mRide.getState() == ZoomyRide.eRideState.kStateArrived) {
            return ContextCompat.getColor(getActivity(), R.color.white);
        } else {
            return ContextCompat.getColor(getActivity(), R.color.colorPrimaryText);
        }
    }

    private boolean getBottomLayoutVisible() {
        return mExpanded && !getProgressBarVisible();
    }

    private boolean getTopLayoutVisible() {
        return !getProgressBarVisible();
    }

    /**
     * The down arrow shows when expanded and the up arrow when collapsed.
     */
    @DrawableRes
    int getExpandContractResource() {
        return mExpanded ? R.drawable.ic_down_18dp : R.drawable.ic_up_18dp;
    }

    /**
     * The registration is upper-cased for display. A missing one is reported to Crashlytics with
     * the driver id, and the plate is left blank.
     */
    private String getNumberPlateText() {
        if (mRide == null) {
            return null;
        }

        final String numberPlate = mRide.getDriverRegistration();
        if (numberPlate == null) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Null taxi rego for driver: " + mRide.getDriverID()));
            return null;
        }
        return numberPlate.toUpperCase();
    }

    /**
     * Checks _binding directly as well as mRide; the label takes the same colour as the vehicle
     * info.
     */
    private void configureServiceCode() {
        if (mRide == null) {
            return;
        }
        if (_binding == null) {
            return;
        }

        _binding.serviceCodeTextview.setVisibility(View.VISIBLE);
        _binding.serviceCodeTextview.setText(RideManager.displayTextForServiceCode(mRide.getServiceCode()));

        _binding.serviceCodeTextview.setTextColor(getVehicleInfoTextColor());
    }

    /**
     * The rating is stored in hundredths and printed with one decimal in the default locale. For
     * example, 472 becomes 4.72f and prints as "4.7".
     */
    private String getDriverRatingText() {
        if (mRide == null) {
            return null;
        }

        final Integer rating = mRide.getDriverRating();
        if (rating == null) {
            return null;
        }

        return String.format("%.1f", ((float)rating / 100f));
    }

    /**
     * Joins year, make and model with single spaces.
     */
    private String getVehicleInfoText() {
        if (mRide== null) {
            return null;
        }

        return mRide.getDriverVehicleYear() + " " + mRide.getDriverVehicleMake()
                + " " + mRide.getDriverVehicleModel();
    }

    /**
     * Checks run in order. Arrived, on-board and delivered states get fixed messages. An ETA time
     * at or below zero, or no driver id, shows calculating. Otherwise the text comes from the
     * nearby driver's live secondsAway.
     */
    private String getEtaText() {
        if (mRide == null) {
            return null;
        }

        if (mRide.getState() == ZoomyRide.eRideState.kStateArrived) {
            return getString(R.string.meet_at_pickup_point);
        }

        if (mRide.getState() == ZoomyRide.eRideState.kStatePOB) {
            return getString(R.string.ride_in_progress);
        }

        if (mRide.getState() == ZoomyRide.eRideState.kStateDelivered) {
            return getString(R.string.arrived);
        }

        if (mRide.getDriverETA().getTime() <= 0) {
            return getString(R.string.calculating_ride_eta);
        }

        if (mRide.getDriverID() ==  null) {
            return getString(R.string.calculating_ride_eta);
        }

        ActiveDriver activeDriver = NearbyDriversManager.getInstance().getDriver(mRide.getDriverID());
        // An unknown driver or a negative secondsAway also shows calculating. Under 60 seconds
        // reads as one minute. For example, 300 seconds gives the arriving-in text plus the
        // whole-interval string for 300.
        if (activeDriver != null && activeDriver.secondsAway >= 0) {
            long secondsUntilArrival = activeDriver.secondsAway;
            if (secondsUntilArrival < 60) { /* 1 mins */
                return getString(R.string.arriving_in_1_minute);
            } else {
                return getString(R.string.arriving_in) + " " +
                        ZMDateTimeUtils.getWholeTimeIntervalString(getContext(), (int) secondsUntilArrival);
            }
        } else {
            return getString(R.string.calculating_ride_eta);
        }
    }

    private String getDriverNameText() {
        if (mRide == null) {
            return null;
        }

        // In the arrived state the name line shows an arriving message instead of the driver's
        // name.
        if (mRide.getState() == ZoomyRide.eRideState.kStateArrived) {
            return getString(R.string.your_driver_is_arriving_);
        } else {
            return mRide.getDriverName();
        }
    }

    /**
     * Every state change repaints the view.
     */
    private void setState(@RideState int state) {
        mState = state;
        updateView();
    }

    /**
     * Called when a ride event is posted; reloads the ride and refreshes the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideEvent rideEvent) {
        // Runs on the main thread because of the subscription's thread mode, so views can be
        // touched here. Events arrive only between onStart's register and onStop's unregister.
        getRide();
        updateView();
    }


    /**
     * Share and call do nothing until a ride has loaded.
     */
    @OnClick(R.id.share_button)
    public void onShareSelected(View view) {
        if (mRide == null) {
            return;
        }
        mListener.onShareSelected(mRide);
    }

    @OnClick(R.id.call_button)
    public void onCallSelected(View view) {
        if (mRide == null) {
            return;
        }
        mListener.onCallSelected(mRide.getDriverPhoneNumber());
    }

    @OnClick(R.id.cancel_button)
    public void onCancelRideSelected(View view) {
        cancelRide(false);
    }

    @OnClick(R.id.expand_contract_imageview)
    public void onExpandContractSelected(View view) {
        // Flipping the flag and repainting both shows or hides the bottom section and swaps the
        // arrow icon.
        mExpanded = !mExpanded;
        updateView();
    }

    /**
     * For the failed-fetch dialog, RETRY fetches again and any other answer gives up through
     * onRideCancelled. For the charge dialog, only POSITIVE resends the cancellation with charges
     * accepted; any other answer leaves the ride as it is.
     */
    @Override
    public void onDialogOptionSelected(int requestCode, int option, Bundle response) {
        if (requestCode == GET_RIDE_REQUEST_CODE) {
            if (option == ZMDialogConfig.Option.RETRY) {
                getRide();
            } else {
                mListener.onRideCancelled();
            }
        } else if (requestCode == CANCEL_RIDE_REQUEST_CODE) {
            if (option == ZMDialogConfig.Option.POSITIVE) {
                // They agreed to accept the cancellation charges.
                cancelRide(true);
            }
        }
    }


    /**
     * Display a (modal) error indicating that we couldn't get the ride information
     */
    private void showGetRideError() {
        // Offers only retry and cancel; the answer is handled under GET_RIDE_REQUEST_CODE.
        ZMDialogConfig config = new ZMDialogConfig.Builder(getActivity())
                .setMessage(R.string.loading_ride_error)
                .addOption(ZMDialogConfig.Option.RETRY)
                .addOption(ZMDialogConfig.Option.CANCEL)
                .build();
        mListener.displayDialog(this, config, GET_RIDE_REQUEST_CODE);
    }

    /**
     * Fetch the most recent ride information
     */
    private void getRide() {
        // Setting RIDE_LOADING repaints at once, which shows the spinner only if no ride is loaded
        // yet.
        setState(RideState.RIDE_LOADING);

        final DisposableSingleObserver<ZMResult<ZoomyRide>> observer =
                mRideManager.getCurrentRideObservable()
                   .subscribeOn(mRxSchedulers.getBackground())
                   .observeOn(mRxSchedulers.getUi())
                   .subscribeWith(new DisposableSingleObserver<ZMResult<ZoomyRide>>() {
                       @Override
                       public void onSuccess(final ZMResult<ZoomyRide> result) {
                           // The loaded state is set before mRide is replaced, so this repaint
                           // still shows the previous ride; the updateView below shows the new
                           // one.
                           setState(RideState.RIDE_LOADED);

                           final ZoomyRide ride = result.getValue();

                           if (ride != null) {
                               mRide = ride;
                               updateView();
                               // Polling starts here as well as in onStart, which covers a ride
                               // that becomes enroute through an event-triggered fetch.
                               if (mRide.getState() == ZoomyRide.eRideState.kStateEnroute) {
                                   mRideManager.startPollingForDriverEta();
                               }
                           } else {
                               // A result with no value is treated as the ride having ended: the
                               // host gets onRideCancelled, and mRide keeps its previous value.
                               mListener.onRideCancelled();
                           }
                       }

                       @Override
                       public void onError(Throwable e) {
                           // The failure is recorded, the state becomes ERROR, and the modal retry
                           // dialog takes over.
                           FirebaseCrashlytics.getInstance().recordException(e);
                           setState(RideState.ERROR);
                           showGetRideError();
                       }
                   });

        // Added to the inherited mSubscriptionPool, the same pool cancelRide uses.
        mSubscriptionPool.add(observer);
    }

    /**
     * chargeAccepted is false on the first attempt, from the back press or the cancel button. It
     * is true only after the passenger accepts the charge dialog.
     */
    private void cancelRide(boolean chargeAccepted) {
        // If we don't have a ride just exit
        if (mRide == null) {
            return;
        }

        // The fragment, the listener, RETRY_CODE, INVALID_CODE and a label naming this call are
        // handed to ZMNetworkObserver.
        ZMNetworkObserver<ZMNetworkResult<ZMCancelRideResult>> observer = mRideManager
                .cancelRideRx(mRide, chargeAccepted)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<ZMCancelRideResult>>(getActivity(), this, mListener, RETRY_CODE, INVALID_CODE, "ZMRideFragment.cancelRide()") {
                    @Override
                    protected void onCompletedSuccess(final ZMNetworkResult<ZMCancelRideResult> value) {
                        Timber.i("Canceling\u2026");
                        mListener.onRideCancelled();
                    }

                    @Override
                    protected boolean onHandleError(
                        @NonNull final ZMNetworkResult<ZMCancelRideResult> value) {
                        // When the server says charges must be accepted, the charge dialog is
                        // shown and its answer returns under CANCEL_RIDE_REQUEST_CODE. This is the
                        // only branch that returns true; every other error returns false.
                        if (value.getResponse() == ZMCancelRideResult.USER_REQUIRED_TO_ACCEPT_CHARGES) {
                            ZMDialogConfig dialogConfig = ZMCancelRideDialogFragment.getDialogConfig(ZMRideFragment.this.getContext(), mRide.getDriverID());
                            mListener.displayDialog(ZMRideFragment.this, dialogConfig, CANCEL_RIDE_REQUEST_CODE);
                            return true;
                        } else if (value.getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            // Now the actual state of this booking is uncertain, so reconcile.
                            mRideManager.reconcileRides();
                                        // After an HTTP 500 the rides are reconciled, and the host
                                        // is still told the ride is cancelled.
                                        mListener.onRideCancelled();
                                    }
                        return false;
                        }
                });
        mSubscriptionPool.add(observer);
    }

    /**
     * Activities that contain this should implement this listener to get actions specific to
     * this view
     */
    public interface Listener extends ZMDialogPresenter {
        /**
         * Called when back is pressed with the passenger on board.
         */
        void onExitApp();

        /**
         * Called after a successful cancel, when a fetch returns no ride, after an HTTP 500 on
         * cancel, and when the fetch-error dialog is answered with anything but retry.
         */
        void onRideCancelled();

        /**
         * Called from the share button with the loaded ride.
         */
        void onShareSelected(ZoomyRide ride);

        /**
         * Receives the driver's phone number from the call button.
         */
        void onCallSelected(String phoneNumber);
    }
}

/*
 * Drives the ride-order step of the confirm-pickup screen. It sends the current order through
 * RideManager on the background scheduler and stores the single result in an AsyncSubject. It then
 * maps each result type to a listener callback or a dialog. Because the subject replays its one
 * result to late subscribers, a replacement fragment can call configure and then onStart to
 * reattach and still get the outcome. Dialog answers come back through onDialogOptionSelected,
 * keyed by request code, and may send the order again.
 */
package nz.co.obnelio.zoomy.ui.ride.order.confirmpickup;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.appsflyer.AppsFlyerLib;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.subjects.AsyncSubject;

import java.util.List;
import java.util.Objects;

import nz.co.obnelio.android.library.managers.RideManager;
import nz.co.obnelio.android.library.managers.TaxiCompanyManager;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonFirm;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesLocationDetails;
import nz.co.obnelio.android.library.networking.rest.model.ride.JsonRide;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.rx.ZMSubscriptionPool;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ui.managers.ZMDialogManager;
import nz.co.obnelio.zoomy.ui.ride.order.dialog.ZMPriceChangeDialogFragment;

import timber.log.Timber;

public class ZMOrderRideViewModel implements ZMDialogListener {

    /**
     * Request codes passed with displayDialog so that onDialogOptionSelected can tell which dialog
     * was answered. Each one must stay distinct from the others.
     */
    private static final int DIALOG_REQUEST_CODE_RATES_CHANGED = 20;
    private static final int DIALOG_REQUEST_CODE_NETWORK_ERROR = 21;
    private static final int DIALOG_REQUEST_CODE_OUTSTANDING_PAYMENT = 22;
    private static final int DIALOG_REQUEST_CODE_LOCATION_REQUIREMENT = 23;


    /**
     * Implemented by the hosting UI. Because it extends ZMDialogPresenter, it also shows the
     * dialogs this class builds. Callbacks that come from an order result arrive on the scheduler
     * given by getUi.
     */
    public interface Listener extends ZMDialogPresenter {
        /**
         * Called when we receive an unauthorised response when taking an action.
         */
        void logUserOut();


        /**
         * Called whenever the loading state or an order result changes, so the view can read
         * isLoading again and redraw.
         */
        void updateView();

        /**
         * Called if the order was successful.
         */
        void onRideOrderSuccessful();

        /**
         * Called instead of onRideOrderSuccessful when a successful response carries the
         * overlapping-scheduled-ride substatus. The argument is the response's cancelReason.
         */
        void onRideOrderNeedsRetry(String cancellationReason);

        /**
         * Called when the order failed validation so the ride can be revalidated.
         */
        void revalidateRide();

        /**
         * Called when the user chooses to retry an outstanding payment.
         */
        void onRetryPaymentSelected();

        /**
         * Called when the user picks Cancel on the rates-changed dialog, or answers the
         * location-requirement dialog in any way.
         */
        void cancelRideOrder();
    }

    public static final String TAG = ZMOrderRideViewModel.class.getName();
    private ZMRideOrderManager mRideOrderManager;
    private TaxiCompanyManager mTaxiCompanyManager;
    private RideManager mRideManager;
    private Listener mListener;
    private ZMRxSchedulers mRxSchedulers;
    private boolean mIsLoading;
    /**
     * Subscription to the network call itself. It feeds mCachedOrderRideObservable rather than the
     * UI, and is kept so onCleared can dispose it.
     */
    private Disposable mOrderRideSubscription;
    /**
     * Holds the result of the order in flight. It is non-null from the start of orderRide until a
     * subscriber has seen it terminate, and while it is set, orderRide refuses a new order.
     */
    private AsyncSubject<RideManager.OrderRideResult> mCachedOrderRideObservable;
    private Context mContext;
    /**
     * Bound to the current LifecycleOwner; configure points it at a new owner when the UI is
     * replaced.
     */
    private ZMSubscriptionPool mSubscriptionPool;
    private ZMDialogManager mDialogManager;

    /**
     * Managers and schedulers are kept for the object's whole life. The listener, context and
     * lifecycle owner go through configure so that a new UI can replace them later.
     */
    public ZMOrderRideViewModel(Listener listener,
                                Context context,
                                LifecycleOwner lifecycleOwner,
                                ZMRideOrderManager rideOrderManager,
                                TaxiCompanyManager taxiCompanyManager,
                                RideManager rideManager,
                                ZMRxSchedulers rxSchedulers,
                                ZMDialogManager dialogManager) {
        mRideOrderManager = rideOrderManager;
        mTaxiCompanyManager = taxiCompanyManager;
        mRideManager = rideManager;
        mRxSchedulers = rxSchedulers;
        mDialogManager = dialogManager;
        configure(listener, context, lifecycleOwner);
    }

    /**
     * Swaps in the view-facing references. The first call creates the subscription pool; later
     * calls keep the same pool and only rebind it to the new lifecycle owner.
     */
    public void configure(Listener listener, Context context, LifecycleOwner lifecycleOwner) {
        mListener = listener;
        mContext = context;
        if(mSubscriptionPool == null) {
            mSubscriptionPool = new ZMSubscriptionPool(lifecycleOwner);
        } else {    // Make sure observable points at current UI
            mSubscriptionPool.configure(lifecycleOwner);
        }
    }

    public void onStart() {
        // This code is done when the displaying fragment may have "swapped out" and a new one with
        // new lifecycle has appeared for whatever reason (dismissed/popped off stack, stop/start
        // restoring etc)
        mSubscriptionPool.onStart();
        // Reattaches to an order that is still running, or that has finished but was not yet
        // observed, so the new UI receives its result. With no order cached, this only clears
        // mIsLoading.
        subscribeToCachedOrderRideObservable();
        mListener.updateView();
    }

    public void onCleared() {
        // Close observable network order if we get cleared
        if(mOrderRideSubscription != null)
            mOrderRideSubscription.dispose();
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Returns true when the order's pickup-location rate details are either null or an empty list.
     */
    public boolean isDefaultLocation() {
        List<JsonRatesLocationDetails> locationsRateDetail = mRideOrderManager.getRideOrder().getPickupLocationsRateDetail();
        return locationsRateDetail == null || locationsRateDetail.isEmpty();
    }

    /**
     * Handles answers to the dialogs this class shows. Request codes and options not matched below
     * do nothing.
     */
    @Override
    public void onDialogOptionSelected(int requestId, int optionId, Bundle arguments) {
        switch(requestId) {
            case DIALOG_REQUEST_CODE_RATES_CHANGED:
                if(optionId == ZMDialogConfig.Option.POSITIVE) {
                    // The user accepted the new rates, so the order is sent again with
                    // ignoreWarnings set to true.
                    orderRide(true);
                } else if (optionId == ZMDialogConfig.Option.CANCEL) {
                    mListener.cancelRideOrder();
                }
            break;
            // Reattempt the order
            case DIALOG_REQUEST_CODE_NETWORK_ERROR:
                if (optionId == ZMDialogConfig.Option.RETRY) {
                    // Retry sends the order again with warnings not overridden, the same as the
                    // first attempt.
                    orderRide(false);
                }
                break;
            case DIALOG_REQUEST_CODE_OUTSTANDING_PAYMENT:
                if (optionId == ZMDialogConfig.Option.POSITIVE) {
                    mListener.onRetryPaymentSelected();

                }
                break;

            case DIALOG_REQUEST_CODE_LOCATION_REQUIREMENT:

                // The location-requirement dialog offers only OK, so any answer refreshes the
                // rates and then cancels the order.
                mRideOrderManager.updateRates();
                mListener.cancelRideOrder();

                break;
        }
    }

    public void setLicensePlate(String text){
        mRideOrderManager.setLicensePlate(text);
    }

    public void onOrderRideSelected() {
        // Throws IllegalStateException if an earlier order is still cached.
        orderRide(false);
    }

    /**
     * @param ignoreWarnings whether to override the dialog warnings for a status code
     */
    private void orderRide(boolean ignoreWarnings) {
        // The subject is cleared only after a subscriber has seen it terminate, so a second order
        // placed before then fails fast instead of overwriting the pending result.
        if(mCachedOrderRideObservable != null) {
            throw new IllegalStateException("Attempting to order new ride while existing order is in progress");
        }
        // Created before the request starts, so the network callbacks always have a subject to
        // write into.
        mCachedOrderRideObservable = AsyncSubject.create();
        ZMRideOrder order = mRideOrderManager.getRideOrder();

        String fromPostCode = order.getFromPostCode();
        String toCode = order.getToPostCode();

        ZMLogger.log("current ride postCode " + fromPostCode + " to code " + toCode, TAG);

        // Stamps the order with the AppsFlyerLib unique id before it is sent.
        String uniqueId = AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
        order.setAnalyticsId(uniqueId);

        // The network result goes into the subject rather than straight to the UI. This lets the
        // request finish even while no UI is subscribed, and an error reaches the subject as
        // onError.
        mOrderRideSubscription = mRideManager.orderRide(order, ignoreWarnings)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                // This drives the async subject to completion if we swap out
                .subscribe(orderRideResult -> {
                    mCachedOrderRideObservable.onNext(orderRideResult);
                    mCachedOrderRideObservable.onComplete();
                }, throwable -> {
                    mCachedOrderRideObservable.onError(throwable);
                });


        // Observes the subject for the current UI. An AsyncSubject emits only once it completes,
        // and it replays that one value to late subscribers.
        subscribeToCachedOrderRideObservable();
    }

    /**
     * Subscribes the current UI to the cached result through the lifecycle-bound pool. It sets
     * mIsLoading while waiting, and doFinally clears it however the Single ends.
     */
    private void subscribeToCachedOrderRideObservable() {
        Single<RideManager.OrderRideResult> observable = getCachedRideOrderObservable();
        if(observable == null) { // No order in progress
            mIsLoading = false;
            return;
        }

        DisposableSingleObserver<RideManager.OrderRideResult> observer = observable
                .subscribeOn(mRxSchedulers.getBackground())
                //We need to observe on Android UI thread to update edit text controls etc.
                .observeOn(mRxSchedulers.getUi())
                .doFinally(() -> {
                    mIsLoading = false;
                    mListener.updateView();
                })
                .subscribeWith(new DisposableSingleObserver<RideManager.OrderRideResult>() {

                    @Override
                    public void onSuccess(RideManager.OrderRideResult orderRideResult) {
                        ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(mContext);
                        if(orderRideResult.getType() != RideManager.OrderRideResult.Type.SUCCESS) {
                            ZMLogger.log("Failed (" + orderRideResult.getType() + "), calling error handling code");
                        }

                        switch (orderRideResult.getType()) {
                            case SUCCESS:
                                ZMLogger.log("Success on ride response test", TAG);
                                // For SUCCESS, getData holds a ZMNetworkResult whose response is a
                                // JsonRide. If either one is null, the order is treated as
                                // successful.
                                ZMNetworkResult result = (ZMNetworkResult) orderRideResult.getData();
                                if (result != null) {

                                    JsonRide responseObject = (JsonRide) result.getResponse();

                                    ZMLogger.log("Success on ride response" + responseObject, TAG);

                                    if (responseObject != null) {

                                        // A success with exactly this substatus is turned into a
                                        // retry request. The return skips onRideOrderSuccessful
                                        // and the updateView call at the end, but doFinally still
                                        // refreshes the view.
                                        if (java.util.Objects.equals(responseObject.cancelSubstatus, "P: Overlapping scheduled ride")) {
                                            mListener.onRideOrderNeedsRetry(responseObject.cancelReason);
                                            return;

                                        }
                                    }
                                }
                                mListener.onRideOrderSuccessful();
                            break;


                            case USER_NOT_LOGGED_IN:
                                mListener.logUserOut();
                            break;
                            case NETWORK_ERROR:
                                // Offers Cancel and Retry. Retry comes back under
                                // DIALOG_REQUEST_CODE_NETWORK_ERROR and sends the order again.
                                builder.addOption(ZMDialogConfig.Option.CANCEL);
                                builder.addOption(ZMDialogConfig.Option.RETRY);
                                builder.setTitle(R.string.network_error_title);
                                builder.setMessage(R.string.no_network_error);
                                mListener.displayDialog(ZMOrderRideViewModel.this, builder.build(), DIALOG_REQUEST_CODE_NETWORK_ERROR);
                            break;
                            case VALIDATION_ERROR:
                                mListener.revalidateRide();
                            break;
                            case EXISTING_RIDE:
                                Timber.e("Can't order a ride while on a ride");
                                builder.addOption(ZMDialogConfig.Option.OK);
                                builder.setTitle(R.string.error);
                                builder.setMessage(R.string.cannot_order_ride_while_on_a_ride);
                                // Shown without a request code, because its single OK answer needs
                                // no handling.
                                mListener.displayDialog(ZMOrderRideViewModel.this, builder.build());
                            break;
                            case RATE_CHANGE:
                                handleRatesChanged();
                            break;
                            case NO_COVERAGE_ZOOMY_ERROR:
                                mDialogManager.showNoZoomyServiceInYourAreaDialog();
                            break;
                            case NO_DRIVERS_AVAILABLE_ZOOMY_ERROR:
                                // Uses the current order's firm to show its name and main number
                                // in the dialog.
                                JsonFirm firm = mRideOrderManager.getRideOrder().getFirm();

                                mDialogManager.showNoZoomyAvailableTryAgainDialog(firm.getName(), firm.getMainNumber());
                            break;
                            case OUTSTANDING_PAYMENT_ZOOMY_ERROR:
                                // The positive option is relabelled as retry payment, and choosing
                                // it calls onRetryPaymentSelected.
                                builder.addOption(ZMDialogConfig.Option.POSITIVE, R.string.retry_payment, true);
                                builder.addOption(ZMDialogConfig.Option.CANCEL);
                                builder.setTitle(R.string.your_ride_order_failed);
                                builder.setMessage(R.string.outstanding_card_payment_msg);
                                mListener.displayDialog(ZMOrderRideViewModel.this, builder.build(), DIALOG_REQUEST_CODE_OUTSTANDING_PAYMENT);
                            break;

                            case LOCATION_REQUIREMENT:
                                builder.addOption(ZMDialogConfig.Option.OK);
                                builder.setTitle(R.string.your_ride_order_failed);
                                // For this type, getData carries the message text to show, as a
                                // String.
                                builder.setMessage((String) orderRideResult.getData());
                                mListener.displayDialog(ZMOrderRideViewModel.this, builder.build(), DIALOG_REQUEST_CODE_LOCATION_REQUIREMENT);
                                break;

                            case SERVER_ZOOMY_ERROR:
                                // For this type, getData is a String and may be null.
                                String serverErrorMessage = (String) orderRideResult.getData();
                                if(serverErrorMessage == null) {    // We need to display something...
                                    serverErrorMessage = mContext.getString(R.string.unknown_error);
                                }
                                mDialogManager.showRideFailedDialog(serverErrorMessage);
                            break;
                            default:
                                // Every new OrderRideResult type needs its own case here, or this
                                // exception is thrown inside onSuccess.
                                throw new IllegalStateException("Unhandled order result type: " + orderRideResult.getType());
                        }
                        mListener.updateView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                        ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(mContext);
                        builder.addOption(ZMDialogConfig.Option.CANCEL);
                        builder.addOption(ZMDialogConfig.Option.RETRY);
                        builder.setTitle(R.string.error);
                        builder.setMessage(R.string.unknown_error);
                        mListener.displayDialog(ZMOrderRideViewModel.this, builder.build(), DIALOG_REQUEST_CODE_NETWORK_ERROR);
                        mListener.updateView();
                    }
                });
        // Marks the screen as loading while the observer waits. Adding the observer to the pool
        // ties it to the current lifecycle.
        mIsLoading = true;
        mSubscriptionPool.add(observer);
        mListener.updateView();
    }

    /**
     * Shows the rates-changed dialog with the order's estimate range, formatted from its minimum
     * and maximum by ZMCurrencyUtils. A positive answer sends the order again with warnings
     * ignored.
     */
    private void handleRatesChanged() {
        ZMRideOrder order = mRideOrderManager.getRideOrder();

        String title = mContext.getString(R.string.rates_changed_title);
        String message = mContext.getString(R.string.rates_changed_message, ZMCurrencyUtils.getEstimateRangeText(order.getEstimateMin(), order.getEstimateMax()));
        mListener.displayDialog(this, ZMPriceChangeDialogFragment.getDialogConfig(mContext, title, message), DIALOG_REQUEST_CODE_RATES_CHANGED);

    }

    /**
     * Returns null when no order is cached. Otherwise it returns a Single view of the subject that
     * clears the cache once a subscriber has received success or error.
     */
    private Single<RideManager.OrderRideResult> getCachedRideOrderObservable() {
        if(mCachedOrderRideObservable == null) {
            return null;
        }
        return mCachedOrderRideObservable.singleOrError().doAfterTerminate(this::clearCachedOrderRideObservable); // Call this after terminate only so async subject is completed when UI swaps out
    }

    /**
     * Clearing allows orderRide to run again, and makes later onStart calls skip subscribing.
     */
    private void clearCachedOrderRideObservable() {
        mCachedOrderRideObservable = null;
    }
}

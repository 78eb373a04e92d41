/*
 * Backs a ride order summary screen by deriving, per quality of service, fare range, arrival
 * times, fee breakdown strings and visibility flags from the ride order returned by the order
 * manager. The view re-reads these getters whenever updateView is called. That happens on start,
 * after a fare estimate fetch succeeds, on driver-update and ride-order-changed bus events, and
 * when pricing is expanded. onStart fetches an estimate only if the minimum or maximum is missing,
 * and a retry choice in the failure dialog runs the fetch again. configure must have run before
 * onStart, and the constructor does this.
 */
package nz.co.obnelio.zoomy.ui.ride.order.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import nz.co.obnelio.android.library.events.driver.ZMUpdateDriversEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderChangedEvent;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.managers.drivermanager.NearbyDriversManager;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.model.order.ZMRates;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRateDetails;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesLocationDetails;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesQuote;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.rx.ZMSubscriptionPool;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.android.library.utils.ZMMath;
import nz.co.obnelio.zoomy.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZMRideOrderSummaryViewModel implements ZMDialogListener {

    /**
     * RETRY_CODE is handed to the network observer as its request code and matched in
     * onDialogOptionSelected; INVALID_CODE is passed as the observer's other code.
     */
    private static final int RETRY_CODE = 1;
    private static final int INVALID_CODE = -1;

    public static final String TAG = ZMRideOrderSummaryViewModel.class.getName();

    /**
     * Shared formatter that always gives two decimal places, e.g. 3.5 becomes "3.50" and 12
     * becomes "12.00".
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");

    private Context mContext;
    private View mView;

    private ZMRideOrderManager mRideOrderManager;
    private NearbyDriversManager mNearbyDriversManager;

    private ZMSubscriptionPool mSubscriptionPool;

    private EventBus mEventBus;
    /**
     * Starts false and is only ever set to true, by onShowPricingSelected; the pricing button and
     * the pricing section use opposite values of it.
     */
    private boolean mShowPricing = false;
    private ZMRxSchedulers mRxSchedulers;

    /**
     * Extends ZMDialogPresenter so the network observer can show its failure dialog through the
     * same view that receives refreshes.
     */
    public interface View extends ZMDialogPresenter {
        void updateView();
    }

    public ZMRideOrderSummaryViewModel(
            View view,
            Context context,
            LifecycleOwner lifecycleOwner,
            ZMRideOrderManager rideOrderManager,
            EventBus eventBus,
            ZMRxSchedulers rxSchedulers,
            NearbyDriversManager nearbyDriversManager
    ) {
        mRideOrderManager = rideOrderManager;
        mEventBus = eventBus;
        mRxSchedulers = rxSchedulers;
        mNearbyDriversManager = nearbyDriversManager;

        configure(view, context, lifecycleOwner);
    }

    /**
     * Can be called again with a new view, context and lifecycle owner; an existing subscription
     * pool is kept and rebound to the new owner instead of being replaced.
     */
    public void configure(View view, Context context, LifecycleOwner lifecycleOwner) {
        mView = view;
        mContext = context;

        if(mSubscriptionPool == null) {
            mSubscriptionPool = new ZMSubscriptionPool(lifecycleOwner);
        } else {
            mSubscriptionPool.configure(lifecycleOwner);
        }
    }

    public void onStart(String qualityOfService) {
        // The pool is started before loadFareEstimate below adds its subscription to it.
        mSubscriptionPool.onStart();
        // The guard keeps a repeated onStart without an intervening onStop from registering this
        // instance twice.
        if(!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }

        // A fetch is skipped when both the minimum and maximum estimates are already present for
        // this quality of service.
        if(!isFareEstimateDataLoaded(qualityOfService)) {
            loadFareEstimate();
        }

        // Refreshing right away lets the view show progress bars while a fetch is still running.
        mView.updateView();
    }

    public void onStop() {
        mEventBus.unregister(this);
    }

    @Override
    public void onDialogOptionSelected(int requestCode, int option, Bundle argsBundle) {
        // Only the retry option of this view model's own dialog triggers a refetch; any other
        // request code or option is ignored.
        if(requestCode == RETRY_CODE) {
            if(option == ZMDialogConfig.Option.RETRY) {
                loadFareEstimate();
            }
        }
    }

    /**
     * Always the opposite of getFareEstimateVisible, so exactly one of the progress bar and the
     * estimate is shown.
     */
    public boolean getEstimateProgressBarVisible(String qualityOfService) {
        return !isFareEstimateDataLoaded(qualityOfService);
    }

    public boolean getFareEstimateVisible(String qualityOfService) {
        return isFareEstimateDataLoaded(qualityOfService);
    }

    public String getFareEstimateText(String qualityOfService) {
        // Returns null when the order has no rates for this quality of service; otherwise the
        // minimum and maximum are formatted as a range.
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        if(rates == null) return null;
        return ZMCurrencyUtils.getEstimateRangeText(mRideOrderManager.getRideOrder().getEstimateMin(qualityOfService), mRideOrderManager.getRideOrder().getEstimateMax(qualityOfService));
    }

    public boolean getPricingButtonVisible() {
        return !mShowPricing;
    }

    public boolean getRateInfoVisible(String qualityOfService) {
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        // Rate info appears only for peak or super-peak rates.
        return rates != null && (rates.getRateDetails().isPeak() || rates.getRateDetails().isSuperPeak());
    }

    public String getRateInfoText(String qualityOfService) {
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        if(rates == null) return null;
        JsonRateDetails rateDetails = rates.getRateDetails();
        return rateDetails.getInfo();
    }

    public boolean getPickupEstimateProgressBarVisible(String qualityOfService) {
        return !getPickupEstimateVisible(qualityOfService);
    }

    /**
     * getPickupEstimateText returns "-" rather than an empty string when data is missing, so this
     * is true in those cases as well. It is false only when the formatted time is null or empty.
     */
    public boolean getPickupEstimateVisible(String qualityOfService) {
        return !TextUtils.isEmpty(getPickupEstimateText(qualityOfService));
    }

    public String getPickupEstimateText(String qualityOfService) {
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        if(rates == null) return "-";

        // The value is multiplied by 1000 to get milliseconds, so an arrival of 240 gives a time
        // 240000 ms, or four minutes, from now.
        Integer estimateArrival = rates.getRatesQuote().getEstimateArrivalIn();
        if(estimateArrival == null) return "-";

        Date toDate = new Date();
        Date arrivalDate = new Date(toDate.getTime() + (estimateArrival * 1000));
        return ZMDateTimeUtils.formatRideTime(arrivalDate);
    }

    public boolean getDropoffEstimateProgressBarVisible(String qualityOfService) {
        return !getDropoffEstimateVisible(qualityOfService);
    }

    /**
     * getDropoffEstimateText returns null only when the quote has no duration, so that is the one
     * case reported here as not visible.
     */
    public boolean getDropoffEstimateVisible(String qualityOfService) {
        return getDropoffEstimateText(qualityOfService) != null;
    }

    public String getDropoffEstimateText(String qualityOfService) {
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        if(rates == null) return "-";

        Integer estimateArrival = rates.getRatesQuote().getEstimateArrivalIn();
        if(estimateArrival == null) return "-";

        Integer duration = rates.getRatesQuote().getDuration();
        if(duration == null) return null;

        Date toDate = new Date();
        // Dropoff time is now plus arrival plus one second plus ride duration. For example,
        // arrival 240 and duration 600 give now plus 841000 ms.
        Date arrivalDate = new Date(toDate.getTime() + (estimateArrival * 1000) + 1000 + (duration * 1000));
        return ZMDateTimeUtils.formatRideTime(arrivalDate);
    }

    public boolean getPricingVisible() {
        return mShowPricing;
    }

    public String getBaseFeeText(String qualityOfService) {
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        if(rates == null) return null;
        JsonRateDetails rateDetails = rates.getRateDetails();
        // Rate-detail amounts are formatted as they are. The credit card and tolls fees below
        // first go through ZMMath.convertToDecimalCurrency.
        return "$" + df.format(rateDetails.getBaseFare());
    }

    public String getBookingFeeText(String qualityOfService) {
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        if(rates == null) return null;
        JsonRateDetails rateDetails = rates.getRateDetails();
        return "$" + df.format(rateDetails.getFee());
    }

    public String getPerKmText(String qualityOfService) {
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        if(rates == null) return null;
        JsonRateDetails rateDetails = rates.getRateDetails();
        return "$" + df.format(rateDetails.getDistanceRatePerKm());
    }

    public String getCreditCardFeeText(String qualityOfService) {
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        if(rates == null || rates.getCreditCardFee() == null) return null;
        // The fee is truncated to an int and passed through ZMMath.convertToDecimalCurrency before
        // formatting. A zero fee still yields a "$0.00" string here, while
        // getCreditCardFeeVisibility hides it.
        return "$" + df.format(ZMMath.convertToDecimalCurrency(rates.getCreditCardFee().intValue()));
    }

    public String getTollsFeeText(String qualityOfService) {
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        // Tolls yield null, not "$0.00", when the fee is missing or zero.
        if(rates == null || rates.getTollsFee() == null || rates.getTollsFee() == 0) return null;
        return "$" + df.format(ZMMath.convertToDecimalCurrency(rates.getTollsFee().intValue()));
    }

    public String getPerMinuteText(String qualityOfService) {
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        if(rates == null) return null;
        JsonRateDetails rateDetails = rates.getRateDetails();
        return "$" + df.format(rateDetails.getTimeRatePerMinute());
    }


    /**
     * True only for a non-null, non-zero credit card fee.
     */
    public boolean getCreditCardFeeVisibility(String qualityOfService) {
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        if(rates == null) return false;
        return rates.getCreditCardFee() != null && rates.getCreditCardFee() != 0;
    }


    /**
     * True whenever at least one of the pickup or dropoff location details exists, since
     * getLocationFeeText then returns a price string.
     */
    public boolean getLocationFeeVisibility(String qualityOfService) {
        return !TextUtils.isEmpty(getLocationFeeText(qualityOfService));
    }

    public String getLocationFeeText(String qualityOfService) {
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        if(rates == null) return null;

        JsonRatesLocationDetails pickupLocationDetails = rates.getPickupLocationDetails();
        JsonRatesLocationDetails dropoffLocationDetails = rates.getDropoffLocationDetails();

        // When both locations carry a fee they are summed into one amount, e.g. 2.50 and 1.00 give
        // "$3.50"; otherwise the single present fee is shown.
        if(pickupLocationDetails != null && dropoffLocationDetails != null) {
            return "$" + df.format(pickupLocationDetails.getFee().add(dropoffLocationDetails.getFee()));
        } else if(pickupLocationDetails != null) {
            return "$" + df.format(pickupLocationDetails.getFee());
        } else if(dropoffLocationDetails != null) {
            return "$" + df.format(dropoffLocationDetails.getFee());
        } else {
            return null;
        }
    }

    public String getLocationFeeLabelText(String qualityOfService) {
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        if(rates == null) return null;

        JsonRatesLocationDetails pickupLocationDetails = rates.getPickupLocationDetails();
        JsonRatesLocationDetails dropoffLocationDetails = rates.getDropoffLocationDetails();

        // Uses the same branches as getLocationFeeText: the generic location-fees label when both
        // fees are summed, otherwise the one location's own fee name.
        if(pickupLocationDetails != null && dropoffLocationDetails != null) {
            return mContext.getString(R.string.location_fees);
        } else if(pickupLocationDetails != null) {
            return pickupLocationDetails.getFeeName();
        } else if(dropoffLocationDetails != null) {
            return dropoffLocationDetails.getFeeName();
        } else {
            return null;
        }
    }

    public String getWaitingMessageText(String qualityOfService) {
        ZMRates rates = mRideOrderManager.getRideOrder().rateForQualityOfService(qualityOfService);
        if(rates == null) return null;
        JsonRateDetails rateDetails = rates.getRateDetails();
        // The waiting rate per minute, with two decimals, is inserted as the format argument of
        // the waiting-message string resource.
        return mContext.getString(R.string.zoomy_waiting_message, df.format(rateDetails.getWaitingRatePerMinute()));
    }

    public void onShowPricingSelected() {
        mShowPricing = true;
        mView.updateView();
    }

    /**
     * MAIN thread mode means these handlers, and so updateView, run on the main thread. Both
     * events do nothing more than refresh the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMUpdateDriversEvent event) {
        mView.updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideOrderChangedEvent event) {
        mView.updateView();
    }

    /**
     * Data counts as loaded only when both the minimum and maximum estimates exist for the given
     * quality of service.
     */
    private boolean isFareEstimateDataLoaded(String qualityOfService) {
        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
        return (rideOrder.getEstimateMin(qualityOfService) != null && rideOrder.getEstimateMax(qualityOfService) != null);
    }

    private void loadFareEstimate() {
        // The request runs on the background scheduler and reports on the UI scheduler. The
        // observer receives this object as dialog listener, the view as presenter, and RETRY_CODE,
        // so a failure dialog's choice comes back to onDialogOptionSelected. On success the result
        // list is not read here; only a refresh is triggered.
        ZMNetworkObserver<ZMNetworkResult<List<JsonRatesQuote>>> networkObserver = mRideOrderManager.updateFareEstimate()
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<List<JsonRatesQuote>>>(mContext, this, mView, RETRY_CODE, INVALID_CODE, "ZMRideOrderSummaryViewModel.loadFareEstimate()") {
                    @Override
                    protected void onCompletedSuccess(ZMNetworkResult<List<JsonRatesQuote>> result) {
                        ZMRideOrderSummaryViewModel.this.mView.updateView();
                    }
        });

        // Adding the observer to the pool ties the subscription to the lifecycle owner the pool
        // was configured with.
        mSubscriptionPool.add(networkObserver);
    }

}

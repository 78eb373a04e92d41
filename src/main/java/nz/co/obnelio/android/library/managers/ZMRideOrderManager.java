/*
 * Holds the one ride order a passenger is building and keeps it in step with login, location, taxi
 * company, card and lifecycle events from the EventBus. The address setters write into the order,
 * pass the pickup point to the taxi company manager and, once both ends are known, start a fare
 * estimate. That estimate stores the route's time and distance on the order and then asks for a
 * rates quote for the order's firm, which getFirms must have set. Quote and firm results are
 * written back into the order and announced with change events, while updateRates keeps its last
 * failure for one read through getErrorResult. validateOrder runs its checks in a fixed order and
 * returns the first one that fails.
 */
package nz.co.obnelio.android.library.managers;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.app.ZMLifecycleEvent;
import nz.co.obnelio.android.library.events.creditcard.ZMCreditCardAddedEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideEtaEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderAddressChangedEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderChangedEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderClearedEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderErrorEvent;
import nz.co.obnelio.android.library.events.taxi.ZMTaxiCompanyDataChangedEvent;
import nz.co.obnelio.android.library.events.user.ZMUserLocationEvent;
import nz.co.obnelio.android.library.events.user.ZMUserLoginEvent;
import nz.co.obnelio.android.library.managers.addressmanager.AddressManager;
import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.managers.ridemanager.ZMRideOrderValidationResult;
import nz.co.obnelio.android.library.model.Coupon;
import nz.co.obnelio.android.library.model.Pass;
import nz.co.obnelio.android.library.model.ZMCreditCard;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.model.address.ZoomyAddress;
import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;
import nz.co.obnelio.android.library.model.taxi.TaxiCompany;
import nz.co.obnelio.android.library.model.taxi.TaxiSystem;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.model.google.TripEstimate;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonFirm;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesLocationDetails;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesQuote;
import nz.co.obnelio.android.library.networking.rest.requests.address.ZMGetAddressRequest;
import nz.co.obnelio.android.library.networking.rest.requests.ride.ZMGetRatesRequest;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.utils.ZMLazy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZMRideOrderManager {

    /**
     * Error code used by getRatesQuote in its UNKNOWN_ERROR results when it cannot ask for a quote
     * at all: during a ride, or with no locations, no route estimate or no firm. updateRates
     * treats this code as expected and posts no error event for it.
     */
    public static final int ESTIMATE_NOT_SUPPORTED = 1;
    /**
     * Error code returned by the two estimate stages when their inputs are missing;
     * updateFareEstimate reads it as the signal to move from coordinates to address descriptions.
     */
    public static final int INSUFFICIENT_DATA = 2;
    private static final int UNKNOWN_ERROR_VALIDATION_CODE = 1;

    private final ZMNetworkHub mNetworkHub;
    private final EventBus mEventBus;
    private final AccountManager mAccountManager;
    private final AddressManager mAddressManager;
    private final ZMCreditCardManager mCreditCardManager;
    private final ZMRxSchedulers mRxSchedulers;
    /**
     * The taxi company and ride managers are reached only through get() at the point of use, never
     * during construction.
     */
    private final ZMLazy<TaxiCompanyManager> mTaxiCompanyManager;
    private final CouponManager mCouponManager;
    private final ZMLazy<RideManager> mRideManager;
    private final ZMSharedPreferenceHub mSharedPreferencesHub;

    /**
     * The single mutable order. initializeNewRideOrder and setRideOrder replace the object
     * outright, so a reference taken earlier from getRideOrder keeps pointing at the old order.
     */
    @SuppressWarnings("WeakerAccess")
    private ZMRideOrder mRideOrder;

    /**
     * Kept so that a STOPPED lifecycle event can dispose the latest updateRates subscription.
     */
    private Disposable mGetRatesSubscription;
    /**
     * Last failure from updateRates; getErrorResult hands it out once and then clears it.
     */
    private ZMNetworkResult<?> mErrorResult;
    private Disposable mGetRatesQuoteSubscription;
    private Disposable mPollingRatesDisposable;

    public ZMRideOrderManager(EventBus eventBus, ZMNetworkHub zoomyNetworkHub, AccountManager accountManager,
                              AddressManager addressManager, ZMCreditCardManager zoomyCreditCardManager,
                              ZMRxSchedulers rxSchedulers, CouponManager couponManager, ZMLazy<TaxiCompanyManager> taxiCompanyManager,
                              ZMLazy<RideManager> rideManager, ZMSharedPreferenceHub sharedPreferencesHub) {
        mEventBus = eventBus;
        mNetworkHub = zoomyNetworkHub;
        mAccountManager = accountManager;
        mAddressManager = addressManager;
        mCreditCardManager = zoomyCreditCardManager;
        mRxSchedulers = rxSchedulers;
        mCouponManager = couponManager;
        mTaxiCompanyManager = taxiCompanyManager;
        mRideManager = rideManager;
        mSharedPreferencesHub = sharedPreferencesHub;

        // Registration connects the @Subscribe handlers below for login, location, taxi company
        // data, added cards and lifecycle changes.
        mEventBus.register(this);

        // An order exists even while logged out, so getRideOrder has an object to return before
        // any login.
        mRideOrder = new ZMRideOrder(sharedPreferencesHub);

        // When already logged in, this replaces the order just built and also starts the default
        // coupon lookup.
        if (accountManager.isLoggedIn()) {
            initializeNewRideOrder();
        }
    }

    /**
     * Replaces the order with a fresh one and starts the asynchronous default coupon lookup. It
     * does nothing when logged out, so in that state the previous order is left as it is.
     */
    private void initializeNewRideOrder() {

        if (!mAccountManager.isLoggedIn()) {
            return;
        }

        mRideOrder = new ZMRideOrder(mSharedPreferencesHub);
        updateDefaultCoupon();
    }

    /**
     * Fetches the default coupon on the background scheduler and applies it on the UI scheduler;
     * the call fires and is not awaited. Errors are sent to Crashlytics and turned into a failed
     * result, so subscribe() never sees an error, and a failed result skips the apply step.
     */
    private void updateDefaultCoupon() {

        if (!mAccountManager.isLoggedIn()) {
            return;
        }

        mCouponManager.getDefaultCoupon()
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .onErrorReturn(throwable -> {
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                    return new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR,
                            "Failed to set default coupon: " + throwable.getMessage());
                })
                .doOnSuccess(couponNetworkResult -> {
                    Coupon coupon = couponNetworkResult.getResponse();
                    // A coupon the user already set is never replaced. For example, with service
                    // code X selected and a coupon limited to [Y], nothing is applied; a later
                    // taxi data event runs this check again. With no selected code, or a coupon
                    // that lists no codes, the coupon is applied.
                    if (couponNetworkResult.isSuccess() && mRideOrder.getCoupon() == null && coupon != null && (mRideOrder.getSelectedServiceCode() == null || coupon.getServiceCodes() == null || coupon.getServiceCodes().contains(mRideOrder.getSelectedServiceCode()))) {
                        // this is the default coupon, if the user hasn't entered one of their own yet then let's set this
                        setCoupon(couponNetworkResult.getResponse());
                    }
                })
                .subscribe();
    }

    public ZMRideOrder getRideOrder() {
        return mRideOrder;
    }

    /**
     * Swaps the order without posting any event or starting a coupon lookup.
     */
    public void setRideOrder(ZMRideOrder rideOrder) {
        mRideOrder = rideOrder;
    }

    /**
     * Posts the cleared event only when logged in; when logged out, neither the order nor any
     * listener is affected.
     */
    public void clearOrder() {
        if (mAccountManager.isLoggedIn()) {
            initializeNewRideOrder();
            mEventBus.post(new ZMRideOrderClearedEvent());
        }
    }

    @SuppressWarnings({"UnusedParameters", "unused"})
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ZMUserLoginEvent event) {
        if (mAccountManager.isLoggedIn()) {
            initializeNewRideOrder();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMUserLocationEvent event) {
        updateDefaultCoupon();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMTaxiCompanyDataChangedEvent event) {
        // re-apply the default coupon to see if it now matches the selected service code
        updateDefaultCoupon();
    }

    @SuppressWarnings({"UnusedParameters", "unused"})
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ZMCreditCardAddedEvent event) {
        // The new card becomes the order's card, so getRatesQuote sends its token and
        // validateOrder's card checks use it.
        mRideOrder.setCreditCard(event.getAddedCreditCard());
    }

    @SuppressWarnings({"UnusedParameters", "unused"})
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ZMLifecycleEvent event) {
        // Only logged-in sessions react. STOPPED disposes the pending rates subscription, and any
        // state other than STARTED or STOPPED throws, so a new lifecycle state needs its own case
        // here.
        if (mAccountManager.isLoggedIn()) {
            switch (event.getState()) {
                case STARTED:
                    // do nothing
                    break;
                case STOPPED:
                    cancelUpdateRatesSubscription();
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled lifecycle state: " + event.getState());
            }
        }
    }

    /**
     * Sets the passenger's destination address.
     */
    public void setToAddress(final String addressDescription, ZoomyUnifiedAddress toUnifiedAddress) {
        setToAddressInternal(addressDescription, toUnifiedAddress);
    }

    /**
     * Refreshes the fare estimate once a pickup address is also set.
     */
    private void setToAddressInternal(final String addressDescription, ZoomyUnifiedAddress toUnifiedAddress) {
        // The check runs before anything is written, so a rejected address leaves the previous
        // destination untouched.
        if (toUnifiedAddress.getLocation() == null) {
            throw new IllegalArgumentException("Address must have a location");
        }

        mRideOrder.setToAddressDescription(addressDescription);
        mRideOrder.setToAddress(toUnifiedAddress);

        // An estimate starts only when a pickup description exists. It runs on the background
        // scheduler without being awaited, and its outcome reaches listeners through the events
        // posted inside updateFareEstimate and getRatesQuote.
        if (mRideOrder.getFromAddressDescription() != null) {
            updateFareEstimate()
                    .subscribeOn(mRxSchedulers.getBackground())
                    .subscribe();
        }

        // false marks a destination change; setFromAddressInternal posts true for a pickup change.
        mEventBus.post(new ZMRideOrderAddressChangedEvent(false));
    }

    /**
     * Sets the passenger's pickup address.
     */
    public void setFromAddress(final String addressDescription, ZoomyUnifiedAddress fromUnifiedAddress, Location pickupLocation, boolean setByUser, boolean updateRateContinuously) {
        // The caller's updateRateContinuously flag becomes shouldFetchEstimate, so false updates
        // the pickup without starting an estimate.
        setFromAddressInternal(addressDescription, fromUnifiedAddress, pickupLocation, setByUser, true, updateRateContinuously);
    }

    /**
     * @param shouldFetchEstimate whether to refresh the fare estimate when a destination is already set.
     */
    private void setFromAddressInternal(final String addressDescription, ZoomyUnifiedAddress fromUnifiedAddress, Location pickupLocation, boolean setByUser, boolean setPickupLocation, boolean shouldFetchEstimate) {
        if (fromUnifiedAddress.getLocation() == null) {
            throw new IllegalArgumentException("Address must have a location");
        }

        // The description, address, raw pickup location and setByUser flag are stored together on
        // the order.
        mRideOrder.setOriginAddress(addressDescription, fromUnifiedAddress, pickupLocation, setByUser);

        // The taxi company manager receives getFromLocation, which prefers the pickup location
        // just stored over the address's own location.
        mTaxiCompanyManager.get().updateLocation(getFromLocation());

        // setPickupLocationRate passes false here, so moving the pickup to a fee location does not
        // start another estimate and quote round.
        if (mRideOrder.getToAddressDescription() != null && shouldFetchEstimate) {
            updateFareEstimate()
                    .subscribeOn(mRxSchedulers.getBackground())
                    .subscribe();
        }

        // Runs after the pickup changes because the default coupon check may now pass; it still
        // never replaces a coupon that is already set.
        updateDefaultCoupon();

        mEventBus.post(new ZMRideOrderAddressChangedEvent(true));
    }

    /**
     * Example: a pin dropped at point A resolves to an address located at point B, and this
     * returns A. It returns B only when no pickup location is stored, and null when neither
     * exists.
     */
    public Location getFromLocation() {
        // try the pickup location first.
        Location pickupLocation = mRideOrder.getPickupLocation();
        if (pickupLocation != null) {
            return pickupLocation;
        }

        // Did not have pickup location - try the origin address.
        ZoomyUnifiedAddress originAddress = mRideOrder.getFromAddress();
        return originAddress != null ? originAddress.getLocation() : null;
    }

    /**
     * Unlike getFromLocation, this returns only the origin address's location and ignores the
     * stored pickup location; getFirms relies on it.
     */
    public Location getPickupLocation() {
        ZoomyUnifiedAddress originAddress = mRideOrder.getFromAddress();
        return originAddress != null ? originAddress.getLocation() : null;
    }

    public void setCoupon(Coupon coupon) {
        // Posts no event and requests no new quote; the new code reaches the server with the next
        // getRatesQuote.
        mRideOrder.setCoupon(coupon);
    }

    public void setPass(Pass pass) {
        mRideOrder.setPass(pass);
    }

    public void removeCoupon() {
        mRideOrder.setCoupon(null);
    }

    public void removePass() {
        mRideOrder.setPass(null);
    }

    /**
     * Writes the polyline, duration in minutes, distance in metres and a timestamp onto the given
     * order, then blocks on getRatesQuote. The writes must come first because getRatesQuote
     * refuses to quote without the estimate time and distance. fromCallable keeps the blocking
     * work on whichever thread subscribes, which is the background scheduler when called from the
     * address setters.
     */
    private Single<ZMNetworkResult<List<JsonRatesQuote>>> processTripEstimate(ZMRideOrder rideOrder, TripEstimate tripEstimate) {
        return Single.fromCallable(() -> {

            Date now = new Date();
            int estimateTimeMinutes = tripEstimate.getDurationMin();
            int estimateDistanceMeters = tripEstimate.getDistanceMtr();

            rideOrder.setEstimatePolyline(tripEstimate.getPolyline());
            rideOrder.setEstimateTime(estimateTimeMinutes);
            rideOrder.setEstimateDistance(estimateDistanceMeters);
            rideOrder.setEstimateDate(now);

            return getRatesQuote().blockingGet();
        });
    }

    private Single<ZMNetworkResult<List<JsonRatesQuote>>> updateFareEstimateLatLng() {
        // defer reads the order's addresses when the Single is subscribed, not when it is built.
        // Both unified addresses and the locations inside their zoomyAddress must be present,
        // otherwise the result is INSUFFICIENT_DATA. A failed or non-OK estimate is rewrapped into
        // the quote-list result type so the caller sees the original failure.
        return Single.defer(() -> {
            ZMRideOrder rideOrder = getRideOrder();

            ZoomyUnifiedAddress originAddress = rideOrder.getFromAddress();
            ZoomyAddress fromZoomyAddress = originAddress != null ? originAddress.zoomyAddress : null;
            Location from = fromZoomyAddress != null ? fromZoomyAddress.getLocation() : null;

            ZoomyUnifiedAddress toAddress = rideOrder.getToAddress();
            ZoomyAddress toZoomyAddress = toAddress != null ? toAddress.zoomyAddress : null;
            Location to = toZoomyAddress != null ? toZoomyAddress.getLocation() : null;

            if (originAddress != null && from != null && toAddress != null && to != null) {
                return mNetworkHub.getTravelEstimate(from, to).flatMap(networkResult -> {
                    TripEstimate estimate = networkResult.getResponse();
                    if (networkResult.getType() == ZMNetworkResult.Type.SUCCESS && estimate != null && estimate.getStatus() == TripEstimate.Status.OK) {
                        return processTripEstimate(rideOrder, estimate);
                    } else {
                        return Single.just(new ZMNetworkResult<List<JsonRatesQuote>>(networkResult));
                    }
                });
            } else {
                return Single.just(new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR,
                        ZMNetworkHub.CODE_SUCCESS, "Insufficient data to request estimate", INSUFFICIENT_DATA));
            }
        });
    }

    private Single<ZMNetworkResult<List<JsonRatesQuote>>> updateFareEstimateAddresses() {
        return Single.defer(() -> {
            ZMRideOrder rideOrder = getRideOrder();

            String fromAddressDescription = rideOrder.getFromAddressDescription();
            String toAddressDescription = rideOrder.getToAddressDescription();
            // TextUtils.isEmpty treats null and empty descriptions alike, and either one yields
            // INSUFFICIENT_DATA, which updateFareEstimate passes on as its final result.
            if (!TextUtils.isEmpty(fromAddressDescription) && !TextUtils.isEmpty(toAddressDescription)) {
                return mNetworkHub.getTravelEstimate(fromAddressDescription, toAddressDescription).flatMap(networkResult -> {
                    TripEstimate estimate = networkResult.getResponse();
                    if (networkResult.getType() == ZMNetworkResult.Type.SUCCESS && estimate != null && estimate.getStatus() == TripEstimate.Status.OK) {
                        return processTripEstimate(rideOrder, estimate);
                    } else {
                        return Single.just(new ZMNetworkResult<List<JsonRatesQuote>>(networkResult));
                    }
                });
            } else {
                return Single.just(new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR,
                        ZMNetworkHub.CODE_SUCCESS, "Insufficient data to request estimate", INSUFFICIENT_DATA));
            }
        });
    }

    /**
     * Tries the route between the two address coordinates first. It falls back to the text
     * descriptions only when that result's error code equals INSUFFICIENT_DATA; any other failure
     * is passed on unchanged. The 10 second timeout covers both stages together. A timeout or
     * thrown error becomes an UNKNOWN_ERROR result, so the returned Single never errors.
     * ZMRideEtaEvent is posted on every outcome, failures included.
     */
    public Single<ZMNetworkResult<List<JsonRatesQuote>>> updateFareEstimate() {

        // Example: if the coordinate stage takes 7 seconds and returns INSUFFICIENT_DATA, the
        // address stage has only 3 seconds left before the timeout turns the whole call into
        // UNKNOWN_ERROR. After a successful estimate, the result passed on is the rates quote's
        // result, not the estimate's.
        return updateFareEstimateLatLng().flatMap(result -> {
            if (result.getType() == ZMNetworkResult.Type.SUCCESS) {
                return Single.just(result);
            } else if (result.getErrorCode() == INSUFFICIENT_DATA) {
                return updateFareEstimateAddresses();
            } else {
                return Single.just(result);
            }

        }).timeout(10, TimeUnit.SECONDS).onErrorReturn(throwable -> {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Error loading fare estimate", throwable));
            return new ZMNetworkResult<List<JsonRatesQuote>>(ZMNetworkResult.Type.UNKNOWN_ERROR, "Error loading fare estimate: " + throwable.getMessage());
        }).doOnSuccess(result -> mEventBus.post(new ZMRideEtaEvent()));
    }

    public Single<ZMNetworkResult<ZoomyUnifiedAddress>> setDefaultOriginAddress() {
        // The user location is read when this method is called, not when the Single is subscribed.
        // The pickup is marked as not chosen by the user, and an estimate is requested if a
        // destination exists.
        Location userLocation = mAccountManager.getUserLocation();
        ZMGetAddressRequest.Params params = new ZMGetAddressRequest.Params(userLocation.getLatitude(), userLocation.getLongitude());
        // Nothing is written to the order until a caller subscribes, and then only when the lookup
        // succeeds with a non-null address.
        return mAddressManager.resolveLocationToAddress(params).doOnSuccess(result -> {
            ZoomyUnifiedAddress addressResponse = result.getResponse();
            if (result.isSuccess() && addressResponse != null) {
                setFromAddress(addressResponse.getAddressText(), addressResponse, userLocation, false, true);
            }
        });
    }

    /**
     * Works like setDefaultOriginAddress but marks the pickup as chosen by the user and lets the
     * caller decide whether an estimate follows.
     */
    public Single<ZMNetworkResult<ZoomyUnifiedAddress>> setOriginFromPickupLocation(Location location, boolean updateRateContinuously) {
        ZMGetAddressRequest.Params params = new ZMGetAddressRequest.Params(location.getLatitude(), location.getLongitude());
        return mAddressManager.resolveLocationToAddress(params).doOnSuccess(result -> {
            ZoomyUnifiedAddress addressResponse = result.getResponse();
            if (result.isSuccess() && addressResponse != null) {
                setFromAddress(addressResponse.getAddressText(), addressResponse, location, true, updateRateContinuously);
            }
        });
    }

    public void setSelectedServiceCode(String serviceCode) {
        // The coupon is not checked again here; a mismatch with the coupon's service codes shows
        // up later as WRONG_SERVICE_PROMO_CODE in validateOrder.
        mRideOrder.setSelectedServiceCode(serviceCode);
    }

    private void cancelUpdateRatesQuoteSubscription() {
        if (mGetRatesQuoteSubscription != null) {
            mGetRatesQuoteSubscription.dispose();
        }
    }

    public Single<ZMNetworkResult<List<JsonRatesQuote>>> getRatesQuote() {
        // blockingGet holds the calling thread until the current ride Single emits. Being on a
        // ride short-circuits all quoting.
        ZoomyRide currentRide = mRideManager.get().getCurrentRideObservable().blockingGet().getValue();
        if (currentRide != null) {
            return Single.just(new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR,
                    "Cannot get rates quote while on a ride", ESTIMATE_NOT_SUPPORTED));
        }

        Location from = getFromLocation();
        Location to = mRideOrder.getToAddress() != null ? mRideOrder.getToAddress().getLocation() : null;

        // The guards below return ESTIMATE_NOT_SUPPORTED without any network call, in this order:
        // missing locations, then missing estimate, then missing firm.
        if (from == null || to == null) {
            return Single.just(new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR,
                    "Cannot get rates quote without to or from locations", ESTIMATE_NOT_SUPPORTED));
        }

        cancelUpdateRatesQuoteSubscription();

        String lastUsedCreditCardId = mSharedPreferencesHub.getLastUsedCreditCardId();
        ZMCreditCard creditCard = mRideOrder.getCreditCard();
        // The order's card token is preferred. If no card is on the order, the last used card id
        // from shared preferences is sent instead, and that may be null.
        String creditCardToken = creditCard != null ? creditCard.getToken() : lastUsedCreditCardId;

        String passId = mRideOrder.getPass() != null ? mRideOrder.getPass().getPassID() : null;
        String couponCode = mRideOrder.getCoupon() != null ? mRideOrder.getCoupon().getCode() : null;

        Integer estimateDistance = mRideOrder.getEstimateDistance();
        Integer estimateTime = mRideOrder.getEstimateTime();
        if (estimateTime == null || estimateDistance == null) {
            return Single.just(new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR,
                    "Cannot get rates quote without directions estimate", ESTIMATE_NOT_SUPPORTED));
        }

        JsonFirm jsonFirm = mRideOrder.getFirm();
        if (jsonFirm == null) {
            return Single.just(new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR,
                    "Cannot get rates quote without a firm", ESTIMATE_NOT_SUPPORTED));
        }

        // The request runs on the background scheduler and its side effects on the UI scheduler.
        // Only a successful, non-empty list replaces the order's rates and posts a change; an
        // empty list keeps the previous rates. A thrown error still posts a change so listeners
        // refresh.
        return mNetworkHub.getRatesQuotes(from, to, couponCode, passId, creditCardToken, jsonFirm.getFirmId())
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .doOnSuccess(result -> {
                    List<JsonRatesQuote> ratesQuotes = result.getResponse();
                    if (result.isSuccess() && ratesQuotes != null && !ratesQuotes.isEmpty()) {
                        mRideOrder.setRates(ratesQuotes, true);
                        mEventBus.post(new ZMRideOrderChangedEvent());
                    } else if (result.getType() == ZMNetworkResult.Type.SERVER_ERROR && result.getStatusCode() == ZMNetworkHub.CODE_SERVER_ERROR) {
                        result.getErrorCode();
                    }
                })
                .doOnError(e -> {
                    mEventBus.post(new ZMRideOrderChangedEvent());
                });
    }

    @SuppressWarnings("WeakerAccess")
    public void updateRates() {
        mGetRatesSubscription = getRatesQuote()
                .onErrorReturn(throwable -> new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR, throwable.getMessage()))
                .doOnSuccess(listZMNetworkResult -> {
                    List<JsonRatesQuote> ratesQuotes = listZMNetworkResult.getResponse();
                    if (!listZMNetworkResult.isSuccess() || ratesQuotes == null) {
                        // we have already handled this code
                        boolean estimateNotSupported = listZMNetworkResult.getType() == ZMNetworkResult.Type.UNKNOWN_ERROR
                                && listZMNetworkResult.getErrorCode() == ZMRideOrderManager.ESTIMATE_NOT_SUPPORTED;
                        if (estimateNotSupported) {
                            return;
                        }

                        // Counts as out of coverage only when the type, the status code and the
                        // error code all match; a partial match falls through to the error event.
                        boolean outOfCoverage = listZMNetworkResult.getType() == ZMNetworkResult.Type.SERVER_ERROR
                                && listZMNetworkResult.getStatusCode() == ZMGetRatesRequest.STATUS_CODE_LOCATION_OUT_OF_COVERAGE
                                && listZMNetworkResult.getErrorCode() == ZMGetRatesRequest.ERROR_CODE_LOCATION_OUT_OF_COVERAGE;
                        if (outOfCoverage) {
                            return;
                        }

                        handleUpdateRatesError(listZMNetworkResult);
                    }
                }).subscribe();
    }

    public void setPickupLocationRate(JsonRatesLocationDetails rateLocationDetails) {
        // The order must already have a rate for the selected quality of service, and
        // rateLocationDetails must not be null, because both are dereferenced here. The hail-only
        // flag is copied onto the order.
        getRideOrder().rateForSelectedQualityOfService().setPickupLocationDetails(rateLocationDetails);
        getRideOrder().setHailTaxi(rateLocationDetails.getHailOnly());

        JsonRatesLocationDetails pickupLocationDetails = mRideOrder.rateForSelectedQualityOfService().getPickupLocationDetails();
        if (pickupLocationDetails != null) {
            ZMLogger.log("Pickup location fees: " + pickupLocationDetails.getLocationName());

            // The provider string only labels the Location; the real position comes from the
            // LatLng copied below.
            Location joLocation = new Location("Pickup location details");
            LatLng location = pickupLocationDetails.getLocation();
            if (location != null) {
                joLocation.setLatitude(location.latitude);
                joLocation.setLongitude(location.longitude);
                // The origin moves to the named fee location and keeps the user's earlier
                // setByUser flag. With shouldFetchEstimate false no estimate runs, but the taxi
                // company location, the default coupon check and the address event with true still
                // happen.
                setFromAddressInternal(pickupLocationDetails.getLocationName(), ZoomyUnifiedAddress.fromLocationDetails(pickupLocationDetails, joLocation), joLocation, mRideOrder.isOriginAddressSetByUser(), false, false);
            }
        }
        // Posted even when the details have no coordinates and the origin stays where it was.
        mEventBus.post(new ZMRideOrderChangedEvent());
    }

    private void cancelUpdateRatesSubscription() {
        if (mGetRatesSubscription != null) {
            mGetRatesSubscription.dispose();
        }
    }

    private void handleUpdateRatesError(ZMNetworkResult<List<JsonRatesQuote>> networkResult) {
        // Only the latest failure is kept, so an unread earlier one is overwritten.
        mErrorResult = networkResult;
        mEventBus.post(new ZMRideOrderErrorEvent());
    }

    public Single<ZMNetworkResult<List<JsonFirm>>> getFirms() {
        // Uses the origin address's location only. Because getRatesQuote needs a firm, quotes stay
        // unavailable until this succeeds.
        Location pickupLocation = getPickupLocation();
        if (pickupLocation == null) {
            return Single.just(new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR,
                    "Cannot get firms without a location", 1));
        }
        return mNetworkHub.getFirms(pickupLocation)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .doOnSuccess(result -> {
                    List<JsonFirm> response = result.getResponse();
                    // The first firm in the list becomes the order's firm; an empty or failed
                    // response leaves any previous firm in place.
                    if (result.isSuccess() && response != null && response.size() > 0) {
                        mRideOrder.setFirm(response.get(0));
                        mEventBus.post(new ZMRideOrderChangedEvent());
                    }
                })
                .doOnError(throwable -> {
                    mEventBus.post(new ZMRideOrderChangedEvent());
                });
    }

    public ZMNetworkResult<?> getErrorResult() {
        // Read once: a second call returns null until updateRates records another failure.
        ZMNetworkResult<?> errorResult = mErrorResult;
        mErrorResult = null;
        return errorResult;
    }

    /**
     * Example: an order with both addresses and an expired card returns CREDIT_CARD_EXPIRED, and
     * the name, taxi company and coupon checks never run. The address checks also guarantee the
     * origin location that validateRideOrderDetails later reads.
     */
    public ZMRideOrderValidationResult validateOrder() {
        ZMRideOrder rideOrder = getRideOrder();


        if (rideOrder.getFromAddress() == null || rideOrder.getFromAddress().zoomyAddress.getLocation() == null) {
            return ZMRideOrderValidationResult.FROM_ADDRESS_INCOMPLETE;
        }

        if (rideOrder.getToAddress() == null || rideOrder.getToAddress().zoomyAddress.getLocation() == null) {
            return ZMRideOrderValidationResult.TO_ADDRESS_INCOMPLETE;
        }

        if (rideOrder.getCreditCard() == null) {
            return ZMRideOrderValidationResult.NO_CREDIT_CARD_SELECTED;
        }

        if (ZMCreditCardManager.isCardExpired(rideOrder.getCreditCard())) {
            return ZMRideOrderValidationResult.CREDIT_CARD_EXPIRED;
        }

        // A full passenger name is checked only when the taxi company manager reports that this
        // order needs one.
        if (mTaxiCompanyManager.get().getRequiresFullPassengerName(rideOrder)) {
            if (!mAccountManager.validName(mAccountManager.getName())) {
                return ZMRideOrderValidationResult.FULL_NAME_REQUIRED;
            }
        }

        return validateRideOrderDetails(rideOrder);
    }

    private ZMRideOrderValidationResult validateRideOrderDetails(ZMRideOrder rideOrder) {

        // Taxi company for the order's brand
        TaxiCompany taxiCompany = mTaxiCompanyManager.get().getTaxiCompanyByCodeFromAll(rideOrder.getTaxiBrand());
        if (taxiCompany == null) {
            return ZMRideOrderValidationResult.TAXI_COMPANY_UNAVAILABLE;
        }

        // 1. Future ride time
        ZMRideOrderValidationResult futureRideTimeValidation = validateFutureRideTime(rideOrder, taxiCompany.getTaxiSystem());
        if (futureRideTimeValidation != ZMRideOrderValidationResult.SUCCESS) {
            return futureRideTimeValidation;
        }

        // 2. Restricted area
        if (mTaxiCompanyManager.get().withinARestrictedArea(getRideOrder().getFromAddress().zoomyAddress.getLocation()) != null) {
            return ZMRideOrderValidationResult.RESTRICTED_FROM_ADDRESS;
        }

        // 3. Promo code
        ZMRideOrderValidationResult couponValidation = validateCoupon(rideOrder);
        if (couponValidation != ZMRideOrderValidationResult.SUCCESS) {
            return couponValidation;
        }

        // promo code is valid, the taxi system does the remaining checks
        return taxiCompany.getTaxiSystem().validateRideOrderDetails(rideOrder);
    }

    private ZMRideOrderValidationResult validateFutureRideTime(ZMRideOrder rideOrder, TaxiSystem taxiSystem) {
        // any ride time is currently accepted
        return ZMRideOrderValidationResult.SUCCESS;
    }

    /**
     * Returns SUCCESS when no coupon is set. A disabled coupon fails first. A service code
     * mismatch fails only when both a selected code and a code list exist: with list [A, B],
     * selected C fails, while no selection passes. This is the same rule updateDefaultCoupon uses
     * when choosing whether to apply a coupon.
     */
    private ZMRideOrderValidationResult validateCoupon(ZMRideOrder rideOrder) {
        Coupon coupon = rideOrder.getCoupon();
        if (coupon != null) {
            if (!coupon.isEnabled()) {
                return ZMRideOrderValidationResult.INVALID_PROMO_CODE;
            }

            String selectedServiceCode = rideOrder.getSelectedServiceCode();
            List<String> serviceCodes = coupon.getServiceCodes();
            if (selectedServiceCode != null && serviceCodes != null && !coupon.getServiceCodes().contains(selectedServiceCode)) {
                return ZMRideOrderValidationResult.WRONG_SERVICE_PROMO_CODE;
            }
        }
        return ZMRideOrderValidationResult.SUCCESS;
    }

    public void setLicensePlate(String licensePlate) {
        // Stored on the order without posting any event.
        mRideOrder.setLicensePlate(licensePlate);
    }
}

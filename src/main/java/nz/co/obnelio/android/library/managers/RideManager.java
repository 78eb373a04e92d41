/*
 * Keeps the passenger's current ride in step between the local database, the server and realtime
 * ride messages, and handles ordering, cancelling, paying for and rating it. An order goes through
 * orderRide, then orderRideConfirmed, then a pre-order connection check, then submitRideOrder. The
 * connection check waits for both an API reply and a pingback event, or a 15-second timer, before
 * it lets the order through. When the order reply is lost, reconcileRidesRx asks the server
 * whether the ride was created anyway. Every local write goes through updateRideRx, which deletes
 * all stored rides before inserting one. Two interval pollers refresh the fields that getEta
 * reads.
 */
package nz.co.obnelio.android.library.managers;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import nz.co.obnelio.android.library.R;
import nz.co.obnelio.android.library.callbacks.RidesPaidResponseCallBack;
import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.database.ZMDatabaseHub;
import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.ride.ZMRideAllDeletedEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideCancelledEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideChangedEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideDeletedEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideEtaEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideOfferSubstatusEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideOrderCompletedEvent;
import nz.co.obnelio.android.library.events.ride.ZMRidePubNubEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRidePingbackEvent;
import nz.co.obnelio.android.library.managers.drivermanager.ActiveDriver;
import nz.co.obnelio.android.library.managers.drivermanager.NearbyDriversManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.managers.ride.ZMEstimateResult;
import nz.co.obnelio.android.library.managers.ridemanager.ZMCancelRideResult;
import nz.co.obnelio.android.library.managers.ridemanager.ZMRideOrderValidationResult;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.model.taxi.TaxiCompany;
import nz.co.obnelio.android.library.model.taxi.TaxiSystem;
import nz.co.obnelio.android.library.networking.realtime.messages.ZMRTRideMessage;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.model.google.TripEstimate;
import nz.co.obnelio.android.library.networking.rest.model.ride.JsonDriverDetails;
import nz.co.obnelio.android.library.networking.rest.model.ride.JsonRide;
import nz.co.obnelio.android.library.networking.rest.model.ride.JsonRideDriverState;
import nz.co.obnelio.android.library.networking.rest.model.ride.JsonRideOffer;
import nz.co.obnelio.android.library.networking.rest.requests.connection.ZMCheckConnectionRequest;
import nz.co.obnelio.android.library.networking.rest.requests.ride.ZMOrderRideRequest;
import nz.co.obnelio.android.library.rx.ZMResult;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.android.library.utils.ZMLazy;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Holds mutable state that several threads touch: UI-scheduler callbacks, background Rx work, the
 * fizzle timer thread and async EventBus delivery. Only the connection-check fields are guarded by
 * a lock; updateRide and updateRideRx are synchronized on the instance.
 */
public final class RideManager {

    private static final String TAG = "RideManager";

    /**
     * The status strings below are matched exactly, including case, by stateForString and by
     * handleRideStatusRtMessage when they read server and realtime messages.
     */
    public static final String RIDE_ACCEPTED = "Accepted";

    public static final String RIDE_COMPLETED = "Completed";

    public static final String RIDE_OFFERED = "Offered";

    public static final String RIDE_DELIVERED = "Delivered";

    public static final String RIDE_ENROUTE = "Enroute";

    public static final String RIDE_CANCELLED = "Cancelled";

    private static final String RIDE_ACKNOWLEDGED = "Acknowledged";

    private static final String RIDE_ORDERED = "Ordered";

    private static final String RIDE_BIDDING = "Bidding";

    private static final String RIDE_ARRIVED = "Arrived";

    private static final String RIDE_POB = "POB";

    private static final String RIDE_REVIEW = "Review";

    private static final String RIDE_DRIVER_UPDATE = "DriverUpdate";

    public static final String RIDE_PAID = "Paid";

    /**
     * The cancel substatus strings below are stored on the ride and sent as "cancel_substatus" by
     * cancelRide. The "P:" values are set by cancelRideRx and reconcileResponseWithRide in this
     * class.
     */
    private static final String RIDE_CANCELLED_P_BEFORE_ACCEPT = "P: Before Accept";

    private static final String RIDE_CANCELLED_P_BEFORE_DRIVER_ASSIGNED = "P: Before Assigned";

    private static final String RIDE_CANCELLED_P_AFTER_ACCEPT = "P: After Accept";

    public static final String RIDE_CANCELLED_P_OVERLAPPING_RIDE = "P: Overlapping scheduled ride";

    public static final String RIDE_CANCELLED_P_NO_DRIVERS = "P: No Drivers";

    public static final String RIDE_CANCELLED_P_TIMEOUT = "P: Timeout";

    private static final String RIDE_CANCELLED_D_AFTER_ACCEPT = "D: After Accept";

    public static final String RIDE_CANCELLED_D_TIMEOUT = "D: Timeout";

    private static final String RIDE_CANCELLED_D_EXTERNAL = "D: External Reason";

    private static final String RIDE_CANCELLED_D_CANT_GET_TO_PASSENGER = "D: Can't get to passenger";

    private static final String RIDE_CANCELLED_D_AFTER_ACCEPT_NO_REORDER = "D: After Accept No Reorder";

    private static final String RIDE_CANCELLED_D_CHARGEABLE = "D: Charged Slinter";

    private static final String RIDE_CANCELLED_D_SLINTER_NO_CHARGE = "D: Slinter";

    private static final String RIDE_CANCELLED_D_AFTER_POB = "D: After POB";

    /**
     * Matched by paymentTypeForString. Any other value, and null, maps to the invalid payment
     * type.
     */
    private static final String PAYMENT_TYPE_UNPAID = "Unpaid";

    private static final String PAYMENT_TYPE_INVALID = "Invalid";

    private static final String PAYMENT_TYPE_CASH = "Cash";

    private static final String PAYMENT_TYPE_CARD = "Card";

    /**
     * These four constants describe one speed in different units: 20 km/h is 20000 m per hour,
     * which is 20000 / 60 = 333.33 m per minute and 20000 / 3600 = 5.5556 m per second.
     */
    private static final double speedInMetresPerSecond = 5.555555555555555555555555555555555555;
    private static final double speedInMetresPerMinute = 333.33333333333333333333333333333333333;
    private static final double speedInMetresPerHour = 20000;

    private static final double speedInKMPerHour = 20;

    private static final int TIME_FOR_FUTURE_RIDE = 1;

    private static final int MAX_FUTURE_RIDES = 4;

    private final ZMNetworkHub mNetworkHub;
    private final ZMDatabaseHub mDatabaseHub;
    private final ZMSharedPreferenceHub mSharedPreferenceHub;
    private final ZMSystemUtils mSystemUtils;
    private final AccountManager mAccountManager;
    private final EventBus mEventBus;
    private final ZMPopupManager mPopupManager;
    private final ZMRxSchedulers mRxSchedulers;
    private final ZMResourceManager mResourceUtils;
    private final ZMAnalyticsManager mAnalyticsManager;
    private final CouponManager mCouponManager;
    private final ZMLazy<ZMRideOrderManager> mRideOrderManager;
    private final ZMLazy<EventManager> mEventManager;
    private final ZMLazy<TaxiCompanyManager> mTaxiCompanyManager;

    /**
     * State for the connection check that runs before an order. It is written by
     * setupConnectionCheck and cleanupConnectionCheck while they hold connectionCheckLock, and the
     * callback is cleared once it has been handed out, so it fires once per check.
     */
    private RideManagerCallback connectionCheckCallback = null;

    /**
     * A one-shot timer that marks the notification half of the check as failed if no pingback
     * arrives within 15 seconds. It is cancelled as soon as a notification result is recorded.
     */
    private Timer fizzleTimer = null;

    /**
     * callCompleted records that the API reply arrived. notificationCompleted and
     * notificationResult record that the pingback or the timeout arrived, and whether it counts as
     * success.
     */
    private boolean callCompleted;
    private boolean notificationResult;

    private boolean notificationCompleted;
    private ReentrantLock connectionCheckLock = new ReentrantLock();

    private Disposable mCheckConnectionObserver;

    /**
     * The distance the driver has moved since the last directions request, summed in steps larger
     * than 50 m. getEta compares it with mEstimatedRideDistance to take off the part of the ride
     * already covered.
     */
    public Float mEstimatedDistanceTravelled = null;

    public Long mEstimatedRideDistance = null;

    /**
     * The time and driver position at the last successful directions request. estimateRideInfo
     * uses them to decide whether a new request is due.
     */
    private Date mTimeWhenMakingDirectionsRequest = null;

    private Location mDriverLocationForLastDirectionsRequest = null;
    private Disposable mPollingRideReconciliationDisposable;

    private Disposable mPollingDriverEtaDisposable;

    /**
     * The latest duration from a successful ride-duration poll and the time it was taken. getEta
     * returns null until the date is set.
     */
    private Integer mRideDurationEstimate;
    private Date mRideDurationEstimationDate;
    private Disposable mPollingRideDurationEstimateDisposable;

    /**
     * Each of these handles is disposed before its call is started again, so at most one
     * reconciliation and one order submission are in flight from this instance.
     */
    private Disposable mReconciliationSubscription;
    private DisposableSingleObserver<ZMNetworkResult<JsonRide>> mSubmitRideOrderObserver;

    private final FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Wires the dependencies, then starts two background consistency checks on the stored ride
     * data. Finally it registers for EventBus events, which is what lets pingback events reach
     * onEvent.
     */
    public RideManager(Context context,
                       ZMNetworkHub networkHub,
                       ZMDatabaseHub databaseHub,
                       ZMSharedPreferenceHub sharedPreferenceHub,
                       ZMSystemUtils systemUtils,
                       AccountManager accountManager,
                       EventBus eventBus,
                       ZMPopupManager popupManager,
                       ZMRxSchedulers rxSchedulers,
                       ZMResourceManager resourceUtils,
                       ZMAnalyticsManager analyticsManager,
                       CouponManager couponManager,
                       ZMLazy<ZMRideOrderManager> rideOrderManager,
                       ZMLazy<EventManager> eventManager,
                       ZMLazy<TaxiCompanyManager> taxiCompanyManager) {
        mNetworkHub = networkHub;
        mDatabaseHub = databaseHub;
        mSharedPreferenceHub = sharedPreferenceHub;
        mSystemUtils = systemUtils;
        mAccountManager = accountManager;
        mEventBus = eventBus;
        mPopupManager = popupManager;
        mRxSchedulers = rxSchedulers;
        mResourceUtils = resourceUtils;
        mAnalyticsManager = analyticsManager;
        mCouponManager = couponManager;
        mRideOrderManager = rideOrderManager;
        mEventManager = eventManager;
        mTaxiCompanyManager = taxiCompanyManager;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // Any stored ride past the presented state without a driver is reported, and a single
        // server reconciliation is started. The break stops it from starting one per bad ride.
        mDatabaseHub.getAllRidesRx().doOnSuccess(rides -> {
            for (ZoomyRide ride : rides) {
                if (ride.getStateInt() > ZoomyRide.eRideState.kStatePresented.ordinal() &&
                        ride.getDriverID() == null) {
                    FirebaseCrashlytics.getInstance().recordException(
                            new IllegalStateException("Invalid ride detected"));
                    reconcileRides();
                    break;
                }
            }
        }).subscribeOn(mRxSchedulers.getBackground()).subscribe();

        // Reports an active ride created more than an hour ago. For example, a ride created 61
        // minutes ago gives 3,660,000 ms, which is above the 3,600,000 ms limit.
        getCurrentRideObservable().doOnSuccess(rideResult -> {
            ZoomyRide ride = rideResult.getValue();
            if (ride != null && ride.isActive() &&
                    new Date().getTime() - ride.getDateCreated().getTime() > 60 * 60 * 1000) {
                ZMLogger.log("Start time: " + ride.getDateCreated());
                ZMLogger.log("Current time: " + new Date());
                FirebaseCrashlytics.getInstance().recordException(
                        new IllegalStateException("Ride exists for more than 1 hour: " +
                                ride.getRideID() + ", " + ride.getState()));
            }
        }).subscribeOn(mRxSchedulers.getBackground()).subscribe();

        mEventBus.register(this);
    }

    /**
     * Looks the shared instance up through the dependency locator instead of keeping a static of
     * its own.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public static RideManager getInstance() {
        return DependencyLocator.getAppModule().getRideManager();
    }

    /**
     * Maps a server or realtime status string to the local ride state. s must not be null, because
     * a switch on a null String throws a NullPointerException. Strings with no case here, such as
     * "Acknowledged" or "Bidding", fall to the default branch and come back as cancelled.
     */
    public static ZoomyRide.eRideState stateForString(String s) {
        switch (s) {
            case RideManager.RIDE_OFFERED:
                return ZoomyRide.eRideState.kStateOffered;
            case RideManager.RIDE_ENROUTE:
                return ZoomyRide.eRideState.kStateEnroute;
            case RideManager.RIDE_COMPLETED:
                return ZoomyRide.eRideState.kStateCompleted;
            case RideManager.RIDE_CANCELLED:
                return ZoomyRide.eRideState.kStateCanceled;
            case RideManager.RIDE_ACCEPTED:
                return ZoomyRide.eRideState.kStateAccepted;
            case RideManager.RIDE_DELIVERED:
                return ZoomyRide.eRideState.kStateDelivered;
            case RideManager.RIDE_ORDERED:
                return ZoomyRide.eRideState.kStateOrdered;
            case RideManager.RIDE_ARRIVED:
                return ZoomyRide.eRideState.kStateArrived;
            case RideManager.RIDE_POB:
                return ZoomyRide.eRideState.kStatePOB;
            case RideManager.RIDE_REVIEW:
                return ZoomyRide.eRideState.kStateReview;
            case RideManager.RIDE_PAID:
                return ZoomyRide.eRideState.kStatePaid;
            default:
                ZMLogger.log("returning ride canlled, string not found " + s);
                return ZoomyRide.eRideState.kStateCanceled;
        }
    }

    /**
     * The reverse of stateForString, with one difference: presented and offered both give
     * "Offered". A presented ride therefore comes back as offered after a round trip. Any state
     * without a case gives "Cancelled".
     */
    public static String stringForState(ZoomyRide.eRideState state) {
        switch (state) {
            case kStateOffered:
            case kStatePresented:
                return RIDE_OFFERED;
            case kStateAccepted:
                return RIDE_ACCEPTED;
            case kStateCompleted:
                return RIDE_COMPLETED;
            case kStateOrdered:
                return RIDE_ORDERED;
            case kStateDelivered:
                return RIDE_DELIVERED;
            case kStateEnroute:
                return RIDE_ENROUTE;
            case kStatePaid:
                return RIDE_PAID;
            case kStateReview:
                return RIDE_REVIEW;
            case kStateArrived:
                return RIDE_ARRIVED;
            case kStatePOB:
                return RIDE_POB;
            default:
                return RIDE_CANCELLED;
        }
    }

    /**
     * A null or unrecognised string gives the invalid type rather than throwing. For example,
     * "Card" gives the credit card type and "card" gives invalid.
     */
    public static ZoomyRide.ePaymentType paymentTypeForString(String str) {
        String paymentTypeString = str;

        if (paymentTypeString == null) {
            return ZoomyRide.ePaymentType.kPaymentTypeInvalid;
        }

        switch (paymentTypeString) {
            case PAYMENT_TYPE_CASH:
                return ZoomyRide.ePaymentType.kPaymentTypeCash;
            case PAYMENT_TYPE_CARD:
                return ZoomyRide.ePaymentType.kPaymentTypeCreditCard;
            case PAYMENT_TYPE_UNPAID:
                return ZoomyRide.ePaymentType.kPaymentTypeUnpaid;
            default:
                return ZoomyRide.ePaymentType.kPaymentTypeInvalid;
        }
    }

    private void sendRideOrderCompletedEvent() {
        mEventBus.post(new ZMRideOrderCompletedEvent());
    }

    /**
     * Starts a connection check by storing the callback and clearing both completion flags. Any
     * previous fizzle timer is dropped so that a stale timeout cannot complete the new check.
     */
    private void setupConnectionCheck(RideManagerCallback callback) {
        ZMLogger.log("setupConnectionCheck()");

        // Starts the service through the event manager before the check begins. This happens
        // outside the lock.
        mEventManager.get().startZoomyService();

        connectionCheckLock.lock();
        try {
            connectionCheckCallback = callback;

            notificationCompleted = false;
            callCompleted = false;

            if (fizzleTimer != null) {
                fizzleTimer.cancel();
                fizzleTimer.purge();
                fizzleTimer = null;
            }

            // When there is no current taxi company, or its taxi system does not use a
            // notification during the connection check, the notification half is pre-marked as
            // successful. In that case the API reply alone completes the check.
            if ((mTaxiCompanyManager.get().getCurrentZoomyTaxiCompany() == null) ||
                    (mTaxiCompanyManager.get().getCurrentZoomyTaxiCompany().getTaxiSystem().getUseNotificationOnConnectionCheck() == false)) {
                notificationCompleted = true;
                notificationResult = true;
            } else {
                ZMLogger.log("setupConnectionCheck() setup fizzle");
                fizzleTimer = new Timer();
                // The timer task runs on the Timer's own thread. It reports the notification as
                // completed but failed, so the check ends with false once the API reply is also
                // in.
                fizzleTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ZMLogger.log("Fizzle.run()");
                        // timer has expired without receiving a notification
                        cleanupConnectionCheck(false, true, false);

                    }
                }, 15000);
            }
        } finally {
            connectionCheckLock.unlock();
        }
    }

    /**
     * Merges one partial result into the connection check. The first parameter marks the API
     * reply. The second and third mark the notification and its outcome. The stored callback is
     * taken out only when both halves are complete, and it is cleared so later calls do nothing.
     * For example, the API reply gives (true,false,false) and the pingback later gives
     * (false,true,true), so the callback gets true. If the fizzle fires instead, it gives
     * (false,true,false) and the callback gets false.
     */
    private void cleanupConnectionCheck(boolean callcompleted, boolean notificationCompleted, boolean notificationresult) {
        ZMLogger.log("cleanupConnectionCheck()" + callcompleted + " " + notificationCompleted + " " + notificationresult);
        connectionCheckLock.lock();
        RideManagerCallback ret = null;
        boolean success = false;
        try {
            ZMLogger.log("connectionCheckCallback != null" + (connectionCheckCallback != null));

            if (connectionCheckCallback != null) {
                ZMLogger.log("callCompleted" + callcompleted);
                // Flags only go from false to true here. A false argument never undoes an earlier
                // arrival, and only setupConnectionCheck resets them.
                if (callcompleted)
                    this.callCompleted = callcompleted;

                ZMLogger.log("notificationCompleted" + notificationCompleted);
                if (notificationCompleted) {
                    this.notificationCompleted = notificationCompleted;
                    this.notificationResult = notificationresult;
                    // shut down the fizzle
                    if (fizzleTimer != null) {
                        fizzleTimer.cancel();
                        fizzleTimer.purge();
                        fizzleTimer = null;
                    }
                }

                if (this.callCompleted && this.notificationCompleted) {
                    ret = connectionCheckCallback;
                }
                ZMLogger.log("ret != null" + (ret != null));
                // The overall success needs both halves complete and a positive notification. The
                // API reply's own success or failure does not enter this value.
                if (ret != null) {
                    connectionCheckCallback = null;
                    success = this.callCompleted && this.notificationCompleted;
                    success = success && this.notificationResult;
                }
            }
        } finally {
            ZMLogger.log("cleanupConnectionCheck.finally");
            connectionCheckLock.unlock();
        }
        ZMLogger.log("ret != null" + (ret != null));
        // The callback runs after the lock is released. The order-submission code it starts
        // therefore runs without holding connectionCheckLock.
        if (ret != null) {
            ZMLogger.log("cleanupConnectionCheck.onCallback()" + success);
            ret.onCallback(success);
        }
    }

    /**
     * Runs the pre-order end-to-end check. setupConnectionCheck must run first so the callback and
     * flags are in place before either the API reply or the pingback can arrive. The pickupTime
     * argument is not sent.
     */
    private void checkConnection(String userId, String taxiBrand, Date pickupTime, final RideManagerCallback callback) {
        ZMLogger.log("checkConnection()");
        ZMLogger.log("Starting rideManager->checkConnection");

        setupConnectionCheck(callback);

        // Disposing the previous request means its reply can no longer mark the new check's API
        // half as completed.
        if (mCheckConnectionObserver != null) {
            mCheckConnectionObserver.dispose();
        }

        mCheckConnectionObserver = mNetworkHub.checkConnection(new ZMCheckConnectionRequest.Params(userId, taxiBrand))
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .onErrorReturn(e -> {
                    // Errors are turned into an UNKNOWN_ERROR result, so doOnSuccess still runs
                    // and the API half still completes.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR, e.getMessage());
                })
                .doOnSuccess(r -> {
                    boolean isSuccess = r.isSuccess();
                    ZMLogger.log("checkConnection.onDataReceived " + isSuccess);
                    if (isSuccess) {
                        ZMLogger.log("Pre order end-to-end API call completed successfully", TAG);
                    } else {
                        ZMLogger.log("Pre order end-to-end API call failed: " + r.getMessage(), TAG);
                    }

                    // Only mark the API call as completed; the notification result arrives via the pingback event
                    cleanupConnectionCheck(true, false, false);
                })
                .subscribe();
    }

    /**
     * Converts a distance to whole seconds at the fixed 20 km/h. For example, 1000 m / 5.5556 m/s
     * gives 180 seconds.
     */
    public int calculateDrivingSecondsEstimate(double distanceMetres)
    {
        return (int) Math.round(distanceMetres / speedInMetresPerSecond);
    }

    /**
     * Blocks the calling thread on the database read. Errors are logged and give null, the same as
     * when there is no ride.
     */
    @Deprecated
    public ZoomyRide currentRide() {
        return getCurrentRideObservable()
                .onErrorReturn(err -> {
                    Timber.e(err);
                    return new ZMResult<>(null);
                })
                .blockingGet().getValue();
    }

    public Single<ZMResult<ZoomyRide>> getCurrentRideObservable() {
        return mDatabaseHub.getCurrentRide();
    }

    private Single<ZMResult<ZoomyRide>> getRideObservable(String rideId) {
        return mDatabaseHub.getRideRx(rideId);
    }

    /**
     * Returns the stored ride for this id when one exists and clearPreviousRide is false.
     * Otherwise it fetches the ride from the server and builds it on a new empty ZoomyRide. The
     * fetched ride is returned but not saved to the database.
     */
    public Single<ZMNetworkResult<ZoomyRide>> getRide(String rideId, boolean clearPreviousRide) {
        return this.getRideObservable(rideId)
                .flatMap(rideResult -> {
                    ZoomyRide ride = rideResult.getValue();
                    if (ride != null && !clearPreviousRide) {
                        return Single.fromCallable(() ->
                                new ZMNetworkResult<>(ZMNetworkResult.Type.SUCCESS, ride));
                    }

                    // Failed responses are wrapped so that the caller sees the original type,
                    // status and message.
                    return mNetworkHub.getRide(rideId).map(resp -> {
                        if (resp.isSuccess()) {
                            ZoomyRide ride1 = populateZoomyRideWithServerData(resp.getResponse(), new ZoomyRide());
                            return new ZMNetworkResult<>(ZMNetworkResult.Type.SUCCESS, ride1);
                        }
                        return new ZMNetworkResult<>(resp);
                    });
                });
    }

    /**
     * Starts a reconciliation in the background and drops any earlier one still running. Errors
     * are recorded and end as a NETWORK_ERROR result, which is discarded.
     */
    public void reconcileRides() {
        ZMLogger.log("Reconciling rides");

        if (mReconciliationSubscription != null) {
            mReconciliationSubscription.dispose();
        }

        mReconciliationSubscription = this.reconcileRidesRx()
                .onErrorReturn(err -> {
                    FirebaseCrashlytics.getInstance().recordException(err);
                    return new OrderRideResult(OrderRideResult.Type.NETWORK_ERROR);
                })
                .subscribeOn(mRxSchedulers.getBackground())
                .subscribe();
    }

    /**
     * Compares the server's view of the current ride with the stored ride and rewrites the local
     * copy to match. Its result type tells whether this worked and, if not, whether it was a
     * network or a server problem. When the user is not logged in, it returns at once without any
     * network call.
     */
    private Single<OrderRideResult> reconcileRidesRx() {
        ZMLogger.log("Reconciling rides rx");

        if (!mAccountManager.isLoggedIn()) {
            return Single.fromCallable(() ->
                    new OrderRideResult(OrderRideResult.Type.USER_NOT_LOGGED_IN));
        }

        // The two reads run together, and the combiner runs once both have delivered.
        return Single.zip(
                mNetworkHub.getCurrentRide(),
                mDatabaseHub.getCurrentRide(),
                (serverResult, localResult) -> {

                    int statusCode = serverResult.getStatusCode();
                    // A 404 from the server means the user has no current ride there. It is
                    // handled like a successful empty answer, not like an error.
                    boolean userNotOnRideOnServer = statusCode == ZMNetworkHub.CODE_NOT_FOUND;
                    if (!serverResult.isSuccess() && !userNotOnRideOnServer) {

                        switch (serverResult.getType()) {
                            case NO_NETWORK:
                            case NETWORK_ERROR:
                            case SSL_ERROR:
                                return new OrderRideResult(OrderRideResult.Type.NETWORK_ERROR);
                            default:
                                return new OrderRideResult(
                                        OrderRideResult.Type.SERVER_ZOOMY_ERROR);
                        }
                    }

                    ZoomyRide localRide = localResult.getValue();
                    JsonRide serverRide = serverResult.getResponse();

                    // There is no current ride on the server. If a local ride exists, it is looked
                    // up by its own id, because it may have just finished or been cancelled.
                    // Reconciling against that answer lets the local copy reach its final state.
                    if (serverRide == null) {

                        if (localRide == null) {
                            ZMLogger.log("Reconciliation: " +
                                    "No ride exists locally nor on the server");
                            return new OrderRideResult(OrderRideResult.Type.SUCCESS);
                        }

                        ZMLogger.log("Reconciliation: " +
                                "Local ride exists, but server indicates it isn't current");

                        // This is a blocking network call inside the zip combiner, so it runs on
                        // whatever thread delivered the second of the two zipped results.
                        serverResult = mNetworkHub.getRide(localRide.getRideID()).blockingGet();
                        serverRide = serverResult.getResponse();

                        if (serverResult.isSuccess() && serverRide != null) {
                            reconcileResponseWithRide(serverRide, localRide);
                            return new OrderRideResult(OrderRideResult.Type.SUCCESS);
                        }

                        switch (serverResult.getType()) {
                            case NO_NETWORK:
                            case NETWORK_ERROR:
                            case SSL_ERROR:
                                return new OrderRideResult(OrderRideResult.Type.NETWORK_ERROR);
                            default:
                                return new OrderRideResult(
                                        OrderRideResult.Type.SERVER_ZOOMY_ERROR);
                        }
                    }

                    boolean userOnRideLocally = localRide != null;
                    ZMLogger.log("Reconciliation: " +
                            "Server indicates user is on a ride, local ride exists? " +
                            userOnRideLocally);

                    // If the local ride does not match the ride found on the server,
                    // discard the local ride
                    if (localRide == null ||
                            !Objects.equals(localRide.getRideID(), serverRide.id)) {
                        // A stored ride with a different id is replaced by an empty ride. Its
                        // fields then cannot leak into the server's ride when the two are merged.
                        localRide = new ZoomyRide();
                    }

                    reconcileResponseWithRide(serverRide, localRide);
                    return new OrderRideResult(OrderRideResult.Type.SUCCESS);
                }
        );
    }

    /**
     * Copies fare details from the server onto the ride, but only when a fare is present. Charge
     * amounts arrive as whole cents and are divided by 100. For example, a fare of 2550 is stored
     * as 25.50. The fee and waiting total are passed on without scaling, and the tip is stored as
     * received.
     */
    private void updateRideFareDetailsJson(JsonRide jsonRide, ZoomyRide ride) {
        if (jsonRide.fare != null) {
            float total = jsonRide.fare.intValue();

            Integer fee = jsonRide.fee;
            // The waiting amount comes from waitingFee first, then from waitingCharge, and is 0
            // when both are absent.
            Integer waitingTotal = 0;
            if (jsonRide.waitingFee != null) {
                waitingTotal = jsonRide.waitingFee;
            } else if (jsonRide.waitingCharge != null) {
                waitingTotal = jsonRide.waitingCharge;
            }

            float pickup = jsonRide.getPickupCharge().floatValue();
            float cleaning = jsonRide.getDropoffCharge().floatValue();
            float slinter = jsonRide.getSlinterCharge().floatValue();
            float booking = jsonRide.getCancellationCharge().floatValue();
            // The pre-discount figure is the sum of the discount and the fare discount already
            // applied, with the latter truncated to an int. For example, 300 + 150 gives 450,
            // which is stored as 4.50.
            float preDiscount = jsonRide.getDiscount().floatValue() + jsonRide.getFareDiscountApplied().intValue();
            float donation = jsonRide.getDonation().floatValue();
            float tollCharge = jsonRide.getTollCharge().floatValue();

            ride.setPaymentFields(total / 100f, preDiscount / 100f, fee, waitingTotal,
                    pickup / 100f, cleaning / 100f, slinter / 100f, booking / 100f, donation / 100f, tollCharge / 100f);
            ride.setTip(jsonRide.tip.floatValue());
            ride.setFixedFare(jsonRide.fixedFare);
            ride.setRateDescription(jsonRide.orderedRateDescription);
            if (jsonRide.hasPaymentType()) {
                ride.setPaymentType(jsonRide.getPaymentType().ordinal());
            }

            String transactionStatus = jsonRide.transactionStatus;
            if (transactionStatus != null) {
                String transactionStatusReason = jsonRide.transactionStatusReason;

                // A DPS_ERROR with no reason gets "Unspecified error", so the ride still shows an
                // error. Any other status passes its reason through, even when that reason is
                // null.
                if (transactionStatus.equals("DPS_ERROR") &&
                        TextUtils.isEmpty(transactionStatusReason)) {

                    transactionStatusReason = "Unspecified error";
                }

                ride.setError(transactionStatusReason);
            }
        }
    }

    /**
     * Merges a server ride into the local one, saves it, and reacts to what changed. It raises
     * popups for state, service-code and driver changes, updates the bid timer, and may cancel or
     * clear the ride. The comparisons use localRide, the copy from before the merge, because
     * populateZoomyRideWithServerData returns a new object and leaves localRide as it was.
     */
    private ZoomyRide reconcileResponseWithRide(JsonRide rideFromServer, ZoomyRide localRide) {

        // The merged ride is saved first. The popups, timers and events below then work with the
        // stored copy.
        ZoomyRide ride = populateZoomyRideWithServerData(rideFromServer, localRide);
        updateRide(ride);

        if (!localRide.hasState() || localRide.getState() != ride.getState()) {
            mPopupManager.alertState(ride);
        }

        // This popup appears only when the earlier ride had a service code and the server now
        // reports a different one. A first-time code does not raise it.
        if ((localRide.getServiceCode() != null) &&
                (!Objects.equals(localRide.getServiceCode(), ride.getServiceCode()))) {
            mPopupManager.alertStatePresent(ride, "Ride category changed", "You are now on a " +
                            RideManager.displayTextForServiceCode(ride.getServiceCode()) + " ride. This may affect your final charge.",
                    false, true, false, null, false);
        }

        // A driver change is announced only while the server state is enroute and a driver was
        // already known locally.
        if (rideFromServer.getState() == ZoomyRide.eRideState.kStateEnroute) {
            if (localRide.getDriverID() != null) {
                if (!Objects.equals(localRide.getDriverID(), ride.getDriverID())) {
                    mPopupManager.alertStatePresent(ride, "New Driver!",
                            "Sorry, your last driver was unable to attend to your ride - we've assigned you a new driver.",
                            false, true,
                            false, SoundManager.ZoomySoundID.ZS_BACKGROUND_EXPIRING, false);
                }
            }
        }

        // The route is estimated only when the pending ride order carries no estimated route of
        // its own.
        List<LatLng> orderPoints = mRideOrderManager.get().getRideOrder().getEstimatedRoute();
        if (orderPoints == null || orderPoints.isEmpty()) {
            calculateRideRoute(ride);
        }

        // This depends on the enum order: any state at or past accepted ends the bid timer.
        // Earlier states check bidEnd, which populateZoomyRideWithServerData always fills.
        if (ride.getStateInt() >= ZoomyRide.eRideState.kStateAccepted.ordinal()) {
            RidePresentationManager.getInstance().cancelRideTimer(ride);
        } else {
            Date endTime = ride.getBidEnd();
            Date currentDateTime = new Date();
            if (currentDateTime.getTime() >= endTime.getTime()) {
                // The bid window has passed with no acceptance, so the ride is cancelled as a
                // passenger timeout. The call blocks until the cancel finishes, and errors are
                // logged and ignored.
                ride.cancelSubstatus = RIDE_CANCELLED_P_TIMEOUT;
                this.cancelRideConfirmedRx(ride)
                        .doOnError(Timber::e)
                        .toCompletable()
                        .onErrorComplete()
                        .blockingAwait();
            } else {
                RidePresentationManager.getInstance().updateBidTimeoutTimer(ride, endTime);
            }
        }

        // Finished states clear the pending order, so a new order starts empty.
        switch (ride.getState()) {
            case kStateCompleted:
            case kStateDelivered:
            case kStatePaid:
            case kStateReview:
                mRideOrderManager.get().clearOrder();
                break;
            default:
                break;
        }

        // A cancelled ride is removed from the database right after being saved above. The changed
        // event below still carries its id.
        if (ride.getState() == ZoomyRide.eRideState.kStateCanceled) {
            deleteAllRides();
        }

        mEventBus.post(new ZMRideChangedEvent(ride.getRideID()));
        return ride;
    }

    /**
     * Builds a new ride that starts as a copy of localRide and is overwritten with the server's
     * fields. Some local values survive the merge: dateOrdered, bidEnd and a non-zero driver ETA,
     * once set, are kept rather than taken from the server.
     */
    private ZoomyRide populateZoomyRideWithServerData(JsonRide rideFromServer, ZoomyRide localRide) {
        ZMLogger.log("Populating YourRide ride with server data");

        // Works on a copy so the caller's localRide keeps its earlier state for comparison.
        ZoomyRide item = new ZoomyRide(localRide);
        item.setState(rideFromServer.getState());

        item.setRideID(rideFromServer.id);
        item.setPassengerID(rideFromServer.passenger);
        item.setDriverID(getDriverId(rideFromServer));
        item.setTaxiCompanyCode(rideFromServer.taxiCoCode);
        item.setServiceCode(rideFromServer.serviceCode);
        item.setCity(rideFromServer.city);
        item.setChargeToCard(rideFromServer.chargeToCard);
        item.setServerStatus(rideFromServer.serverStatus);
        item.setEndTime(rideFromServer.endTime);
        item.setPassengerMessage(rideFromServer.passengerMessage);

        JsonDriverDetails driverDetails = rideFromServer.getDriverDetails();
        if (driverDetails != null) {
            item.setDriverName(driverDetails.getName());
            item.setDriverPhoneNumber(driverDetails.getMobileNumber());
            item.setDriverFirm(driverDetails.getFirmName());
            item.setDriverRating(driverDetails.getRating());
            item.setDriverLicense(driverDetails.getLicense());
            item.setDriverRegistration(driverDetails.getRegistration());
            item.setDriverVehicleYear(driverDetails.getVehicleYear());
            item.setDriverVehicleMake(driverDetails.getVehicleMake());
            item.setDriverVehicleModel(driverDetails.getVehicleModel());
        }

        // The order date is set to now on the first merge only. The bid end below and
        // passengerHandleOfferedRideAck are computed from it.
        if (item.getDateOrdered() == null) {
            item.setDateOrdered(new Date());
        }

        item.setDateCreated(rideFromServer.createdAt);
        item.setDateArrived(rideFromServer.arrivedAt);

        String eta = rideFromServer.arriveEtaAt;
        ZMLogger.log("1. ETA returned: " + (eta != null ? eta : "null"));
        // The server ETA is used only when the ride has no ETA yet, which is when its time is 0.
        // After that, the driver ETA poller is the one that updates it.
        if (eta != null && (item.getDriverETA().getTime() == 0)) {
            Date date = ZMDateTimeUtils.dateFromISO8601(eta);
            item.setDriverETA(date);
        }

        // When there is no bid end, the window starts now and lasts for the company's passenger
        // search timeout. For example, a timeout of 120 seconds gives now plus 120,000 ms.
        if (item.getBidEnd() == null) {
            Integer seconds = mTaxiCompanyManager.get().getPassengerSearchTimeout(item);
            Date bidTimeout = new Date(new Date().getTime() + seconds * 1000);
            item.setBidEnd(bidTimeout);
        }

        item.setToAddress(rideFromServer.toAddress);
        LatLng to = rideFromServer.getToLocation();
        if (to != null) {
            item.setToLatitude(to.latitude);
            item.setToLongitude(to.longitude);
        }

        item.setFromAddress(rideFromServer.fromAddress);
        LatLng from = rideFromServer.getFromLocation();
        if (from != null) {
            item.setFromLatitude(from.latitude);
            item.setFromLongitude(from.longitude);
        }

        LatLng pob = rideFromServer.getPobLocation();
        if (pob != null) {
            item.setPobLatitude((float) pob.latitude);
            item.setPobLongitude((float) pob.longitude);
        }

        updateRideFareDetailsJson(rideFromServer, item);
        item.setRating(rideFromServer.rating);
        item.cancelSubstatus = rideFromServer.cancelSubstatus;
        item.cancelReason = rideFromServer.cancelReason;

        // Every merge of a ride that carries a cancel substatus logs an analytics event, so one
        // cancellation can be logged more than once.
        if (item.cancelSubstatus != null) {
            Bundle params = new Bundle();
            params.putString("method", "Sever cancel");
            params.putString("content", item.cancelSubstatus);
            mFirebaseAnalytics.logEvent("ride", params);
        }

        // The snapped polyline is preferred, with the estimate polyline used only when the snapped
        // one is missing. When both are null, the polyline copied from localRide stays.
        if (rideFromServer.snappedPolyline != null) {
            item.setPolyline(rideFromServer.snappedPolyline);
        } else if (rideFromServer.estimatePolyline != null) {
            item.setPolyline(rideFromServer.estimatePolyline);
        }

        // The self-metering flag comes from the ride's taxi company. When the company is unknown,
        // the ride is marked as not self-metered.
        TaxiCompany taxiCompany = mTaxiCompanyManager.get().getTaxiCompanyByCodeFromAll(item.getTaxiCompanyCode());
        if (taxiCompany != null && taxiCompany.getTaxiSystem().getServiceIsSelfMetering()) {
            item.setIsSelfMetered(true);
        } else {
            item.setIsSelfMetered(false);
        }

        return item;
    }

    /**
     * Returns the driver id the server gave. When there is none and the ride is offered, it
     * returns the driver of the newest driver state within the newest offer. In any other state,
     * or when there are no offers or driver states, it returns null.
     */
    @Nullable
    private String getDriverId(JsonRide jsonRide) {
        String candidate = null;

        if (jsonRide.driverId != null) {
            candidate = jsonRide.driverId;
        } else if (jsonRide.getState() == ZoomyRide.eRideState.kStateOffered) {
            if (jsonRide.mRideOffers.isEmpty()) {
                return null;
            }

            // Finds the offer with the latest offered date. On a tie the earlier list entry is
            // kept, because after() is strict.
            JsonRideOffer latestOffer = jsonRide.mRideOffers.get(0);
            for (JsonRideOffer offer : jsonRide.mRideOffers) {
                if (offer.getOfferedDate().after(latestOffer.getOfferedDate())) {
                    latestOffer = offer;
                }
            }

            if (latestOffer.mRideDriverStates.isEmpty()) {
                return null;
            }

            // Uses the same strict latest-date search to pick the driver state within the chosen
            // offer.
            JsonRideDriverState latestDriverState = latestOffer.mRideDriverStates.get(0);
            for (JsonRideDriverState driverState : latestOffer.mRideDriverStates) {
                if (driverState.getOfferedDate().after(latestDriverState.getOfferedDate())) {
                    latestDriverState = driverState;
                }
            }
            candidate = latestDriverState.driver;
        }

        return candidate;
    }

    /**************************************************************************************************************
     ORDERING RIDE
     ************************************************************************************************************/

    public Single<OrderRideResult> orderRide(final ZMRideOrder rideOrder,
                                             boolean skipRateCheckBecauseNotSuccessful) {
        // A future ride, or a call with skipRateCheckBecauseNotSuccessful set, goes straight to
        // the confirmed order. Otherwise a fresh rate quote must succeed first. A failed quote
        // ends the order as a network or server error without submitting anything.
        ZMLogger.log("orderRide()");
        if (skipRateCheckBecauseNotSuccessful || rideOrder.isFuture()) {
            return orderRideConfirmed(rideOrder);
        }
        return mRideOrderManager.get().getRatesQuote().flatMap(rates -> {
            if (!rates.isSuccess() || rates.getResponse() == null) {
                switch (rates.getType()) {
                    case NO_NETWORK:
                    case NETWORK_ERROR:
                    case SSL_ERROR:
                        return Single.just(new OrderRideResult(OrderRideResult.Type.NETWORK_ERROR));
                    default:
                        return Single.just(new OrderRideResult(OrderRideResult.Type.SERVER_ZOOMY_ERROR));
                }
            }
            return orderRideConfirmed(rideOrder);
        });
    }

    /**
     * Wraps the callback-based order flow in a Single that completes when the callback fires. An
     * IllegalArgumentException thrown inside create reaches subscribers as an onError signal.
     * Whatever the outcome, the whole flow is cut off after 60 seconds with a TimeoutException.
     */
    private Single<OrderRideResult> orderRideConfirmed(ZMRideOrder rideOrder) {
        return Single.<OrderRideResult>create(emitter -> {
            if (emitter.isDisposed()) return;

            OrderRideCallback callback = resultType -> {
                ZMLogger.log("onOrderRideComplete: " + resultType.getType());
                emitter.onSuccess(resultType);
            };

            // Ordering still goes ahead when a local ride exists. That case is only reported.
            if (currentRide() != null) {
                FirebaseCrashlytics.getInstance().recordException(
                        new IllegalStateException("Attempting to order a ride with a local ride defined"));
            }

            // A failed validation ends the order at once with the validation result as its data.
            // No network call is made.
            ZMRideOrderValidationResult validationResult = mRideOrderManager.get().validateOrder();
            if (validationResult != ZMRideOrderValidationResult.SUCCESS) {
                callback.onOrderRideComplete(new OrderRideResult(
                        OrderRideResult.Type.VALIDATION_ERROR, validationResult));
                return;
            }

            // The from and to locations and the selected rate are required. Each missing one
            // throws, which ends the Single in error.
            Location fromLocation = mRideOrderManager.get().getFromLocation();
            if (fromLocation == null) {
                throw new IllegalArgumentException("From location in ride order cannot be null");
            }

            Location toLocation = mRideOrderManager.get().getRideOrder().getToAddress().getLocation();
            if (toLocation == null) {
                throw new IllegalArgumentException("To location in ride order cannot be null");
            }

            if (rideOrder.rateForSelectedQualityOfService() == null) {
                throw new IllegalArgumentException("Rates cannot be null when ordering a ride");
            }

            // A missing pickup time means now. It is then formatted into the date string sent with
            // the order.
            Date pickupTime = rideOrder.getPickupTime();

            if (pickupTime == null) {
                pickupTime = new Date();
            }

            String pickupDateStr = ZMDateTimeUtils.fromDate(pickupTime);

            // The difference is in milliseconds. For example, a pickup 60 minutes ahead gives
            // 3,600,000, which is more than 60, so the order is future. A pickup that defaulted to
            // now gives about 0 and is not future.
            rideOrder.setFuture(pickupTime.getTime() - new Date().getTime() > 60);
            // The order is sent with at least one passenger and with a non-empty destination
            // description.
            rideOrder.setPassengers(Math.max(1, rideOrder.getPassengers()));
            rideOrder.setToAddressDescription(rideOrder.getToAddressDescription().isEmpty() ?
                    "Destination unspecified" : rideOrder.getToAddressDescription());
            rideOrder.mUserId = mAccountManager.getUserID();
            rideOrder.mPickupDateString = pickupDateStr;
            rideOrder.mFlags = 192;
            // The taxi company must be found by the order's brand, because its taxi system name
            // and type are copied into the order.
            TaxiCompany taxiCompany = mTaxiCompanyManager.get()
                    .getTaxiCompanyByCodeFromAll(rideOrder.getTaxiBrand());
            TaxiSystem taxiSystem = taxiCompany.getTaxiSystem();
            rideOrder.mTaxiSystemName = taxiSystem.getTaxiSystemName();
            rideOrder.mTaxiSystemType = taxiSystem.getTaxiSystemType();

            rideOrder.mUserLocation = mAccountManager.getUserLocation();
            rideOrder.mFromLocation = fromLocation;
            rideOrder.mToLocation = toLocation;

            long expenseExpiry = mSharedPreferenceHub.getUserExpenseTrackingExpiry();
            String expenseCode = mSharedPreferenceHub.getUserExpenseTrackingCode();
            String expenseData = mSharedPreferenceHub.getUserExpenseTrackingData();
            // Expense tracking details are attached only when an expiry is stored and both the
            // code and the data are present.
            if (expenseExpiry > 0 && expenseCode != null && expenseData != null) {
                rideOrder.setExpenseCode(expenseCode);
                rideOrder.setExpenseData(expenseData);
            }

            checkAndSubmitRideOrder(rideOrder, callback);
        }).doOnSuccess(result -> {
            // Logs the final result type of each order that completes without error.
            Bundle params = new Bundle();
            params.putString("content_type", "order_result");
            params.putString("content", result.getType().toString());
            mFirebaseAnalytics.logEvent("ride", params);
        }).timeout(60, TimeUnit.SECONDS).doOnError(throwable -> {
            // Timeouts are reported with their own message. Other errors pass through unchanged.
            if (throwable instanceof TimeoutException) {
                FirebaseCrashlytics.getInstance().recordException(
                        new IllegalStateException("Timeout when ordering ride", throwable));
            }
        });
    }

    /**
     * Submits the order only after the connection check reports success. On failure the order ends
     * as a NETWORK_ERROR and a completed event is posted. A missing taxi brand is sent as "0" in
     * the check.
     */
    private void checkAndSubmitRideOrder(final ZMRideOrder desiredRide, final OrderRideCallback callback) {
        ZMLogger.log("checkAndSubmitRideOrder()");

        // Before submitting the ride order, first try to confirm the end to end call chain
        checkConnection(mAccountManager.getUserID(),
                desiredRide.getTaxiBrand() != null ? desiredRide.getTaxiBrand() : "0",
                null,
                success -> {
                    ZMLogger.log("checkAndSubmitRideOrder.onCallback: " + success);
                    if (success) {
                        // No error, proceed
                        submitRideOrder(desiredRide, callback);
                    } else {
                        // Error
                        callback.onOrderRideComplete(new OrderRideResult(
                                OrderRideResult.Type.NETWORK_ERROR));
                        sendRideOrderCompletedEvent();
                    }
                }
        );
    }

    /**
     * Sends the order to the server and turns the reply into an OrderRideResult for the callback.
     * Lost replies, meaning network errors or an existing-ride error, are checked against the
     * server one second later. A rate change first refreshes the stored quote. Other failures are
     * reported straight away.
     */
    private void submitRideOrder(final ZMRideOrder rideOrder,
                                 final OrderRideCallback callback) {

        ZMOrderRideRequest.Params params = new ZMOrderRideRequest.Params(rideOrder);

        // Disposing the earlier observer means a reply from a replaced submission can no longer
        // call its callback.
        if (mSubmitRideOrderObserver != null) {
            mSubmitRideOrderObserver.dispose();
        }

        mSubmitRideOrderObserver = mNetworkHub
                .orderRide(params)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new DisposableSingleObserver<ZMNetworkResult<JsonRide>>() {
                    @Override
                    public void onSuccess(ZMNetworkResult<JsonRide> orderRideResult) {

                        JsonRide jsonRide = orderRideResult.getResponse();
                        if (orderRideResult.isSuccess() && jsonRide != null) {

                            // A future ride, or an order whose reply has a drivers count of 0, is
                            // not saved locally. Otherwise it is merged into an empty ride and its
                            // bid timer and route are started.
                            if (!rideOrder.isFuture() && jsonRide.driversCount != 0) {
                                ZoomyRide emptyRide = new ZoomyRide();
                                ZoomyRide newRide =
                                        reconcileResponseWithRide(jsonRide, emptyRide);
                                handleOrderRideSuccessful(newRide);
                            }

                            // Create favourite for successful booking
                            FavouritesManager.getInstance().createFavouritesFromRideOrder(rideOrder);
                            // The success result carries the raw network result as its data.
                            callback.onOrderRideComplete(new OrderRideResult(
                                    OrderRideResult.Type.SUCCESS, orderRideResult));
                        } else {

                            int statusCode = orderRideResult.getStatusCode();

                            ZMLogger.log(String.format(Locale.ENGLISH,
                                    "Order ride failure error code - %s, %d, %s",
                                    orderRideResult.getType(),
                                    statusCode,
                                    orderRideResult.getMessage()));

                            // The server's error code and message are mapped to a result type
                            // here. The mapping is used both to choose the path below and as the
                            // reported result.
                            OrderRideResult failureResult = handleRideOrderFailed(
                                    orderRideResult.getErrorCode(), orderRideResult.getMessage());

                            // For regular network errors, check to see if the ride has been
                            // successfully created server-side. This will be the case if a request
                            // fails to reach the client or the client disconnects prior to response
                            if (orderRideResult.getType() == ZMNetworkResult.Type.NETWORK_ERROR ||
                                    orderRideResult.getType() == ZMNetworkResult.Type.NO_NETWORK ||
                                    orderRideResult.getType() == ZMNetworkResult.Type.SSL_ERROR ||
                                    failureResult.getType() == OrderRideResult.Type.EXISTING_RIDE) {

                                // Waits one second, then asks the server for the current ride. If
                                // the order did reach the server, the reconciliation saves it, and
                                // the call is reported as a success.
                                Single.timer(1, TimeUnit.SECONDS)
                                        .flatMap(t -> {
                                            return RideManager.this.reconcileRidesRx();
                                        })
                                        .doOnSuccess(result -> {
                                            // Success here needs both a working reconciliation and
                                            // a stored ride afterwards. A reconciliation that
                                            // finds no ride reports a server error.
                                            if (result.getType() == OrderRideResult.Type.SUCCESS) {
                                                ZoomyRide ride = currentRide();
                                                if (ride != null) {
                                                    handleOrderRideSuccessful(ride);
                                                    callback.onOrderRideComplete(
                                                            new OrderRideResult(OrderRideResult.Type.SUCCESS));
                                                    return;
                                                }

                                                callback.onOrderRideComplete(
                                                        new OrderRideResult(
                                                                OrderRideResult.Type.SERVER_ZOOMY_ERROR));
                                            } else {
                                                // A status code of 501 shows "No network". Any other
                                                // code shows the original order message.
                                                String errorString = statusCode == 501 ?
                                                        "No network" : orderRideResult.getMessage();
                                                mPopupManager.showErrorNotifWithTitle("Order Failed", errorString);

                                                callback.onOrderRideComplete(result);
                                                sendRideOrderCompletedEvent();
                                            }
                                        })
                                        .subscribe();

                                return;
                            }

                            // The callback runs only after the new quote arrives, so the caller
                            // sees the rate change once the stored quote is current. No completed
                            // event is posted on this path.
                            if (failureResult.getType() == OrderRideResult.Type.RATE_CHANGE) {
                                // Refresh the stored rate quote before reporting the rate change
                                mRideOrderManager.get().getRatesQuote()
                                        .doOnSuccess(quote -> callback.onOrderRideComplete(failureResult))
                                        .subscribe();
                            } else {
                                callback.onOrderRideComplete(failureResult);

                                // Create favourite for failed booking
                                FavouritesManager.getInstance().createFavouritesFromRideOrder(rideOrder);

                                sendRideOrderCompletedEvent();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unexpected errors from the order call end as a SERVER_ZOOMY_ERROR. No
                        // completed event is posted.
                        Log.e(TAG, e.getMessage(), e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        callback.onOrderRideComplete(new OrderRideResult(OrderRideResult.Type.SERVER_ZOOMY_ERROR));
                    }
                });
    }

    /**
     * Starts the bid timeout for a newly ordered ride, and estimates its route when the order
     * holds none.
     */
    private void handleOrderRideSuccessful(ZoomyRide ride) {
        ZMLogger.log("handleOrderRideSuccessful");

        RidePresentationManager.getInstance().updateBidTimeoutTimer(ride, ride.getBidEnd());

        List<LatLng> orderPoints = mRideOrderManager.get().getRideOrder().getEstimatedRoute();
        if (orderPoints == null || orderPoints.isEmpty()) {
            calculateRideRoute(ride);
        }
    }

    /**
     * Maps an order failure to a result type. The two known error codes are checked first, and
     * then exact message texts. For example, "Outstanding card payments on 2 rides" matches by
     * prefix and gives OUTSTANDING_PAYMENT_ZOOMY_ERROR. An unmatched or null message gives
     * SERVER_ZOOMY_ERROR.
     */
    @NonNull
    private OrderRideResult handleRideOrderFailed(int errorCode, String errorMessage) {
        if (errorCode == ZMOrderRideRequest.ERROR_CODE_RATES_CHANGED) {
            return new OrderRideResult(OrderRideResult.Type.RATE_CHANGE, errorMessage);
        } else if (errorCode == ZMOrderRideRequest.ERROR_CODE_LOCATION_REQUIREMENTS) {
            FirebaseCrashlytics.getInstance().recordException(
                    new IllegalStateException("Server rejected order due to location requirements: " + errorMessage));
            return new OrderRideResult(OrderRideResult.Type.LOCATION_REQUIREMENT, errorMessage);
        }

        if (errorMessage == null) {
            return new OrderRideResult(OrderRideResult.Type.SERVER_ZOOMY_ERROR, errorMessage);
        }

        if (errorMessage.equals("No pickup service!")) {
            return new OrderRideResult(OrderRideResult.Type.NO_COVERAGE_ZOOMY_ERROR);
        } else if (errorMessage.equals("No taxi available!")) {
            return new OrderRideResult(OrderRideResult.Type.NO_DRIVERS_AVAILABLE_ZOOMY_ERROR);
        } else if (errorMessage.equals("You already have an active ride")) {
            return new OrderRideResult(OrderRideResult.Type.EXISTING_RIDE);
        } else if (errorMessage.startsWith("Outstanding card payments")) {
            return new OrderRideResult(OrderRideResult.Type.OUTSTANDING_PAYMENT_ZOOMY_ERROR);
        }

        return new OrderRideResult(OrderRideResult.Type.SERVER_ZOOMY_ERROR, errorMessage);
    }

    /**************************************************************************************************************
     CANCELLING RIDE
     ************************************************************************************************************/

    public Completable completeCurrentRideRx(ZoomyRide ride) {
        // Logs the purchase, then clears the order, coupons, expense tracking and every stored
        // ride. The steps run on the subscriber's thread, and deleteAllRides blocks.
        return Completable.create(emitter -> {
            if (emitter.isDisposed()) return;

            // Log purchase
            if (ride != null) {
                // The billed amount and the fare without discount are logged in the NZD currency.
                // No purchase is logged when the ride is null, but the clean-up still runs.
                BigDecimal amount = new BigDecimal(ride.getBilledAmount());
                BigDecimal discountedAmount = new BigDecimal(
                        ride.getFareWithoutDiscount());

                mAnalyticsManager.logPurchase(amount, discountedAmount, Currency.getInstance("NZD"));
            }

            mRideOrderManager.get().clearOrder();
            mCouponManager.clearCoupons();

            // Clear expense tracking details
            mSharedPreferenceHub.clearExpenseTracking();
            deleteAllRides();

            emitter.onComplete();
        });
    }

    /**
     * Picks the cancel substatus from the ride's state order, and may refuse to cancel. States
     * from enroute up to but not including paid need chargesConfirmed. Earlier states are split at
     * accepted. Paid and later states are refused, and a reconciliation is started.
     */
    public Single<ZMNetworkResult<ZMCancelRideResult>> cancelRideRx(ZoomyRide ride,
                                                                     boolean chargesConfirmed) {

        int stateInt = ride.getRideState().ordinal();

        if (stateInt >= ZoomyRide.eRideState.kStateEnroute.ordinal() &&
                stateInt < ZoomyRide.eRideState.kStatePaid.ordinal()) {
            // Driver has been assigned

            if (!chargesConfirmed) {
                // The result tells the caller that the user must accept the cancellation charges
                // first. Nothing is sent to the server.
                return Single.just(new ZMNetworkResult<>(ZMNetworkResult.Type.SERVER_ERROR,
                        ZMCancelRideResult.USER_REQUIRED_TO_ACCEPT_CHARGES));
            }

            ride.cancelSubstatus = RIDE_CANCELLED_P_AFTER_ACCEPT;
            return cancelRideConfirmedRx(ride).map(ZMNetworkResult::new);
        } else if (stateInt < ZoomyRide.eRideState.kStateEnroute.ordinal()) {
            // Driver not assigned yet

            if (stateInt < ZoomyRide.eRideState.kStateAccepted.ordinal()) {
                ride.cancelSubstatus = RIDE_CANCELLED_P_BEFORE_ACCEPT;
            } else {
                ride.cancelSubstatus = RIDE_CANCELLED_P_BEFORE_DRIVER_ASSIGNED;
            }

            return cancelRideConfirmedRx(ride).map(ZMNetworkResult::new);
        } else {
            // Ride has been completed - cannot cancel

            FirebaseCrashlytics.getInstance().recordException(
                    new IllegalStateException("Attempting to cancel a completed ride: " + stateInt));

            reconcileRides();
            return Single.just(new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR,
                    "Attempting to cancel a completed ride"));
        }
    }

    /**
     * Sends the cancellation with the ride's current cancelSubstatus, so that field must be set
     * first. The analytics event is logged when this method is called, not when the Single is
     * subscribed. A successful cancel deletes every stored ride before the result is emitted.
     */
    public Single<ZMNetworkResult<Object>> cancelRideConfirmedRx(ZoomyRide ride) {
        Bundle params = new Bundle();
        params.putString("content_type", "cancel");
        params.putString("content", ride.cancelSubstatus);
        mFirebaseAnalytics.logEvent("ride", params);

        return Single.<ZMNetworkResult<Object>>create(emitter -> {
            if (emitter.isDisposed()) return;

            // Without a network the result is NO_NETWORK and no request is made.
            if (!mSystemUtils.isNetworkAvailable()) {
                emitter.onSuccess(new ZMNetworkResult<>(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK)));
                return;
            }

            cancelRide(ride.getRideID(), ride.getOfferId(), ride.cancelSubstatus,
                    ride.getEnroutePolyline(), ride.getTimedPolyline(), null, null, null,
                    new RidesPaidResponseCallBack<Object>() {
                        @Override
                        public void onDataReceived(ZMNetworkResult<Object> result) {
                            if (result.isSuccess()) {
                                deleteAllRides();
                            }
                            emitter.onSuccess(result);
                        }
                    });

            if (!emitter.isDisposed()) {
                emitter.onSuccess(new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR,
                        "Failed to emit result before completing"));
            }
        });
    }

    /**
     * Retries a card payment and reports the outcome as a RetryRidePaymentResult. A successful
     * response whose map holds a DPS_ERROR status together with a reason key counts as still
     * unpaid. Any other successful map counts as a success. Every response, good or bad, then
     * starts a reconciliation, so the stored ride picks up the new payment state.
     */
    public Single<RetryRidePaymentResult> retryRidePaymentRx(String rideId, String cvn) {
        return Single.create(emitter -> {

            mNetworkHub.retryRidePayment(rideId, cvn, response -> {
                Object obj = response.getResponse();
                // A success that does not hold a HashMap is handled the same way as a failed
                // response.
                if (response.isSuccess() && obj instanceof HashMap) {
                    HashMap<String, String> map = (HashMap<String, String>) obj;

                    String errorMessage = null;
                    if (map.containsKey("transaction_status")) {
                        String transStatus = map.get("transaction_status");
                        if (transStatus.equals("DPS_ERROR") && map.containsKey("transaction_status_reason")) {
                            errorMessage = map.get("transaction_status_reason");

                            if (errorMessage == null || errorMessage.length() == 0) {
                                errorMessage = "Unspecified error";
                            }
                        }
                    }

                    if (errorMessage != null) {
                        Timber.e("Ride still unpaid after payment retry (%s)", errorMessage);

                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(new RetryRidePaymentResult(
                                    RetryRidePaymentResult.Type.ERROR_UNPAID, errorMessage));
                        }
                    } else {
                        Timber.d("Ride repayment attempt successful");

                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(new RetryRidePaymentResult(
                                    RetryRidePaymentResult.Type.SUCCESS));
                        }
                    }
                } else {
                    Timber.e("Error retrying payment: " + response.getStatusCode() + " " + response.getMessage());

                    if (!emitter.isDisposed()) {

                        // A missing network gives the localized network error text. Other failures
                        // pass on the server's message.
                        if (response.getType() == ZMNetworkResult.Type.NO_NETWORK) {
                            emitter.onSuccess(new RetryRidePaymentResult(
                                    RetryRidePaymentResult.Type.NETWORK_ERROR,
                                    mResourceUtils.getString(R.string.network_error)));
                        } else {
                            emitter.onSuccess(new RetryRidePaymentResult(
                                    RetryRidePaymentResult.Type.ERROR, response.getMessage()));
                        }
                    }
                }

                reconcileRides();
            });

            if (!emitter.isDisposed()) {
                emitter.onSuccess(new RetryRidePaymentResult(
                        RetryRidePaymentResult.Type.ERROR_GENERIC,
                        mResourceUtils.getString(R.string.payment_failed)));
            }
        });
    }

    /**************************************************************************************************************
     ETA METHODS
     ************************************************************************************************************/

    public Date getEta(ZoomyRide ride) {
        // Builds an ETA from the driver's ETA plus the remaining ride duration. The duration is
        // reduced by the share of the ride already travelled. For example, an estimate of 20 with
        // 500 of 2000 m travelled gives a proportion of 5 and leaves 15.
        double durationEstimate = getRideDurationEstimate() != null ? getRideDurationEstimate() : 0;

        // The proportion is 0 when either distance is unknown or the ride distance is 0. When more
        // than the whole distance has been travelled, it equals the full estimate, so the
        // remaining time drops to 0.
        double proportion =
                mEstimatedDistanceTravelled != null &&
                        mEstimatedRideDistance != null &&
                        mEstimatedRideDistance != 0 ?
                        mEstimatedDistanceTravelled > mEstimatedRideDistance ?
                                durationEstimate :
                                (mEstimatedDistanceTravelled / mEstimatedRideDistance) * durationEstimate :
                        0;

        double adjustedDurationEstimate = Math.max(durationEstimate - proportion, 0);
        Date lastEtaRefreshTimestamp = getRideDurationEstimationDate();

        // Returns null until a duration poll has succeeded at least once.
        if (lastEtaRefreshTimestamp == null) {
            // No ETA available
            return null;
        }

        // The refresh time lies in the past, so delta is negative, and the remaining estimate
        // usually wins the max. For example, 600 against -5 gives 600 / 60 = 10 minutes.
        long delta = lastEtaRefreshTimestamp.getTime() - new Date().getTime();
        int minutes = (int) Math.floor(Math.max(adjustedDurationEstimate, delta / 1000) / 60);
        // At least one minute is always added to the driver ETA.
        minutes = minutes < 1 ? 1 : minutes;

        return new Date(ride.getDriverETA().getTime() + minutes * 60 * 1000);
    }

    public boolean requiresFineRideTracking() {
        ZoomyRide ride = currentRide();
        return ride != null && ride.rideRequiresFineGPS();
    }

    /**
     * Copies realtime driver details onto the ride. Vehicle year, make and model are replaced only
     * by non-empty values, so missing ones keep what the server sent before.
     */
    private void setDriver(String driverId, ZoomyRide ride, ZMRTRideMessage.Driver driver) {

        ride.setDriverID(driverId);
        ride.setDriverName(driver.getName());
        ride.setDriverPhoneNumber(driver.getMobileNumber());
        ride.setDriverFirm(driver.getFirmName());
        ride.setDriverRating(driver.getRating());
        ride.setDriverLicense(driver.getLicense());
        ride.setDriverRegistration(driver.getRegistration());

        String vehicleYear = driver.getVehicleYear();
        if (!TextUtils.isEmpty(vehicleYear)) {
            ride.setDriverVehicleYear(vehicleYear);
        }

        String vehicleMake = driver.getVehicleMake();
        if (!TextUtils.isEmpty(vehicleMake)) {
            ride.setDriverVehicleMake(vehicleMake);
        }

        String vehicleModel = driver.getVehicleModel();
        if (!TextUtils.isEmpty(vehicleModel)) {
            ride.setDriverVehicleModel(vehicleModel);
        }
    }

    /**
     * Handles a realtime ride status update by loading the ride and posting the related events.
     * Delivered, completed and paid force a fresh server copy instead of the stored one. The load
     * blocks the calling thread. A reconciliation runs at the end in every case, even when there
     * is no ride id or the load fails. status must not be null when rideId is set.
     */
    public void handleRideStatusRtMessage(ZMRTRideMessage pubNubRideEventResponse) {
        String rideId = pubNubRideEventResponse.getRideId();
        String status = pubNubRideEventResponse.getStatus();

        ZMLogger.log("Ride " + rideId + " has received PubNub event  " + status, TAG);

        if (rideId != null) {

            boolean clearLocalRide = status.equals(RideManager.RIDE_DELIVERED) ||
                    status.equals(RideManager.RIDE_COMPLETED) ||
                    status.equals(RideManager.RIDE_PAID);
            ZMNetworkResult<ZoomyRide> result = this.getRide(rideId, clearLocalRide)
                    .blockingGet();

            ZoomyRide ride = result.getResponse();

            if (result.isSuccess() && ride != null) {
                mEventBus.post(new ZMRidePubNubEvent(rideId, status,
                        ride));

                ZMRTRideMessage.OfferSubstatus offerSubstatus =
                        pubNubRideEventResponse.getOfferSubstatus();
                if (offerSubstatus != null) {
                    mEventBus.post(new ZMRideOfferSubstatusEvent(offerSubstatus));
                }

                // An offered status sets the bid window and driver, and a cancelled status posts
                // the cancellation with its substatus and reason. Both read the realtime message,
                // not the loaded ride.
                if (status.equals(RIDE_OFFERED)) {
                    passengerHandleOfferedRideAck(ride, pubNubRideEventResponse);
                } else if (status.equals(RIDE_CANCELLED)) {
                    String cancelSubstate = pubNubRideEventResponse.getSubStatus();
                    String reason = pubNubRideEventResponse.getCancellationReason();
                    mEventBus.post(new ZMRideCancelledEvent(cancelSubstate, rideId, reason));
                }
            }
        }

        reconcileRides();
    }

    /**
     * Runs only when the message carries bid rules. The bid end is the order date plus the total
     * bid time. For example, ordered at 12:00:00 with 90 seconds gives 12:01:30. The ride is then
     * saved as offered.
     */
    private void passengerHandleOfferedRideAck(ZoomyRide ride, ZMRTRideMessage pubNubResp) {
        ZMRTRideMessage.Rules rules = pubNubResp.getRules();
        if (rules != null) {
            Integer seconds = rules.getTotalBidTime();
            Date bidEnd = new Date(ride.getDateOrdered().getTime() + seconds * 1000);
            ride.setBidEnd(bidEnd);

            ZMRTRideMessage.Driver driver = pubNubResp.getDriver();
            if (driver != null) {
                setDriver(driver.getId(), ride, driver);
            }

            ride.setState(ZoomyRide.eRideState.kStateOffered);
            updateRideRx(ride)
                    .doOnComplete(() -> {
                        mEventBus.post(new ZMRideChangedEvent(ride.getRideID()));
                        // The timer is started only while the bid end is still in the future. A
                        // late message saves the state but starts no timer.
                        if (new Date().getTime() < bidEnd.getTime()) {
                            RidePresentationManager.getInstance().updateBidTimeoutTimer(ride, bidEnd);
                        }
                    }).subscribe();
        }
    }

    /**
     * Estimates and saves a route polyline in the background. It does this only when a current
     * ride is stored and has no route yet. Origin and destination come from the ride passed in,
     * but the polyline is written to the stored current ride as it was read at the start. Every
     * error is swallowed.
     */
    private void calculateRideRoute(ZoomyRide ride) {
        ZMLogger.log("calculateRideRoute");

        getCurrentRideObservable()
                .flatMapCompletable(result -> {
                    ZoomyRide currentRide = result.getValue();
                    if (currentRide == null) {
                        return Completable.complete();
                    }

                    if (currentRide.getRoute() != null) {
                        return Completable.complete();
                    }

                    Location from = ride.getFromLocation();
                    if (ride.getFromAddress() == null || from == null) {
                        Timber.e("Ride order doesn't contain origin location, cannot estimate route");
                        return Completable.complete();
                    }

                    Location to = ride.getToLocation();
                    if (ride.getToAddress() == null || to == null) {
                        Timber.e("Ride order doesn't contain origin location, cannot estimate route");
                        return Completable.complete();
                    }

                    return mNetworkHub.getTravelEstimate(from, to)
                            .flatMap(rateResult -> {
                                TripEstimate tripEstimate = rateResult.getResponse();
                                if (rateResult.isSuccess() && tripEstimate != null) {
                                    // Reads the current ride again and saves only if one still
                                    // exists. A ride deleted during the request is therefore not
                                    // written back.
                                    return getCurrentRideObservable()
                                            .doOnSuccess(rideResult -> {
                                                if (rideResult.getValue() != null) {
                                                    currentRide.setPolyline(
                                                            tripEstimate.getPolyline());
                                                    updateRide(currentRide);
                                                }
                                            });
                                }
                                return Single.just(new ZMResult<>(null));
                            })
                            .onErrorReturn(err -> new ZMResult<>(null))
                            .ignoreElement();
                })
                .subscribeOn(mRxSchedulers.getBackground())
                .subscribe();
    }

    /**
     * Produces one ride-duration poll result. It returns NO_ACTIVE_RIDE with no ride,
     * INSUFFICIENT_DATA without a known driver or locations, REQUEST_FAILED or SUCCESS after a
     * directions request, and DO_NOTHING when no new request is due. It also updates the
     * distance-travelled fields that getEta reads.
     */
    private Single<ZMEstimateResult> estimateRideInfo() {
        return this.getCurrentRideObservable().flatMap((result -> {
            ZoomyRide ride = result.getValue();
            if (ride == null) {
                return Single.fromCallable(() -> ZMEstimateResult.getNoActiveRide());
            }

            String driverID = ride.getDriverID();
            if (driverID == null) {
                return Single.fromCallable(() -> ZMEstimateResult.getInsufficientData());
            }

            ActiveDriver driver = NearbyDriversManager.getInstance().getDriver(driverID);
            if (driver == null) {
                return Single.fromCallable(() -> ZMEstimateResult.getInsufficientData());
            }

            Location from;
            // Once the passenger is on board the route starts at the driver's position. Before
            // that it starts at the pickup location.
            if (ride.getRideState() == ZoomyRide.eRideState.kStatePOB) {
                from = driver.location;
            } else {
                from = ride.getFromLocation();
            }
            Location to = ride.getToLocation();

            if (from == null || to == null) {
                return Single.fromCallable(() -> ZMEstimateResult.getInsufficientData());
            }

            // Movements of 50 m or less are ignored and the reference point stays where it was, so
            // small GPS drift is not counted as travel.
            if (mDriverLocationForLastDirectionsRequest != null) {
                float driverDistanceMoved = mDriverLocationForLastDirectionsRequest
                        .distanceTo(driver.location);
                if (driverDistanceMoved > 50) {
                    mDriverLocationForLastDirectionsRequest = driver.location;
                    // Accumulate the distance moved since the last directions request
                    mEstimatedDistanceTravelled += driverDistanceMoved;
                }
            }

            Date timeNow = new Date();

            // A new request is made when there is no baseline, or when the last request is more
            // than 5 minutes old. For example, a request at 12:00:00 is renewed by the first poll
            // after 12:05:00.
            if (mDriverLocationForLastDirectionsRequest == null ||
                    mTimeWhenMakingDirectionsRequest == null ||
                    mTimeWhenMakingDirectionsRequest.getTime() + 5 * 60 * 1000 < timeNow.getTime()) {
                return mNetworkHub.getTravelEstimate(from, to)
                        .map(estimatesResult -> {
                            TripEstimate travelEstimate = estimatesResult.getResponse();
                            if (!estimatesResult.isSuccess() || travelEstimate == null) {
                                Timber.d("Failed to update estimate ride info: " +
                                        estimatesResult.toString());
                                return ZMEstimateResult.getRequestFailed();
                            }

                            // A successful request resets the baseline: the driver position and
                            // time, zero distance travelled, and the route distance in metres.
                            mDriverLocationForLastDirectionsRequest = driver.location;
                            mTimeWhenMakingDirectionsRequest = new Date();
                            mEstimatedDistanceTravelled = (float) 0;
                            mEstimatedRideDistance = (long) travelEstimate.getDistanceMtr();

                            return ZMEstimateResult.getSuccess(travelEstimate.getDurationMin(), travelEstimate.getPolyline());
                        });
            }
            return Single.fromCallable(() -> ZMEstimateResult.getDoNothing());
        }));
    }

    /**
     * Produces a driver ETA poll result from the nearby-drivers data. The seconds-away value is
     * passed as the result time with an empty polyline. The same checks for ride, driver id and
     * known driver apply as in estimateRideInfo.
     */
    private Single<ZMEstimateResult> estimateDriverInfo() {
        return this.getCurrentRideObservable().flatMap((result -> {
            ZoomyRide ride = result.getValue();
            if (ride == null) {
                return Single.fromCallable(() -> ZMEstimateResult.getNoActiveRide());
            }

            String driverID = ride.getDriverID();
            if (driverID == null) {
                return Single.fromCallable(() -> ZMEstimateResult.getInsufficientData());
            }

            ActiveDriver driver = NearbyDriversManager.getInstance().getDriver(driverID);
            if (driver == null) {
                return Single.fromCallable(() -> ZMEstimateResult.getInsufficientData());
            }

            int elapsedSeconds = driver.secondsAway;

            return Single.fromObservable(
                    Observable.just(
                            ZMEstimateResult.getSuccess(elapsedSeconds, "")
                    ));
        }));
    }

    /**************************************************************************************************************
     PREBOOKED CANCEL RIDE
     ************************************************************************************************************/

    public Single<ZMNetworkResult<Object>> cancelFutureRide(String rideId) {

        // Cancels a prebooked ride by id with the "P: Prebooked" substatus and no offer or
        // polylines. Only a successful response is passed on from the callback. Stored rides are
        // not deleted.
        Bundle params = new Bundle();
        params.putString("content_type", "cancel");
        params.putString("content", "Future Ride");
        mFirebaseAnalytics.logEvent("ride", params);

        return Single.<ZMNetworkResult<Object>>create(emitter -> {
            if (emitter.isDisposed()) return;

            cancelRide(rideId, null, "P: Prebooked", null, null, null, null, null,
                    new RidesPaidResponseCallBack<Object>() {
                        @Override
                        public void onDataReceived(ZMNetworkResult<Object> result) {
                            if (result.isSuccess()) {
                                emitter.onSuccess(result);
                            }
                        }
                    });

            if (!emitter.isDisposed()) {
                emitter.onSuccess(new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR,
                        "Failed to emit result before completing"));
            }
        });
    }

    /**
     * Sends the cancel as a ride update. A null substatus is sent as "UNKNOWN". The offer id is
     * included only when non-empty, and each optional field only when it is non-null. The callback
     * receives every response, success or not.
     */
    private void cancelRide(String rideId,
                            String offerId,
                            String cancelSubstatus,
                            String enroutePolyline,
                            String timedPolyline,
                            String enrouteEstimatedPolyline,
                            Integer enrouteEstimatedTime,
                            Integer enrouteEstimatedDistance,
                            RidesPaidResponseCallBack subscriber) {

        HashMap<String, Object> values = new HashMap<>();
        values.put("status", "Cancelled");
        values.put("cancel_substatus", cancelSubstatus != null ? cancelSubstatus : "UNKNOWN");
        if (offerId != null && offerId.length() > 0) {
            values.put("offer_id", offerId);
        }

        if (enroutePolyline != null) {
            values.put("enroute_timed_polyline", enroutePolyline);
        }
        if (timedPolyline != null) {
            values.put("timed_polyline", timedPolyline);
        }
        if (enrouteEstimatedPolyline != null) {
            values.put("enroute_estimated_polyline", enrouteEstimatedPolyline);
        }
        if (enrouteEstimatedTime != null) {
            values.put("enroute_estimated_time", enrouteEstimatedTime);
        }
        if (enrouteEstimatedDistance != null) {
            values.put("enroute_estimated_distance", enrouteEstimatedDistance);
        }

        mNetworkHub.updateRide(rideId, values, (response -> {
            if (response.isSuccess()) {
                ZMLogger.log("Changed ride status", TAG);
                ZMLogger.log("Cancelling ride / realtime", TAG);
            } else {
                ZMLogger.log("Error changing ride: " +
                        response.getStatusCode() + " " + response.getMessage(), TAG);
            }

            subscriber.onDataReceived(response);
        }));
    }

    /**
     * Submits the rating. On success the ride is finished through completeCurrentRideRx, which
     * blocks inside doOnSuccess, so the clean-up is done before the result reaches the subscriber.
     */
    public Single<ZMNetworkResult<Void>> submitRideReviewRx(String rideId, final ZoomyRide ride,
                                                            int rating, String rateComment) {

        return mNetworkHub.rateRide(rideId, rating, rateComment)
                .doOnSuccess(response -> {
                    if (response.isSuccess()) {
                        completeCurrentRideRx(ride).blockingAwait();
                    }
                });
    }

    /********************************************************************************************************
     PERSISTENCE
     ********************************************************************************************************/

    private synchronized void updateRide(ZoomyRide ride) {
        // Blocks until the replace-and-insert finishes. The synchronized method therefore
        // serializes whole writes made through this path.
        updateRideRx(ride).blockingAwait();
    }

    private synchronized Completable updateRideRx(ZoomyRide ride) {
        // Clearing first means each save leaves the given ride as the only stored ride. The
        // changed event is posted after the insert.
        return deleteAllRidesRx() // Clear any other existing rides
                .andThen(mDatabaseHub.insertRide(ride))
                .doOnComplete(() -> {
                    mEventBus.post(new ZMRideChangedEvent(ride.getRideID()));
                });
    }

    /**
     * Ends the ride's presentation timer, deletes the ride, and posts a deleted event for its id.
     * A null ride is a no-op.
     */
    private Completable deleteRide(ZoomyRide ride) {
        return Completable.fromAction(() -> {
            if (ride == null) {
                return;
            }

            ZMLogger.log("Deleting ride " + ride.getRideID());

            RidePresentationManager.getInstance().cancelRideTimer(ride);

            mDatabaseHub.deleteRide(ride)
                    .doOnComplete(() -> mEventBus.post(new ZMRideDeletedEvent(ride.getRideID())))
                    .blockingAwait();
        });
    }

    /**
     * Deletes every stored ride one after another, then posts a single all-deleted event. The
     * event is posted even when there was nothing to delete.
     */
    private Completable deleteAllRidesRx() {
        return mDatabaseHub
                .getAllRidesRx()
                .doOnSuccess((list) -> {
                    for (ZoomyRide ride : list) {
                        deleteRide(ride).blockingAwait();
                    }

                    mEventBus.post(new ZMRideAllDeletedEvent());
                }).toCompletable();
    }

    /**
     * The blocking form of deleteAllRidesRx, which the caller waits for on its own thread.
     */
    public void deleteAllRides() {
        deleteAllRidesRx().blockingAwait();
    }

    /********************************************************************************************************
     PUB SUB BUS HANDLING
     ********************************************************************************************************/

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(ZMRidePingbackEvent event) {
        // A pingback marks the notification half of the connection check as successful. It is
        // delivered on an EventBus background thread, and any exception is recorded rather than
        // thrown back to the bus.
        try {
            cleanupConnectionCheck(false, true, true);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /********************************************************************************************************
     Data polling
     ********************************************************************************************************/

    public void startPollingForDriverEta() {
        // Refreshes the stored driver ETA every 120 seconds. The first update comes after the
        // first 120 seconds, not at once. A second start while polling is a no-op, and polling
        // ends by itself once a poll finds no active ride.
        if (mPollingDriverEtaDisposable != null && !mPollingDriverEtaDisposable.isDisposed()) {
            // Polling needs to have been stopped first before starting again
            return;
        }

        mPollingDriverEtaDisposable = Observable.interval(
                120, TimeUnit.SECONDS)
                .flatMap(tick -> estimateDriverInfo().toObservable())
                .takeUntil(pollResult -> pollResult.getResult() == ZMEstimateResult.Type.NO_ACTIVE_RIDE)
                .flatMap((pollResult) -> {
                    Integer eta = pollResult.getTime();
                    if (pollResult.getResult() != ZMEstimateResult.Type.SUCCESS || eta == null) {
                        Timber.d("Failed to update estimate driver info polling: " +
                                pollResult.getResult());
                        return Observable.just(false);
                    }

                    return getCurrentRideObservable().map(rideResult -> {
                        ZoomyRide ride = rideResult.getValue();
                        if (ride == null) {
                            return false;
                        }

                        // The new ETA is now plus the polled seconds. For example, 300 gives a
                        // time five minutes ahead, which is saved and announced with an ETA event.
                        Date newEta = new Date();
                        newEta.setTime(newEta.getTime() + eta * 1000);
                        ZMLogger.log("2. ETA returned: " + (eta != null ? eta.toString() : "null"));
                        ride.setDriverETA(newEta);
                        updateRide(ride);

                        mEventBus.post(new ZMRideEtaEvent());
                        return true;
                    }).toObservable();
                })
                .subscribeOn(mRxSchedulers.getBackground())
                .subscribe();
    }

    /**
     * Disposing ends the interval. Setting the handle to null lets startPollingForDriverEta start
     * again.
     */
    public void stopPollingForDriverEta() {
        if (mPollingDriverEtaDisposable != null) {
            mPollingDriverEtaDisposable.dispose();
            mPollingDriverEtaDisposable = null;
        }
    }

    private @Nullable
    Integer getRideDurationEstimate() {
        return mRideDurationEstimate;
    }

    public @Nullable
    Date getRideDurationEstimationDate() {
        return mRideDurationEstimationDate;
    }

    /**
     * Polls the ride duration every 5 seconds. A success stores the duration and its time.
     * DO_NOTHING still posts an ETA event, so getEta is called again with the latest distances. A
     * second start while polling is a no-op.
     */
    public void startPollingForRideDurationEstimate() {
        if (mPollingRideDurationEstimateDisposable != null &&
                !mPollingRideDurationEstimateDisposable.isDisposed()) {
            // Polling needs to have been stopped first before starting again
            return;
        }

        mPollingRideDurationEstimateDisposable = Observable.interval(
                5, TimeUnit.SECONDS)
                .flatMap(tick -> estimateRideInfo().toObservable())
                .takeUntil(pollResult -> pollResult.getResult() == ZMEstimateResult.Type.NO_ACTIVE_RIDE)
                .doOnNext((pollResult) -> {
                    if (pollResult.getResult() == ZMEstimateResult.Type.SUCCESS) {
                        mRideDurationEstimate = pollResult.getTime();
                        mRideDurationEstimationDate = new Date();
                        mEventBus.post(new ZMRideEtaEvent());
                    } else if (pollResult.getResult() == ZMEstimateResult.Type.DO_NOTHING) {
                        // No new ETA value received, send an event anyway to trigger
                        // a refresh, as the ETA is calculated dynamically
                        mEventBus.post(new ZMRideEtaEvent());
                    } else {
                        Timber.d("Failed to update estimate ride duration info polling: " +
                                pollResult.getResult());
                    }
                })
                .subscribeOn(mRxSchedulers.getBackground())
                .subscribe();
    }

    /**
     * Besides stopping the poll, this clears the directions baseline and distances. The next start
     * then makes a fresh directions request. The reset happens only when a poll was running.
     */
    public void stopPollingForRideDurationEstimate() {
        if (mPollingRideDurationEstimateDisposable != null) {
            mPollingRideDurationEstimateDisposable.dispose();
            mPollingRideDurationEstimateDisposable = null;

            mDriverLocationForLastDirectionsRequest = null;
            mTimeWhenMakingDirectionsRequest = null;
            mEstimatedDistanceTravelled = null;
            mEstimatedRideDistance = null;
        }
    }

    /**
     * Only "ZoomyPlusXL" changes, to "ZoomyPlus XL". Every other code, known or not, comes back as
     * it was. code must not be null for the switch.
     */
    public static String displayTextForServiceCode(String code) {
        switch(code) {
            case "YourRide":
                return "YourRide";
            case "Zoomy":
                return "Zoomy";
            case "ZoomyPlus":
                return "ZoomyPlus";
            case "ZoomyPlusXL":
                return "ZoomyPlus XL";
            default:
                return code;
        }
    }

    /**
     * Called once with the final result of an order attempt.
     */
    public interface OrderRideCallback {
        void onOrderRideComplete(OrderRideResult result);
    }

    /**
     * Receives the outcome of a connection check: true only when both halves completed and the
     * notification was positive.
     */
    public interface RideManagerCallback {
        void onCallback(boolean result);
    }

    /**
     * The outcome of retryRidePaymentRx, with an optional message to show.
     */
    public static class RetryRidePaymentResult {

        public enum Type {
            SUCCESS,
            NETWORK_ERROR,
            ERROR,
            ERROR_GENERIC,
            ERROR_UNPAID,
            ERROR_RIDE_NOT_FOUND
        }

        private final Type mType;
        private String mErrorMessage;

        public RetryRidePaymentResult(Type type) {
            mType = type;
        }

        public RetryRidePaymentResult(Type type, String errorMessage) {
            mType = type;
            mErrorMessage = errorMessage;
        }

        public RideManager.RetryRidePaymentResult.Type getType() {
            return mType;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }
    }

    /**
     * The outcome of ordering or reconciling. mData holds extra detail for some types, such as the
     * validation result, the network result on a successful order, or the server message.
     */
    public static class OrderRideResult {

        public enum Type {
            SUCCESS,
            USER_NOT_LOGGED_IN,
            NETWORK_ERROR,
            VALIDATION_ERROR,
            EXISTING_RIDE,
            RATE_CHANGE,
            NO_COVERAGE_ZOOMY_ERROR,
            NO_DRIVERS_AVAILABLE_ZOOMY_ERROR,
            OUTSTANDING_PAYMENT_ZOOMY_ERROR,
            LOCATION_REQUIREMENT,
            SERVER_ZOOMY_ERROR
        }

        private Type mType;
        private Object mData;

        public OrderRideResult(Type type) {
            mType = type;
        }

        public OrderRideResult(Type type, Object data) {
            mType = type;
            mData = data;
        }

        public Type getType() {
            return mType;
        }

        public Object getData() {
            return mData;
        }
    }

}

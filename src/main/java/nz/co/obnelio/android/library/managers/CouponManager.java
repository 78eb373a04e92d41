/*
 * Keeps an in-memory cache of the user's coupons in mCoupons and keeps it in step with the server
 * through ZMNetworkHub. getCoupons serves the cache once mCouponsLoaded is set, and otherwise
 * fetches and replaces it. addCoupon and deleteCoupon call the server and then merge into, or
 * remove from, the same list. getCoupons, addCoupon and deleteCoupon post ZMCouponsChangedEvent
 * after a successful response updates the list; addCoupon does so only when something new was
 * added. getDefaultCoupon builds on getCoupons, and both getCoupons and removeCoupon clear the
 * current ride order's coupon when it is no longer held.
 */
package nz.co.obnelio.android.library.managers;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nz.co.obnelio.android.library.events.user.ZMCouponsChangedEvent;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.model.Coupon;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.utils.ZMLazy;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class CouponManager {

    private ZMNetworkHub mNetworkHub;
    private ZMSharedPreferenceHub mSharedPreferencesHub;
    private EventBus mEventBus;
    private ZMAnalyticsManager mAnalyticsManager;
    /**
     * mRideOrderManager.get() is called only at the point of use, never in the constructor.
     */
    private ZMLazy<ZMRideOrderManager> mRideOrderManager;

    /**
     * Single live list shared by all methods; the cached getCoupons path returns this same
     * instance, so callers see later changes to it.
     */
    private List<Coupon> mCoupons;

    /**
     * Cap checked by addCoupon before calling the server; the error text there hard-codes the same
     * number, so change both together.
     */
    private static final int MAX_COUPONS = 5;
    /**
     * Set only by a successful getCoupons fetch and reset by clearCoupons; addCoupon and
     * deleteCoupon leave it unchanged, so a cache built only from adds is still refetched by
     * getCoupons(false).
     */
    private boolean mCouponsLoaded = false;

    public CouponManager(ZMNetworkHub networkHub, ZMSharedPreferenceHub sharedPreferencesHub,
                         EventBus eventBus, ZMAnalyticsManager analyticsManager, ZMLazy<ZMRideOrderManager> rideOrderManager) {
        mNetworkHub = networkHub;
        mSharedPreferencesHub = sharedPreferencesHub;
        mEventBus = eventBus;
        mAnalyticsManager = analyticsManager;
        mRideOrderManager = rideOrderManager;
        mCoupons = new ArrayList<>();
    }

    /**
     * Returns the cache with no network call only when forceRefresh is false and a fetch has
     * already succeeded; otherwise the cache is updated inside doOnSuccess, so those side effects
     * run only when the returned Single is subscribed to.
     */
    public Single<ZMNetworkResult<List<Coupon>>> getCoupons(boolean forceRefresh) {
        Timber.d("Requesting coupons: " + forceRefresh);
        if (!forceRefresh && mCouponsLoaded) {
            Timber.d("Returning cached coupons: " + mCoupons.size());
            return Single.just(new ZMNetworkResult<>(ZMNetworkResult.Type.SUCCESS, mCoupons));
        } else {
            return mNetworkHub.getCoupons().doOnSuccess(listZMNetworkResult -> {
                List<Coupon> list = listZMNetworkResult.getResponse();
                Timber.d("Returning network coupons: " + listZMNetworkResult.isSuccess());
                // A failed or body-less response leaves both the list and mCouponsLoaded
                // untouched, so the next unforced call tries the network again.
                if (listZMNetworkResult.isSuccess() && list != null) {
                    Timber.d("Network coupons success: " + list.size());
                    // Clear then addAll replaces the contents in place, keeping the shared list
                    // instance.
                    mCoupons.clear();
                    mCoupons.addAll(list);
                    ZMRideOrder rideOrder = mRideOrderManager.get().getRideOrder();
                    // Drops the ride order's coupon if the fresh list no longer contains it by
                    // equals; a ride order with no coupon simply gets null again.
                    if (!mCoupons.contains(rideOrder.getCoupon())) {
                        rideOrder.setCoupon(null);
                    }
                    mCouponsLoaded = true;
                    mEventBus.post(new ZMCouponsChangedEvent());
                } else {
                    Timber.d("Network coupons failure: " + listZMNetworkResult.getStatusCode() + " " + listZMNetworkResult.getMessage());
                }
            });
        }
    }

    public Single<ZMNetworkResult<List<Coupon>>> addCoupon(String couponCode) {
        // Checked against the local cache, not the server, so the limit counts only coupons
        // already loaded or added here; a full cache short-circuits with a SERVER_ERROR result and
        // sends no request.
        if (mCoupons.size() == MAX_COUPONS) {
            return Single
                    .just(new ZMNetworkResult<>(
                            ZMNetworkResult.Type.SERVER_ERROR,
                            200, "Only 5 Promo Codes can stored", 2000));
        }
        return mNetworkHub.addCoupon(couponCode).doOnSuccess(listZMNetworkResult -> {
            List<Coupon> list = listZMNetworkResult.getResponse();
            // The response list is merged into the cache rather than replacing it, and the
            // preference is set only when the merge appended at least one coupon.
            if (listZMNetworkResult.isSuccess() && list != null) {
                // The private overload posts ZMCouponsChangedEvent when the list changed.
                if (addCoupon(list)) {
                    mSharedPreferencesHub.setHasAddedPromoCode();
                }
            }
        });
    }

    public Single<ZMNetworkResult<Void>> deleteCoupon(String couponCode) {
        return mNetworkHub.deleteCoupon(couponCode).doOnSuccess(listZMNetworkResult -> {
            // On success the coupon is removed locally, and the event is posted even if no cached
            // entry matched couponCode.
            if (listZMNetworkResult.isSuccess()) {
                removeCoupon(couponCode);
                mEventBus.post(new ZMCouponsChangedEvent());
            }
        });
    }

    @Deprecated
    public Iterator<Coupon> getCouponIterator() {
        return mCoupons.iterator();
    }

    /**
     * Reflects only the local cache: true before any load and after clearCoupons, whatever the
     * server holds.
     */
    public boolean isEmpty() {
        return mCoupons.size() == 0;
    }

    /**
     * Picks, among enabled coupons, the one with the earliest expiry, reusing the cache when it
     * has been loaded.
     */
    public Single<ZMNetworkResult<Coupon>> getDefaultCoupon() {
        Timber.d("Requesting default coupon");
        return getCoupons(false).map(result -> {
                    if (result.isSuccess()) {
                        List<Coupon> coupons = result.getResponse();
                        // A null or empty list gives a success result carrying no coupon.
                        if (coupons == null || coupons.size() == 0) {
                            return new ZMNetworkResult<Coupon>(ZMNetworkResult.Type.SUCCESS);
                        }
                        Coupon coupon = null;
                        for (Coupon couponTemp : coupons) {
                            Timber.d("Coupon: " + couponTemp.isEnabled() + " expiry: " + couponTemp.getExpiry());
                            if (couponTemp.isEnabled()) {
                                // before is strict, so on equal expiries the first coupon in list
                                // order wins. For example, with A disabled, B enabled expiring
                                // later and C enabled expiring earlier, the loop picks B and then
                                // replaces it with C.
                                if (coupon == null || couponTemp.getExpiry().before(coupon.getExpiry())) {
                                    coupon = couponTemp;
                                }
                            }
                        }
                        // Reached with a non-empty list only when no coupon is enabled; that case
                        // is reported to Crashlytics, yet the result is still SUCCESS with a null
                        // coupon.
                        if (coupon == null) {
                            if (coupons.size() > 0) {
                                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Failed to set default coupon with: " + coupons.size()));
                            }
                        }
                        return new ZMNetworkResult<>(ZMNetworkResult.Type.SUCCESS, coupon);
                    } else {
                        // A failed fetch is rewrapped so the caller receives the failure instead
                        // of a coupon.
                        return new ZMNetworkResult<>(result);
                    }
                }
        );
    }

    /**
     * Merges by Coupon.equals, appending only entries not yet cached and keeping the existing
     * order; it returns true and posts the event only if something was appended. Duplicates inside
     * couponList are added once, since each append is seen by the next contains check.
     */
    private boolean addCoupon(List<Coupon> couponList) {
        boolean changed = false;
        for (Coupon coupon : couponList) {
            if (!mCoupons.contains(coupon)) {
                mCoupons.add(coupon);
                changed = true;
            }
        }
        if (!changed) {
            return false;
        }
        mEventBus.post(new ZMCouponsChangedEvent());
        return true;
    }

    /**
     * Package-private and posts no event itself; deleteCoupon posts after calling it. It detaches
     * the coupon from the current ride order when the IDs match, before touching the cache.
     */
    void removeCoupon(String couponCode) {
        ZMRideOrder rideOrder = mRideOrderManager.get().getRideOrder();
        Coupon rideOrderCoupon = rideOrder.getCoupon();
        if (rideOrderCoupon != null) {
            if (couponCode.equals(rideOrderCoupon.getCouponID())) {
                rideOrder.setCoupon(null);
                mRideOrderManager.get().removeCoupon();
            }
        }
        Coupon rem = null;
        // The scan does not stop at a match, so if several entries share the ID only the last one
        // is removed.
        for (Coupon coupon : mCoupons) {
            if (coupon.getCouponID().equals(couponCode)) {
                rem = coupon;
            }
        }
        if (rem != null) {
            mCoupons.remove(rem);
        } else {
            ZMLogger.logSam("SOMETHIGN FUNNY COUPON NOT REMOVED");
        }
    }

    /**
     * Forces the next getCoupons(false) to fetch from the network; it posts no change event.
     */
    void clearCoupons() {
        mCouponsLoaded = false;
        if (mCoupons != null) {
            mCoupons.clear();
        }
    }
}

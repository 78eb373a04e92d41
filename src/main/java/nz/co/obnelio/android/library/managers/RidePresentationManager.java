/*
 * Runs one pending timeout per ride on a shared background thread and, once a ride's expiry
 * passes, rechecks the ride and cancels it if it has not moved past being presented.
 * updateBidTimeoutTimer first clears any earlier timer for the ride through cancelRideTimer, then
 * posts a delayed check and records its Handler in a map keyed by ride ID. cancelRideTimer removes
 * that Handler's pending work and drops the entry. Both public methods and the cleanup inside the
 * callback lock the singleton, because the callback runs on the handler thread while touching the
 * same map.
 */
package nz.co.obnelio.android.library.managers;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Date;
import java.util.HashMap;

import nz.co.obnelio.android.library.R;
import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.utils.ZMLazy;

import timber.log.Timber;

public final class RidePresentationManager {

    private ZMPopupManager mPopupManager = DependencyLocator.getAppModule().getPopupManager();
    private ZMResourceManager mResourceUtils = DependencyLocator.getAppModule().getResourceManager();
    /**
     * The ride manager is fetched through a lambda each time get() is called, not while the
     * singleton is being constructed.
     */
    private ZMLazy<RideManager> mRideManager = () -> DependencyLocator.getAppModule().getRideManager();

    private static RidePresentationManager ourInstance = new RidePresentationManager();

    /**
     * Maps ride ID to the Handler holding that ride's pending timeout; put replaces, so each ride
     * has at most one entry.
     */
    private HashMap<String, Handler> rideHandlers;
    private HandlerThread mHandlerThread;

    public static RidePresentationManager getInstance() {
        return ourInstance;
    }

    private RidePresentationManager() {
        rideHandlers = new HashMap<>();

        // Every timer shares this one looper, so callbacks run one after another, and the blocking
        // network calls inside a callback delay any timer due after it.
        mHandlerThread = new HandlerThread("RidePresentationManager HandlerThread");
        mHandlerThread.start();
    }

    public synchronized void updateBidTimeoutTimer(final ZoomyRide associatedRide, Date expiryDate) {

        // Clearing first makes a repeat call for the same ride reset its timeout rather than add a
        // second one.
        cancelRideTimer(associatedRide);

        final Handler bidHandler = new Handler(mHandlerThread.getLooper());
        // Example: an expiry 30,000 ms ahead gives a 30000 ms delay, while an expiry already
        // passed gives a negative delay, which Handler treats as zero so the check runs at once.
        int intervalMs = (int)(expiryDate.getTime() - new Date().getTime());

        bidHandler.postDelayed(() -> {

            // Check the ride state just incase the driver accepted just before the timer ended!
            ZMNetworkResult<ZoomyRide> rideResult = mRideManager.get().getRide(associatedRide.getRideID(), false).blockingGet();
            ZoomyRide ride = rideResult.getResponse();

            // When the lookup fails the rides are reconciled instead, and the map entry is left in
            // place.
            if(!rideResult.isSuccess()) {
                mRideManager.get().reconcileRides();
            }
            else {
                // Any state at or before kStatePresented in enum order counts as not accepted, and
                // a null ride is handled as a timeout too.
                if (ride == null || ride.getRideState().ordinal() <= ZoomyRide.eRideState.kStatePresented.ordinal()) {

                    mPopupManager.showErrorNotifWithTitle(
                            mResourceUtils.getString(R.string.no_taxi_found_title),
                            mResourceUtils.getString(R.string.no_taxi_found_message));

                    DependencyLocator.getAppModule().getEventManager().stopTrackingMarker(true);

                    if (ride != null) {

                        // Cancel errors are logged and then swallowed, so the callback still
                        // reaches the map cleanup below.
                        ride.cancelSubstatus = "P: Timeout";
                        mRideManager.get().cancelRideConfirmedRx(ride)
                                .doOnError(Timber::e)
                                .toCompletable()
                                .onErrorComplete()
                                .blockingAwait();
                    }
                }

                // Drops this ride's map entry once a successful lookup has been handled, unless a
                // newer timer has since replaced it.
                synchronized (RidePresentationManager.this) {
                    // Compares by identity, so a Handler stored by a later update for the same
                    // ride is not removed.
                    if (rideHandlers.get(associatedRide.getRideID()) == bidHandler) {
                        rideHandlers.remove(associatedRide.getRideID());
                    }
                }
            }
        }, intervalMs);

        // The entry is stored after posting, but a zero-delay callback still waits on this
        // method's lock, so the entry is present when the callback checks it.
        rideHandlers.put(associatedRide.getRideID(), bidHandler);
    }

    public synchronized void cancelRideTimer(ZoomyRide associatedRide) {

        final Handler bidHandler = rideHandlers.get(associatedRide.getRideID());

        if(bidHandler != null) {
            try {
                // A null token removes every pending callback and message on this Handler; a
                // callback already running is not interrupted.
                bidHandler.removeCallbacksAndMessages(null);
            }
            catch (Exception e) {
                // Silent fail
            }

            rideHandlers.remove(associatedRide.getRideID());
        }
    }
}

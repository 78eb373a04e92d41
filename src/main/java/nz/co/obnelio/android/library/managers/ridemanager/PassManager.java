/*
 * Keeps an in-memory list of the user's passes in step with the server and with the pass chosen on
 * the current ride order. Each public method returns the network Single with its side effects
 * attached through doOnSuccess, so the cache and event bus change only when a caller subscribes
 * and the request succeeds. Each change to the list posts a ZMCouponsChangedEvent. The ride order
 * manager is fetched through ZMLazy on each use rather than at construction.
 */
package nz.co.obnelio.android.library.managers.ridemanager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import nz.co.obnelio.android.library.events.user.ZMCouponsChangedEvent;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.model.Pass;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.utils.ZMLazy;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PassManager {

    private final ZMNetworkHub mNetworkHub;
    private final EventBus mEventBus;
    private final ZMLazy<ZMRideOrderManager> mRideOrderManager;
    /**
     * Replaced wholesale by getPasses, appended to by addPass and trimmed by removePass;
     * membership uses Pass.equals, which compares every field except the issuing company.
     */
    private final List<Pass> mPasses;
    private boolean mPassesLoaded = false;

    public PassManager(final ZMNetworkHub networkHub, final EventBus eventBus,
                       final ZMLazy<ZMRideOrderManager> rideOrderManager) {
        mNetworkHub = networkHub;
        mEventBus = eventBus;
        mRideOrderManager = rideOrderManager;
        mPasses = new ArrayList<>();
    }

    public Single<ZMNetworkResult<List<Pass>>> getPasses() {
        return mNetworkHub.getPasses()
                .doOnSuccess(networkResult -> {
                    List<Pass> passes = networkResult.getResponse();

                    Timber.d("Returning network passes: " + networkResult.isSuccess());
                    // A failed result or a null body leaves the cached list and loaded flag as
                    // they were and only writes a log line.
                    if (networkResult.isSuccess() && passes != null) {
                        Timber.d("Network passes success: " + passes.size());
                        mPasses.clear();
                        mPasses.addAll(passes);

                        // Clear the currently selected pass if it no longer exists
                        ZMRideOrder cRideOrder = mRideOrderManager.get().getRideOrder();
                        // Because Pass.equals also compares budgets and use counts, a selected
                        // pass whose counts changed on the server no longer matches and is cleared
                        // too.
                        if (!mPasses.contains(cRideOrder.getPass())) {
                            cRideOrder.setPass(null);
                        }

                        mPassesLoaded = true;
                        mEventBus.post(new ZMCouponsChangedEvent());

                    } else {
                        Timber.d("Network passes failure: " + networkResult.getStatusCode() + " " + networkResult.getMessage());
                    }
                });
    }

    public Single<ZMNetworkResult<Pass>> addPass(final String code) {
        return mNetworkHub.addPass(code)
                .doOnSuccess(passResult -> {
                    Pass result = passResult.getResponse();

                    // The event fires only when the returned pass was not already cached; a pass
                    // equal to a cached one is dropped without notice.
                    if (passResult.isSuccess() && result != null && addPass(result)) {
                        mEventBus.post(new ZMCouponsChangedEvent());
                    }
                });
    }

    public Single<ZMNetworkResult<Void>> deletePass(final String passID) {
        return mNetworkHub.deletePass(passID)
                .doOnSuccess(passResult -> {
                    if (passResult.isSuccess()) {
                        removePass(passID);
                        mEventBus.post(new ZMCouponsChangedEvent());
                    }
                });
    }

    private boolean addPass(Pass pass) {
        if (!mPasses.contains(pass)) {
            mPasses.add(pass);
            return true;
        }

        return false;
    }

    /**
     * Expects a non-null passID and cached passes with non-null IDs, since both sides call equals
     * directly. The ride order's selection is cleared first when its ID matches, then the cached
     * entry is removed; a missing entry is only logged.
     */
    void removePass(String passID) {
        ZMRideOrder cRideOrder = mRideOrderManager.get().getRideOrder();
        Pass cp = cRideOrder.getPass();
        if (cp != null && passID.equals(cp.getPassID())) {
            cRideOrder.setPass(null);
            mRideOrderManager.get().removePass();
        }

        Pass forRemoval = null;
        // The loop does not stop at a match, so if two cached passes share an ID the last one is
        // removed.
        for (Pass pass : mPasses) {
            if (pass.getPassID().equals(passID)) {
                forRemoval = pass;
            }
        }

        if (forRemoval != null) {
            mPasses.remove(forRemoval);
        } else {
            FirebaseCrashlytics.getInstance().log("Attempted to remove a pass that did not exist.");
        }
    }
}

/*
 * Finds the user's most recent past ride and exposes it only when it has a cancel description and
 * its id differs from the errored-ride id stored in shared preferences; otherwise it exposes an
 * empty optional. Loading starts on the first getPastRide call and reruns on event-bus
 * notifications: a future-ride change, a network reconnect, cancellation or change of the shown
 * ride, and lifecycle STARTED. Each reload disposes the previous Rx request, so an older result is
 * not posted over a newer one. Load failures go to a separate LiveData wrapped in ZMEvent, and the
 * instance is on the bus from construction until onCleared.
 */
package nz.co.obnelio.zoomy.ui.ride.order.address;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Objects;

import nz.co.obnelio.android.library.events.app.NetworkStateChangeEvent;
import nz.co.obnelio.android.library.events.app.ZMLifecycleEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideCancelledEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideChangedEvent;
import nz.co.obnelio.android.library.managers.ZMMyRideManager;
import nz.co.obnelio.android.library.managers.ZMSharedPreferenceHub;
import nz.co.obnelio.android.library.model.ZMBaseRide;
import nz.co.obnelio.android.library.model.ZMRide;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.library.events.ZMFutureRideChangedEvent;
import nz.co.obnelio.zoomy.ui.util.ZMEvent;
import nz.co.obnelio.zoomy.ui.util.ZMOptional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ErroredPastRideViewModel extends ViewModel {

    private final EventBus mEventBus;
    private final ZMRxSchedulers mRxSchedulers;
    private final ZMMyRideManager mMyRideManager;
    private final ZMSharedPreferenceHub mSharedPreferences;
    /**
     * Handle of the in-flight load, kept so a new load or onCleared can dispose it before its
     * result arrives.
     */
    private Disposable pastRideRequest = null;

    private final MutableLiveData<ZMEvent<Throwable>> pastRideError;
    private final Handler handler;
    /**
     * While a ride is present, re-posts it and reschedules itself every 30 seconds (30 * 1000 ms);
     * it stops rescheduling once the value is null or empty.
     */
    private final Runnable rideUpdateTimer = new Runnable() {
        @Override
        public void run() {
            ZMOptional<ZMRide> ride = pastRide.getValue();
            if (ride != null && !ride.isEmpty()) {
                forceRideLiveDataUpdate();
                handler.postDelayed(this, 30 * 1000);
            }
        }
    };

    /**
     * Registering with the bus here means handlers can run before getPastRide has created
     * pastRide, which is why most handlers null-check it.
     */
    public ErroredPastRideViewModel() {
        this.mMyRideManager = ZMApplication.getInstance().getAppModule().getMyRideManager();
        this.mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
        this.mEventBus = ZMApplication.getInstance().getAppModule().getEventBus();
        this.mSharedPreferences = ZMApplication.getInstance().getAppModule().getSharedPreferenceHub();
        this.pastRideError = new MutableLiveData<>();
        this.handler = new Handler();
        this.mEventBus.register(this);
    }

    /**
     * Created lazily by getPastRide or loadPastRide; it has no value until the first load
     * completes, then holds either a ride or an empty optional.
     */
    private MutableLiveData<ZMOptional<ZMRide>> pastRide;

    /**
     * The first call creates the LiveData and starts a load; later calls return the same instance
     * without reloading.
     */
    public LiveData<ZMOptional<ZMRide>> getPastRide() {
        if (pastRide == null) {
            pastRide = new MutableLiveData<>();
            loadPastRide();
        }
        return pastRide;
    }

    public LiveData<ZMEvent<Throwable>> getPastRideError() {
        return pastRideError;
    }

    /**
     * Only index 0 of the list returned by loadPastRides(0, 1) is examined.
     */
    private void loadPastRide() {
        if (pastRideRequest != null) {
            pastRideRequest.dispose();
        }

        if (pastRide == null) {
            pastRide = new MutableLiveData<>();
        }

        // The request runs on the background scheduler and results are observed on the UI
        // scheduler.
        pastRideRequest = mMyRideManager
                .<ZMBaseRide>loadPastRides(0, 1)
                .observeOn(mRxSchedulers.getUi())
                .subscribeOn(mRxSchedulers.getBackground())
                .subscribe(
                        res -> {
                            // A null response counts as no ride, not as an error.
                            if (res == null) {
                                pastRide.postValue(ZMOptional.<ZMRide>empty());
                                return;
                            }
                            List<ZMBaseRide> rides = res.getResponse();
                            if (rides != null && !rides.isEmpty()) {
                                // The first element must be a ZMRide for this cast to succeed.
                                ZMRide ride = (ZMRide) rides.get(0);
                                String userViewedErroredRideId = mSharedPreferences.getUserViewedErroredRideId();
                                // For example, with stored id "A", a ride "B" with a description
                                // is posted, while ride "A" posts empty; Objects.equals makes a
                                // null stored id unequal to any non-null ride id.
                                if (ride.getCancelDescription() != null &&
                                        !Objects.equals(userViewedErroredRideId, ride.getId())) {
                                    pastRide.postValue(ZMOptional.of(ride));
                                } else {
                                    pastRide.postValue(ZMOptional.<ZMRide>empty());
                                }
                            } else {
                                pastRide.postValue(ZMOptional.<ZMRide>empty());
                            }
                        }, e ->
                                pastRideError.postValue(new ZMEvent<>(e)));
    }

    /**
     * Posts a new optional around the same ride so observers get a fresh emission; a missing value
     * becomes an explicit empty optional.
     */
    private void forceRideLiveDataUpdate() {
        ZMOptional<ZMRide> ride = pastRide.getValue();
        if (ride != null && !ride.isEmpty()) {
            pastRide.postValue(ZMOptional.of(ride.get()));
        } else {
            pastRide.postValue(ZMOptional.<ZMRide>empty());
        }
    }

    /**
     * Any future-ride change reloads, whatever the event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMFutureRideChangedEvent event) {
        loadPastRide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkStateChangeEvent event) {
        // Only a reconnect reloads; a disconnect keeps the current value.
        if (event.isConnected()) {
            loadPastRide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideCancelledEvent event) {
        // Reloads only when the cancelled ride is the one currently exposed; other rides, and
        // events before any ride is loaded, are ignored.
        ZMOptional<ZMRide> ride = pastRide != null ? pastRide.getValue() : null;
        if (ride != null && ride.isPresent() &&
                Objects.equals(event.getRideId(), ride.get().getId())) {
            loadPastRide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideChangedEvent event) {
        // Same matching rule as for cancellation: only a change to the exposed ride reloads.
        ZMOptional<ZMRide> ride = pastRide != null ? pastRide.getValue() : null;
        if (ride != null && ride.isPresent() &&
                Objects.equals(event.getRideId(), ride.get().getId())) {
            loadPastRide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMLifecycleEvent event) {
        // On STARTED the cached value is re-posted first so observers update at once, then a fresh
        // load replaces it; other states do nothing.
        switch (event.getState()) {
            case STARTED:
                if (pastRide != null) {
                    forceRideLiveDataUpdate();
                }
                loadPastRide();
        }
    }

    /**
     * Unregistering stops bus handlers from running after clearing, and disposing keeps a pending
     * load from posting its result.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        mEventBus.unregister(this);
        if (pastRideRequest != null) {
            pastRideRequest.dispose();
            pastRideRequest = null;
        }
    }

}

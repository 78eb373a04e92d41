/*
 * Loads the user's next future ride, the first element returned by loadFutureRides(0, 1), into
 * LiveData as an optional that is empty when there is none, and reports failures as
 * ZMEvent-wrapped errors on a separate LiveData. Loading starts on the first getFutureRide call
 * and reruns on event-bus notifications for future-ride changes, reconnects, cancellation or
 * change of the shown ride, and lifecycle STARTED. While a ride is shown, a Handler timer re-posts
 * it every 30 seconds so observers refresh, and each successful load restarts that timer.
 * onCleared unregisters from the bus, stops the timer and disposes the pending request.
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

public class FutureRideViewModel extends ViewModel {

    private final EventBus mEventBus;
    private final ZMRxSchedulers mRxSchedulers;
    private final ZMMyRideManager mMyRideManager;
    /**
     * Handle of the in-flight load; a new load or onCleared disposes it so a stale result is not
     * posted.
     */
    private Disposable futureRideRequest = null;

    private final MutableLiveData<ZMEvent<Throwable>> futureRideError;
    private final Handler handler;
    /**
     * Re-posts the ride and reschedules itself every 30 seconds while a ride is present; once the
     * value is null or empty it stops, and only a later successful load starts it again.
     */
    private final Runnable rideUpdateTimer = new Runnable() {
        @Override
        public void run() {
            ZMOptional<ZMRide> ride = futureRide.getValue();
            if (ride != null && !ride.isEmpty()) {
                forceRideLiveDataUpdate();
                handler.postDelayed(this, 30 * 1000);
            }
        }
    };

    public FutureRideViewModel() {
        this.mMyRideManager = ZMApplication.getInstance().getAppModule().getMyRideManager();
        this.mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
        this.mEventBus = ZMApplication.getInstance().getAppModule().getEventBus();
        this.futureRideError = new MutableLiveData<>();
        // A no-argument Handler uses the constructing thread's Looper, so the timer runs on that
        // thread.
        this.handler = new Handler();
        this.mEventBus.register(this);
    }

    /**
     * Created lazily by getFutureRide or loadFutureRide; it has no value until the first load
     * completes.
     */
    private MutableLiveData<ZMOptional<ZMRide>> futureRide;

    /**
     * The first call creates the LiveData and starts a load; later calls return the same instance.
     */
    public LiveData<ZMOptional<ZMRide>> getFutureRide() {
        if (futureRide == null) {
            futureRide = new MutableLiveData<>();
            loadFutureRide();
        }
        return futureRide;
    }

    public LiveData<ZMEvent<Throwable>> getFutureRideError() {
        return futureRideError;
    }

    /**
     * Disposing the previous request first means only the latest load can post.
     */
    private void loadFutureRide() {
        if (futureRideRequest != null) {
            futureRideRequest.dispose();
        }

        if (futureRide == null) {
            futureRide = new MutableLiveData<>();
        }

        futureRideRequest = mMyRideManager
                .<ZMBaseRide>loadFutureRides(0, 1)
                .observeOn(mRxSchedulers.getUi())
                .subscribeOn(mRxSchedulers.getBackground())
                .subscribe(
                    res -> {
                        if (res == null) {
                            futureRide.postValue(ZMOptional.<ZMRide>empty());
                            return;
                        }
                        List<ZMBaseRide> rides = res.getResponse();
                        if (rides != null && !rides.isEmpty()) {
                            // The first element must be a ZMRide for this cast to succeed.
                            ZMRide ride = (ZMRide) rides.get(0);
                            futureRide.postValue(ZMOptional.of(ride));
                            // keep a single refresh timer running
                            handler.removeCallbacks(rideUpdateTimer);
                            // Each successful load resets the countdown to a full 30 seconds.
                            handler.postDelayed(rideUpdateTimer, 30 * 1000);
                        } else {
                            // An empty list leaves any scheduled timer in place; its next run sees
                            // the empty value and stops.
                            futureRide.postValue(ZMOptional.<ZMRide>empty());
                        }
                    }, e ->
                            futureRideError.postValue(new ZMEvent<>(e)));
    }

    /**
     * Returns early when no LiveData exists yet, because lifecycle events can arrive before
     * getFutureRide is called.
     */
    private void forceRideLiveDataUpdate() {
        if (futureRide == null) {
            return;
        }
        ZMOptional<ZMRide> ride = futureRide.getValue();
        if (ride != null && !ride.isEmpty()) {
            futureRide.postValue(ZMOptional.of(ride.get()));
        } else {
            futureRide.postValue(ZMOptional.<ZMRide>empty());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMFutureRideChangedEvent event) {
        // Any future-ride change reloads, whatever the event holds.
        loadFutureRide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkStateChangeEvent event) {
        // Only a reconnect reloads; a disconnect keeps the current value.
        if (event.isConnected()) {
            loadFutureRide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideCancelledEvent event) {
        // Reloads only when the cancelled ride is the one currently shown; other rides, and events
        // before any ride is loaded, are ignored.
        ZMOptional<ZMRide> ride = futureRide != null ? futureRide.getValue() : null;
        if (ride != null && ride.isPresent() &&
                Objects.equals(event.getRideId(), ride.get().getId())) {
            loadFutureRide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideChangedEvent event) {
        // Same matching rule as for cancellation: only a change to the shown ride reloads.
        ZMOptional<ZMRide> ride = futureRide != null ? futureRide.getValue() : null;
        if (ride != null && ride.isPresent() &&
                Objects.equals(event.getRideId(), ride.get().getId())) {
            loadFutureRide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMLifecycleEvent event) {
        // On STARTED the cached value is re-posted first so observers update at once, then a fresh
        // load follows; other states do nothing.
        switch (event.getState()) {
            case STARTED:
                forceRideLiveDataUpdate();
                loadFutureRide();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mEventBus.unregister(this);
        // Removing the callback keeps the Handler from running the timer after the ViewModel is
        // cleared.
        handler.removeCallbacks(rideUpdateTimer);
        if (futureRideRequest != null) {
            futureRideRequest.dispose();
            futureRideRequest = null;
        }
    }

}

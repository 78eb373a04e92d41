package nz.co.obnelio.android.library.managers;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import nz.co.obnelio.android.library.events.app.ZMLifecycleEvent;
import nz.co.obnelio.android.library.events.user.ZMUserLocationEvent;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.utils.ZMLazy;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;

/**
 * Keeps the device position from Android's LocationManager (GPS and network providers) and posts
 * a {@link ZMUserLocationEvent} for every fix it takes. Updates run while the app is in the
 * foreground and location permission is granted, and go on in the background while the current
 * ride needs fine tracking. The last fix is kept in the shared preferences, so a position is known
 * straight after the next start.
 */
public class ZMLocationProvider {

    private static final String TAG = "ZMLocationProvider";

    /**
     * Fine tracking is used while a ride needs an exact track; otherwise fewer updates are enough
     * for the pickup address and the nearby drivers.
     */
    private static final long FINE_MIN_TIME_MS = 1000;
    private static final float FINE_MIN_DISTANCE_M = 0;
    private static final long NORMAL_MIN_TIME_MS = 10000;
    private static final float NORMAL_MIN_DISTANCE_M = 10;

    /**
     * A fix from another provider replaces the current one when it is this much newer, even if it
     * is less accurate. For example a network fix takes over a minute after GPS was lost indoors.
     */
    private static final long STALE_FIX_MS = 60 * 1000;

    private static final String STORED_LOCATION_PROVIDER = "stored";

    private final Application mApplication;
    private final ZMSharedPreferenceHub mSharedPreferenceHub;
    private final ZMActivityLifecycleManager mActivityLifecycleManager;
    private final EventBus mEventBus;
    private final ZMRxSchedulers mRxSchedulers;
    private final ZMLazy<RideManager> mRideManager;
    private final LocationManager mLocationManager;

    private volatile Location mLocation;

    private boolean mUpdatesStarted;
    private boolean mFineTracking;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onNewFix(location);
            // Updates kept in the background for a ride end once that ride no longer needs them.
            if (!mActivityLifecycleManager.isAppInForeground()
                    && !mRideManager.get().requiresFineRideTracking()) {
                stopUpdates();
            }
        }

        // The three below are abstract before API 30, so they are implemented for older devices.
        @Override
        @SuppressWarnings("deprecation")
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public ZMLocationProvider(Application application,
                              ZMSharedPreferenceHub sharedPreferenceHub,
                              ZMSystemUtils systemUtils,
                              ZMActivityLifecycleManager activityLifecycleManager,
                              EventBus eventBus,
                              ZMRxSchedulers rxSchedulers,
                              ZMLazy<RideManager> rideManager) {
        mApplication = application;
        mSharedPreferenceHub = sharedPreferenceHub;
        mActivityLifecycleManager = activityLifecycleManager;
        mEventBus = eventBus;
        mRxSchedulers = rxSchedulers;
        mRideManager = rideManager;
        mLocationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);

        mEventBus.register(this);

        // The app may already be in the foreground when this is first asked for, so its STARTED
        // event has gone by. Updates are started on the UI thread once this constructor has
        // returned, because the first fix posts an event whose subscribers read the location
        // through the app module.
        if (mActivityLifecycleManager.isAppInForeground()) {
            mRxSchedulers.getUi().scheduleDirect(this::startUpdatesForCurrentRide);
        }
    }

    /**
     * The latest fix; before the first fix of this run, the device's last known position, then
     * the position stored by an earlier run. Null when none of these is known.
     */
    public Location getUserLocation() {
        Location location = mLocation;
        if (location != null) {
            return location;
        }

        for (String provider : getPermittedProviders()) {
            Location lastKnown = mLocationManager.getLastKnownLocation(provider);
            if (lastKnown != null && isBetterFix(lastKnown, location)) {
                location = lastKnown;
            }
        }
        if (location != null) {
            mLocation = location;
            return location;
        }

        return getStoredLocation();
    }

    /**
     * Requests updates from every provider the granted permissions allow. Nothing happens without
     * location permission, or when updates already run at the same rate.
     */
    public synchronized void startUpdates(boolean fineTracking) {
        String[] providers = getPermittedProviders();
        if (providers.length == 0) {
            ZMLogger.log("Location permission not granted, no location updates", TAG);
            return;
        }

        if (mUpdatesStarted && mFineTracking == fineTracking) {
            return;
        }
        if (mUpdatesStarted) {
            mLocationManager.removeUpdates(mLocationListener);
        }

        long minTime = fineTracking ? FINE_MIN_TIME_MS : NORMAL_MIN_TIME_MS;
        float minDistance = fineTracking ? FINE_MIN_DISTANCE_M : NORMAL_MIN_DISTANCE_M;
        for (String provider : providers) {
            mLocationManager.requestLocationUpdates(provider, minTime, minDistance, mLocationListener,
                    Looper.getMainLooper());
        }

        mUpdatesStarted = true;
        mFineTracking = fineTracking;
        mSharedPreferenceHub.setLocationUpdatesRequested(true);
        ZMLogger.log("Location updates started, fine tracking: " + fineTracking, TAG);
    }

    private synchronized void stopUpdates() {
        if (!mUpdatesStarted) {
            return;
        }
        mLocationManager.removeUpdates(mLocationListener);
        mUpdatesStarted = false;
        ZMLogger.log("Location updates stopped", TAG);
    }

    private void startUpdatesForCurrentRide() {
        startUpdates(mRideManager.get().requiresFineRideTracking());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMLifecycleEvent event) {
        switch (event.getState()) {
            case STARTED:
                startUpdatesForCurrentRide();
                break;
            case STOPPED:
                // A ride that needs an exact track keeps the updates going in the background.
                if (!mRideManager.get().requiresFineRideTracking()) {
                    stopUpdates();
                }
                break;
        }
    }

    private void onNewFix(Location location) {
        if (location == null || !isBetterFix(location, mLocation)) {
            return;
        }

        mLocation = location;
        mSharedPreferenceHub.setLastGoodLocation(location.getLatitude() + "," + location.getLongitude());
        mEventBus.post(new ZMUserLocationEvent());
    }

    /**
     * A fix from the provider of the current one always replaces it. A fix from another provider
     * replaces it when it is more than STALE_FIX_MS newer, or at least as accurate.
     */
    private static boolean isBetterFix(Location fix, Location current) {
        if (current == null) {
            return true;
        }
        if (TextUtils.equals(fix.getProvider(), current.getProvider())) {
            return true;
        }
        if (fix.getTime() - current.getTime() > STALE_FIX_MS) {
            return true;
        }
        return fix.hasAccuracy() && (!current.hasAccuracy() || fix.getAccuracy() <= current.getAccuracy());
    }

    /**
     * GPS needs fine location permission; the network provider works with either permission.
     * Providers the device does not have are left out.
     */
    private String[] getPermittedProviders() {
        boolean fine = ContextCompat.checkSelfPermission(mApplication,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(mApplication,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        boolean gps = fine && mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
        boolean network = (fine || coarse) && mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);

        if (gps && network) {
            return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        } else if (gps) {
            return new String[]{LocationManager.GPS_PROVIDER};
        } else if (network) {
            return new String[]{LocationManager.NETWORK_PROVIDER};
        }
        return new String[0];
    }

    /**
     * The stored value is "latitude,longitude". Null when nothing is stored or it cannot be read.
     */
    private Location getStoredLocation() {
        String stored = mSharedPreferenceHub.getLastGoodLocation();
        if (TextUtils.isEmpty(stored)) {
            return null;
        }

        String[] parts = stored.split(",");
        if (parts.length != 2) {
            return null;
        }

        try {
            Location location = new Location(STORED_LOCATION_PROVIDER);
            location.setLatitude(Double.parseDouble(parts[0]));
            location.setLongitude(Double.parseDouble(parts[1]));
            return location;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

/*
 * Keeps a map of nearby drivers keyed by driver id and fills it from EventBus events delivered on
 * the main thread. List events go to updateDrivers and single current-ride driver events go to
 * updateCurrentDriver. Both paths merge positions, tracks and estimates into ActiveDriver entries,
 * then drop entries older than 11 minutes, then recompute onOurRide and hidden flags, and finally
 * post ZMUpdateDriversEvent. The last received list is kept so that recalculateDrivers can replay
 * it after order changes without counting the replay as fresh data.
 */
package nz.co.obnelio.android.library.managers.drivermanager;

import android.location.Location;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.driver.ZMMultiDriverEvent;
import nz.co.obnelio.android.library.events.driver.ZMNearbyDriversRecalculateEvent;
import nz.co.obnelio.android.library.events.driver.ZMSingleDriverEvent;
import nz.co.obnelio.android.library.events.driver.ZMUpdateDriversEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderAddressChangedEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderClearedEvent;
import nz.co.obnelio.android.library.managers.EventManager;
import nz.co.obnelio.android.library.managers.RideManager;
import nz.co.obnelio.android.library.managers.TaxiCompanyManager;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.model.ZMDriver;
import nz.co.obnelio.android.library.model.geo.RecentLocationTrackObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyDriversManager {
    private static final String TAG = "NearbyDriversManager";

    /**
     * Created on the first getInstance call, which also registers the instance on the event bus.
     */
    private static NearbyDriversManager ourInstance = null;

    private RideManager mRideManager;
    private TaxiCompanyManager mTaxiCompanyManager;
    private EventBus mEventBus;
    private ZMRideOrderManager mRideOrderManager;
    private EventManager mEventManager;

    /**
     * Stays false until the first driver list arrives. Until then
     * retrieveDrivingDistancesForNewLocation returns at once.
     */
    private boolean firstDriverLocationsRequestCompleted = false;

    /**
     * getDrivers returns this map itself, not a copy, so callers see later additions and removals.
     */
    private HashMap<String, ActiveDriver> driverHash;


    /**
     * Kept by reference so that updateDrivers can spot a replay by comparing object identity.
     */
    private List<ZMDriver> lastReceivedTaxisInfo = null;

    /**
     * When lastReceivedTaxisInfo arrived from the server.
     */
    private Date lastReceivedTaxisInfoDate = null;

    private NearbyDriversManager() {
        mRideManager = DependencyLocator.getAppModule().getRideManager();
        mTaxiCompanyManager = DependencyLocator.getAppModule().getTaxiCompanyManager();
        mEventBus = DependencyLocator.getAppModule().getEventBus();
        mRideOrderManager = DependencyLocator.getAppModule().getRideOrderManager();
        mEventManager = DependencyLocator.getAppModule().getEventManager();
        this.driverHash = new HashMap<>();
        mEventBus.register(this);
    }

    public static NearbyDriversManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new NearbyDriversManager();
        }
        return ourInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMSingleDriverEvent event) {
        updateCurrentDriver(event.getDriver());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMMultiDriverEvent event) {
        updateDrivers(event.getDrivers());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideOrderAddressChangedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideOrderClearedEvent event) {
        // The old estimates are cleared before the last list is replayed, so drivers whose new
        // data has no estimate show INVALID and not stale values.
        clearDriverDistanceTimeEstimates();
        recalculateDrivers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMNearbyDriversRecalculateEvent event) {
        recalculateDrivers();
    }

    /**
     * Does nothing until a driver list has been received.
     */
    public void recalculateDrivers() {
        if (this.lastReceivedTaxisInfo != null) {
            updateDrivers(this.lastReceivedTaxisInfo);
        }
    }

    private void updateDrivers(List<ZMDriver> taxisInfo) {
        // A replay passes this same list object. In that case the receive time and existing
        // drivers' lastUpdated stay as they were, so replaying does not keep stale drivers from
        // aging out.
        boolean replayed = (taxisInfo == this.lastReceivedTaxisInfo);
        if (replayed == false) {
            this.lastReceivedTaxisInfoDate = new Date();
        }
        this.lastReceivedTaxisInfo = taxisInfo;

        this.firstDriverLocationsRequestCompleted = true;
        // Read once, so every driver in the batch is judged against the same ride.
        ZoomyRide currentRide = mRideManager.currentRide();

        for (ZMDriver d : taxisInfo) {
            ActiveDriver nearbyDriver = null;
            boolean createNewDriver = true;
            String driverId = d.getDriverId();

            if (driverHash.containsKey(driverId)) {
                nearbyDriver = driverHash.get(driverId);
                createNewDriver = false;
            }

            String vehicleType = d.getVehicleType();
            // Drivers whose vehicle type has no taxi system are skipped. An existing entry for
            // such a driver is left as it was and is removed only when it ages out.
            if (mTaxiCompanyManager.getTaxiSystemForBrand(vehicleType) == null) {
                continue;
            }

            Location newLocation = new Location("NearbyDriversManager");
            newLocation.setLatitude(d.getLatitude());
            newLocation.setLongitude(d.getLongitude());
            if (d.getCourse() != null) {
                newLocation.setBearing(d.getCourse().floatValue());
            }

            if (createNewDriver == true) {
                nearbyDriver = new ActiveDriver(newLocation);
                nearbyDriver.driverID = driverId;
                nearbyDriver.isAvailable = d.isAvailable();
                // A driver first seen during a replay gets the original receive time, so it can
                // age out soon if that list is old.
                nearbyDriver.lastUpdated = new Date(this.lastReceivedTaxisInfoDate.getTime());
                nearbyDriver.taxiBrand = d.getVehicleType();
                nearbyDriver.zoneName = d.getZone();
                nearbyDriver.serviceCodes = d.getServiceCodes();

                if (d.getSecondsAway() != null) {
                    nearbyDriver.secondsAway = d.getSecondsAway();
                }

                if (d.getMetresAway() != null) {
                    nearbyDriver.metresAway = d.getMetresAway();
                }

                driverHash.put(driverId, nearbyDriver);
            }
            else {
                // Position, zone and availability are not taken from the list for the driver shown
                // for the current ride; that driver's position comes from updateCurrentDriver.
                if (nearbyDriver.isCurrentActiveDriver(currentRide) == false) {
                    // Moves within 50 m of lastLocation replace only location and keep the anchor.
                    // For example, with anchor A, a point 30 m from A updates location only, while
                    // a point 80 m away first copies the old location into lastLocation.
                    if (nearbyDriver.lastLocation != null && newLocation.distanceTo(nearbyDriver.lastLocation) <= 50.0) {
                        nearbyDriver.location = newLocation;
                    }
                    else {
                        nearbyDriver.lastLocation = nearbyDriver.location;
                        nearbyDriver.location = newLocation;
                    }
                    nearbyDriver.zoneName = d.getZone();
                    nearbyDriver.isAvailable = d.isAvailable();
                }
                // Service codes and estimates are refreshed for every known driver, including the
                // current ride's driver.
                nearbyDriver.serviceCodes = d.getServiceCodes();
                if (replayed == false) {
                    nearbyDriver.lastUpdated = new Date();
                }

                // A missing estimate keeps the earlier value, which may be INVALID.
                if (d.getSecondsAway() != null) {
                    nearbyDriver.secondsAway = d.getSecondsAway();
                }

                if (d.getMetresAway() != null) {
                    nearbyDriver.metresAway = d.getMetresAway();
                }
            }

            // A track needs both the data and its start. The observer is created once per driver,
            // labelled SERVER, and then updated in place.
            if (d.getTrack() != null) {
                if (d.getTrackStart() != null) {
                    String trackStr = d.getTrack();
                    String trackStart = d.getTrackStart();
                    if (nearbyDriver.recentTrack == null) {
                        String trackSource = String.format("%s SERVER", nearbyDriver.driverID);
                        nearbyDriver.recentTrack = new RecentLocationTrackObserver(trackSource);
                    }
                    nearbyDriver.recentTrack.update(trackStart, trackStr);
                }
            }
        }

        // Entries are aged out before states are computed, so listeners of the posted event never
        // see expired drivers.
        ageOutTaxiAnnotations();
        updateDriverStates(currentRide);

        mEventBus.post(new ZMUpdateDriversEvent());
    }

    /**
     * Handles the current ride's driver. This path has no brand check and creates a new entry only
     * while a ride exists; otherwise only an existing entry is updated.
     */
    private void updateCurrentDriver(ZMDriver driver) {
        ZoomyRide currentRide = mRideManager.currentRide();
        ActiveDriver activeDriver = null;
        boolean createNewDriver = true;
        String driverId = driver.getDriverId();

        if (driverHash.containsKey(driverId)) {
            activeDriver = driverHash.get(driverId);
            createNewDriver = false;
        }

        Location newLocation = new Location("NearbyDriversManager");
        newLocation.setLatitude(driver.getLatitude());
        newLocation.setLongitude(driver.getLongitude());
        if (driver.getCourse() != null) {
            newLocation.setBearing(driver.getCourse().floatValue());
        }

        if (createNewDriver == false) {
            if (activeDriver.lastLocation != null && newLocation.distanceTo(activeDriver.lastLocation) <= 50.0) {
                activeDriver.location = newLocation;
            }
            else {
                activeDriver.lastLocation = activeDriver.location;
                activeDriver.location = newLocation;
            }
            activeDriver.zoneName = driver.getZone();
            activeDriver.isAvailable = driver.isAvailable();
            activeDriver.lastUpdated = new Date();
        }
        else {
            ZMLogger.log(String.format("Adding new current driver taxi %s", driverId), TAG);
            if (currentRide != null) {
                activeDriver = new ActiveDriver(newLocation);
                activeDriver.driverID = driverId;
                // A newly added current driver is forced available with an empty zone. Its brand
                // falls back to the current taxi brand code when the event carries none.
                activeDriver.isAvailable = true;
                activeDriver.lastUpdated = new Date();
                String vehicleType = driver.getVehicleType();
                if (vehicleType == null) {
                    vehicleType = mTaxiCompanyManager.getCurrentTaxiBrandCode();
                }
                activeDriver.taxiBrand = vehicleType;
                activeDriver.zoneName = "";
                driverHash.put(driverId, activeDriver);
            }
        }

        // activeDriver is null when the driver was unknown and there is no ride; then the track
        // step is skipped, but aging, state update and the event still run. Track data goes into
        // recentTrack under a DIRECT label.
        if (activeDriver != null) {
            if (driver.getTrack() != null) {
                if (driver.getTrackStart() != null) {
                    String trackStr = driver.getTrack();
                    String trackStart = driver.getTrackStart();
                    if (activeDriver.recentTrack == null) {
                        String trackSource = String.format("%s DIRECT", activeDriver.driverID);
                        activeDriver.recentTrack = new RecentLocationTrackObserver(trackSource);
                    }
                    activeDriver.recentTrack.update(trackStart, trackStr);
                }
            }
        }

        ageOutTaxiAnnotations();

        updateDriverStates(currentRide);

        mEventBus.post(new ZMUpdateDriversEvent());
    }

    /**
     * Before the first driver list this does nothing. After that it ages out drivers, and it kicks
     * the polling timer only when the order has a destination address.
     */
    public void retrieveDrivingDistancesForNewLocation() {
        if (this.firstDriverLocationsRequestCompleted == false) {
            return;
        }

        ageOutTaxiAnnotations();

        if (mRideOrderManager.getRideOrder().getToAddress() != null) {
            mEventManager.kickPollingTimer();
        }
    }

    private void updateDriverStates(ZoomyRide currentRide) {
        for (ActiveDriver d: this.driverHash.values()) {
            // onOurRide depends only on a driver id match with the ride, whatever the ride state.
            if (currentRide != null && currentRide.getDriverID() != null && d.driverID.equals(currentRide.getDriverID())) {
                d.onOurRide = true;
            }
            else {
                d.onOurRide = false;
            }
            d.hidden = !d.shouldShowDriver(currentRide);

            // Hides drivers which aren't included in the currently selected service
            if (currentRide == null && mRideOrderManager.getRideOrder().getSelectedServiceCode() != null) {
                d.hidden = !d.serviceCodes.contains(mRideOrderManager.getRideOrder().getSelectedServiceCode());
            }
        }
    }

    private void ageOutTaxiAnnotations() {
        // Iterates over a snapshot array so that removing from driverHash inside the loop does not
        // break iteration.
        Object[] drivers = this.driverHash.values().toArray();
        for (Object object : drivers) {
            ActiveDriver nearbyDriver = (ActiveDriver) object;
            Date now = new Date(System.currentTimeMillis());
            // The difference is in milliseconds, despite the variable name. The limit 1000 * 60 *
            // 11 = 660,000 ms means an entry last updated 12 minutes ago is removed and one
            // updated 10 minutes ago is kept.
            long secondsDifference = now.getTime() - nearbyDriver.lastUpdated.getTime();
            // Remove drivers that have not been updated for more than 11 minutes
            if (secondsDifference > (1000 * 60 * 11)) {
                ZMLogger.log(String.format("Aging out and removing driver %s from the map", nearbyDriver.driverID));
                this.driverHash.remove(nearbyDriver.driverID);
            }
        }
    }

    public HashMap<String, ActiveDriver> getDrivers() {
        return this.driverHash;
    }

    /**
     * Returns the smallest secondsAway among drivers that have an estimate, hidden ones included,
     * or null if none has one. For example, values 300, INVALID and 120 give 120. On a tie the
     * first driver met in map order is kept, because only a strictly smaller value replaces it.
     */
    public Integer getDriverETASeconds() {
        // Get the driver with the shortest ETA
        ActiveDriver nearestDriver = null;
        for (String key : this.driverHash.keySet()) {
            ActiveDriver driver = this.driverHash.get(key);
            if (driver.secondsAway == ActiveDriver.INVALID) {
                continue;
            }

            boolean newNearestDriver = false;
            if (nearestDriver == null) {
                newNearestDriver = true;
            }
            else if (nearestDriver != null && nearestDriver.secondsAway > driver.secondsAway) {
                newNearestDriver = true;
            }

            if (newNearestDriver == true) {
                nearestDriver = driver;
            }
        }

        if (nearestDriver == null) {
            return null;
        }

        return nearestDriver.secondsAway;
    }

    public ActiveDriver getDriver(String driverId) {
        return this.driverHash.get(driverId);
    }

    /**
     * Stops at the first driver that passes all three checks. isWithinPickupDistance runs only for
     * available drivers.
     */
    public boolean areDriversAvailableForPickupLocation() {
        // A car must be: visible, available, and within a radius
        for (ActiveDriver driver : this.driverHash.values()) {
            if (driver.isAvailable && driver.isWithinPickupDistance() && (driver.hidden == false)) {
                return true;
            }
        }
        return false;
    }

    private void clearDriverDistanceTimeEstimates() {
        for (ActiveDriver driver : this.driverHash.values()) {
            driver.secondsAway = ActiveDriver.INVALID;
            driver.metresAway = ActiveDriver.INVALID;
        }

        // Listeners see the cleared estimates before new distances are requested.
        mEventBus.post(new ZMUpdateDriversEvent());
        retrieveDrivingDistancesForNewLocation();
    }
}

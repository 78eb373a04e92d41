/*
 * Holds one driver's latest position, availability, zone, service codes and distance/time
 * estimates, together with the visibility and tracking decisions made for that driver. The
 * constructor takes the account, ride order and taxi company managers from DependencyLocator and
 * starts the driver hidden, with no estimates and no previous position. isCurrentActiveDriver and
 * shouldShowDriver apply the same ride-state test to the current ride, and getTrackLocation
 * chooses between the two track observers and the raw location.
 */
package nz.co.obnelio.android.library.managers.drivermanager;

import android.location.Location;

import java.util.Date;
import java.util.Set;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.TaxiCompanyManager;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.model.geo.RecentLocationTrackObserver;

public class ActiveDriver {
    /**
     * Marks secondsAway and metresAway as having no estimate; the constructor sets both to it, and
     * the manager's ETA search skips drivers still holding it.
     */
    public static final int INVALID = -1;
    private static final String TAG = "ActiveDriver";

    public boolean isAvailable;
    public String driverID;
    public String taxiBrand;
    public Date lastUpdated;
    public String zoneName;
    public Location location;

    public int secondsAway;
    public int metresAway;

    public boolean onOurRide;

    public boolean hidden;

    public RecentLocationTrackObserver recentTrack;
    public RecentLocationTrackObserver recentDirectTrack;

    public Set<String> serviceCodes;

    /**
     * Anchor point for the 50 m movement test in the manager; it stays null until the first
     * position update after creation.
     */
    public Location lastLocation;

    private AccountManager mAccountManager;
    private ZMRideOrderManager mRideOrderManager;
    private TaxiCompanyManager mTaxiCompanyManager;

    public ActiveDriver(Location zmLocation) {
        mAccountManager = DependencyLocator.getAppModule().getAccountManager();
        mRideOrderManager = DependencyLocator.getAppModule().getRideOrderManager();
        mTaxiCompanyManager = DependencyLocator.getAppModule().getTaxiCompanyManager();
        this.location = zmLocation;
        this.lastLocation = null;
        this.secondsAway = INVALID;
        this.metresAway = INVALID;
        this.onOurRide = false;
        // A new driver starts hidden; the manager's updateDriverStates works out the real value
        // after each update.
        this.hidden = true;
    }

    public boolean isAZoomy() {
        // taxiBrand must already be set, because calling equals on a null brand throws
        // NullPointerException.
        return this.taxiBrand.equals("Standard");
    }

    public boolean isCurrentActiveDriver(ZoomyRide currentRide) {
        boolean bIsCurrentActiveDriver = false;
        // Relies on enum ordinal order, so kStateEnroute and every state declared after it count
        // as an active ride; driverID must be non-null here.
        if (currentRide != null && currentRide.getRideState().ordinal() >= ZoomyRide.eRideState.kStateEnroute.ordinal()) {
            if (driverID.equals(currentRide.getDriverID())) {
                bIsCurrentActiveDriver = mTaxiCompanyManager.shouldPassengerAppShowDriverForCurrentRideState(currentRide);
            }
        }
        return bIsCurrentActiveDriver;
    }


    /**
     * With no ride, or a ride in a state before kStateEnroute, visibility follows isAvailable
     * alone. During an active ride only that ride's driver can be shown, and only if the taxi
     * company manager allows it; every other driver gets false.
     */
    public boolean shouldShowDriver(ZoomyRide currentRide) {
        boolean bShouldShowDriver = false;
        if (currentRide != null && currentRide.getRideState().ordinal() >= ZoomyRide.eRideState.kStateEnroute.ordinal()) {
            if (driverID.equals(currentRide.getDriverID())) {
                bShouldShowDriver = mTaxiCompanyManager.shouldPassengerAppShowDriverForCurrentRideState(currentRide);
            }
        }
        else {
            if (!isAvailable) {
                bShouldShowDriver = false;
            }
            else {
                bShouldShowDriver = true;
            }
        }
        return bShouldShowDriver;
    }

    public boolean isWithinPickupDistance() {
        // The pickup point is the order's from location, falling back to the user's own location
        // when the order has none.
        Location currentLocation = mRideOrderManager.getFromLocation();
        if (currentLocation == null) {
            currentLocation = mAccountManager.getUserLocation();
        }
        return mTaxiCompanyManager.withinCandidateRadiusForEstimate(currentLocation, this.location, this.zoneName, this.taxiBrand);
    }

    /**
     * Picks the best position for now: the direct track is used only when onOurRide is set, then
     * the server track, then the last reported location. A track is used only when its observer
     * exists and has data.
     */
    public Location getTrackLocation() {
        Date currTime = new Date();
        if (this.onOurRide) {
            // Prefer the direct track data if we are our Ride
            if (this.recentDirectTrack != null && this.recentDirectTrack.hasData()) {
                return this.recentDirectTrack.locationAtTime(currTime);
            }
        }

        if (this.recentTrack != null && this.recentTrack.hasData()) {
            return this.recentTrack.locationAtTime(currTime);
        }

        return this.location;
    }
}

package nz.co.obnelio.zoomy.ui.map.markers;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.managers.TaxiCompanyManager;
import nz.co.obnelio.zoomy.R;

/**
 * The <code>TaxiMarkerInfo</code> class represents the details of a taxi
 * that could fulfil a <code>ZoomyRide</code> request.
 */
public class TaxiMarkerInfo {

    public String driverID;          // what driver the taxi belongs to
    public LatLng location;          // the location of the taxi
    public int secondsAway;          // number of seconds away
    public boolean isAvailable;      // is the driver available to pick us up
    public Date lastUpdated;         // when the position was last updated
    public String zoneName;          // what zone the taxi was with
    public String taxiBrand;         // what brand the taxi is

    public int markerIcon;
    private final TaxiCompanyManager mTaxiCompanyManager;

    // internal types to indicate state changes
    public enum State {

        kStateAvailable, // this taxi driver can be offered our taxi
        kStateDriving, // this taxi is runnning a job
    }

    public TaxiMarkerInfo(TaxiCompanyManager taxiCompanyManager) {
        mTaxiCompanyManager = taxiCompanyManager;
        markerIcon = R.drawable.marker_driver_avail;
        // secondsAway stays -1 until it is set, and is passed to withinDrivingTimeLimit as is.
        secondsAway = -1;
    }

    // current state of this taxi
    public State getState() {
        // Returns null until state is assigned; the constructor leaves it unset.
        return state;
    }

    public Location getLocation() {
        // With no location, the returned Location keeps latitude and longitude 0.
        Location location1 = new Location("AnnotationMarker");
        if (location != null) {
            location1.setLatitude(location.latitude);
            location1.setLongitude(location.longitude);
        }
        return location1;
    }

    public boolean isCurrentActiveDriver(ZoomyRide currentRide) {
        // Relies on eRideState declaration order: any state declared before kStateEnroute counts
        // as not yet en route. Reordering that enum changes the result.
        if (currentRide == null || currentRide.getRideState().ordinal() < ZoomyRide.eRideState.kStateEnroute.ordinal()) {
            return false;
        }

        // driverID must be non-null here, or equals throws.
        if (driverID.equals(currentRide.getDriverID())) {
            return mTaxiCompanyManager.shouldPassengerAppShowDriverForCurrentRideState(currentRide);
        }
        return false;
    }

    public boolean shouldShowTaxiAnnotation(ZoomyRide currentRide, Location refLoc) {
        // Before kStateOffered, only available taxis within the driving-time limit of refLoc are
        // shown. From kStateOffered on, only the ride's own driver is shown, and only if the
        // company manager allows it for the ride state.
        if (currentRide == null || currentRide.getRideState().ordinal() < ZoomyRide.eRideState.kStateOffered.ordinal()) {
            if (isAvailable == false) {
                return false;
            } else {
                if (refLoc == null) {
                    return false;
                }
                return mTaxiCompanyManager.withinDrivingTimeLimit(secondsAway, getLocation(), refLoc, zoneName, taxiBrand);
            }
        } else {
            if (driverID.equals(currentRide.getDriverID())) {
                return mTaxiCompanyManager.shouldPassengerAppShowDriverForCurrentRideState(currentRide);
            } else {
                return false;
            }
        }
    }

    // what state the taxi is in
    public State state;
}

/*
 * Immutable ZMRideEvent bundling a ride ID, a status string and a ZoomyRide, each stored as given
 * and returned by its getter; the constructor does not check the three against each other.
 */
package nz.co.obnelio.android.library.events.ride;

import nz.co.obnelio.android.library.database.model.ZoomyRide;

public class ZMRidePubNubEvent extends ZMRideEvent {
    private final String mRideId;
    private final String mStatus;
    private final ZoomyRide mRide;


    public ZMRidePubNubEvent(String rideId, String status, ZoomyRide zoomyRide){
        mRideId = rideId;
        mStatus = status;
        mRide = zoomyRide;
    }

    public String getRideId() {
        return mRideId;
    }

    public String getStatus() {
        return mStatus;
    }

    public ZoomyRide getRide() {
        return mRide;
    }
}

/*
 * ZMRideEvent wrapping one ride ID, passed to the constructor and handed back by getRideId.
 */
package nz.co.obnelio.android.library.events.ride;

public class ZMRideInsertedEvent extends ZMRideEvent {
    private String mRideId;

    public ZMRideInsertedEvent(String rideId) {
        mRideId = rideId;
    }

    public String getRideId() {
        return mRideId;
    }
}

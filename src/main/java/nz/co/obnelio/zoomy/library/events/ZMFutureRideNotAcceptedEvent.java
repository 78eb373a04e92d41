/*
 * Holds one ride id string, set at construction and only read afterwards; null is accepted.
 */
package nz.co.obnelio.zoomy.library.events;

public class ZMFutureRideNotAcceptedEvent {

    private String mRideId;

    public ZMFutureRideNotAcceptedEvent(String rideId) {
        mRideId = rideId;
    }

    public String getRideId() {
        return mRideId;
    }

}

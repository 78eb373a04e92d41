/*
 * Wraps one ZMRide given at construction and returned by getRide; a null ride is stored unchecked.
 */
package nz.co.obnelio.zoomy.library.events;

import nz.co.obnelio.android.library.model.ZMRide;

public class ZMRetryRideEvent {

    private final ZMRide mRide;

    public ZMRetryRideEvent(ZMRide ride) {
        mRide = ride;
    }

    public ZMRide getRide() {
        return mRide;
    }

}

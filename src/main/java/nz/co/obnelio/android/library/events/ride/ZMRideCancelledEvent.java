/*
 * Immutable ZMRideEvent carrying three strings (substatus, ride ID and reason), set once in the
 * constructor and exposed through getters; none is checked, so any may be null.
 */
package nz.co.obnelio.android.library.events.ride;

public class ZMRideCancelledEvent extends ZMRideEvent {

    private final String mSubstatus;
    private final String mRideId;
    private final String mReason;

    public ZMRideCancelledEvent(String substatus, String rideId, String reason) {
        this.mSubstatus = substatus;
        this.mRideId = rideId;
        this.mReason = reason;
    }

    public String getSubstatus() {
        return mSubstatus;
    }

    public String getRideId() {
        return mRideId;
    }

    public String getReason() {
        return mReason;
    }

}

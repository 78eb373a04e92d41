/*
 * Subclass of ZMRideOrderChangedEvent carrying one boolean, set once by the constructor and read
 * back through isOriginAddressChanged.
 */
package nz.co.obnelio.android.library.events.ride.order;

public class ZMRideOrderAddressChangedEvent extends ZMRideOrderChangedEvent {
    private boolean mOriginAddressChanged;

    public ZMRideOrderAddressChangedEvent(boolean isOriginAddressChanged) {
        mOriginAddressChanged = isOriginAddressChanged;
    }

    public boolean isOriginAddressChanged() {
        return mOriginAddressChanged;
    }
}

/*
 * Empty base class, extended by the address-changed and cleared order events.
 */
package nz.co.obnelio.android.library.events.ride.order;

public class ZMRideOrderChangedEvent {
}

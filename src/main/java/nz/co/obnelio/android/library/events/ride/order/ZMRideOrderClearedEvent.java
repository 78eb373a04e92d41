/*
 * Empty subclass of ZMRideOrderChangedEvent; it carries no data beyond its type.
 */
package nz.co.obnelio.android.library.events.ride.order;

public class ZMRideOrderClearedEvent extends ZMRideOrderChangedEvent {
}

/*
 * Standalone empty event class; it extends no event base and holds no data.
 */
package nz.co.obnelio.android.library.events.ride.order;

public class ZMRideOrderErrorEvent {
}

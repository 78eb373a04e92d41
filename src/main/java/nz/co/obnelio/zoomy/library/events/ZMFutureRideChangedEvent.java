/*
 * An empty type; an instance carries nothing beyond its class.
 */
package nz.co.obnelio.zoomy.library.events;

public class ZMFutureRideChangedEvent {
}

/*
 * Empty class with no fields or methods, identified only by its type.
 */
package nz.co.obnelio.android.library.events.ride.order;

public class ZMRidePingbackEvent {
}

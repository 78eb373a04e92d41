/*
 * An empty event with no fields; posting an instance is the whole signal.
 */
package nz.co.obnelio.android.library.events.driver;

public class ZMNearbyDriversRecalculateEvent {
}

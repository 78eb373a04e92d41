/*
 * Empty base class that every event in this package extends; it has no members.
 */
package nz.co.obnelio.android.library.events.ride;

public class ZMRideEvent {
}

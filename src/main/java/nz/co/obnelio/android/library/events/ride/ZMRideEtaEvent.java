/*
 * Marker subclass of ZMRideEvent with no fields; receivers tell it apart by type.
 */
package nz.co.obnelio.android.library.events.ride;

public class ZMRideEtaEvent extends ZMRideEvent {
}

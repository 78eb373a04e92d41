/*
 * Member-less class; code that handles it can tell it apart only by type.
 */
package nz.co.obnelio.android.library.events.user;

public class ZMUserGeoFenceEvent {
}

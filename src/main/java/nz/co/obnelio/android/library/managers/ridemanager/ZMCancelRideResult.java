/*
 * Two outcomes of cancelling a ride: done, or charges awaiting acceptance.
 */
package nz.co.obnelio.android.library.managers.ridemanager;

public enum ZMCancelRideResult {
    SUCCESS,
    USER_REQUIRED_TO_ACCEPT_CHARGES
}

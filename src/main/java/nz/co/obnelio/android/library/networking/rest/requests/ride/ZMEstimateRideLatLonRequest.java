/*
 * Declares an empty class with no fields, constants or methods.
 */
package nz.co.obnelio.android.library.networking.rest.requests.ride;

public class ZMEstimateRideLatLonRequest {
}

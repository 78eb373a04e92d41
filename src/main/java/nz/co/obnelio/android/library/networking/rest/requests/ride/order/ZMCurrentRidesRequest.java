/*
 * Names the HTTP 200 and 404 outcomes of the current rides lookup.
 */
package nz.co.obnelio.android.library.networking.rest.requests.ride.order;

public class ZMCurrentRidesRequest {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_RIDES_NOT_FOUND = 404;
}

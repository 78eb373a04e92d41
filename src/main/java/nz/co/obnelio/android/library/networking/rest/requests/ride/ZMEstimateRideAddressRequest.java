/*
 * Holds only a success status and one error code constant.
 */
package nz.co.obnelio.android.library.networking.rest.requests.ride;

public class ZMEstimateRideAddressRequest {

    public static final int CODE_SUCCESS = 200;
    public static final int ERROR_CODE_ALREADY_REGISTERED = 1;

}

/*
 * Names HTTP status 500 and error code 1 for an out-of-coverage location.
 */
package nz.co.obnelio.android.library.networking.rest.requests.ride;

public class ZMGetRatesRequest {

    public static final int STATUS_CODE_LOCATION_OUT_OF_COVERAGE = 500;
    public static final int ERROR_CODE_LOCATION_OUT_OF_COVERAGE = 1;
}

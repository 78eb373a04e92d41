/*
 * Holds one latitude and longitude pair, fixed in the constructor and read back through plain
 * getters; neither value is checked against any range.
 */
package nz.co.obnelio.android.library.networking.rest.requests.address;

/**
 * Reverse geocoding request: the coordinates to turn into an address.
 */
public class ZMGetAddressRequest {

    public static class Params {
        private final double mLatitude;
        private final double mLongitude;

        public Params(double latitude, double longitude) {
            mLatitude = latitude;
            mLongitude = longitude;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public double getLongitude() {
            return mLongitude;
        }
    }
}

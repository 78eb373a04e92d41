/*
 * Groups callback interfaces. GeocoderCallback reports success as address and location maps plus
 * the raw query string, or reports failure with a network result.
 */
package nz.co.obnelio.android.library.callbacks;

import java.util.HashMap;

import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;

public class ZoomyCallbacks {
    public interface GeocoderCallback {
        void onSuccess(HashMap<String, Object> addressMap,
                       HashMap<String, Object> locationObject,
                       String queryRaw);

        void onFailure(ZMNetworkResult<Object> zmCurrentLocationNetworkResult);
    }

}

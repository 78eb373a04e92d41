/*
 * URL-encodes a key with UTF-8 form encoding; any exception is swallowed and null returned
 * instead.
 */
package nz.co.obnelio.android.library.model.geo;

import java.net.URLEncoder;

public class GoogleMapsCredentials {

    public static String encoded_googlemaps_premium_key(String googlemaps_premium_key) {
        String result = null;

        try {
            result = URLEncoder.encode(googlemaps_premium_key, "UTF-8");
        } catch (Exception ex) {
            //swallow
        }

        return result;
    }
}

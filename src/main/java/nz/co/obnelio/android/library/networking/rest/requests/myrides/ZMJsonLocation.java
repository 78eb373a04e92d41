/*
 * Coordinates read by Jackson, mapping the key lng to longitude and lat to latitude; the boxed
 * Doubles stay null when a key is missing, and unknown keys are ignored.
 */
package nz.co.obnelio.android.library.networking.rest.requests.myrides;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.model.ZMLocation;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZMJsonLocation implements ZMLocation {

    @JsonProperty("lng")
    private Double mLongitude;

    @JsonProperty("lat")
    private Double mLatitude;


    @Override
    public Double getLongitude() {
        return mLongitude;
    }

    @Override
    public Double getLatitude() {
        return mLatitude;
    }

}

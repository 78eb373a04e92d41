/*
 * Metered fare parts read by Jackson: a base component, a distance and a time, each with its own
 * priced component, and a minimum fare, each returned by its getter as parsed. All are boxed
 * Integer values that are null when absent, and keys not listed here are ignored.
 */
package nz.co.obnelio.android.library.networking.rest.requests.myrides;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.model.ZMMeteredFareDetails;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZMJsonMeteredFareDetails implements ZMMeteredFareDetails {

    @JsonProperty("base_component")
    private Integer mBaseComponent;

    /**
     * The raw distance and time are kept apart from the priced distance_component and
     * time_component keys.
     */
    @JsonProperty("distance")
    private Integer mDistance;

    @JsonProperty("distance_component")
    private Integer mDistanceComponent;

    @JsonProperty("min_fare")
    private Integer mMinFare;

    @JsonProperty("time")
    private Integer mTime;

    @JsonProperty("time_component")
    private Integer mTimeComponent;


    @Override
    public Integer getTimeComponent() {

        return mTimeComponent;
    }

    @Override
    public Integer getDistance() {
        return mDistance;
    }

    @Override
    public Integer getMinFare() {
        return mMinFare;
    }

    @Override
    public Integer getBaseComponent() {

        return mBaseComponent;
    }

    @Override
    public Integer getTime() {

        return mTime;
    }

    @Override
    public Integer getDistanceComponent() {

        return mDistanceComponent;
    }

}

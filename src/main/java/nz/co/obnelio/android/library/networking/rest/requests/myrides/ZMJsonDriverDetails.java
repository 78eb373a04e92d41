/*
 * Driver and vehicle details read by Jackson that fill the base driver getters; each getter
 * returns its parsed field, or null when the key was absent, and keys not mapped here are ignored.
 */
package nz.co.obnelio.android.library.networking.rest.requests.myrides;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.model.ZMBaseDriverDetails;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZMJsonDriverDetails extends ZMBaseDriverDetails {

    /**
     * The driver id arrives under the key _id.
     */
    @JsonProperty("_id")
    private String mId;

    @JsonProperty("car_model")
    private String mCarModel;

    /**
     * Float, so a fractional rating keeps its decimals and a missing one stays null.
     */
    @JsonProperty("rating")
    private Float mRating;

    @JsonProperty("mobile_number")
    private String mMobileNumber;

    @JsonProperty("car_make")
    private String mCarMake;

    @JsonProperty("car_rego")
    private String mCarRego;


    @Override
    public String getId() {

        return mId;
    }

    @Override
    public String getCarModel() {

        return mCarModel;
    }

    @Override
    public Float getRating() {

        return mRating;
    }

    @Override
    public String getMobileNumber() {

        return mMobileNumber;
    }

    @Override
    public String getCarMake() {

        return mCarMake;
    }

    @Override
    public String getCarRego() {

        return mCarRego;
    }
}

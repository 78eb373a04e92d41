/*
 * Holds the driver block of a ride response, with the driver's name, contact details, firm,
 * licence, registration and vehicle. Jackson binds it into private fields, which are read only
 * through getters. Unknown keys are ignored.
 */
package nz.co.obnelio.android.library.networking.rest.model.ride;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonDriverDetails {

    @JsonProperty("name")
    private String name;
    @JsonProperty("mobile_number")
    private String mobileNumber;
    @JsonProperty("firm_name")
    private String firmName;
    @JsonProperty("rating_x_100")
    private Integer ratingX100;
    @JsonProperty("rating")
    private Integer rating;
    @JsonProperty("license")
    private String license;
    @JsonProperty("registration")
    private String registration;
    /**
     * The JSON keys year, make and model map to vehicle-prefixed fields, and each is kept as a
     * string.
     */
    @JsonProperty("year")
    private String vehicleYear;
    @JsonProperty("make")
    private String vehicleMake;
    @JsonProperty("model")
    private String vehicleModel;

    public String getName() {
        return name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getFirmName() {
        return firmName;
    }

    /**
     * Returns the value bound from rating_x_100, not from the rating key.
     */
    public Integer getRating() {
        return ratingX100;
    }

    public String getLicense() {
        return license;
    }

    public String getRegistration() {
        return registration;
    }

    public String getVehicleYear() {
        return vehicleYear;
    }

    public String getVehicleMake() {
        return vehicleMake;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }
}

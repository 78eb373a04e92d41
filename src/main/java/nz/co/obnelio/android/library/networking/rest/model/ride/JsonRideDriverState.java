/*
 * Holds one driver's state within a ride offer: when the offer reached the driver, whether and
 * where they acknowledged it, and their en-route estimates. Jackson fills one of these for each
 * entry of an offer's ridedriverstates list. Only the offered time is private, and it is parsed to
 * a Date on each call to getOfferedDate; the other timestamps stay as raw strings.
 */
package nz.co.obnelio.android.library.networking.rest.model.ride;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonRideDriverState {

    @JsonProperty("_id")
    public String id;
    /**
     * Kept as the raw string from the response and read only through getOfferedDate.
     */
    @JsonProperty("offered_time")
    private String offeredTime;
    @JsonProperty("acked_time")
    public String ackedTime;
    @JsonProperty("app_acked_time")
    public String appAckedTime;
    @JsonProperty("offer_expired_time")
    public String offerExpiredTime;
    @JsonProperty("acked_state")
    public String ackedState;
    @JsonProperty("location")
    public JsonLocation location;
    @JsonProperty("acked_location")
    public JsonLocation ackedLocation;
    @JsonProperty("driver")
    public String driver;
    @JsonProperty("driving_time")
    public Integer drivingTime;
    @JsonProperty("distance")
    public Double distance;
    @JsonProperty("acked_offer")
    public Boolean ackedOffer;
    @JsonProperty("enroute_estimated_polyline")
    public String enrouteEstimatedPolyline;
    @JsonProperty("enroute_polyline")
    public String enroutePolyline;
    @JsonProperty("enroute_timed_polyline")
    public String enrouteTimedPolyline;
    @JsonProperty("enroute_estimated_time")
    public Integer enrouteEstimatedTime;
    @JsonProperty("enroute_estimated_distance")
    public Integer enrouteEstimatedDistance;
    /**
     * Here driver_details is a plain string, unlike the JsonDriverDetails object on JsonRide.
     */
    @JsonProperty("driver_details")
    public String driverDetails;

    /**
     * The string is parsed again on each call; what a null or malformed value gives depends on
     * ZMDateTimeUtils.dateFromISO8601.
     */
    public Date getOfferedDate() {
        return ZMDateTimeUtils.dateFromISO8601(offeredTime);
    }
}

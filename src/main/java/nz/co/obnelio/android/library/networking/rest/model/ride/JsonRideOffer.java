/*
 * Holds one offer of a ride, read from the ride's rideoffers list, with its times, rate
 * description, locations and the driver states it produced. offeredAt is private and turned into a
 * Date by getOfferedDate, while expiresAt and enrouteAt stay as strings.
 */
package nz.co.obnelio.android.library.networking.rest.model.ride;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonRideOffer {

    @JsonProperty("_id")
    public String id;
    @JsonProperty("offer_id")
    public String offerId;
    @JsonProperty("offered_at")
    private String offeredAt;
    @JsonProperty("expires_at")
    public String expiresAt;
    @JsonProperty("reconciled")
    public Boolean reconciled;
    @JsonProperty("rate_description")
    public String rateDescription;
    @JsonProperty("accept_location")
    public JsonLocation acceptLocation;
    @JsonProperty("cancel_location")
    public JsonLocation cancelLocation;
    @JsonProperty("enroute_location")
    public JsonLocation enrouteLocation;
    @JsonProperty("enroute_at")
    public String enrouteAt;

    /**
     * This list is null when the key is absent; each entry is one driver's state for this offer.
     */
    @JsonProperty("ridedriverstates")
    public List<JsonRideDriverState> mRideDriverStates = null;

    /**
     * Parses offeredAt on each call in the same way as JsonRideDriverState.getOfferedDate.
     */
    public Date getOfferedDate() {
        return ZMDateTimeUtils.dateFromISO8601(offeredAt);
    }
}

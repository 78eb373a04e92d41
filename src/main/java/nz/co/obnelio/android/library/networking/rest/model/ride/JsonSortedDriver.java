/*
 * Holds one entry of a ride's sorted_drivers list: a driver id, a driving time, a used flag and
 * the entry's own _id, all public and any of them possibly null.
 */
package nz.co.obnelio.android.library.networking.rest.model.ride;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonSortedDriver {

    @JsonProperty("driving_time")
    public Integer drivingTime;
    @JsonProperty("used")
    public Boolean used;
    @JsonProperty("driver_id")
    public String driverId;
    @JsonProperty("_id")
    public String id;
}

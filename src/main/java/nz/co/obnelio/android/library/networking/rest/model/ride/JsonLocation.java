/*
 * Holds a GeoJSON-style point: a type string plus a coordinate list in longitude, latitude order.
 * Jackson uses the no-argument constructor on read, and the Location constructor fills the point
 * for sending.
 */
package nz.co.obnelio.android.library.networking.rest.model.ride;

import android.location.Location;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonLocation {

    private static final String POINT = "Point";

    @JsonProperty("coordinates")
    public List<Double> coordinates = null;
    @JsonProperty("type")
    public String type;

    public JsonLocation() {
    }

    public JsonLocation(Location location) {
        type = POINT;
        // Longitude goes in first, then latitude; JsonRide.getLatLngFromJsonLocation swaps them
        // back when it builds a LatLng.
        coordinates = new ArrayList<>(2);
        coordinates.add(location.getLongitude());
        coordinates.add(location.getLatitude());
    }
}

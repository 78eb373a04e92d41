/*
 * Holds one cell of a rate grid as Jackson reads it from JSON: its id, index, neighbour indexes,
 * driver and passenger counts, a rate and a polygon outline. getCoordinates walks into the nested
 * JsonPolygon, takes its first list of points and turns each [longitude, latitude] pair into a
 * LatLng. getRate scales the stored integer down by 100.
 */
package nz.co.obnelio.android.library.networking.rest.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON keys are skipped. Any int field left out of the JSON stays 0, so a missing rate
 * reads as 0.0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonCell {

    @JsonProperty("neighbours")
    private List<Integer> mNeighbourCells;

    @JsonProperty("polygon")
    private JsonPolygon mPolygon;

    @JsonProperty("_id")
    private String mId;

    @JsonProperty("rate")
    private int mRate;

    @JsonProperty("index")
    private int mIndex;

    @JsonProperty("drivers")
    private int mDrivers;

    @JsonProperty("passengers")
    private int mPassengers;

    public String getId() {
        return mId;
    }

    /**
     * Needs mPolygon and its point list to be present, or it throws NullPointerException. Each
     * point needs at least two numbers. The result is a new list sized to the point count.
     */
    public List<LatLng> getCoordinates() {
        List<List<Double>> coordinates = mPolygon.getCoordinates();
        List<LatLng> result = new ArrayList<>(coordinates.size());
        // Each point is stored as [longitude, latitude]
        for (List<Double> coordinate: coordinates) {
            result.add(new LatLng(coordinate.get(1), coordinate.get(0)));
        }
        return result;
    }

    public List<Integer> getNeighbourCells() {
        return mNeighbourCells;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Dividing by a float keeps the fraction, so a stored rate of 125 gives 1.25.
     */
    public float getRate() {
        return mRate/(float)100.00;
    }

    public int getDrivers() {
        return mDrivers;
    }

    public int getPassengers() {
        return mPassengers;
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private static class JsonPolygon {

        @JsonProperty("coordinates")
        private List<List<List<Double>>> mCoordinates;

        public JsonPolygon() {
        }

        /**
         * Returns only the first entry of the three-level list, and any further point lists are
         * ignored.
         */
        public List<List<Double>> getCoordinates() {
            return mCoordinates.get(0);
        }

    }
}

/*
 * Maps a Google directions-style JSON reply, and its getters read the first leg of the first route
 * for distance and duration and the first route's overview polyline. Unknown JSON fields are
 * ignored. The raw status string is turned into a small enum.
 */
package nz.co.obnelio.android.library.networking.rest.model.google;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TripEstimate {

    @JsonProperty("routes")
    private List<JsonRoutes> mRoutes;

    @JsonProperty("status")
    private String mStatus;

    /**
     * Requires at least one route holding at least one leg. It returns the integer "value" field
     * of that leg's duration, not its "text".
     */
    public int getDurationMin() {
        return mRoutes.get(0).mLegs.get(0).mDurationInfo.mValue;
    }

    public int getDistanceMtr() {
        return mRoutes.get(0).mLegs.get(0).mDistanceInfo.mValue;
    }

    /**
     * Takes the encoded "points" string of the first route's overview polyline.
     */
    public String getPolyline() {
        return mRoutes.get(0).mPolyline.mPoints;
    }

    /**
     * The case labels are the String constants below, so "OK" maps to Status.OK, "ZERO_RESULTS" to
     * Status.ZERO_RESULTS, and any other string, such as "NOT_FOUND", to UNKNOWN.
     */
    public Status getStatus() {
        switch (mStatus) {
            case OK:
                return Status.OK;
            case ZERO_RESULTS:
                return Status.ZERO_RESULTS;
            default:
                return Status.UNKNOWN;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private static class JsonRoutes {

        @JsonProperty("legs")
        private List<JsonLegs> mLegs;

        @JsonProperty("overview_polyline")
        private JsonPolyline mPolyline;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private static class JsonLegs {

        @JsonProperty("distance")
        private JsonInfo mDistanceInfo;

        @JsonProperty("duration")
        private JsonInfo mDurationInfo;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private static class JsonInfo {

        @JsonProperty("text")
        private String mText;

        /**
         * A primitive int, so a missing "value" reads as 0.
         */
        @JsonProperty("value")
        private int mValue;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private static class JsonPolyline {

        @JsonProperty("points")
        private String mPoints;

    }

    /**
     * Must equal the status text exactly, since the switch in getStatus compares case-sensitively.
     */
    private static final String ZERO_RESULTS = "ZERO_RESULTS";
    private static final String OK = "OK";

    public enum Status {
        OK,
        ZERO_RESULTS,
        UNKNOWN
    }

}

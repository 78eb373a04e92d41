/*
 * Wraps a ride rating and optional feedback text as a JSON body.
 */
package nz.co.obnelio.android.library.networking.rest.requests.ride;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ZMRateRideRequest {

    /**
     * NON_NULL drops "feedback" when it is null, while the primitive rating is always written.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Body {
        @JsonProperty("rating")
        public int rating;

        @JsonProperty("feedback")
        public String feedback;

        public Body(int rating, String feedback) {
            this.rating = rating;
            this.feedback = feedback;
        }
    }
}

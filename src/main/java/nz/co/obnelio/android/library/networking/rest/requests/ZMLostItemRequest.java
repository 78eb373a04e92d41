/*
 * Describes a lost-item report. Callers fill Params through its Builder, wrap it in RequestBody to
 * get the JSON that is sent, and read the ride id separately from Params. The response Body has no
 * fields and ignores unknown keys, so any JSON object is accepted and its content discarded.
 */
package nz.co.obnelio.android.library.networking.rest.requests;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ZMLostItemRequest {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_LOGIN_UNVERIFIED = 409;
    public static final int CODE_GENERAL_ERROR = 501;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Body {

    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class RequestBody {
        @JsonProperty("contact_no") private String mContactNumber;
        @JsonProperty("details") private String mDetails;

        /**
         * Only the contact number and details are copied; the ride id stays on Params and is not
         * part of the JSON.
         */
        public RequestBody(Params params) {
            mContactNumber = params.mContactNumber;
            mDetails = params.mDetails;
        }

    }

    public static class Params {
        private String mContactNumber;
        private String mDetails;
        private String mRideId;

        /**
         * The constructor is private, so a Params can only come from Builder.build, which ensures
         * all three values are non-null.
         */
        private Params(String contactNumber, String details, String rideId) {
            mContactNumber = contactNumber;
            mDetails = details;
            mRideId = rideId;
        }

        public String getRideId() {
            return mRideId;
        }

        public static class Builder {
            private String mContactNumber;
            private String mDetails;
            private String mRideId;

            public Builder setContactNumber(String contactNumber) {
                mContactNumber = contactNumber;
                return this;
            }

            public Builder setDetails(String details) {
                mDetails = details;
                return this;
            }

            public Builder setRideId(String rideId) {
                mRideId = rideId;
                return this;
            }

            public Params build() {
                // Only null is rejected and an empty string passes, e.g. setDetails("") with the
                // other two set still builds.
                if (mContactNumber == null || mDetails == null || mRideId == null) {
                    throw new IllegalArgumentException("Update params requires : contactNumber, details and rideId");
                }
                return new Params(mContactNumber, mDetails, mRideId);
            }
        }
    }
}

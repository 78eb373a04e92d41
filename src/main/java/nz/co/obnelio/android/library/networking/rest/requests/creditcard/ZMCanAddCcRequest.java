/*
 * Holds the status codes and the response body for a check on whether a card can be added; Jackson
 * fills Body from the status and message keys.
 */
package nz.co.obnelio.android.library.networking.rest.requests.creditcard;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ZMCanAddCcRequest {

    public static final int CODE_SUCCESS = 200;

    public static final int CODE_LOGIN_UNVERIFIED = 409;

    public static final int CODE_GENERAL_ERROR = 501;

    public static final String STATUS_SUCCESS = "SUCCESS";

    public static class Body {

        @JsonProperty("status")
        private String mStatus;

        @JsonProperty("message")
        private String mMessage;

        /**
         * Case-sensitive match against STATUS_SUCCESS; a response without a status key leaves
         * mStatus null, and this call then throws NullPointerException.
         */
        public boolean isStatusSuccess() {

            return mStatus.equals(STATUS_SUCCESS);
        }

        public String getStatus() {

            return mStatus;
        }

        public String getMessage() {

            return mMessage;
        }

    }

}

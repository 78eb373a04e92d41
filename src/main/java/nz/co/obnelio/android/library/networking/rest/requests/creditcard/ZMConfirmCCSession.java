/*
 * Response read by Jackson when a card session is confirmed, giving the stored card, a reference
 * string and the session token.
 */
package nz.co.obnelio.android.library.networking.rest.requests.creditcard;

import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.networking.rest.model.order.JsonCreditCard;

public class ZMConfirmCCSession {

    public static class Response {

        @JsonProperty("credit_card")
        private JsonCreditCard mCreditCard;

        @JsonProperty("reference")
        private String mReference;

        /**
         * The JSON key token is exposed here as the session id.
         */
        @JsonProperty("token")
        private String mSessionId;

        public JsonCreditCard getCreditCard() {

            return mCreditCard;
        }

        public String getReference() {

            return mReference;
        }

        public String getSessionId() {

            return mSessionId;
        }
    }
}

/*
 * Bundles the pieces of the retry-payment call: status code constants, an empty response body
 * type, the ride id and card token parameters, and a map form of the request that carries only the
 * token.
 */
package nz.co.obnelio.android.library.networking.rest.requests.payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;

public class ZMRetryPaymentRequest {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_GENERAL_ERROR = 501;

    /**
     * Ignoring unknown properties lets any JSON object be read into this empty class without
     * failing on its fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Body {

    }

    public static class Params {
        private String mRideId;
        private String mCreditCardToken;

        public Params(String rideId, String creditCardToken) {
            this.mRideId = rideId;
            this.mCreditCardToken = creditCardToken;
        }

        public String getRideId() {
            return mRideId;
        }

        public String getCreditCardToken() {
            return mCreditCardToken;
        }
    }

    public static class RequestBody {

        private Params mParams;

        public RequestBody(Params params) {
            mParams = params;
        }

        /**
         * Builds a new one-entry map on each call under the key "token"; the ride id is not
         * included, and a null token still produces the key, with a null value.
         */
        public HashMap<String, String> getHashMap() {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", mParams.getCreditCardToken());
            return map;
        }
    }
}

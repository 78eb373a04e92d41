/*
 * Builds the card registration request sent with a session id, in two shapes, and reads back the
 * resulting token. Params holds the raw card fields, and RequestBody pairs them with the session
 * id and renders them either as a form-style string or as a map. Body is the reply read by
 * Jackson, with unknown keys ignored. Both renderings carry the same nine fields, with
 * Cvc2Presence fixed to 1, Object to DpsPxPay and Action to Add.
 */
package nz.co.obnelio.android.library.networking.rest.requests.creditcard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public class ZMRegisterCcWithPaymentExpressRequest {

    public static final int CODE_SUCCESS = 200;

    public static final int CODE_LOGIN_UNVERIFIED = 409;

    public static final int CODE_GENERAL_ERROR = 501;

    public static class RequestBody {

        private Params mParams;
        private String mSessionId;

        /**
         * Params must be non-null before toString or getHashMap runs, since both read every card
         * field through it.
         */
        public RequestBody(Params params, String sessionId) {
            mParams = params;
            mSessionId = sessionId;
        }

        @Override
        public String toString() {

            // Joins name=value pairs with ampersands in a fixed order; values are inserted as
            // given, so a null field appears as the text null.
            return "Cvc2Presence=1" +
                    "&Object=DpsPxPay" +
                    "&Action=Add" +
                    "&SessionId=" + mSessionId +
                    "&CardHolderName=" + mParams.getCardholderName() +
                    "&CardNumber=" + mParams.getCardNumber() +
                    "&ExpiryYear=" + mParams.getExpiryYear() +
                    "&ExpiryMonth=" + mParams.getExpiryMonth() +
                    "&Cvc2=" + mParams.getCvc();
        }

        public HashMap<String, String> getHashMap() {

            // A new map is built on each call, so changes to it do not affect this object; HashMap
            // keeps no key order.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("CardNumber", mParams.getCardNumber());
            hashMap.put("ExpiryMonth", mParams.getExpiryMonth());
            hashMap.put("ExpiryYear", mParams.getExpiryYear());
            hashMap.put("CardHolderName", mParams.getCardholderName());
            hashMap.put("Cvc2", mParams.getCvc());
            hashMap.put("Cvc2Presence", "1");
            hashMap.put("SessionId", mSessionId);
            hashMap.put("Object", "DpsPxPay");
            hashMap.put("Action", "Add");

            return hashMap;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Body {

        @JsonProperty("token")
        private String mToken;

        public String getToken() {
            return mToken;
        }
    }

    /**
     * Plain holder of the card fields, set once in the constructor; expiry month and year stay
     * separate strings.
     */
    public static class Params {
        private String mCardNumber;
        private String mExpiryMonth;
        private String mExpiryYear;
        private String mCardholderName;
        private String mCvc;

        public Params(String cardNumber, String expiryMonth, String expiryYear, String cardholderName, String cvc) {
            mCardNumber = cardNumber;
            mExpiryMonth = expiryMonth;
            mExpiryYear = expiryYear;
            mCardholderName = cardholderName;
            mCvc = cvc;
        }

        public String getCardNumber() {
            return mCardNumber;
        }

        public String getExpiryMonth() {
            return mExpiryMonth;
        }

        public String getExpiryYear() {
            return mExpiryYear;
        }

        public String getCardholderName() {
            return mCardholderName;
        }

        public String getCvc() {
            return mCvc;
        }
    }
}

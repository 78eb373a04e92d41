/*
 * Carries the details of a card to be added, fixed once at construction and read back through
 * getters; Jackson writes the four private fields under the JSON keys cardHolderName, cardNumber,
 * expiry and nickName.
 */
package nz.co.obnelio.android.library.networking.rest.requests.creditcard;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ZMAddTaxiChargeCard {

    public static class Request {

        /**
         * Stores each argument as given, with no checks, so a null argument yields a null field.
         */
        public Request(String holder, String number, String expiry, String nickname) {

            mCardHolderName = holder;
            mCardNumber = number;
            mExpiry = expiry;
            mNickName = nickname;
        }

        @JsonProperty("cardHolderName")
        private String mCardHolderName;
        @JsonProperty("cardNumber")
        private String mCardNumber;
        @JsonProperty("expiry")
        private String mExpiry;
        @JsonProperty("nickName")
        private String mNickName;

        public String getCardHolderName() {
            return mCardHolderName;
        }

        public String getCardNumber() {
            return mCardNumber;
        }

        public String getExpiry() {
            return mExpiry;
        }

        public String getNickName() {
            return mNickName;
        }
    }
}

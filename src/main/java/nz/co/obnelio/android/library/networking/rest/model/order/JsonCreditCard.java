/*
 * Maps a card read from JSON onto the ZMCreditCard interface, with the JSON id used as the token.
 * Expiry month, expiry year and card type are not stored as fields. Each call derives them by
 * passing the raw expiry or type string to ZMCreditCardManager.
 */
package nz.co.obnelio.android.library.networking.rest.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardManager;
import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardType;
import nz.co.obnelio.android.library.model.ZMCreditCard;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonCreditCard implements ZMCreditCard {

    /**
     * These fields are package-private and set directly by Jackson, since the class has no
     * setters.
     */
    @JsonProperty("id")
    String mToken;

    @JsonProperty("nickname")
    String mNickname;

    @JsonProperty("name")
    String mName;

    @JsonProperty("trailing_digits")
    String mTrailingDigits;

    @JsonProperty("expiry")
    String mExpiry;

    @JsonProperty("type")
    String mType;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getExpiryMonth() {
        // The expiry string is parsed again on every call, and nothing is cached.
        return ZMCreditCardManager.getExpiryMonthFromExpiryString(mExpiry);
    }

    @Override
    public String getExpiryYear() {
        return ZMCreditCardManager.getExpiryYearFromExpiryString(mExpiry);
    }

    @Override
    public String getTrailingDigits() {
        return mTrailingDigits;
    }

    @Override
    public String getNickname() {
        return mNickname;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public ZMCreditCardType getType() {
        return ZMCreditCardManager.ccTypeFromString(mType);
    }

}

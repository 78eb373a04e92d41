/*
 * Wraps the credit_cards array of a response; getCardList returns the deserialized list itself, or
 * null when the key is absent.
 */
package nz.co.obnelio.android.library.networking.rest.requests.creditcard;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import nz.co.obnelio.android.library.networking.rest.model.order.JsonCreditCard;

@SuppressWarnings("unused")
public class ZMCreditCards {

    @JsonProperty("credit_cards")
    private List<JsonCreditCard> cardList;

    public List<JsonCreditCard> getCardList() {
        return cardList;
    }
}

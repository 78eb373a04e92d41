package nz.co.obnelio.android.library.events.creditcard;

import nz.co.obnelio.android.library.model.ZMCreditCard;

/**
 * Carries the card that was just added, as passed in.
 */
public class ZMCreditCardAddedEvent {
    private final ZMCreditCard mAddedCreditCard;

    public ZMCreditCardAddedEvent(ZMCreditCard addedCreditCard) {
        mAddedCreditCard = addedCreditCard;
    }

    public ZMCreditCard getAddedCreditCard() {
        return mAddedCreditCard;
    }
}

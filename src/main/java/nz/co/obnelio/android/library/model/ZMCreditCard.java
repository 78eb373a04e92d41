/*
 * Read-only view of a card: its type, token, names, trailing digits, and expiry month and year as
 * strings.
 */
package nz.co.obnelio.android.library.model;

import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardType;

public interface ZMCreditCard {

    ZMCreditCardType getType();

    String getToken();

    String getName();

    String getNickname();

    String getTrailingDigits();

    String getExpiryMonth();

    String getExpiryYear();
}

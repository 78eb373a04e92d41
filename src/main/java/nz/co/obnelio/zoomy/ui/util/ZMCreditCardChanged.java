/*
 * Callback that receives the card number after each reformatting edit.
 */
package nz.co.obnelio.zoomy.ui.util;

public interface ZMCreditCardChanged {
    public void cardChanged(String newCardNumber);
}

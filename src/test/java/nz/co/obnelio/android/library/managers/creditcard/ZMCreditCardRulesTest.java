/*
 * Calls the static checks of ZMCreditCardManager directly, without Robolectric or the app, so each
 * assertion pins one input to one result.
 */
package nz.co.obnelio.android.library.managers.creditcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The card rules the add-card screen checks before anything is sent: type by leading digits, full number per type, CVV length. */
public class ZMCreditCardRulesTest {

    @Test
    public void typeComesFromTheLeadingDigits() {
        // The spaced form still gives Visa, so ccType accepts the grouping a person types.
        assertEquals(ZMCreditCardType.Visa, ZMCreditCardManager.ccType("4111 1111 1111 1111"));
        assertEquals(ZMCreditCardType.MasterCard, ZMCreditCardManager.ccType("5200000000001096"));
        assertEquals(ZMCreditCardType.AMEX, ZMCreditCardManager.ccType("378282246310005"));
        assertEquals(ZMCreditCardType.TaxiCharge, ZMCreditCardManager.ccType("30812000000000015"));
        // Three digits give InvalidCard although the Visa number above starts the same way, so a
        // matching prefix alone is not enough.
        assertEquals(ZMCreditCardType.InvalidCard, ZMCreditCardManager.ccType("411"));
        // A number starting with 6011 is none of the types tested here and gives InvalidCard.
        assertEquals(ZMCreditCardType.InvalidCard, ZMCreditCardManager.ccType("6011000000000004"));
    }

    @Test
    public void numberMustBeWholeForItsType() {
        assertTrue(ZMCreditCardManager.isValidNumber("4111111111111111"));
        assertTrue(ZMCreditCardManager.isValidNumber("378282246310005"));
        assertTrue(ZMCreditCardManager.isValidNumber("30812000000000015"));
        // Twelve digits of a Visa prefix fail; the valid Visa above has sixteen.
        assertFalse(ZMCreditCardManager.isValidNumber("411111111111"));
        // The same prefix as the valid 17-digit TaxiCharge number, one digit short, fails, so the
        // length is checked per type.
        assertFalse(ZMCreditCardManager.isValidNumber("3081200000000001"));
        assertFalse(ZMCreditCardManager.isValidNumber("6011000000000004"));
    }

    @Test
    public void cvvLengthFollowsTheType() {
        assertEquals(3, ZMCreditCardManager.cvvLength(ZMCreditCardType.Visa));
        assertEquals(4, ZMCreditCardManager.cvvLength(ZMCreditCardType.AMEX));
        // 0 for TaxiCharge: the form asks for no CVV digits for that type.
        assertEquals(0, ZMCreditCardManager.cvvLength(ZMCreditCardType.TaxiCharge));
    }
}

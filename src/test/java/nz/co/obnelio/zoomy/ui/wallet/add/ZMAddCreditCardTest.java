/*
 * Checks the add-card form's validation and a card that passes it. The card number is checked
 * first and the expiry after it. Once both are valid, the card is sent, the screen reports it
 * added and returns to main, and the backend then holds it with its nickname, holder and last four
 * digits.
 */
package nz.co.obnelio.zoomy.ui.wallet.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.wallet.ZMWalletCalls;

import org.junit.Test;

public class ZMAddCreditCardTest extends ZMAppTest {

    @Test
    public void cardTypedInIsCheckedPostedToTheCardPageAndAdded() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMAddCreditCardActivity add = ZMWalletCalls.openAddCard(email);

        // "4111 1111 1111" has only twelve digits, so it is refused as a number. The expiry is
        // also refused later, but the number error comes first.
        ZMWalletCalls.typeCard("Everyday", "4111 1111 1111", "01/20", "123");
        ZMAppDriver.click(R.id.add_card_button);
        assertEquals("The card number is invalid", String.valueOf(((EditText) add.findViewById(R.id.card_number_edittext)).getError()));

        // Typing replaces the field's text with the full sixteen-digit number, so the next error
        // to show is the expiry's.
        ZMAppDriver.type(R.id.card_number_edittext, "4111111111111111");
        ZMAppDriver.click(R.id.add_card_button);
        assertEquals("The expiry date is invalid", String.valueOf(((EditText) add.findViewById(R.id.card_expiry_edittext)).getError()));

        ZMAppDriver.type(R.id.card_expiry_edittext, "12/30");
        ZMAppDriver.click(R.id.add_card_button);
        ZMAppDriver.waitFor("card added", () -> ZMAppDriver.texts(add).contains("Credit card added"));
        ZMAppDriver.screenshot(add, "card-added");
        ZMAppDriver.waitForScreen(ZMMainActivity.class);
        String cards = new ZMWalletCalls(backend, email).cards();
        // trailing_digits is the last four digits of 4111111111111111.
        assertTrue(cards, cards.contains("\"nickname\":\"Everyday\",\"name\":\"Pat Passenger\",\"trailing_digits\":\"1111\""));
    }
}

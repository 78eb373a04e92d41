/*
 * Checks that a TaxiCharge card can be added from its own tab. That tab hides the CVV field, so
 * the fields are typed one by one instead of through typeCard, which also types a CVV. The backend
 * must then hold the card with the TAXICHARGE type and its last four digits.
 */
package nz.co.obnelio.zoomy.ui.wallet.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.wallet.ZMWalletCalls;

import org.junit.Test;

public class ZMAddTaxiChargeCardTest extends ZMAppTest {

    @Test
    public void taxiChargeCardOnItsTabIsAdded() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMAddCreditCardActivity add = ZMWalletCalls.openAddCard(email);

        ZMAppDriver.click(R.id.taxicharge_button);
        // The CVV input is gone, not just invisible, on the TaxiCharge tab.
        assertEquals(View.GONE, add.findViewById(R.id.card_cvv_inputlayout).getVisibility());
        ZMAppDriver.type(R.id.cardholder_name_edittext, "Pat Passenger");
        ZMAppDriver.type(R.id.card_number_edittext, "30812000000000015");
        ZMAppDriver.type(R.id.card_expiry_edittext, "06/31");
        ZMAppDriver.type(R.id.card_nickname_edittext, "Company account");
        ZMAppDriver.click(R.id.add_card_button);

        ZMAppDriver.waitFor("card added", () -> ZMAppDriver.texts(add).contains("Credit card added"));
        ZMAppDriver.waitForScreen(ZMMainActivity.class);
        String cards = new ZMWalletCalls(backend, email).cards();
        // "0015" is the last four digits of 30812000000000015, and the type field marks the card
        // as TaxiCharge rather than a credit card.
        assertTrue(cards, cards.contains("\"nickname\":\"Company account\",\"name\":\"Pat Passenger\",\"trailing_digits\":\"0015\"")
                && cards.contains("\"type\":\"TAXICHARGE\""));
    }
}

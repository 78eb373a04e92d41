package nz.co.obnelio.zoomy.ui.wallet.add;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ui.wallet.ZMWalletActivity;
import nz.co.obnelio.zoomy.ui.wallet.ZMWalletCalls;

import org.junit.Test;

/**
 * A 3-D Secure card: the card page answers with the bank's page, shown in the web page screen;
 * its authorise link leads (by a redirect) to the realtime host's callback, which the app takes.
 */
public class ZMCardSecurityWebPageTest extends ZMAppTest {

    @Test
    public void secureCardIsAuthorisedOnTheBankPageAndAdded() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMAppDriver.click(R.id.credit_cards_layout);
        shadowOf(ZMAppDriver.waitForScreen(ZMWalletActivity.class)).clickMenuItem(R.id.add);
        ZMAddCreditCardActivity add = ZMAppDriver.waitForScreen(ZMAddCreditCardActivity.class);
        ZMAppDriver.type(R.id.cardholder_name_edittext, "Pat Passenger");
        ZMAppDriver.type(R.id.card_nickname_edittext, "Secure");
        ZMAppDriver.type(R.id.card_number_edittext, "4000000000003063");
        ZMAppDriver.type(R.id.card_expiry_edittext, "11/29");
        ZMAppDriver.type(R.id.card_cvv_edittext, "321");
        ZMAppDriver.click(R.id.add_card_button);

        ZMCardSecurityWebPageActivity page = ZMAppDriver.waitForScreen(ZMCardSecurityWebPageActivity.class);
        String taken = ZMWalletCalls.followLink(page.findViewById(R.id.security_web_view), "authorise-link");
        assertTrue(taken, taken.startsWith(backend.realtimeUrl() + "/api/v1/cards?verified=true&"));

        ZMAppDriver.waitFor("card added", () -> ZMAppDriver.texts(ZMAppDriver.top()).contains("Credit card added"));
        String cards = new ZMWalletCalls(backend, email).cards();
        assertTrue(cards, cards.contains("\"nickname\":\"Secure\",\"name\":\"Pat Passenger\",\"trailing_digits\":\"3063\""));
    }
}

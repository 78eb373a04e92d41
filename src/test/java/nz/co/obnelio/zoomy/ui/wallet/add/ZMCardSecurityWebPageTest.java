package nz.co.obnelio.zoomy.ui.wallet.add;

import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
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
        ZMAddCreditCardActivity add = ZMWalletCalls.openAddCard(email);
        ZMWalletCalls.typeCard("Secure", "4000000000003063", "11/29", "321");
        ZMAppDriver.click(R.id.add_card_button);

        ZMCardSecurityWebPageActivity page = ZMAppDriver.waitForScreen(ZMCardSecurityWebPageActivity.class);
        String taken = ZMWalletCalls.followLink(page.findViewById(R.id.security_web_view), "authorise-link");
        assertTrue(taken, taken.startsWith(backend.realtimeUrl() + "/api/v1/cards?verified=true&"));

        ZMAppDriver.waitFor("card added", () -> ZMAppDriver.texts(ZMAppDriver.top()).contains("Credit card added"));
        String cards = new ZMWalletCalls(backend, email).cards();
        assertTrue(cards, cards.contains("\"nickname\":\"Secure\",\"name\":\"Pat Passenger\",\"trailing_digits\":\"3063\""));
    }
}

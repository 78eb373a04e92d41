/*
 * Checks the wallet reached from the main screen. A TaxiCharge card and a pass are posted to the
 * backend before sign-in, so the first load of the wallet lists both. Each row is then swiped
 * left. Each swipe must delete the item on the backend and drop it from the screen, and removing
 * the pass also shows a snackbar.
 */
package nz.co.obnelio.zoomy.ui.wallet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;

import org.junit.Test;

public class ZMWalletTest extends ZMAppTest {

    @Test
    public void drawerWalletShowsCardsAndPassesAndDeletesThem() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMWalletCalls calls = new ZMWalletCalls(backend, email);
        // post asserts a 2xx reply, so setup fails here, not later, if the backend refuses the
        // card or the pass.
        calls.post("/api/v1/cards/taxicharge",
                "{\"cardHolderName\":\"Pat Passenger\",\"cardNumber\":\"30812000000000015\",\"expiry\":\"1230\",\"nickName\":\"Work card\"}");
        calls.post("/api/v1/passes", "{\"code\":\"7c9e6679-7425-40de-944b-e07fc1f90ae7\"}");
        ZMAccounts.signIn(email, ZMAccounts.PASSWORD);

        ZMAppDriver.click(R.id.credit_cards_layout);
        ZMWalletActivity wallet = ZMAppDriver.waitForScreen(ZMWalletActivity.class);
        // Both texts are polled because the card and pass lists may arrive separately.
        ZMAppDriver.waitFor("the card and the pass", () -> ZMAppDriver.texts(wallet).contains("Work card")
                && ZMAppDriver.texts(wallet).contains("Greenlane Clinic"));
        ZMAppDriver.screenshot(wallet, "wallet");
        RecyclerView list = wallet.findViewById(R.id.credit_cards_recyclerview);

        ZMWalletCalls.swipeLeft(list, "Work card");
        // The deletion is checked on the backend by polling the card list until the nickname is
        // gone.
        ZMAppDriver.waitFor("the card deleted", () -> !calls.cards().contains("Work card"));
        assertFalse(ZMAppDriver.texts(wallet).contains("Work card"));

        ZMWalletCalls.swipeLeft(list, "Greenlane Clinic");
        // "[]" is an empty JSON array, so the account has no passes left at all.
        ZMAppDriver.waitFor("the pass deleted", () -> calls.passes().equals("[]"));
        ZMAppDriver.waitFor("the snackbar", () -> ZMAppDriver.texts(wallet).contains("Pass removed"));
        assertFalse(ZMAppDriver.texts(wallet).contains("Greenlane Clinic"));
    }
}

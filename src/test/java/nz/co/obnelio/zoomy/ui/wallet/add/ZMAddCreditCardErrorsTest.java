/*
 * Runs a 3-D Secure card twice through the bank page without adding it. The first time, the cancel
 * link is followed on the page. The second time, back is pressed on the page. Each time the add
 * screen must come back with the card error dialog, whose button hides the dialog and leaves the
 * add button visible. The backend must end with no cards.
 */
package nz.co.obnelio.zoomy.ui.wallet.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.wallet.ZMWalletCalls;

import org.junit.Test;

/** The two ways a 3-D Secure card is not added: cancelled on the bank's page (the callback refuses it), or the page left with back. */
public class ZMAddCreditCardErrorsTest extends ZMAppTest {

    @Test
    public void cancelledOrLeftBankPageShowsTheCardError() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        // Signs in and opens the add-card screen. The same activity is kept for both attempts, so
        // the page must return to it rather than open a new one.
        ZMAddCreditCardActivity add = ZMWalletCalls.openAddCard(email);
        ZMWalletCalls.typeCard("Spare", "5200000000001096", "12/30", "123");

        ZMAppDriver.click(R.id.add_card_button);
        ZMCardSecurityWebPageActivity page = ZMAppDriver.waitForScreen(ZMCardSecurityWebPageActivity.class);
        // Followed through the app's own WebViewClient, since no page loads under Robolectric. The
        // cancel link leads to a callback the app refuses.
        ZMWalletCalls.followLink(page.findViewById(R.id.security_web_view), "cancel-link");
        ZMAppDriver.waitForScreen(ZMAddCreditCardActivity.class);
        dismissCardError(add);

        ZMAppDriver.click(R.id.add_card_button);
        ZMAppDriver.waitForScreen(ZMCardSecurityWebPageActivity.class);
        // Leaves the bank page with back, which gives the same error as the cancel link.
        ZMAppDriver.back();
        ZMAppDriver.waitForScreen(ZMAddCreditCardActivity.class);
        dismissCardError(add);

        // The reply is an empty list after both attempts, so neither the cancel nor the back added
        // the card.
        assertEquals("{\"credit_cards\":[]}", new ZMWalletCalls(backend, email).cards());
    }

    /**
     * Finds the dialog shown on the add screen, checks its title and message, and presses its
     * positive button. It then waits for the UI to settle and checks that the add button is
     * visible again, so the next attempt can start.
     */
    private static void dismissCardError(ZMAddCreditCardActivity add) {
        Dialog dialog = ZMRides.dialog(add);
        String shown = ZMAppDriver.texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Credit card error") && shown.contains("Your credit card could not be added"));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ZMAppDriver.settle();
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_card_button).getVisibility());
    }
}

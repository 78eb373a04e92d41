/*
 * Starts the scan screen with camera permission granted and a scan result set as a system
 * property. The add-card screen must then open with the scanned number, a nickname taken from the
 * card type and the expiry already filled, so typing only the name and CVV is enough to add the
 * card.
 */
package nz.co.obnelio.zoomy.ui.wallet.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The scan screen has no starter that runs (its own is private and uncalled), so it is started by its intent. */
public class ZMScanCreditCardTest extends ZMAppTest {

    @Test
    public void scannedCardIsHandedToTheAddCardScreen() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        // The camera permission is granted first, because the scan screen needs it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The property holds what the scan is expected to read, as number then month/year. The
        // assertions below check each part of it.
        System.setProperty("zoomy.card.scan", "4111 1111 1111 1111, 3/2030");

        // The extra is set to false, so this is a wallet add and not sign-up.
        main.startActivity(new Intent(main, ZMScanCreditCardActivity.class).putExtra("extra_sign_up", false));
        ZMAppDriver.top();
        ZMAddCreditCardActivity add = ZMAppDriver.waitForScreen(ZMAddCreditCardActivity.class);

        // Spaces are stripped before comparing, so the check holds whether or not the field groups
        // the digits.
        assertEquals("4111111111111111", ((TextView) add.findViewById(R.id.card_number_edittext)).getText().toString().replace(" ", ""));
        // The nickname is filled with the card's type, which is Visa for a number starting with 4.
        assertEquals("Visa", ((TextView) add.findViewById(R.id.card_nickname_edittext)).getText().toString());

        // the scanned expiry is filled as MM/YY, so the card is added without retyping it
        assertEquals("03/30", ((TextView) add.findViewById(R.id.card_expiry_edittext)).getText().toString());
        // For example, a scanned expiry of "3/2030" shows as "03/30". Only the name and CVV still
        // need typing.
        ZMAppDriver.type(R.id.cardholder_name_edittext, "Pat Passenger");
        ZMAppDriver.type(R.id.card_cvv_edittext, "123");
        ZMAppDriver.click(R.id.add_card_button);
        ZMAppDriver.waitFor("card added", () -> ZMAppDriver.texts(add).contains("Credit card added"));
    }
}

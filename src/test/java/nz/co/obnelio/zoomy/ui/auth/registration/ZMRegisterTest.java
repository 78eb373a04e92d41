/*
 * Walks a new passenger through registration: details with a taken email refused, the password, a
 * mobile number refused under the default country and accepted once Australia is picked, a wrong
 * SMS code then a resent one, skipping the card, the welcome screen, and main showing the new
 * email and full number. Each step waits for its screen before typing into it, and the backend
 * replacement supplies the taken account and the PINs it sent.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.wallet.add.ZMAddCreditCardActivity;

import org.junit.Test;

public class ZMRegisterTest extends ZMAppTest {

    @Test
    public void createAccountFromDetailsToMain() throws Exception {
        // A real account, whose email the details step must refuse.
        String taken = ZMAccounts.newAccount(backend);
        // nanoTime makes the address unique on the shared backend, so it is free every run.
        String email = "new.passenger." + System.nanoTime() + "@example.com";

        // details: a taken email shows its dialog, a free one goes on
        ZMAppDriver.launch(null);
        ZMAppDriver.click(R.id.create_account_button);
        ZMRegisterDetailsActivity details = ZMAppDriver.waitForScreen(ZMRegisterDetailsActivity.class);
        ZMAppDriver.type(R.id.first_name_edittext, "Robin");
        // a name beyond ASCII reaches the backend as typed
        ZMAppDriver.type(R.id.last_name_edittext, "Brontë");
        ZMAppDriver.type(R.id.email_edittext, taken);
        ZMAppDriver.click(R.id.next_button);
        // ZMRides.dialog waits for the taken-email dialog to show; dismissing it leaves the
        // details screen ready for the second email.
        Dialog takenDialog = ZMRides.dialog(details);
        assertEquals(details.getString(R.string.existing_email_address_message), message(takenDialog));
        takenDialog.dismiss();
        ZMAppDriver.type(R.id.email_edittext, email);
        ZMAppDriver.click(R.id.next_button);

        // password
        ZMAppDriver.waitForScreen(ZMRegisterPasswordActivity.class);
        ZMAppDriver.type(R.id.password_edittext, ZMAccounts.PASSWORD);
        ZMAppDriver.click(R.id.next_button);

        // mobile number: an Australian one is refused in New Zealand, the default, and taken once
        // Australia is picked in the country picker
        ZMRegisterMobileActivity mobile = ZMAppDriver.waitForScreen(ZMRegisterMobileActivity.class);
        assertTrue(textOf(mobile, R.id.country_code_edittext).endsWith("+64"));
        ZMAppDriver.type(R.id.mobile_number_edittext, "0412 345 678");
        ZMAppDriver.click(R.id.next_button);
        // An error on the field and the same screen on top show the number was refused without
        // moving on.
        assertNotNull(((TextView) mobile.findViewById(R.id.mobile_number_edittext)).getError());
        assertTrue(ZMAppDriver.top() == mobile);
        ZMAppDriver.click(R.id.country_code_edittext);
        ZMCountrySelectionActivity countries = ZMAppDriver.waitForScreen(ZMCountrySelectionActivity.class);
        ((SearchView) countries.findViewById(R.id.searchView)).setQuery("Austral", false);
        ListView list = countries.findViewById(R.id.listView);
        assertEquals("Australia", ((Country) list.getItemAtPosition(0)).getName());
        // A row view from the adapter stands in for a tap on the first item, which the line above
        // proves is Australia.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The picker hands back to the same mobile screen instance, not a new one.
        assertTrue(ZMAppDriver.waitForScreen(ZMRegisterMobileActivity.class) == mobile);
        assertTrue(textOf(mobile, R.id.country_code_edittext).endsWith("+61"));
        ZMAppDriver.click(R.id.next_button);

        // SMS code: a wrong one shows its error; resend makes a new one, which goes on
        ZMVerifySmsCodeActivity sms = ZMAppDriver.waitForScreen(ZMVerifySmsCodeActivity.class);
        String pin = backend.pinFor(email);
        assertNotNull(pin);
        // A code sure to be wrong: 0000, unless the real PIN is 0000, then 1111.
        typeCode(pin.equals("0000") ? "1111" : "0000");
        Dialog wrong = ZMRides.dialog(sms);
        assertEquals(sms.getString(R.string.incorrect_pin), message(wrong));
        wrong.dismiss();
        ZMAppDriver.click(R.id.resend_code_button);
        Dialog resent = ZMRides.dialog(sms);
        assertEquals(sms.getString(R.string.another_code_has_been_sent), message(resent));
        resent.dismiss();
        // The PIN is read again after the resend, since the code typed next must be the new one.
        String newPin = backend.pinFor(email);
        assertNotNull(newPin);
        typeCode(newPin);

        // add a card or skip, welcome, main as the new account
        ZMAddCreditCardActivity addCard = ZMAppDriver.waitForScreen(ZMAddCreditCardActivity.class);
        assertTrue(addCard.findViewById(R.id.skip_button).isShown());
        ZMAppDriver.click(R.id.skip_button);
        ZMRegisterWelcomeActivity welcome = ZMAppDriver.waitForScreen(ZMRegisterWelcomeActivity.class);
        // The welcome line is built from the first name typed at the details step.
        assertEquals(welcome.getString(R.string.welcome_user_name, "Robin"), textOf(welcome, R.id.welcome_user_textview));
        ZMAppDriver.click(R.id.get_started_button);
        ZMMainActivity main = ZMAppDriver.waitForScreen(ZMMainActivity.class);
        ZMAppDriver.screenshot(main, "register-main");
        assertEquals(email, textOf(main, R.id.user_email_address_textView));
        // 0412 345 678 under +61 is stored without its leading zero and spaces: +61 followed by
        // 412345678.
        assertEquals("+61412345678", textOf(main, R.id.user_mobile_number_textView));
    }

    /**
     * Types one character into each of the four code fields in order; the code needs at least four
     * characters or substring throws. Settling afterwards lets the app act on the whole code.
     */
    private static void typeCode(String code) {
        int[] fields = {R.id.code_1_edittext, R.id.code_2_edittext, R.id.code_3_edittext, R.id.code_4_edittext};
        for (int i = 0; i < fields.length; i++) {
            ZMAppDriver.type(fields[i], code.substring(i, i + 1));
        }
        ZMAppDriver.settle();
    }

    private static String textOf(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the standard message view of an alert dialog.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

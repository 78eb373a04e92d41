/*
 * Checks the order of sign-in's checks: an empty or malformed email sets the invalid-email error
 * on the field and keeps the sign-in screen, while a well-formed email with a wrong password
 * brings up the wrong-credentials dialog and the screen stays with its button showing.
 */
package nz.co.obnelio.zoomy.ui.auth.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;

import org.junit.Test;

public class ZMSignInErrorsTest extends ZMAppTest {

    @Test
    public void signInChecksTheEmailThenShowsWrongCredentials() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMAppDriver.launch(null);
        ZMAppDriver.click(R.id.sign_in_button);
        ZMSignInActivity signIn = ZMAppDriver.waitForScreen(ZMSignInActivity.class);
        EditText emailField = signIn.findViewById(R.id.email_edittext);
        String invalidEmail = signIn.getString(R.string.invalid_email_message);

        // empty or malformed email: the field says so and nothing is sent
        for (String typed : new String[] {"", "passenger.example.com"}) {
            ZMAppDriver.type(R.id.email_edittext, typed);
            ZMAppDriver.type(R.id.password_edittext, ZMAccounts.PASSWORD);
            ZMAppDriver.click(R.id.sign_in_button);
            assertEquals(typed, invalidEmail, String.valueOf(emailField.getError()));
            // Still on sign-in shows the bad email stopped the attempt before any screen change.
            assertTrue(ZMAppDriver.top() instanceof ZMSignInActivity);
        }

        // a wrong password: the account-problem dialog, and the screen stays
        ZMAppDriver.type(R.id.email_edittext, email);
        // Prefixing the password makes it differ from the real one while the email stays valid.
        ZMAppDriver.type(R.id.password_edittext, "not" + ZMAccounts.PASSWORD);
        ZMAppDriver.click(R.id.sign_in_button);
        // No error left on the email field shows the email passed its check, so the dialog that
        // follows is about the credentials.
        assertNull(emailField.getError());
        Dialog dialog = ZMRides.dialog(signIn);
        assertEquals(signIn.getString(R.string.wrong_email_or_password),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ZMAppDriver.screenshot(signIn, "sign-in-wrong-password");
        assertTrue(ZMAppDriver.top() instanceof ZMSignInActivity);
        // The button still showing means the screen is ready for another try.
        assertTrue(signIn.findViewById(R.id.sign_in_button).isShown());
    }
}

/*
 * Opens sign-in and runs forgot password twice from that same screen: with an email the backend
 * knows, the answer tells the user to check their mail; with an unknown one, made with nanoTime,
 * it says the address does not exist. Each round confirms the reset question, then reads and
 * closes the answer dialog.
 */
package nz.co.obnelio.zoomy.ui.auth.signin;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;

import org.junit.Test;

public class ZMForgotPasswordTest extends ZMAppTest {

    @Test
    public void forgotPasswordAnswersByWhetherTheEmailIsKnown() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMAppDriver.launch(null);
        ZMAppDriver.click(R.id.sign_in_button);
        ZMSignInActivity signIn = ZMAppDriver.waitForScreen(ZMSignInActivity.class);

        ZMAppDriver.type(R.id.email_edittext, email);
        assertEquals(signIn.getString(R.string.check_your_email_for_reset_help), reset(signIn));

        ZMAppDriver.type(R.id.email_edittext, "nobody." + System.nanoTime() + "@example.com");
        assertEquals(signIn.getString(R.string.email_does_not_exist), reset(signIn));
        ZMAppDriver.screenshot(signIn, "forgot-password-unknown");
    }

    /** Forgot password, yes to the reset question; returns the message of the answer, closing it. */
    private static String reset(ZMSignInActivity signIn) {
        ZMAppDriver.click(R.id.forgot_password_button);
        // The question is checked by its message before yes is pressed, so the wrong dialog is
        // never confirmed.
        Dialog question = ZMRides.dialog(signIn);
        assertEquals(signIn.getString(R.string.reset_account_question), message(question));
        ((AlertDialog) question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ZMAppDriver.settle();
        // A one-element array lets the lambda hand back the dialog it found.
        Dialog[] answer = new Dialog[1];
        // Right after the click the showing dialog may still be the question, so the wait goes on
        // until ZMRides.dialog returns a different dialog, the answer.
        ZMAppDriver.waitFor("the reset answer", () -> (answer[0] = ZMRides.dialog(signIn)) != question);
        String text = message(answer[0]);
        // Closing and settling leaves no dialog open, so the next round finds its own question
        // afresh.
        answer[0].dismiss();
        ZMAppDriver.settle();
        return text;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

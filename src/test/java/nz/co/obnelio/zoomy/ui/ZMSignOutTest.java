/*
 * Signs a new account in, signs out from the drawer through the confirmation dialog, and checks
 * that the app lands on the auth screen and that a fresh launch stays there too, showing the login
 * was not kept.
 */
package nz.co.obnelio.zoomy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.auth.ZMAuthSplashActivity;

import org.junit.Test;

public class ZMSignOutTest extends ZMAppTest {

    @Test
    public void signOutFromTheDrawerGoesBackToTheAuthScreen() throws Exception {
        ZMMainActivity main = ZMAccounts.signIn(ZMAccounts.newAccount(backend), ZMAccounts.PASSWORD);
        ZMAppDriver.click(R.id.app_drawer_fab);
        ZMAppDriver.click(R.id.sign_out_layout);
        // ZMRides.dialog waits until a dialog fragment is showing instead of taking whatever
        // dialog exists at the moment.
        Dialog question = ZMRides.dialog(main);
        // Checking the message first makes sure the positive button pressed belongs to the
        // sign-out question.
        assertEquals(main.getString(R.string.sign_out_msg),
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ZMAuthSplashActivity auth = ZMAppDriver.waitForScreen(ZMAuthSplashActivity.class);
        ZMAppDriver.screenshot(auth, "signed-out");

        // the login is gone: a new launch stays on the auth screen
        assertTrue(ZMAppDriver.launch(null) instanceof ZMAuthSplashActivity);
    }
}

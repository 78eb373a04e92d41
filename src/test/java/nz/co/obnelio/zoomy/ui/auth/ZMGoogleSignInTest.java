/*
 * Presses the Google button twice, choosing the account it signs in with through a system
 * property. An email the backend does not know, made unique with nanoTime, leads to the
 * mobile-number step of registration; after going back, an account created on the backend opens
 * main showing that email.
 */
package nz.co.obnelio.zoomy.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.auth.registration.ZMRegisterMobileActivity;

import org.junit.After;
import org.junit.Test;

public class ZMGoogleSignInTest extends ZMAppTest {

    @After
    public void noGoogleAccount() {
        // Clearing the property after each test keeps a later test from signing in with a leftover
        // account.
        System.clearProperty("zoomy.google.account");
    }

    @Test
    public void googleSignInRegistersANewAccountAndSignsInAKnownOne() throws Exception {
        ZMAuthSplashActivity auth = (ZMAuthSplashActivity) ZMAppDriver.launch(null);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.google_sign_in_button).getVisibility());

        // an account the backend does not know goes on to registration at the mobile number
        System.setProperty("zoomy.google.account", "new.passenger." + System.nanoTime() + "@example.com");
        ZMAppDriver.click(R.id.google_sign_in_button);
        ZMAppDriver.waitForScreen(ZMRegisterMobileActivity.class);
        // Back must return to the auth screen so the second press starts where the first did.
        ZMAppDriver.back();
        assertTrue(ZMAppDriver.top() instanceof ZMAuthSplashActivity);

        // an account it knows opens main, signed in as that account
        String email = ZMAccounts.newAccount(backend);
        // The property is set before the click, so the press reads the known account.
        System.setProperty("zoomy.google.account", email);
        ZMAppDriver.click(R.id.google_sign_in_button);
        ZMMainActivity main = ZMAppDriver.waitForScreen(ZMMainActivity.class);
        ZMAppDriver.screenshot(main, "google-main");
        assertEquals(email, ((TextView) main.findViewById(R.id.user_email_address_textView)).getText().toString());
    }
}

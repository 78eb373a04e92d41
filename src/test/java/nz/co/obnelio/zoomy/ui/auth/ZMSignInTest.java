/*
 * Creates an account on the backend replacement, signs in with its email and password, saves a
 * screenshot and checks that main holds the map view.
 */
package nz.co.obnelio.zoomy.ui.auth;

import static org.junit.Assert.assertTrue;

import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;

import org.junit.Test;

public class ZMSignInTest extends ZMAppTest {

    @Test
    public void signInWithEmailAndPasswordOpensMain() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMAppDriver.screenshot(main, "main");
        // The screen's texts are the failure message, showing what was shown instead of the map.
        assertTrue(ZMAppDriver.texts(main), main.findViewById(nz.co.obnelio.zoomy.R.id.map_view) != null);
    }
}

/*
 * Checks that a pass link opened while logged in is redeemed. The https link with the pass code in
 * its path must resolve to the splash activity, and launching it must lead to the wallet. The
 * wallet then shows a redeemed-pass dialog with the amount and issuer, and the pass is stored on
 * the backend for the account. Closing the dialog leaves the pass listed in the wallet.
 */
package nz.co.obnelio.zoomy.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ui.splash.ZMSplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ZMPassLinkTest extends ZMAppTest {

    /**
     * The pass code is the link's last path segment, and the backend knows this code as a pass
     * issued by Harbour Events Ltd.
     */
    private static final String PASS = "0f8fad5b-d9cb-469f-a165-70867728950e";

    @Test
    public void passLinkOpenedWhileLoggedInRedeemsThePass() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMAccounts.signIn(email, ZMAccounts.PASSWORD);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://digital.taxicharge.co.nz/taxicharge-pass/mobile/" + PASS))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity reads the app's manifest intent filters, so this checks that a browsable
        // https link with this path opens the splash and not some other screen.
        ResolveInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(ZMSplashActivity.class.getName(), opens.activityInfo.name);
        ZMAppDriver.launch(link);

        ZMWalletActivity wallet = ZMAppDriver.waitForScreen(ZMWalletActivity.class);
        // The dialog is kept in a one-element array, because a lambda can only capture effectively
        // final locals and the waitFor condition has to hand the found fragment back.
        DialogFragment[] dialog = new DialogFragment[1];
        ZMAppDriver.waitFor("the redeemed pass", () ->
                (dialog[0] = (DialogFragment) wallet.getSupportFragmentManager().findFragmentByTag(RedeemedPassFragment.TAG)) != null);
        String shown = ZMAppDriver.texts(dialog[0].getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("$200.00") && shown.contains("Issued by Harbour Events Ltd"));
        // Reads the account's passes from the backend over HTTP as the account's user, so the
        // redemption is checked on the server as well as on screen.
        assertTrue(new ZMWalletCalls(backend, email).passes().contains("Harbour Events Ltd"));

        dialog[0].getDialog().findViewById(R.id.action_button).performClick();
        // The action button closes the dialog, so the test waits until the fragment manager no
        // longer holds a fragment under the dialog's tag.
        ZMAppDriver.waitFor("the dialog closed", () -> wallet.getSupportFragmentManager().findFragmentByTag(RedeemedPassFragment.TAG) == null);
        assertTrue(ZMAppDriver.texts(wallet), ZMAppDriver.texts(wallet).contains("Harbour Events Ltd"));
    }
}

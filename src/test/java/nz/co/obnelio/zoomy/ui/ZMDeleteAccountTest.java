/*
 * Creates an account on the backend replacement, signs it in, and deletes it from the drawer by
 * typing the confirmation word into the dialog. It checks the screen the app returns to, then asks
 * the backend directly over HTTP whether the account's own login still works.
 */
package nz.co.obnelio.zoomy.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import nz.co.obnelio.android.library.utils.ZMConversionUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ui.auth.ZMAuthSplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ZMDeleteAccountTest extends ZMAppTest {

    @Test
    public void deleteAccountFromTheDrawerRemovesItAndGoesBackToTheAuthScreen() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        // A 200 before deleting shows these credentials are good, so the later 401 can only come
        // from the deletion.
        assertEquals(200, profileStatus(email));

        ZMAppDriver.click(R.id.app_drawer_fab);
        ZMAppDriver.click(R.id.delete_account_view);
        // The latest dialog Robolectric recorded is taken at once, so it must be the confirmation
        // the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("Delete");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ZMAuthSplashActivity auth = ZMAppDriver.waitForScreen(ZMAuthSplashActivity.class);
        ZMAppDriver.screenshot(auth, "account-deleted");

        // the backend no longer holds the account
        assertEquals(401, profileStatus(email));
    }

    /** The status the backend answers the account's own profile request with. */
    private static int profileStatus(String email) throws Exception {
        // The request bypasses the app and goes straight to the backend, with HTTP Basic
        // credentials.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.apiUrl() + "/api/v1/profile").openConnection();
        // The password is hashed as the app's conversion utility hashes it; the 200 above shows
        // the backend accepts that form.
        String login = email + ":" + new ZMConversionUtils().hashPassword(ZMAccounts.PASSWORD);
        connection.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
        try {
            return connection.getResponseCode();
        } finally {
            // Disconnecting in finally releases the connection even when reading the status
            // throws.
            connection.disconnect();
        }
    }
}

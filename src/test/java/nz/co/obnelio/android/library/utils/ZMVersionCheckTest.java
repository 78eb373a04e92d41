/*
 * Checks the two blocking dialogs: a forced update at sign-in and a disabled account. Each dialog
 * is found among Robolectric's shown dialogs by its visible text and then driven through its
 * buttons. The flags of the backend replacement are switched between steps. The second check
 * therefore runs when the main activity is recreated, and it sees the disabled account.
 */
package nz.co.obnelio.android.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ZMVersionCheckTest extends ZMAppTest {

    /** The alert of the app that shows with this title, or null. */
    private static AlertDialog shownAlert(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Matching the window's visible text, gathered by ZMAppDriver.texts, finds the dialog
            // by its title wherever that text sits; isShowing skips dialogs that are already
            // dismissed.
            if (dialog instanceof AlertDialog && dialog.isShowing() && ZMAppDriver.texts(dialog.getWindow().getDecorView()).contains(title)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void forcedUpdateAndDisabledAccountShowTheirDialogs() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        backend.setForceUpdate(true);
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMAppDriver.waitFor("Update Required", () -> shownAlert("Update Required") != null);
        AlertDialog update = shownAlert("Update Required");
        update.onBackPressed();
        assertTrue("the update dialog can't be dismissed", update.isShowing());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The Update button leaves the app through an implicit intent; lastImplicitIntent first
        // runs ZMAppDriver.top, which files such intents, then returns the newest one.
        Intent store = ZMAppDriver.lastImplicitIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains("play.google.com"));

        // the account is disabled meanwhile; the device turns and the main screen checks again
        backend.setForceUpdate(false);
        backend.setAccountDisabled(email, true);
        main.recreate();
        ZMAppDriver.waitFor("Account Disabled", () -> shownAlert("Account Disabled") != null);
        AlertDialog disabled = shownAlert("Account Disabled");
        // enabled again: Retry checks once more and the dialog goes
        backend.setAccountDisabled(email, false);
        disabled.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first settle lets the Retry check run and close the dialog. The second gives any new
        // Account Disabled dialog the time to appear before the final assertion.
        ZMAppDriver.settle();
        assertFalse(disabled.isShowing());
        ZMAppDriver.settle();
        assertTrue(shownAlert("Account Disabled") == null);
    }
}

/*
 * Reports a lost item for a completed ride, starting from its detail screen in my rides. Sending
 * with an empty description must be refused on the field. A real description is then sent, and the
 * backend must hold exactly one report carrying the ride id, the shown mobile number and the text.
 * Confirming the sent dialog returns to the same ride screen instance.
 */
package nz.co.obnelio.zoomy.ui.myrides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;

import org.junit.Test;

public class ZMLostItemTest extends ZMAppTest {

    @Test
    public void aLostItemReportReachesTheRideAndIsConfirmed() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        // One hour in the past with status Completed, so it is a past ride that offers the lost
        // item link. Its id is kept to match against the report.
        String rideId = backend.addRide(email, "akl-britomart", "akl-museum", System.currentTimeMillis() - 3600 * 1000L, "Completed");
        ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMMyRideActivity ride = ZMMyRidesScreens.tapRow(ZMMyRidesScreens.open(), 1);

        ZMAppDriver.click(R.id.find_lost_item_text_view);
        ZMLostItemActivity lostItem = ZMAppDriver.waitForScreen(ZMLostItemActivity.class);
        String mobile = ((TextView) lostItem.findViewById(R.id.mobile_number_textview)).getText().toString();
        // The screen pre-fills the account's mobile number, and this same string must appear in
        // the report below.
        assertTrue(mobile, mobile.startsWith("+6421000"));
        // nothing described: the field says so and nothing is sent
        shadowOf(lostItem).clickMenuItem(R.id.send);
        assertEquals(lostItem.getString(R.string.invalid_description),
                String.valueOf(((TextView) lostItem.findViewById(R.id.description_edittext)).getError()));
        ZMAppDriver.type(R.id.description_edittext, "Black umbrella on the back seat");
        shadowOf(lostItem).clickMenuItem(R.id.send);

        // The sent dialog appearing under the base activity's tag marks the request as finished,
        // so the backend's reports are read only after it shows.
        ZMAppDriver.waitFor("the request sent", () -> lostItem.getSupportFragmentManager()
                .findFragmentByTag("ZMBaseActivity.tag_dialog_fragment") != null);
        List<String> reports = backend.lostPropertyReports(email);
        // one report: the empty one was not sent
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains(rideId) && reports.get(0).contains(mobile)
                && reports.get(0).contains("Black umbrella on the back seat"));
        DialogFragment dialog = (DialogFragment) lostItem.getSupportFragmentManager().findFragmentByTag("ZMBaseActivity.tag_dialog_fragment");
        AlertDialog sent = (AlertDialog) dialog.getDialog();
        String message = ((TextView) sent.findViewById(android.R.id.message)).getText().toString();
        assertEquals(lostItem.getString(R.string.lost_item_request_sent), message);
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Comparing against the earlier instance shows the existing ride screen was returned to,
        // not a new one opened.
        assertEquals(ride, ZMAppDriver.waitForScreen(ZMMyRideActivity.class));
    }
}

/*
 * Cancels a prebooked ride from its detail screen. It then checks that the backend records the
 * ride as Cancelled and that the reloaded list shows it under past rides.
 */
package nz.co.obnelio.zoomy.ui.myrides;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;

import org.junit.Test;

public class ZMCancelBookedRideTest extends ZMAppTest {

    @Test
    public void cancellingABookedRideMovesItToPastRides() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        // A booking one day ahead (24 h in milliseconds) with status Prebooked, so it lists as an
        // upcoming ride whose detail screen shows the cancel button.
        backend.addRide(email, "akl-10-queen", "akl-zoo", System.currentTimeMillis() + 24 * 3600 * 1000L, "Prebooked");
        ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMMyRidesActivity rides = ZMMyRidesScreens.open();

        ZMMyRideActivity ride = ZMMyRidesScreens.tapRow(rides, 1);
        assertEquals(View.VISIBLE, ride.findViewById(R.id.cancel_button).getVisibility());
        ZMAppDriver.click(R.id.cancel_button);
        // The confirmation is a DialogFragment under the base activity's dialog tag, and its
        // positive button sends the cancellation.
        DialogFragment dialog = (DialogFragment) ride.getSupportFragmentManager().findFragmentByTag("ZMBaseActivity.tag_dialog_fragment");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ZMAppDriver.waitFor("the ride cancelled", () -> "Cancelled".equals(backend.latestRideStatus(email)));
        ZMAppDriver.waitForScreen(ZMMyRidesActivity.class);
        ZMMyRidesScreens.waitLoaded(rides);
        // the reloaded list shows the booking as a cancelled past ride
        ZMAppDriver.waitFor("the list reloaded", () -> ZMAppDriver.texts(rides).contains("Cancelled"));
        // Two rows, a header and the cancelled ride, so the booking has left the upcoming section.
        assertEquals(2, ZMMyRidesScreens.list(rides).getAdapter().getItemCount());
    }
}

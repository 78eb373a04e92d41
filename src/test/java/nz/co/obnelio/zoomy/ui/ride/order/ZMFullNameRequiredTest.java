/*
 * Signs in an account with a first name but no last name and orders a ride now. Requesting brings
 * up the name dialog, with the first name filled in and the last name empty. Once the last name is
 * entered and updated, the order carries on through capacity and pickup to an Ordered ride, and
 * the app's account manager holds the full name.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.android.library.utils.ZMConversionUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.ride.order.confirmpickup.ZMConfirmPickupLocationFragment;
import nz.co.obnelio.zoomy.ui.ride.order.dialog.ZMUpdateFirstLastNameDialogFragment;

import org.junit.Test;

public class ZMFullNameRequiredTest extends ZMAppTest {

    @Test
    public void aFirstNameOnlyIsCompletedInTheNameDialogAndTheOrderGoesOn() throws Exception {
        // the company's config asks for a full passenger name; this account has a first name only
        String email = "pat." + System.nanoTime() + "@example.com";
        // The account is added directly so that it has no last name. Its password is stored as the
        // app's hash, so the normal sign-in works, and the nanoTime suffix keeps the email unique
        // on each run.
        backend.addAccount(email, new ZMConversionUtils().hashPassword(ZMAccounts.PASSWORD), "Pat", "+64210009999");
        backend.addCard(email, "4111111111111111", "1230", "My Visa");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMRides.chooseDestination(main, "museum");
        ZMAppDriver.waitFor("Request enabled", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null
                && main.findViewById(R.id.request_car_button).isEnabled());

        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("name dialog", () -> ZMRides.fragment(main, ZMUpdateFirstLastNameDialogFragment.class) != null);
        Dialog dialog = ((DialogFragment) ZMRides.fragment(main, ZMUpdateFirstLastNameDialogFragment.class)).getDialog();
        assertEquals("Pat", ((TextView) dialog.findViewById(R.id.first_name_edittext)).getText().toString());
        assertEquals("", ((TextView) dialog.findViewById(R.id.last_name_edittext)).getText().toString());
        ((TextView) dialog.findViewById(R.id.last_name_edittext)).setText("Passenger");
        dialog.findViewById(R.id.update_button).performClick();

        // the profile takes the full name and the order goes on: capacity, pickup, ordered
        ZMAppDriver.waitFor("capacity", () -> ZMRides.fragment(main, ZMVehicleCapacitySelectionFragment.class) != null);
        // The name dialog fragment is gone once the capacity step shows, so the update closed it.
        assertEquals(null, ZMRides.fragment(main, ZMUpdateFirstLastNameDialogFragment.class));
        ((RecyclerView) main.findViewById(R.id.passenger_options_recycler_view)).getChildAt(0).performClick();
        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("confirm pickup", () -> ZMRides.fragment(main, ZMConfirmPickupLocationFragment.class) != null
                && main.findViewById(R.id.confirm_location_button).isEnabled());
        // With dispatch paused, the latest ride's status is expected to stay Ordered for the wait
        // below; dispatch is resumed at the end.
        backend.setDispatchPaused(true);
        ZMAppDriver.click(R.id.confirm_location_button);
        ZMAppDriver.waitFor("ordered", () -> "Ordered".equals(backend.latestRideStatus(email)));
        // Read from the app's account manager, so this checks the app's own state after the name
        // update rather than the backend's.
        assertEquals("Pat Passenger", nz.co.obnelio.zoomy.core.ZMApplication.getInstance().getAppModule().getAccountManager().getName());
        backend.setDispatchPaused(false);
    }
}

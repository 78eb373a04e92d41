/*
 * Checks two refused orders, each shown as an alert dialog and each leaving the backend with no
 * ride for the account. In the first, the pickup moves to a far address that still gets a quote
 * but is refused when confirmed. In the second, the order goes through the rank's hail screen with
 * a plate that no free taxi has. Shared helpers find the latest Robolectric dialog by its title
 * and read TextView text. Waits sit between the steps because quotes, screens and dialogs arrive
 * asynchronously.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.ride.order.confirmpickup.ZMConfirmPickupLocationFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The order errors the app shows: a pickup out of the area served now, and no taxi free. */
public class ZMOrderRideErrorsTest extends ZMAppTest {

    @Test
    public void aPickupOutOfTheAreaAndNoFreeTaxiAreRefusedWithTheirDialogs() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "4111111111111111", "1230", "My Visa");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMRides.pick(main, "museum", "Auckland War Memorial Museum");

        // Mercer: quoted (within the city), but more than asapRadius out for a ride now
        ZMAppDriver.waitFor("details", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null);
        ZMAppDriver.click(R.id.origin_layout);
        ZMRides.pick(main, "koheroa", "1 Koheroa Road");
        // Waiting on the new address and the enabled button together makes sure the quote is for
        // the moved pickup, not the previous one.
        ZMAppDriver.waitFor("quote for Mercer", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null
                && "1 Koheroa Road".equals(text(main.findViewById(R.id.origin_address_textview)))
                && main.findViewById(R.id.request_car_button).isEnabled());
        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("confirm pickup", () -> ZMRides.fragment(main, ZMConfirmPickupLocationFragment.class) != null
                && main.findViewById(R.id.confirm_location_button).isEnabled());
        ZMAppDriver.click(R.id.confirm_location_button);
        // Blocks until a dialog with exactly this title shows, so a wrong title fails as a waitFor
        // timeout rather than as an assertion.
        AlertDialog noService = dialog("No GoCab Service In Your Area");
        assertTrue(text(noService.findViewById(android.R.id.message)).startsWith("We're unable to book a ride for your location"));
        // The negative button dismisses the refusal. A null latestRideStatus afterwards shows that
        // no ride was created for the account.
        noService.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(backend.latestRideStatus(email));

        // at the Britomart rank, a plate of no taxi free
        ZMAppDriver.back();
        // Going back returns to the details screen, where the pickup is changed a second time.
        ZMAppDriver.waitFor("details", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null);
        ZMAppDriver.click(R.id.origin_layout);
        ZMRides.pick(main, "8 Queen St", "Britomart Transport Centre");
        // A prefix check is enough here because only the rank's name matters, not the rest of the
        // address.
        ZMAppDriver.waitFor("quote at the rank", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null
                && text(main.findViewById(R.id.origin_address_textview)).startsWith("Britomart")
                && main.findViewById(R.id.request_car_button).isEnabled());
        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("capacity", () -> ZMRides.fragment(main, ZMVehicleCapacitySelectionFragment.class) != null);
        ((RecyclerView) main.findViewById(R.id.passenger_options_recycler_view)).getChildAt(0).performClick();
        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("confirm pickup", () -> ZMRides.fragment(main, ZMConfirmPickupLocationFragment.class) != null
                && main.findViewById(R.id.confirm_location_button).isEnabled());
        ZMAppDriver.click(R.id.confirm_location_button);
        ZMAppDriver.waitFor("hail a taxi", () -> ZMRides.fragment(main, ZMHailTaxiFragment.class) != null);
        // A plate that matches no free taxi, which is what brings up the no-driver dialog.
        ZMAppDriver.type(R.id.license_plate_input_edit_text, "ZZZ999");
        ZMAppDriver.click(R.id.request_ride_button);
        AlertDialog noDriver = dialog("No driver found");
        assertTrue(text(noDriver.findViewById(android.R.id.message)).endsWith("contact our local provider, Harbour City Cabs to make your booking."));
        // On this dialog the negative button starts a dial intent. The test reads it back as the
        // last implicit intent the app sent.
        noDriver.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("tel:+6493001000", ZMAppDriver.lastImplicitIntent().getData().toString());
        assertNull(backend.latestRideStatus(email));
    }

    /** The app's alert dialog with this title, once it shows. */
    private static AlertDialog dialog(String title) {
        // getLatestDialog is read again on every poll because a newer dialog can replace an older
        // one. The wait holds only when that dialog is an AlertDialog, is showing and carries this
        // exact title.
        ZMAppDriver.waitFor("dialog " + title, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle))));
        // Returns the dialog the wait matched, read again from the shadow.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Takes a View rather than an id, so it works on views inside dialogs as well as in the
     * activity.
     */
    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }
}

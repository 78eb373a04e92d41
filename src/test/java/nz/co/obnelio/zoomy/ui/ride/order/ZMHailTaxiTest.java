/*
 * Drives the app end to end against the test backend: a signed-in account with one card picks a
 * destination, moves the pickup to a taxi rank, goes through capacity selection and pickup
 * confirmation, then types a hailed taxi's plate on the hail screen. Each step waits for the
 * fragment that the next action needs, so the order of waits and clicks matters. The test passes
 * only once the ride screen shows the typed plate rather than the taxi that dispatch would reach
 * first.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.ride.order.confirmpickup.ZMConfirmPickupLocationFragment;
import nz.co.obnelio.zoomy.ui.ride.ride.ZMConfirmingDriverFragment;
import nz.co.obnelio.zoomy.ui.ride.ride.ZMRideFragment;

import org.junit.Test;

public class ZMHailTaxiTest extends ZMAppTest {

    @Test
    public void aPickupAtATaxiRankIsOrderedWithTheTaxiHailed() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "4111111111111111", "1230", "My Visa");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMRides.pick(main, "museum", "Auckland War Memorial Museum");
        // The origin row can only be clicked once the details fragment exists, so this wait must
        // come before the click below.
        ZMAppDriver.waitFor("details", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null);

        // the pickup moved to the Britomart rank, which the quote marks hail only
        ZMAppDriver.click(R.id.origin_layout);
        ZMRides.pick(main, "8 Queen St", "Britomart Transport Centre");
        ZMAppDriver.waitFor("pickup at the rank", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null
                && "Britomart Transport Centre, 8 Queen Street".equals(text(main, R.id.origin_address_textview)));
        // The request button stays disabled until the quote for the new pickup arrives, and a
        // click before then would do nothing.
        ZMAppDriver.waitFor("Request enabled", () -> main.findViewById(R.id.request_car_button).isEnabled());
        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("capacity", () -> ZMRides.fragment(main, ZMVehicleCapacitySelectionFragment.class) != null);
        ((RecyclerView) main.findViewById(R.id.passenger_options_recycler_view)).getChildAt(0).performClick();
        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("confirm pickup", () -> ZMRides.fragment(main, ZMConfirmPickupLocationFragment.class) != null);
        // At the rank the confirm screen shows the rank's own name and instructions, not the
        // street address that the details screen showed.
        assertEquals("Britomart taxi rank", text(main, R.id.origin_address_textview));
        assertEquals("Wait at the rank on Queen Street", text(main, R.id.origin_description_textview));
        ZMAppDriver.click(R.id.confirm_location_button);

        // the plate of the taxi hailed
        ZMAppDriver.waitFor("hail a taxi", () -> ZMRides.fragment(main, ZMHailTaxiFragment.class) != null);
        ZMAppDriver.type(R.id.license_plate_input_edit_text, "HCC103");
        ZMAppDriver.click(R.id.request_ride_button);
        ZMAppDriver.waitFor("confirming driver", () -> ZMRides.fragment(main, ZMConfirmingDriverFragment.class) != null);

        // the ride goes to that taxi (not the nearest one, HCC101) as the dispatch goes on
        ZMAppDriver.waitFor("the hailed taxi on its way", () -> ZMRides.fragment(main, ZMRideFragment.class) != null
                && "HCC103".equals(text(main, R.id.number_plate_textview)));
        ZMAppDriver.screenshot(main, "hail-ride");
    }

    /**
     * Reads the text of a view in the activity. It throws ClassCastException if the id is not a
     * TextView and NullPointerException if no such view is on screen.
     */
    private static String text(ZMMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}

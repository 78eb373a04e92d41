/*
 * Checks that an account whose only card is the company account gets an expense row on the details
 * screen, and that a project code typed there is saved. It then checks that the order sent to the
 * backend carries both the card and the code. After saving, the test follows the same request,
 * capacity and confirm steps as the other ordering tests.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.ride.order.confirmpickup.ZMConfirmPickupLocationFragment;
import nz.co.obnelio.zoomy.ui.ride.ride.ZMConfirmingDriverFragment;

import org.junit.Test;

public class ZMTaxiChargeExpenseTest extends ZMAppTest {

    @Test
    public void aTaxiChargeCardTakesAnExpenseProjectCodeThatTheOrderCarries() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "30812000000000015", "1230", "Company account");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMRides.chooseDestination(main, "museum");

        // the TaxiCharge card brings the expense row
        ZMAppDriver.waitFor("expense row", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null
                && main.findViewById(R.id.taxicharge_expense_layout).getVisibility() == View.VISIBLE);
        ZMAppDriver.click(R.id.taxicharge_expense_edit);
        ZMAppDriver.waitFor("expense code", () -> ZMRides.fragment(main, ZMTaxiChargeExpenseFragment.class) != null);
        // The code is typed with a trailing space. The final assertion expects the order to carry
        // it without that space.
        ZMAppDriver.type(R.id.expense_code_edit_text, "PRJ-2041 ");
        ZMAppDriver.click(R.id.save_changes_button);

        ZMAppDriver.waitFor("details", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null
                && main.findViewById(R.id.request_car_button).isEnabled());
        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("capacity", () -> ZMRides.fragment(main, ZMVehicleCapacitySelectionFragment.class) != null);
        ((RecyclerView) main.findViewById(R.id.passenger_options_recycler_view)).getChildAt(0).performClick();
        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("confirm pickup", () -> ZMRides.fragment(main, ZMConfirmPickupLocationFragment.class) != null
                && main.findViewById(R.id.confirm_location_button).isEnabled());
        ZMAppDriver.click(R.id.confirm_location_button);
        ZMAppDriver.waitFor("ordered", () -> ZMRides.fragment(main, ZMConfirmingDriverFragment.class) != null);
        // The backend records the card nickname and expense code that the order carried as one
        // string.
        assertEquals("card Company account expense PRJ-2041", backend.latestRideOrderedWith(email));
    }
}

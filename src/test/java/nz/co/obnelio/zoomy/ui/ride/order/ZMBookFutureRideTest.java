/*
 * Books a ride for later, then finds the booking's destination among the next search's
 * suggestions. The search helper waits for the address search fragment, sets the query and returns
 * the results list; an empty query brings up favourites. Scheduling steps through the main
 * screen's fragments in order: order details, book for later, capacity, then confirm pickup. Each
 * is awaited before its button is pressed. The text helper reads a TextView's current text.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.ride.order.address.ZMSearchAddressFragment;
import nz.co.obnelio.zoomy.ui.ride.order.confirmpickup.ZMConfirmPickupLocationFragment;

import org.junit.Test;

public class ZMBookFutureRideTest extends ZMAppTest {

    @Test
    public void aRideBookedForLaterIsScheduledAndItsDestinationBecomesAFavourite() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "4111111111111111", "1230", "My Visa");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        RecyclerView results = search(main, "eden park");
        ZMAppDriver.waitFor("Eden Park suggested", () -> results.getChildCount() > 0);
        results.getChildAt(0).findViewById(R.id.suggestion_layout).performClick();
        ZMAppDriver.waitFor("Schedule enabled", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null
                && main.findViewById(R.id.schedule_ride_button).isEnabled());

        // Schedule: the date and time start at the quote's earliest booking; an hour later
        ZMAppDriver.click(R.id.schedule_ride_button);
        ZMAppDriver.waitFor("book for later", () -> ZMRides.fragment(main, ZMBookFutureRideFragment.class) != null);
        ZMAppDriver.click(R.id.date_title_layout);
        assertEquals(View.VISIBLE, main.findViewById(R.id.date_picker).getVisibility());
        ZMAppDriver.click(R.id.time_title_layout);
        TimePicker time = main.findViewById(R.id.time_picker);
        // Adds one hour to the picker's starting time, wrapped to 0..23: 14 becomes 15, and 23
        // becomes 0.
        int hour = (time.getHour() + 1) % 24;
        time.setHour(hour);
        ZMAppDriver.settle();
        // A start of 14 gives 15, which must stick; a wrap to 0 is not asserted.
        if (hour != 0) {
            // (past midnight the picker would keep the earliest time of the same day)
            assertEquals(hour, time.getHour());
        }
        // Both values are read after the change, so the printed booking reflects the chosen date
        // and time.
        String date = text(main, R.id.date_value_text_view);
        String pickupTime = text(main, R.id.time_value_text_view);
        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("capacity", () -> ZMRides.fragment(main, ZMVehicleCapacitySelectionFragment.class) != null);
        // On the capacity step the same button carries the scheduled wording.
        assertEquals("Schedule ride", text(main, R.id.request_car_button));
        ((RecyclerView) main.findViewById(R.id.passenger_options_recycler_view)).getChildAt(0).performClick();
        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("confirm pickup", () -> ZMRides.fragment(main, ZMConfirmPickupLocationFragment.class) != null
                && main.findViewById(R.id.confirm_location_button).isEnabled());
        ZMAppDriver.click(R.id.confirm_location_button);

        // ordered as a booking; the order starts again
        ZMAppDriver.waitFor("scheduled", () -> ZMAppDriver.texts(main).contains("Ride order has been scheduled"));
        // Prebooked is the status the backend records for this scheduled order. The order in
        // ZMFullNameRequiredTest, placed with dispatch paused, reaches Ordered instead.
        assertEquals("Prebooked", backend.latestRideStatus(email));
        System.out.println("Booked for " + date + " " + pickupTime);

        // the destination of the booking is a favourite of the next search
        RecyclerView favourites = search(main, "");
        ZMAppDriver.waitFor("favourites", () -> favourites.getChildCount() > 0);
        // The texts are joined with newlines, so the whole first suggestion is matched at once:
        // the header, then name and street, then suburb and city.
        assertTrue(ZMAppDriver.texts(main), ZMAppDriver.texts(main).contains("Suggestions\nEden Park, 42 Reimers Avenue\nKingsland, Auckland"));
        favourites.getChildAt(0).findViewById(R.id.suggestion_layout).performClick();
        ZMAppDriver.waitFor("details", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null);
        assertEquals("Eden Park, 42 Reimers Avenue", text(main, R.id.destination_address_textview));
    }

    private static RecyclerView search(ZMMainActivity main, String query) {
        ZMAppDriver.waitFor("address search", () -> ZMRides.fragment(main, ZMSearchAddressFragment.class) != null);
        EditText search = main.findViewById(R.id.search_edit_text);
        // The list is returned at once, before any results arrive, so each caller waits on its
        // child count itself.
        search.requestFocus();
        search.setText(query);
        return main.findViewById(R.id.results_recycler_view);
    }

    private static String text(ZMMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}

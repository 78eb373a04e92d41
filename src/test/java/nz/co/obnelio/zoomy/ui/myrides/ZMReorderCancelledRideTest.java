/*
 * Follows a booking the backend marked Cancelled. Its detail screen must say no taxi was
 * available. Book taxi lists nearby firms, and tapping the first row sends a dial intent for the
 * firm's number. Going back and requesting again lands on the main screen with the ride's pickup
 * and destination filled into the order details.
 */
package nz.co.obnelio.zoomy.ui.myrides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.ride.order.ZMRideOrderDetailsFragment;

import org.junit.Test;

public class ZMReorderCancelledRideTest extends ZMAppTest {

    @Test
    public void aBookingNoTaxiTookCallsAFirmAndIsOrderedAgain() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        backend.addRide(email, "akl-ponsonby-central", "akl-zoo", System.currentTimeMillis() - 3600 * 1000L, "Cancelled");
        ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMMyRidesActivity rides = ZMMyRidesScreens.open();

        ZMMyRideActivity ride = ZMMyRidesScreens.tapRow(rides, 1);
        ZMAppDriver.screenshot(ride, "cancelled_booking");
        String texts = ZMAppDriver.texts(ride);
        assertTrue(texts, texts.contains("No taxi available"));

        // book a taxi: the firms near the pickup, one tap dials it
        ZMAppDriver.click(R.id.book_taxi_button);
        ZMBookTaxiActivity firms = ZMAppDriver.waitForScreen(ZMBookTaxiActivity.class);
        RecyclerView list = firms.findViewById(R.id.recycler_view);
        ZMAppDriver.waitFor("the firms", () -> list.getChildCount() > 0);
        // The logo arrives after the row does, so this second wait on its drawable keeps the
        // screenshot from catching an empty image.
        ZMAppDriver.waitFor("the firms' logos", () -> ((ImageView) list.getChildAt(0).findViewById(R.id.taxi_logo_image_view)).getDrawable() != null);
        ZMAppDriver.screenshot(firms, "book_taxi");
        texts = ZMAppDriver.texts(firms);
        assertTrue(texts, texts.contains("Harbour City Cabs") && texts.contains("+6493001000"));
        // The tap only sends an ACTION_DIAL intent, which is read back below with
        // lastImplicitIntent, so one back press afterwards returns to the ride screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent dial = ZMAppDriver.lastImplicitIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+6493001000", dial.getDataString());

        // request again: back on the main screen with the ride's addresses filled in
        ZMAppDriver.back();
        ZMAppDriver.waitForScreen(ZMMyRideActivity.class);
        ZMAppDriver.click(R.id.request_zoomy_button);
        ZMMainActivity main = ZMAppDriver.waitForScreen(ZMMainActivity.class);
        // The order details fragment is looked up by its TAG. The settle() after it lets the
        // filled addresses bind before the screenshot and the text check.
        ZMAppDriver.waitFor("the order details", () ->
                main.getSupportFragmentManager().findFragmentByTag(ZMRideOrderDetailsFragment.TAG) != null);
        ZMAppDriver.settle();
        ZMAppDriver.screenshot(main, "reorder");
        texts = ZMAppDriver.texts(main);
        assertTrue(texts, texts.contains("Ponsonby Central") && texts.contains("Auckland Zoo"));
    }
}

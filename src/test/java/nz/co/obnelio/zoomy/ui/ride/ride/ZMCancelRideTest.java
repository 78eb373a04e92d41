package nz.co.obnelio.zoomy.ui.ride.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.ride.order.ZMRideOrderDetailsFragment;

import org.junit.Test;

/**
 * Cancelling: before a driver accepts, from the confirming-driver screen; after, from the ride
 * screen through the cancellation-charges dialog, which charges the card. Each time the
 * replacement holds the ride as cancelled and the app goes back to the order details.
 */
public class ZMCancelRideTest extends ZMAppTest {

    @Test
    public void cancelBeforeAndAfterTheDriverAccepts() throws Exception {
        System.setProperty("zoomy.dispatch.step.ms", "1000");
        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "4111111111111111", "1230", "Visa");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);

        // no driver has the ride yet
        backend.setDispatchPaused(true);
        ZMRides.order(main, "Museum");
        ZMAppDriver.waitFor("the confirming-driver section", () -> ZMRides.fragment(main, ZMConfirmingDriverFragment.class) != null);
        assertEquals("Ordered", backend.latestRideStatus(email));
        ZMAppDriver.click(R.id.cancel_ride_button);
        ZMAppDriver.waitFor("the order details", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null);
        assertEquals("Cancelled", backend.latestRideStatus(email));
        assertNull(backend.latestRidePayment(email));
        backend.setDispatchPaused(false);

        // the driver is on the way: cancelling asks to accept the charges
        ZMRides.request(main);
        ZMAppDriver.waitFor("the ride screen", () -> ZMRides.fragment(main, ZMRideFragment.class) != null);
        backend.setDispatchPaused(true);
        ZMAppDriver.click(R.id.cancel_button);
        Dialog charges = ZMRides.dialog(main);
        charges.findViewById(R.id.cancel_button).performClick();
        ZMAppDriver.waitFor("the order details", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null);
        assertEquals("Cancelled", backend.latestRideStatus(email));
        // the cancellation charge went to the card
        assertEquals("SUCCESS Visa", backend.latestRidePayment(email));
        backend.setDispatchPaused(false);
    }
}

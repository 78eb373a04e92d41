package nz.co.obnelio.zoomy.ui.ride.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import nz.co.obnelio.android.library.managers.drivermanager.ActiveDriver;
import nz.co.obnelio.android.library.managers.drivermanager.NearbyDriversManager;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;

import org.junit.Test;

/**
 * Following an ordered ride: the replacement's dispatch offers it to the nearest driver (Aroha
 * Ngata, HCC101, in its data), who accepts and drives to the pickup; the ride screen shows the
 * driver, the ETA from polling, and the driver's position moving with the realtime location
 * messages; share ETA and call driver hand on their intents.
 */
public class ZMFollowRideTest extends ZMAppTest {

    @Test
    public void theRideScreenFollowsTheDriver() throws Exception {
        System.setProperty("zoomy.dispatch.step.ms", "1500");
        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "4111111111111111", "1230", "Visa");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMRides.order(main, "Museum");

        // accepted, then en route: the ride screen with the driver's details; hold the driver there
        ZMAppDriver.waitFor("the ride screen", () -> ZMRides.fragment(main, ZMRideFragment.class) != null);
        backend.setDispatchPaused(true);
        TextView eta = main.findViewById(R.id.eta_textview);
        ZMAppDriver.waitFor("the ETA", () -> eta.getText().toString().startsWith("Arriving in"));
        String shown = ZMAppDriver.texts(main);
        assertTrue(shown, shown.contains("Aroha Ngata") && shown.contains("2019 Toyota Prius") && shown.contains("HCC101"));
        ZMAppDriver.screenshot(main, "ride-enroute");

        // the driver's marker moves with the location messages
        ActiveDriver driver = NearbyDriversManager.getInstance().getDriver("drv-101");
        Location before = driver.getTrackLocation();
        backend.setDispatchPaused(false);
        ZMAppDriver.waitFor("the driver to move", () -> driver.getTrackLocation().distanceTo(before) > 50);
        backend.setDispatchPaused(true);

        ZMAppDriver.click(R.id.share_button);
        Intent share = ZMAppDriver.lastImplicitIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "I am on my way to Auckland War Memorial Museum"));
        ZMAppDriver.click(R.id.call_button);
        Intent call = ZMAppDriver.lastImplicitIntent();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+64211110101", call.getDataString());
        backend.setDispatchPaused(false);
    }
}

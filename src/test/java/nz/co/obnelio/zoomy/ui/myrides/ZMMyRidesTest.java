/*
 * Checks my rides twice. First an empty account shows only the no-results text. Then the account
 * gets 18 past rides and 1 booking, and the list must page in more past rides before it shows all
 * 21 rows. A tapped row must open a detail screen with both addresses.
 */
package nz.co.obnelio.zoomy.ui.myrides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;

import org.junit.Test;

public class ZMMyRidesTest extends ZMAppTest {

    /**
     * One day in milliseconds: 24 * 3600 = 86400 in int, then times 1000L gives 86,400,000 as a
     * long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void myRidesListsUpcomingAndPastRidesPagedAndOpensARide() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        // none yet (the replacement answers 404)
        ZMMyRidesActivity empty = ZMMyRidesScreens.open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_results_text_view).getVisibility());
        ZMAppDriver.back();

        long now = System.currentTimeMillis();
        // more past rides than one page of the list (15)
        for (int i = 0; i < 17; i++) {
            // For i = 0..16 these fall 2 to 18 days before now, all older than the ride added next
            // at one day before.
            backend.addRide(email, "akl-sky-tower", "akl-museum", now - (i + 2) * DAY, "Completed");
        }
        backend.addRide(email, "akl-britomart", "akl-airport", now - DAY, "Completed");
        backend.addRide(email, "akl-10-queen", "akl-zoo", now + 2 * DAY, "Prebooked");

        ZMMyRidesActivity rides = ZMMyRidesScreens.open();
        // future header, 1 booking, past header, 18 past rides (two pages)
        ZMAppDriver.waitFor("both pages of past rides", () -> ZMMyRidesScreens.list(rides).getAdapter().getItemCount() == 21);
        ZMAppDriver.screenshot(rides, "my_rides");
        String texts = ZMAppDriver.texts(rides);
        assertTrue(texts, texts.contains("Future rides") && texts.contains("Past rides"));

        // Row 3 is the first row under the past header (0 future header, 1 booking, 2 past
        // header).
        ZMMyRideActivity ride = ZMMyRidesScreens.tapRow(rides, 3);
        ZMAppDriver.screenshot(ride, "my_ride");
        texts = ZMAppDriver.texts(ride);
        assertTrue(texts, texts.contains("8 Queen Street") && texts.contains("Ray Emery Drive"));
    }
}

/*
 * Checks that an expense-tracking link carries its provider and query through to a ride order. An
 * account with a card is signed in and the link launches the app. A destination is chosen and the
 * order details are waited for. The banner must then name the provider, and the request the
 * backend records must hold the tracking string.
 */
package nz.co.obnelio.zoomy.ui.splash;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;


import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.ride.order.ZMRideOrderDetailsFragment;

import org.junit.Test;

public class ZMExpenseTrackingLinkTest extends ZMAppTest {

    @Test
    public void expenseTrackingLinkShowsItsBannerAndGoesWithTheOrder() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "4111111111111111", "1230", "Visa");
        ZMAccounts.signIn(email, ZMAccounts.PASSWORD);

        // the link opens the app at its splash
        ZMMainActivity main = (ZMMainActivity) ZMAppDriver.launch(
                new Intent(Intent.ACTION_VIEW, Uri.parse("zoomy://expense-tracking/rip?employee=42&project=alpha")));
        ZMRides.chooseDestination(main, "Museum");
        ZMAppDriver.waitFor("order details", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null);

        View banner = main.findViewById(R.id.expense_layout);
        // The banner view is looked up once, then its visibility is polled rather than asserted at
        // once, because it may appear only after the order details fragment is attached.
        ZMAppDriver.waitFor("the expense banner", () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("This ride will be expensed with RIP",
                ((TextView) main.findViewById(R.id.expense_message_text_view)).getText().toString());
        ZMAppDriver.screenshot(main, "expense-banner");

        ZMRides.request(main);
        assertEquals("rip employee=42&project=alpha", backend.latestRideExpenseTracking(email));
    }
}

/*
 * Orders a ride now from the device's position. The destination is found through place search, the
 * details screen shows the reverse-geocoded pickup and the quoted fare range, and the summary
 * shows the fare breakdown. A six-seat vehicle is then chosen and the pickup is moved by dragging
 * the map before it is confirmed. Dispatch is paused around the confirmation so the ride stays
 * Ordered long enough to be checked and captured, then resumed. Two helpers read text from a view
 * tree and build a drag gesture from raw touch events.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.ride.order.address.ZMSearchAddressFragment;
import nz.co.obnelio.zoomy.ui.ride.order.confirmpickup.ZMConfirmPickupLocationFragment;
import nz.co.obnelio.zoomy.ui.ride.ride.ZMConfirmingDriverFragment;

import org.junit.Test;

public class ZMOrderRideTest extends ZMAppTest {

    @Test
    public void orderARideNowFromTheDevicePositionToAPlaceFound() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "4111111111111111", "1230", "My Visa");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);

        // the destination through place search
        ZMAppDriver.waitFor("destination search", () -> ZMRides.fragment(main, ZMSearchAddressFragment.class) != null);
        EditText search = main.findViewById(R.id.search_edit_text);
        search.requestFocus();
        search.setText("museum");
        RecyclerView results = main.findViewById(R.id.results_recycler_view);
        // Suggestions arrive asynchronously, and reading child 0 before any row is laid out would
        // return null.
        ZMAppDriver.waitFor("suggestions", () -> results.getChildCount() > 0);
        assertEquals("Auckland War Memorial Museum", text(results.getChildAt(0), R.id.address_textview));
        results.getChildAt(0).findViewById(R.id.suggestion_layout).performClick();

        // the details: the pickup is the device position reverse geocoded, the fare from the quote
        ZMAppDriver.waitFor("fare estimate", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null
                && main.findViewById(R.id.ride_type_your_ride).getVisibility() == View.VISIBLE);
        assertEquals("Victoria Street West", text(main, R.id.origin_address_textview));
        assertEquals("Auckland War Memorial Museum, Domain Drive", text(main, R.id.destination_address_textview));
        assertEquals("$12 - $16", text(main, R.id.price_text_view));

        // the ride summary with its breakdown
        main.findViewById(R.id.info_icon_container).performClick();
        ZMAppDriver.waitFor("summary", () -> ZMRides.fragment(main, ZMRideOrderSummaryFragment.class) != null);
        ZMAppDriver.click(R.id.show_pricing_imageview);
        String summary = ZMAppDriver.texts(main);
        // The whole breakdown is matched as one newline-joined run of screen texts, so the rows
        // must appear in this order. The full text is passed as the failure message.
        assertTrue(summary, summary.contains("$12 - $16\nBase fee\n$3.50\nService fee\n$1.00\nPer km\n$2.90\nPer minute\n$0.60"));
        ZMAppDriver.back();

        // Request: the van and the cars on offer, then the pickup to confirm
        ZMAppDriver.waitFor("details", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null);
        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("capacity", () -> ZMRides.fragment(main, ZMVehicleCapacitySelectionFragment.class) != null);
        RecyclerView options = main.findViewById(R.id.passenger_options_recycler_view);
        // Child 1 of the capacity list is the six-passenger option, which this test picks instead
        // of the first row.
        assertEquals("Up to 6 passengers", text(options.getChildAt(1), R.id.passenger_option_title));
        options.getChildAt(1).performClick();
        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("confirm pickup", () -> ZMRides.fragment(main, ZMConfirmPickupLocationFragment.class) != null);

        // once the map has come to the pickup, dragging it moves the pickup: about 580 m east and
        // 250 m north, to Shortland Street
        for (int i = 0; i < 6; i++) {
            ZMAppDriver.settle();
        }
        // The finger moves left (negative dx) and down (positive dy). The map content follows the
        // finger, so the centre shifts east and north.
        drag(main.findViewById(R.id.map_view), -1219, 529);
        ZMAppDriver.waitFor("pickup moved", () -> "55 Shortland Street".equals(text(main, R.id.origin_address_textview)));

        // With dispatch paused, no driver can take the ride before its status is read as Ordered.
        backend.setDispatchPaused(true);
        ZMAppDriver.waitFor("Confirm enabled", () -> main.findViewById(R.id.confirm_location_button).isEnabled());
        ZMAppDriver.click(R.id.confirm_location_button);
        ZMAppDriver.waitFor("confirming driver", () -> ZMRides.fragment(main, ZMConfirmingDriverFragment.class) != null);
        assertEquals("Ordered", backend.latestRideStatus(email));
        // The confirmed pickup keeps the dragged address rather than going back to the device
        // position.
        assertEquals("55 Shortland Street", text(main, R.id.origin_address_textview));
        ZMAppDriver.screenshot(main, "order-confirming-driver");
        // Dispatch is resumed once the ordered state has been checked.
        backend.setDispatchPaused(false);
    }

    /**
     * Accepts either a View or the activity. Any other object fails with ClassCastException.
     */
    private static String text(Object in, int id) {
        View view = in instanceof View ? ((View) in).findViewById(id) : ((ZMMainActivity) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** A finger put on the map and moved by (dx, dy) pixels in steps, then lifted. */
    private static void drag(View map, float dx, float dy) {
        // All events of one gesture share the same down time t, and each move's event time steps
        // 20 ms later.
        long t = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f;
        float y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves each cover a further tenth of the offset, so the map sees a continuous drag
        // rather than a jump. For example, with dx = -1219, move 3 is at x - 365.7.
        for (int i = 1; i <= 10; i++) {
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // The up event lands at the full offset 250 ms after the down. The settle then lets the
        // map handle the gesture before the caller checks the pickup.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ZMAppDriver.settle();
    }
}

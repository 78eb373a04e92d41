package nz.co.obnelio.zoomy.ui.myrides;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAppDriver;

/** The drawer's my rides screens, driven as a person would: open the list, tap a ride. */
final class ZMMyRidesScreens {

    private ZMMyRidesScreens() {
    }

    /** From the main screen: the drawer, My rides; returns the list once it has loaded. */
    static ZMMyRidesActivity open() {
        ZMAppDriver.click(R.id.app_drawer_fab);
        ZMAppDriver.click(R.id.my_rides_layout);
        ZMMyRidesActivity screen = ZMAppDriver.waitForScreen(ZMMyRidesActivity.class);
        waitLoaded(screen);
        return screen;
    }

    /** Waits until the list shows its rides (or that there are none). */
    static void waitLoaded(ZMMyRidesActivity screen) {
        ZMAppDriver.waitFor("my rides loaded", () -> ZMAppDriver.top() == screen
                && screen.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE
                && (screen.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.no_results_text_view).getVisibility() == View.VISIBLE));
    }

    /** The list's rows: headers and rides. */
    static RecyclerView list(ZMMyRidesActivity screen) {
        return screen.findViewById(R.id.recycler_view);
    }

    /** Taps the list's row at this position; returns the ride screen once the ride has loaded. */
    static ZMMyRideActivity tapRow(ZMMyRidesActivity screen, int position) {
        RecyclerView list = list(screen);
        list.scrollToPosition(position);
        ZMAppDriver.settle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        row.itemView.performClick();
        ZMMyRideActivity ride = ZMAppDriver.waitForScreen(ZMMyRideActivity.class);
        ZMAppDriver.waitFor("the ride loaded", () -> ride.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE
                && ride.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        return ride;
    }
}

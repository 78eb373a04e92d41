package nz.co.obnelio.zoomy;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.ride.order.ZMRideOrderDetailsFragment;
import nz.co.obnelio.zoomy.ui.ride.order.ZMVehicleCapacitySelectionFragment;
import nz.co.obnelio.zoomy.ui.ride.order.address.ZMSearchAddressFragment;
import nz.co.obnelio.zoomy.ui.ride.order.confirmpickup.ZMConfirmPickupLocationFragment;
import nz.co.obnelio.zoomy.ui.ride.ride.ZMConfirmingDriverFragment;
import nz.co.obnelio.zoomy.ui.ride.ride.ZMRideFragment;

/** Ordering a ride now as a person would, from the main screen: destination, Request, confirm pickup. */
public final class ZMRides {

    private ZMRides() {
    }

    /** The resumed fragment of this class the activity shows, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Waits for a dialog fragment of the activity to show, and returns its dialog. */
    public static Dialog dialog(FragmentActivity activity) {
        Dialog[] shown = new Dialog[1];
        ZMAppDriver.waitFor("a dialog", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    shown[0] = ((DialogFragment) f).getDialog();
                    return true;
                }
            }
            return false;
        });
        return shown[0];
    }

    /** From the destination search: the first suggestion for the text, then Request as {@link #request}. */
    public static void order(ZMMainActivity main, String destination) {
        chooseDestination(main, destination);
        request(main);
    }

    /** From the destination search: the first suggestion for the text, on to the order details. */
    public static void chooseDestination(ZMMainActivity main, String destination) {
        ZMAppDriver.waitFor("destination search", () -> fragment(main, ZMSearchAddressFragment.class) != null);
        EditText search = main.findViewById(R.id.search_edit_text);
        search.requestFocus();
        search.setText(destination);
        RecyclerView results = main.findViewById(R.id.results_recycler_view);
        ZMAppDriver.waitFor("suggestions for " + destination, () -> results.getChildCount() > 0);
        results.getChildAt(0).findViewById(R.id.suggestion_layout).performClick();
    }

    /** Types the query into the address search and picks the suggestion of that main text. */
    public static void pick(ZMMainActivity main, String query, String place) {
        ZMAppDriver.waitFor("address search", () -> fragment(main, ZMSearchAddressFragment.class) != null);
        EditText search = main.findViewById(R.id.search_edit_text);
        search.requestFocus();
        search.setText(query);
        RecyclerView results = main.findViewById(R.id.results_recycler_view);
        ZMAppDriver.waitFor(place + " suggested", () -> results.getChildCount() > 0
                && place.equals(((TextView) results.getChildAt(0).findViewById(R.id.address_textview)).getText().toString()));
        results.getChildAt(0).findViewById(R.id.suggestion_layout).performClick();
    }

    /** From the order details: Request, the first passenger limit if asked, confirm the pickup, until the ride is ordered. */
    public static void request(ZMMainActivity main) {
        ZMAppDriver.waitFor("order details", () -> fragment(main, ZMRideOrderDetailsFragment.class) != null);
        View request = main.findViewById(R.id.request_car_button);
        ZMAppDriver.waitFor("Request enabled", request::isEnabled);
        request.performClick();
        ZMAppDriver.settle();
        ZMVehicleCapacitySelectionFragment capacity = fragment(main, ZMVehicleCapacitySelectionFragment.class);
        if (capacity != null) {
            // more than one passenger limit on offer: the first, then Request
            RecyclerView options = main.findViewById(R.id.passenger_options_recycler_view);
            options.getChildAt(0).performClick();
            ZMAppDriver.settle();
            capacity.getView().findViewById(R.id.request_car_button).performClick();
        }
        ZMAppDriver.waitFor("confirm pickup", () -> fragment(main, ZMConfirmPickupLocationFragment.class) != null);
        View confirm = main.findViewById(R.id.confirm_location_button);
        ZMAppDriver.waitFor("Confirm enabled", confirm::isEnabled);
        confirm.performClick();
        // the dispatch may already be past the confirming-driver section
        ZMAppDriver.waitFor("the ride ordered", () -> fragment(main, ZMConfirmingDriverFragment.class) != null
                || fragment(main, ZMRideFragment.class) != null || ZMAppDriver.top() != main);
    }
}

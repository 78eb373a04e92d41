/*
 * Checks the payment choices on the order details screen for an account with two cards, a pass and
 * a promo code. The pass and the code are added through the wallet API before sign-in. The code
 * applies on its own. Choosing the pass clears it and brings the fare to $0, choosing the code
 * clears the pass, and choosing the pass again leads to an order sent with the card and the pass.
 * Helpers find list rows by their visible text, tap them, and read which drawable resource an
 * image came from, which shows the promo button's state.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.ride.order.confirmpickup.ZMConfirmPickupLocationFragment;
import nz.co.obnelio.zoomy.ui.ride.ride.ZMConfirmingDriverFragment;
import nz.co.obnelio.zoomy.ui.wallet.ZMWalletCalls;

import org.junit.Test;

public class ZMPickCardOrPassTest extends ZMAppTest {

    @Test
    public void aCardAndAPassArePickedForTheRideAndAPassAndAPromoCodeExcludeEachOther() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "4111111111111111", "1230", "My Visa");
        backend.addCard(email, "5555555555554444", "1129", "Work Mastercard");
        ZMWalletCalls calls = new ZMWalletCalls(backend, email);
        // The pass and the voucher are posted for the account before the app opens, so both
        // already appear in the wallet lists.
        calls.post("/api/v1/passes", "{\"code\":\"0f8fad5b-d9cb-469f-a165-70867728950e\"}");
        calls.post("/api/v1/vouchers/v2", "{\"code\":\"WELCOME10\"}");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMRides.chooseDestination(main, "museum");
        // the account's promo code applies by itself
        ZMAppDriver.waitFor("fare with the promo code", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null
                && "$2 - $6".equals(text(main, R.id.price_text_view)));

        // a card
        ZMAppDriver.click(R.id.credit_card_layout);
        ZMAppDriver.waitFor("cards", () -> ZMRides.fragment(main, ZMWalletFragment.class) != null
                && ZMAppDriver.texts(main).contains("My Visa"));
        // The card is tapped by its nickname, so the row's position in the list does not matter.
        tap(main.findViewById(R.id.credit_cards_recyclerview), "My Visa");
        ZMAppDriver.waitFor("details", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null);
        assertEquals("My Visa", text(main, R.id.credit_card_nickname_textview));

        // a pass clears the promo code
        pickPass(main);
        // The fare is waited for rather than asserted at once, because it changes only after the
        // details screen comes back.
        ZMAppDriver.waitFor("fare covered by the pass", () -> "$0".equals(text(main, R.id.price_text_view)));
        assertEquals("Harbour Events Ltd", text(main, R.id.pass_issue_company_textview));
        // The unselected promo icon shows that choosing the pass cleared the code.
        assertEquals(R.drawable.ic_promo, shadowDrawable(main.findViewById(R.id.promo_code_button)));

        // a promo code clears the pass
        ZMAppDriver.click(R.id.promo_code_button);
        ZMAppDriver.waitFor("promo codes", () -> ZMRides.fragment(main, ZMCouponFragment.class) != null
                && ZMAppDriver.texts(main).contains("WELCOME10"));
        tap(main.findViewById(R.id.coupons_recyclerview), "WELCOME10");
        ZMAppDriver.waitFor("coupon applied", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null
                && ZMAppDriver.texts(main).contains("Your coupon has been applied")
                && "$2 - $6".equals(text(main, R.id.price_text_view)));
        // The pass row's placeholder text shows that choosing the code cleared the pass.
        assertEquals("Select a digital voucher", text(main, R.id.pass_value_textview));
        assertEquals(R.drawable.ic_promo_selected, shadowDrawable(main.findViewById(R.id.promo_code_button)));

        // the pass again, and the ride ordered with the card and the pass
        pickPass(main);
        ZMAppDriver.waitFor("fare covered by the pass", () -> "$0".equals(text(main, R.id.price_text_view)));
        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("capacity", () -> ZMRides.fragment(main, ZMVehicleCapacitySelectionFragment.class) != null);
        ((RecyclerView) main.findViewById(R.id.passenger_options_recycler_view)).getChildAt(0).performClick();
        ZMAppDriver.click(R.id.request_car_button);
        ZMAppDriver.waitFor("confirm pickup", () -> ZMRides.fragment(main, ZMConfirmPickupLocationFragment.class) != null
                && main.findViewById(R.id.confirm_location_button).isEnabled());
        ZMAppDriver.click(R.id.confirm_location_button);
        ZMAppDriver.waitFor("ordered", () -> ZMRides.fragment(main, ZMConfirmingDriverFragment.class) != null);
        // The backend records the card and pass that the order carried as one string.
        assertEquals("card My Visa pass Harbour Events Ltd", backend.latestRideOrderedWith(email));
    }

    /**
     * Opens the pass list, which uses the wallet fragment with the same RecyclerView id as the
     * card list. It picks the pass, checks its radio button and returns to details; callers wait
     * for the fare afterwards.
     */
    private static void pickPass(ZMMainActivity main) {
        ZMAppDriver.click(R.id.pass_layout);
        ZMAppDriver.waitFor("passes", () -> ZMRides.fragment(main, ZMWalletFragment.class) != null
                && ZMAppDriver.texts(main).contains("Harbour Events Ltd"));
        tap(main.findViewById(R.id.credit_cards_recyclerview), "Harbour Events Ltd");
        // The row is looked up again after the tap, and its radio button must be checked before
        // going back.
        assertTrue(((android.widget.CompoundButton) row(main.findViewById(R.id.credit_cards_recyclerview), "Harbour Events Ltd")
                .findViewById(R.id.selected_radiobutton)).isChecked());
        ZMAppDriver.back();
        ZMAppDriver.waitFor("details", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null);
    }

    /** Taps the list row that shows this text. */
    private static void tap(RecyclerView list, String text) {
        View row = row(list, text);
        // If a row has an inner view with id row, that view is clicked; otherwise the row itself
        // is clicked.
        View content = row.findViewById(R.id.row);
        (content != null ? content : row).performClick();
        ZMAppDriver.settle();
    }

    /**
     * Scans only the children currently laid out, so a row scrolled off screen is not found. The
     * first row whose texts contain the text wins, and if none matches the test fails with an
     * AssertionError.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ZMAppDriver.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Robolectric's drawable shadow records the resource id the drawable was created from, which
     * lets the test tell the two promo icons apart.
     */
    private static int shadowDrawable(View image) {
        return org.robolectric.Shadows.shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static String text(ZMMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}

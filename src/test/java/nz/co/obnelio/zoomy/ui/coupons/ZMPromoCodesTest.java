/*
 * Follows promo codes for a signed-in account with a stored card. At the order details an unknown
 * code is refused and WELCOME10 lowers the quoted fare; from the drawer the account's own code is
 * matched to the backend profile, four more codes fill the store to five, a sixth is refused, one
 * is swiped away and the own code is shared. The ride finally ordered carries the card and the
 * last code added, as the backend records it. The fares are those the backend replacement quotes.
 */
package nz.co.obnelio.zoomy.ui.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.ride.order.ZMCouponFragment;
import nz.co.obnelio.zoomy.ui.ride.order.ZMRideOrderDetailsFragment;
import nz.co.obnelio.zoomy.ui.ride.ride.ZMConfirmingDriverFragment;
import nz.co.obnelio.zoomy.ui.wallet.ZMWalletCalls;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ZMPromoCodesTest extends ZMAppTest {

    @Test
    public void promoCodesAreAddedAppliedToTheOrderRemovedAndShared() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        // The card's label reappears in the order the backend records at the end.
        backend.addCard(email, "4111111111111111", "1230", "My Visa");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMRides.chooseDestination(main, "museum");
        // The fare before any code, $12 - $16, is the base every discount below is measured from.
        ZMAppDriver.waitFor("fare", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null
                && "$12 - $16".equals(text(main, R.id.price_text_view)));

        // from the order details: an unknown code, then one the replacement issued
        ZMAppDriver.click(R.id.promo_code_button);
        ZMAppDriver.waitFor("promo codes", () -> ZMRides.fragment(main, ZMCouponFragment.class) != null);
        add(main, "NOSUCHCODE");
        // An unknown code brings the coupon error dialog, which must be closed before the next
        // code is typed.
        dismiss("This promo code does not exist");
        add(main, "WELCOME10");
        ZMAppDriver.waitFor("code added", () -> ZMAppDriver.texts(main).contains("Coupon added")
                && ZMAppDriver.texts(main).contains("WELCOME10\n$10.00\n$10 off your ride"));

        // the quote carries it
        ZMAppDriver.back();
        // WELCOME10 takes $10 off both ends: $12 - $16 becomes $2 - $6, with the original range
        // shown beside it.
        ZMAppDriver.waitFor("discounted fare", () -> ZMRides.fragment(main, ZMRideOrderDetailsFragment.class) != null
                && "$2 - $6".equals(text(main, R.id.price_text_view)));
        assertEquals("$12 - $16", text(main, R.id.original_price_text_view));

        // from the drawer: the account's own code, four more codes, and a sixth refused
        main.findViewById(R.id.promo_codes_layout).performClick();
        ZMCouponsActivity coupons = ZMAppDriver.waitForScreen(ZMCouponsActivity.class);
        String ownCode = text(coupons, R.id.share_code_textview);
        // The profile's text is the failure message, showing what the backend holds if the code is
        // not found.
        assertTrue(backend.profileOf(email), backend.profileOf(email).contains("\"promo_code\":\"" + ownCode + "\""));
        for (String code : new String[]{"HALFPRICE", "FIRSTRIDE", "TAKE5", "SAVE8"}) {
            add(coupons, code);
            // The code followed by a newline matches it as a line of its own in the screen's text.
            ZMAppDriver.waitFor(code + " added", () -> ZMAppDriver.texts(coupons).contains(code + "\n"));
        }
        add(coupons, "NIGHTOWL");
        dismiss("Only 5 codes may be stored at a time.");

        // swipe to remove
        RecyclerView list = coupons.findViewById(R.id.coupons_recyclerview);
        ZMWalletCalls.swipeLeft(list, "HALFPRICE");
        // Both the confirmation and the code's line being gone are needed; either alone could pass
        // too early.
        ZMAppDriver.waitFor("code removed", () -> ZMAppDriver.texts(coupons).contains("Coupon removed")
                && !ZMAppDriver.texts(coupons).contains("HALFPRICE\n"));

        // share the account's own code
        coupons.findViewById(R.id.share_button).performClick();
        Intent share = ZMAppDriver.lastImplicitIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Use my code " + ownCode + " to get a discount on your first Zoomy ride!", share.getStringExtra(Intent.EXTRA_TEXT));

        // a code added applies to the order: the last one, SAVE8, goes with the quote and the order
        ZMAppDriver.back();
        ZMAppDriver.waitForScreen(ZMMainActivity.class);
        // SAVE8 takes $8 off: $12 - $16 becomes $4 - $8, showing the last code added, not
        // WELCOME10, is the one applied.
        ZMAppDriver.waitFor("fare with SAVE8", () -> "$4 - $8".equals(text(main, R.id.price_text_view)));
        ZMAppDriver.click(R.id.request_car_button);
        ((RecyclerView) main.findViewById(R.id.passenger_options_recycler_view)).getChildAt(0).performClick();
        ZMAppDriver.click(R.id.request_car_button);
        // The confirm button may not exist yet, so the wait checks it is present before asking
        // whether it is enabled.
        ZMAppDriver.waitFor("Confirm enabled", () -> main.findViewById(R.id.confirm_location_button) != null
                && main.findViewById(R.id.confirm_location_button).isEnabled());
        ZMAppDriver.click(R.id.confirm_location_button);
        ZMAppDriver.waitFor("ordered", () -> ZMRides.fragment(main, ZMConfirmingDriverFragment.class) != null);
        // The backend's record of the order names both the card label and the code.
        assertEquals("card My Visa promo SAVE8", backend.latestRideOrderedWith(email));
    }

    /** Types a code into the add field and presses Enter. */
    private static void add(Activity screen, String code) {
        // No button is pressed: the code is submitted only through an Enter key sent as a down
        // then an up event, as a keyboard would.
        EditText field = screen.findViewById(R.id.add_code_edittext);
        field.setText(code);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Waits for the error dialog with this message and presses OK. */
    private static void dismiss(String message) {
        // Each check reads the latest dialog again, since a newer one may appear during the wait;
        // it ends only when an AlertDialog is showing and its window text holds the message.
        ZMAppDriver.waitFor("dialog " + message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ZMAppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Every refusal here comes under the coupon error title.
        assertTrue(ZMAppDriver.texts(dialog.getWindow().getDecorView()).startsWith("Coupon error\n"));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ZMAppDriver.settle();
        // The dialog must be closed, so the next add or back press reaches the screen underneath.
        assertFalse(dialog.isShowing());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

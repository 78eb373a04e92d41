/*
 * Orders a ride with a faster dispatch so it runs to payment. The test then waits for the
 * payment-failed screen, checks that the backend recorded the declined attempt, and opens the
 * retry dialog. There it finds the other card's row by nickname and pays, and finally waits for
 * the ride-complete screen and checks that the backend recorded a success.
 */
package nz.co.obnelio.zoomy.ui.ride.postride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;

import org.junit.Test;

/**
 * The ride is charged to a card the bank declines (4000000000000002 in the replacement's data):
 * the payment-failed screen; retrying with the account's other card pays the ride, and the
 * ride-complete screen follows.
 */
public class ZMPaymentFailedTest extends ZMAppTest {

    @Test
    public void aDeclinedRideIsPaidWithAnotherCard() throws Exception {
        // The dispatch step length in milliseconds is set before ordering, so the ride moves
        // through its stages at this pace.
        System.setProperty("zoomy.dispatch.step.ms", "700");
        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "4111111111111111", "1230", "Good Visa");
        backend.addCard(email, "4000000000000002", "1230", "Declined Visa");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMRides.order(main, "Museum");

        ZMPaymentFailedActivity failed = ZMAppDriver.waitForScreen(ZMPaymentFailedActivity.class);
        // The fare fills in after the screen opens, so the test waits for a dollar sign before
        // checking the heading.
        ZMAppDriver.waitFor("the fare", () -> ZMAppDriver.texts(failed).contains("$"));
        assertTrue(ZMAppDriver.texts(failed), ZMAppDriver.texts(failed).contains("Payment failed"));
        // The backend records the last payment's outcome followed by the card nickname.
        assertEquals("DPS_ERROR Declined Visa", backend.latestRidePayment(email));
        ZMAppDriver.click(R.id.retry_payment_button);
        Dialog cards = ZMRides.dialog(failed);
        RecyclerView list = cards.findViewById(R.id.credit_cards_recyclerview);
        // A one-element array lets the lambda hand the found row back out, since locals captured
        // by a lambda must be effectively final.
        View[] good = new View[1];
        ZMAppDriver.waitFor("the cards", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView nickname = list.getChildAt(i).findViewById(R.id.nickname_textview);
                // Rows without a nickname view are skipped. contentEquals compares with the
                // displayed CharSequence directly.
                if (nickname != null && "Good Visa".contentEquals(nickname.getText())) {
                    good[0] = list.getChildAt(i);
                }
            }
            return good[0] != null;
        });
        good[0].findViewById(R.id.row).performClick();
        // The settle applies the card choice before Pay now is pressed, so the retry uses the card
        // just chosen.
        ZMAppDriver.settle();
        cards.findViewById(R.id.pay_now_button).performClick();

        ZMRideCompleteActivity complete = ZMAppDriver.waitForScreen(ZMRideCompleteActivity.class);
        ZMAppDriver.waitFor("the fare", () -> ZMAppDriver.texts(complete).contains("$"));
        assertEquals("SUCCESS Good Visa", backend.latestRidePayment(email));
    }
}

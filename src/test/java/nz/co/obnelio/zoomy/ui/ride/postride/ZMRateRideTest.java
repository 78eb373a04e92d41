/*
 * Lets an ordered ride run through dispatch to its end at a set pace, then waits for the
 * ride-complete screen and checks that the backend holds the ride as Completed. The test gives
 * four stars and adds a comment through a dialog, then submits. It passes when the app returns to
 * the main screen and the backend's stored review joins the rating and the comment.
 */
package nz.co.obnelio.zoomy.ui.ride.postride;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RatingBar;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;

import org.junit.Test;

/**
 * The ride runs to its end on the replacement's dispatch, is paid by card, and the ride-complete
 * screen takes stars and a comment, which the replacement stores with the ride.
 */
public class ZMRateRideTest extends ZMAppTest {

    @Test
    public void theCompletedRideIsRated() throws Exception {
        // The dispatch step length in milliseconds is set before ordering so the ride reaches
        // completion within the waits.
        System.setProperty("zoomy.dispatch.step.ms", "700");
        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "4111111111111111", "1230", "Visa");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMRides.order(main, "Museum");

        ZMRideCompleteActivity complete = ZMAppDriver.waitForScreen(ZMRideCompleteActivity.class);
        assertEquals("Completed", backend.latestRideStatus(email));
        // The fare fills in after the screen opens, so the screenshot waits for it.
        ZMAppDriver.waitFor("the fare", () -> ZMAppDriver.texts(complete).contains("$"));
        ZMAppDriver.screenshot(complete, "ride-complete");

        ((RatingBar) complete.findViewById(R.id.ratingbar)).setRating(4);
        ZMAppDriver.click(R.id.add_comment_button);
        Dialog comment = ZMRides.dialog(complete);
        ((EditText) comment.findViewById(R.id.comment_edittext)).setText("Friendly driver");
        comment.findViewById(R.id.add_button).performClick();
        // The settle lets the comment dialog finish handing its text to the screen before Submit
        // is pressed.
        ZMAppDriver.settle();
        ZMAppDriver.click(R.id.submit);

        ZMAppDriver.waitForScreen(ZMMainActivity.class);
        // The stored review is the star count followed by the comment.
        assertEquals("4 Friendly driver", backend.latestRideReview(email));
    }
}

/*
 * Checks that ride updates arriving while the app is in the background appear as system
 * notifications, read by title from Robolectric's shadow NotificationManager. Dispatch is paused
 * while the ride is ordered and the app is sent home, so the ride cannot change while its screen
 * still shows. The test then waits for the accepted and arriving titles, and for the arriving one
 * to go.
 */
package nz.co.obnelio.android.library.managers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.ArrayList;
import java.util.List;

import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ZMRideNotificationsTest extends ZMAppTest {

    /** The titles of the notifications the app shows. */
    private static List<String> notificationTitles() {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<String> titles = new ArrayList<>();
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // String.valueOf turns a missing title into the text "null" instead of throwing, so a
            // notification without a title never matches the titles waited for.
            titles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    @Test
    public void rideChangesInTheBackgroundShowNotifications() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "4111111111111111", "1230", "Visa");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        backend.setDispatchPaused(true);
        ZMRides.order(main, "Museum");
        ZMAppDriver.home();
        backend.setDispatchPaused(false);
        ZMAppDriver.waitFor("the ride accepted", () -> notificationTitles().contains("Taxi found"));
        ZMAppDriver.waitFor("the taxi arriving", () -> notificationTitles().contains("Your taxi is arriving"));
        // on board: the ride's notification goes
        ZMAppDriver.waitFor("the notification cleared", () -> !notificationTitles().contains("Your taxi is arriving"));
    }
}

/*
 * Drives the donation screens through the UI. A fresh account signs in and opens donations from
 * the drawer. It picks the first charity, turns the donating switch off and on, follows the
 * charity's website link, and opts out again. After each change it polls the backend's stored
 * profile for the expected donee_id and donation_enabled fragment, then waits for the screen text
 * to catch up. The two private helpers are the shared waits: openedCharity blocks until a charity
 * page has loaded, and waitForProfile until the profile contains a JSON fragment.
 */
package nz.co.obnelio.zoomy.ui.donate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;

import org.junit.Test;

public class ZMDonateTest extends ZMAppTest {

    @Test
    public void donatingToACharityFollowsTheProfileUntilOptingOut() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMAppDriver.click(R.id.app_drawer_fab);
        ZMAppDriver.click(R.id.donations_layout);
        ZMDonateActivity donate = ZMAppDriver.waitForScreen(ZMDonateActivity.class);
        RecyclerView list = donate.findViewById(R.id.donee_recyclerview);
        // the header and the replacement's three charities
        ZMAppDriver.waitFor("the charities", () -> list.getAdapter().getItemCount() == 4);

        // pick a charity: its page, then donate to it
        ZMAppDriver.settle();
        // Position 0 is the header, so position 1 is the first charity. The settle() before it
        // gives the list a layout pass; without one, findViewHolderForAdapterPosition returns null
        // for rows that are not yet laid out.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.row).performClick();
        ZMDoneeActivity charity = openedCharity();
        assertTrue(ZMAppDriver.texts(charity).contains("Harbour Rescue Trust"));
        ZMAppDriver.click(R.id.donate_button);
        ZMAppDriver.waitForScreen(ZMDonateActivity.class);
        // This is a plain substring match, so key order and spacing must be exactly as the backend
        // writes the profile, or the wait times out.
        waitForProfile(email, "\"donee_id\":\"donee-harbour-rescue\",\"donation_enabled\":true");
        ZMAppDriver.waitFor("donating on", () -> ZMAppDriver.texts(donate).contains("You are donating to\nHarbour Rescue Trust"));

        // donations off and on again with the switch; while the change is out, the header gives
        // way to the progress bar (the next frame's layout binds it)
        donate.findViewById(R.id.donating_switch).performClick();
        // Measuring and laying out by hand at the list's current size runs the frame that rebinds
        // the header to the pending state. The INVISIBLE check must come before the profile wait
        // below, while the change is still outstanding.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_layout).getVisibility());
        waitForProfile(email, "\"donee_id\":\"donee-harbour-rescue\",\"donation_enabled\":false");
        ZMAppDriver.waitFor("donating off", () -> ZMAppDriver.texts(donate).contains("Round up your ride fares"));
        ZMAppDriver.click(R.id.donating_switch);
        waitForProfile(email, "\"donee_id\":\"donee-harbour-rescue\",\"donation_enabled\":true");

        // the chosen charity's page: its website, then opt out
        ZMAppDriver.click(R.id.row);
        charity = openedCharity();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        // This registers an activity for exactly this VIEW intent with Robolectric's package
        // manager, so the website click resolves to a handler. The intent that was sent is then
        // read back with lastImplicitIntent.
        shadowOf(charity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://harbour-rescue.example")), browser);
        ZMAppDriver.click(R.id.charity_website_textview);
        Intent website = ZMAppDriver.lastImplicitIntent();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://harbour-rescue.example", website.getDataString());
        ZMAppDriver.click(R.id.donate_button);
        ZMAppDriver.waitForScreen(ZMDonateActivity.class);
        // Pressing donate on the chosen charity's own page opts out: it clears the donee and also
        // turns donations off.
        waitForProfile(email, "\"donee_id\":null,\"donation_enabled\":false");
        ZMAppDriver.waitFor("no charity chosen", () -> !ZMAppDriver.texts(donate).contains("You are donating to"));
    }

    /**
     * Both conditions must hold together: the page counts as loaded only once its spinner is gone
     * and the donate button is shown, so callers can press donate_button straight away.
     */
    private static ZMDoneeActivity openedCharity() {
        ZMDoneeActivity charity = ZMAppDriver.waitForScreen(ZMDoneeActivity.class);
        ZMAppDriver.waitFor("the charity", () -> charity.findViewById(R.id.content_progressbar).getVisibility() != View.VISIBLE
                && charity.findViewById(R.id.donate_button).getVisibility() == View.VISIBLE);
        return charity;
    }

    private static void waitForProfile(String email, String part) {
        // Polls the backend's profile text with a plain contains test, so part must match the
        // stored JSON character for character.
        ZMAppDriver.waitFor("the profile with " + part, () -> backend.profileOf(email).contains(part));
    }
}

/*
 * Signs in, opens the drawer and taps each link item in turn, reading back the implicit intent
 * each one hands to other apps: a plain-text invite, a support mail whose body names the signed-in
 * email, and view intents for the website, privacy and terms pages. It ends by checking that the
 * app's own main screen is still on top.
 */
package nz.co.obnelio.zoomy.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;

import org.junit.Test;

public class ZMDrawerLinksTest extends ZMAppTest {

    @Test
    public void drawerHandsInviteSupportWebsitePrivacyAndTermsToOtherApps() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMAppDriver.click(R.id.app_drawer_fab);

        ZMAppDriver.click(R.id.invite_friends_layout);
        // Each check reads only the last implicit intent, so it must come right after its own
        // click and before the next one.
        Intent invite = ZMAppDriver.lastImplicitIntent();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertEquals("text/plain", invite.getType());
        assertEquals(main.getString(R.string.default_invite_content), invite.getStringExtra(Intent.EXTRA_TEXT));

        ZMAppDriver.click(R.id.email_zoomy_layout);
        Intent support = ZMAppDriver.lastImplicitIntent();
        assertEquals(Intent.ACTION_SEND, support.getAction());
        assertArrayEquals(new String[] {"help@support.example"}, support.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = support.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The body is the assertion message, so a failure prints what the mail text held.
        assertTrue(body, body.contains("User email: " + email));

        ZMAppDriver.click(R.id.visit_website_layout);
        assertEquals("https://metrocab.example", ZMAppDriver.lastImplicitIntent().getDataString());
        ZMAppDriver.click(R.id.privacy_policy_view);
        assertEquals("https://metrocab.example/privacy", ZMAppDriver.lastImplicitIntent().getDataString());
        ZMAppDriver.click(R.id.terms_and_conditions_view);
        Intent terms = ZMAppDriver.lastImplicitIntent();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://metrocab.example/terms", terms.getDataString());
        // No activity of the app replaced main, since every link left the app through an intent.
        assertEquals(main, ZMAppDriver.top());
    }
}

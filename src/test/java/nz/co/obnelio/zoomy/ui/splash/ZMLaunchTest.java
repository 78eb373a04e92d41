/*
 * Checks how a launch is routed by network state and by any stored login. With the network
 * shadowed as disconnected, the splash stays with the no-network text and its Retry button. Once
 * the saved network info is put back, Retry leads to the logged-out auth screen, where the test
 * signs in. After the main screen is finished and no screen is left, a second launch must open a
 * new main screen directly, and its drawer shows the signed-in email.
 */
package nz.co.obnelio.zoomy.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.auth.ZMAuthSplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ZMLaunchTest extends ZMAppTest {

    @Test
    public void launchWaitsForTheNetworkThenRoutesByTheStoredLogin() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is saved before it is replaced, so the same object can be restored
        // later to bring the app back online.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A disconnected Wi-Fi network stays registered as active, so the app sees a network that
        // is not connected rather than no network at all.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        // offline: the splash stays with the no-network text and Retry
        Activity splash = ZMAppDriver.launch(null);
        assertTrue(splash instanceof ZMSplashActivity);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.no_network_textview).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.retry_network_button).getVisibility());
        // The first argument is the failure message, so every text on the splash is printed if the
        // no-network string is missing.
        assertTrue(ZMAppDriver.texts(splash), ZMAppDriver.texts(splash).contains(splash.getString(R.string.no_network_connection)));

        // back online, Retry goes on to the auth screen (logged out)
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ZMAppDriver.click(R.id.retry_network_button);
        ZMAuthSplashActivity auth = ZMAppDriver.waitForScreen(ZMAuthSplashActivity.class);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.create_account_button).getVisibility());

        // sign in there, then leave the app
        String email = ZMAccounts.newAccount(backend);
        // The first click on the auth screen's sign-in button opens the sign-in form. The second
        // click, after both fields are typed, submits it.
        ZMAppDriver.click(R.id.sign_in_button);
        ZMAppDriver.top();
        ZMAppDriver.type(R.id.email_edittext, email);
        ZMAppDriver.type(R.id.password_edittext, ZMAccounts.PASSWORD);
        ZMAppDriver.click(R.id.sign_in_button);
        ZMMainActivity first = ZMAppDriver.waitForScreen(ZMMainActivity.class);
        first.finish();
        // Once the only activity is finished, nothing is on top, so the next launch starts from a
        // stopped app and relies only on the stored login.
        assertNull(ZMAppDriver.top());

        // a second launch goes straight to main with its map and the drawer of the stored login
        ZMAppDriver.launch(null);
        ZMMainActivity main = ZMAppDriver.waitForScreen(ZMMainActivity.class);
        // Checks that a new main activity was created rather than the finished one being reused.
        assertNotSame(first, main);
        assertTrue(main.findViewById(R.id.map_view) != null);
        ZMAppDriver.click(R.id.app_drawer_fab);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // the drawer slides in as frames are drawn (Robolectric draws none of its own)
        ZMAppDriver.screenshot(main, "launch-main");
        // The screenshot is taken before this check, because the drawer only slides in as frames
        // are drawn.
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        assertEquals(email, ((TextView) main.findViewById(R.id.user_email_address_textView)).getText().toString());
    }
}

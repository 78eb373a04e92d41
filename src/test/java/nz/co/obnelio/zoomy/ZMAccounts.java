package nz.co.obnelio.zoomy;

import nz.co.obnelio.android.library.utils.ZMConversionUtils;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.BackendServer;

/** Accounts held by the backend replacement, and signing in to one from the launcher. */
public final class ZMAccounts {

    public static final String PASSWORD = "secret123";
    private static final AtomicInteger sCount = new AtomicInteger();

    private ZMAccounts() {
    }

    /** A new verified passenger account of the backend replacement, with PASSWORD; returns its email. */
    public static String newAccount(BackendServer backend) {
        int n = sCount.incrementAndGet();
        String email = "passenger" + n + "." + System.nanoTime() + "@example.com";
        backend.addAccount(email, new ZMConversionUtils().hashPassword(PASSWORD), "Pat Passenger", "+6421000" + (1000 + n));
        return email;
    }

    /** From the launcher: Sign in, the email and password typed in, on to the main screen. */
    public static ZMMainActivity signIn(String email, String password) {
        ZMAppDriver.launch(null);
        ZMAppDriver.click(R.id.sign_in_button);
        ZMAppDriver.top();
        ZMAppDriver.type(R.id.email_edittext, email);
        ZMAppDriver.type(R.id.password_edittext, password);
        ZMAppDriver.click(R.id.sign_in_button);
        return ZMAppDriver.waitForScreen(ZMMainActivity.class);
    }
}

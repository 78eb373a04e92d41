/*
 * Entry screen that, on every resume, checks that Google Play services are present and the network
 * is up, then opens either the sign-in flow or the main screen and finishes itself. onCreate reads
 * any deep link first, so a pass ID from the link is already in passID when onResume forwards it
 * to the main screen. Expense-tracking links are saved to shared preferences with a five-minute
 * expiry instead. While offline, the activity stays open with a retry button, a notice and a
 * snackbar, and each retry repeats the same checks.
 */
package nz.co.obnelio.zoomy.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.ZMSharedPreferenceHub;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.auth.ZMAuthSplashActivity;
import nz.co.obnelio.zoomy.ui.base.ZMBaseActivity;

public class ZMSplashActivity extends ZMBaseActivity {

    public static final String TAG = "nz.co.obnelio.zoomy.ui.splash.ZMSplashActivity";
    @BindView(R.id.retry_network_button)
    Button mRetryNetworkButton;
    @BindView(R.id.no_network_textview)
    TextView mNoNetworkTextView;
    /**
     * Request code for Google Play services.
     */
    private static final int PLAY_SERVICES_REQUEST_CODE = 1;
    /**
     * Canonical UUID string from a deep link, or null when the link held none or an invalid one.
     */
    private String passID;

    /**
     * These fields are read from the application singleton when the activity object is
     * constructed.
     */
    private ZMSystemUtils mSystemUtils = ZMApplication.getInstance().getUtilsModule().getSystemUtils();
    private AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();

    private ZMSharedPreferenceHub mSharedPreferenceHub = ZMApplication.getInstance().getAppModule().getSharedPreferenceHub();

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ZMSplashActivity.class);
        // If a splash instance is already in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this, this);
        parseIntent(getIntent());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning here, for example after the Play services dialog,
        // repeats the checks.
        loginOrStart();
        updateView();
    }

    private void updateView() {
        mRetryNetworkButton.setVisibility(getRetryNetworkButtonVisibility());
        mNoNetworkTextView.setVisibility(getNoNetworkTextViewVisibility());
    }

    /**
     * The button and the notice use the same test, so both appear and disappear together.
     */
    private int getRetryNetworkButtonVisibility() {
        return !mSystemUtils.isNetworkAvailable() ? View.VISIBLE : View.GONE;
    }

    private int getNoNetworkTextViewVisibility() {
        return !mSystemUtils.isNetworkAvailable() ? View.VISIBLE : View.GONE;
    }

    @OnClick(R.id.retry_network_button)
    void retryNetwork() {
        loginOrStart();
    }

    private void loginOrStart() {
        if (!playServicesAvailable()) {
            showPlayServicesErrorDialog();
            return;
        }
        if (mSystemUtils.isNetworkAvailable()) {
            if (!mAccountManager.isLoggedIn()) {
                ZMAuthSplashActivity.startActivity(this);
            } else {
                ZMMainActivity.startActivity(this, passID);
            }
            // Both branches finish the splash, so Back from the next screen does not return here.
            finish();
        } else {
            // The snackbar's Retry action calls retryNetwork, which reruns this whole method, Play
            // services check included.
            Snackbar.make(findViewById(android.R.id.content), R.string.no_network_connection, Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, view -> retryNetwork()).show();
        }

    }

    private void showPlayServicesErrorDialog() {
        final int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        GoogleApiAvailability.getInstance().getErrorDialog(this, errorCode, PLAY_SERVICES_REQUEST_CODE).show();
    }

    private boolean playServicesAvailable() {
        final int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        return errorCode == ConnectionResult.SUCCESS;
    }

    /**
     * Read the URL for the pass
     */
    private void parseIntent(Intent intent) {
        // Links with no data or no path leave passID null and store nothing.
        Uri uri = intent.getData();

        if (uri == null) {
            return;
        }

        String path = uri.getPath();

        //check for a passed pass ID
        if (path == null) {
            return;
        }

        String host = uri.getHost();
        if ("digital.taxicharge.co.nz".equals(host)) {
            List<String> pathSegments = uri.getPathSegments();

            //shouldn't be more or less?
            if (pathSegments.size() != 2 && pathSegments.size() != 3) {
                return;
            }

            // Index of the segment that must read mobile, moved past an optional fixed first
            // segment. Segments [prefix, mobile, id] give i = 2 and read id, [mobile, id] give i =
            // 1 and read id, and [prefix, mobile] reach i = 2, equal to the size, and return with
            // no ID.
            int i = 0;
            if ("taxicharge-pass".equals(pathSegments.get(i))) {
                i++;
            }

            //should start with mobile
            if (!"mobile".equals(pathSegments.get(i))) {
                return;
            }

            i++;

            if (i >= pathSegments.size()) {
                return;
            }

            readPass(pathSegments.get(i));
        } else if ("expense-tracking".equals(host)) {
            final String queryStrings = uri.getQuery();

            // The last path segment is the code: /a/CODE gives CODE, and a path ending in a slash
            // gives an empty code.
            final String code = path.substring(path.lastIndexOf('/') + 1);

            mSharedPreferenceHub.setExpenseTrackingCode(code);
            mSharedPreferenceHub.setExpenseTrackingData(queryStrings);
            // Expiry is now plus 1000 * 60 * 5 = 300000 ms, five minutes; the stored query string
            // may be null when the link has none.
            mSharedPreferenceHub.setExpenseTrackingExpiry(new Date().getTime() + (1000 * 60 * 5));
        }

    }

    private void readPass(String passIDIn) {
        if (passIDIn == null) {
            return;
        }

        try {
            // Round-tripping through UUID rejects malformed IDs and stores the lowercase
            // hyphenated form, while a rejected string leaves passID unchanged.
            passID = UUID.fromString(passIDIn).toString();
        } catch (IllegalArgumentException e) {
            return;
        }
    }

}

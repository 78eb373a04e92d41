package nz.co.obnelio.zoomy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;

/**
 * Displays when there is no network connection and wires up to manually
 * recheck.
 */
public class ZMNoNetworkActivity extends FragmentActivity {

	private static final String TAG = "ZMNoNetworkActivity";
    private ZMSystemUtils mSystemUtils;
    private AccountManager mAccountManager;

    @BindView(R.id.btn_retry_network) Button retryBtn = null;

	public ZMNoNetworkActivity() {
        // Dependencies are fetched at construction, so the ZMApplication instance must exist
        // before this activity is created.
        mSystemUtils = ZMApplication.getInstance().getUtilsModule().getSystemUtils();
        mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // On failure the layout is never set and retryBtn stays null. The focus handler guards for
        // that.
        if (!mSystemUtils.doPlayServicesCheck(this, true)) {
            return;
        }

        // Finish straight away when brought to front after the first run, or once login has started.
        if (((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                && !ZMApplication.getInstance().isFirstRun())
                || ZMApplication.getInstance().isLoginStarted()) {
            ZMLogger.logSam("AccountManager " + mAccountManager.toString());
            // Finishing skips setContentView and binding, so retryBtn remains null.
            finish();
        } else {

            ZMLogger.log("onCreate!", TAG);

            // Runs before the layout exists. It only logs the network state and touches no views.
            isNetworkConnection();
            this.setContentView(R.layout.no_network);
            // Must follow setContentView so the retry button can be found in the window.
            ButterKnife.bind(ZMNoNetworkActivity.this, ZMNoNetworkActivity.this);
        }
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus while Play Services are unavailable, trigger a retry.
        if (hasFocus && !mSystemUtils.doPlayServicesCheck(this, false) && retryBtn != null) {
            // Goes through the bound click listener, which calls isNetworkConnection.
            retryBtn.performClick();
        }
    }

	@Override
	public void onResume() {

		super.onResume();

        // Recheck the network only when logged in and Play Services are available.
        if (mAccountManager.isLoggedIn()
                && mSystemUtils.doPlayServicesCheck(this, false)) {
            isNetworkConnection();
        }
	}

    /**
     * Also called directly from onCreate and onResume. It only logs the result and changes
     * nothing.
     */
    @OnClick(R.id.btn_retry_network)
	void isNetworkConnection() {

		if (mSystemUtils.isNetworkAvailable()) {

			ZMLogger.log("network ok", TAG);

		} else {

			ZMLogger.log("no network", TAG);
		}

	}

}

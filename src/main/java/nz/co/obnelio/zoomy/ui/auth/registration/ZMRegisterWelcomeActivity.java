/*
 * Shows a welcome screen after sign-up that greets the account's first name. The get-started
 * button and the back key both send the user on to the auth splash screen. startActivity logs the
 * sign-up success analytics event before launching, so a caller records that event just by opening
 * the screen.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.auth.ZMAuthSplashActivity;
import nz.co.obnelio.zoomy.ui.base.ZMBaseActivity;

public class ZMRegisterWelcomeActivity extends ZMBaseActivity {
    @BindView(R.id.welcome_user_textview)
    TextView mWelcomeUserView;

    public static void startActivity(Activity activity) {
        final Intent intent = new Intent(activity, ZMRegisterWelcomeActivity.class);
        ZMApplication.getInstance().getAppModule().getAnalyticsManager().logFirebaseEvent("onboarding_sign_up_success");
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_welcome);
        ButterKnife.bind(this, this);

        // The first name comes from the account manager and is put into the welcome_user_name
        // format string.
        mWelcomeUserView.setText(getString(R.string.welcome_user_name, ZMApplication.getInstance().getAppModule().getAccountManager().firstName()));
    }

    @OnClick(R.id.get_started_button)
    void start() {
        startApplication();
    }

    @Override
    public void onBackPressed() {
        startApplication();
    }

    /**
     * Both exits use this path, and finish runs first so this screen leaves the back stack; back
     * is overridden, so the default back navigation never runs here.
     */
    private void startApplication() {
        finish();
        ZMAuthSplashActivity.startActivity(this);
    }
}

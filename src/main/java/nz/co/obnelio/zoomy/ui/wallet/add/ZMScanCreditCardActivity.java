/*
 * Lets the user scan a payment card with the camera through a CardIOFragment, and falls back to
 * manual entry when camera permission is refused or the preview fails. onCreate reads the sign-up
 * flag, hides skip outside sign-up, and adds the scanner fragment either at once or after the
 * permission result arrives. A detected card, or a choice of manual entry, opens
 * ZMAddCreditCardActivity with that card or null plus the flag. In sign-up mode, back and skip
 * lead to the welcome screen instead of the previous one.
 */
package nz.co.obnelio.zoomy.ui.wallet.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.card.payment.CardIOFragment;
import io.card.payment.CreditCard;

import nz.co.obnelio.android.library.managers.ZMAnalyticsManager;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.auth.ZMBaseAuthActivity;
import nz.co.obnelio.zoomy.ui.auth.registration.ZMRegisterWelcomeActivity;

public class ZMScanCreditCardActivity extends ZMBaseAuthActivity implements CardIOFragment.Listener {
    /**
     * Intent extra telling whether this screen is part of sign-up; when it is absent, onCreate
     * reads false.
     */
    private static final String EXTRA_SIGN_UP = "extra_sign_up";
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_ID = 11;

    @BindView(R.id.skip_button)
    Button mSkipButton;

    private CardIOFragment mCardIOFragment;
    /**
     * Initialised when the activity object is constructed, so the application instance and its
     * module must already exist by then.
     */
    private ZMAnalyticsManager mAnalyticsManager = ZMApplication.getInstance().getAppModule().getAnalyticsManager();

    private boolean mSignUp;

    /**
     * Puts the sign-up flag under EXTRA_SIGN_UP, the key onCreate reads back.
     */
    private static void startActivity(Activity activity, boolean signUp) {
        Intent intent = new Intent(activity, ZMScanCreditCardActivity.class);
        intent.putExtra(EXTRA_SIGN_UP, signUp);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_credit_card);

        ButterKnife.bind(this, this);

        mSignUp = getIntent().getBooleanExtra(EXTRA_SIGN_UP, false);
        if (!mSignUp) {
            mSkipButton.setVisibility(View.GONE);
        }

        // Runtime permission checks exist only from API 23; below that the camera permission is
        // granted at install, so the fragment is added directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_ID);
            } else {
                addFragment();
            }
        } else {
            addFragment();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_ID: {
                // An empty grantResults array counts as a denial and leads to manual entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addFragment();
                } else {
                    goManualCardEntry();
                }
                return;
            }
        }
    }

    private void addFragment() {
        mCardIOFragment = new CardIOFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("io.card.payment.suppressManual", true);
        bundle.putBoolean("io.card.payment.hideLogo", true);
        bundle.putBoolean("io.card.payment.suppressConfirmation", true);
        bundle.putString("io.card.payment.scanInstructions", "");
        // Arguments are set before the fragment is added by the transaction below.
        mCardIOFragment.setArguments(bundle);

        // Uses the platform fragment manager and puts the scanner into R.id.container under the
        // tag CARDIO.
        getFragmentManager().beginTransaction().add(R.id.container, mCardIOFragment, "CARDIO").commit();
    }

    @Override
    public void onPreviewCreated() {
        // Sizes the overlay box to the scanner's guide frame; for example, Rect(40, 300, 680, 700)
        // gives a width of 640 and a height of 400. A null frame leaves the layout size unchanged,
        // and the cast requires the box's parent to be a RelativeLayout.
        Rect guideFrame = mCardIOFragment.getGuideFrame();
        if (guideFrame != null) {
            View tbv = findViewById(R.id.transparent_box_view);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tbv.getLayoutParams();
            rlp.height = guideFrame.bottom - guideFrame.top;
            rlp.width = guideFrame.right - guideFrame.left;
            tbv.setLayoutParams(rlp);
        }
    }

    @Override
    public void onPreviewFailed() {
        goManualCardEntry();
    }

    @Override
    public void onBackPressed() {
        // During sign-up, back finishes this screen and opens the welcome screen rather than
        // returning to the previous one.
        if (mSignUp) {
            goWelcomeScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCardDetected(CreditCard scannedCard) {
        // This screen stays open, so backing out of the add-card screen returns to scanning.
        ZMAddCreditCardActivity.startActivity(this, scannedCard, mSignUp);
    }

    @OnClick(R.id.manual_button)
    void manual() {
        goManualCardEntry();
    }

    @OnClick(R.id.skip_button)
    void skipAddCard() {
        mAnalyticsManager.logFirebaseEvent("onboarding_skipped_card");
        goWelcomeScreen();
    }

    private void goManualCardEntry() {
        // A null card opens an empty form; outside sign-up this screen then finishes, so back from
        // manual entry skips the scanner, while in sign-up it stays underneath.
        ZMAddCreditCardActivity.startActivity(ZMScanCreditCardActivity.this, null, mSignUp);
        if (!mSignUp) {
            finish();
        }
    }

    private void goWelcomeScreen() {
        // finish only marks the activity to close, so the welcome screen below still starts.
        finish();
        ZMRegisterWelcomeActivity.startActivity(this);
    }
}

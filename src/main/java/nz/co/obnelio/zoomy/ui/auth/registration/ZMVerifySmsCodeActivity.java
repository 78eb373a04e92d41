/*
 * Collects a four-character SMS verification code across four entry boxes and verifies it with the
 * account manager; on success it finishes and opens the add-credit-card screen. One TextWatcher
 * and one delete callback serve all four boxes and act on the combined length, moving focus to the
 * next empty box and submitting once four characters are present. Server calls run on the
 * background scheduler and report on the UI scheduler, while mValidatingCode swaps the progress
 * bar and next button. Every dialog reports to mDialogListener, which uses the request code to
 * choose between retrying, resending and signing out.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Transition;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.ZMAnalyticsManager;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMRegisterRequest;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.utils.ZMValidatorUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.auth.ZMAuthSplashActivity;
import nz.co.obnelio.zoomy.ui.auth.registration.model.ZMCreateAccountUserDetails;
import nz.co.obnelio.zoomy.ui.auth.registration.view.ZMCodeEntryEditText;
import nz.co.obnelio.zoomy.ui.base.ZMBaseActivity;
import nz.co.obnelio.zoomy.ui.wallet.add.ZMAddCreditCardActivity;

public class ZMVerifySmsCodeActivity extends ZMBaseActivity {
    /**
     * Request code of the incorrect-PIN dialog, also given to both network observers; a NEUTRAL
     * (resend) answer to that dialog sends a new code.
     */
    private static final int INVALID_CODE = -1;
    /**
     * getIdForDialogListener returns this for any listener; it has the same value, 1, as
     * RETRY_CODE, but it is a listener id, not a dialog request code.
     */
    private static final int LOCAL_DIALOG_LISTENER_ID = 1;

    /**
     * These request codes tell mDialogListener which action a dialog answer belongs to: retry
     * verification, retry resending, or sign out.
     */
    private static final int RETRY_CODE = 1;
    private static final int RETRY_SEND_CODE = 2;
    private static final int REQUEST_SIGN_OUT = 3;

    private AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private ZMAnalyticsManager mAnalyticsManager = ZMApplication.getInstance().getAppModule().getAnalyticsManager();
    private ZMValidatorUtils mValidatorUtils = ZMApplication.getInstance().getUtilsModule().getValidatorUtils();

    /**
     * Bundle key that keeps the partly entered code when the activity is recreated.
     */
    private static final String EXTRA_ENTERED_CODE = "extra_entered_code";

    @BindView(R.id.next_button)
    Button mNextButton;
    @BindView(R.id.resend_code_button)
    Button mResendCodeButton;
    @BindView(R.id.code_1_edittext)
    ZMCodeEntryEditText mCode1EditText;
    @BindView(R.id.code_2_edittext)
    ZMCodeEntryEditText mCode2EditText;
    @BindView(R.id.code_3_edittext)
    ZMCodeEntryEditText mCode3EditText;
    @BindView(R.id.code_4_edittext)
    ZMCodeEntryEditText mCode4EditText;
    @BindView(R.id.logo_imageview)
    ImageView mLogoImageView;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;

    /**
     * Changed only through setValidatingCode, which refreshes the progress bar and next button at
     * once.
     */
    private boolean mValidatingCode = false;

    /**
     * Each branch checks both the request code and the chosen option. For example, OK on the
     * incorrect-PIN dialog (INVALID_CODE) does nothing, while its NEUTRAL resend option calls
     * getNewCode. Sign-out clears the stored credentials before opening the splash screen.
     */
    private ZMDialogListener mDialogListener = new ZMDialogListener() {
        @Override
        public void onDialogOptionSelected(int dialogRequestCode, int option, Bundle data) {
            if (dialogRequestCode == RETRY_CODE) {
                if (option == ZMDialogConfig.Option.RETRY) {
                    validateCode();
                }
            }
            if (dialogRequestCode == RETRY_SEND_CODE) {
                if (option == ZMDialogConfig.Option.RETRY) {
                    getNewCode();
                }
            }

            if (dialogRequestCode == INVALID_CODE) {
                if (option == ZMDialogConfig.Option.NEUTRAL) {
                    getNewCode();
                }
            }

            if(dialogRequestCode == REQUEST_SIGN_OUT) {
                if(option == ZMDialogConfig.Option.POSITIVE) {
                    mAccountManager.clearCredentials();
                    ZMAuthSplashActivity.startActivity(ZMVerifySmsCodeActivity.this);
                }
            }
        }
    };

    /**
     * The user details travel in the intent as extra_user_details and are read back whenever the
     * code is verified or resent. The logo and background views become shared elements, each keyed
     * by its own transition name.
     */
    public static void startActivity(Activity activity, ZMCreateAccountUserDetails user, View logoImageView, View backgroundImageView, int requestCode) {
        Intent intent = new Intent(activity, ZMVerifySmsCodeActivity.class);

        intent.putExtra("extra_user_details", user);
        activity.startActivityForResult(intent, requestCode, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, Pair.create(logoImageView, ViewCompat.getTransitionName(logoImageView)), Pair.create(backgroundImageView, ViewCompat.getTransitionName(backgroundImageView))).toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_text_code);
        ButterKnife.bind(this, this);
        // The soft keyboard appears when the shared-element enter transition ends; see
        // mTransitionListener.
        getWindow().getSharedElementEnterTransition().addListener(mTransitionListener);

        // On recreation the saved code is split back into the boxes, one character each; for
        // example "37" puts 3 in box 1 and 7 in box 2, and characters past the fourth are dropped.
        // The keyboard is also requested directly here.
        if (savedInstanceState != null) {
            String enteredCode = savedInstanceState.getString(EXTRA_ENTERED_CODE, "");
            if (enteredCode.length() > 0) {
                mCode1EditText.setText(String.valueOf(enteredCode.charAt(0)));
            }
            if (enteredCode.length() > 1) {
                mCode2EditText.setText(String.valueOf(enteredCode.charAt(1)));
            }
            if (enteredCode.length() > 2) {
                mCode3EditText.setText(String.valueOf(enteredCode.charAt(2)));

            }
            if (enteredCode.length() > 3) {
                mCode4EditText.setText(String.valueOf(enteredCode.charAt(3)));
            }
            showFormElements();
        }

        // The watchers are attached only after restoring, so the setText calls above neither move
        // focus nor start validation.
        mCode1EditText.addTextChangedListener(mCodeTextWatcher);
        mCode2EditText.addTextChangedListener(mCodeTextWatcher);
        mCode3EditText.addTextChangedListener(mCodeTextWatcher);
        mCode4EditText.addTextChangedListener(mCodeTextWatcher);

        mCode1EditText.setSoftKeyDeleteCallback(mDeleteCodeKeyListener);
        mCode2EditText.setSoftKeyDeleteCallback(mDeleteCodeKeyListener);
        mCode3EditText.setSoftKeyDeleteCallback(mDeleteCodeKeyListener);
        mCode4EditText.setSoftKeyDeleteCallback(mDeleteCodeKeyListener);
    }

    /**
     * Back never leaves directly: it asks whether to sign out, and only the POSITIVE answer under
     * REQUEST_SIGN_OUT does anything.
     */
    @Override
    public void onBackPressed() {
        ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(this);
        builder.addOption(ZMDialogConfig.Option.CANCEL);
        builder.addOption(ZMDialogConfig.Option.POSITIVE, R.string.sign_out, true);
        builder.setTitle(R.string.sign_out);
        builder.setMessage(R.string.do_you_want_to_sign_out);
        displayDialog(mDialogListener, builder.build(), REQUEST_SIGN_OUT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves all four boxes joined into one string; onCreate splits it back.
        outState.putString(EXTRA_ENTERED_CODE, getEnteredCode());
        super.onSaveInstanceState(outState);
    }

    /**
     * Every id maps back to mDialogListener, matching getIdForDialogListener, so every dialog
     * result on this screen goes through the same request-code checks.
     */
    @Override
    public ZMDialogListener getDialogListenerForId(int dialogId) {
        return mDialogListener;
    }

    @Override
    public int getIdForDialogListener(ZMDialogListener listener) {
        return LOCAL_DIALOG_LISTENER_ID;
    }

    private void showFormElements() {
        // The input-method service can be null, in which case no keyboard is requested;
        // SHOW_IMPLICIT asks for the keyboard on box 1 without forcing it.
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mCode1EditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Manual submit. validateCode checks the length again, so pressing next with fewer than four
     * characters only shows the error.
     */
    @OnClick(R.id.next_button)
    void next() {
        validateCode();
    }

    @OnClick(R.id.resend_code_button)
    void resendCode() {
        getNewCode();
    }

    /**
     * Only the end of the enter transition matters here: the keyboard is shown then, and the other
     * callbacks do nothing.
     */
    private final Transition.TransitionListener mTransitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {

        }

        @Override
        public void onTransitionEnd(Transition transition) {
            showFormElements();
        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    };

    private final TextWatcher mCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Works on the combined length of all boxes, not on the box that changed, and reads it
        // again for each check. With one character per box, length n focuses box n+1: after typing
        // into box 2 the length is 2 and box 3 takes focus, and length 4 submits.
        @Override
        public void afterTextChanged(Editable s) {
            if (getEnteredCode().length() == 0) {
                mCode1EditText.requestFocus();
            }

            if (getEnteredCode().length() == 1) {
                mCode2EditText.requestFocus();
            }

            if (getEnteredCode().length() == 2) {
                mCode3EditText.requestFocus();
            }

            if (getEnteredCode().length() == 3) {
                mCode4EditText.requestFocus();
            }

            if (getEnteredCode().length() == 4) {
                validateCode();
            }
        }
    };

    /**
     * Joins the four boxes in order; empty boxes add nothing, so the length counts the characters
     * entered.
     */
    private String getEnteredCode() {
        return mCode1EditText.getText().toString() + mCode2EditText.getText().toString() + mCode3EditText.getText().toString() + mCode4EditText.getText().toString();
    }

    /**
     * Clears the box whose position equals the current length, which is the last filled box when
     * each holds one character; "12" clears box 2. The checks go in ascending order and clearing
     * only makes the code shorter, so one press clears at most one box.
     */
    private ZMCodeEntryEditText.SoftKeyDeleteCallback mDeleteCodeKeyListener = new ZMCodeEntryEditText.SoftKeyDeleteCallback() {
        @Override
        public void onDeleteKeyPressed(EditText editText) {
            if (getEnteredCode().length() > 0) {
                if (getEnteredCode().length() == 1) {
                    clearEditText(mCode1EditText);
                }

                if (getEnteredCode().length() == 2) {
                    clearEditText(mCode2EditText);
                }

                if (getEnteredCode().length() == 3) {
                    clearEditText(mCode3EditText);
                }
            }
        }
    };

    /**
     * Clearing fires mCodeTextWatcher, which also moves focus; requestFocus then keeps the cursor
     * in the box just cleared.
     */
    private void clearEditText(EditText editText) {
        editText.setText("");
        editText.requestFocus();
    }

    /**
     * Each setText fires the watcher, so focus steps from box 4 back down and ends on box 1 once
     * the last box is emptied.
     */
    private void clearAll() {
        mCode1EditText.setText("");
        mCode2EditText.setText("");
        mCode3EditText.setText("");
        mCode4EditText.setText("");
    }

    private boolean isFormValid() {
        return isCodeNumberValid();
    }

    private boolean isCodeNumberValid() {
        // Valid means exactly four characters in total; this does not check the characters
        // themselves.
        return getCode().length() == 4;
    }

    private String getCode() {
        return mCode1EditText.getText().toString() + mCode2EditText.getText().toString() + mCode3EditText.getText().toString() + mCode4EditText.getText().toString();
    }

    /**
     * The progress bar and the next button take turns and are never shown together; the resend
     * button stays as it is.
     */
    private void updateView() {
        mProgressBar.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);
        mNextButton.setVisibility(getSignInButtonVisible() ? View.VISIBLE : View.GONE);
    }

    private boolean getProgressBarVisible() {
        return mValidatingCode;
    }

    private boolean getSignInButtonVisible() {
        return !mValidatingCode;
    }

    /**
     * An incomplete code puts an error on box 1 and sends nothing. Otherwise the request runs on
     * the background scheduler, reports on the UI scheduler, and its subscription goes into
     * mSubscriptionPool.
     */
    private void validateCode() {
        // clear the old error
        mCode1EditText.setError(null);

        if (!isFormValid()) {
            if (!isCodeNumberValid()) {
                mCode1EditText.setError(getString(R.string.invalid_text_code_message));
            }
            return;
        }

        // Read before the request so the success handler can work out the country code; if it is
        // null, only that event value is skipped.
        final ZMCreateAccountUserDetails userDetails = getIntent().getParcelableExtra("extra_user_details");

        setValidatingCode(true);
        // RETRY_CODE is the retry request code given to the observer; a RETRY answer to a dialog
        // with that code runs validateCode again through mDialogListener.
        final ZMNetworkObserver<ZMNetworkResult<Void>> subscription = mAccountManager.verifyAccountRx(getCode()).subscribeOn(mRxSchedulers.getBackground()).observeOn(mRxSchedulers.getUi()).subscribeWith(new ZMNetworkObserver<ZMNetworkResult<Void>>(this,
                mDialogListener, this, RETRY_CODE, INVALID_CODE, "ZMVerifySmsCodeActivity.validateCode()") {
            @Override
            protected void onCompletedSuccess(ZMNetworkResult<Void> voidZMNetworkResult) {
                // The Firebase and AppsFlyer events are logged before leaving; the AppsFlyer event
                // records the method as Email and adds the country code taken from the mobile
                // number.
                mAnalyticsManager.logFirebaseEvent("onboarding_mobile_validated");
                Map<String, Object> eventValues = new HashMap<>();
                eventValues.put(
                        "af_registration_method",
                        "Email");
                if (userDetails != null) {
                    eventValues.put("country_code", mValidatorUtils.countryCode(userDetails.getMobileNumber()));
                }
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_complete_registration", eventValues);
                setValidatingCode(false);
                // finish runs before the add-card screen starts, so back from that screen does not
                // return to code entry.
                finish();
                ZMAddCreditCardActivity.startActivity(ZMVerifySmsCodeActivity.this, null, true);
            }

            @Override
            protected boolean onHandleError(ZMNetworkResult<Void> result) {
                // Every error clears the boxes, so focus returns to box 1, and offers OK or
                // Resend; Resend comes back as NEUTRAL with request code INVALID_CODE. This
                // handler always returns true.
                clearAll();
                setValidatingCode(false);
                ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(ZMVerifySmsCodeActivity.this);
                builder.addOption(ZMDialogConfig.Option.OK);
                builder.addOption(ZMDialogConfig.Option.NEUTRAL, R.string.resend_code, true);
                builder.setTitle(R.string.pin_error);
                builder.setMessage(R.string.incorrect_pin);
                displayDialog(mDialogListener, builder.build(), INVALID_CODE);
                return true;
            }
        });
        mSubscriptionPool.add(subscription);
    }

    private void setValidatingCode(boolean verifyingCode) {
        mValidatingCode = verifyingCode;
        updateView();
    }

    /**
     * Sends a new code by registering again with the stored email, password and mobile number,
     * plus a full name made of first name, a space and last name; first A and last B give "A B".
     * The boxes are cleared and the progress bar shown before the call.
     */
    private void getNewCode() {
        mAnalyticsManager.logFirebaseEvent("onboarding_resend_code");
        clearAll();
        setValidatingCode(true);
        final ZMCreateAccountUserDetails userDetails = getIntent().getParcelableExtra("extra_user_details");
        final ZMNetworkObserver<ZMNetworkResult<ZMRegisterRequest.Body>> resultVoidZMNetworkResultZMNetworkObserver = mAccountManager.registerAccountRx(userDetails.getEmailAddress(), userDetails.getPassword(), userDetails.getMobileNumber(),
                userDetails.getFirstName() + " " + userDetails.getLastName()).subscribeOn(mRxSchedulers.getBackground()).observeOn(mRxSchedulers.getUi()).subscribeWith(new ZMNetworkObserver<ZMNetworkResult<ZMRegisterRequest.Body>>(this,
                mDialogListener, this, RETRY_SEND_CODE, INVALID_CODE, "ZMVerifySmsCodeActivity.goNewCode()") {
            @Override
            protected void onCompletedSuccess(ZMNetworkResult<ZMRegisterRequest.Body> bodyZMNetworkResult) {
                setValidatingCode(false);
                ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(ZMVerifySmsCodeActivity.this);
                builder.addOption(ZMDialogConfig.Option.OK);
                builder.setMessage(R.string.another_code_has_been_sent);
                // This confirmation dialog has no listener, so closing it triggers nothing.
                displayDialog(null, builder.build());
            }

            @Override
            protected boolean onHandleError(ZMNetworkResult<ZMRegisterRequest.Body> result) {
                setValidatingCode(false);
                // Only HTTP 409 gets its own dialog: the server error code picks a message for an
                // existing mobile number, email or Facebook account, otherwise the general
                // account-exists text. Every other status returns false.
                if (result.getStatusCode() == HttpURLConnection.HTTP_CONFLICT) {
                    String errorMessage = getString(R.string.account_exists_message);
                    int errorCode = result.getErrorCode();
                    if (errorCode == ZMRegisterRequest.SERVER_CODE_NUMBER_ALREADY_EXISTS) {
                        errorMessage = getString(R.string.existing_mobile_number_message);
                    } else if (errorCode == ZMRegisterRequest.SERVER_CODE_EMAIL_ALREADY_EXISTS) {
                        errorMessage = getString(R.string.existing_email_address_message);
                    } else if (errorCode == ZMRegisterRequest.SERVER_CODE_FACEBOOK_ALREADY_EXISTS) {
                        errorMessage = getString(R.string.existing_facebook_account_message);
                    }
                    ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(ZMVerifySmsCodeActivity.this);
                    builder.addOption(ZMDialogConfig.Option.OK);
                    builder.setMessage(errorMessage);
                    displayDialog(null, builder.build());
                    return true;
                }
                return false;
            }
        });

        mSubscriptionPool.add(resultVoidZMNetworkResultZMNetworkObserver);
    }
}

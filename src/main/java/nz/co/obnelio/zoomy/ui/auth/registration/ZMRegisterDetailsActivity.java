/*
 * Collects first name, last name and email for a new account, then asks the account manager
 * whether the email is already registered before moving to the password step. The fields stay
 * hidden until the shared-element enter transition ends, or show at once when state is restored.
 * Next and Enter on the last-name field both run goNext. goNext validates the form, sets
 * mCheckingEmail to show progress and disable Next, and runs the check on a background scheduler
 * with results on the UI scheduler. A taken email shows a dialog; otherwise an analytics event is
 * logged and ZMRegisterPasswordActivity starts with the trimmed details.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Transition;
import android.view.KeyEvent;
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

import com.google.android.material.textfield.TextInputLayout;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.ZMAnalyticsManager;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMCheckAccountEmailExistsRequest;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.utils.ZMValidatorUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.auth.registration.model.ZMCreateAccountUserDetails;
import nz.co.obnelio.zoomy.ui.base.ZMBaseActivity;

public class ZMRegisterDetailsActivity extends ZMBaseActivity {

    /**
     * Keys for the typed text in the saved-instance Bundle, written in onSaveInstanceState and
     * read back in onCreate.
     */
    private static final String EXTRA_FIRST_NAME = "extra_first_name";
    private static final String EXTRA_LAST_NAME = "extra_last_name";
    private static final String EXTRA_EMAIL = "extra_email";
    @SuppressWarnings("unused")
    private static final String EXTRA_FACEBOOK_PROFILE = "extra_facebook_profile";

    /**
     * Links this screen's observer dialogs to mDialogListener through the two lookup overrides at
     * the end of the class.
     */
    private static final int LOCAL_DIALOG_LISTENER_ID = 1;
    private static final int INVALID_CODE = -1;
    private static final int RETRY_CODE = 1;

    @BindView(R.id.next_button)
    Button mNextButton;
    @BindView(R.id.email_edittext)
    EditText mEmailEditText;
    @BindView(R.id.email_inputlayout)
    TextInputLayout mEmailInputLayout;
    @BindView(R.id.first_name_edittext)
    EditText mFirstNameEditText;
    @BindView(R.id.first_name_inputlayout)
    TextInputLayout mFirstNameInputLayout;
    @BindView(R.id.last_name_edittext)
    EditText mLastNameEditText;
    @BindView(R.id.last_name_inputlayout)
    TextInputLayout mLastNameInputLayout;
    @BindView(R.id.logo_imageview)
    ImageView mLogoImageView;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;

    /**
     * A Retry choice reruns goNext in full, so the form is validated again before the email check
     * repeats; other options and ids are ignored.
     */
    private ZMDialogListener mDialogListener = new ZMDialogListener() {
        @Override
        public void onDialogOptionSelected(int id, int optionCode, Bundle extras) {
            if (id == LOCAL_DIALOG_LISTENER_ID) {
                if (optionCode == ZMDialogConfig.Option.RETRY) {
                    goNext();
                }
            }
        }
    };

    /**
     * True while an email check is in flight; it shows the progress bar, disables Next and makes
     * the Enter key do nothing.
     */
    private boolean mCheckingEmail = false;

    /**
     * Field initializers run when the activity object is created, before onCreate, so
     * ZMApplication.getInstance() must already be available.
     */
    private ZMValidatorUtils mValidatorUtils = ZMApplication.getInstance().getUtilsModule().getValidatorUtils();
    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
    private ZMAnalyticsManager mAnalyticsManager = ZMApplication.getInstance().getAppModule().getAnalyticsManager();

    /**
     * The logo and Next button are paired with their transition names, so they animate into views
     * sharing those names on the new screen.
     */
    public static void startActivity(final Activity launchingActivity, View logoView, View nextButtonView) {
        Intent startIntent = new Intent(launchingActivity, ZMRegisterDetailsActivity.class);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                launchingActivity,
                Pair.create(logoView, ViewCompat.getTransitionName(logoView)),
                Pair.create(nextButtonView, ViewCompat.getTransitionName(nextButtonView)));

        launchingActivity.startActivity(startIntent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_account);
        // Fills the @BindView fields; nothing below may touch them before this call.
        ButterKnife.bind(this, this);

        // On recreation the typed text comes back from the Bundle, and the fields are shown right
        // away instead of waiting for a transition end.
        if (savedInstanceState != null) {
            mEmailEditText.setText(savedInstanceState.getString(EXTRA_EMAIL));
            mFirstNameEditText.setText(savedInstanceState.getString(EXTRA_FIRST_NAME));
            mLastNameEditText.setText(savedInstanceState.getString(EXTRA_LAST_NAME));
            showFormElements();
        }

        // the form elements are shown once the shared element transition has ended.
        getWindow().getSharedElementEnterTransition().addListener(mTransitionListener);

        mLastNameEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acts only on ACTION_UP, so one press runs goNext once rather than on both key
                // down and key up. Returning false lets the key event continue to normal handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (keyEvent.getAction() == KeyEvent.ACTION_UP) && !mCheckingEmail) {
                    goNext();
                }

                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Resets the flag on every start, e.g. on coming back from the password screen, so Next is
        // enabled and the progress bar hidden.
        setCheckingEmail(false);
    }

    @Override
    public void onBackPressed() {
        // Removed first because, when no separate return transition is set, the window reuses the
        // enter transition on the way back, and its end would show the fields again.
        getWindow().getSharedElementEnterTransition().removeListener(mTransitionListener);
        hideFormElements();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString(EXTRA_FIRST_NAME, mFirstNameEditText.getText().toString());
        savedInstanceState.putString(EXTRA_LAST_NAME, mLastNameEditText.getText().toString());
        savedInstanceState.putString(EXTRA_EMAIL, mEmailEditText.getText().toString());

        super.onSaveInstanceState(savedInstanceState);
    }

    private Transition.TransitionListener mTransitionListener = new Transition.TransitionListener() {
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

    private void showFormElements() {
        mFirstNameInputLayout.setVisibility(View.VISIBLE);
        mLastNameInputLayout.setVisibility(View.VISIBLE);
        mEmailInputLayout.setVisibility(View.VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // SHOW_IMPLICIT only requests the keyboard; the system may still choose not to show
            // it.
            inputMethodManager.showSoftInput(mEmailEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private boolean isFormValid() {
        // Short-circuits at the first invalid field; goNext checks each field again separately so
        // every bad field gets its own error.
        return isEmailValid() && isFirstNameValid() && isLastNameValid();
    }

    private boolean isFirstNameValid() {
        String firstName = mFirstNameEditText.getText().toString().trim();
        return mValidatorUtils.isValidName(firstName);
    }

    private boolean isLastNameValid() {
        String lastName = mLastNameEditText.getText().toString().trim();
        return mValidatorUtils.isValidName(lastName);
    }

    private boolean isEmailValid() {
        // Unlike the names, the email is validated untrimmed; goNext trims it only when sending it
        // and building the details.
        String email = mEmailEditText.getText().toString();
        return mValidatorUtils.isValidEmail(email);
    }

    private void hideFormElements() {
        // INVISIBLE keeps the fields' layout space, so the shared elements don't shift as the form
        // hides.
        mFirstNameInputLayout.setVisibility(View.INVISIBLE);
        mLastNameInputLayout.setVisibility(View.INVISIBLE);
        mEmailInputLayout.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.next_button)
    void nextClick() {
        goNext();
    }

    private void updateView() {
        // GONE rather than INVISIBLE, so the progress bar takes no space when no check is running.
        mProgressBar.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);
        mNextButton.setEnabled(getNextButtonVisible());
    }

    private boolean getProgressBarVisible() {
        return mCheckingEmail;
    }

    private boolean getNextButtonVisible() {
        return !mCheckingEmail;
    }

    private void setCheckingEmail(boolean checkingEmail) {
        // Always goes through updateView, so the flag and the two widgets never disagree.
        mCheckingEmail = checkingEmail;
        updateView();
    }

    private void goNext() {
        // Clears errors from an earlier attempt so only the current failures are shown.
        mFirstNameEditText.setError(null);
        mLastNameEditText.setError(null);
        mEmailEditText.setError(null);

        if (!isFormValid()) {

            if (!isEmailValid()) {
                mEmailEditText.setError(getString(R.string.invalid_email_message));
            }

            if (!isFirstNameValid()) {
                mFirstNameEditText.setError(getString(R.string.name_validation_message));
            }

            if (!isLastNameValid()) {
                mLastNameEditText.setError(getString(R.string.name_validation_message));
            }
        } else {
            // Set before subscribing so Next is disabled and Enter ignored, and a second check
            // can't start while this one runs.
            setCheckingEmail(true);

            ZMNetworkObserver<ZMNetworkResult<ZMCheckAccountEmailExistsRequest.Body>> observer = mAccountManager
                    .checkAccountExists(mEmailEditText.getText().toString().trim())
                    .subscribeOn(mRxSchedulers.getBackground())
                    .observeOn(mRxSchedulers.getUi())
                    .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<ZMCheckAccountEmailExistsRequest.Body>>(
                            this,
                            mDialogListener,
                            this,
                            LOCAL_DIALOG_LISTENER_ID,
                            INVALID_CODE,
                            "ZMRegisterDetailsActivity.goNext()") {

                        @Override
                        protected void onCompletedSuccess(ZMNetworkResult<ZMCheckAccountEmailExistsRequest.Body> result) {
                            // Reset first so the form is usable again whichever branch follows.
                            setCheckingEmail(false);
                            if (result.getResponse() != null) {
                                if (result.getResponse().getAccountWithEmailExists()) {
                                    ZMDialogConfig.Builder builder;
                                    builder = new ZMDialogConfig.Builder(ZMRegisterDetailsActivity.this);
                                    builder.addOption(ZMDialogConfig.Option.OK);
                                    builder.setMessage(getString(R.string.existing_email_address_message));
                                    // Only OK is offered, so nothing reruns; the user stays on the
                                    // form to change the email.
                                    ZMRegisterDetailsActivity.this.displayDialog(null, builder.build());
                                } else {
                                    mAnalyticsManager.logFirebaseEvent("onboarding_entered_details");

                                    // All three values are trimmed, matching what the name
                                    // validators checked.
                                    ZMCreateAccountUserDetails userDetails = new ZMCreateAccountUserDetails();
                                    userDetails.setEmailAddress(mEmailEditText.getText().toString().trim());
                                    userDetails.setFirstName(mFirstNameEditText.getText().toString().trim());
                                    userDetails.setLastName(mLastNameEditText.getText().toString().trim());

                                    // The Next button and logo go along as shared elements for the
                                    // next transition.
                                    ZMRegisterPasswordActivity.startActivity(ZMRegisterDetailsActivity.this,
                                                                             userDetails,
                                                                             mNextButton,
                                                                             mLogoImageView);
                                }
                            } else {
                                // A null response body throws here instead of picking either
                                // branch.
                                throw new IllegalStateException("response body was empty");
                            }
                        }
                    });

            // Kept in mSubscriptionPool from ZMBaseActivity together with the screen's other
            // subscriptions.
            mSubscriptionPool.add(observer);
        }
    }

    @Override
    public ZMDialogListener getDialogListenerForId(int id) {
        return mDialogListener;
    }

    @Override
    public int getIdForDialogListener(ZMDialogListener listener) {
        return LOCAL_DIALOG_LISTENER_ID;
    }
}

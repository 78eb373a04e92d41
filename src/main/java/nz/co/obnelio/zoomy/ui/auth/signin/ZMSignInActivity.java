/*
 * Runs the email and password sign-in screen. The form fields appear once the shared-element enter
 * transition ends, or at once after recreation. The sign-in button or the Enter key validates the
 * input and calls the account manager's login on a background scheduler, with results delivered on
 * the UI scheduler. Two flags, mSigningIn and mResettingPassword, decide through updateView
 * whether the progress bar, the sign-in button and the forgot-password button are shown. Retry,
 * reset-confirmation and not-passenger dialogs all answer through mDialogListener, which restarts
 * sign-in, sends a reset request or opens the driver app's store page.
 */
package nz.co.obnelio.zoomy.ui.auth.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMLoginRequest;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMResetPasswordRequest;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.android.library.utils.ZMValidatorUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.base.ZMBaseActivity;

/**
 * Sign in screen shown during onboarding
 */
public class ZMSignInActivity extends ZMBaseActivity {

	/**
	 * Log tag passed to ZMLogger when login succeeds.
	 */
	private static final String TAG = "ZMLoginActivity";

	/**
	 * Request codes given to the dialog framework and to ZMNetworkObserver, and matched by
	 * mDialogListener to pick a follow-up action; INVALID_CODE is passed as the observers' second
	 * code, and no branch in mDialogListener matches it.
	 */
	private static final int INVALID_CODE = -1;
	private static final int RETRY_CODE = 1;
	private static final int RETRY_RESET_CODE = 2;
	private static final int RESET_ACCOUNT_CODE = 3;
	private static final int DIALOG_REQUEST_CODE_NOT_PASSENGER = 10;

	/**
	 * The single id that getIdForDialogListener returns for any listener; getDialogListenerForId
	 * ignores the id it gets and always returns mDialogListener.
	 */
	private static final int LOCAL_DIALOG_LISTENER_ID = 1;

	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate after rotation or
	 * process death.
	 */
	private static final String EXTRA_EMAIL = "extra_email";
	private static final String EXTRA_PASSWORD = "extra_password";
	private static final String ZOOMY_DRIVER_PLAY_STORE_URL_KEY = "zoomy_driver_play_store_url_key";

	// butterknife
	@BindView(R.id.sign_in_button) Button mSignInButton;
	@BindView(R.id.forgot_password_button) Button mForgotPasswordButton;
	@BindView(R.id.email_edittext) EditText mEmailEditText;
	@BindView(R.id.password_edittext) EditText mPasswordEditText;
	@BindView(R.id.email_inputlayout) TextInputLayout mEmailInputLayout;
	@BindView(R.id.password_inputlayout) TextInputLayout mPasswordInputLayout;
	@BindView(R.id.logo_imageview) ImageView mLogoImageView;
	@BindView(R.id.progressbar) ProgressBar mProgressBar;

	/**
	 * Compared with result.getErrorCode() only when the login status code is
	 * CODE_LOGIN_UNVERIFIED.
	 */
	private static final int ERROR_ACCOUNT_EXISTS = 1;
	private static final int ERROR_NOT_CUSTOMER_APP = 2;


	/**
	 * These dependencies are fetched from the application singleton while the activity is being
	 * constructed, so ZMApplication and its modules must already exist by then.
	 */
	private ZMValidatorUtils mValidatorUtils = ZMApplication.getInstance().getUtilsModule().getValidatorUtils();
	private AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
	private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
	private ZMSystemUtils mSystemUtils = ZMApplication.getInstance().getUtilsModule().getSystemUtils();

	/**
	 * Both flags feed the visibility getters; change them only through setSigningIn and
	 * setResettingPassword so that updateView runs after each change.
	 */
	private boolean mSigningIn = false;
	private boolean mResettingPassword = false;

	/**
	 * Store URL taken from a not-customer-app login error and saved across recreation; when it is
	 * null, startDriverAppInstallIntent falls back to a fixed address.
	 */
	private String mDriverAppStoreUrl;

	/**
	 * The checks are separate ifs rather than else-ifs, but each request code matches one branch
	 * at most, so one action runs per answer. RETRY on RETRY_CODE re-runs sign-in with validation,
	 * while RETRY on RETRY_RESET_CODE and OK on RESET_ACCOUNT_CODE both send a reset for the
	 * current email.
	 */
	private ZMDialogListener mDialogListener = new ZMDialogListener() {
		@Override
		public void onDialogOptionSelected(int requestCode, int option, Bundle extras) {
			if (requestCode == RETRY_CODE && option == ZMDialogConfig.Option.RETRY)
				startSignIn();
			if (requestCode == RETRY_RESET_CODE && option == ZMDialogConfig.Option.RETRY) {
				startForgotPassword();
			}
			if (requestCode == RESET_ACCOUNT_CODE && option == ZMDialogConfig.Option.OK) {
				startForgotPassword();
			}
			if (requestCode == DIALOG_REQUEST_CODE_NOT_PASSENGER && option == ZMDialogConfig.Option.OK) {
				startDriverAppInstallIntent();
			}
		}
	};

	/**
	 * Only the end event is acted on: the form stays hidden until the logo and text finish moving
	 * in, then showFormElements reveals it and asks for the keyboard.
	 */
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

	/**
	 * Start the sign in activity with a shared element transition.
	 *
	 * @param callingActivity Host of this activity
	 * @param sharedLogoImage The shared logo image
	 * @param sharedLogoText The shared logo text
	 */
	public static void startActivity(Activity callingActivity, View sharedLogoImage, View sharedLogoText) {
		// Logs the onboarding analytics event before launching. Each shared view is paired with
		// its own transition name, which the target layout must also use for the scene animation
		// to link them.
		ZMApplication zoomyApplication = ZMApplication.getInstance();

		zoomyApplication.getAppModule().getAnalyticsManager().logFirebaseEvent("onboarding_sign_in_username_password");

		Intent loginIntent = new Intent(callingActivity, ZMSignInActivity.class);
		ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(callingActivity,
				Pair.create(sharedLogoImage, ViewCompat.getTransitionName(sharedLogoImage)),
				Pair.create(sharedLogoText, ViewCompat.getTransitionName(sharedLogoText)));
		callingActivity.startActivity(loginIntent, options.toBundle());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		setContentView(R.layout.activity_sign_in);
		ButterKnife.bind(this, this);

		// rotation or death
		if (savedInstanceState != null) {
			// After recreation no enter transition runs to reveal the form, so the saved text and
			// store URL are restored and the fields are shown directly.
			mDriverAppStoreUrl = savedInstanceState.getString(ZOOMY_DRIVER_PLAY_STORE_URL_KEY);
			mEmailEditText.setText(savedInstanceState.getString(EXTRA_EMAIL));
			mPasswordEditText.setText(savedInstanceState.getString(EXTRA_PASSWORD));
			showFormElements();
		}

		// animation
		getWindow().getSharedElementEnterTransition().addListener(mTransitionListener);

		// allow onkey processing
		mPasswordEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Releasing Enter in the password field submits the form; returning false lets the
				// field still handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					startSignIn();
				}
				return false;
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Email, password and store URL are saved so onCreate can refill the form and keep the
		// Install option working after recreation.
		outState.putString(EXTRA_EMAIL, mEmailEditText.getText().toString());
		outState.putString(EXTRA_PASSWORD, mPasswordEditText.getText().toString());
		outState.putString(ZOOMY_DRIVER_PLAY_STORE_URL_KEY, mDriverAppStoreUrl);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// The listener is removed so a later transition end cannot show the form again, and the
		// fields are made INVISIBLE, keeping their layout space, before the activity exits.
		getWindow().getSharedElementEnterTransition().removeListener(mTransitionListener);
		hideFormElements();
		super.onBackPressed();
	}

	private void showFormElements() {
		mEmailInputLayout.setVisibility(View.VISIBLE);
		mPasswordInputLayout.setVisibility(View.VISIBLE);
		mForgotPasswordButton.setVisibility(View.VISIBLE);

		// show keyboard
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService can return null, in which case the keyboard request is skipped;
		// SHOW_IMPLICIT asks for the keyboard without forcing it.
		if (inputMethodManager != null) {
			inputMethodManager.showSoftInput(mEmailEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	private void hideFormElements() {
		mEmailInputLayout.setVisibility(View.INVISIBLE);
		mPasswordInputLayout.setVisibility(View.INVISIBLE);
		mForgotPasswordButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Listens for sign in clicks.
	 */
	@OnClick(R.id.sign_in_button)
	void signIn() {
		startSignIn();
	}

	/**
	 * Asks the user to confirm a password reset, or shows an error if the email is invalid.
	 */
	@OnClick(R.id.forgot_password_button)
	void forgotPassword() {
		// A reset needs only a valid email, and the password is not checked. Choosing OK in the
		// dialog sends RESET_ACCOUNT_CODE to mDialogListener, which then calls
		// startForgotPassword.
		if (!isEmailValid()) {
			Snackbar.make(findViewById(android.R.id.content), R.string.enter_your_email_address_to_reset,
					Snackbar.LENGTH_LONG).show();
		} else {
			ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(this);
			builder.addOption(ZMDialogConfig.Option.OK, true);
			builder.addOption(ZMDialogConfig.Option.CANCEL);
			builder.setTitle(getString(R.string.reset));
			builder.setMessage(getString(R.string.reset_account_question));
			displayDialog(mDialogListener, builder.build(), RESET_ACCOUNT_CODE);
		}
	}

	/**
	 * Check if email and password are valid
	 *
	 * @return If the email and password are valid
	 */
	private boolean isFormValid() {
		// Short-circuits, so the password is checked only when the email passes.
		return isEmailValid() && isPasswordValid();
	}

	/**
	 * Check if the entered email is valid
	 *
	 * @return If the email is valid
	 */
	private boolean isEmailValid() {
		return mValidatorUtils.isValidEmail(mEmailEditText.getText().toString());
	}

	/**
	 * Check if the entered password is valid
	 *
	 * @return If the password is valid
	 */
	private boolean isPasswordValid() {
		return mValidatorUtils.isValidPassword(mPasswordEditText.getText().toString());
	}

	/**
	 * Shows and hides elements depending on sign in state
	 */
	private void updateView() {

		// Example: while signing in, the progress bar shows, the sign-in button is gone and the
		// forgot-password button stays visible; while resetting, both buttons are gone.
		mProgressBar.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);
		mSignInButton.setVisibility(getSignInButtonVisible() ? View.VISIBLE : View.GONE);
		mForgotPasswordButton.setVisibility(getForgotPasswordButtonVisible() ? View.VISIBLE : View.GONE);
	}

	private boolean getForgotPasswordButtonVisible() {
		return !mResettingPassword;
	}

	private boolean getProgressBarVisible() {
		return mSigningIn || mResettingPassword;
	}

	private boolean getSignInButtonVisible() {
		return !mSigningIn && !mResettingPassword;
	}

	/**
	 * Start sign in progress
	 */
	private void startSignIn() {

		// Old errors are cleared first so a corrected field does not keep its message. When the
		// form is invalid, each bad field gets its own error and no request is sent.
		mEmailEditText.setError(null);
		mPasswordEditText.setError(null);

		boolean valid = isFormValid();
		if (!valid) {
			if (!isEmailValid()) {
				mEmailEditText.setError(getString(R.string.invalid_email_message));
			}
			if (!isPasswordValid()) {
				mPasswordEditText.setError(getString(R.string.invalid_password_message));
			}
		} else {
			// The keyboard is hidden and the signing-in state is set before subscribing, so the
			// sign-in button is gone while the request runs.
			mSystemUtils.hideSoftKeyboard(mPasswordEditText);
			setSigningIn(true);

			// Login runs on the background scheduler and is observed on the UI scheduler so the
			// callbacks can update views. The observer gets mDialogListener and RETRY_CODE, which
			// that listener maps back to startSignIn.
			ZMNetworkObserver<ZMNetworkResult<Void>> networkObserver = mAccountManager.
					loginAccount(mEmailEditText.getText().toString(), mPasswordEditText.getText().toString())
					.subscribeOn(mRxSchedulers.getBackground())
					.observeOn(mRxSchedulers.getUi())
					.subscribeWith(new ZMNetworkObserver<ZMNetworkResult<Void>>(this, mDialogListener,
							this, RETRY_CODE, INVALID_CODE, "ZMSignInActivity.startSignIn()") {

						/**
						 * Login succeeded. Close this screen
						 */
						@Override
						protected void onCompletedSuccess(ZMNetworkResult<Void> result) {
							// Success leaves mSigningIn set because the activity finishes instead;
							// goMainActivity removes the transition listener before finish.
							ZMLogger.log(getString(R.string.login_successful), TAG);
							AppsFlyerLib.getInstance().logEvent(getApplicationContext(),"af_login", null);
							goMainActivity();
						}

						/**
						 * Shows an error dialog if we have one
						 */
						@Override
						protected boolean onHandleError(ZMNetworkResult<Void> result) {

							// The progress state is cleared before any branch runs. Returning true
							// means this override handled the error; false leaves it unhandled
							// here.
							setSigningIn(false);

							int statusCode = result.getStatusCode();

							if (statusCode == ZMLoginRequest.CODE_INVALID_EMAIL_PASSWORD) {
								// incorrect email or password
								ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(ZMSignInActivity.this);
								builder.addOption(ZMDialogConfig.Option.OK);
								builder.setTitle(R.string.account_problem);
								builder.setMessage(R.string.wrong_email_or_password);
								displayDialog(null, builder.build());
								return true;
							} else if (statusCode == ZMLoginRequest.CODE_LOGIN_DISABLED) {
								// account is disabled
								showAccountDisabledAlert();
								return true;
							} else if (statusCode == ZMLoginRequest.CODE_LOGIN_UNVERIFIED) {

								// other failure case (conflict)
								ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(ZMSignInActivity.this);
								// Under CODE_LOGIN_UNVERIFIED the error code picks the dialog; any
								// other error code also returns true, and no dialog is shown.
								switch (result.getErrorCode()) {
									case ERROR_ACCOUNT_EXISTS:
										builder.addOption(ZMDialogConfig.Option.OK);
										builder.setTitle(R.string.login);
										builder.setMessage(R.string.please_register_message);

										displayDialog(null, builder.build());
										return true;
									case ERROR_NOT_CUSTOMER_APP:
										// Install is the default OK option. The URL from the error
										// body is stored before the dialog so that OK on
										// DIALOG_REQUEST_CODE_NOT_PASSENGER can open it; a missing
										// body clears any earlier URL so the fallback is used.
										builder.addOption(ZMDialogConfig.Option.OK, R.string.install, true);
										builder.addOption(ZMDialogConfig.Option.CANCEL);
										builder.setTitle(R.string.login);
										builder.setMessage(result.getMessage());

										ZMLoginRequest.ErrorBody errorBody = (ZMLoginRequest.ErrorBody) result.getErrorResponse();
										if (errorBody != null) {
											mDriverAppStoreUrl = errorBody.getStoreUrl();
										} else {
											mDriverAppStoreUrl = null;
										}
										displayDialog(mDialogListener, builder.build(), DIALOG_REQUEST_CODE_NOT_PASSENGER);
										return true;
								}
								return true;
							}
							return false;
						}
					});
			// The observer is kept in the inherited mSubscriptionPool, as the reset request's
			// observer also is.
			mSubscriptionPool.add(networkObserver);
		}
	}

	/**
	 * Take the user to the play store where they can download the driver app
	 */
	private void startDriverAppInstallIntent() {
		// The URL is null when no not-passenger error supplied a store address, or its error body
		// was missing; the ACTION_VIEW intent then opens the fixed address in whatever app handles
		// the link.
		if (mDriverAppStoreUrl == null) {
			mDriverAppStoreUrl = "https://play.google.com/store/apps/details?id=nz.co.obnelio.driver";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mDriverAppStoreUrl));
		startActivity(intent);
	}

	@Override
	public ZMDialogListener getDialogListenerForId(int id) {
		return mDialogListener;
	}

	@Override
	public int getIdForDialogListener(ZMDialogListener listener) {
		return LOCAL_DIALOG_LISTENER_ID;
	}

	/**
	 * Finishes the current activity
	 */
	private void goMainActivity() {
		// Removing the listener before finish keeps a late transition end from showing form views
		// on a finishing activity.
		getWindow().getSharedElementEnterTransition().removeListener(mTransitionListener);
		finish();
	}

	/**
	 * Set if the account is in sign pending mode (true) or not signing in (false)
	 *
	 * @param signingIn True if we are signing in. False otherwise
	 */
	private void setSigningIn(boolean signingIn) {
		mSigningIn = signingIn;
		updateView();
	}

	/**
	 * Request a password reset from the server
	 */
	private void startForgotPassword() {
		// Uses the email field as it is now; this runs only after a reset-confirmation OK or a
		// reset RETRY answer. Both callbacks below clear the resetting flag.
		setResettingPassword(true);

		ZMNetworkObserver<ZMNetworkResult<ZMResetPasswordRequest.Body>> networkObserver = mAccountManager
				.resetPasswordRx(mEmailEditText.getText().toString())
				.subscribeOn(mRxSchedulers.getBackground())
				.observeOn(mRxSchedulers.getUi())
				.subscribeWith(new ZMNetworkObserver<ZMNetworkResult<ZMResetPasswordRequest.Body>>(this,
						mDialogListener, this, RETRY_RESET_CODE,
						INVALID_CODE,
						"ZMSignInActivity.startForgotPassword()") {

					/**
					 * The password reset succeeded.
					 * Go show the success message.
					 */
					@Override
					protected void onCompletedSuccess(ZMNetworkResult<ZMResetPasswordRequest.Body> result) {
						setResettingPassword(false);
						showAccountResetDialog();
					}

					/**
					 * Shows an error dialog if we have one
					 */
					@Override
					protected boolean onHandleError(ZMNetworkResult<ZMResetPasswordRequest.Body> result) {
						setResettingPassword(false);
						// This compares the error code, not the status code as sign-in does; only
						// the no-user case gets its own dialog, and other codes return false.
						if (result.getErrorCode() == ZMResetPasswordRequest.CODE_NO_USER_FOUND_FOR_EMAIL) {
							ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(ZMSignInActivity.this);
							builder.setTitle(getString(R.string.error));
							builder.setMessage(getString(R.string.email_does_not_exist));
							displayDialog(mDialogListener, builder.build());
							return true;
						}
						return false;
					}
				});
		mSubscriptionPool.add(networkObserver);
	}

	private void showAccountResetDialog() {
		ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(ZMSignInActivity.this);
		builder.setTitle(getString(R.string.account_reset));
		builder.setMessage(getString(R.string.check_your_email_for_reset_help));
		builder.addOption(ZMDialogConfig.Option.OK);
		displayDialog(mDialogListener, builder.build());
	}

	/**
	 * Unlike setSigningIn this is public; it sets the flag and refreshes visibility in one step.
	 */
	public void setResettingPassword(boolean resettingPassword) {
		mResettingPassword = resettingPassword;
		updateView();
	}

	private void showAccountDisabledAlert() {
		ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(ZMSignInActivity.this);
		builder.setTitle(getString(R.string.login));
		builder.setMessage(getString(R.string.account_disabled_message));
		builder.addOption(ZMDialogConfig.Option.OK);
		displayDialog(mDialogListener, builder.build());
	}

}

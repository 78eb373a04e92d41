/*
 * Serves as the entry screen shown before login, and routes an already logged-in user straight on
 * each time it resumes: to the add-card screen when it was launched with the add-card action,
 * otherwise to the main screen. For a user who is not logged in it offers sign-in, account
 * creation and links to the policy pages. On API 30+ it also offers Google sign-in through the
 * Credential Manager. The returned ID token is sent to the account manager's Google login on a
 * background scheduler, and the result is handled on the UI scheduler. Login errors become
 * dialogs: unverified accounts go into mobile registration, and driver accounts get an install
 * dialog whose store URL is kept in `mDriverAppStoreUrl` and survives recreation.
 */
package nz.co.obnelio.zoomy.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.ZMAnalyticsManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.ZMResponseHandler;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMLoginRequest;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.ActivitySignInSplashBinding;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.auth.registration.ZMRegisterDetailsActivity;
import nz.co.obnelio.zoomy.ui.auth.registration.ZMRegisterMobileActivity;
import nz.co.obnelio.zoomy.ui.auth.registration.model.ZMCreateAccountUserDetails;
import nz.co.obnelio.zoomy.ui.auth.signin.ZMSignInActivity;
import nz.co.obnelio.zoomy.ui.base.ZMBaseActivity;
import nz.co.obnelio.zoomy.ui.wallet.add.ZMAddCreditCardActivity;

import timber.log.Timber;

/**
 * Splash Activity for the activity stack before logging into Zoomy
 */
public class ZMAuthSplashActivity extends ZMBaseActivity {

    /**
     * Intent action set by `startAddCreditCardActivity` and read in `checkLoggedIn`, so that a
     * logged-in user is forwarded to the add-card screen instead of the main screen.
     */
    private static final String START_ADD_CREDIT_CARD = "ACTION_ADD_CREDIT_CARD";
    /**
     * Bundle key under which `mDriverAppStoreUrl` is saved and restored, so a pending install
     * dialog still opens the server-supplied URL after the activity is recreated.
     */
    private static final String ZOOMY_DRIVER_PLAY_STORE_URL_KEY = "zoomy_driver_play_store_url_key";

    /**
     * Request codes handed to `ZMNetworkObserver` and `displayDialog`; `mDialogListener` acts only
     * on `DIALOG_REQUEST_CODE_NOT_PASSENGER`, so results for the other codes are ignored here.
     */
    private static final int DIALOG_REQUEST_CODE_RETRY = 1;
    private static final int DIALOG_REQUEST_CODE_INVALID = -1;
    private static final int DIALOG_REQUEST_CODE_NOT_PASSENGER = 2;
    /**
     * Returned by `getIdForDialogListener` for every listener; `getDialogListenerForId` ignores
     * the id and always returns `mDialogListener`, so this value only has to be stable.
     */
    private static final int LOCAL_DIALOG_LISTENER_ID = 1;

    /**
     * Dependencies are fetched from the application modules once, when the activity object is
     * constructed, before `onCreate` runs.
     */
    private final AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
    private final ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private final ZMSystemUtils mSystemUtils = ZMApplication.getInstance().getUtilsModule().getSystemUtils();
    private final ZMAnalyticsManager mAnalyticsManager = ZMApplication.getInstance().getAppModule().getAnalyticsManager();

    /**
     * Store URL taken from the not-passenger error body; null means none was received, and
     * `startDriverAppInstallIntent` then falls back to the default listing.
     */
    private String mDriverAppStoreUrl;

    private ActivitySignInSplashBinding binding;

    /**
     * Only an OK on the not-passenger dialog does anything, opening the driver app's store page;
     * every other request code or result is dropped.
     */
    private final ZMDialogListener mDialogListener = (requestCode, resultCode, data) -> {
        if (requestCode == DIALOG_REQUEST_CODE_NOT_PASSENGER) {
            if (resultCode == ZMDialogConfig.Option.OK) {
                startDriverAppInstallIntent();
            }
        }
    };

    /**
     * The action string travels in the intent that `checkLoggedIn` later reads through
     * `getIntent()`. `CLEAR_TOP` removes any activities above an existing instance in the task.
     */
    public static void startAddCreditCardActivity(Activity srcActivity) {
        Intent intent = new Intent(srcActivity, ZMAuthSplashActivity.class);
        intent.setAction(START_ADD_CREDIT_CARD);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        srcActivity.startActivity(intent);
    }

    /**
     * No action is set, so a logged-in user is sent to the main screen rather than the add-card
     * screen.
     */
    public static void startActivity(Activity srcActivity) {
        Intent intent = new Intent(srcActivity, ZMAuthSplashActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        srcActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore saved instance state
        if (savedInstanceState != null) {
            // Restores the URL saved in `onSaveInstanceState`; the value is null if none was
            // saved.
            mDriverAppStoreUrl = savedInstanceState.getString(ZOOMY_DRIVER_PLAY_STORE_URL_KEY);
        }

        // Initialise UI Elements
        binding = ActivitySignInSplashBinding.inflate(getLayoutInflater());;
        // The binding holds the views for the rest of the lifecycle until `onDestroy` clears it.
        setContentView(binding.getRoot());
        binding.versionTextView.setText(mSystemUtils.getVersionString(this));

        // Privacy policy button
        binding.privacyPolicyView.setOnClickListener(v -> {
            // Go to the privacy page
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://rides.example/privacy"));
            // Opens the privacy page in whichever app handles `ACTION_VIEW` for that URI.
            startActivity(browserIntent);
        });

        // Terms and Conditions button
        binding.termsAndConditionsView.setOnClickListener(v -> {
            // Go to the terms and conditions page
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://rides.example/terms"));
            startActivity(browserIntent);
        });

        // Sign in button
        binding.signInButton.setOnClickListener(view ->
                ZMSignInActivity.startActivity(this, binding.signInButton, binding.logoImageview));

        // Button to start create account flow
        binding.createAccountButton.setOnClickListener(view -> {
            // The analytics event is logged before navigation starts, so it is recorded even if
            // the registration screen is left straight away.
            mAnalyticsManager.logFirebaseEvent("onboarding_create_account");
            ZMRegisterDetailsActivity.startActivity(this, binding.createAccountButton, binding.logoImageview);
        });

        // "Sign in with Google" button -- only shown for Android 11 (API 30) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Below API 30 this label and the Google button keep their layout visibility and get
            // no click listener, so `signInToGoogle` can only run on API 30+.
            binding.textView.setVisibility(View.VISIBLE);
            binding.googleSignInButton.setVisibility(View.VISIBLE);
            // The label is a spannable string with the Google logo drawn in place of its first
            // character.
            SpannableString signInSpannableString = getSiwgSpannableString();
            binding.googleSignInButton.setText(signInSpannableString);
            binding.googleSignInButton.setOnClickListener(view -> signInToGoogle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation. A user who logs in through the sign-in or
        // registration screens is therefore routed onward as soon as they return here.
        checkLoggedIn();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores null when no URL has been received; `onCreate` then restores null and the default
        // store URL is used.
        outState.putString(ZOOMY_DRIVER_PLAY_STORE_URL_KEY, mDriverAppStoreUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view references after destruction; `updateView` checks for this null before
        // touching views.
        binding = null;
    }

    /**
     * Checks if the current user is currently logged in, if so skip sign-in / register
     */
    private void checkLoggedIn() {
        // When not logged in nothing happens and the splash stays on screen.
        if (mAccountManager.isLoggedIn()) {
            // See if we're expecting to go to the CC add screen
            String action = getIntent().getAction();
            // Calling `equals` on the constant keeps this branch correct when the intent has no
            // action and `getAction()` returns null.
            if (START_ADD_CREDIT_CARD.equals(action)) {
                // The splash is not finished here, so it remains in the back stack beneath the
                // add-card screen.
                ZMAddCreditCardActivity.startActivity(this, null, true);
            } else {
                goMainActivity();
            }
        }
    }

    /**
     * Launches the MainActivity, finishes current activity
     */
    private void goMainActivity() {
        // Finish and go to main screen
        finish();
        // `finish()` only schedules this activity's removal, so it can still act as the context
        // for starting the main screen afterwards.
        ZMMainActivity.startActivity(this);
    }

    /**
     * Launches the install intent for the driver app
     */
    private void startDriverAppInstallIntent() {
        // A null URL, meaning the error body gave none or the dialog came back after a restore
        // with nothing saved, falls back to a fixed store listing.
        if (mDriverAppStoreUrl == null) {
            mDriverAppStoreUrl = "https://play.google.com/store/apps/details?id=nz.co.obnelio.driver";
        }

        // The URL is kept in the field after use, so a later install tap reuses it unless a new
        // error response overwrites it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDriverAppStoreUrl)));
    }

    /**
     * Updates the views based on current data
     */
    private void updateView() {
        // Guards against use after `onDestroy` has cleared the binding.
        if (binding == null) return;
        // The visibility follows `getProgressBarVisible`, mapping false to `GONE` so the bar takes
        // no layout space.
        binding.progressbar.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);
    }

    private boolean getProgressBarVisible() {
        return false;
    }

    /*
        Dialog Helpers
     */

    @Override
    public ZMDialogListener getDialogListenerForId(int id) {
        // Hands back the single local listener whatever id is asked for.
        return mDialogListener;
    }

    @Override
    public int getIdForDialogListener(ZMDialogListener listener) {
        // Every listener maps to the same id, so a lookup with that id resolves to
        // `mDialogListener`.
        return LOCAL_DIALOG_LISTENER_ID;
    }

    /*
        Google Sign In
     */

    CredentialManager credentialManager = null;

    /**
     * Builds the button label from three leading spaces and the localised text. Index 0 is drawn
     * as the logo and a leading margin follows it.
     */
    private SpannableString getSiwgSpannableString() {
        // The first space is replaced by the image span; the other two spaces give a gap between
        // the logo and the text.
        SpannableString spannable = new SpannableString("   " + getString(R.string.sign_in_with_google));
        // Passed to `CenteredImageSpan` as the logo width.
        int imageWidth = 50;
        spannable.setSpan(new CenteredImageSpan(this, R.drawable.google_logo, imageWidth),
                // First character is replaced by the logo, vertically centred in the text
                0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Add a leading margin to fix position of rest of title
        int margin = 10;
        // `LeadingMarginSpan.Standard` indents by 10 pixels. The span covers index 1 to the end,
        // so it applies only to the text after the logo character.
        spannable.setSpan(new LeadingMarginSpan.Standard(margin), 1, spannable.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Call to handle the Google sign-in flow.
     */
    private void signInToGoogle() {
        // The Credential Manager is created on the first tap and reused for later taps.
        if (credentialManager == null) {
            credentialManager = CredentialManager.create(this);
        }

        // Client ID given to the Sign in with Google option, which identifies the client that the
        // returned ID token is issued for.
        final String CLIENTID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
        @SuppressWarnings("SpellCheckingInspection") GetSignInWithGoogleOption signInWithGoogleOption =
                new GetSignInWithGoogleOption.Builder(CLIENTID).build();

        // The request carries exactly one option, so the returned credential is expected to be a
        // Google ID token.
        GetCredentialRequest getCredentialRequest = new GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build();

        // `getMainExecutor` needs API 28. The only caller is the button wired on API 30+, so this
        // branch is always taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Passing the main executor makes both callbacks run on the UI thread, so they can
            // open dialogs and start activities directly. The null argument means no cancellation
            // signal is supplied.
            credentialManager.getCredentialAsync(this, getCredentialRequest, null, getMainExecutor(),
                    new CredentialManagerCallback<>() {

                        @Override
                        public void onResult(GetCredentialResponse result) {
                            // We should have received a CustomCredential, from which we can get the google user's ID,
                            // display name, email, etc., if we are logging into Zoomy.
                            Credential credential = result.getCredential();
                            // Only a `CustomCredential` whose type is the Google ID token type
                            // moves on to login; any other credential falls through to the error
                            // log.
                            if (credential instanceof CustomCredential) {
                                CustomCredential customCredential = (CustomCredential) credential;
                                if (customCredential.getType().equals(
                                        GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
                                    GoogleIdTokenCredential googleIdTokenCredential =
                                            GoogleIdTokenCredential.createFrom(customCredential.getData());
                                    logInWithGoogle(googleIdTokenCredential);
                                    // This return skips the unexpected-type log below.
                                    return;
                                }
                            }

                            // No dialog is shown for an unexpected credential type; the tap simply
                            // ends after logging.
                            Timber.tag("ZMAuthSplashActivity").e("Unexpected type of Google credential");
                        }

                        @Override
                        public void onError(@NonNull GetCredentialException e) {
                            // Every failure is logged, including a user cancel.
                            Timber.tag("ZMAuthSplashActivity").e("Error signing in to Google: %s",
                                    e.getLocalizedMessage());

                            // Default to a non-retry error
                            ZMDialogConfig.Builder dialogBuilder = new ZMDialogConfig.Builder(
                                    ZMAuthSplashActivity.this);
                            // The builder is filled before the switch so that both dialog branches
                            // only need to add a message.
                            dialogBuilder.addOption(ZMDialogConfig.Option.OK);
                            dialogBuilder.setTitle(R.string.error);
                            // Matches the exception's type string against the platform constants
                            // for a cancel and for no available credential.
                            switch (e.getType()) {
                                // A user cancel shows no dialog even though the builder has been
                                // prepared.
                                case "android.credentials.GetCredentialException.TYPE_USER_CANCELED":
                                    // No dialog, the user cancelled the request
                                    break;
                                case "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL":
                                    dialogBuilder.setMessage(R.string.google_sign_in_no_credential);
                                    // A null listener means the OK tap only dismisses the dialog;
                                    // `mDialogListener` is not involved.
                                    displayDialog(null, dialogBuilder.build());
                                    break;
                                default:
                                    // Any other failure type gets a generic Google sign-in error
                                    // message.
                                    dialogBuilder.setMessage(R.string.google_sign_in_error_message);
                                    displayDialog(null, dialogBuilder.build());
                                    break;
                            }
                        }
                    }
            );
        }
    }

    /**
     * Log in to Zoomy using their Google identity.
     *
     * @param googleIdTokenCredential The user's Google ID, email address, name, etc.
     */
    private void logInWithGoogle(GoogleIdTokenCredential googleIdTokenCredential) {
        // The given name can be null; it is sent as is here, and the registration branch
        // substitutes a default.
        final String firstName = googleIdTokenCredential.getGivenName();
        final String googleIdToken = googleIdTokenCredential.getIdToken();
        // The credential's id is used as the email address, which fills the registration details
        // if the account turns out to be unverified.
        final String email = googleIdTokenCredential.getId();

        // The login call is subscribed on the background scheduler and observed on the UI
        // scheduler, so both handlers below may touch views. Errors that `onHandleError` declines
        // are left to the `ZMNetworkObserver` it extends.
        ZMNetworkObserver networkObserver = mAccountManager.loginAccountWithGoogle(firstName, googleIdToken, true)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<Void>>(this, mDialogListener, this,
                        DIALOG_REQUEST_CODE_RETRY, DIALOG_REQUEST_CODE_INVALID, "ZMSignInActivity.signInWithGoogle()") {

                    // Success logs the login, sends an AppsFlyer login event, then finishes the
                    // splash and opens the main screen.
                    protected void onCompletedSuccess(ZMNetworkResult<Void> result) {
                        ZMLogger.log(getString(R.string.login_successful), "ZMAuthSplashActivity");
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.LOGIN, null);
                        goMainActivity();
                    }

                    // Returns true when a case below handles the error. Only status codes other
                    // than invalid credentials, disabled and unverified return false.
                    protected boolean onHandleError(ZMNetworkResult<Void> result) {
                        int statusCode = result.getStatusCode();
                        int errorCode = result.getErrorCode();

                        ZMDialogConfig.Builder dialogBuilder;

                        // An invalid-credentials status shows a plain OK dialog; its null listener
                        // means OK only dismisses it.
                        if (statusCode == ZMLoginRequest.CODE_INVALID_EMAIL_PASSWORD) {
                            dialogBuilder = new ZMDialogConfig.Builder(ZMAuthSplashActivity.this);
                            dialogBuilder.addOption(ZMDialogConfig.Option.OK);
                            dialogBuilder.setTitle(R.string.account_problem);
                            dialogBuilder.setMessage(R.string.wrong_email_or_password);
                            displayDialog(null, dialogBuilder.build());
                        } else if (statusCode == ZMLoginRequest.CODE_LOGIN_DISABLED) {
                            // No dialog here for a locked account
                        } else if (statusCode == ZMLoginRequest.CODE_LOGIN_UNVERIFIED) {
                            // Under the unverified status only two error codes act; any other
                            // error code shows nothing and still returns true.
                            switch (errorCode) {
                                case ZMLoginRequest.ERROR_CODE_NOT_VERIFIED: {
                                    // Launch the registration flow, with one twist: the password
                                    // that we send will be the token that Google gave us along with identity info.
                                    ZMCreateAccountUserDetails details = new ZMCreateAccountUserDetails();
                                    // A missing given name is replaced with a fixed default, so
                                    // the registration form never starts with a null first name.
                                    details.setFirstName(firstName != null ? firstName : "Passenger");
                                    details.setEmailAddress(email);
                                    ZMResponseHandler.ErrorBody errorResponse = result.getErrorResponse();
                                    // The token from the Google error body becomes the
                                    // registration password. If the body is of another type, the
                                    // password is left unset.
                                    if (errorResponse instanceof ZMLoginRequest.GoogleErrorBody) {
                                        details.setPassword(((ZMLoginRequest.GoogleErrorBody)errorResponse).getToken());
                                    }
                                    // Sends the user to mobile-number registration with the
                                    // prefilled details, using the same two views as transition
                                    // anchors as the create-account button does.
                                    ZMRegisterMobileActivity.startActivity(ZMAuthSplashActivity.this,
                                            details, binding.createAccountButton, binding.logoImageview);
                                    break;
                                }

                                case ZMLoginRequest.ERROR_CODE_NOT_PASSENGER: {
                                    // User tapped "Sign in with Google", but the email address sent is a driver account
                                    dialogBuilder = new ZMDialogConfig.Builder(ZMAuthSplashActivity.this);
                                    // OK is relabelled as Install, and Cancel lets the user
                                    // dismiss the dialog without leaving.
                                    dialogBuilder.addOption(ZMDialogConfig.Option.OK, R.string.install, true);
                                    dialogBuilder.addOption(ZMDialogConfig.Option.CANCEL);
                                    dialogBuilder.setTitle(R.string.login);
                                    dialogBuilder.setMessage(result.getMessage());

                                    // Save the Play Store URL until the dialog is completed
                                    ZMLoginRequest.ErrorBody errorResponse = (ZMLoginRequest.ErrorBody) result.getErrorResponse();
                                    // The URL is stored before the dialog appears, so
                                    // `mDialogListener` can read it when Install is tapped. It is
                                    // also saved across recreation in `onSaveInstanceState`.
                                    mDriverAppStoreUrl = errorResponse != null
                                            ? errorResponse.getStoreUrl() : null;

                                    // This request code is the one `mDialogListener` checks, so
                                    // Install opens the store page.
                                    displayDialog(mDialogListener, dialogBuilder.build(), DIALOG_REQUEST_CODE_NOT_PASSENGER);
                                    break;
                                }
                            }
                        } else {
                            // Don't handle any other error codes
                            return false;
                        }
                        // Reached by every branch except the final else, including the
                        // disabled-account branch, which shows nothing.
                        return true;
                    }
                });

        // The subscription is kept in the inherited pool rather than being discarded.
        mSubscriptionPool.add(networkObserver);
    }
}

/*
 * Forms the shared base for the activities shown during sign-in. While started, it listens on the
 * event bus for update-required and account-disabled events and shows the matching dialogs. It
 * also re-validates a stored login whenever the account manager reports that a refresh is due.
 * `validateAccountAndRefreshData` logs in again with the stored email and password hash: success
 * is reported back to the account manager, and each failure type becomes a dialog that needs user
 * action. `mDialogListener` then retries, signs out to the splash screen, or signs out and opens
 * the driver app's store page using the URL kept in `mDriverAppStoreUrl`.
 */
package nz.co.obnelio.zoomy.ui.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import nz.co.obnelio.android.library.events.dialog.DialogEvent;
import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMLoginRequest;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.base.ZMBaseActivity;
import nz.co.obnelio.zoomy.ui.managers.ZMDialogManager;
import nz.co.obnelio.zoomy.ui.splash.ZMSplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base class for the activities that are shown during login/sign-in.
 */
public abstract class ZMBaseAuthActivity extends ZMBaseActivity {

    /*
     * Constants
     */
    private static final int DIALOG_REQUEST_CODE_RETRY = 1;
    /**
     * Each request code chooses a branch in `mDialogListener`: retry validation, sign out, or sign
     * out and install.
     */
    private static final int DIALOG_REQUEST_SIGN_OUT = 2;
    private static final int DIALOG_REQUEST_CODE_INVALID = -1;
    private static final int DIALOG_REQUEST_CODE_NOT_PASSENGER = 3;
    private static final String ZOOMY_DRIVER_PLAY_STORE_URL_KEY = "zoomy_driver_play_store_url_key";
    /**
     * Id that `getIdForDialogListener` returns for every listener; `getDialogListenerForId` maps
     * it back to `mDialogListener` and passes other ids to the superclass.
     */
    private static final int LOCAL_DIALOG_LISTENER_ID = -2;

    /**
     * Google Play Store/App Store URL for the driver's version of the app.
     */
    private String mDriverAppStoreUrl;

    // Utility members
    private final AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
    /**
     * Background and UI schedulers that `validateAccountAndRefreshData` uses to run the request
     * off the UI thread and handle its result on it.
     */
    private final ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private final EventBus mEventBus = ZMApplication.getInstance().getAppModule().getEventBus();

    /**
     * Shows the update-required and account-disabled dialogs raised by event-bus messages.
     */
    private final ZMDialogManager mDialogManager = ZMDialogManager.getDialogManager();

    /**
     * Handles events from dialogs that this activity knows about so that it can take appropriate action.
     */
    private final ZMDialogListener mDialogListener = (requestCode, resultCode, data) -> {
        // A retry dialog only re-runs validation when RETRY is chosen; any other result leaves the
        // dialog's outcome unhandled.
        if (requestCode == DIALOG_REQUEST_CODE_RETRY) {
            if (resultCode == ZMDialogConfig.Option.RETRY) {
                // The user tapped RETRY
                // Re-attempt to validate account and refresh cached data
                validateAccountAndRefreshData();
            }
        } else if (requestCode == DIALOG_REQUEST_SIGN_OUT) {
            // Credentials are cleared before finishing and relaunching the splash, so the next
            // screen starts with no stored login.
            if (resultCode == ZMDialogConfig.Option.OK) {
                // Launch sign in flow
                mAccountManager.clearCredentials();
                finish();
                ZMSplashActivity.startActivity(this);
            }
        } else if (requestCode == DIALOG_REQUEST_CODE_NOT_PASSENGER) {
            // Install first signs the user out and returns them to the splash.
            if (resultCode == ZMDialogConfig.Option.OK) {
                // The user tapped INSTALL
                // Launch install intent
                mAccountManager.clearCredentials();
                finish();
                ZMSplashActivity.startActivity(this);
                // The store intent is started after the splash, so it opens on top of it.
                startDriverAppInstallIntent();
            }
        }
    };

    /*
     * Lifecycle Methods
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Brings back a store URL saved while the install dialog was pending; null if none was
            // saved.
            mDriverAppStoreUrl = savedInstanceState.getString(ZOOMY_DRIVER_PLAY_STORE_URL_KEY);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves null when no not-passenger error has been seen yet.
        outState.putString(ZOOMY_DRIVER_PLAY_STORE_URL_KEY, mDriverAppStoreUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in `onStop`, so dialog events are only
        // shown while the activity is visible.
        mEventBus.register(this);

        // If logged in, revalidate account
        if (mAccountManager.isLoggedIn() && mAccountManager.requiresAccountValidationAndDataRefresh()) {
            validateAccountAndRefreshData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering stops event-bus dialogs from being shown once the activity is no longer
        // visible.
        mEventBus.unregister(this);
    }

    /**
     * Processes an {@link DialogEvent} passed to this instance of the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DialogEvent event) {
        // Event types other than update-required and account-disabled are ignored.
        switch (event.getType()) {
            case UPDATE_REQUIRED:
                mDialogManager.showUpdateRequiredDialog(this, event.getMessage());
                break;
            case ACCOUNT_DISABLED:
                mDialogManager.showAccountDisabledDialog(this);
                break;
        }
    }

    private void startDriverAppInstallIntent() {
        // Falls back to a fixed store listing when the error body gave no URL.
        if (mDriverAppStoreUrl == null) {
            mDriverAppStoreUrl = "https://play.google.com/store/apps/details?id=nz.co.obnelio.driver";
        }

        // The store page opens in whichever app handles `ACTION_VIEW` for the URL.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDriverAppStoreUrl)));
    }

    /**
     * Validates the account and requests data that may have been changed since the last use of the app.
     */
    private void validateAccountAndRefreshData() {
        // Logs in again with the stored email and password hash instead of asking the user, and
        // the result comes back on the UI scheduler.
        ZMNetworkObserver<ZMNetworkResult<Void>> networkObserver = mAccountManager.loginAccountWithHashedPassword(
                mAccountManager.getEmail(), mAccountManager.getPasswordHash(), false)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<Void>>(this, mDialogListener, this,
                        DIALOG_REQUEST_CODE_RETRY, DIALOG_REQUEST_CODE_INVALID, "ZMBaseAuthActivity.validateAccountAndRefreshData()") {

                    protected void onCompletedSuccess(ZMNetworkResult<Void> result) {
                        // Reports the successful refresh to the account manager, which governs
                        // whether the next `onStart` validates again.
                        mAccountManager.onAccountValidatedAndDataRefreshed();
                    }

                    // Every path either shows a dialog and returns true or throws, so no error is
                    // ever passed back to the observer's own handling.
                    protected boolean onHandleError(ZMNetworkResult<Void> result) {
                        int statusCode = result.getStatusCode();
                        int errorCode = result.getErrorCode();

                        // Every dialog built here requires a user action and starts with the error
                        // title; the cases below add the message, options and request code.
                        ZMDialogConfig.Builder dialogBuilder = new ZMDialogConfig.Builder(ZMBaseAuthActivity.this);
                        dialogBuilder.setRequireUserAction(true);
                        dialogBuilder.setTitle(R.string.error);

                        switch (result.getType()) {
                            // A success result reaching the error handler is treated as a
                            // programming error and thrown.
                            case SUCCESS:
                                // Should not call onHandleError for successful response
                                throw new IllegalStateException("Attempting to handle successful result as error: " + result);
                            // Network, SSL and no-network failures each show a RETRY dialog;
                            // choosing RETRY re-runs this method through `mDialogListener`.
                            case NETWORK_ERROR:
                                dialogBuilder.setMessage(R.string.network_error);
                                dialogBuilder.addOption(ZMDialogConfig.Option.RETRY);
                                displayDialog(mDialogListener, dialogBuilder.build(), DIALOG_REQUEST_CODE_RETRY);
                                return true;
                            case SSL_ERROR:
                                dialogBuilder.setMessage(R.string.ssl_error);
                                dialogBuilder.addOption(ZMDialogConfig.Option.RETRY);
                                displayDialog(mDialogListener, dialogBuilder.build(), DIALOG_REQUEST_CODE_RETRY);
                                return true;
                            case NO_NETWORK:
                                dialogBuilder.setMessage(R.string.no_network_error);
                                dialogBuilder.addOption(ZMDialogConfig.Option.RETRY);
                                displayDialog(mDialogListener, dialogBuilder.build(), DIALOG_REQUEST_CODE_RETRY);
                                return true;
                            case SERVER_ERROR:
                                // Invalid credentials and a disabled account both offer only Sign
                                // out, which clears credentials and returns to the splash.
                                if (statusCode == ZMLoginRequest.CODE_INVALID_EMAIL_PASSWORD) {
                                    dialogBuilder.addOption(ZMDialogConfig.Option.OK, R.string.sign_out, true)
                                            .setTitle(R.string.account_problem)
                                            .setMessage(R.string.wrong_email_or_password);
                                    displayDialog(mDialogListener, dialogBuilder.build(), DIALOG_REQUEST_SIGN_OUT);
                                    return true;
                                } else if (statusCode == ZMLoginRequest.CODE_LOGIN_DISABLED) {
                                    dialogBuilder.addOption(ZMDialogConfig.Option.OK, R.string.sign_out, true)
                                            .setMessage(R.string.account_disabled_message)
                                            .setRequireUserAction(true);
                                    displayDialog(mDialogListener, dialogBuilder.build(), DIALOG_REQUEST_SIGN_OUT);
                                    return true;
                                } else if (statusCode == ZMLoginRequest.CODE_LOGIN_UNVERIFIED) {
                                    // An unverified error code matching neither case leaves both
                                    // switches, falls into `default`, and ends with the generic
                                    // retry dialog.
                                    switch (errorCode) {
                                        case ZMLoginRequest.ERROR_CODE_NOT_VERIFIED: {
                                            dialogBuilder.addOption(ZMDialogConfig.Option.OK, R.string.sign_out, true);
                                            dialogBuilder.setMessage(R.string.please_register_message);
                                            displayDialog(mDialogListener, dialogBuilder.build(), DIALOG_REQUEST_SIGN_OUT);
                                            return true;
                                        }

                                        case ZMLoginRequest.ERROR_CODE_NOT_PASSENGER: {
                                            // Only an Install option is added, with no cancel, and
                                            // the dialog requires user action.
                                            dialogBuilder.addOption(ZMDialogConfig.Option.OK, R.string.install, true);
                                            dialogBuilder.setMessage(result.getMessage());

                                            // Save the Play Store URL until the dialog is completed
                                            ZMLoginRequest.ErrorBody errorResponse = (ZMLoginRequest.ErrorBody) result.getErrorResponse();
                                            // The URL is stored before the dialog is displayed so
                                            // that the Install handler can use it, including after
                                            // recreation.
                                            mDriverAppStoreUrl = errorResponse != null
                                                    ? errorResponse.getStoreUrl() : null;

                                            displayDialog(mDialogListener, dialogBuilder.build(),
                                                    DIALOG_REQUEST_CODE_NOT_PASSENGER);
                                            return true;
                                        }
                                    }
                                } else {
                                    // Unknown status code: log it and show the server's message if there is one
                                    FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Unknown error at (ZMBaseAuthActivity): " + result.getResponse() + ", code: " + result.getErrorCode() + ", message: " + result.getMessage()));
                                    // With an empty server message this branch does not return, so
                                    // control falls into `default` and records a second exception.
                                    String message = result.getMessage();
                                    if (!TextUtils.isEmpty(message)) {
                                        dialogBuilder.setMessage(message);
                                        dialogBuilder.addOption(ZMDialogConfig.Option.RETRY, true);
                                        displayDialog(mDialogListener, dialogBuilder.build(), DIALOG_REQUEST_CODE_RETRY);
                                        return true;
                                    }
                                }
                                // Otherwise fall through to log and display a generic error

                            default:
                                // Covers result types not matched above and server errors left
                                // unhandled by the branches. Each is recorded to Crashlytics and
                                // shown as a generic retry dialog.
                                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Unknown error at (ZMBaseAuthActivity): " + result.getResponse() + ", code: " + result.getErrorCode() + ", message: " + result.getMessage()));
                                // Show generic message
                                dialogBuilder.setMessage(R.string.unknown_error);
                                dialogBuilder.addOption(ZMDialogConfig.Option.RETRY, true);
                                displayDialog(mDialogListener, dialogBuilder.build(), DIALOG_REQUEST_CODE_RETRY);
                                return true;
                        }
                    }
                });

        mSubscriptionPool.add(networkObserver);
    }

    /*
        Dialog Helpers
     */

    @Override
    public ZMDialogListener getDialogListenerForId(int id) {
        // Only the local id resolves here; any other id is handed to `ZMBaseActivity`.
        if (id == LOCAL_DIALOG_LISTENER_ID) {
            return mDialogListener;
        }
        return super.getDialogListenerForId(id);
    }

    @Override
    public int getIdForDialogListener(ZMDialogListener listener) {
        // Every listener maps to the local id, so a round trip through these two methods always
        // yields `mDialogListener`.
        return LOCAL_DIALOG_LISTENER_ID;
    }
}

/*
 * Turns the outcome of a network call into either a subclass success callback or an error dialog,
 * logging failures to Firebase Analytics as "network_error" events. onCompleted runs after
 * ZMSafeObserver's disposal check. Successes go to onCompletedSuccess. Failures go first to
 * onHandleError and, only when that returns false, to handleErrorInternal, which chooses the
 * message, options and dialog id by result type and shows the dialog through the presenter. Stream
 * errors in onError get a fixed unknown-error dialog and are recorded to Crashlytics.
 */
package nz.co.obnelio.android.library.rx;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import nz.co.obnelio.android.library.R;
import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;

/**
 * Bounding T to ZMNetworkResult lets each result's success flag, type, status code and message be
 * read here.
 */
public abstract class ZMNetworkObserver<T extends ZMNetworkResult<?>> extends ZMSafeObserver<T> {

    private static final String TAG = "ZMNetworkObserver";
    private final Context mContext;
    private final ZMDialogListener mDialogListener;
    private final ZMDialogPresenter mDialogPresenter;
    /**
     * Dialog id used for connectivity errors; handleErrorInternal swaps it for mGenericCode or -2
     * in the other cases.
     */
    private final int mRetryCode;
    /**
     * Dialog id for server-message and unknown errors, and for every onError dialog.
     */
    private final int mGenericCode;
    /**
     * Passed to setRequireUserAction, and in handleErrorInternal it also decides whether option 4
     * is added for connectivity errors.
     */
    private final boolean mCancellable;
    private final String mSourceDescription;
    private final FirebaseAnalytics mFirebaseAnalytics;

    public ZMNetworkObserver(final Context context,
                             final ZMDialogListener dialogListener,
                             final ZMDialogPresenter dialogPresenter,
                             final int retryCode,
                             final int genericCode,
                             final String sourceDescription) {
        // This shorter form always passes cancellable as true.
        this(context, dialogListener, dialogPresenter, retryCode, genericCode, true, sourceDescription);
    }

    public ZMNetworkObserver(final Context context,
                             final ZMDialogListener dialogListener,
                             final ZMDialogPresenter dialogPresenter,
                             final int retryCode,
                             final int genericCode,
                             final boolean cancellable,
                             final String sourceDescription) {
        mContext = context;
        mDialogListener = dialogListener;
        mDialogPresenter = dialogPresenter;
        mRetryCode = retryCode;
        mGenericCode = genericCode;
        mCancellable = cancellable;
        mSourceDescription = sourceDescription;
        // Fetched once for onError; the static handleErrorInternal fetches its own instance from
        // the context it is given.
        mFirebaseAnalytics =  FirebaseAnalytics.getInstance(context);
    }

    @Override
    protected final void onCompleted(T result) {
        // Declared final so subclasses cannot skip the success or error routing below.
        super.onCompleted(result);

        if (result.isSuccess()) {
            onCompletedSuccess(result);
        } else {
            // Returning true from onHandleError suppresses the default dialog, but onErrorHandled
            // still runs afterwards in either case.
            if (!onHandleError(result)) {
                handleErrorInternal(result, mContext, mRetryCode, mGenericCode, mCancellable, mDialogListener, mDialogPresenter, getRetryExtrasBundle(), mSourceDescription);
            }
            onErrorHandled();
        }

        // Runs after both the success and the failure branch.
        onCompleted();
    }

    protected abstract void onCompletedSuccess(T result);

    public void onCompleted() {

    }

    protected void onErrorHandled() {

    }

    /**
     * Called anew for each error dialog built; the default supplies null extras.
     */
    protected Bundle getRetryExtrasBundle() {
        return null;
    }

    protected boolean onHandleError(T networkResult) {
        return false;
    }

    /**
     * Overrides ZMSafeObserver.onError without calling super, so stream errors show a dialog
     * instead of reaching the default uncaught exception handler.
     */
    @Override
    public void onError(Throwable e) {
        ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(mContext)
                .setTitle(R.string.error)
                .setRequireUserAction(mCancellable)
                .setExtras(getRetryExtrasBundle());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, ZMNetworkResult.Type.UNKNOWN_ERROR.toString());
        params.putString("method", mSourceDescription);
        mFirebaseAnalytics.logEvent("network_error", params);
        // Only the Throwable's message is recorded, wrapped in a new IllegalStateException, not
        // the original exception.
        FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Unknown error at ("
                + mSourceDescription + "): " + ", message: " + e.getMessage()));
        builder.setMessage(DependencyLocator.getAppModule().getResourceManager().getString(R.string.unknown_error));
        builder.addOption(3);
        // Always uses mGenericCode as the dialog id, whatever the error.
        mDialogPresenter.displayDialog(mDialogListener, builder.build(), mGenericCode);
    }

    /**
     * Static, so it can be called without an observer instance. retryCode is a local copy, so the
     * reassignments below change only the id passed to displayDialog at the end.
     */
    public static <T extends ZMNetworkResult<?>> void handleErrorInternal(final T networkResult,
                                                                       final Context context,
                                                                       int retryCode,
                                                                       int genericCode,
                                                                       boolean cancellable,
                                                                       final ZMDialogListener dialogListener,
                                                                       final ZMDialogPresenter dialogPresenter,
                                                                       final Bundle extras,
                                                                       final String sourceDescription) {
        ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(context)
                .setTitle(R.string.error)
                .setRequireUserAction(cancellable)
                .setExtras(extras);

        final Bundle params = new Bundle();
        // Logged before the switch, so every call logs once; the default branch logs a second
        // event with the same parameters.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, networkResult.getType().toString());
        params.putString("method", sourceDescription);
        FirebaseAnalytics.getInstance(context).logEvent("network_error", params);

        switch (networkResult.getType()) {
            case SUCCESS:
                // onCompleted only calls this for results that are not successes, so a success
                // here means a caller passed the wrong result.
                throw new IllegalStateException("Attempting to handle successful result as error: " + networkResult);
            case NETWORK_ERROR:
                // NETWORK_ERROR, SSL_ERROR and NO_NETWORK differ only in their message. Each keeps
                // retryCode, adds option 5, and adds option 4 when cancellable.
                builder.setMessage(R.string.network_error);
                builder.addOption(5);
                if(cancellable){
                    builder.addOption(4);
                }
                break;
            case SSL_ERROR:
                builder.setMessage(R.string.ssl_error);
                builder.addOption(5);
                if(cancellable){
                    builder.addOption(4);
                }
                break;
            case NO_NETWORK:
                builder.setMessage(R.string.no_network_error);
                builder.addOption(5);
                if(cancellable){
                    builder.addOption(4);
                }
                break;
            case SERVER_ERROR:
                // An unauthorized status takes priority over any server message and relabels
                // option 3 as sign in.
                if(networkResult.getStatusCode() == ZMNetworkHub.CODE_UNAUTHORIZED){
                    builder.setMessage(R.string.unauthorized_message);
                    builder.addOption(3, R.string.sign_in);
                    // Dialog id that sends the user back to sign in
                    retryCode = -2;
                    break;
                }
                String receivedMessage = networkResult.getMessage();

                // A non-empty server message is shown as received, with option 3 and the generic
                // dialog id.
                if(!TextUtils.isEmpty(receivedMessage)){
                    builder.setMessage(receivedMessage);
                    builder.addOption(3);
                    retryCode = genericCode;
                    break;
                }
                // Falls through to the generic handling when the server gave no message
            default:
                // Reached by result types without their own case, and by server errors that have
                // no message. It records the response, error code and message to Crashlytics.
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Unknown error at ("
                        + sourceDescription + "): "
                        + networkResult.getResponse()
                        + ", code: "
                        + networkResult.getErrorCode()
                        + ", message: " + networkResult.getMessage()));
                final Bundle unknownParams = new Bundle();
                unknownParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, networkResult.getType().toString());
                unknownParams.putString("method", sourceDescription);
                FirebaseAnalytics.getInstance(context).logEvent("network_error", unknownParams);
                String unknownErrorMessageFallback = DependencyLocator.getAppModule().getResourceManager().getString(R.string.unknown_error);
                // For a server error that fell through, the message is empty, so the unknown-error
                // fallback text is shown; other types show their own message when they have one.
                builder.setMessage(TextUtils.isEmpty(networkResult.getMessage()) ? unknownErrorMessageFallback : networkResult.getMessage());
                builder.addOption(3);
                retryCode = genericCode;
                break;
        }

        // The single display call at the end means every path that breaks out of the switch shows
        // exactly one dialog.
        dialogPresenter.displayDialog(dialogListener, builder.build(), retryCode);
    }
}

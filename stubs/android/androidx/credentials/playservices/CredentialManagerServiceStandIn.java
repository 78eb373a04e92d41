/*
 * Stands in for the platform's credential service (Context.CREDENTIAL_SERVICE, the system server's
 * credential manager with the Google Play services provider behind it), which these machines lack.
 * On SDK 34 and higher androidx.credentials 1.2.0 sends every request to the platform
 * android.credentials.CredentialManager, never to a provider named in the manifest; under
 * Robolectric that service is a binder that never answers. This one answers the platform calls the
 * app's requests turn into (get credential, clear credential state) with
 * CredentialProviderPlayServicesImpl. It is installed by the Robolectric side, before the app first
 * asks for the credential service, e.g.
 *   ShadowServiceManager.addBinderService(Context.CREDENTIAL_SERVICE, ICredentialManager.class,
 *           new CredentialManagerServiceStandIn(RuntimeEnvironment.getApplication()));
 */
package androidx.credentials.playservices;

import android.content.ComponentName;
import android.content.Context;
import android.credentials.ClearCredentialStateRequest;
import android.credentials.CreateCredentialRequest;
import android.credentials.Credential;
import android.credentials.CredentialProviderInfo;
import android.credentials.ICreateCredentialCallback;
import android.credentials.ICredentialManager;
import android.credentials.IClearCredentialStateCallback;
import android.credentials.IGetCandidateCredentialsCallback;
import android.credentials.IGetCredentialCallback;
import android.credentials.IPrepareGetCredentialCallback;
import android.credentials.ISetEnabledProvidersCallback;
import android.credentials.RegisterCredentialDescriptionRequest;
import android.credentials.UnregisterCredentialDescriptionRequest;
import android.os.Binder;
import android.os.IBinder;
import android.os.ICancellationSignal;
import android.os.RemoteException;
import android.util.Log;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import java.util.ArrayList;
import java.util.List;

public final class CredentialManagerServiceStandIn implements ICredentialManager {

    private final Context mContext;
    private final CredentialProvider mProvider;
    private final Binder mBinder = new Binder();

    public CredentialManagerServiceStandIn(Context context) {
        mContext = context;
        mProvider = new CredentialProviderPlayServicesImpl(context);
        mBinder.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return mBinder;
    }

    @Override
    public ICancellationSignal executeGetCredential(android.credentials.GetCredentialRequest request,
                                                    IGetCredentialCallback callback, String callingPackage) {
        List<CredentialOption> options = new ArrayList<>();
        for (android.credentials.CredentialOption option : request.getCredentialOptions()) {
            options.add(CredentialOption.createFrom(option.getType(), option.getCredentialRetrievalData(),
                    option.getCandidateQueryData(), option.isSystemProviderRequired(), option.getAllowedProviders()));
        }
        GetCredentialRequest jetpackRequest = GetCredentialRequest.createFrom(options, request.getOrigin(), request.getData());
        // A null cancellation signal is passed and the callbacks run on the calling thread. The
        // platform service goes through its own provider selection instead of calling the Play
        // services provider directly.
        mProvider.onGetCredential(mContext, jetpackRequest, null, Runnable::run,
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse response) {
                        Credential credential = new Credential(response.getCredential().getType(), response.getCredential().getData());
                        deliver(() -> callback.onResponse(new android.credentials.GetCredentialResponse(credential)));
                    }

                    @Override
                    public void onError(GetCredentialException e) {
                        deliver(() -> callback.onError(e.getType(), e.getErrorMessage() == null ? null : e.getErrorMessage().toString()));
                    }
                });
        // This stub returns null. The platform service returns a cancellation transport for the
        // caller.
        return null;
    }

    @Override
    public ICancellationSignal clearCredentialState(ClearCredentialStateRequest request,
                                                    IClearCredentialStateCallback callback, String callingPackage) {
        // The platform request's data is ignored, and an empty Jetpack clear request is sent
        // instead.
        mProvider.onClearCredential(new androidx.credentials.ClearCredentialStateRequest(), null, Runnable::run,
                new CredentialManagerCallback<Void, ClearCredentialException>() {
                    @Override
                    public void onResult(Void result) {
                        deliver(callback::onSuccess);
                    }

                    @Override
                    public void onError(ClearCredentialException e) {
                        deliver(() -> callback.onError(e.getType(), e.getErrorMessage() == null ? null : e.getErrorMessage().toString()));
                    }
                });
        return null;
    }

    @Override
    public boolean isServiceEnabled() {
        // This stub always reports the service as enabled. The platform answer depends on whether
        // credential manager is switched on for the device.
        return true;
    }

    private interface BinderCall {
        void run() throws RemoteException;
    }

    /**
     * Calls back into the app as the platform service does, through a one-way binder call: what the
     * app's side throws stays there and is logged by the binder (androidx.credentials 1.2.0 throws
     * on every successful clearCredentialState, which on a device is only logged).
     */
    private static void deliver(BinderCall call) {
        try {
            call.run();
        } catch (RemoteException | RuntimeException e) {
            Log.w("Binder", "Caught a RuntimeException from the binder stub implementation.", e);
        }
    }

    /* The app makes none of the calls below. */

    @Override
    public ICancellationSignal executePrepareGetCredential(android.credentials.GetCredentialRequest request,
                                                           IPrepareGetCredentialCallback prepareCallback,
                                                           IGetCredentialCallback getCallback, String callingPackage) {
        // This stub throws here, and in every method below. The platform service carries out these
        // calls.
        throw new UnsupportedOperationException("prepareGetCredential");
    }

    @Override
    public ICancellationSignal executeCreateCredential(CreateCredentialRequest request, ICreateCredentialCallback callback,
                                                       String callingPackage) {
        throw new UnsupportedOperationException("createCredential");
    }

    @Override
    public ICancellationSignal getCandidateCredentials(android.credentials.GetCredentialRequest request,
                                                       IGetCandidateCredentialsCallback callback, IBinder clientBinder,
                                                       String callingPackage) {
        throw new UnsupportedOperationException("getCandidateCredentials");
    }

    @Override
    public void setEnabledProviders(List<String> primaryProviders, List<String> providers, int userId,
                                    ISetEnabledProvidersCallback callback) {
        throw new UnsupportedOperationException("setEnabledProviders");
    }

    @Override
    public void registerCredentialDescription(RegisterCredentialDescriptionRequest request, String callingPackage) {
        throw new UnsupportedOperationException("registerCredentialDescription");
    }

    @Override
    public void unregisterCredentialDescription(UnregisterCredentialDescriptionRequest request, String callingPackage) {
        throw new UnsupportedOperationException("unregisterCredentialDescription");
    }

    @Override
    public boolean isEnabledCredentialProviderService(ComponentName componentName, String callingPackage) {
        throw new UnsupportedOperationException("isEnabledCredentialProviderService");
    }

    @Override
    public List<CredentialProviderInfo> getCredentialProviderServices(int userId, int providerFilter) {
        throw new UnsupportedOperationException("getCredentialProviderServices");
    }

    @Override
    public List<CredentialProviderInfo> getCredentialProviderServicesForTesting(int providerFilter) {
        throw new UnsupportedOperationException("getCredentialProviderServicesForTesting");
    }
}

/*
 * Stand-in for androidx.credentials.playservices.CredentialProviderMetadataHolder from
 * androidx.credentials:credentials-play-services-auth, which is not on the class path (it goes with
 * the Google Play services provider these machines lack). An empty service whose manifest entry
 * carries the androidx.credentials.CREDENTIAL_PROVIDER_KEY meta-data that androidx.credentials reads
 * on SDK 33 and lower to find CredentialProviderPlayServicesImpl. It is never started.
 */
package androidx.credentials.playservices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class CredentialProviderMetadataHolder extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

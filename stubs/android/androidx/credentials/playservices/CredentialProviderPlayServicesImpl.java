/*
 * Stand-in for androidx.credentials.playservices.CredentialProviderPlayServicesImpl from
 * androidx.credentials:credentials-play-services-auth, which is not on the class path: it hands the
 * request to Google Play services, the host program these machines lack. This provider answers
 * Sign in with Google itself, for the account named by the system property zoomy.google.account,
 * with a GoogleIdTokenCredential whose id is the email and whose ID token is an unsigned JWT
 *   base64url('{"alg":"none"}') + "." + base64url('{"email":..,"name":..,"sub":..}') + "."
 * (base64url without padding; name made from the email's local part, "jane.doe" -> "Jane Doe";
 * sub a stable 21-digit number from the email), which the backend replacement accepts. With no
 * account set, or no Sign in with Google option in the request, it answers NoCredentialException.
 * How androidx.credentials 1.2.0 reaches it: on SDK 33 and lower through the
 * androidx.credentials.CREDENTIAL_PROVIDER_KEY meta-data of a manifest service
 * (CredentialProviderMetadataHolder); on SDK 34 and higher only through the platform's credential
 * service, which CredentialManagerServiceStandIn stands in for.
 */
package androidx.credentials.playservices;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.Executor;

public final class CredentialProviderPlayServicesImpl implements CredentialProvider {

    /**
     * androidx.credentials makes it by reflection with the application context, which it needs not.
     */
    public CredentialProviderPlayServicesImpl(Context context) {
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                Executor executor,
                                CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        boolean signInWithGoogle = false;
        for (CredentialOption option : request.getCredentialOptions()) {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(option.getType())
                    && GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL.equals(
                    option.getRequestData().getString(GoogleIdTokenCredential.BUNDLE_KEY_GOOGLE_ID_TOKEN_SUBTYPE))) {
                signInWithGoogle = true;
            }
        }
        String account = System.getProperty("zoomy.google.account");
        if (!signInWithGoogle || account == null || account.trim().isEmpty()) {
            executor.execute(() -> callback.onError(new NoCredentialException("No Google account to sign in with")));
            return;
        }
        GoogleIdTokenCredential credential;
        try {
            credential = credentialFor(account.trim());
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
    }

    /**
     * The signed-in account comes from the system property, so there is no state to clear.
     */
    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                  Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("Only Sign in with Google is provided")));
    }

    private static GoogleIdTokenCredential credentialFor(String email) throws JSONException, NoSuchAlgorithmException {
        String[] words = email.substring(0, Math.max(email.indexOf('@'), 0)).split("[._+-]+");
        StringBuilder displayName = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                if (displayName.length() > 0) {
                    displayName.append(' ');
                }
                displayName.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
        }
        String name = displayName.length() > 0 ? displayName.toString() : email;
        int space = name.indexOf(' ');
        String givenName = space > 0 ? name.substring(0, space) : name;
        String familyName = space > 0 ? name.substring(name.lastIndexOf(' ') + 1) : null;

        byte[] digest = MessageDigest.getInstance("SHA-256").digest(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        String sub = new BigInteger(1, digest).toString().substring(0, 21);

        JSONObject header = new JSONObject().put("alg", "none");
        JSONObject payload = new JSONObject().put("email", email).put("name", name).put("sub", sub);
        Base64.Encoder base64Url = Base64.getUrlEncoder().withoutPadding();
        String idToken = base64Url.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + base64Url.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + ".";

        return new GoogleIdTokenCredential(email, idToken, name, familyName, givenName, null, null);
    }
}

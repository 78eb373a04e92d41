package nz.co.obnelio.android.library.networking.rest.interceptors;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sets the basic-auth header on every request. The header is built once, in the constructor, and
 * replaces any existing Authorization value.
 */
public class BasicAuthInterceptor implements Interceptor {

    private final String mCredentials;

    public BasicAuthInterceptor(String user, String password) {
        mCredentials = Credentials.basic(user, password);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request()
                .newBuilder()
                .header("Authorization", mCredentials)
                .build());
    }
}

package nz.co.obnelio.android.library.networking.rest.interceptors;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Follows a single 302 itself by re-sending it as a GET. The basic-auth header is built once, in
 * the constructor.
 */
public class RedirectAuthInterceptor implements Interceptor {

    private String credentials;

    public RedirectAuthInterceptor(String user, String password) {
        credentials = Credentials.basic(user, password);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request);
        // Other redirect codes are returned untouched. A second 302 from the new request is also
        // returned as is, because chain.proceed does not run this interceptor again.
        if (response.code() == 302) { // Found
            // Get the redirected location from the "Location" header field.
            String location = response.header("Location");
            // resolve() handles a relative Location. If the Location cannot be parsed, the
            // original 302 response is returned.
            HttpUrl redirectUrl = location == null ? null : request.url().resolve(location);
            if (redirectUrl == null) {
                return response;
            }

            // Create a GET request for the redirected location, carrying the basic auth credentials
            // when it stays on the same host without moving from https to http.
            Request.Builder builder = new Request.Builder()
                    .get()
                    .url(redirectUrl);
            if (isSameHost(request.url(), redirectUrl)) {
                builder.header("Authorization", credentials);
            }
            // Only these headers are sent. The original request's headers and body are not carried
            // over.
            Request newRequest = builder
                    .header("Content-Type", "multipart/form-data")
                    .header("User-Agent", "Zoomy/320 (Generic_x86 Android SDK built for x86; Android 4.4.2;)")
                    .build();

            // Proceed with the new request.
            response.close();
            return chain.proceed(newRequest);
        }

        return response;
    }

    /**
     * Same host, with http to https allowed but https to http refused.
     */
    private static boolean isSameHost(HttpUrl original, HttpUrl redirect) {
        return original.host().equalsIgnoreCase(redirect.host())
                && (redirect.isHttps() || !original.isHttps());
    }
}

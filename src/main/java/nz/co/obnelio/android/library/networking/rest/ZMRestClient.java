package nz.co.obnelio.android.library.networking.rest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.auth.BasicScheme;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;

/**
 * Basic REST client which supports json requests
 */
public class ZMRestClient {

    private static final String TAG = "ZMRestClient";

    /**
     * 10 * 1000 = 10000 ms, i.e. 10 seconds. getDefaultTimeout returns the same value.
     */
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    private static final String JSON_CONTENT_TYPE = "application/json";
    /**
     * Sent as the content type of the map-based form posts.
     */
    private static final String FORM_CONTENT_TYPE = "multipart/form-data";
    private static final String UTF_8_CHARSET = "UTF-8";

    private final Mode mMode;
    /**
     * Shared by every instance. It is built by the first constructor to run and reused afterwards.
     */
    private static String sUserAgent;


    /**
     * ASYNCHRONOUS returns at once and calls the handler later. SYNCHRONOUS uses SyncHttpClient,
     * which blocks the calling thread and calls the handler before the request method returns.
     */
    public enum Mode {
        ASYNCHRONOUS,
        SYNCHRONOUS
    }

    @SuppressWarnings("SynchronizeOnNonFinalField")
    public ZMRestClient(Context appContext, Mode mode) {
        // Locks on the object DependencyLocator.getContext() returns, so concurrent constructors
        // don't build sUserAgent at the same time. That object must be non-null, or synchronized
        // throws a NullPointerException.
        synchronized (DependencyLocator.getContext()) {
            mMode = mode;

            if (sUserAgent == null) {
                try {
                    PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                    // Capitalises the brand's first letter. For example, versionCode 42, brand
                    // "samsung", model "SM-G991B" and release "13" give "Zoomy/42 (Samsung
                    // SM-G991B; Android 13;)".
                    sUserAgent = "Zoomy/" + packageInfo.versionCode +
                            " (" +
                            Build.BRAND.substring(0, 1).toUpperCase() + Build.BRAND.substring(1) +
                            " " +
                            Build.MODEL + "; Android " + Build.VERSION.RELEASE + ";)";
                } catch (PackageManager.NameNotFoundException e) {
                    ZMLogger.log(e.getMessage());
                    // Fallback when the package can't be looked up. It is cached like a real value
                    // and never rebuilt.
                    sUserAgent = "Zoomy/0 (Unknown Model; Android;)";
                }
            }
        }
    }

    /**
     * Redirects are followed unless a caller goes through the two-argument overload.
     */
    private AsyncHttpClient getClient(int timeout) {
          return getClient(timeout, true);
    }

    /**
     * A new client is built for every request. Timeout, redirect and proxy settings therefore
     * apply to that single call and are never shared.
     */
    private AsyncHttpClient getClient(int timeout, boolean followRedirects) {
        AsyncHttpClient client;

        switch (mMode) {
            case ASYNCHRONOUS:
                client = new AsyncHttpClient();
                break;
            case SYNCHRONOUS:
                client = new SyncHttpClient();
                break;
            default:
                // Should never happen
                throw new IllegalArgumentException("Unsupported mode: " + mMode);
        }

        client.setLoggingEnabled(false);
        // Has no effect while logging is disabled on the line above.
        client.setLoggingLevel(Log.INFO);
        client.setUserAgent(sUserAgent);
        // One flag drives all three settings: following redirects, relative redirects and circular
        // redirects.
        client.setEnableRedirects(followRedirects, followRedirects, followRedirects);
        // The timeout is in milliseconds and covers both connecting and waiting for the response.
        client.setTimeout(timeout);

        // The system default proxy is used only when its host is non-empty and its port is
        // positive. Otherwise the connection is direct.
        String proxyHost = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();

        if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
            client.setProxy(proxyHost, proxyPort);
        }

        return client;
    }

    /**
     * GET request using default timeout
     *
     * @param endpoint the endpoint
     * @param username if not null basic authentication using this username will be used
     * @param password if not null basic authentication using this password will be used
     * @param params the request parameters
     * @param handler the async handler for client callbacks
     */
    public void get(String endpoint,
                    String username,
                    String password,
                    RequestParams params,
                    AsyncHttpResponseHandler handler) {
        get(endpoint, username, password, params, handler, DEFAULT_TIMEOUT);
    }

    /**
     * GET request using a user defined timeout
     *
     * @param endpoint the endpoint
     * @param username if not null basic authentication using this username will be used
     * @param password if not null basic authentication using this password will be used
     * @param params the request parameters
     * @param handler the async handler for client callbacks
     * @param timeout the user defined timeout (in ms)
     */
    public void get(String endpoint,
                    String username,
                    String password,
                    RequestParams params,
                    AsyncHttpResponseHandler handler,
                    int timeout) {
        // Null when credentials are missing or empty, in which case the request goes out without
        // an Authorization header.
        Header[] headers = buildAuthenticationHeaders(username, password);
        // Requests are registered under the DependencyLocator context, which the library uses to
        // group requests for cancellation.
        getClient(timeout).get(DependencyLocator.getContext(), endpoint, headers, params, handler);
    }

    /**
     * POST JSON request using the default timeout
     *
     * @param endpoint the endpoint
     * @param username if not null basic authentication using this username will be used
     * @param password if not null basic authentication using this password will be used
     * @param content the json to be sent in the request
     * @param handler the async handler for client callbacks
     */
    public void post(String endpoint,
                     String username,
                     String password,
                     String content,
                     AsyncHttpResponseHandler handler) {
       post(endpoint, username, password, content, handler, DEFAULT_TIMEOUT);
    }

    /**
     * POST JSON request using a user defined timeout
     *
     * @param endpoint the endpoint
     * @param username if not null basic authentication using this username will be used
     * @param password if not null basic authentication using this password will be used
     * @param content the json to be sent in the request
     * @param handler the async handler for client callbacks
     * @param timeout the user defined timeout (in ms)
     */
    public void post(String endpoint,
                     String username,
                     String password,
                     String content,
                     AsyncHttpResponseHandler handler,
                     int timeout) {
        // buildStringEntity returns null if construction throws. That null is handed to the client
        // unchanged.
        StringEntity entity = buildStringEntity(content);

        AsyncHttpClient client = getClient(timeout);
        Header[] headers = buildAuthenticationHeaders(username, password);

        client.post(DependencyLocator.getContext(), endpoint, headers, entity, JSON_CONTENT_TYPE, handler);
    }

    /**
     * POST form request using the default timeout
     *
     * @param endpoint the endpoint
     * @param username if not null basic authentication using this username will be used
     * @param password if not null basic authentication using this password will be used
     * @param parameters the parameters to be sent in the request
     * @param handler the async handler for client callbacks
     */
    public void post(String endpoint,
                     String username,
                     String password,
                     HashMap<String, String> parameters,
                     AsyncHttpResponseHandler handler) {
        post(endpoint, username, password, parameters, handler, DEFAULT_TIMEOUT);
    }

    /**
     * POST request using a user defined timeout with basic authentication. Redirects are followed only if
     * followRedirects is true.
     *
     * @param endpoint the endpoint
     * @param username if not null basic authentication using this username will be used
     * @param password if not null basic authentication using this password will be used
     * @param parameters the parameters to be sent in the request
     * @param handler the async handler for client callbacks
     * @param timeout the user defined timeout (in ms)
     * @param followRedirects whether redirects are followed
     */
    public void post(String endpoint,
                     String username,
                     String password,
                     HashMap<String, String> parameters,
                     AsyncHttpResponseHandler handler,
                     int timeout,
                     boolean followRedirects) {

        // Flattens the map into alternating keys and values, e.g. {a=1, b=2} becomes [a, 1, b, 2].
        // The order follows HashMap iteration. The list length is always even, as RequestParams
        // requires.
        List<Object> parameterList = new ArrayList<>();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            parameterList.add(entry.getKey());
            parameterList.add(entry.getValue());
        }
        AsyncHttpClient client = getClient(timeout, followRedirects);
        Header[] headers = buildAuthenticationHeaders(username, password);
        RequestParams requestParams = new RequestParams(parameterList.toArray());
        // This overload decides redirects per call; for example, passing false keeps a 302 from
        // being followed, so the response handler gets it.
        client.post(DependencyLocator.getContext(), endpoint, headers, requestParams, FORM_CONTENT_TYPE, handler);
    }

    /**
     * Multipart upload of a single stream under the field name fileStreamTypeName. Unlike the
     * other overloads, timeout comes before handler.
     */
    public void post(String endpoint,
                     String username,
                     String password,
                     InputStream fileStream,
                     String fileStreamTypeName,
                     String fileStreamName,
                     String fileStreamMimeType,
                     int timeout,
                     AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = getClient(timeout);
        RequestParams requestParams = new RequestParams();
        // Only a reference to the stream is stored. It is read when the request body is written,
        // which in ASYNCHRONOUS mode is after this method returns.
        requestParams.put(fileStreamTypeName, fileStream, fileStreamName, fileStreamMimeType);

        Header[] headers = buildAuthenticationHeaders(username, password);
        // No content type is passed, so Content-Type comes from the multipart entity the params
        // build, boundary included.
        client.post(DependencyLocator.getContext(), endpoint, headers, requestParams, null, handler);
    }

    /**
     * POST request using a user defined timeout with basic authentication. This method does not specify a
     * follow up redirects parameter which by default is true.
     *
     * @param endpoint the endpoint
     * @param username if not null basic authentication using this username will be used
     * @param password if not null basic authentication using this password will be used
     * @param parameters the parameters to be sent in the request
     * @param handler the async handler for client callbacks
     * @param timeout the user defined timeout (in ms)
     */
    public void post(String endpoint,
                     String username,
                     String password,
                     HashMap<String, String> parameters,
                     AsyncHttpResponseHandler handler,
                     int timeout) {
       // Redirects are followed in this overload.
       post(endpoint, username, password, parameters, handler, timeout, true);
    }

    /**
     * POST request using the default timeout with basic authentication that serialises a map to JSON.
     *
     * @param endpoint the endpoint
     * @param username if not null basic authentication using this username will be used
     * @param password if not null basic authentication using this password will be used
     * @param requestParams the request parameters to be sent in the request
     * @param handler the async handler for client callbacks
     */
    public void postJson(String endpoint,
                         String username,
                         String password,
                         HashMap<String, Object> requestParams,
                         AsyncHttpResponseHandler handler) {
        postJson(endpoint, username, password, requestParams, handler, DEFAULT_TIMEOUT);
    }

    /**
     * POST request using a user defined timeout with basic authentication.
     *
     * @param endpoint the endpoint
     * @param username if not null basic authentication using this username will be used
     * @param password if not null basic authentication using this password will be used
     * @param requestParams the request parameters to be sent in the request
     * @param handler the async handler for client callbacks
     * @param timeout the user defined timeout (in ms)
     */
    public void postJson(String endpoint,
                         String username,
                         String password,
                         HashMap<String, Object> requestParams,
                         AsyncHttpResponseHandler handler,
                         int timeout) {
        AsyncHttpClient client = getClient(timeout);

        RequestParams params = new RequestParams();
        // The String cast can't fail because the map's keys are declared as String. Each value is
        // stored with its own type, so numbers and booleans keep their JSON types.
        for (Map.Entry entry : requestParams.entrySet()) {
            params.put((String)entry.getKey(), entry.getValue());
        }
        // Both settings must be in place before the post, because the body is built from the
        // params when the request is sent.
        params.setUseJsonStreamer(true);
        // null drops the elapsed-time field the JSON streamer would otherwise add to the body.
        params.setElapsedFieldInJsonStreamer(null);

        Header[] headers = buildAuthenticationHeaders(username, password);
        client.post(DependencyLocator.getContext(), endpoint, headers, params, JSON_CONTENT_TYPE, handler);
    }

    /**
     * PUT request using the default timeout with basic auth
     *
     * @param endpoint the endpoint
     * @param username if not null basic authentication using this username will be used
     * @param password if not null basic authentication using this password will be used
     * @param content the json to be sent in the request
     * @param handler the async handler for client callbacks
     */
    public void put(String endpoint,
                    String username,
                    String password,
                    String content,
                    AsyncHttpResponseHandler handler) {
        StringEntity entity = buildStringEntity(content);

        AsyncHttpClient client = getClient(DEFAULT_TIMEOUT);
        Header[] headers = buildAuthenticationHeaders(username, password);
        client.put(DependencyLocator.getContext(), endpoint, headers, entity, JSON_CONTENT_TYPE, handler);
    }

    /**
     * Same as the String put except for the caller-given timeout in ms. The handler comes last,
     * after the timeout.
     */
    public void putWithTimeout(String endpoint,
                    String username,
                    String password,
                    String content,
                    int timeout,
                    AsyncHttpResponseHandler handler) {
        StringEntity entity = buildStringEntity(content);

        AsyncHttpClient client = getClient(timeout);
        Header[] headers = buildAuthenticationHeaders(username, password);
        client.put(DependencyLocator.getContext(), endpoint, headers, entity, JSON_CONTENT_TYPE, handler);
    }

    /**
     * PUT request using the default timeout with basic auth
     *
     * @param endpoint the endpoint
     * @param username if not null basic authentication using this username will be used
     * @param password if not null basic authentication using this password will be used
     * @param params parameters to be sent as URL parameters
     * @param handler the async handler for client callbacks
     */
    public void put(String endpoint, String username, String password, RequestParams params, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = getClient(DEFAULT_TIMEOUT);
        // Credentials are set on the client instead of through buildAuthenticationHeaders, so the
        // empty-string check there doesn't apply.
        client.setBasicAuth(username, password);

        client.put(DependencyLocator.getContext(), endpoint, params, handler);
    }

    /**
     * DELETE request using the default timeout with basic auth
     *
     * @param endpoint the endpoint
     * @param username if not null basic authentication using this username will be used
     * @param password if not null basic authentication using this password will be used
     * @param handler the async handler for client callbacks
     */
    public void delete(String endpoint,
                           String username,
                           String password,
                           AsyncHttpResponseHandler handler) {
        Header[] headers = buildAuthenticationHeaders(username, password);
        getClient(DEFAULT_TIMEOUT).delete(DependencyLocator.getContext(), endpoint, headers, handler);
    }

    @Nullable
    private static Header[] buildAuthenticationHeaders(String username, String password) {
        // Both values must be non-null and non-empty. If either is missing, no header is built and
        // the request is unauthenticated.
        if (username != null && !username.equals("")  && password != null && !password.equals("")) {
            // false yields an Authorization header rather than a proxy one, with the credentials
            // encoded as UTF-8. For example, "a" and "b" give "Basic YTpi".
            Header header = BasicScheme.authenticate(new UsernamePasswordCredentials(username, password), UTF_8_CHARSET, false);
            return new Header[] { header };
        }

        return null;
    }

    @Nullable
    private StringEntity buildStringEntity(String content) {
        StringEntity entity = null;

        try {
            entity = new StringEntity(content, UTF_8_CHARSET);
        } catch (Exception e) {
            // if the exception comes from instantiating the string entity, it is unlikely to happen
            ZMLogger.log("Failed to create StringEntity", TAG);
        }

        return entity;
    }

    public int getDefaultTimeout() {
        return DEFAULT_TIMEOUT;
    }
}

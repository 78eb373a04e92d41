/*
 * Routes the app's backend and Google Maps requests and turns every outcome into a
 * ZMNetworkResult. Two styles sit side by side. Callback methods drive a ZMRestClient with HTTP
 * response handlers and mostly report through buildResponse to a ServicesResponseCallBack. Rx
 * methods return a Single that either wraps a ZMRestClient call in Single.create with a
 * ZMResponseHandler, or calls a Retrofit service built fresh for that call and passes it through
 * handleResponse. handleResponse retries transient failures with backoff and maps errors to result
 * types. Credentials come from the lazy AccountManager on each request, except in the sign-in,
 * registration and account-lookup calls. Construction registers a connectivity receiver that posts
 * NetworkStateChangeEvent, and every instance shares one static geocode cache.
 */
package nz.co.obnelio.android.library.networking.rest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.LruCache;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.MismatchedInputException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.HttpResponseException;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import nz.co.obnelio.android.library.events.app.NetworkStateChangeEvent;
import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.model.Coupon;
import nz.co.obnelio.android.library.model.Pass;
import nz.co.obnelio.android.library.model.ZMProfile;
import nz.co.obnelio.android.library.model.ZMRide;
import nz.co.obnelio.android.library.model.ZMTaxiCompanyConfig;
import nz.co.obnelio.android.library.model.address.ZoomyAddress;
import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;
import nz.co.obnelio.android.library.model.geo.GoogleMapsCredentials;
import nz.co.obnelio.android.library.networking.rest.converters.ZMZoomyUnifiedAddressConverterFactory;
import nz.co.obnelio.android.library.networking.rest.interceptors.BasicAuthInterceptor;
import nz.co.obnelio.android.library.networking.rest.interceptors.RedirectAuthInterceptor;
import nz.co.obnelio.android.library.networking.rest.model.google.TripEstimate;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonCreditCard;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonFirm;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonGridRates;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRates;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesQuote;
import nz.co.obnelio.android.library.networking.rest.model.ride.JsonRide;
import nz.co.obnelio.android.library.networking.rest.requests.ZMGetProfileRequest;
import nz.co.obnelio.android.library.networking.rest.requests.ZMGetTaxiCompanyConfigRequest;
import nz.co.obnelio.android.library.networking.rest.requests.ZMLostItemRequest;
import nz.co.obnelio.android.library.networking.rest.requests.ZMUpdateProfileRequest;
import nz.co.obnelio.android.library.networking.rest.requests.address.ZMGetAddressRequest;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMCheckAccountEmailExistsRequest;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMLoginFacebookRequest;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMLoginRequest;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMRegisterRequest;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMResetPasswordRequest;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMVerifyCodeRequest;
import nz.co.obnelio.android.library.networking.rest.requests.connection.ZMCheckConnectionRequest;
import nz.co.obnelio.android.library.networking.rest.requests.coupon.ZMAddCouponRequest;
import nz.co.obnelio.android.library.networking.rest.requests.coupon.ZMAddPassRequest;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMAddTaxiChargeCard;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMCanAddCcRequest;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMCreateCcSessionRequest;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMCreditCards;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMRegisterCcWithPaymentExpressRequest;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMUpdateCardBody;
import nz.co.obnelio.android.library.networking.rest.requests.donation.ZMDonee;
import nz.co.obnelio.android.library.networking.rest.requests.myrides.ZMJsonRide;
import nz.co.obnelio.android.library.networking.rest.requests.myrides.ZMMyRidesRequest;
import nz.co.obnelio.android.library.networking.rest.requests.payment.ZMRetryPaymentRequest;
import nz.co.obnelio.android.library.networking.rest.requests.ride.ZMOrderRideRequest;
import nz.co.obnelio.android.library.networking.rest.requests.ride.ZMRateRideRequest;
import nz.co.obnelio.android.library.utils.Consts;
import nz.co.obnelio.android.library.utils.JSONEncoding;
import nz.co.obnelio.android.library.utils.ZMLazy;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import timber.log.Timber;

public final class ZMNetworkHub {

    private static final String TAG = "NetworkHub";
    /**
     * Number of retries handleResponse allows after the first attempt. A request that keeps
     * failing with a retryable error therefore runs at most four times before its failure is
     * mapped to a result.
     */
    private final int MAX_RETRY_COUNT = 3;
    /**
     * Base of the exponential backoff in handleResponse. Retry n waits DELAY_SECONDS * 2^n
     * seconds, so the three retries wait 2, 4 and 8 seconds.
     */
    private final long DELAY_SECONDS = 2;
    /**
     * Host part for the Google service. getGoogleRestService appends "/maps/" to it to form the
     * Retrofit base URL.
     */
    private static final String GOOGLE_MAPS_API_BASE = Consts.GOOGLE_MAPS_API_BASE;

    private final Context mContext;
    /**
     * Client used only by the callback methods loadProfileImage, taxiLocationsWithConfigHash,
     * checkVersion and uploadLog.
     */
    @Deprecated
    private final ZMRestClient mRestClient;
    /**
     * Client behind every Single.create based Rx method and behind the callback methods
     * deleteProfile, updateImage, updateRide and retryRidePayment.
     */
    private final ZMRestClient mSyncRestClient;
    private final String mGoogleAPIKey;
    private final ZMSystemUtils mSystemUtils;
    /**
     * Resolved on every request rather than once, so each call sends whatever email and password
     * hash the account manager holds at that moment.
     */
    private final ZMLazy<AccountManager> mAccountManager;
    /**
     * Resolved only in getAddressFromLatLng, where it feeds the converter that turns a geocode
     * response into a ZoomyUnifiedAddress.
     */
    private final ZMLazy<ZoomyAddress.Factory> mAddressFactory;
    private final FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The eventBus is not stored here; it goes only to the connectivity receiver. The receiver
     * registered on the given context stays registered, and each construction registers one more.
     */
    public ZMNetworkHub(Context context,
                        EventBus eventBus,
                        ZMRestClient restClient,
                        ZMRestClient syncRestClient,
                        ZMSystemUtils zmSystemUtils,
                        ZMLazy<ZoomyAddress.Factory> addressFactory,
                        ZMLazy<AccountManager> accountManager,
                        String googleApiKey
                        ) {
        mRestClient = restClient;
        mSyncRestClient = syncRestClient;
        mSystemUtils = zmSystemUtils;
        mAddressFactory = addressFactory;
        mAccountManager = accountManager;
        mGoogleAPIKey = googleApiKey;
        mContext = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        ZMLogger.log("API is at " + Consts.BACKEND_API + " and realtime is at " + Consts.BACKEND_REALTIME, TAG);

        // After this, every connectivity broadcast makes the receiver compare the current
        // availability with the last one and post a NetworkStateChangeEvent when they differ.
        NetworkChangeReceiver.register(context, eventBus, zmSystemUtils);
    }

    /**
     * Receives the result of the callback-style methods. Each of those methods calls it once per
     * request with a ZMNetworkResult, built either by buildResponse or directly in the response
     * handler.
     */
    @FunctionalInterface
    public interface ServicesResponseCallBack {
        void onDataReceived(ZMNetworkResult<Object> result);
    }

    /**
     * Turns CONNECTIVITY_ACTION broadcasts into NetworkStateChangeEvent posts, but only when
     * availability actually changes. Repeated broadcasts that report the same state are ignored.
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver{

        private EventBus eventBus;
        private ZMSystemUtils mSystemUtils;
        /**
         * Boxed so it can be null before the first broadcast. While it is null, no event is posted
         * and only the state is recorded.
         */
        private Boolean previousConnectionState;

        /**
         * The only way to create the receiver, since its constructor is private. Each call builds
         * a new instance with its own empty previous state and registers it for
         * CONNECTIVITY_ACTION.
         */
        public static void register(Context context, EventBus eventBus, ZMSystemUtils zmSystemUtils) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(new NetworkChangeReceiver(eventBus, zmSystemUtils), filter);
        }

        private NetworkChangeReceiver(EventBus eventBus, ZMSystemUtils systemUtils) {
            this.eventBus = eventBus;
            this.mSystemUtils = systemUtils;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Availability is read from ZMSystemUtils rather than from the intent extras, so the
            // event reflects the utility's own check at the moment the broadcast arrives.
            boolean isNetworkAvailable = mSystemUtils.isNetworkAvailable();
            // Example: the first broadcast with the network up only records true. A later
            // broadcast with it down posts an event carrying false. A third broadcast that is
            // still down posts nothing.
            if (previousConnectionState != null && isNetworkAvailable != previousConnectionState) {
                eventBus.post(new NetworkStateChangeEvent(isNetworkAvailable));
            }
            // Stored after the comparison, so the next broadcast is compared against this one.
            previousConnectionState = isNetworkAvailable;
        }
    }

    /**
     * Retrofit service for the backend that sends the current account's email and password hash
     * through BasicAuthInterceptor and follows redirects.
     */
    private ZoomyRestService getRestService(String url) {
        String username = mAccountManager.get().getEmail();
        String password = mAccountManager.get().getPasswordHash();
        return getRestService(url, new BasicAuthInterceptor(username, password), true);
    }

    /**
     * Same credentials as getRestService(url), but carried by RedirectAuthInterceptor, and
     * OkHttp's own redirect following is turned off.
     */
    private ZoomyRestService getRedirectRestService(String url) {
        String username = mAccountManager.get().getEmail();
        String password = mAccountManager.get().getPasswordHash();
        return getRestService(url, new RedirectAuthInterceptor(username, password), false);
    }

    /**
     * OkHttp application interceptors run in the order they are added. The basic-auth interceptor
     * acts first, so the extra interceptor sees a request that already has the auth header.
     * Redirects are not followed.
     */
    private ZoomyRestService getRestServiceWithAuth(String url, Interceptor interceptor) {
        String username = mAccountManager.get().getEmail();
        String password = mAccountManager.get().getPasswordHash();
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new BasicAuthInterceptor(username, password));
        interceptors.add(interceptor);
        return getRestService(url, interceptors, false);
    }

    /**
     * A null interceptor is allowed and simply yields a client with no extra interceptors.
     */
    private ZoomyRestService getRestService(String url, Interceptor interceptor, boolean followRedirects) {
        List<Interceptor> interceptors = new ArrayList<>();
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return getRestService(url, interceptors, followRedirects);
    }

    /**
     * Defaults the body converter to Jackson, which both serialises request bodies and parses
     * responses into the service method's return type.
     */
    private ZoomyRestService getRestService(String url, List<Interceptor> interceptors, boolean followRedirects) {
        return getRestService(url, interceptors, JacksonConverterFactory.create(), followRedirects);
    }

    /**
     * Builds a new OkHttpClient and Retrofit instance on every call, with nothing cached. Each
     * request method therefore gets a client configured with the credentials read just before. The
     * RxJava2 call adapter lets ZoomyRestService methods return Single values that handleResponse
     * can compose.
     */
    private ZoomyRestService getRestService(String url, List<Interceptor> interceptors, Converter.Factory converterFactory, boolean followRedirects) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.followRedirects(followRedirects);
        for (Interceptor interceptor : interceptors) {
            okHttpClientBuilder.addInterceptor(interceptor);
        }
        // Added after the given interceptors, so in debug builds the logged request already
        // carries the headers they set. Full bodies are logged, which includes request and
        // response payloads.
        if (mSystemUtils.isDebug()) {
            okHttpClientBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }

        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClientBuilder.build())
                .build()
                .create(ZoomyRestService.class);
    }

    /**
     * Google service with the plain Jackson converter, used by both getTravelEstimate variants.
     */
    private GoogleRestService getGoogleRestService() {
        return getGoogleRestService(JacksonConverterFactory.create());
    }

    /**
     * Returns the app's first signing certificate digested with the given algorithm, as uppercase
     * hex with two characters per byte. It returns null when there is no signature or any step
     * throws. The package manager comes from the context argument, but the package name is taken
     * from mContext.
     */
    private String getKey(Context context, String algorithm)
    {
        String SHA1="";
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    mContext.getApplicationInfo().packageName,
                    PackageManager.GET_SIGNATURES);

            // With an empty signature array the block is skipped and the method falls through to
            // return null.
            Signature[] signatures = info.signatures;
            if (signatures.length > 0)
            {
                Signature signature = signatures[0];
                MessageDigest messageDigest =
                        MessageDigest.getInstance(algorithm);
                // The digest is taken over the raw certificate bytes, and only the first signature
                // is used even when several exist.
                messageDigest.update(signature.toByteArray());

                byte[] byteArray = messageDigest.digest();
                StringBuilder temp = new StringBuilder();
                for (byte b : byteArray)
                {
                    // Masking with 0xff maps the signed byte to 0..255, so negative bytes do not
                    // come out as eight hex digits. Example: byte -86 becomes 170, which gives
                    // "aa" and then "AA". Byte 10 gives "a", which is padded to "0A" below.
                    String hex = Integer.toHexString(b & 0xff).toUpperCase();
                    // pad single-digit bytes with a leading zero
                    if (hex.length() == 1)
                    {
                        temp.append("0");
                    }
                    temp.append(hex);
                }
                SHA1 = temp.toString();
                Timber.e(algorithm + " " + SHA1);

                return SHA1;
            }
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            Timber.tag("name not found").e(e1.toString());
        }
        catch (NoSuchAlgorithmException e)
        {
            Timber.tag("no such an algorithm").e(e.toString());
        }
        catch (Exception e)
        {
            // Catches anything else, such as a null signatures array or a failing toByteArray, and
            // logs it the same way so that the method still returns null.
            Timber.tag("exception").e(e.toString());
        }

        // Reached when no signature was found or when any of the catches above ran.
        return null;
    }

    /**
     * Google client without basic auth and without redirect following. Every request gets the
     * package name and the signing-certificate digest as headers. Both values are computed once
     * per service build, so once per calling method invocation.
     */
    private GoogleRestService getGoogleRestService(Converter.Factory converterFactory) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.followRedirects(false);
        if (mSystemUtils.isDebug()) {
            okHttpClientBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }

        // Hex SHA1 of the signing certificate, from getKey, sent as X-Android-Cert. getKey returns
        // null when no digest can be produced.
        String headerValueCert = getKey(mContext, "SHA1");
        String headerValueAndroidPackage = mContext.getApplicationInfo().packageName;

        // Rebuilds each outgoing request with the two headers. header() replaces any existing
        // header of the same name, and the original method and body are kept unchanged.
        Interceptor interceptor = chain -> {
            Request original = chain.request();
            Request request = original.newBuilder()
                    .header("X-Android-Package", headerValueAndroidPackage)
                    .header("X-Android-Cert", headerValueCert)
                    .method(original.method(), original.body())
                    .build();

            return chain.proceed(request);
        };
        okHttpClientBuilder.addInterceptor(interceptor);

        // Retrofit requires the base URL to end with a slash, which is why "/maps/" is appended
        // with its trailing slash.
        return new Retrofit.Builder()
                .baseUrl(GOOGLE_MAPS_API_BASE + "/maps/")
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClientBuilder.build())
                .build()
                .create(GoogleRestService.class);
    }

    /**
     * Turns a raw response body into a ZMNetworkResult and calls the callback exactly once. The
     * type follows the successful flag and the message follows the status code. responseStr must
     * be non-null because its length is read; the callers pass "" for a missing body. Every caller
     * in this file passes true with 200 on success, or false with the HTTP status on failure.
     */
    private void buildResponse(
            Boolean successful, int code, String responseStr, String successMessage, ServicesResponseCallBack clientCallBack) {
        // Bodies of 2048 characters or more are not logged.
        if (responseStr.length() < 2048)
        {
            ZMLogger.log("buildResponse  " + responseStr + " code  reason ", TAG );
        }

        Object data = null;
        String message = successMessage;

        // Any call with successful == false ends as UNKNOWN_ERROR, whatever the status code is.
        ZMNetworkResult.Type type = ZMNetworkResult.Type.UNKNOWN_ERROR;
        if (successful) {
            type = ZMNetworkResult.Type.SUCCESS;
        }
        // Parsed on both paths, so failure results also carry the parsed error body as their data.
        data = JSONEncoding.parseJson(responseStr);

        /*
        Handling account balance error:
        a 200 response with a non-empty body that cannot be parsed
        is reported as "Unknown error, please check your account balance".
         */
        if (code == ZMNetworkHub.CODE_SUCCESS && responseStr.length() > 2 && data == null){
            // Reached for a 200 whose body is longer than two characters yet parses to null. The
            // result keeps the type from the successful flag, carries no data, and a non-fatal
            // exception is recorded in Crashlytics.
            clientCallBack.onDataReceived(new ZMNetworkResult<>(type, code, "Unknown error, please check your account balance"));
            FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.recordException(new IllegalStateException("Handling account balance error"));
        } else {
            // set message
            if (code != ZMNetworkHub.CODE_SUCCESS) {
                // Parsed a second time only for non-200 codes, to pull out the server's message.
                // Example: a 400 with body {"message":"Card declined"} ends as UNKNOWN_ERROR with
                // message "Card declined" and the parsed map as data.
                HashMap map = (HashMap) JSONEncoding.parseJson(responseStr);
                if (map != null) {
                    if (map.get("message") instanceof String) {
                        message = (String) map.get("message");
                    }
                }
            }
            // Only reached when the caller passed a null default and the body gave no string
            // message.
            if (message == null) {
                message = "Failed to build legacy network response";
            }

            // This is the normal path for every success and for every failure whose body was not
            // the special case above.
            clientCallBack.onDataReceived(new ZMNetworkResult<>(type, code, message, data));
        }
    }

    /**
     * Static, so it is shared by every hub instance. It holds up to 50 entries and evicts the
     * least recently used one. Keys are the exact "latitude,longitude" text, so "1.5,2.25" and
     * "1.50,2.25" are separate entries.
     */
    private static LruCache<String, ZoomyUnifiedAddress> geocodeCache = new LruCache<>(50);

    /**
     * Returns true when the network is unavailable. The caller then delivers NO_NETWORK to its
     * callback.
     */
    private boolean networkUnavailable(ServicesResponseCallBack clientCallBack){
        return !mSystemUtils.isNetworkAvailable();
    }

    /**
     * Same check as networkUnavailable. The Rx paths emit NO_NETWORK as a successful Single value
     * rather than as an error.
     */
    private boolean networkUnavailableRx(){
        return !mSystemUtils.isNetworkAvailable();
    }

    /**
     * Status codes compared against in this class. CODE_SUCCESS drives the branches in
     * buildResponse and loadProfileImage, and CODE_NOT_FOUND suppresses failure logging in the
     * callback handlers.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_INVALID_PARAMS = 400;
    public static final int CODE_UNAUTHORIZED = 401;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_LOGIN_DISABLED = 423;
    public static final int CODE_LOGIN_UNVERIFIED = 409;
    public static final int CODE_SERVER_ERROR = 500;
    public static final int CODE_GENERAL_ERROR = 501;

    /**
     * Negative, so it can never equal an HTTP status code.
     */
    public static final int SM_NETWORK_UNAVAILABLE = -100;

    /**
     * Manufacturer, device and model joined by spaces and URL-encoded, so spaces become '+' and "A
     * B C" becomes "A+B+C". The value is placed straight into query strings, and it also travels
     * still encoded inside the JSON bodies of the registration and Google login calls.
     */
    private String getDeviceMake() {
        String make;
        try {
            make = URLEncoder.encode(Build.MANUFACTURER + " " + Build.DEVICE + " " + Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to "UNKNOWN"
            // is not expected to run.
            e.printStackTrace();
            make = "UNKNOWN";
        }
        return make;
    }

    /**
     * Android release and SDK level, URL-encoded the same way as getDeviceMake, so every space in
     * "Android <release> API_level <level>" becomes '+'.
     */
    private String getDeviceVersion() {
        String os;
        try {
            os = URLEncoder.encode("Android " + Build.VERSION.RELEASE + " API_level " + Build.VERSION.SDK_INT, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            os = "UNKNOWN";
        }
        return os;
    }

    /**
     * Cold Single: nothing is sent until it is subscribed, and every subscription runs the lambda
     * and sends a new POST. It sends fixed API credentials rather than the account manager's. The
     * push token is "UNKNOWN" and the device make and version are attached. The emitter is handed
     * to ZMResponseHandler together with the body class to parse into.
     */
    public Single<ZMNetworkResult<ZMRegisterRequest.Body>> registerAccountRx(ZMRegisterRequest.Params params) {
        return Single.create(emitter -> {
            ZMLogger.log("registering", TAG);
            if (networkUnavailableRx()) {
                // A missing network is delivered through onSuccess with type NO_NETWORK, not as an
                // error, so subscribers must check the result type instead of relying on onError.
                emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                return;
            }

            ZMRegisterRequest.RequestBody requestBody = new ZMRegisterRequest.RequestBody(params, "UNKNOWN", getDeviceMake(), getDeviceVersion());

            String apiCall = Consts.BACKEND_API + "/api/v1/login/";

            mSyncRestClient.post(apiCall, "<api-username>", "<api-password>",
                    JSONEncoding.encodeToJSONString(requestBody),
                    new ZMResponseHandler(emitter, ZMRegisterRequest.Body.class, "register request"));
        });
    }

    /**
     * PUT to the same login path as registration, but authenticated with the username and password
     * passed in rather than the account manager's. The body carries only the pin code.
     */
    public Single<ZMNetworkResult<ZMVerifyCodeRequest.Body>> verifyAccountRx(
            String username, String password, String pinCode) {
        return Single.create(emitter -> {
            ZMLogger.log("verifying code", TAG);
            if (networkUnavailableRx()) {
                emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                return;
            }

            String apiCall = Consts.BACKEND_API + "/api/v1/login/";
            ZMLogger.log("request: " + apiCall + " username:" + username, TAG);

            mSyncRestClient.put(apiCall, username, password,
                    JSONEncoding.encodeToJSONString(new ZMVerifyCodeRequest.RequestBody(pinCode)),
                    new ZMResponseHandler(emitter, ZMVerifyCodeRequest.Body.class, "verify code"));
        });
    }

    /**
     * GET login whose credentials come from params instead of the account manager. The ErrorBody
     * class is passed as well, so failures are parsed into the login-specific error body.
     */
    public Single<ZMNetworkResult<ZMLoginRequest.Body>> loginAccountRx(ZMLoginRequest.Params params) {
        return Single.create(emitter -> {
            ZMLogger.log("logging in", TAG);

            if (networkUnavailableRx()) {
                emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                return;
            }
            // Positional format. Make and OS version are already URL-encoded, the push token is
            // fixed, the role is inserted as given, and %5$s is either "&beta=true" or empty.
            // Example: role "passenger" with beta off ends in
            // "&push_token=UNKNOWN&role=passenger".
            String path = String.format("/api/v1/login?ios=false&make_model=%1$s&os_version=%2$s&push_token=%3$s&role=%4$s%5$s",
                    getDeviceMake(),
                    getDeviceVersion(),
                    "UNKNOWN",
                    params.getRole(),
                    Consts.getBeta()?"&beta=true":"");

            String apiCall = Consts.BACKEND_API + path;

            mSyncRestClient.get(apiCall, params.getUsername(), params.getPassword(), null,
                    new ZMResponseHandler(emitter, ZMLoginRequest.Body.class, ZMLoginRequest.ErrorBody.class,
                            "login request"));
        });
    }

    /**
     * The access token is placed into the path unencoded, and the role is fixed to passenger in
     * the query. The call uses the fixed API credentials and a Facebook-specific error body class.
     */
    public Single<ZMNetworkResult<ZMLoginFacebookRequest.Body>> loginAccountWithFacebookRx(String accessToken) {
        return Single.create(emitter -> {
            ZMLogger.log("logging in facebook", TAG);

            if (networkUnavailableRx()) {
                emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                return;
            }

            String facebookUrlFormat = "/api/v1/login/facebook/%s?ios=false&make_model=%s&os_version=%s&push_token=%s&role=passenger";
            String url = Consts.BACKEND_API + String.format(facebookUrlFormat,
                    accessToken,
                    getDeviceMake(),
                    getDeviceVersion(),
                    "UNKNOWN");

            mSyncRestClient.get(url, "<api-username>", "<api-password>", null,
                    new ZMResponseHandler(emitter, ZMLoginFacebookRequest.Body.class, ZMLoginFacebookRequest.ErrorBody.class, "login facebook request"));
        });
    }

    /**
     * Unlike the other logins, the device and token fields travel in a JSON POST body rather than
     * in the query. The "beta" key is always present, holding "true" or an empty string.
     */
    public Single<ZMNetworkResult<ZMLoginRequest.GoogleBody>> loginAccountGoogleRx(ZMLoginRequest.GoogleParams params) {
        return Single.create(emitter -> {
            if (networkUnavailableRx()) {
                emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                return;
            }
            String path = "/api/v1/login/google";
            String url = Consts.BACKEND_API + path;
            HashMap hashMap = new HashMap<String, String>();
            hashMap.put("ios", "false");
            hashMap.put("make_model", getDeviceMake());
            hashMap.put("os_version", getDeviceVersion());
            hashMap.put("role", "passenger");
            hashMap.put("push_token", "UNKNOWN");
            hashMap.put("id_token", params.getIdToken());
            hashMap.put("first_name", params.getFirstName());
            hashMap.put("beta", Consts.getBeta()?"true":"");
            String paramString = JSONEncoding.encodeToJSONString(hashMap);

            mSyncRestClient.post(url, "<api-username>", "<api-password>", paramString,
                    new ZMResponseHandler(emitter, ZMLoginRequest.GoogleBody.class, ZMLoginRequest.GoogleErrorBody.class,
                            "Google login request"));
        });
    }

    /**
     * resets user password
     * @param email user's email
     */
    public Single<ZMNetworkResult<ZMResetPasswordRequest.Body>> resetPasswordRx(String email) {
        // Uses the fixed API credentials, since the user is not signed in yet, and waits up to
        // 60000 ms instead of the client default.
        return Single.create(emitter ->  {
            ZMLogger.log("resetting password", TAG);

            if (networkUnavailableRx()) {
                emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                return;
            }

            ZMResetPasswordRequest.RequestBody requestBody = new ZMResetPasswordRequest.RequestBody(email);

            String apiCall = Consts.BACKEND_API + "/api/v1/login/reset";

            mSyncRestClient.putWithTimeout(apiCall, "<api-username>", "<api-password>",
                    JSONEncoding.encodeToJSONString(requestBody), 60000,
                    new ZMResponseHandler<>(emitter, ZMResetPasswordRequest.Body.class, "resetting password request"));
        });
    }

    /**
     * verifies if email exists
     * @param email email of the user trying to login
     */
    public Single<ZMNetworkResult<ZMCheckAccountEmailExistsRequest.Body>> checkAccountExistsRx(String email) {
        return Single.create(emitter -> {
            ZMLogger.log("check email exists", TAG);

            if (networkUnavailableRx()) {
                emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                return;
            }

            final String path = "/api/v1/checkpassenger";
            // This call goes to BACKEND_SERVICES rather than BACKEND_API.
            final String apiCall = Consts.BACKEND_SERVICES + path;

            // The client encodes the email in the query, so a plus sign or ampersand arrives as typed.
            mSyncRestClient.get(apiCall, "<api-username>", "<api-password>", new RequestParams("email", email),
                    new ZMResponseHandler(emitter, ZMCheckAccountEmailExistsRequest.Body.class, "check email exists request"));
        });
    }

    /**
     * The type witness fixes the emitter's type to the concrete response body. The map below
     * widens it to the declared wildcard type.
     */
    public Single<ZMNetworkResult<? extends ZMProfile>> getProfileRx() {
        return Single.<ZMNetworkResult<ZMGetProfileRequest.Body>>create(emitter -> {
            ZMLogger.log("loading profile", TAG);

            if (networkUnavailableRx()) {
                emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                return;
            }

            final String path = "/api/v1/profile";
            final String apiCall = Consts.BACKEND_API + path;
            String  mEmail = mAccountManager.get().getEmail(),
                    mPassword = mAccountManager.get().getPasswordHash();


            mSyncRestClient.get(apiCall, mEmail, mPassword, null,
                    new ZMResponseHandler(emitter, ZMGetProfileRequest.Body.class, "get profile request"));
        }).map(r -> {
            // Identity map. A Single<ZMNetworkResult<Body>> cannot be assigned to
            // Single<ZMNetworkResult<? extends ZMProfile>> even though Body is a ZMProfile,
            // because generic types do not vary with their arguments. Mapping r to itself lets the
            // compiler infer the wider type.
            return r;
        });
    }

    /**
     * DELETE on the profile with the current credentials, reported through the callback. No
     * network check is made first. Success carries the response JSON object as data. On failure
     * the server's "message" field is used when present, and "Unknown Error" otherwise.
     */
    public void deleteProfile(ServicesResponseCallBack clientCallBack){
        ZMLogger.log("loading profile", TAG);

        final String path = "/api/v1/profile";
        final String apiCall = Consts.BACKEND_API + path;
        String  mEmail = mAccountManager.get().getEmail(),
                mPassword = mAccountManager.get().getPasswordHash();

        mSyncRestClient.delete(apiCall, mEmail, mPassword,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int code, Header[] headers, JSONObject response) {
                        super.onSuccess(code, headers, response);
                        clientCallBack.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.SUCCESS, code, "success", response));
                    }

                    @Override
                    public void onFailure(int code, Header[] headers, Throwable errorThrowable, JSONObject errorResponse) {
                        super.onFailure(code, headers, errorThrowable, errorResponse);
                        String message = "Unknown Error";
                        if (errorResponse != null) {
                            try {
                                // org.json's getString throws JSONException when the key is
                                // missing. That exception is swallowed here so that the default
                                // message stays.
                                message = errorResponse.getString("message");
                            } catch (JSONException e) {
                            }
                        }
                        clientCallBack.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.UNKNOWN_ERROR,code, message, errorResponse));
                    }
                }
        );
    }

    /**
     * PUT of the profile fields with the current credentials. It follows the same
     * create-then-identity-map pattern as getProfileRx, which widens the result to ? extends
     * ZMProfile.
     */
    public Single<ZMNetworkResult<? extends ZMProfile>> updateProfileRx(ZMUpdateProfileRequest.Params params) {
        return Single.<ZMNetworkResult<ZMUpdateProfileRequest.Body>>create(emitter -> {
            ZMLogger.log("updating profile", TAG);

            if (networkUnavailableRx()) {
                emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                return;
            }

            ZMUpdateProfileRequest.RequestBody body = new ZMUpdateProfileRequest.RequestBody(params);

                final String apiCall = Consts.BACKEND_API + "/api/v1/profile";
                String  mEmail = mAccountManager.get().getEmail(),
                        mPassword = mAccountManager.get().getPasswordHash();


                mSyncRestClient.put(apiCall, mEmail, mPassword,
                        JSONEncoding.encodeToJSONString(body),
                        new ZMResponseHandler(emitter, ZMUpdateProfileRequest.Body.class, "updating profile request"));
        }).map(r -> {
            return r;
        });
    }

    /**
     * GET of the raw image bytes for the given profile id through the binary handler. Non-null
     * bytes are decoded with BitmapFactory and delivered as SUCCESS. A null array gives
     * UNKNOWN_ERROR.
     */
    public void loadProfileImage(String profileId, ServicesResponseCallBack clientCallBack) {
        if(networkUnavailable(clientCallBack)){
            clientCallBack.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK, "Failed to load profile due to lack of internet"));
            return;
        }

        String path = "/api/v1/image/"+ profileId;
        String url = Consts.BACKEND_API + path;

        mRestClient.get(url, mAccountManager.get().getEmail(), mAccountManager.get().getPasswordHash(), null,new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] imageByteArray) {

                if (imageByteArray != null) {
                    Bitmap image = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
                    clientCallBack.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.SUCCESS, image));
                    return;
                }
                clientCallBack.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.UNKNOWN_ERROR,"Error loading profile image"));
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure callback that still carries status 200 is treated as a user without an
                // image. It is delivered as SUCCESS built from that text, with no bitmap.
                if(code == ZMNetworkHub.CODE_SUCCESS){
                    clientCallBack.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.SUCCESS, "No image for user"));
                    return;
                }
                clientCallBack.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.UNKNOWN_ERROR,"Error loading profile image"));
            }
        });
    }

    /**
     * Multipart PUT of the stream as the "image" part, named imagefile.jpg with type image/jpg, to
     * the profile endpoint. If attaching the stream throws, the exception is printed and the
     * request is still sent without that part.
     */
    public void updateImage(FileInputStream fileInputStream , ServicesResponseCallBack clientCallBack){
        if(networkUnavailable(clientCallBack)){
            clientCallBack.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK, "Failed to upload image due to lack of internet"));
            return;
        }
        final String apiCall = Consts.BACKEND_API + "/api/v1/profile";
        RequestParams params = new RequestParams();

        try {
           params.put("image", fileInputStream, "imagefile.jpg" , "image/jpg");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
           mSyncRestClient.put(apiCall, mAccountManager.get().getEmail(), mAccountManager.get().getPasswordHash()
                , params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        ZMLogger.log("Update image return", TAG);
                        String jsonString = responseBody != null ? new String(responseBody) : "";

                        // The success path always reports 200, whatever statusCode the handler
                        // received, so buildResponse's 200 rules apply to the body.
                        buildResponse(true, ZMNetworkHub.CODE_SUCCESS, jsonString, "All good", clientCallBack);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Only HttpResponseException carries an HTTP status, so only it goes
                        // through buildResponse. Any other throwable becomes UNKNOWN_ERROR
                        // carrying the exception message.
                        if (error instanceof HttpResponseException) {
                            int httpStatus = ((HttpResponseException) error).getStatusCode();
                            if (httpStatus != ZMNetworkHub.CODE_NOT_FOUND) {
                                ZMLogger.log("Failed on profile " + ((HttpResponseException) error).getStatusCode(), TAG);
                            }

                            // new String(bytes) decodes with the platform's default charset.
                            String jsonString = responseBody != null ? new String(responseBody) : "";

                            // The text passed here becomes the message unless the error body has a
                            // string "message" field.
                            buildResponse(false, ((HttpResponseException) error).getStatusCode(), jsonString, "Trouble updating profile", clientCallBack);

                        } else {
                            ZMLogger.log("False 501 " + error.getMessage(), TAG);
                            clientCallBack.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.UNKNOWN_ERROR,"Trouble updating profile image " + error.getMessage()));
                        }
                    }
                }
        );
    }

    /**
     * Same pattern as getProfileRx, but it calls BACKEND_REALTIME and widens the result to ?
     * extends ZMTaxiCompanyConfig.
     */
    public Single<ZMNetworkResult<? extends ZMTaxiCompanyConfig>> getTaxiCoConfigRx() {
        return Single.<ZMNetworkResult<ZMGetTaxiCompanyConfigRequest.Body>>create(emitter -> {
            ZMLogger.log("loading taxi company config", TAG);

            if (networkUnavailableRx()) {
                emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                return;
            }
                String path = "/api/v1/config/fullparams";
                String apiCall = Consts.BACKEND_REALTIME + path;
                String  mEmail = mAccountManager.get().getEmail(),
                        mPassword = mAccountManager.get().getPasswordHash();

                mSyncRestClient.get(apiCall, mEmail, mPassword, null,
                        new ZMResponseHandler(emitter, ZMGetTaxiCompanyConfigRequest.Body.class, "get taxi company config request"));
        }).map(r -> {
            return r;
        });
    }


    /**
     * Polls taxi positions near the given point on the realtime host with a 30000 ms timeout,
     * reported through buildResponse. lastCall must be non-null. The query values are appended as
     * plain text without URL encoding.
     */
    public void taxiLocationsWithConfigHash(double longitude, double latitude, int limit,
                                        Date lastCall, boolean onRide, String rideId, String rideStatus,
                                        boolean addEta, ServicesResponseCallBack clientCallBack) {

        if(networkUnavailable(clientCallBack)){
            clientCallBack.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK, "Failed to update taxi locations due to lack of internet"));
            return;
        }

        Date now = new Date(System.currentTimeMillis());
        long nowMills = now.getTime();
        long lastCallMills = lastCall.getTime();

        // Seconds since the last call plus a fixed 25-second margin. Math.abs keeps the window
        // positive even if lastCall lies in the future. Example: a last call 10 s ago gives 10000
        // / 1000 + 25 = 35.
        long secondsPassed = (Math.abs(lastCallMills - nowMills) / 1000) + 5*5;

        String apiCall = Consts.BACKEND_REALTIME + "/api/v1/location/withdynstatehash?seconds=" + secondsPassed + "&range=" + limit +
                "&longitude=" + longitude + "&latitude=" + latitude;

        if (onRide)
            apiCall += "&onride=true";

        if (rideId != null)
            apiCall += "&ride_id=" + rideId;

        if (rideStatus != null)
            apiCall += "&ride_state=" + rideStatus;

        // ETA is requested only when not on a ride. With onRide true, addEta has no effect.
        if(onRide == false && addEta)
            apiCall += "&eta=true";

        mRestClient.get(apiCall, mAccountManager.get().getEmail(), mAccountManager.get().getPasswordHash(), null,
                new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String jsonString = responseBody != null ? new String(responseBody) : "";

                buildResponse(true, ZMNetworkHub.CODE_SUCCESS, jsonString, "All good", clientCallBack);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (error instanceof HttpResponseException) {
                    int httpStatus = ((HttpResponseException) error).getStatusCode();
                    if (httpStatus != ZMNetworkHub.CODE_NOT_FOUND) {
                        ZMLogger.log("Failed on location: " + ((HttpResponseException) error).getStatusCode(), TAG);
                    }
                    String jsonString = responseBody != null ? new String(responseBody) : "";

                    buildResponse(false, ((HttpResponseException) error).getStatusCode(), jsonString, "Trouble retrieving locations", clientCallBack);

                } else {
                    ZMLogger.log("False501" + error.getMessage(), TAG);
                    clientCallBack.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.UNKNOWN_ERROR,"Trouble retrieving locations" + error.getMessage()));
                }
            }
        }, 30000);
    }

    /**
     * The methods from here on that call getRestService build a new authenticated Retrofit service
     * per call. They hand its Single to handleResponse, which adds tracing, retries and error
     * mapping.
     */
    public Single<ZMNetworkResult<ZMCreditCards>> getCreditCards(String firmId) {
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).getCreditCards(firmId), ZMResponseHandler.ErrorBody.class, "getCreditCards");
    }

    /**
     * The second map passes the first result to a ZMNetworkResult constructor, giving it the Void
     * type this method declares.
     */
    public Single<ZMNetworkResult<Void>> deleteCard(String id) {
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).deleteCard(id), ZMResponseHandler.ErrorBody.class, "deleteCard(cardId)")
                .map(ZMNetworkResult::new);
    }

    public Single<ZMNetworkResult<JsonCreditCard>> updateCard(String cardId, ZMUpdateCardBody body) {
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).updateCard(cardId, body), ZMResponseHandler.ErrorBody.class, "updatedCard(cardId, body)");
    }

    public Single<ZMNetworkResult<JsonCreditCard>> addTaxiChargeCard(ZMAddTaxiChargeCard.Request body) {
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).addTaxiChargeCard(body), ZMResponseHandler.ErrorBody.class, "getCreditCards");
    }

    /**
     * Longitude is passed before latitude.
     */
    public Single<ZMNetworkResult<List<JsonFirm>>> getFirms(Location location) {
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).getFirms(location.getLongitude(), location.getLatitude()),
                ZMResponseHandler.ErrorBody.class, "getFirms(long, lat)");
    }

    /**
     * Both points are sent as "longitude,latitude" text. Example: a location at latitude 20.25 and
     * longitude 10.5 becomes "10.5,20.25". This order is the reverse of the Google calls below.
     */
    public Single<ZMNetworkResult<JsonRates>> getRates(Location from, Location to) {
        String fromS = "" + from.getLongitude() + "," + from.getLatitude();
        String toS = "" + to.getLongitude() + "," + to.getLatitude();
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).getRates(fromS, toS),
                ZMResponseHandler.ErrorBody.class, "getRates(from, to)");
    }

    /**
     * Same "longitude,latitude" encoding as getRates. The firm, time, readable and rates strings
     * are passed through unchanged.
     */
    public Single<ZMNetworkResult<List<JsonRatesQuote>>> getRatesQuotes(Location from, Location to, String firmId,String time,String readable, String rates) {
        String fromS = "" + from.getLongitude() + "," + from.getLatitude();
        String toS = "" + to.getLongitude() + "," + to.getLatitude();
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).getRatesQuotes(fromS, toS, firmId, time, readable, rates),
                ZMResponseHandler.ErrorBody.class, "getRatesQuotes(from, to, voucher)");
    }

    public Single<ZMNetworkResult<JsonGridRates>> getGridRates() {
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).getGridRates(), ZMResponseHandler.ErrorBody.class, "getGridRates()");
    }

    /**
     * The nonce, timestamp and signature from params are sent alongside the body. retry is false,
     * so a refused connection or timeout is not resent and goes straight to the error mapping.
     */
    public Single<ZMNetworkResult<JsonRide>> orderRide(ZMOrderRideRequest.Params params) {
        ZMOrderRideRequest.Body body = params.getBody();
        String paymentNonce = params.getNonce();
        String timestamp = params.getTimeStamp();
        String signature = params.getSignature();

        return handleResponse(getRestService(Consts.BACKEND_REALTIME).orderRide(body, paymentNonce, timestamp, signature), ZMResponseHandler.ErrorBody.class, "orderRide(Body)", false);
    }

    /**
     * PUT of the given fields to the ride on the realtime host, reported through buildResponse.
     * When the map has no "event_location" and the account has a known location, one is added
     * first. The caller's map is modified in place.
     */
    public void updateRide(String id, HashMap<String, Object> params, ServicesResponseCallBack clientCallBack){

        if(networkUnavailable(clientCallBack)){
            clientCallBack.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK, "Failed to update ride due to lack of internet"));
            return;
        }

        Location location = mAccountManager.get().getUserLocation();
        if (!params.containsKey("event_location") && location != null) {
            // Coordinates are ordered longitude first, then latitude, inside a "Point" object.
            // Example: latitude 20.25 and longitude 10.5 give
            // {"type":"Point","coordinates":[10.5,20.25]}.
            ArrayList coords = new ArrayList();
            coords.add(location.getLongitude());
            coords.add(location.getLatitude());
            HashMap locationObj = new HashMap();
            locationObj.put("type", "Point");
            locationObj.put("coordinates", coords);
            params.put("event_location", locationObj);
        }

        //Setting the timeout for on-ride calls
        int timeout = mSyncRestClient.getDefaultTimeout();

        // A status of exactly "Paid" raises the timeout to 30000 ms. Any other status keeps the
        // client's default timeout.
        if(params.containsKey("status") && params.get("status").equals("Paid")) {
            timeout = 30000;
        }

        String apiCall = Consts.BACKEND_REALTIME + "/api/v1/rides/" + id;

        mSyncRestClient.putWithTimeout(apiCall, mAccountManager.get().getEmail(), mAccountManager.get().getPasswordHash(),
                JSONEncoding.encodeToJSONString(params), timeout, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String jsonString = responseBody != null ? new String(responseBody) : "";

                buildResponse(true, ZMNetworkHub.CODE_SUCCESS, jsonString, "All good", clientCallBack);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (error instanceof HttpResponseException) {
                    int httpStatus = ((HttpResponseException) error).getStatusCode();
                    if (httpStatus != ZMNetworkHub.CODE_NOT_FOUND) {
                        ZMLogger.log("Failed on location: " + ((HttpResponseException) error).getStatusCode(), TAG);
                    }
                    String jsonString = responseBody != null ? new String(responseBody) : "";

                    buildResponse(false, ((HttpResponseException) error).getStatusCode(), jsonString, "Trouble updating ride", clientCallBack);

                } else {
                    ZMLogger.log("False501" + error.getMessage(), TAG);
                    // When the throwable has no message, the fixed text is used on its own.
                    String errorMessage = error.getMessage() != null ?  "Trouble updating ride " + error.getMessage() :
                                "Trouble updating ride" ;
                    clientCallBack.onDataReceived(new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR, errorMessage));
                }
            }
        });
    }

    /**
     * Goes to BACKEND_API rather than the realtime host that the other ride calls use. The Void
     * re-wrap is the same as in deleteCard.
     */
    public Single<ZMNetworkResult<Void>> rateRide(String rideId, int rating, String ratingComment) {
        ZMRateRideRequest.Body body = new ZMRateRideRequest.Body(rating, ratingComment);

        return handleResponse(getRestService(Consts.BACKEND_API).rateRide(rideId, body), ZMResponseHandler.ErrorBody.class, "rateRide(Body)")
                .map(ZMNetworkResult::new);
    }

    /**
     * PUT of {"token": token} to the ride's retry_payment path with a 30000 ms timeout, reported
     * through buildResponse.
     */
    public void retryRidePayment(String id, String token, ServicesResponseCallBack clientCallBack){
        if(networkUnavailable(clientCallBack)){
            clientCallBack.onDataReceived(new ZMNetworkResult<>(ZMNetworkResult.Type.NO_NETWORK, "Failed to retry payment due to lack of internet"));
            return;
        }

        String apiCall = Consts.BACKEND_REALTIME + "/api/v1/rides/" + id + "/retry_payment";

        HashMap map = new HashMap<>();
        map.put("token", token);

        mSyncRestClient.putWithTimeout(apiCall, mAccountManager.get().getEmail(), mAccountManager.get().getPasswordHash(),
                JSONEncoding.encodeToJSONString(map), 30000, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        ZMLogger.log("Ride retry repayment" , TAG);
                        String jsonString = responseBody != null ? new String(responseBody) : "";

                        buildResponse(true, ZMNetworkHub.CODE_SUCCESS, jsonString, "All good", clientCallBack);

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (error instanceof HttpResponseException) {
                            int httpStatus = ((HttpResponseException) error).getStatusCode();
                            if (httpStatus != ZMNetworkHub.CODE_NOT_FOUND) {
                                ZMLogger.log("Failed on ride retry payment: " + ((HttpResponseException) error).getStatusCode(), TAG);
                            }
                            String jsonString = responseBody != null ? new String(responseBody) : "";

                            buildResponse(false, ((HttpResponseException) error).getStatusCode(), jsonString, "Trouble retrying ride payment", clientCallBack);

                        } else {
                            ZMLogger.log("False501" + error.getMessage(), TAG);
                            clientCallBack.onDataReceived(new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR,"Trouble retrying ride payment" + error.getMessage()));
                        }
                    }
                });
    }

    public Single<ZMNetworkResult<JsonRide>> getCurrentRide() {
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).getCurrentRide(),
                ZMResponseHandler.ErrorBody.class, "getCurrentRides()");
    }

    public Single<ZMNetworkResult<JsonRide>> getRide(String id) {
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).getRide(id), ZMResponseHandler.ErrorBody.class, "getRide(rideId)");
    }

    /**
     * start and limit are inserted with %d, so they must be integral values. Example: start 20 and
     * limit 10 give "?start=20&limit=10". The result is widened to a list of ZMRide by the
     * identity map.
     */
    public Single<ZMNetworkResult<? extends List<? extends ZMRide>>> getPastRidesRx(ZMMyRidesRequest.Params params) {
        return Single
                .<ZMNetworkResult<ZMMyRidesRequest.Body>>create(emitter -> {
                    ZMLogger.log("loading past rides", TAG);

                    if (networkUnavailableRx()) {
                        emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                        return;
                    }

                    String apiCall = String.format(Consts.BACKEND_SERVICES + "/api/v1/pastride?start=%1$d&limit=%2$d", params.getStart(), params.getLimit());

                    String  mEmail = mAccountManager.get().getEmail(),
                            mPassword = mAccountManager.get().getPasswordHash();

                    mSyncRestClient.get(apiCall, mEmail, mPassword, null,
                            new ZMResponseHandler(emitter, ZMMyRidesRequest.Body.class, "past rides request"));
                })
                .map(r -> {
                    return r;
                });
    }

    /**
     * The ride id is inserted into the path as given, with %s and no encoding.
     */
    public Single<ZMNetworkResult<? extends ZMRide>> getPastRideRx(String rideId) {
        return Single
                .<ZMNetworkResult<ZMJsonRide>>create(emitter -> {
                    ZMLogger.log("loading past ride id: " + rideId, TAG);

                    if (networkUnavailableRx()) {
                        emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                        return;
                    }

                    String apiCall = String.format(Consts.BACKEND_SERVICES + "/api/v1/pastride/%s", rideId);

                    String  mEmail = mAccountManager.get().getEmail(),
                            mPassword = mAccountManager.get().getPasswordHash();

                    mSyncRestClient.get(apiCall, mEmail, mPassword, null,
                            new ZMResponseHandler(emitter, ZMJsonRide.class, "past ride request with ride id: " + rideId));
                })
                .map(r -> {
                    return r;
                });
    }

    /**
     * Same as getPastRidesRx but reads futureride.
     */
    public Single<ZMNetworkResult<? extends List<? extends ZMRide>>> getFutureRidesRx(ZMMyRidesRequest.Params params) {
        return Single
                .<ZMNetworkResult<ZMMyRidesRequest.Body>>create(emitter -> {
                    ZMLogger.log("loading future rides", TAG);

                    if (networkUnavailableRx()) {
                        emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                        return;
                    }

                    String apiCall = String.format(Consts.BACKEND_SERVICES + "/api/v1/futureride?start=%1$d&limit=%2$d", params.getStart(), params.getLimit());

                    String  mEmail = mAccountManager.get().getEmail(),
                            mPassword = mAccountManager.get().getPasswordHash();

                    mSyncRestClient.get(apiCall, mEmail, mPassword, null,
                            new ZMResponseHandler(emitter, ZMMyRidesRequest.Body.class, "future rides request"));
                })
                .map(r -> {
                    return r;
                });
    }

    /**
     * Same as getPastRideRx but reads a single futureride.
     */
    public Single<ZMNetworkResult<? extends ZMRide>> getFutureRideRx(String rideId) {
        return Single
                .<ZMNetworkResult<ZMJsonRide>>create(emitter -> {
                    ZMLogger.log("loading future with ride id: " + rideId, TAG);

                    if (networkUnavailableRx()) {
                        emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                        return;
                    }

                    String apiCall = String.format(Consts.BACKEND_SERVICES + "/api/v1/futureride/%s", rideId);

                    String  mEmail = mAccountManager.get().getEmail(),
                            mPassword = mAccountManager.get().getPasswordHash();

                    mSyncRestClient.get(apiCall, mEmail, mPassword, null,
                            new ZMResponseHandler(emitter, ZMJsonRide.class, "future ride request with ride id: " + rideId));
                })
                .map(r -> {
                    return r;
                });
    }


    /**
     * POST of the lost-item details to BACKEND_SERVICES. The ride id comes from params and goes
     * into the path.
     */
    public Single<ZMNetworkResult<? extends ZMLostItemRequest.Body>> sendLostItemRequest(ZMLostItemRequest.Params params) {
        return Single
                .<ZMNetworkResult<ZMLostItemRequest.Body>>create(emitter -> {
                    ZMLogger.log("sending lost item request", TAG);

                    if (networkUnavailableRx()) {
                        emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                        return;
                    }

                    ZMLostItemRequest.RequestBody requestBody = new ZMLostItemRequest.RequestBody(params);

                    String apiCall = Consts.BACKEND_SERVICES + "/api/v1/lostproperty/" + params.getRideId();

                    String  mEmail = mAccountManager.get().getEmail(),
                            mPassword = mAccountManager.get().getPasswordHash();

                    mSyncRestClient.post(apiCall, mEmail, mPassword,
                            JSONEncoding.encodeToJSONString(requestBody),
                            new ZMResponseHandler(emitter, ZMLostItemRequest.Body.class, "sending lost item request"));
                })
                .map(r -> {
                    return r;
                });
    }

    /**
     * Rx form of retryRidePayment. It sends the request body's map with a 30-second timeout,
     * converted to 30000 ms, and the response is delivered as a String rather than a parsed
     * object.
     */
    public Single<ZMNetworkResult<String>> retryRidePaymentRx(ZMRetryPaymentRequest.Params params) {
        return Single.<ZMNetworkResult<String>>create(emitter -> {
            Timber.d("retry payment");

            if (networkUnavailableRx()) {
                emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                return;
            }

            ZMRetryPaymentRequest.RequestBody requestBody = new ZMRetryPaymentRequest.RequestBody(params);

            String apiCall = String.format(Consts.BACKEND_REALTIME + "/api/v1/rides/%s/retry_payment", params.getRideId());
            String  mEmail = mAccountManager.get().getEmail(),
                    mPassword = mAccountManager.get().getPasswordHash();

            mSyncRestClient.putWithTimeout(apiCall, mEmail, mPassword,
                    JSONEncoding.encodeToJSONString(requestBody.getHashMap()), (int) TimeUnit.SECONDS.toMillis(30),
                    new ZMResponseHandler<>(emitter, String.class, "retry payment request"));
        });
    }

    /**
     * Checks the shared cache first. On a hit it returns at once, with no network check, trace or
     * request. On a miss it calls the Google geocoder, whose converter yields a
     * ZoomyUnifiedAddress directly. doOnSuccess stores only successfully parsed addresses, so
     * failures are never cached and are retried on the next call.
     */
    public Single<ZMNetworkResult<ZoomyUnifiedAddress>> getAddressFromLatLng(ZMGetAddressRequest.Params params) {
        // Latitude comes first here, as in the Google calls. The rates calls above use the
        // opposite order.
        String latlon = params.getLatitude() + "," + params.getLongitude();

        ZoomyUnifiedAddress cachedAddress = geocodeCache.get(latlon);
        if (cachedAddress != null) {
            return Single.just(new ZMNetworkResult<>(ZMNetworkResult.Type.SUCCESS, cachedAddress));
        }

        return handleResponse(
                getGoogleRestService(new ZMZoomyUnifiedAddressConverterFactory(mAddressFactory.get()))
                        .getGoogleAddress(mGoogleAPIKey, latlon)
                        .doOnSuccess(address -> geocodeCache.put(latlon, address)),
                ZMResponseHandler.ErrorBody.class, "getAddressFromLatLng()");
    }

    /**
     * Sends "latitude,longitude" for both points. departureTime is "now" only inside the peak
     * windows from includeTraffic and null otherwise. The API key is passed through
     * GoogleMapsCredentials before being sent.
     */
    public Single<ZMNetworkResult<TripEstimate>> getTravelEstimate(Location From, Location To) {

        String origin = From.getLatitude() + "," + From.getLongitude();
        String destination = To.getLatitude() + "," + To.getLongitude();
        String departureTime = includeTraffic() ? "now" : null;

        return handleResponse(getGoogleRestService().getTravelEstimate(origin, destination,true, "driving", "ferries", departureTime,
                GoogleMapsCredentials.encoded_googlemaps_premium_key(mGoogleAPIKey)), ZMResponseHandler.ErrorBody.class, "getTravelEstimate(Lat, Lng)");
    }

    /**
     * Uses the device's current local hour. The windows are 07:00–08:59 and 16:00–17:59. Example:
     * 8:59 gives hour 8, which is true; 9:00 gives hour 9, which is false; 17:30 gives hour 17,
     * which is true.
     */
    private boolean includeTraffic() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return (hour >= 7 && hour < 9) || (hour >= 16 && hour < 18);
    }

    /**
     * URL-encodes both place strings before the request. A null argument makes URLEncoder.encode
     * throw, and that exception, like any other here, returns an UNKNOWN_ERROR Single at once
     * without a request.
     */
    public Single<ZMNetworkResult<TripEstimate>> getTravelEstimate(String From, String To) {
        String origin;
        String destination;
        try {
            origin = URLEncoder.encode(From, "UTF-8");
            destination = URLEncoder.encode(To, "UTF-8");
        } catch(Exception e) {
            return Single.just(new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR, "Failed encoding string at ZMNetworkHub#estimateArrivalTime: from " +
                    From + "to " + To + ": " + e.getMessage()));
        }

        String departureTime = includeTraffic() ? "now" : null;
        return handleResponse(getGoogleRestService()
                .getTravelEstimate(origin, destination,true, "driving", "ferries", departureTime,
                        GoogleMapsCredentials.encoded_googlemaps_premium_key(mGoogleAPIKey)), ZMResponseHandler.ErrorBody.class, "getTravelEstimate(String, String)");
    }

// ---- credit cards ----

    public Single<ZMNetworkResult<ZMCanAddCcRequest.Body>> canAddCardRx(String cardType, String last4Digits, String expiry) {
        // GET on the realtime host that asks whether a card with this type, last digits and expiry
        // may be added. The values go into the query unencoded, and the request waits at most 5000
        // ms.
        return Single.create(emitter -> {
            ZMLogger.log("can add credit card", TAG);

            if (networkUnavailableRx()) {
                emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                return;
            }

            String path = "/api/v1/cardcheck?type=%s&digits=%s&expiry=%s";
            path = String.format(path, cardType, last4Digits, expiry);
            String apiCall = Consts.BACKEND_REALTIME + path;

            String  mEmail = mAccountManager.get().getEmail(),
                    mPassword = mAccountManager.get().getPasswordHash();

            mSyncRestClient.get(apiCall, mEmail, mPassword, null,
                    new ZMResponseHandler(emitter, ZMCanAddCcRequest.Body.class, "can add credit card request"),
                    5000);
        });
    }

    public Single<ZMNetworkResult<ZMCreateCcSessionRequest.Body>> createCreditCardSessionRx() {
        // POST of an empty-argument request body to the cards endpoint, with a 120000 ms timeout.
        return Single.create(emitter -> {
            ZMLogger.log("create credit card session", TAG);

            if (networkUnavailableRx()) {
                emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                return;
            }

            ZMCreateCcSessionRequest.RequestBody requestBody = new ZMCreateCcSessionRequest.RequestBody();

            String apiCall = Consts.BACKEND_REALTIME + "/api/v1/cards";

            String  mEmail = mAccountManager.get().getEmail(),
                    mPassword = mAccountManager.get().getPasswordHash();

            mSyncRestClient.post(apiCall, mEmail, mPassword,
                    JSONEncoding.encodeToJSONString(requestBody),
                    new ZMResponseHandler(emitter, ZMCreateCcSessionRequest.Body.class, "create credit card session request"), 120000);
        });
    }

    /**
     * GET of the callback URI exactly as given, using the current account credentials. No network
     * check is made first.
     */
    public Single<ZMNetworkResult<ZMRegisterCcWithPaymentExpressRequest.Body>> registerCardWithZoomy(Uri callbackUri) {
        return Single.create(emitter -> {
            String  mEmail = mAccountManager.get().getEmail(),
                    mPassword = mAccountManager.get().getPasswordHash();

            mSyncRestClient.get(callbackUri.toString(), mEmail, mPassword, null,
                    new ZMResponseHandler(emitter, ZMRegisterCcWithPaymentExpressRequest.Body.class, "upload card to zoomy"));
        });
    }

    /**
     * POST of the request body's map to the URL in Consts.PAYMENT_EXPRESS with the account
     * credentials and a 120000 ms timeout. merchantRef is folded into the body.
     */
    public Single<ZMNetworkResult<ZMRegisterCcWithPaymentExpressRequest.Body>> registerCcWithPaymentExpressRx(ZMRegisterCcWithPaymentExpressRequest.Params params, String merchantRef) {
        return Single.create(emitter -> {
            ZMLogger.log("register credit card with payment express", TAG);

            if (networkUnavailableRx()) {
                emitter.onSuccess(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK));
                return;
            }

            ZMRegisterCcWithPaymentExpressRequest.RequestBody requestBody = new ZMRegisterCcWithPaymentExpressRequest.RequestBody(params,
                    merchantRef);

            String payment_express_url = Consts.PAYMENT_EXPRESS;

            String  mEmail = mAccountManager.get().getEmail(),
                    mPassword = mAccountManager.get().getPasswordHash();

            mSyncRestClient.post(payment_express_url, mEmail, mPassword,
                    requestBody.getHashMap(),
                    new ZMResponseHandler(emitter, ZMRegisterCcWithPaymentExpressRequest.Body.class, "register credit card with payment express request"), 120000, false);
        });
    }

    // -- Coupons --
    public Single<ZMNetworkResult<List<Coupon>>> getCoupons(){
        // The coupon and pass calls all go to the realtime host through handleResponse with the
        // default retries.
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).getCoupons(),
                ZMResponseHandler.ErrorBody.class, "getCoupons()");
    }

    public Single<ZMNetworkResult<List<Coupon>>> addCoupon(String code){
        ZMAddCouponRequest.Body body =  new ZMAddCouponRequest.Body(code);
        // The response type is a list of coupons rather than the single added coupon.
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).addCoupon(body),
                ZMResponseHandler.ErrorBody.class, "addCoupon(code)");
    }

    public Single<ZMNetworkResult<Void>> deleteCoupon(String id){
        // Same Void re-wrap as deleteCard.
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).deleteCoupon(id), ZMResponseHandler.ErrorBody.class, "deleteCoupon(code)")
                .map(ZMNetworkResult::new);
    }

    public Single<ZMNetworkResult<Pass>> addPass(String code){
        ZMAddPassRequest.Body body =  new ZMAddPassRequest.Body(code);
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).addPass(body),
                ZMResponseHandler.ErrorBody.class, "addPass(code)");
    }

    public Single<ZMNetworkResult<List<Pass>>> getPasses() {
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).getPasses(), ZMResponseHandler.ErrorBody.class, "getPasses()");
    }

    public Single<ZMNetworkResult<Void>> deletePass(String id) {
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).deletePass(id), ZMResponseHandler.ErrorBody.class, "deletePass(code)")
                .map(ZMNetworkResult::new);
    }

    public Single<ZMNetworkResult<List<ZMDonee>>> getDonees() {
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).getDonees(), ZMResponseHandler.ErrorBody.class, "getDonees()");
    }

    public Single<ZMNetworkResult<ZMCheckConnectionRequest.ResponseBody>> checkConnection(ZMCheckConnectionRequest.Params params) {
        // This goes through handleResponse with retries enabled, so a check that keeps timing out
        // can take several attempts before NETWORK_ERROR is returned.
        ZMLogger.log("NetworkHub.checkConnection");
        ZMCheckConnectionRequest.RequestBody requestBody = new ZMCheckConnectionRequest.RequestBody(params);
        return handleResponse(getRestService(Consts.BACKEND_REALTIME).checkConnection(requestBody), ZMResponseHandler.ErrorBody.class, "checkConnection(params)");
    }

    /**
     * POST of platform, version and build as JSON to the realtime host, reported through
     * buildResponse. Unlike the Google login, "beta" is added only when enabled and is left out
     * otherwise.
     */
    public void checkVersion(String version, String build, ServicesResponseCallBack callback) {

        if (networkUnavailable(callback)){
            callback.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK, "Failed to load check version due to lack of internet"));
            return;
        }

        String path = "/api/v1/version/passenger";
        String url = Consts.BACKEND_REALTIME + path;

        String  email = mAccountManager.get().getEmail(),
                password = mAccountManager.get().getPasswordHash();

        HashMap<String, Object> params = new HashMap<>();
        params.put("platform", "android");
        params.put("version", version);
        params.put("build", build);
        if(Consts.getBeta()) {
            params.put("beta", true);
        }

        mRestClient.postJson(url, email, password, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        ZMLogger.log("Ride status", TAG);
                        String jsonString = responseBody != null ? new String(responseBody) : "";
                        buildResponse(true, ZMNetworkHub.CODE_SUCCESS, jsonString, "All good", callback);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        ZMLogger.log("Failed on version");
                        if (error instanceof HttpResponseException) {
                            int httpStatus = ((HttpResponseException) error).getStatusCode();
                            if (httpStatus != ZMNetworkHub.CODE_NOT_FOUND) {
                                ZMLogger.log("Failed on version check: " + ((HttpResponseException) error).getStatusCode(), TAG);
                            }
                            String jsonString = responseBody != null ? new String(responseBody) : "";

                            // The status code is appended to the fallback text, so a 500 without a
                            // message gives "Trouble retrieving version 500".
                            buildResponse(false, ((HttpResponseException) error).getStatusCode(), jsonString, "Trouble retrieving version " + ((HttpResponseException) error).getStatusCode(), callback);

                        } else {
                            ZMLogger.log("False501" + error.getMessage(), TAG);
                            callback.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.UNKNOWN_ERROR, "Trouble retrieving version info " + error.getMessage()));
                        }
                    }
                });
    }

    /**
     * Uploads the stream as a text/plain part named "log", with the token as both the file name
     * and the last path segment. The timeout is 5 * 60 * 1000 = 300000 ms.
     */
    public void uploadLog(InputStream file, String token, ServicesResponseCallBack callBack) {
        if (networkUnavailable(callBack)) {
            callBack.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.NO_NETWORK, "Failed to upload log due to lack of internet"));
            return;
        }

        String path = "/api/v1/log/" + token;
        String url = Consts.BACKEND_REALTIME + path;

        String  email = mAccountManager.get().getEmail(),
                password = mAccountManager.get().getPasswordHash();

        mRestClient.post(url, email, password, file, "log", token, "text/plain", 5 * 60 * 1000,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        ZMLogger.log("Update image return", TAG);
                        String jsonString = responseBody != null ? new String(responseBody) : "";

                        buildResponse(true, ZMNetworkHub.CODE_SUCCESS, jsonString, "All good", callBack);

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (error instanceof HttpResponseException) {
                            int httpStatus = ((HttpResponseException) error).getStatusCode();
                            if (httpStatus != ZMNetworkHub.CODE_NOT_FOUND) {
                                ZMLogger.log("Failed on upload logs " + ((HttpResponseException) error).getStatusCode(), TAG);
                            }

                            String jsonString = responseBody != null ? new String(responseBody) : "";

                            buildResponse(false, ((HttpResponseException) error).getStatusCode(), jsonString, "Trouble updating profile", callBack);

                        } else {
                            ZMLogger.log("False 501 " + error.getMessage(), TAG);
                            callBack.onDataReceived(new ZMNetworkResult(ZMNetworkResult.Type.UNKNOWN_ERROR, "Trouble uploading logs " + error.getMessage()));
                        }
                    }
                }
        );
    }

    // exponential retry
    private <T> Single<ZMNetworkResult<T>> handleResponse(Single<T> response, Class<? extends ZMResponseHandler.ErrorBody> errorBodyClass,
                                             String endpoint) {
        // Retries are enabled by default. Only orderRide passes false.
        return handleResponse(response, errorBodyClass, endpoint, true);
    }

    private <T> Single<ZMNetworkResult<T>> handleResponse(Single<T> response, Class<? extends ZMResponseHandler.ErrorBody> errorBodyClass,
                                             String endpoint, boolean retry) {
        // The trace is created and started when this method is called, not when the Single is
        // subscribed. doFinally stops it on success, on a mapped error or on disposal.
        Trace trace = FirebasePerformance.getInstance().newTrace("network_request");
        trace.putAttribute("description", endpoint);
        trace.putAttribute("retried", "false");
        trace.start();

        if (networkUnavailableRx()) {
            // The network is checked at call time. When it is down, the given Single is never
            // subscribed and NO_NETWORK is returned instead.
            return Single.fromCallable(() -> new ZMNetworkResult<T>(ZMNetworkResult.Type.NO_NETWORK));
        }

        // retryWhen resubscribes to response for each retry. The Retrofit RxJava2 adapter issues a
        // new HTTP call on every subscription, so each retry is a real resend.
        return response
                // wrap in network result on success
                .map(data -> new ZMNetworkResult<>(ZMNetworkResult.Type.SUCCESS, data))
                // retry on error
                .retryWhen(flowable -> flowable
                        // add retry count to error and create a count reference
                        .zipWith(Flowable.range(0, MAX_RETRY_COUNT + 1), (error, retryCount) -> {
                            // pick exceptions we wish to retry on
                            boolean retryableError = (error instanceof ConnectException) ||
                                    (error instanceof SocketTimeoutException) ||
                                    (error instanceof InterruptedIOException);
                            // retryCount runs 0, 1, 2, 3 from the zipped range. Example: the
                            // fourth consecutive failure pairs with 3, fails this test and ends
                            // the retries.
                            boolean underMaxRetry = retryCount < MAX_RETRY_COUNT;

                            // The network is checked again on each failure, so a timeout that
                            // happens while offline is not retried. UnknownHostException and
                            // NoRouteToHostException are never retried but still map to
                            // NETWORK_ERROR below.
                            if (retry && !networkUnavailableRx() && retryableError && underMaxRetry) {
                                // only retry when the network is available and we have not reached the max_retry_count
                                ZMLogger.log("Retrying endpoint: " + endpoint + " retry count: " + retryCount, TAG);
                                trace.putAttribute("retried", "true");
                                trace.incrementMetric("retry_count", 1);
                                return retryCount;
                            }
                            // send error to trickle down the stream
                            throw new IllegalStateException("Failed endpoint: " + endpoint + " retry count: " + retryCount + ", error type: " + error.getClass().getSimpleName(), error);
                        })
                        // add exponential backoff before each retry
                        .flatMap(retryCount -> {
                            // calculate delay: Delay with exponential backoff for each retryCount with DELAY_SECONDS greater and greater
                            // i.e. 2, 4, 8
                            double delay = DELAY_SECONDS *  Math.pow(2, retryCount);

                            // The timer's single emission is what triggers the resubscription.
                            // After three retries the added waits total 2 + 4 + 8 = 14 seconds,
                            // plus the time of the attempts themselves.
                            return Flowable.timer((long) delay, TimeUnit.SECONDS);
                        }))
                // handle error
                .onErrorReturn(throwable -> {
                    // Every error that reaches this point is the IllegalStateException thrown in
                    // the zip function, so its cause is the original failure from the request or
                    // the success mapping.
                    throwable = throwable.getCause();
                    ZMLogger.log("Failed endpoint: " + endpoint + ", error type: " + throwable.getClass().getSimpleName());
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.METHOD, endpoint);
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, throwable.getClass().getSimpleName());
                        // Each mapped failure logs a "networking" analytics event with the
                        // endpoint label and the exception class name.
                        mFirebaseAnalytics.logEvent("networking", bundle);

                        // handle http error codes first
                        if (throwable instanceof HttpException) {
                            HttpException httpError = (HttpException) throwable;
                                int code = httpError.code();
                                // Reading the error body consumes it. A null errorBody() throws
                                // here, and the outer catch then returns UNKNOWN_ERROR.
                                String body = httpError.response().errorBody().string();

                                Bundle bundleHTTP = new Bundle();
                                bundleHTTP.putString(FirebaseAnalytics.Param.METHOD, endpoint);
                                bundleHTTP.putString(FirebaseAnalytics.Param.CONTENT, String.valueOf(code));
                                mFirebaseAnalytics.logEvent("networking", bundleHTTP);

                                // A new Jackson mapper parses the body into the caller's error
                                // class. On success the result is SERVER_ERROR with the status
                                // code and that parsed body.
                                ObjectMapper objectMapper = new ObjectMapper();
                                try {
                                    ZMResponseHandler.ErrorBody errorBody = objectMapper.readValue(body, errorBodyClass);
                                    return new ZMNetworkResult<>(ZMNetworkResult.Type.SERVER_ERROR, code, errorBody);
                                } catch (IOException e) {
                                    FirebaseCrashlytics.getInstance().recordException(new IllegalStateException(
                                            "Parsing error: Parse Error: " + e.getMessage() + " Endpoint Error: " + throwable.getMessage() + " Endpoint: " + endpoint + " Status code: " + code + " Body: " + body));
                                    ZMLogger.log(endpoint + " failed to parse body for server error: " + throwable.getMessage() + " " + throwable.toString(), TAG);
                                    // A body that does not fit the error class still yields
                                    // SERVER_ERROR with the status code, but with no error body. A
                                    // Crashlytics record includes the raw body.
                                    return new ZMNetworkResult<>(ZMNetworkResult.Type.SERVER_ERROR, code, null, -1);
                                }
                        }
                        else if (throwable instanceof MismatchedInputException)  {
                            // A success body that Jackson could not bind to the expected type
                            // lands here. It is not retryable, so it arrives after a single
                            // attempt.
                            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("IO Exception: Class: " + throwable.getClass().getName() + " Endpoint Error: " + throwable.getMessage() + " Endpoint: " + endpoint));
                            ZMLogger.log(endpoint + " unknown exception: " + throwable.getMessage() + " " + throwable.toString(), TAG);
                            return new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR, "Unknown exception: " + throwable.getMessage());
                        }
                        else if (throwable instanceof ConnectException || throwable instanceof SocketTimeoutException || throwable instanceof InterruptedIOException || throwable instanceof UnknownHostException || throwable instanceof NoRouteToHostException) {
                            // handle network errors (i.e. timed out, cannot resolve domain)
                            ZMLogger.log(endpoint + " socket timeout exception: " + throwable.getMessage() + " " + throwable.toString(), TAG);
                            // Covers connection, timeout, unknown-host and no-route failures. The
                            // retryable ones get here once retries run out, when retry is off, or
                            // when the network went down.
                            return new ZMNetworkResult<>(ZMNetworkResult.Type.NETWORK_ERROR);
                        } else if (throwable instanceof SSLException) {
                            String errorMsg = endpoint + " SSL exception: " + throwable.getMessage() + " " + throwable.toString();
                            ZMLogger.log(errorMsg, TAG);
                            FirebaseCrashlytics.getInstance().recordException(new Exception(errorMsg, throwable));
                            // TLS failures get their own type and are recorded in Crashlytics with
                            // the original exception attached.
                            return new ZMNetworkResult<>(ZMNetworkResult.Type.SSL_ERROR);
                        } else {
                            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("IO Exception: Class: " + throwable.getClass().getName() + " Endpoint Error: " + throwable.getMessage() + " Endpoint: " + endpoint, throwable));
                            ZMLogger.log(endpoint + " unknown exception: " + throwable.getMessage() + " " + throwable.toString(), TAG);
                            // Any other failure type becomes UNKNOWN_ERROR carrying its message
                            // and is recorded as a non-fatal exception.
                            return new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR, "Unknown exception: " + throwable.getMessage());
                        }
                    } catch (Exception e) {
                        // Catches failures while building the result itself, such as reading the
                        // error body. Even then the Single completes with UNKNOWN_ERROR instead of
                        // emitting an error.
                        FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("IO Exception: Class: " + throwable.getClass().getName() + " Endpoint Error: " + throwable.getMessage() + " Endpoint: " + endpoint));
                        ZMLogger.log(endpoint + " unknown exception: " + throwable.getMessage() + " " + throwable.toString(), TAG);
                        return new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR, "Unknown exception: " + throwable.getMessage());
                    }
                })
                .doFinally(trace::stop);
    }
}

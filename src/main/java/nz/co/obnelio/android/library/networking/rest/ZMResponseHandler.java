/*
 * Turns loopj async HTTP callbacks into one emission on an RxJava SingleEmitter. Each callback
 * path ends in mEmitter.onSuccess, so failures reach subscribers as a ZMNetworkResult of a
 * non-success type, not through onError. Success bodies are read by Jackson into the response
 * class. Failures are sorted into REDIRECT (302 with a Location header), SERVER_ERROR
 * (HttpResponseException, body read into the error class), SSL_ERROR, NETWORK_ERROR (other
 * IOException) or UNKNOWN_ERROR.
 */
package nz.co.obnelio.android.library.networking.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.HttpResponseException;

import io.reactivex.SingleEmitter;

import java.io.IOException;

import javax.net.ssl.SSLException;

import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;

import timber.log.Timber;

/**
 * A specific implementation of the AsyncHttpResponseHandler which handles
 * types for success and errors
 * Response is used to return the actual object in the AsynchHttpResponseHandler callbacks
 * ErrorResponse customMessage and code can be checked when the onFailure method is called
 */
public class ZMResponseHandler<R> extends AsyncHttpResponseHandler {

    private static final String TAG = "ZMResponseHandler";

    private SingleEmitter<ZMNetworkResult<R>> mEmitter;
    private Class<R> mResponseClass;
    /**
     * Defaults to ErrorBody and is replaced only by the four-argument constructor.
     */
    private Class<? extends ErrorBody> mErrorResponseClass = ErrorBody.class;
    /**
     * Prefixes log lines so failures can be traced to their endpoint.
     */
    private String mEndpointDescription;


    ZMResponseHandler(SingleEmitter<ZMNetworkResult<R>> emitter, Class<R> responseClass, String endpointDescription) {
        this.mEmitter = emitter;
        this.mResponseClass = responseClass;
        this.mEndpointDescription = endpointDescription;
    }

    /**
     * Creates an instance of a ZMResponseHandler given an SingleEmitter<ZMNetworkResult<R>>,
     * a class representing the Object R of the success response and one representing any
     * Object which extends the {@link ErrorBody} for error response.
     *
     * @param emitter       the emitter used for posting the result of the request
     * @param responseClass the class representing the success response
     * @param errorClass    the class representing the error body
     */
    ZMResponseHandler(SingleEmitter<ZMNetworkResult<R>> emitter, Class<R> responseClass,
                      Class<? extends ErrorBody> errorClass, String endpointDescription) {
        this(emitter, responseClass, endpointDescription);
        this.mErrorResponseClass = errorClass;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        ZMNetworkResult<R> result;
        // A null body becomes an empty string, which Jackson rejects, so it ends in the
        // UNKNOWN_ERROR branch.
        String json = response != null ? new String(response) : "";
        ObjectMapper om = new ObjectMapper();
        try {
            R r = om.readValue(json, mResponseClass);
            result = new ZMNetworkResult<>(ZMNetworkResult.Type.SUCCESS, statusCode, r);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Timber.e(e);
            // The status code is not kept here and stays STATUS_CODE_INVALID.
            result = new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR, "Failed to deserialize response: " + e.getMessage());
        }
        mEmitter.onSuccess(result);
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] response, Throwable throwable) {
        ZMNetworkResult<R> result = null;

        // Only 302 is treated as a redirect; a 302 without a Location header falls through to the
        // general classification below.
        if (i == 302) {
            String redirectLink = null;
            for (Header header : headers) {
                // the Location header holds the redirect URL
                if (header.getName().equals("Location")) {
                    redirectLink = header.getValue();
                    break;
                }
            }
            if (redirectLink != null) {
                result = new ZMNetworkResult<>(ZMNetworkResult.Type.REDIRECT, redirectLink);
                mEmitter.onSuccess(result);
                return;
            }
        }

        if (throwable instanceof HttpResponseException) {
            // The status comes from the exception rather than from the callback's i.
            int statusCode = ((HttpResponseException) throwable).getStatusCode();

            String json = response != null ? new String(response) : "";
            // Bodies of 2048 characters or more are not logged.
            if (json.length() < 2048) {
                ZMLogger.log(mEndpointDescription + " onFailure response " + json + " code " + statusCode + " reason ", TAG);
            }

            ObjectMapper om = new ObjectMapper();
            try {
                // For example, {"message":"Bad card","code":42} gives SERVER_ERROR with message
                // "Bad card" and error code 42, and unknown fields are ignored.
                ErrorBody e = om.readValue(json, mErrorResponseClass);
                result = new ZMNetworkResult<>(ZMNetworkResult.Type.SERVER_ERROR, statusCode, e);
            } catch (IOException e) {
                ZMLogger.log("Endpoint: " + mEndpointDescription);
                ZMLogger.log("Status code: " + statusCode);
                ZMLogger.log("i: " + i);
                FirebaseCrashlytics.getInstance().recordException(e);
                Timber.e(e);
                ZMLogger.log(mEndpointDescription + " failed to parse body for server error: " + throwable.getMessage() + " " + throwable.toString(), TAG);
                // Keeps the HTTP status but has a null message and ERROR_CODE_INVALID.
                result = new ZMNetworkResult<R>(ZMNetworkResult.Type.SERVER_ERROR, statusCode, null, ZMNetworkResult.ERROR_CODE_INVALID);
            }
        }
        else if (throwable instanceof SSLException) {
            // SSLException is a subclass of IOException, so this branch must come before the
            // IOException check or SSL failures would be reported as NETWORK_ERROR.
            String message = mEndpointDescription + " SSL exception: " + throwable.getMessage() + " " + throwable.toString();
            ZMLogger.log(message, TAG);
            FirebaseCrashlytics.getInstance().recordException(new Exception(message, throwable));
            result = new ZMNetworkResult<>(ZMNetworkResult.Type.SSL_ERROR);
        } else if (throwable instanceof IOException) {
            // Covers every remaining IOException, such as timeouts and refused connections, and
            // carries no message.
            ZMLogger.log(mEndpointDescription + " socket timeout exception: " + throwable.getMessage() + " " + throwable.toString(), TAG);
            result = new ZMNetworkResult<>(ZMNetworkResult.Type.NETWORK_ERROR);
        } else {
            ZMLogger.log(mEndpointDescription + " unknown exception: " + throwable.getMessage() + " " + throwable.toString(), TAG);
            result = new ZMNetworkResult<>(ZMNetworkResult.Type.UNKNOWN_ERROR, "Unknown exception: " + throwable.getMessage());
        }
        // A Single takes only its first value, so later calls on the same emitter have no effect.
        mEmitter.onSuccess(result);
    }

    /**
     * Default shape of a server error payload; subclasses passed as errorClass can add fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ErrorBody {
        @JsonProperty("message")
        private String mMessage;

        @JsonProperty("code")
        private Integer mErrorCode;

        public String getMessage() {
            return mMessage;
        }

        public int getErrorCode() {
            // A missing code maps to ERROR_CODE_INVALID (-1).
            return mErrorCode != null ? mErrorCode : ZMNetworkResult.ERROR_CODE_INVALID;
        }
    }
}

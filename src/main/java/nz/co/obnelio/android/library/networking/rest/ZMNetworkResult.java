package nz.co.obnelio.android.library.networking.rest;

/**
 * Used for callbacks on single REST requests
 * It can return a specific object as a parameter ZMResponse parsed from Json or a String customMessage
 * It is also checked for errors and if they occurred together with a customMessage or the server error
 */
public class ZMNetworkResult<R> {

    /**
     * Constant for invalid status codes
     */
    public static final int STATUS_CODE_INVALID = -1;

    /**
     * Constant for invalid error codes
     */
    public static final int ERROR_CODE_INVALID = -1;

    /**
     * REDIRECT carries the Location value as its message. SERVER_ERROR may carry a status, an
     * error code and a parsed body. SSL_ERROR, NETWORK_ERROR and NO_NETWORK carry only the type.
     * UNKNOWN_ERROR carries a message.
     */
    public enum Type {
        SUCCESS,
        REDIRECT,
        SERVER_ERROR,
        NO_NETWORK,
        NETWORK_ERROR,
        SSL_ERROR,
        UNKNOWN_ERROR
    }

    /**
     * All fields are final and set once. Fields a constructor doesn't use hold null or -1, so test
     * against STATUS_CODE_INVALID and ERROR_CODE_INVALID rather than 0.
     */
    private final Type mType;
    private final int mStatusCode;
    private final String mMessage;
    private final int mErrorCode;
    private final R mResponse;
    private final ZMResponseHandler.ErrorBody mErrorResponse;


    /**
     * For results carrying only a type, e.g. NO_NETWORK
     */
    public ZMNetworkResult(Type type) {
        mType = type;
        mStatusCode = STATUS_CODE_INVALID;
        mMessage = null;
        mErrorCode = ERROR_CODE_INVALID;
        mResponse = null;
        mErrorResponse = null;
    }

    /**
     * For results with a customMessage but without a response
     *
     * @param type          e.g. REDIRECT or UNKNOWN_ERROR
     * @param customMessage may be null or may contain the redirect location
     */
    public ZMNetworkResult(Type type, String customMessage) {
        mType = type;
        mStatusCode = STATUS_CODE_INVALID;
        mMessage = customMessage;
        mErrorCode = ERROR_CODE_INVALID;
        mResponse = null;
        mErrorResponse = null;
    }

    /**
     * For results with a customMessage and an error code but with no response
     *
     * @param type          the result type
     * @param customMessage may be null
     */
    public ZMNetworkResult(Type type,
                           String customMessage,
                           int errorCode) {
        mType = type;
        mStatusCode = STATUS_CODE_INVALID;
        mMessage = customMessage;
        mErrorCode = errorCode;
        mResponse = null;
        mErrorResponse = null;
    }


    /**
     * When a result is already contained in another result, only the errors values matter
     */
    public ZMNetworkResult(ZMNetworkResult<?> r) {
        // Carries a failure across to a result of another response type, e.g. from
        // ZMNetworkResult<A> to ZMNetworkResult<B>. The response is dropped because its type
        // cannot carry over; the error body is kept.
        mType = r.getType();
        mStatusCode = r.getStatusCode();
        mMessage = r.getMessage();
        mErrorCode = r.getErrorCode();
        mResponse = null;
        mErrorResponse = r.getErrorResponse();
    }

    /**
     * For SUCCESS result with an actual response without a status Code or customMessage
     */
    public ZMNetworkResult(Type type, R response) {
        mType = type;
        mStatusCode = STATUS_CODE_INVALID;
        mMessage = null;
        mErrorCode = ERROR_CODE_INVALID;
        mResponse = response;
        mErrorResponse = null;
    }

    /**
     * For SUCCESS result with an actual response
     */
    public ZMNetworkResult(Type type, int statusCode, R response) {
        // Used for successful HTTP responses so the real status code is kept next to the parsed
        // body.
        mType = type;
        mStatusCode = statusCode;
        mMessage = null;
        mErrorCode = ERROR_CODE_INVALID;
        mResponse = response;
        mErrorResponse = null;
    }

    /**
     * For SERVER_ERROR result with a customMessage but without a response
     */
    public ZMNetworkResult(Type type,
                           int statusCode,
                           String customMessage,
                           int errorCode) {
        // Used when a server error arrives but its body can't be parsed. The status is known,
        // while the message may be null and the code may be ERROR_CODE_INVALID.
        mType = type;
        mStatusCode = statusCode;
        mMessage = customMessage;
        mErrorCode = errorCode;
        mErrorResponse = null;
        mResponse = null;
    }

    /**
     * For results with a customMessage and a response
     */
    public ZMNetworkResult(Type type,
                           int statusCode,
                           String customMessage,
                           R response) {
        mType = type;
        mStatusCode = statusCode;
        mMessage = customMessage;
        mErrorCode = ERROR_CODE_INVALID;
        mErrorResponse = null;
        mResponse = response;
    }

    /**
     * For SERVER_ERROR result with a parsed error body
     */
    public ZMNetworkResult(Type type,
                           int statusCode,
                           ZMResponseHandler.ErrorBody errorResponse) {
        mType = type;
        mStatusCode = statusCode;
        // errorResponse must not be null because it is dereferenced here. A missing "code" in the
        // body already arrives here as ERROR_CODE_INVALID.
        mMessage = errorResponse.getMessage();
        mErrorCode = errorResponse.getErrorCode();
        mErrorResponse = errorResponse;
        mResponse = null;
    }

    /**
     * Only SUCCESS counts. A REDIRECT is not a success, even though it reaches subscribers the
     * same way.
     */
    public boolean isSuccess() {
        return mType == ZMNetworkResult.Type.SUCCESS;
    }

    public Type getType() {
        return mType;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public R getResponse() {
        return mResponse;
    }

    public ZMResponseHandler.ErrorBody getErrorResponse() {
        return mErrorResponse;
    }

    @Override
    public String toString() {
        return "ZMNetworkResult{" +
                "mType=" + mType +
                ", mStatusCode=" + mStatusCode +
                ", mMessage='" + mMessage + '\'' +
                ", mErrorCode=" + mErrorCode +
                ", mResponse=" + mResponse +
                ", mErrorResponse=" + mErrorResponse +
                '}';
    }
}

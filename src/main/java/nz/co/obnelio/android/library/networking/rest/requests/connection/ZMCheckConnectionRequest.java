/*
 * Status codes and payloads for a connection check with a peer. Params holds the peer id and
 * token, and RequestBody copies them by reading Params' private fields directly, which works
 * because both are nested in the same outer class. ResponseBody maps the reply's token, code and
 * current rate details and ignores unknown keys.
 */
package nz.co.obnelio.android.library.networking.rest.requests.connection;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.networking.rest.model.order.JsonRateDetails;

public class ZMCheckConnectionRequest
{
    public static final int CODE_GENERAL_ERROR = 501;
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_LOGIN_UNVERIFIED = 409;

    public static class Params
    {
        private final String mPeer;
        private final String mToken;

        public Params(String peer, String token)
        {
            mPeer = peer;
            mToken = token;
        }
    }

    public static class RequestBody
    {
        /**
         * The peer value from Params is sent under the key peer, even though the field is named as
         * a user id.
         */
        @JsonProperty("peer")
        private final String mUserId;

        @JsonProperty("token")
        private final String mToken;

        public RequestBody(Params params)
        {
            mUserId = params.mPeer;
            mToken = params.mToken;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class ResponseBody
    {
        /**
         * The JSON token value is exposed through getMessage, not through a token getter.
         */
        @JsonProperty("token")
        private String mMessage;

        @JsonProperty("code")
        private  String mCode;

        @JsonProperty("current_rate")
        private JsonRateDetails mRateDetails;

        public String getCode()
        {
            return mCode;
        }

        public String getMessage()
        {
            return mMessage;
        }

        public JsonRateDetails getRateDetails()
        {
            return mRateDetails;
        }
    }
}

/*
 * Status codes and Jackson-mapped reply types for this login call. Body carries the email, a token
 * and the pin-verified flag on success, and ErrorBody adds a store URL to the shared fields of
 * ZMResponseHandler.ErrorBody.
 */
package nz.co.obnelio.android.library.networking.rest.requests.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.networking.rest.ZMResponseHandler;

public class ZMLoginFacebookRequest
{
    public static final int CODE_GENERAL_ERROR = 501;
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_LOGIN_UNVERIFIED = 409;
    public static final int CODE_NO_ZOOMY_ACCOUNT_FOUND = 404;
    public static final int CODE_LOGIN_DISABLED = 423;

    /**
     * These are numbered apart from the CODE_ status constants, so 1 and 2 do not clash with them;
     * ZMLoginRequest defines the same two values.
     */
    public static final int ERROR_CODE_NOT_VERIFIED = 1;
    public static final int ERROR_CODE_NOT_PASSENGER = 2;

    /**
     * Unlike ErrorBody, this class is not marked to ignore unknown JSON keys, so under Jackson's
     * default settings any extra key in the reply fails mapping.
     */
    public static class Body
    {
        @JsonProperty("email")
        private String mEmail;

        /**
         * The JSON key token is read into a field named for a hashed password, and
         * getHashedPassword returns that value unchanged.
         */
        @JsonProperty("token")
        private String mHashedPassword;

        @JsonProperty("pin_verified")
        private boolean mMobileVerified;

        public String getEmail()
        {
            return mEmail;
        }

        public String getHashedPassword()
        {
            return mHashedPassword;
        }

        public boolean isMobileVerified()
        {
            return mMobileVerified;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ErrorBody extends ZMResponseHandler.ErrorBody
    {
        @JsonProperty("store")
        private String mStoreUrl;

        public String getStoreUrl()
        {
            return mStoreUrl;
        }
    }
}

/*
 * Status codes and payload types for email/password and Google sign-in. Params carries the
 * credentials and a role for the outgoing request, and GoogleParams carries a first name and ID
 * token. GoogleBody is the Jackson-built success reply. ErrorBody and GoogleErrorBody extend
 * ZMResponseHandler.ErrorBody with a store URL and, for Google, a token.
 */
package nz.co.obnelio.android.library.networking.rest.requests.auth;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import nz.co.obnelio.android.library.networking.rest.ZMResponseHandler;

public class ZMLoginRequest
{
    public static final int CODE_GENERAL_ERROR = 501;
    public static final int CODE_INVALID_EMAIL_PASSWORD = 401;
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_LOGIN_UNVERIFIED = 409;
    public static final int CODE_LOGIN_DISABLED = 423;

    /**
     * These are numbered apart from the CODE_ status constants, so the values 1 and 2 do not
     * overlap them.
     */
    public static final int ERROR_CODE_NOT_VERIFIED = 1;
    public static final int ERROR_CODE_NOT_PASSENGER = 2;

    public static class Params
    {
        private final String mUsername;
        private final String mPassword;
        /**
         * Role is a plain runtime-retained annotation that the compiler does not enforce, so any
         * string is accepted here; PASSENGER and DRIVER are the values it declares.
         */
        @Role
        private final String mRole;

        public Params(String username, String password, @Role String role)
        {
            mUsername = username;
            mPassword = password;
            mRole = role;
        }

        public String getUsername()
        {
            return mUsername;
        }

        public String getPassword()
        {
            return mPassword;
        }

        public String getRole()
        {
            return mRole;
        }

        /**
         * Interface constants are implicitly public static final, so Role.PASSENGER and
         * Role.DRIVER can be used directly as the role argument.
         */
        @Retention(RetentionPolicy.RUNTIME)
        public @interface Role
        {
            String PASSENGER = "passenger";
            String DRIVER = "driver";
        }
    }

    /**
     * It has no fields, so mapping a reply into it yields no data; only the fact that the call
     * succeeded is conveyed.
     */
    public static class Body
    {
    }

    public static class GoogleBody
    {
        private final String mEmail;
        private final String mToken;
        private final boolean mPinVerified;
        private final String mCode;

        /**
         * Every field is final, so Jackson builds this object through the annotated constructor
         * rather than setters; a missing key arrives as null, or as false for pin_verified.
         */
        @JsonCreator
        public GoogleBody(@JsonProperty("email") String email, @JsonProperty("token") String token, @JsonProperty("pin_verified") boolean pin_verified, @JsonProperty("code") String code)
        {
            mEmail = email;
            mToken = token;
            mPinVerified = pin_verified;
            mCode = code;
        }

        public String getEmail()
        {
            return mEmail;
        }

        public String getToken()
        {
            return mToken;
        }

        public boolean getPinVerified()
        {
            return mPinVerified;
        }

        public String getCode()
        {
            return mCode;
        }
    }

    public static class GoogleParams
    {
        private final String mFirstName;
        private final String mIdToken;

        public GoogleParams(String firstName, String idToken)
        {
            mFirstName = firstName;
            mIdToken = idToken;
        }

        public String getFirstName()
        {
            return mFirstName;
        }

        public String getIdToken()
        {
            return mIdToken;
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

    /**
     * Jackson passes token to the creator and then fills the inherited store field afterwards, so
     * both the token and the store URL are read from one error reply.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GoogleErrorBody extends ErrorBody
    {
        private final String mToken;

        @JsonCreator
        public GoogleErrorBody(@JsonProperty("token") String token)
        {
            mToken = token;
        }

        public String getToken()
        {
            return mToken;
        }
    }
}

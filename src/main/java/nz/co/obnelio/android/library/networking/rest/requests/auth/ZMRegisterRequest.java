/*
 * Status codes, server error codes and payloads for account registration. Params collects the
 * user's entries, and RequestBody copies them, together with a push token, the device make/model
 * and the OS version, under the JSON keys sent to the server. Body maps the reply's pin-verified
 * flag, email and token.
 */
package nz.co.obnelio.android.library.networking.rest.requests.auth;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;

public class ZMRegisterRequest
{
    public static final int CODE_GENERAL_ERROR = 501;
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_LOGIN_UNVERIFIED = 409;

    /**
     * These report which unique field clashed, and they are numbered apart from the CODE_ status
     * values.
     */
    public static final int SERVER_CODE_EMAIL_ALREADY_EXISTS = 5;
    public static final int SERVER_CODE_FACEBOOK_ALREADY_EXISTS = 6;
    public static final int SERVER_CODE_NUMBER_ALREADY_EXISTS = 4;

    public static class Params
    {
        private String mName;
        private String mEmail;
        private String mPassword;
        private String mMobileNumber;

        public Params(String name, String email, String password, String mobileNumber)
        {
            mName = name;
            mEmail = email;
            mPassword = password;
            mMobileNumber = mobileNumber;
        }

        public String getName()
        {
            return mName;
        }

        public String getEmail()
        {
            return mEmail;
        }

        public String getPassword()
        {
            return mPassword;
        }

        public String getMobileNumber()
        {
            return mMobileNumber;
        }
    }

    public static class RequestBody
    {
        @JsonProperty("email")
        private String mEmail;

        @JsonProperty("password")
        private String mPassword;

        @JsonProperty("mobile_number")
        private String mMobileNumber;

        @JsonProperty("name")
        private String mName;

        @JsonProperty("push_token")
        private String mPushToken;

        @JsonProperty("make_model")
        private String mMakeModel;

        @JsonProperty("os_version")
        private String mOsVersion;

        public RequestBody(Params params, String pushToken, String makeModel, String osVersion)
        {
            mEmail = params.getEmail().toLowerCase(Locale.ROOT);
            mPassword = params.getPassword();
            mMobileNumber = params.getMobileNumber();
            mName = params.getName();
            mPushToken = pushToken;
            mMakeModel = makeModel;
            mOsVersion = osVersion;
        }
    }

    /**
     * The fields are package-private and have no getters, so only code in this package can read
     * them.
     */
    public static class Body
    {
        @JsonProperty("pin_verified")
        boolean mPinVerified;

        @JsonProperty("email")
        String mEmail;

        @JsonProperty("token")
        String mToken;
    }
}

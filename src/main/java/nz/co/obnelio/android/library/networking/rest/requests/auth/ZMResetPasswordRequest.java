/*
 * Status codes and payloads for a password-reset call: RequestBody sends the address under
 * reset_email, and the empty Body stands for a reply with nothing to read.
 */
package nz.co.obnelio.android.library.networking.rest.requests.auth;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ZMResetPasswordRequest
{
    public static final int CODE_GENERAL_ERROR = 501;
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NO_USER_FOUND_FOR_EMAIL = 404;

    public static class RequestBody
    {
        @JsonProperty("reset_email")
        private String mEmail;

        /**
         * The email is sent as given, without the lower-casing that registration applies.
         */
        public RequestBody(String email)
        {
            mEmail = email;
        }

    }

    public static class Body
    {
    }
}

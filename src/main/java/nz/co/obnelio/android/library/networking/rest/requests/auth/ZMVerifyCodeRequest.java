/*
 * Status codes and payloads for submitting a verification PIN: RequestBody sends the code under
 * pin_code, and Body is empty.
 */
package nz.co.obnelio.android.library.networking.rest.requests.auth;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ZMVerifyCodeRequest
{
    public static final int CODE_GENERAL_ERROR = 501;
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_LOGIN_UNVERIFIED = 409;

    /**
     * This is the server code for a PIN that does not match, numbered apart from the CODE_
     * statuses.
     */
    public static final int SERVER_CODE_DOES_NOT_MATCH = 1;

    public static class RequestBody
    {
        @JsonProperty("pin_code")
        private String mCode;

        public RequestBody(String code)
        {
            mCode = code;
        }
    }

    public static class Body
    {
    }
}

/*
 * Holds the status codes for the email-existence check and the Jackson-mapped reply, whose result
 * string is turned into a yes/no answer; unknown JSON properties in the reply are ignored.
 */
package nz.co.obnelio.android.library.networking.rest.requests.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ZMCheckAccountEmailExistsRequest
{
    public static final int CODE_GENERAL_ERROR = 501;
    public static final int CODE_ACCOUNT_EXISTS = 200;
    public static final int CODE_ACCOUNT_NOT_FOUND = 404;
    public static final int CODE_SERVER_ERROR = 500;
    public static final int CODE_INVALID_PARAMS = 400;

    /**
     * The wire values read opposite to the constant names: "NotAvailable" means an account exists,
     * and "Available" means none was found.
     */
    private static final String ACCOUNT_EXISTS = "NotAvailable";
    private static final String ACCOUNT_NOT_FOUND = "Available";

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Body
    {
        @JsonProperty("result")
        private String mResult;

        public boolean getAccountWithEmailExists()
        {
            // Switching on a null mResult, as when the reply has no result key, throws
            // NullPointerException; any other unrecognised string throws IllegalArgumentException,
            // so callers must expect both.
            switch (mResult)
            {
                case ACCOUNT_EXISTS:
                    return true;
                case ACCOUNT_NOT_FOUND:
                    return false;
                default:
                    throw new IllegalArgumentException("Undefined result type: " + mResult);
            }
        }
    }
}

/*
 * Status and error codes and the JSON body for redeeming a coupon code, which is sent under the
 * key code.
 */
package nz.co.obnelio.android.library.networking.rest.requests.coupon;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ZMAddCouponRequest
{
    public static final int CODE_SUCCESS = 200;
    /**
     * These error codes are a separate numbering from CODE_SUCCESS, with 2000 used for the limit
     * case.
     */
    public static final int ERROR_CODE_ALREADY_REGISTERED = 1;
    public static final int ERROR_CODE_LIMIT_REACHED = 2000;

    public static class Body
    {
        @JsonProperty("code")
        public String mCode;

        public Body(String code)
        {
            mCode = code;
        }
    }
}

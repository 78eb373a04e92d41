/*
 * Success code and the JSON body for adding a pass by its code, which is sent under the key code;
 * the field is public and is also set by the constructor.
 */
package nz.co.obnelio.android.library.networking.rest.requests.coupon;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ZMAddPassRequest
{
    public static final int CODE_SUCCESS = 200;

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

/*
 * Status codes, outgoing body and parsed reply for opening a card session.
 */
package nz.co.obnelio.android.library.networking.rest.requests.creditcard;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.utils.Consts;

public class ZMCreateCcSessionRequest {

    public static final int CODE_SUCCESS = 200;

    public static final int CODE_LOGIN_UNVERIFIED = 409;

    public static final int CODE_GENERAL_ERROR = 501;

    public static class Body {

        @JsonProperty("token")
        private String mSessionId;

        public String getSessionId() {
            return mSessionId;
        }
    }

    /**
     * Null fields are left out of the JSON; with no constructor or setters, both fields keep their
     * initial values, so every body asks for the verified-cards redirect with addcard set to true.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class RequestBody {
        @JsonProperty("redirect")
        private String mRedirect = Consts.BACKEND_REALTIME +
                "/api/v1/cards?verified=true";

        @JsonProperty("addcard")
        private boolean mAddCard = true;
    }

}

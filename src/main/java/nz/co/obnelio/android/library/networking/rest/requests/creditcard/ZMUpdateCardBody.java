/*
 * Body for updating a stored card, written by Jackson with the keys nickname and trailing_digits;
 * callers fill it through setters, and an unset field stays null.
 */
package nz.co.obnelio.android.library.networking.rest.requests.creditcard;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ZMUpdateCardBody {

    @JsonProperty("nickname")
    String nickname;

    @JsonProperty("trailing_digits")
    String trailingDigits;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTrailingDigits(String trailingDigits) {
        this.trailingDigits = trailingDigits;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTrailingDigits() {
        return trailingDigits;
    }
}

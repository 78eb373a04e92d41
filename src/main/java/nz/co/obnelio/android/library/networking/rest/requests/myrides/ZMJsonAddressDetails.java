/*
 * Address parts read by Jackson that implement the base address getters by returning the parsed
 * fields; keys not listed here are ignored.
 */
package nz.co.obnelio.android.library.networking.rest.requests.myrides;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.model.address.ZMBaseAddressDetails;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZMJsonAddressDetails extends ZMBaseAddressDetails {

    /**
     * Boxed Boolean, so a missing is_establishment key stays null and can be told apart from an
     * explicit false.
     */
    @JsonProperty("is_establishment")
    private Boolean mIsEstablishment;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("street_number")
    private String mStreetNumber;

    @JsonProperty("street_name")
    private String mStreetName;

    @JsonProperty("suburb")
    private String mSuburb;

    @JsonProperty("city")
    private String mCity;

    /**
     * Returns null, not false, when the key was absent, so callers that unbox it must check for
     * null first.
     */
    @Override
    public Boolean getEstablishment() {
        return mIsEstablishment;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getStreetNumber() {
        return mStreetNumber;
    }

    @Override
    public String getStreetName() {
        return mStreetName;
    }

    @Override
    public String getSuburb() {
        return mSuburb;
    }

    @Override
    public String getCity() {
        return mCity;
    }

}

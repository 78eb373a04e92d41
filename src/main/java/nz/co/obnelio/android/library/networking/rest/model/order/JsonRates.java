/*
 * Groups the parts of a rate lookup: pickup details both as a single entry and as a list, dropoff
 * details, one JsonRateDetails, and nonce, timestamp and signature strings. The class only hands
 * these back as read. It neither checks the signature nor parses the timestamp, and any missing
 * key leaves its field null.
 */
package nz.co.obnelio.android.library.networking.rest.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonRates {

    @JsonProperty("pickup")
    private JsonRatesLocationDetails mPickupLocationDetails;

    /**
     * Read from a different key than the single pickup, so either, both or neither may be set.
     */
    @JsonProperty("pickups")
    private List<JsonRatesLocationDetails> mPickupLocationsDetails;

    @JsonProperty("dropoff")
    private JsonRatesLocationDetails mDropoffLocationDetails;

    @JsonProperty("rate")
    private JsonRateDetails mRateDetails;

    @JsonProperty("nonce")
    private String mNonce;

    @JsonProperty("timestamp")
    private String mTimeStamp;

    @JsonProperty("signature")
    private String mSignature;

    public JsonRateDetails getRateDetails() {
        return mRateDetails;
    }

    public JsonRatesLocationDetails getPickupLocationDetails() {
        return mPickupLocationDetails;
    }

    public List<JsonRatesLocationDetails> getPickupLocationsDetails() {
        return mPickupLocationsDetails;
    }

    public JsonRatesLocationDetails getDropoffLocationDetails() {
        return mDropoffLocationDetails;
    }

    public String getNonce() {
        return mNonce;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public String getSignature() {
        return mSignature;
    }
}

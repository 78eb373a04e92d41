package nz.co.obnelio.android.library.networking.rest.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One fee of a quote, such as a toll. The amount is the raw Integer from the wire (cents) and
 * stays null when its key is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonRatesFee {

    @JsonProperty("amount")
    private Integer mAmount;

    public Integer getFee() {
        return mAmount;
    }
}

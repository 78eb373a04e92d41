/*
 * Holds the two optional corporate flags of a ride from the "corporateparams" object; null flags
 * are dropped on write and unknown keys are ignored on read.
 */
package nz.co.obnelio.android.library.networking.rest.model.ride;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonCorporateParams {
    @JsonProperty("is_fake_corp_address")
    public Boolean isFakeCorpAddress;
    @JsonProperty("is_pseudo_corp_business_address")
    public Boolean isPseudoCorpBusinessAddress;
}

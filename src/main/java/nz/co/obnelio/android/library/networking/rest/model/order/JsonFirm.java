/*
 * Carries a firm's id, main number and name as read from JSON. Unknown keys are ignored, and null
 * fields are left out when the object is written back out.
 */
package nz.co.obnelio.android.library.networking.rest.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonFirm {

    @JsonProperty("firm_id")
    private String firmId;

    @JsonProperty("main_number")
    private String mainNumber;

    @JsonProperty("name")
    private String name;

    public String getFirmId() {
        return firmId;
    }

    public String getMainNumber() {
        return mainNumber;
    }

    public String getName() {
        return name;
    }
}

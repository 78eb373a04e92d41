/*
 * Wraps the list of grid cells together with a base rate. getBaseRate divides the stored integer
 * by 100 as a float, so a baseRate of 250 reads as 2.5.
 */
package nz.co.obnelio.android.library.networking.rest.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonGridRates {

    @JsonProperty("cells")
    private List<JsonCell> mCells;

    @JsonProperty("baseRate")
    private int mBaseRate;

    public float getBaseRate() {
        return mBaseRate/(float)100.00;
    }

    public List<JsonCell> getCells() {
        return mCells;
    }
}

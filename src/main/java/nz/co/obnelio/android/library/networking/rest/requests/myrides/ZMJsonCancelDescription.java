/*
 * Title and description of a cancellation, read by Jackson and exposed through the
 * ZMCancelDescription getters; unknown keys are ignored, and a missing key leaves its getter
 * returning null.
 */
package nz.co.obnelio.android.library.networking.rest.requests.myrides;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.model.ZMCancelDescription;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZMJsonCancelDescription implements ZMCancelDescription {

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("description")
    private String mDescription;


    @Override
    public String getTitle() {

        return mTitle;
    }

    @Override
    public String getDescription() {

        return mDescription;
    }
}

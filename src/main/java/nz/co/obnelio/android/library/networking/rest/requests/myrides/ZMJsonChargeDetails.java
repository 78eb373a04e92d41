/*
 * Charge amounts read by Jackson from the cancellation_charge and slinter_charge keys and exposed
 * through the ZMChargeDetails getters.
 */
package nz.co.obnelio.android.library.networking.rest.requests.myrides;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.model.ZMChargeDetails;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZMJsonChargeDetails implements ZMChargeDetails {

    /**
     * Boxed Integer, so an absent amount stays null rather than reading as 0.
     */
    @JsonProperty("cancellation_charge")
    private Integer mCancellationCharge;

    @JsonProperty("slinter_charge")
    private Integer mSlinterCharge;


    @Override
    public Integer getCancellationCharge() {

        return mCancellationCharge;
    }

    @Override
    public Integer getSlinterCharge() {

        return mSlinterCharge;
    }
}

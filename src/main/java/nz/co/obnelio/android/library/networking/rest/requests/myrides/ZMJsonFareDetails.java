/*
 * Fare breakdown for a ride read by Jackson: whole-number amounts, text descriptions of the pickup
 * and dropoff charges, and a nested metered breakdown parsed as ZMJsonMeteredFareDetails. Each
 * getter returns its field as parsed, with null for a missing key, and unknown keys are ignored.
 */
package nz.co.obnelio.android.library.networking.rest.requests.myrides;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.model.ZMFareDetails;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZMJsonFareDetails implements ZMFareDetails {

    /**
     * Every amount is a boxed Integer, so an absent key is null rather than 0, and callers must
     * check before adding amounts up.
     */
    @JsonProperty("fare")
    private Integer mFare;

    @JsonProperty("pickup_charge")
    private Integer mPickUpCharge;

    @JsonProperty("waiting_charge")
    private Integer mWaitingCharge;

    @JsonProperty("dropoff_charge")
    private Integer mDropOffCharge;

    @JsonProperty("discount")
    private Integer mDiscount;

    /**
     * Parsed as a nested object; stays null when the ride has no metered_fare_details key.
     */
    @JsonProperty("metered_fare_details")
    private ZMJsonMeteredFareDetails mMeteredFareDetails;

    @JsonProperty("fee")
    private Integer mFee;

    @JsonProperty("pickup_charge_description")
    private String mPickUpChargeDescription;

    @JsonProperty("dropoff_charge_description")
    private String mDropOffChargeDescription;

    @JsonProperty("donation_amount")
    private Integer mDonationAmount;

    @Override
    public Integer getFare() {
        return mFare;
    }

    @Override
    public Integer getPickUpCharge() {
        return mPickUpCharge;
    }

    @Override
    public Integer getWaitingCharge() {
        return mWaitingCharge;
    }

    @Override
    public Integer getFee() {
        return mFee;
    }

    @Override
    public Integer getDropOffCharge() {
        return mDropOffCharge;
    }

    @Override
    public Integer getDiscount() {

        return mDiscount;
    }

    /**
     * Reads the donation_amount key, whose name differs from this getter's.
     */
    @Override
    public Integer getDonation() {

        return mDonationAmount;
    }

    @Override
    public String getDropOffChargeDescription() {

        return mDropOffChargeDescription;
    }

    @Override
    public String getPickUpChargeDescription() {

        return mPickUpChargeDescription;
    }

    @Override
    public ZMJsonMeteredFareDetails getMeteredFareDetails() {

        return mMeteredFareDetails;
    }
}

/*
 * Record of one ride read by Jackson, filling every getter of the base ride with a field parsed
 * from its JSON key. Nested keys are parsed into the sibling classes for fare, charge, driver,
 * location, address, cancellation and firm data, and keys not mapped here are ignored. Times,
 * addresses, the status and the polyline stay as raw strings, with no parsing or decoding done
 * here, and any absent key leaves its field and getter null.
 */
package nz.co.obnelio.android.library.networking.rest.requests.myrides;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import nz.co.obnelio.android.library.model.ZMBaseRide;
import nz.co.obnelio.android.library.model.ZMCancelDescription;
import nz.co.obnelio.android.library.model.ZMFirm;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZMJsonRide extends ZMBaseRide {

    /**
     * The ride id arrives under the key _id.
     */
    @JsonProperty("_id")
    private String mId;

    @JsonProperty("status")
    private String mStatus;

    @JsonProperty("taxi_system_name")
    private String mTaxiSystemName;

    /**
     * This timestamp and those under pickup_at, arrived_at, pob_at, cancelled_at and completed_at
     * are kept as the strings sent, so any parsing is left to callers.
     */
    @JsonProperty("ordered_at")
    private String mOrderedAt;

    @JsonProperty("fare_details")
    private ZMJsonFareDetails mFareDetails;

    @JsonProperty("charge_details")
    private ZMJsonChargeDetails mChargeDetails;

    /**
     * Boxed Integer that is null when absent, like the other numeric fields here.
     */
    @JsonProperty("charge_to_card")
    private Integer mChargeToCard;

    @JsonProperty("driver_name")
    private String mDriverName;

    @JsonProperty("payment_status")
    private String mPaymentStatus;

    @JsonProperty("payment_failure_reason")
    private String mPaymentFailureReason;

    @JsonProperty("pickup_at")
    private String mPickupAt;

    /**
     * The address strings pickup_address, dropoff_address and to_address are separate keys; the
     * structured address parts come from to_address_details and from_address_details.
     */
    @JsonProperty("pickup_address")
    private String mPickupAddress;

    @JsonProperty("cancelled_at")
    private String mCancelledAt;

    @JsonProperty("completed_at")
    private String mCompletedAt;

    @JsonProperty("rating")
    private Float mRating;

    @JsonProperty("pickup_location")
    private ZMJsonLocation mPickUpLocation;

    @JsonProperty("ride_duration")
    private Integer mRideDuration;

    @JsonProperty("driver_details")
    private ZMJsonDriverDetails mDriverDetails;

    /**
     * Boxed Boolean, so a missing future key reads as null, not false.
     */
    @JsonProperty("future")
    private Boolean mFuture;

    @JsonProperty("arrived_at")
    private String mArrivedAt;

    /**
     * Kept as the encoded string received; nothing here decodes it.
     */
    @JsonProperty("polyline")
    private String mPolyline;

    @JsonProperty("pob_at")
    private String mPobAt;

    @JsonProperty("dropoff_address")
    private String mDropOffAddress;

    @JsonProperty("to_address")
    private String mToAddress;

    @JsonProperty("dropoff_location")
    private ZMJsonLocation mDropOffLocation;

    @JsonProperty("to_address_details")
    private ZMJsonAddressDetails mToAddressDetails;

    @JsonProperty("from_address_details")
    private ZMJsonAddressDetails mFromAddressDetails;

    @JsonProperty("service_code")
    private String mServiceCode;

    @JsonProperty("cancel_description")
    private ZMJsonCancelDescription mJsonCancelDescription;

    /**
     * Declared with concrete ZMJsonFirm items so Jackson knows what to build for each array entry.
     */
    @JsonProperty("firms")
    private List<ZMJsonFirm> mFirms;


    /**
     * Returns the same list object held in mFirms, typed with a wildcard so that ZMJsonFirm
     * elements satisfy the interface type.
     */
    @Override
    public List<? extends ZMFirm> getFirms() {

        return mFirms;
    }

    @Override
    public String getId() {

        return mId;
    }

    @Override
    public String getStatus() {

        return mStatus;
    }

    @Override
    public String getTaxiSystemName() {

        return mTaxiSystemName;
    }

    @Override
    public String getOrderedAt() {

        return mOrderedAt;
    }

    @Override
    public String getDropOffAddress() {

        return mDropOffAddress;
    }

    @Override
    public Integer getChargeToCard() {

        return mChargeToCard;
    }

    @Override
    public String getPobAt() {

        return mPobAt;
    }

    @Override
    public String getToAddress() {

        return mToAddress;
    }

    @Override
    public String getDriverName() {

        return mDriverName;
    }

    /**
     * Returns the concrete Jackson type; the fare, charge, driver, location and address getters
     * all do the same.
     */
    @Override
    public ZMJsonFareDetails getFareDetails() {

        return mFareDetails;
    }

    @Override
    public ZMJsonChargeDetails getChargeDetails() {

        return mChargeDetails;
    }

    @Override
    public String getPaymentStatus() {

        return mPaymentStatus;
    }

    @Override
    public String getPaymentFailureReason() {

        return mPaymentFailureReason;
    }

    @Override
    public String getCancelledAt() {

        return mCancelledAt;
    }

    @Override
    public ZMJsonLocation getPickUpLocation() {

        return mPickUpLocation;
    }

    @Override
    public String getPickupAt() {

        return mPickupAt;
    }

    @Override
    public Float getRating() {

        return mRating;
    }

    @Override
    public String getPickupAddress() {

        return mPickupAddress;
    }

    @Override
    public String getCompletedAt() {

        return mCompletedAt;
    }

    @Override
    public Integer getRideDuration() {

        return mRideDuration;
    }

    @Override
    public ZMJsonDriverDetails getDriverDetails() {

        return mDriverDetails;
    }

    @Override
    public Boolean getFuture() {

        return mFuture;
    }

    @Override
    public String getArrivedAt() {

        return mArrivedAt;
    }

    @Override
    public String getPolyline() {

        return mPolyline;
    }

    @Override
    public ZMJsonLocation getDropOffLocation() {

        return mDropOffLocation;
    }

    @Override
    public ZMJsonAddressDetails getToAddressDetails() {
        return mToAddressDetails;
    }

    @Override
    public ZMJsonAddressDetails getFromAddressDetails() {
        return mFromAddressDetails;
    }

    @Override
    public String getServiceCode() {
        return mServiceCode;
    }

    /**
     * Unlike the other nested getters, this one returns the interface type ZMCancelDescription.
     */
    @Override
    public ZMCancelDescription getCancelDescription() {
        return mJsonCancelDescription;
    }
}

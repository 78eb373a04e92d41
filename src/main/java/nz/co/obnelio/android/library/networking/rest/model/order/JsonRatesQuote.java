/*
 * Carries a full fare quote read from JSON. It includes pickup and dropoff details; nonce,
 * timestamp and signature strings; discounted and undiscounted estimates; rate components and trip
 * figures. It also has future-booking bounds, usable cards, tolls and passenger limits. Most
 * numeric fields are boxed, so a missing key comes back null and must be checked before unboxing.
 * The future dates are parsed from ISO 8601 on each call, the card and toll lists start empty on
 * first read, and the largest passenger limit comes from a scan.
 */
package nz.co.obnelio.android.library.networking.rest.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonRatesQuote {

    @JsonProperty("pickup")
    private JsonRatesLocationDetails mPickupLocationDetails;

    @JsonProperty("pickups")
    private List<JsonRatesLocationDetails> mPickupLocationsDetails;

    @JsonProperty("dropoff")
    private JsonRatesLocationDetails mDropoffLocationDetails;

    @JsonProperty("nonce")
    private String mNonce;

    @JsonProperty("timestamp")
    private String mTimeStamp;

    @JsonProperty("signature")
    private String mSignature;

    /**
     * These amounts are returned as the raw Integers received, without the currency conversion
     * JsonRateDetails applies.
     */
    @JsonProperty("estimate_min_fare")
    private Integer estimateMinFare;

    @JsonProperty("estimate_max_fare")
    private Integer estimateMaxFare;

    @JsonProperty("estimate_min_fare_discounted")
    private Integer estimateMinFareDiscounted;

    @JsonProperty("estimate_max_fare_discounted")
    private Integer estimateMaxFareDiscounted;

    @JsonProperty("estimate_covered_by_pass")
    private Integer estimateCoveredByPass;

    @JsonProperty("discount_applied")
    private Integer discountApplied;

    @JsonProperty("multiplier")
    private Float multiplier;

    @JsonProperty("base_fare")
    private Integer baseFare;

    @JsonProperty("service_fee")
    private Integer serviceFee;

    @JsonProperty("cc_fee")
    private Integer creditCardFee;

    @JsonProperty("per_km_rate")
    private Integer perKmRate;

    @JsonProperty("ride_per_minute_rate")
    private Integer ridePerMinuteRate;

    @JsonProperty("wait_per_minute_rate")
    private Integer waitPerMinuteRate;

    @JsonProperty("pickup_fee")
    private Integer pickupFee;

    @JsonProperty("dropoff_fee")
    private Integer dropoffFee;

    @JsonProperty("max_future_date")
    private String maxFutureDate;

    @JsonProperty("min_future_date")
    private String minFutureDate;

    @JsonProperty("info")
    private String info;

    @JsonProperty("index")
    private Integer index;

    @JsonProperty("minimum_fare")
    private Integer minimumFare;

    /**
     * Primitive, so an absent is_peak reads as false, unlike the boxed fields around it.
     */
    @JsonProperty("is_peak")
    private boolean peak;

    @JsonProperty("duration")
    private Integer duration;

    @JsonProperty("distance")
    private Integer distance;

    @JsonProperty("estimate_arrival_in")
    private Integer estimateArrivalIn;

    /**
     * Boxed. getAllowsFutureRides maps a missing value to false, so it never returns null.
     */
    @JsonProperty("allows_future_rides")
    private Boolean allowsFutureRides;

    @JsonProperty("service_code")
    private String mServiceCode;

    /**
     * Each entry is a JsonCreditCard, so its expiry and type are derived through
     * ZMCreditCardManager when read.
     */
    @JsonProperty("available_cards")
    private List<JsonCreditCard> mAvailableCards;

    /**
     * Primitive like peak, so it is false when the key is missing.
     */
    @JsonProperty("payment_option_applicable")
    private boolean paymentOptionApplicable;

    @JsonProperty("tolls")
    private List<JsonRatesFee> mTolls;

    @JsonProperty("passenger_limit_options")
    private List<Integer> passengerLimitOptions;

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

    public Integer getEstimateMinFare() {
        return estimateMinFare;
    }

    public Integer getEstimateMaxFare() {
        return estimateMaxFare;
    }

    public Integer getBaseFare() {
        return baseFare;
    }

    public Integer getServiceFee() {
        return serviceFee;
    }

    public Integer getCreditCardFee() {
        return creditCardFee;
    }

    public Integer getPerKmRate() {
        return perKmRate;
    }

    public Integer getRidePerMinuteRate() {
        return ridePerMinuteRate;
    }

    public Integer getWaitPerMinuteRate() {
        return waitPerMinuteRate;
    }

    public Integer getPickupFee() {
        return pickupFee;
    }

    public Integer getDropoffFee() {
        return dropoffFee;
    }

    public Integer getEstimateMinFareDiscounted() {
        return estimateMinFareDiscounted;
    }

    public Integer getEstimateMaxFareDiscounted() {
        return estimateMaxFareDiscounted;
    }

    public Integer getEstimateCoveredByPass() {
        return estimateCoveredByPass;
    }

    public Integer getDiscountApplied() {
        return discountApplied;
    }

    public Float getMultiplier() {
        return multiplier;
    }

    public Integer getIndex() {
        return index;
    }

    public String getInfo() {
        return info;
    }

    public Integer getMinimumFare() {
        return minimumFare;
    }

    public boolean getPeak() {
        return peak;
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getDistance() {
        return distance;
    }

    public Integer getEstimateArrivalIn() {
        return estimateArrivalIn;
    }

    public Date getMinFutureDate() {
        // Parsed on each call through ZMDateTimeUtils.dateFromISO8601. A null field returns null
        // without calling the parser.
        return minFutureDate == null ? null : ZMDateTimeUtils.dateFromISO8601(minFutureDate);
    }

    public Date getMaxFutureDate() {
        return maxFutureDate == null ? null : ZMDateTimeUtils.dateFromISO8601(maxFutureDate);
    }

    public Boolean getAllowsFutureRides() {
        return allowsFutureRides != null ? allowsFutureRides : false;
    }

    public String getServiceCode() {
        return mServiceCode;
    }

    public List<JsonCreditCard> getAvailableCards() {
        // Replaces a missing list with a new empty list and keeps it. Every later call returns
        // that same list, so anything added to it stays in this object.
        if (mAvailableCards == null) {
            mAvailableCards = new ArrayList<>();
        }

        return mAvailableCards;
    }

    public boolean getPaymentOptionApplicable() {
        return paymentOptionApplicable;
    }

    public List<JsonRatesFee> getTolls() {
        // Same stored empty default as getAvailableCards, applied when the tolls key is missing.
        if (mTolls == null) {
            mTolls = new ArrayList<>();
        }

        return mTolls;
    }

    /**
     * Unlike the card and toll lists, this list is returned as is and may be null.
     */
    public List<Integer> getPassengerLimitOptions() {
        return passengerLimitOptions;
    }

    /**
     * Returns the largest option. For [2, 4, 3] the scan keeps 2, then 4, and 4 stays because 3 is
     * smaller. Since the scan starts from 0, a list holding only zero or negative numbers yields
     * 0.
     */
    public Integer getMaximumPassengerCount() {
        Integer maxPassengers = 0;
        // The null and isEmpty checks make both cases return null rather than the starting 0.
        if (passengerLimitOptions != null && passengerLimitOptions.isEmpty() == false) {
            for (Integer passengerCount: passengerLimitOptions) {
                if (passengerCount > maxPassengers) maxPassengers = passengerCount;
            }
            return maxPassengers;
        }

        return null;
    }
}

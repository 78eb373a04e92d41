/*
 * Mirrors a ride document from the server. It has flat fare, status, address and device fields,
 * nested driver, address, corporate and location objects, and lists of offers and sorted drivers.
 * Most fields are public and read directly, while status, payment type, the pickup, dropoff and
 * pob locations, and several charges are private and reached through methods. Those methods
 * convert status and payment strings through RideManager, turn stored longitude/latitude points
 * into LatLng, and replace missing charges with zero so callers can add them up without null
 * checks.
 */
package nz.co.obnelio.android.library.networking.rest.model.ride;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.managers.RideManager;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonRide {

    @JsonProperty("applicable_fare_discount")
    public Integer applicableFareDiscount;
    @JsonProperty("bid_auto_winner")
    public String bidAutoWinner;
    @JsonProperty("bidder_count")
    public Integer bidderCount;
    @JsonProperty("bidder_position")
    public Integer bidderPosition;
    @JsonProperty("cancel_substatus")
    public String cancelSubstatus;
    @JsonProperty("cancel_reason")
    public String cancelReason;
    @JsonProperty("captured_rate_base_fare")
    public Integer capturedRateBaseFare;
    @JsonProperty("captured_rate_distance_rate_per_km")
    public Integer capturedRateDistanceRatePerKm;
    @JsonProperty("captured_rate_fee")
    public Integer capturedRateFee;
    @JsonProperty("captured_rate_minimum_fare")
    public Integer capturedRateMinimumFare;
    @JsonProperty("captured_rate_description")
    public String capturedRateDescription;
    @JsonProperty("captured_rate_multiplier")
    public Integer capturedRateMultiplier;
    @JsonProperty("captured_rate_time_rate_per_minute")
    public Integer capturedRateTimeRatePerMinute;
    @JsonProperty("charge_to_card")
    public Integer chargeToCard;
    @JsonProperty("city")
    public String city;
    @JsonProperty("d_enroute_polyline")
    public String dEnroutePolyline;
    @JsonProperty("d_ios")
    public Boolean dIos;
    @JsonProperty("d_make_model")
    public String dMakeModel;
    @JsonProperty("d_os_version")
    public String dOsVersion;
    @JsonProperty("d_polyline_fixed")
    public Boolean dPolylineFixed;
    @JsonProperty("d_total_distance_driven")
    public Integer dTotalDistanceDriven;
    @JsonProperty("dsawackback")
    public Boolean dsawackback;
    @JsonProperty("driver")
    public String driverId;
    @JsonProperty("driver_discount")
    public Integer driverDiscount;
    @JsonProperty("driver_due_amount")
    public Integer driverDueAmount;
    @JsonProperty("driver_details")
    public JsonDriverDetails driverDetails;
    @JsonProperty("drivers_count")
    public Integer driversCount;
    @JsonProperty("fare")
    public Integer fare;
    @JsonProperty("fixed_fare")
    public Integer fixedFare;
    @JsonProperty("fare_discount")
    public Integer fareDiscount;
    /**
     * This field is private and read through getFareDiscountApplied, which gives 0 when the key is
     * absent.
     */
    @JsonProperty("fare_discount_applied")
    private Integer fareDiscountApplied;
    @JsonProperty("fee")
    public Integer fee;
    @JsonProperty("firm")
    public String firm;
    @JsonProperty("from_address")
    public String fromAddress;
    /**
     * Structured form of the pickup address, beside the plain fromAddress string; it is null when
     * the key is missing.
     */
    @JsonProperty("from_address_details")
    public JsonAddressDetails fromAddressDetails;
    @JsonProperty("from_postcode")
    public String fromPostcode;
    @JsonProperty("future")
    public Boolean future;
    @JsonProperty("initial_drivers_count")
    public Integer initialDriversCount;
    @JsonProperty("is_dup")
    public Boolean isDup;
    /**
     * Read from the "payment" key and kept private, so callers go through hasPaymentType and
     * getPaymentType.
     */
    @JsonProperty("payment")
    private String paymentType;
    @JsonProperty("metered_distance")
    public Integer meteredDistance;
    @JsonProperty("metered_fare_base")
    public Integer meteredFareBase;
    @JsonProperty("metered_fare")
    public Integer meteredFare;
    @JsonProperty("metered_fare_description")
    public String meteredFareDescription;
    @JsonProperty("metered_fare_distance")
    public Integer meteredFareDistance;
    @JsonProperty("metered_fare_minimum")
    public Integer meteredFareMinimum;
    @JsonProperty("metered_fare_time")
    public Integer meteredFareTime;
    @JsonProperty("metered_rate_multiplier")
    public Integer meteredRateMultiplier;
    @JsonProperty("metered_time")
    public Integer meteredTime;
    @JsonProperty("notes")
    public String notes;
    @JsonProperty("offer_expires_at")
    public String offerExpiresAt;
    @JsonProperty("offer_radius")
    public Integer offerRadius;
    @JsonProperty("offpeak_fare_discount_applied")
    public Integer offpeakFareDiscountApplied;
    @JsonProperty("ordered_rate_description")
    public String orderedRateDescription;
    @JsonProperty("ordered_rate_index")
    public Integer orderedRateIndex;
    /**
     * Bound from the "corporateparams" key; it is null when the response has no corporate block.
     */
    @JsonProperty("corporateparams")
    public JsonCorporateParams mCorporateParams;
    @JsonProperty("passenger")
    public String passenger;
    @JsonProperty("passenger_message")
    public String passengerMessage;
    @JsonProperty("passengers")
    public Integer passengers;
    @JsonProperty("pickup_dist")
    public Double pickupDist;
    @JsonProperty("p_ios")
    public Boolean pIos;
    @JsonProperty("p_make_model")
    public String pMakeModel;
    @JsonProperty("p_os_version")
    public String pOsVersion;
    @JsonProperty("psawackreq")
    public Boolean psawackreq;
    @JsonProperty("rating")
    public Integer rating;
    @JsonProperty("reconcile")
    public Boolean reconcile;
    @JsonProperty("repeat_count")
    public Integer repeatCount;
    @JsonProperty("ride_count")
    public Integer rideCount;
    @JsonProperty("rides_completed")
    public Integer ridesCompleted;
    @JsonProperty("server_status")
    public String serverStatus;
    @JsonProperty("service_code")
    public String serviceCode;
    @JsonProperty("sub_range_warnings_sent")
    public Boolean subRangeWarningsSent;
    @JsonProperty("taxi_co_code")
    public String taxiCoCode;
    @JsonProperty("taxi_system_type")
    public String taxiSystemType;
    @JsonProperty("taxi_system_name")
    public String taxiSystemName;
    @JsonProperty("temp_cancellation_driver_credit")
    public Integer tempCancellationDriverCredit;
    @JsonProperty("to_address")
    public String toAddress;
    @JsonProperty("to_address_details")
    public JsonAddressDetails toAddressDetails;
    @JsonProperty("to_postcode")
    public String toPostcode;
    @JsonProperty("token")
    public String token;
    @JsonProperty("token_name")
    public String tokenName;
    @JsonProperty("transaction_id")
    public String transactionId;
    @JsonProperty("transaction_status")
    public String transactionStatus;
    @JsonProperty("transaction_status_reason")
    public String transactionStatusReason;
    @JsonProperty("updated_at")
    public String updatedAt;
    @JsonProperty("vehicle_flags")
    public Integer vehicleFlags;
    @JsonProperty("waiting_charge")
    public Integer waitingCharge;
    @JsonProperty("waiting_fee")
    public Integer waitingFee;

    /**
     * These list fields start null and stay null when their key is absent, so check them before
     * iterating. Untyped lists hold whatever Jackson maps the JSON to, such as maps, strings or
     * numbers.
     */
    @JsonProperty("d_names")
    public List<Object> dNames = null;
    @JsonProperty("d_ack_names")
    public List<Object> dAckNames = null;
    @JsonProperty("d_ack_events")
    public List<Object> dAckEvents = null;
    @JsonProperty("p_ack_events")
    public List<Object> pAckEvents = null;
    @JsonProperty("call_details")
    public List<Object> callDetails = null;
    @JsonProperty("cancelled_bidders")
    public List<Object> cancelledBidders = null;
    /**
     * Of the list fields, only this one and mRideOffers have typed elements: JsonSortedDriver and
     * JsonRideOffer.
     */
    @JsonProperty("sorted_drivers")
    public List<JsonSortedDriver> sortedDrivers = null;
    @JsonProperty("bidders")
    public List<Object> bidders = null;
    @JsonProperty("payment_array")
    public List<Object> paymentArray = null;
    @JsonProperty("rideoffers")
    public List<JsonRideOffer> mRideOffers = null;

    /**
     * Document id from the _id key; v below holds the __v key.
     */
    @JsonProperty("_id")
    public String id;
    @JsonProperty("__v")
    public Integer v;
    /**
     * Each JsonLocation here stores its coordinates as [longitude, latitude]; only the pickup,
     * dropoff and pob locations further down have LatLng accessors.
     */
    @JsonProperty("accept_location")
    public JsonLocation acceptLocation;
    @JsonProperty("arrive_location")
    public JsonLocation arriveLocation;
    @JsonProperty("cancel_location")
    public JsonLocation cancelLocation;
    @JsonProperty("completed_location")
    public JsonLocation completedLocation;
    @JsonProperty("d_snapped_polyline")
    public String snappedPolyline;
    @JsonProperty("enroute_location")
    public JsonLocation enrouteLocation;
    @JsonProperty("paid_location")
    public JsonLocation paidLocation;
    @JsonProperty("p_location")
    public JsonLocation pLocation;
    @JsonProperty("deliver_location")
    public JsonLocation deliverLocation;
    @JsonProperty("estimate_polyline")
    public String estimatePolyline;
    @JsonProperty("estimate_distance")
    public Integer estimateDistance;
    @JsonProperty("estimate_duration")
    public Integer estimateDuration;
    @JsonProperty("estimate_max")
    public Double estimateMax;
    @JsonProperty("estimate_min")
    public Double estimateMin;
    /**
     * Fields typed Date are parsed by Jackson's date handling, while other timestamps such as
     * endTime, enrouteAt and pickupAt stay as raw strings.
     */
    @JsonProperty("created_at")
    public Date createdAt;
    @JsonProperty("ordered_at")
    public Date orderedAt;
    @JsonProperty("enroute_timed_polyline")
    public String enrouteTimedPolyline;
    @JsonProperty("enroute_estimated_polyline")
    public String enrouteEstimatedPolyline;
    @JsonProperty("enroute_estimated_time")
    public Integer enrouteEstimatedTime;
    @JsonProperty("enroute_estimated_distance")
    public Integer enrouteEstimatedDistance;
    /**
     * This field is private and read through getState, which maps the string with
     * RideManager.stateForString.
     */
    @JsonProperty("status")
    private String status;
    @JsonProperty("end_time")
    public String endTime;
    @JsonProperty("arrive_eta_at")
    public String arriveEtaAt;
    @JsonProperty("arrived_at")
    public Date arrivedAt;
    @JsonProperty("enroute_at")
    public String enrouteAt;
    @JsonProperty("pickup_at")
    public String pickupAt;
    @JsonProperty("completed_at")
    public Date completedAt;
    @JsonProperty("estimate_at")
    public String estimateAt;
    @JsonProperty("auto_arrive")
    public Boolean autoArrive;
    @JsonProperty("calculate_fare_at_server")
    public Boolean calculateFareAtServer;
    /**
     * Money amounts here are BigDecimal; the private ones, and tollCharge and donationAmount
     * through their getters, default to zero when absent.
     */
    @JsonProperty("donation_amount")
    public BigDecimal donationAmount;
    @JsonProperty("discount")
    private BigDecimal discount;
    @JsonProperty("pickup_charge")
    private BigDecimal pickupCharge;
    @JsonProperty("pickup_charge_description")
    public String pickupChargeDescription;
    @JsonProperty("slinter_charge")
    private BigDecimal slinterCharge;
    @JsonProperty("toll_charge")
    public BigDecimal tollCharge;
    @JsonProperty("tip")
    public BigDecimal tip;
    @JsonProperty("dropoff_charge")
    private BigDecimal dropoffCharge;
    @JsonProperty("dropoff_charge_description")
    public String dropoffChargeDescription;
    @JsonProperty("cancellation_charge")
    private Integer cancellationCharge;

    /**
     * The JSON "location" key is the pickup point, exposed as a LatLng by getFromLocation;
     * "dropoff_location" feeds getToLocation.
     */
    @JsonProperty("location")
    private JsonLocation fromLocation;
    @JsonProperty("dropoff_location")
    private JsonLocation toLocation;
    @JsonProperty("pob_location")
    private JsonLocation pobLocation;

    /**
     * What a null or unrecognised status maps to is decided by RideManager.stateForString.
     */
    public ZoomyRide.eRideState getState() {
        return RideManager.stateForString(status);
    }

    public ZoomyRide.ePaymentType getPaymentType() {
        return RideManager.paymentTypeForString(paymentType);
    }

    /**
     * Lets callers tell that the payment key was absent before calling getPaymentType, which would
     * otherwise pass null to RideManager.paymentTypeForString.
     */
    public boolean hasPaymentType() {
        return paymentType != null;
    }

    public LatLng getFromLocation() {
        return getLatLngFromJsonLocation(fromLocation);
    }

    public LatLng getToLocation() {
        return getLatLngFromJsonLocation(toLocation);
    }

    public LatLng getPobLocation() {
        return getLatLngFromJsonLocation(pobLocation);
    }

    /**
     * Returns null when the location is null, or when its coordinate list is missing or has fewer
     * than two entries; any entries past the second are ignored. For example, coordinates [174.76,
     * -36.85] give LatLng(-36.85, 174.76).
     */
    private LatLng getLatLngFromJsonLocation(JsonLocation location) {
        if (location == null) {
            return null;
        }

        List<Double> coordinates = location.coordinates;
        LatLng latLng = null;

        if(coordinates != null && coordinates.size() >= 2) {
            // JSON coordinates are lng, lat
            latLng = new LatLng(coordinates.get(1), coordinates.get(0));
        }

        return latLng;
    }

    /**
     * A missing pickup_charge gives a new BigDecimal of zero with scale 0 on each call.
     */
    public BigDecimal getPickupCharge() {
        return pickupCharge == null ? new BigDecimal(0) : pickupCharge;
    }

    public BigDecimal getDropoffCharge() {
        return dropoffCharge == null ? new BigDecimal(0) : dropoffCharge;
    }

    public BigDecimal getSlinterCharge() {
        return slinterCharge == null ? new BigDecimal(0) : slinterCharge;
    }

    /**
     * tollCharge is public, so code that reads the field directly still sees null; only this
     * getter defaults to zero.
     */
    public BigDecimal getTollCharge() {
        return tollCharge == null ? new BigDecimal(0) : tollCharge;
    }

    /**
     * Unlike the BigDecimal charges, this charge is an Integer, and a missing value is returned as
     * 0.
     */
    public Integer getCancellationCharge() {
        return cancellationCharge == null ? 0 : cancellationCharge;
    }

    public BigDecimal getDiscount() {
        return discount == null ? new BigDecimal(0) : discount;
    }

    /**
     * Reads donationAmount, which is also public, so direct readers of the field can still get
     * null.
     */
    public BigDecimal getDonation() {
        return donationAmount == null ? new BigDecimal(0) : donationAmount;
    }

    public Integer getFareDiscountApplied() {
        return fareDiscountApplied == null ? 0 : fareDiscountApplied;
    }

    /**
     * Returns null when the driver_details key was absent from the response.
     */
    public JsonDriverDetails getDriverDetails() {
        return driverDetails;
    }
}

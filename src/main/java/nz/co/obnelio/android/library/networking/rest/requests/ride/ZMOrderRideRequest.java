/*
 * Builds the signed request for ordering a ride from a ZMRideOrder. Params is the entry point: it
 * requires a rate for the selected quality of service, copies that rate's nonce, timestamp and
 * signature, then constructs Body. Body maps order values onto snake_case JSON properties.
 * Optional groups such as firm, card token with pass and voucher, hailed driver, multiplier, fare
 * estimate and expense data are filled only when their inputs are present, and otherwise stay
 * null.
 */
package nz.co.obnelio.android.library.networking.rest.requests.ride;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.model.order.ZMRates;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonFirm;
import nz.co.obnelio.android.library.networking.rest.model.ride.JsonAddressDetails;
import nz.co.obnelio.android.library.networking.rest.model.ride.JsonLocation;

public class ZMOrderRideRequest {

    public static final int ERROR_CODE_LOCATION_REQUIREMENTS = 42;
    public static final int ERROR_CODE_RATES_CHANGED = 56;

    public static class Body {

        @JsonProperty("ordered_rate_description")
        public String ordered_rate_description;

        @JsonProperty("ordered_rate_index")
        public Integer ordered_rate_index;

        @JsonProperty("passenger")
        public String passenger;

        @JsonProperty("from_address")
        public String from_address;

        @JsonProperty("from_address_details")
        public JsonAddressDetails from_address_details;

        @JsonProperty("location")
        public JsonLocation location;

        @JsonProperty("to_address")
        public String to_address;

        @JsonProperty("to_address_details")
        public JsonAddressDetails to_address_details;

        @JsonProperty("dropoff_location")
        public JsonLocation dropoffLocation;

        @JsonProperty("p_location")
        public JsonLocation pLocation;

        @JsonProperty("pickup_at")
        public String pickup_at;

        @JsonProperty("estimate_at")
        public String estimate_at;
        
        @JsonProperty("estimate_distance")
        public Integer estimate_distance;
        
        @JsonProperty("estimate_duration")
        public Integer estimate_duration;
        
        @JsonProperty("estimate_min")
        public Integer estimate_min;
        
        @JsonProperty("estimate_max")
        public Integer estimateMax;

        @JsonProperty("estimate_polyline")
        public String estimatePolyline;

        @JsonProperty("notes")
        public String notes;

        @JsonProperty("passengers")
        public int passengers;

        @JsonProperty("vehicle_flags")
        public int vehicle_flags;

        @JsonProperty("future")
        public boolean future;
        
        @JsonProperty("fixed_fare")
        public int fixed_fare;
        
        @JsonProperty("from_postcode")
        public String from_postcode;

        @JsonProperty("to_postcode")
        public String to_postcode;

        @JsonProperty("service_code")
        public String serviceCode;

        @JsonProperty("appsflyer_id")
        public String analyticsId;

        @JsonProperty("firm_id")
        public String firmId;

        @JsonProperty("token")
        public String token;

        @JsonProperty("pass")
        public String passId;

        @JsonProperty("voucher")
        public String voucher;

        @JsonProperty("taxi_co_code")
        public String taxiCoCode;

        @JsonProperty("taxi_system_name")
        public String taxi_system_name;

        @JsonProperty("taxi_system_type")
        public String taxiSystemType;

        /**
         * This is the only field marked NON_NULL, so it is left out of the JSON entirely when no
         * hailed driver was set.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("hailed_driver_id")
        public String hailedDriverId;

        /**
         * Stays null when no rate exists for the selected service; otherwise it is set from the
         * rate details' multiplier in the constructor.
         */
        @JsonProperty("multiplier")
        public Double mMultiplier;

        @JsonProperty("expense_tracking_provider_code")
        public String expenseTrackingProviderCode;

        @JsonProperty("expense_tracking_provider_data")
        public String expenseTrackingProviderData;

        @JsonProperty("expense_project_code")
        public String expenseProjectCode;

        /**
         * Reads each value from the order once. Fields not assigned below keep Java defaults: null
         * for objects, and 0 or false for primitives, which are therefore always written.
         */
        public Body(ZMRideOrder order) {
            this.passenger = order.mUserId;

            this.from_address = order.getFromAddressDescription();
            this.from_address_details = new JsonAddressDetails(order.getFromAddress());
            // The from location goes under "location", the to location under "dropoff_location",
            // and the user's own location under "p_location".
            this.location = new JsonLocation(order.mFromLocation);

            this.to_address = order.getToAddressDescription();
            this.to_address_details = new JsonAddressDetails(order.getToAddress());
            this.dropoffLocation = new JsonLocation(order.mToLocation);
            
            this.pLocation = new JsonLocation(order.mUserLocation);
            this.pickup_at = order.mPickupDateString;
            // A null driver note becomes an empty string, so "notes" is never sent as null.
            this.notes = order.getDriverNotes() == null ? "" : order.getDriverNotes();
            this.passengers = order.getPassengers();
            this.vehicle_flags = order.mFlags;
            this.future = order.isFuture();
            // Always 0; no order value feeds this field.
            this.fixed_fare = 0;
            
            this.from_postcode = order.getFromPostCode();
            this.to_postcode = order.getToPostCode();
            this.serviceCode = order.getSelectedServiceCode();
            this.analyticsId = order.getAnalyticsId();
            JsonFirm firm = order.getFirm();
            
            if (firm != null) {
                this.firmId = firm.getFirmId();
            }
            
            // The pass and voucher are sent only together with a card token; without a credit
            // card, both stay null even if the order has a pass or coupon.
            if (order.getCreditCard() != null) {
                this.token = order.getCreditCard().getToken();

                if (order.getPass() != null) {
                    this.passId = order.getPass().getPassID();
                }
                if (order.getCoupon() != null) {
                    this.voucher = order.getCoupon().getCouponID();
                }
            }

            this.taxiCoCode = order.getTaxiBrand();
            this.taxi_system_name = order.mTaxiSystemName;
            this.taxiSystemType = order.mTaxiSystemType;

            // Both conditions are needed: a hail order with no license plate sends no driver id.
            if (order.isHailTaxi() && order.getLicensePlate() != null) {
                this.hailedDriverId = order.getLicensePlate();
            }
            
            ZMRates rates = order.rateForSelectedQualityOfService();
            if (rates != null) {
                // The rate is expected to carry details with a non-null multiplier, because
                // neither getRateDetails() nor getMultiplier() is null-checked before
                // doubleValue().
                mMultiplier = rates.getRateDetails().getMultiplier().doubleValue();
            }
            
            // At the end, if we have relevant estimate parameters
            if ((order.getEstimateDistance() != null) && (order.getEstimateTime() != null) && (rates != null) && ((rates.getEstimateMinFareDiscounted() != null) || (rates.getEstimateMinFare() != null)) && (rates.getEstimateMaxFare() !=null) && (order.getEstimatePolyline() != null)
                    && (order.getFromAddress() != null) && (order.getFromAddress().zoomyAddress.getLocation() != null)) {
                // The estimate fields are sent all together or not at all. The guard above
                // requires a distance, a time, a rate with a min fare (discounted or plain), a max
                // fare, a polyline, and a from address with a location.
                this.estimate_at = order.getEstimateDate();
                this.estimate_distance = order.getEstimateDistance();
                this.estimate_duration = order.getEstimateTime();

                // The discounted minimum is preferred. The guard ensures the value chosen is
                // non-null, so unboxing in the division cannot fail. The result is divided by 100
                // and rounded down, e.g. 1234 gives floor(12.34) = 12.
                Integer minEstimate = rates.getEstimateMinFareDiscounted() == null ? rates.getEstimateMinFare() :  rates.getEstimateMinFareDiscounted();
                this.estimate_min = (int) Math.floor(minEstimate / 100.0);

                // The discounted maximum is preferred, falling back to the plain maximum that the
                // guard checked. The result is rounded up, e.g. 1801 gives ceil(18.01) = 19, so
                // the sent range never narrows through rounding.
                Integer maxEstimate = rates.getEstimateMaxFareDiscounted() == null ? rates.getEstimateMaxFare() : rates.getEstimateMaxFareDiscounted();
                this.estimateMax = (int) Math.ceil(maxEstimate / 100.0);

                // The polyline is passed through ZoomyRide.simplifyStandardPolyline, anchored at
                // the from address location, before it is stored.
                this.estimatePolyline = ZoomyRide.simplifyStandardPolyline(order.getEstimatePolyline(),
                        order.getFromAddress().zoomyAddress.getLocation());
            }

            // We need to send both at the same time
            if ((order.getExpenseCode() != null) && (order.getExpenseData() != null)) {
                // If only one of the code and the data is present, neither is sent.
                this.expenseTrackingProviderCode = order.getExpenseCode();
                this.expenseTrackingProviderData = order.getExpenseData();
            }
            
            String accountCode = order.getTaxiChargeExpenseCode();
            // Whitespace-only codes count as absent; otherwise the trimmed value is sent, e.g. "
            // A12 " becomes "A12".
            if ((accountCode != null) && (accountCode.trim().length() > 0)) {
                this.expenseProjectCode = accountCode.trim();
            }
        }
    }

    public static class Params {

        private final String mNonce;
        private final String mTimeStamp;
        private final String mSignature;
        private final Body mBody;

        /**
         * Fails with IllegalArgumentException before Body is built when the order has no selected
         * rate, because the nonce, timestamp and signature come from that rate. Body later looks
         * up the same rate again for the multiplier and estimates.
         */
        public Params(ZMRideOrder order) {
            final ZMRates rate = order.rateForSelectedQualityOfService();

            if (rate == null) {
                throw new IllegalArgumentException("Rates cannot be null when requesting a ride");
            }

            // The three signing values are kept apart from Body and exposed through separate
            // getters rather than serialized with it.
            mNonce = rate.getNonce();
            mTimeStamp = rate.getTimeStamp();
            mSignature = rate.getSignature();
            mBody = new Body(order);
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

        public Body getBody() {
            return mBody;
        }
    }
}

/*
 * Describes a pickup or dropoff point in a rate response: a zone name, a named fee, an optional
 * hail-only flag and an optional nested location. Most getters read through the nested
 * JsonLocation and return null when it is absent. getLocationName instead falls back to the zone
 * name. The fee getters read through JsonRatesLocationFee, whose integer amount becomes a
 * BigDecimal via ZMMath.convertToDecimalCurrency.
 */
package nz.co.obnelio.android.library.networking.rest.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.util.List;

import nz.co.obnelio.android.library.utils.ZMMath;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonRatesLocationDetails {

    @JsonProperty("fee")
    private JsonRatesLocationFee mFee;

    @JsonProperty("zoneName")
    private String mLocationName;

    @JsonProperty("location")
    private JsonLocation mLocationRates;

    /**
     * Boxed, so a missing key stays null and differs from false. getHailOnly folds null into
     * false.
     */
    @JsonProperty("hail_only")
    private Boolean mHailOnly;

    public String getZoneName() {
        return mLocationName;
    }

    /**
     * Unlike the location getters, the two fee getters have no null check. The fee object must be
     * present, or they throw NullPointerException.
     */
    public String getFeeName() {
        return mFee.getName();
    }

    public BigDecimal getFee() {
        return mFee.getAmount();
    }

    public LatLng getLocation() {
        return mLocationRates != null ? mLocationRates.getLocation() : null;
    }

    public String getDescription() {
        return mLocationRates != null ? mLocationRates.getName() : null;
    }

    public String getDetail() {
        return mLocationRates != null ? mLocationRates.getDetail() : null;
    }

    /**
     * With a location this gives the same value as getDescription. Without one it gives the zone
     * name rather than null.
     */
    public String getLocationName() {
        return mLocationRates != null ? mLocationRates.getName() : getZoneName();
    }

    public String getLocationAddress() {
        return mLocationRates != null ? mLocationRates.getSubtitle() : null;
    }

    /**
     * Returns the same value as getDetail.
     */
    public String getLocationDetail() {
        return mLocationRates != null ? mLocationRates.getDetail() : null;
    }

    public boolean getHailOnly() {
        return mHailOnly != null ? mHailOnly : false;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class JsonRatesLocationFee {

        @JsonProperty("amount")
        private int mAmount;

        @JsonProperty("name")
        private String mName;

        public String getName() {
            return mName;
        }

        public BigDecimal getAmount() {
            return ZMMath.convertToDecimalCurrency(mAmount);
        }

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class JsonLocation {

        @JsonProperty("name")
        private String mName;

        @JsonProperty("subtitle")
        private String mSubtitle;

        @JsonProperty("detail")
        private String mDetail;

        /**
         * Stays null when the key is absent, which getLocation guards against.
         */
        @JsonProperty("coordinates")
        private List<Double> mCoordinates = null;

        public String getName() {
            return mName;
        }

        public String getSubtitle() {
            return mSubtitle;
        }

        public String getDetail() {
            return mDetail;
        }

        public LatLng getLocation() {
            // Coordinates are stored as [longitude, latitude]
            if (mCoordinates != null && mCoordinates.size() >= 2) {
                // A missing list, or one with fewer than two values, yields null below. Entries
                // past the second are ignored.
                return new LatLng(mCoordinates.get(1), mCoordinates.get(0));
            }

            return null;
        }
    }
}

/*
 * Holds one fare tariff parsed from a map of integer values. Money and percentage fields are
 * divided by 100 into float units, and the tariff carries peak, enabled and delay state.
 * taxiCompanyRate fills defaults for the optional keys, and isAvailableNow combines the enabled
 * flag with delayUntil. writeToParcel and the Parcel constructor must write and read the fields in
 * exactly the same order for Parcelable round trips to work.
 */
package nz.co.obnelio.android.library.model.taxi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.HashMap;

import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;

public class TaxiCompanyRate implements Parcelable {
    private Float minimumFare;
    public Float baseFare;
    public Float timeRatePerMinute;
    public Float distanceRatePerKM;
    /**
     * Kept as the raw integer from the map, with no scaling, unlike the money fields.
     */
    private Integer slinterThreshold;
    private Float slinterCharge;
    private Integer waitingThreshold;
    private Float waitingRatePerMinute;
    private Float fareEstimateMinPercentage;
    private Float fareEstimateMaxPercentage;
    private Float fareEstimateMinDiff;
    private Float bookingFee;
    private Float multiplier;
    public String rateDescription;
    public Boolean isPeak;
    public Boolean isSuperPeak;
    private Boolean isEnabled;
    /**
     * When set, the rate is unavailable until this instant, as checked by isAvailableNow.
     */
    private Date delayUntil;
    public String info;
    public Date creationDate;
    public Integer index;

    /**
     * Required numeric keys are unboxed directly: a missing key throws NullPointerException at
     * floatValue, and a non-Integer value throws ClassCastException.
     */
    public static TaxiCompanyRate taxiCompanyRate(HashMap<String, Object> dict) {
        TaxiCompanyRate rate = new TaxiCompanyRate();

        Float minimumFare = ((Integer) dict.get("minimum_fare")).floatValue();
        Float baseFare = ((Integer) dict.get("base_fare")).floatValue();
        Integer bookingFeeInt = (Integer) dict.get("fee");
        // "fee" is optional and becomes 0 when absent.
        Float bookingFee = bookingFeeInt != null ? bookingFeeInt.floatValue() : 0f;
        Float timeRatePerMinute = ((Integer) dict.get("time_rate_per_minute")).floatValue();
        Float distanceRatePerKM = ((Integer) dict.get("distance_rate_per_km")).floatValue();
        Float slinterCharge = ((Integer) dict.get("slinter_charge")).floatValue();
        Float waitingRatePerMinute = ((Integer) dict.get("waiting_rate_per_minute")).floatValue();

        Float fareEstimateMaxPercentage = ((Integer) dict.get("fare_estimate_max_percentage")).floatValue();
        Float fareEstimateMinPercentage = ((Integer) dict.get("fare_estimate_min_percentage")).floatValue();
        Float fareEstimateMinDiff = ((Integer) dict.get("fare_estimate_min_diff")).floatValue();

        String info = (String) dict.get("info");
        // Absent flags default to not peak and not super-peak, and "enabled" defaults to true.
        Boolean isPeak = dict.containsKey("is_peak") ? (Boolean) dict.get("is_peak") : false;
        Boolean isSuperPeak = dict.containsKey("is_super_peak") ? (Boolean) dict.get("is_super_peak") : false;
        Boolean isEnabled = dict.containsKey("enabled") ? (Boolean) dict.get("enabled") : true;
        String description = (String) dict.get("description");

        Date delayUntil = null;
        if (dict.containsKey("delay_until")) {
            delayUntil = ZMDateTimeUtils.dateFromISO8601((String) dict.get("delay_until"));
        }

        Date ratedAt = null;
        if (dict.containsKey("rated_at")) {
            ratedAt = ZMDateTimeUtils.dateFromISO8601((String) dict.get("rated_at"));
        }

        // Absent "index" defaults to 0.
        Integer index = dict.containsKey("index") ? (Integer) dict.get("index") : 0;

        // The multiplier defaults to 1 and is not divided by 100. A Double 1.5 gives 1.5f; an
        // Integer 2 gives 2.0f.
        Float multiplier = 1f;
        Object multiplierObj = dict.get("multiplier");
        if (multiplierObj != null) {
            multiplier = multiplierObj instanceof Double ? ((Double) multiplierObj).floatValue() : ((Integer) multiplierObj).floatValue();
        }

        // Each money value is divided by 100: a minimum_fare of 1250 becomes 12.5.
        rate.minimumFare = minimumFare / 100f;
        rate.baseFare = baseFare / 100f;
        rate.bookingFee = bookingFee / 100f;
        rate.timeRatePerMinute = timeRatePerMinute / 100f;
        rate.distanceRatePerKM = distanceRatePerKM / 100f;
        // Both thresholds are stored as given and stay null if their keys are absent.
        rate.slinterThreshold = (Integer) dict.get("slinter_threshold");
        rate.slinterCharge = slinterCharge / 100f;
        rate.waitingThreshold = (Integer) dict.get("waiting_threshold");
        rate.waitingRatePerMinute = waitingRatePerMinute / 100f;
        // Float divided by int is float division, so a percentage of 85 becomes 0.85;
        // fareEstimateMinDiff is scaled the same way.
        rate.fareEstimateMinPercentage = fareEstimateMinPercentage / 100;
        rate.fareEstimateMaxPercentage = fareEstimateMaxPercentage / 100;
        rate.fareEstimateMinDiff = fareEstimateMinDiff / 100;
        rate.info = info;
        rate.isPeak = isPeak;
        rate.isEnabled = isEnabled;
        rate.rateDescription = description;
        rate.isSuperPeak = isSuperPeak;
        rate.delayUntil = delayUntil;
        rate.creationDate = ratedAt;
        rate.index = index;
        rate.multiplier = multiplier;

        return rate;
    }

    /**
     * A disabled rate is never available. An enabled rate with no delay always is. Otherwise it
     * becomes available once the current time reaches delayUntil, inclusive.
     */
    public boolean isAvailableNow() {
        if (this.isEnabled == false) {
            return false;
        }

        if (this.delayUntil == null) {
            return true;
        }

        return (new Date()).compareTo(this.delayUntil) >= 0;
    }

    public float getBookingFee() {
        return this.bookingFee;
    }

    /**
     * Includes the booking fee: a minimum of 12.5 plus a fee of 1.0 gives 13.5.
     */
    public float getMinimumFare() {
        return this.minimumFare + this.getBookingFee();
    }

    public Float getWaitingRatePerMinute() {
        return this.waitingRatePerMinute;
    }

    public float getMultiplier() {
        return this.multiplier;
    }

    public Float getFareEstimateMinPercentage() {
        return this.fareEstimateMinPercentage;
    }

    public Float getFareEstimateMaxPercentage() {
        return this.fareEstimateMaxPercentage;
    }

    public Float getFareEstimateMinDiff() {
        return this.fareEstimateMinDiff;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Dates are written as epoch milliseconds, with -1 standing for null; the order here must
     * match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rateDescription);
        dest.writeValue(this.minimumFare);
        dest.writeValue(this.baseFare);
        dest.writeValue(this.timeRatePerMinute);
        dest.writeValue(this.distanceRatePerKM);
        dest.writeValue(this.slinterThreshold);
        dest.writeValue(this.slinterCharge);
        dest.writeValue(this.waitingThreshold);
        dest.writeValue(this.fareEstimateMinPercentage);
        dest.writeValue(this.fareEstimateMaxPercentage);
        dest.writeValue(this.fareEstimateMinDiff);
        dest.writeValue(this.waitingRatePerMinute);
        dest.writeString(this.info);
        dest.writeValue(this.isPeak);
        dest.writeValue(this.isEnabled);
        dest.writeValue(this.index);
        dest.writeValue(this.isSuperPeak);
        dest.writeLong(this.creationDate != null ? this.creationDate.getTime() : -1L);
        dest.writeLong(this.delayUntil != null ? this.delayUntil.getTime() : -1L);
        dest.writeValue(this.multiplier);
        dest.writeValue(this.bookingFee);
    }

    public TaxiCompanyRate() {
    }

    /**
     * Reads fields in the same order that writeToParcel wrote them; any change to one method must
     * be mirrored in the other.
     */
    protected TaxiCompanyRate(Parcel in) {
        this.rateDescription = in.readString();
        this.minimumFare = (Float) in.readValue(Float.class.getClassLoader());
        this.baseFare = (Float) in.readValue(Float.class.getClassLoader());
        this.timeRatePerMinute = (Float) in.readValue(Float.class.getClassLoader());
        this.distanceRatePerKM = (Float) in.readValue(Float.class.getClassLoader());
        this.slinterThreshold = (Integer) in.readValue(Integer.class.getClassLoader());
        this.slinterCharge = (Float) in.readValue(Float.class.getClassLoader());
        this.waitingThreshold = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fareEstimateMinPercentage = (Float) in.readValue(Float.class.getClassLoader());
        this.fareEstimateMaxPercentage = (Float) in.readValue(Float.class.getClassLoader());
        this.fareEstimateMinDiff = (Float) in.readValue(Float.class.getClassLoader());
        this.waitingRatePerMinute = (Float) in.readValue(Float.class.getClassLoader());
        this.info = in.readString();
        this.isPeak = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.index = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isSuperPeak = (Boolean) in.readValue(Boolean.class.getClassLoader());
        long tmpCreationDate = in.readLong();
        // A stored -1 restores a null date, matching the sentinel written for null.
        this.creationDate = tmpCreationDate == -1 ? null : new Date(tmpCreationDate);
        long tmpDelayUntil = in.readLong();
        this.delayUntil = tmpDelayUntil == -1 ? null : new Date(tmpDelayUntil);
        this.multiplier = (Float) in.readValue(Float.class.getClassLoader());
        this.bookingFee = (Float) in.readValue(Float.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<TaxiCompanyRate> CREATOR = new Parcelable.Creator<TaxiCompanyRate>() {
        @Override
        public TaxiCompanyRate createFromParcel(Parcel source) {
            return new TaxiCompanyRate(source);
        }

        @Override
        public TaxiCompanyRate[] newArray(int size) {
            return new TaxiCompanyRate[size];
        }
    };
}

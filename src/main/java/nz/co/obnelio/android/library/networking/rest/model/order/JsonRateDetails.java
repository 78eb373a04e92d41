/*
 * Holds the fare settings for one rate as read from JSON, and lets code change them through
 * setters. Money amounts are kept as the raw integers received. Each money getter passes its
 * integer to ZMMath.convertToDecimalCurrency and returns the resulting BigDecimal, so setters must
 * be given the same raw integer form, not a converted amount. The estimate percentages and the
 * index are returned unconverted. The multiplier is kept as the BigDecimal Jackson parsed.
 */
package nz.co.obnelio.android.library.networking.rest.model.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

import nz.co.obnelio.android.library.utils.ZMMath;

/**
 * Primitive fields missing from the JSON stay false or 0. A missing fee therefore reads as
 * whatever convertToDecimalCurrency makes of 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonRateDetails {

    @JsonProperty("index")
    private int mIndex;

    @JsonProperty("enabled")
    private boolean mEnabled;

    @JsonProperty("is_peak")
    private boolean mIsPeak;

    @JsonProperty("is_super_peak")
    private boolean mSuperPeak;

    /**
     * Only this rate value is a BigDecimal rather than an int, and it skips currency conversion.
     * It is null when the key is absent.
     */
    @JsonProperty("multiplier")
    private BigDecimal mMultiplier;

    /**
     * This value goes through currency conversion like the other amounts. The two percentage
     * fields below stay plain ints.
     */
    @JsonProperty("fare_estimate_min_diff")
    private int mFareEstimateMinDiff;

    @JsonProperty("fare_estimate_min_percentage")
    private int mFareEstimateMinPercentage;

    @JsonProperty("fare_estimate_max_percentage")
    private int mFareEstimateMaxPercentage;

    @JsonProperty("cancellation_charge")
    private int mCancellationCharge;

    @JsonProperty("waiting_rate_per_minute")
    private int mWaitingRatePerMinute;

    @JsonProperty("fee")
    private int mFee;

    @JsonProperty("slinter_charge")
    private int mSlinterCharge;

    @JsonProperty("minimum_fare")
    private int mMinimumFare;

    @JsonProperty("distance_rate_per_km")
    private int mDistanceRatePerKm;

    @JsonProperty("time_rate_per_minute")
    private int mTimeRatePerMinute;

    @JsonProperty("base_fare")
    private int mBaseFare;

    @JsonProperty("info")
    private String mInfo;

    @JsonProperty("popup_description")
    private String mPopupDescription;

    @JsonProperty("description")
    private String mDescription;

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isPeak() {
        return mIsPeak;
    }

    public boolean isSuperPeak() {
        return mSuperPeak;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPopupDescription() {
        return mPopupDescription;
    }

    public String getInfo() {
        return mInfo;
    }

    public BigDecimal getBaseFare() {
        // Converted on every call, so after setBaseFare the next read reflects the new raw value.
        return ZMMath.convertToDecimalCurrency(mBaseFare);
    }

    public BigDecimal getTimeRatePerMinute() {
        return ZMMath.convertToDecimalCurrency(mTimeRatePerMinute);
    }

    public BigDecimal getDistanceRatePerKm() {
        return ZMMath.convertToDecimalCurrency(mDistanceRatePerKm);
    }

    public BigDecimal getMinimumFare() {
        return ZMMath.convertToDecimalCurrency(mMinimumFare);
    }

    public BigDecimal getSlinterCharge() {
        return ZMMath.convertToDecimalCurrency(mSlinterCharge);
    }

    public BigDecimal getFee() {
        return ZMMath.convertToDecimalCurrency(mFee);
    }

    public BigDecimal getWaitingRatePerMinute() {
        return ZMMath.convertToDecimalCurrency(mWaitingRatePerMinute);
    }

    public BigDecimal getCancellationCharge() {
        return ZMMath.convertToDecimalCurrency(mCancellationCharge);
    }

    /**
     * Returned as stored, with no scaling, unlike the amounts above.
     */
    public int getFareEstimateMinPercentage() {
        return mFareEstimateMinPercentage;
    }

    public int getFareEstimateMaxPercentage() {
        return mFareEstimateMaxPercentage;
    }

    public BigDecimal getFareEstimateMinDiff() {
        return ZMMath.convertToDecimalCurrency(mFareEstimateMinDiff);
    }

    public BigDecimal getMultiplier() {
        return mMultiplier;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Setters change only this in-memory object, and nothing is sent back anywhere.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setPeak(boolean peak) {
        mIsPeak = peak;
    }

    public void setSuperPeak(boolean superPeak) {
        mSuperPeak = superPeak;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setPopupDescription(String popupDescription) {
        mPopupDescription = popupDescription;
    }

    public void setInfo(String info) {
        mInfo = info;
    }

    /**
     * Takes the raw integer form. An amount that was already converted would be converted a second
     * time by getBaseFare.
     */
    public void setBaseFare(int baseFare) {
        mBaseFare = baseFare;
    }

    public void setTimeRatePerMinute(int timeRatePerMinute) {
        mTimeRatePerMinute = timeRatePerMinute;
    }

    public void setDistanceRatePerKm(int distanceRatePerKm) {
        mDistanceRatePerKm = distanceRatePerKm;
    }

    public void setMinimumFare(int minimumFare) {
        mMinimumFare = minimumFare;
    }

    public void setSlinterCharge(int slinterCharge) {
        mSlinterCharge = slinterCharge;
    }

    public void setFee(int fee) {
        mFee = fee;
    }

    public void setWaitingRatePerMinute(int waitingRatePerMinute) {
        mWaitingRatePerMinute = waitingRatePerMinute;
    }

    public void setCancellationCharge(int cancellationCharge) {
        mCancellationCharge = cancellationCharge;
    }

    public void setFareEstimateMinPercentage(int fareEstimateMinPercentage) {
        mFareEstimateMinPercentage = fareEstimateMinPercentage;
    }

    public void setFareEstimateMaxPercentage(int fareEstimateMaxPercentage) {
        mFareEstimateMaxPercentage = fareEstimateMaxPercentage;
    }

    /**
     * Stored raw like the other amounts, and getFareEstimateMinDiff converts it when read.
     */
    public void setFareEstimateMinDiff(int fareEstimateMinDiff) {
        mFareEstimateMinDiff = fareEstimateMinDiff;
    }

    /**
     * Stored as given. Null is accepted, and getMultiplier then returns null.
     */
    public void setMultiplier(BigDecimal multiplier) {
        mMultiplier = multiplier;
    }

    public void setIndex(int index) {
        mIndex = index;
    }
}

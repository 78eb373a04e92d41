/*
 * Describes a discount coupon read from server JSON and decides whether it applies right now.
 * Jackson fills the annotated fields, ignoring unknown keys and leaving out nulls when writing.
 * The three managers are looked up from DependencyLocator whenever an instance is created, so the
 * app module must be ready before any coupon is deserialized. isEnabled combines three independent
 * checks: the taxi brand against the current taxi company, the weekly hour timetable, and the
 * voucher zone against a location that falls back from the pickup to the user's position.
 */
package nz.co.obnelio.android.library.model;

import android.location.Location;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.TaxiCompanyManager;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.model.taxi.TaxiCompany;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.android.library.utils.ZMMath;

import timber.log.Timber;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Coupon {
    @JsonProperty(value = "voucher")
    private String couponID;

    @JsonProperty(value = "code")
    private String code;

    @JsonProperty(value = "description")
    private String description;

    @JsonProperty(value = "expiry")
    private String expiry;

    @JsonProperty(value = "value")
    private Integer discountValue;

    @JsonProperty(value = "discount")
    private Integer discountPercent;

    /**
     * Kept as the raw integer from JSON; getMaxValue converts it through
     * ZMMath.convertToDecimalCurrency on every call and returns null when it is absent.
     */
    @JsonProperty(value = "max_value")
    private Integer maxValue;

    @JsonProperty(value = "taxi_type")
    private String taxiBrand;

    @JsonProperty(value = "zone_key")
    private String zoneKey;

    /**
     * Weekly availability string, honoured only when it is exactly 168 characters long, one per
     * hour of the week; see isTimeEnabled.
     */
    @JsonProperty(value = "active_hours")
    private String timetable;

    @JsonProperty(value = "permanent")
    private boolean permanent;

    @JsonProperty(value = "first_ride_only")
    private boolean isFirstRide;

    @JsonProperty(value = "max_uses")
    private Integer maxUses;

    @JsonProperty(value = "use_count")
    private Integer useCount;

    @JsonProperty(value = "service_codes")
    private List<String> serviceCodes;

    /**
     * Resolved once per instance at construction, including instances created by Jackson, so every
     * coupon holds its own references.
     */
    private ZMRideOrderManager mRideOrderManager = DependencyLocator.getAppModule().getRideOrderManager();
    private AccountManager mAccountManager = DependencyLocator.getAppModule().getAccountManager();
    private TaxiCompanyManager mTaxiCompanyManager = DependencyLocator.getAppModule().getTaxiCompanyManager();

    public String getCouponID() {
        return couponID;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Parsed from the raw ISO 8601 string on every call rather than cached.
     */
    public Date getExpiry() {
        return ZMDateTimeUtils.dateFromISO8601(expiry);
    }

    public Integer getDiscountValue() {
        return discountValue;
    }

    public Integer getDiscountPercent() {
        return discountPercent;
    }

    public BigDecimal getMaxValue() {
        return maxValue != null ?
                ZMMath.convertToDecimalCurrency(maxValue) : null;
    }

    public String getTaxiBrand() {
        return taxiBrand;
    }

    public String getZoneKey() {
        return zoneKey;
    }

    public String getTimetable() {
        return timetable;
    }

    public boolean isFirstRide() {
        return isFirstRide;
    }

    public Integer getMaxUses() {
        return maxUses;
    }

    public Integer getUseCount() {
        return useCount;
    }

    public List<String> getServiceCodes() {
        return serviceCodes;
    }

    /**
     * Determines if the coupon can currently be used. Location and date are defaulted to the
     * current pickup/user location and the current date.
     * <p>
     * Note that usage limits ({@link #getMaxUses()} and {@link #getUseCount()}) are not taken
     * into account by this function.
     *
     * @return Whether the coupon is enabled
     */
    public boolean isEnabled() {
        // All three checks run even when an earlier one fails, so each result appears in the log.
        boolean correctService = isCorrectService();
        boolean timeEnabled = isTimeEnabled(null);
        boolean locationEnabled = canBeUsedAtThisLocation(null);

        Timber.d("Coupon: " + getCode()
                + " isCorrectService: " + correctService
                + " timeEnabled: " + timeEnabled
                + " locationEnabled: " + locationEnabled);
        return correctService && timeEnabled && locationEnabled;
    }

    public boolean isCorrectService() {
        String brand = getTaxiBrand();
        Timber.d("Current taxi brand: " + brand);
        // A null brand fails both tests, so a coupon without a taxi_type is never the correct
        // service; service codes are not consulted here.
        boolean brandWildcard = brand != null && brand.equalsIgnoreCase("any");
        TaxiCompany taxiCo = mTaxiCompanyManager.getCurrentTaxiCompany();
        boolean brandMatchesTaxiCo =
                brand != null && taxiCo != null && brand.equalsIgnoreCase(taxiCo.getVoucherType());
        return brandWildcard || brandMatchesTaxiCo;
    }

    /**
     * Determine if the coupon can be used from the specified location. If a location is
     * not provided then the pickup location, then the user location, will be checked.
     *
     * @param location The location to check
     * @return Whether the specified location is valid for this coupon
     */
    public boolean canBeUsedAtThisLocation(Location location) {
        // A coupon with no zone key can be used anywhere; with a zone key, a missing current taxi
        // company rejects it outright.
        boolean locationEnabled = true;
        if (zoneKey != null) {
            TaxiCompany cTaxiCo = mTaxiCompanyManager.getCurrentTaxiCompany();
            if (cTaxiCo == null) {
                return false;
            }

            if (location == null) {
                //Fall back to the pickup location of the current ride order
                location = mRideOrderManager.getFromLocation();
            }

            // Second fallback, used when neither an argument nor a pickup location is available;
            // the location may still be null when it is handed to inVoucherZone.
            if (location == null) {
                location = mAccountManager.getUserLocation();
            }

            Timber.d("Coupon location: " + location + ", taxiCo: " + cTaxiCo.getTaxiCoCode());
            locationEnabled = cTaxiCo.inVoucherZone(zoneKey, location);
        }

        return locationEnabled;
    }

    /**
     * Determine whether the coupon can be used at the specified date & time. If a date isn't
     * provided, the current date will be used.
     *
     * @param date The date to check
     * @return Whether the coupon can be used at the provided date/time
     */
    public boolean isTimeEnabled(Date date) {
        Timber.d("Current time: " + date);
        boolean timeEnabled = true;
        // A null timetable, or one of any length other than 7 × 24 = 168, leaves the coupon
        // enabled at all hours.
        if (timetable != null && timetable.length() == 168) {
            date = date == null ? new Date() : date;
            // The weekday and hour are taken from the calendar ZMDateTimeUtils provides for the
            // New Zealand time zone, not from the device zone.
            Calendar cal = ZMDateTimeUtils.getNZTimeZoneCalendar();
            cal.setTime(date);
            // One character per hour of the week, starting on Monday
            int index = cal.get(Calendar.HOUR_OF_DAY);
            // Monday has no case and falls through with no offset, so its hours keep indexes 0 to
            // 23. Example: Wednesday 14:00 gives 14 + 48 = 62, and Sunday 23:00 gives 23 + 144 =
            // 167, the last character.
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    index += 144;
                    break;
                case Calendar.TUESDAY:
                    index += 24;
                    break;
                case Calendar.WEDNESDAY:
                    index += 48;
                    break;
                case Calendar.THURSDAY:
                    index += 72;
                    break;
                case Calendar.FRIDAY:
                    index += 96;
                    break;
                case Calendar.SATURDAY:
                    index += 120;
                    break;
            }

            if (index > timetable.length()) {
                return false;
            }
            // Subtracting '0' gives zero only for the character '0', so '0' marks a disabled hour
            // and any other character marks an enabled one.
            timeEnabled = (char) (timetable.charAt(index) - '0') != '\0';
        }

        return timeEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Coupon coupon = (Coupon) o;
        // Compares the JSON fields except maxUses, useCount and serviceCodes, so coupons that
        // differ only in those fields are equal.
        return permanent == coupon.permanent
                && isFirstRide == coupon.isFirstRide
                && Objects.equals(couponID, coupon.couponID)
                && Objects.equals(code, coupon.code)
                && Objects.equals(description, coupon.description)
                && Objects.equals(expiry, coupon.expiry)
                && Objects.equals(discountValue, coupon.discountValue)
                && Objects.equals(discountPercent, coupon.discountPercent)
                && Objects.equals(maxValue, coupon.maxValue)
                && Objects.equals(taxiBrand, coupon.taxiBrand)
                && Objects.equals(zoneKey, coupon.zoneKey)
                && Objects.equals(timetable, coupon.timetable);
    }

    @Override
    public int hashCode() {
        // Hashes the same set of fields that equals compares, which keeps the two consistent.
        return Objects.hash(couponID, code, description, expiry, permanent, discountValue,
                discountPercent, maxValue, taxiBrand, isFirstRide, zoneKey, timetable);
    }

    @Override
    public String toString() {
        // The brand is printed under the label taxiCoCode.
        return "Coupon{" +
                "couponID='" + couponID + '\'' +
                ", code='" + code + '\'' +
                ", expiry=" + expiry +
                ", discountValue=" + discountValue +
                ", description='" + description + '\'' +
                ", permanent=" + permanent +
                ", discountPercent=" + discountPercent +
                ", taxiCoCode=" + taxiBrand +
                ", zoneKey=" + zoneKey +
                ", timetable=" + timetable +
                ", serviceCodes=" + serviceCodes +
                '}';
    }

}

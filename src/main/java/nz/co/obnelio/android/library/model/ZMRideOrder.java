/*
 * Mutable state of a ride booking being built up: origin, destination, pick-up time, passengers,
 * payment method and the rate quotes for each service code. setRates replaces the quotes, then
 * chooses a service code, then adjusts the passenger count to what the chosen quote allows. Each
 * step reads what the one before it wrote. The chosen code is also saved to shared preferences
 * when set explicitly, and preferred on later default selection. Fare estimate strings are built
 * on demand from the rate of a given service code.
 */
package nz.co.obnelio.android.library.model;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.managers.ZMSharedPreferenceHub;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;
import nz.co.obnelio.android.library.model.order.ZMRates;
import nz.co.obnelio.android.library.model.taxi.TaxiCompany;
import nz.co.obnelio.android.library.model.taxi.TaxiCompanyRate;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonFirm;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesLocationDetails;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesQuote;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;

public class ZMRideOrder {

    /**
     * Source and store of the last selected service code, which keeps a user's choice across
     * orders.
     */
    private final ZMSharedPreferenceHub mSharedPreferencesHub;

    public String mUserId;

    public Location mUserLocation;

    public int mFlags;

    public Location mFromLocation;

    public Location mToLocation;

    private boolean mIsOriginAddressSetByUser = false;

    private String mFromAddressDescription = null;

    private ZoomyUnifiedAddress mFromAddress = null;

    private Location mPickupLocation;

    private boolean mIsOriginInCoverage = true;

    private String mToAddressDescription = null;

    private ZoomyUnifiedAddress mToAddress = null;

    public String mTaxiSystemType;

    public String mTaxiSystemName;

    private JsonFirm firm;

    private String mFlightNumber = null;

    private String mCorporateGreeting = null;

    private Date mPickupTime = null;

    private String mTaxiBrand = null;

    private List<ZMRates> mRates;

    private TaxiCompanyRate mTaxiCompanyRate = null;

    private boolean mIsFuture = false;

    /**
     * Starts at 1; configureDefaultPassengerCount resets it whenever rates or the selected service
     * code change.
     */
    private int mPassengers = 1;

    private String mDriverNotes = null;

    private String mFromPostCode = "";

    private String mToPostCode = "0000";

    private Pass mPass;

    private ZMCreditCard mCreditCard;

    private Coupon mCoupon;

    private String mOriginalTaxiCoCode = null;

    private boolean mCalculateFareAtServer = false;

    private Date mReOfferExpiryDate = null;

    private String mEstimatePolyline = null;
    private Integer mEstimateTime = null;
    private Integer mEstimateDistance = null;
    private Date mEstimateDate = null;
    public String mPickupDateString;
    /**
     * Set by setSelectedServiceCode or chosen automatically by configureQualityOfService after new
     * rates arrive.
     */
    private String mSelectedServiceCode = null;
    private String mExpenseCode = null;
    private String mExpenseData = null;
    private String mTaxiChargeExpenseCode = null;
    private String licensePlate;
    private boolean isHailTaxi = false;
    private String analyticsId = null;

    public ZMRideOrder(ZMSharedPreferenceHub sharedPreferencesHub) {
        mSharedPreferencesHub = sharedPreferencesHub;
    }

    /**
     * TextUtils.isEmpty already covers null, so only a non-empty polyline is decoded. The list is
     * rebuilt on every call, and null is returned when no polyline is set.
     */
    public List<LatLng> getEstimatedRoute() {
        return mEstimatePolyline != null && !TextUtils.isEmpty(mEstimatePolyline) ? PolyUtil.decode(mEstimatePolyline) : null;
    }

    /**
     * The description, address, pick-up location and user flag are replaced together. Coverage is
     * not updated here; only setRates changes it.
     */
    public void setOriginAddress(String description, ZoomyUnifiedAddress address, Location pickupLocation, boolean isSetByUser) {
        ZMLogger.log("Setting origin address: " + description);
        mFromAddressDescription = description;
        mFromAddress = address;
        mPickupLocation = pickupLocation;
        mIsOriginAddressSetByUser = isSetByUser;
    }

    public String getFromAddressDescription() {
        return mFromAddressDescription;
    }

    public ZoomyUnifiedAddress getFromAddress() {
        return mFromAddress;
    }

    public Location getPickupLocation() {
        return mPickupLocation;
    }

    public boolean isOriginAddressSetByUser() {
        return mIsOriginAddressSetByUser;
    }

    /**
     * Is the origin address covered by the coverage zone
     */
    public boolean isOriginInCoverage() {
        // True until a call to setRates passes false.
        return mIsOriginInCoverage;
    }

    public ZoomyUnifiedAddress getToAddress() {
        return mToAddress;
    }

    public void setToAddress(ZoomyUnifiedAddress address) {
        mToAddress = address;
    }

    public String getToAddressDescription() {
        return mToAddressDescription;
    }

    public void setToAddressDescription(String description) {
        ZMLogger.log("Setting destination address: " + description);
        mToAddressDescription = description;
    }

    /**
     * Keeps the current selection only if a rate with that code exists and its quote says the
     * payment option applies; otherwise a default is chosen. Example: selected "A", rates A (not
     * applicable) and B (applicable) gives A rejected, then defaultQualityOfService picks.
     * Assigning the field directly skips the preference save and the passenger reset, which
     * setRates performs afterwards.
     */
    private void configureQualityOfService() {
        List<ZMRates> rates = mRates != null ? mRates : new ArrayList<>();
        String lastUsed = mSelectedServiceCode;

        if (lastUsed != null) {
            for (ZMRates rate : rates) {
                if (rate.getServiceCode().equals(lastUsed)) {
                    if (rate.getRatesQuote().getPaymentOptionApplicable()) {
                        return;
                    }
                }
            }
        }

        mSelectedServiceCode = defaultQualityOfService();
    }

    /**
     * Gets the last selected QoS if it is applicable, otherwise the first applicable QoS in the list for the order
     *
     * @return the selected qos or null in case none is selected
     */
    private String defaultQualityOfService() {
        // attempt to return the last used
        String lastUsed = mSharedPreferencesHub.getLastSelectedServiceCode();

        // Null, empty or wholly inapplicable rates all yield null, which leaves no service code
        // selected.
        List<ZMRates> rates = mRates;
        if (rates == null) {
            return null;
        }

        if (rates.size() > 0) {
            for (ZMRates rate : rates) {
                // A null stored code never equals a rate's code, so the search falls through to
                // the first applicable rate in list order.
                if (rate.getServiceCode().equals(lastUsed)) {
                    if (rate.getRatesQuote().getPaymentOptionApplicable()) {
                        return lastUsed;
                    }
                }
            }

            // Find the default
            for (ZMRates rate : rates) {
                if (rate.getRatesQuote().getPaymentOptionApplicable()) {
                    return rate.getServiceCode();
                }
            }
        }
        return null;
    }

    public List<ZMRates> getRates() {
        return mRates;
    }

    /**
     * Linear search returning the first rate whose code matches; null for a null code, no rates or
     * no match.
     */
    public ZMRates rateForQualityOfService(String serviceCode) {
        if (serviceCode == null) {
            return null;
        }

        List<ZMRates> rates = mRates;
        if (rates != null) {
            for (ZMRates rate : rates) {
                if (rate.getServiceCode().equals(serviceCode)) {
                    return rate;
                }
            }
        }
        return null;
    }

    public String getSelectedServiceCode() {
        return mSelectedServiceCode;
    }

    /**
     * Gets the rates for the selected service code
     */
    public ZMRates rateForSelectedQualityOfService() {
        return rateForQualityOfService(mSelectedServiceCode);
    }

    /**
     * Only non-null codes are saved, so clearing the selection keeps the previously stored
     * preference. The passenger count is rechecked against the new rate.
     */
    public void setSelectedServiceCode(String serviceCode) {
        mSelectedServiceCode = serviceCode;

        if (mSelectedServiceCode != null) {
            mSharedPreferencesHub.setLastSelectedServiceCode(mSelectedServiceCode);
        }

        configureDefaultPassengerCount();
    }

    /**
     * A null quote list is treated as empty. mRates must be replaced before
     * configureQualityOfService reads it, and the service code must be chosen before
     * configureDefaultPassengerCount looks up its rate.
     */
    public void setRates(List<JsonRatesQuote> ratesQuotes, boolean isOriginInCoverage) {
        List<JsonRatesQuote> quotes = ratesQuotes != null ? ratesQuotes : new ArrayList<>();

        ArrayList<ZMRates> convertedRates = new ArrayList<>();
        for (JsonRatesQuote quote : quotes) {
            convertedRates.add(new ZMRates(quote));
        }

        mRates = convertedRates;

        configureQualityOfService();

        ZMRates fareRates = rateForSelectedQualityOfService();

        if (fareRates != null) {
            fareRates.getPickupLocationDetails();
        }

        mIsOriginInCoverage = isOriginInCoverage;

        configureDefaultPassengerCount();
    }

    /**
     * Keeps the current count if the selected quote lists it, otherwise takes the first listed
     * option. Example: 5 passengers with options [1,2,3,4] becomes 1, while 3 stays 3. With no
     * selected rate, no quote or no options, the count is reset to 1.
     */
    private void configureDefaultPassengerCount() {
        boolean didSetPassengerCount = false;
        ZMRates rates = rateForSelectedQualityOfService();
        if (rates != null) {
            JsonRatesQuote quote = rates.getRatesQuote();
            if (quote != null) {
                List<Integer> passengerLimitOptions = quote.getPassengerLimitOptions();
                if (passengerLimitOptions != null && passengerLimitOptions.size() > 0) {
                    didSetPassengerCount = true;
                    // The int count is autoboxed, so contains compares it by Integer value.
                    if (!passengerLimitOptions.contains(getPassengers())) {
                        setPassengers(passengerLimitOptions.get(0).intValue());
                    }
                }
            }
        }

        if (!didSetPassengerCount) setPassengers(1);
    }

    /**
     * Null when no rate matches the selected service code.
     */
    public List<JsonRatesLocationDetails> getPickupLocationsRateDetail() {
        ZMRates rates = rateForSelectedQualityOfService();
        return rates != null ? rates.getPickupLocationsDetails() : null;
    }

    public String getFlightNumber() {
        return mFlightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        mFlightNumber = flightNumber;
    }

    public String getCorporateGreeting() {
        return mCorporateGreeting;
    }

    public void setCorporateGreeting(String corpGreeting) {
        mCorporateGreeting = corpGreeting;
    }

    public Date getPickupTime() {
        return mPickupTime;
    }

    public void setPickupTime(Date time) {
        mPickupTime = time;
    }

    /**
     * An explicit brand wins. Otherwise the current taxi company's brand code is lowercased; null
     * if neither exists. The company is looked up through DependencyLocator on every call.
     */
    public String getTaxiBrand() {
        TaxiCompany taxiCompany = DependencyLocator.getAppModule().getTaxiCompanyManager().getCurrentTaxiCompany();
        return mTaxiBrand == null && taxiCompany != null ? taxiCompany.getBrandCode().toLowerCase() : mTaxiBrand;
    }

    public void setTaxiBrand(String taxiBrand) {
        mTaxiBrand = taxiBrand;
    }

    public boolean isFuture() {
        return mIsFuture;
    }

    public void setFuture(boolean isFuture) {
        mIsFuture = isFuture;
    }

    public int getPassengers() {
        return mPassengers;
    }

    public void setPassengers(int passengers) {
        mPassengers = passengers;
    }

    public String getDriverNotes() {
        return mDriverNotes;
    }

    public void setDriverNotes(String description) {
        mDriverNotes = description;
    }

    public String getFromPostCode() {
        return mFromPostCode;
    }

    public void setFromPostCode(String postCode) {
        mFromPostCode = postCode;
    }

    public String getToPostCode() {
        return mToPostCode;
    }

    public void setToPostCode(String postCode) {
        mToPostCode = postCode;
    }

    public ZMCreditCard getCreditCard() {
        return mCreditCard;
    }

    public void setCreditCard(ZMCreditCard creditCard) {
        mCreditCard = creditCard;
    }

    public Coupon getCoupon() {
        return mCoupon;
    }

    public Pass getPass() {
        return mPass;
    }

    public void setCoupon(Coupon coupon) {
        mCoupon = coupon;
    }

    public void setPass(Pass pass) {
        mPass = pass;
    }

    public String getOriginalTaxiCoCode() {
        return mOriginalTaxiCoCode;
    }

    public void setOriginalTaxiCoCode(String originalTaxiCoCode) {
        mOriginalTaxiCoCode = originalTaxiCoCode;
    }

    public boolean isCalculateFareAtServer() {
        return mCalculateFareAtServer;
    }

    public void setCalculateFareAtServer(boolean calculateFareAtServer) {
        mCalculateFareAtServer = calculateFareAtServer;
    }

    public Date getReofferExpiryDate() {
        return mReOfferExpiryDate;
    }

    public void setReofferExpiryDate(Date reOfferExpiryDate) {
        mReOfferExpiryDate = reOfferExpiryDate;
    }

    public String getEstimatePolyline() {
        return mEstimatePolyline;
    }

    public void setEstimatePolyline(String estimatePolyline) {
        mEstimatePolyline = estimatePolyline;
    }

    public Integer getEstimateTime() {
        return mEstimateTime;
    }

    public void setEstimateTime(Integer estimateTime) {
        mEstimateTime = estimateTime;
    }

    public Integer getEstimateDistance() {
        return mEstimateDistance;
    }

    public void setEstimateDistance(Integer estimateDistance) {
        mEstimateDistance = estimateDistance;
    }

    public String getEstimateDate() {
        return ZMDateTimeUtils.fromDate(mEstimateDate);
    }

    public void setEstimateDate(Date date) {
        mEstimateDate = date;
    }

    public String getExpenseCode() {
        return mExpenseCode;
    }

    public void setExpenseCode(String expenseCode) {
        mExpenseCode = expenseCode;
    }

    public String getExpenseData() {
        return mExpenseData;
    }

    public void setExpenseData(String expenseData) {
        mExpenseData = expenseData;
    }

    public String getTaxiChargeExpenseCode() {
        return mTaxiChargeExpenseCode;
    }

    public void setTaxiChargeExpenseCode(String expenseCode) {
        mTaxiChargeExpenseCode = expenseCode;
    }

    public Float getEstimateMax() {
        return getEstimateMax(mSelectedServiceCode);
    }

    /**
     * Null when no rate exists for the code; otherwise the rate's own dollar maximum, which may
     * itself be null.
     */
    public Float getEstimateMax(String serviceCode) {
        Float respFare = null;
        ZMRates rates = rateForQualityOfService(serviceCode);
        if (rates != null) respFare = rates.getDollarEstimateMax();
        return respFare;
    }

    public Float getEstimateMin() {
        return getEstimateMin(mSelectedServiceCode);
    }

    public Float getEstimateMin(String serviceCode) {
        Float respFare = null;
        ZMRates rates = rateForQualityOfService(serviceCode);
        if (rates != null) respFare = rates.getDollarEstimateMin();
        return respFare;
    }

    /**
     * Gets a discounted fare estimate string
     *
     * @param serviceCode A service code to get the fare estimate for
     * @return fare estimate string or null
     */
    public String discountedFareEstimateString(String serviceCode) {
        // When a pass covers the estimate, the pass range is used instead of the discounted one.
        // The result is null when the chosen min and max are both null.
        ZMRates rates = rateForQualityOfService(serviceCode);
        if (rates == null) return null;
        //For fare estimate coverage by pass
        if (rates.getEstimateCoveredByPass() != null) {
            return fareEstimateString(rates.getPassDollarEstimateMin(), rates.getPassDollarEstimateMax());
        }

        return fareEstimateString(rates.getDollarEstimateMinDiscounted(), rates.getDollarEstimateMaxDiscounted());
    }

    /**
     * Gets a fare estimate for the rate without any discount
     */
    public String nonDiscountedFareEstimateString(String serviceCode) {
        // Uses the rate's plain dollar range, ignoring discounts and passes.
        ZMRates rates = rateForQualityOfService(serviceCode);
        if (rates == null) return null;
        return fareEstimateString(rates.getDollarEstimateMin(), rates.getDollarEstimateMax());
    }

    /**
     * Gets a discounted fare estimate string if present or the regular fare estimate string
     */
    public String fareEstimateString(String serviceCode) {
        // Falls back to the undiscounted range only when the discounted one yields null, for
        // example when the rate has no discounted or pass figures.
        String fareText = discountedFareEstimateString(serviceCode);
        if (fareText != null) return fareText;
        return nonDiscountedFareEstimateString(serviceCode);
    }

    public String fareEstimateString(Float min, Float max) {
        // Null only when both bounds are missing; a range with one bound is still passed to the
        // formatter.
        if (max == null && min == null) return null;

        return ZMCurrencyUtils.getEstimateRangeText(min, max);
    }

    public JsonFirm getFirm() {
        return firm;
    }

    public void setFirm(JsonFirm firm) {
        this.firm = firm;
    }

    public boolean isHailTaxi() {
        return isHailTaxi;
    }

    public void setHailTaxi(boolean isHailTaxi) {
        this.isHailTaxi = isHailTaxi;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setAnalyticsId(String analyticsId) {
        this.analyticsId = analyticsId;
    }

    public String getAnalyticsId() {
        return analyticsId;
    }
}

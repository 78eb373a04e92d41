/*
 * Wraps one rates quote from the REST layer for the ordering flow. The constructor copies the fare
 * rates into a JsonRateDetails object and keeps the quote itself. The fare, pass, discount, fee
 * and card getters then read straight through to that stored quote on every call. Estimates arrive
 * as Integer cents: the dollar getters divide them by 100, and the pass getters first subtract the
 * pass-covered amount. Nonce, timestamp, signature and service code are copied out once at
 * construction and are only exposed by getters.
 */
package nz.co.obnelio.android.library.model.order;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nz.co.obnelio.android.library.networking.rest.model.order.JsonCreditCard;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRateDetails;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesFee;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesLocationDetails;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesQuote;

public class ZMRates {
    /**
     * Created here and filled by the constructor, so getRateDetails never returns null; callers
     * get this same instance, not a copy.
     */
    private JsonRateDetails mRateDetails = new JsonRateDetails();

    private List<JsonRatesLocationDetails> mPickupLocationsDetails;
    private JsonRatesLocationDetails mPickupLocationDetails;
    private JsonRatesLocationDetails mDropoffLocationDetails;

    private String mNonce;
    private String mTimeStamp;
    private String mSignature;
    private String mServiceCode;

    private JsonRatesQuote mRatesQuote;

    /**
     * The quote must be non-null, because every line below dereferences it.
     */
    public ZMRates(JsonRatesQuote jsonRatesQuote) {
        mRateDetails.setBaseFare(jsonRatesQuote.getBaseFare());
        // The multiplier goes through Float.toString, so a float such as 1.2 becomes BigDecimal
        // 1.2 rather than its longer binary expansion; a missing multiplier defaults to 1.
        mRateDetails.setMultiplier(jsonRatesQuote.getMultiplier() != null
                ? new BigDecimal(Float.toString(jsonRatesQuote.getMultiplier().floatValue()))
                : new BigDecimal(1));
        mRateDetails.setWaitingRatePerMinute(jsonRatesQuote.getWaitPerMinuteRate());
        mRateDetails.setDistanceRatePerKm(jsonRatesQuote.getPerKmRate());
        mRateDetails.setIndex(jsonRatesQuote.getIndex());
        mRateDetails.setInfo(jsonRatesQuote.getInfo());
        mRateDetails.setPeak(jsonRatesQuote.getPeak());
        mRateDetails.setTimeRatePerMinute(jsonRatesQuote.getRidePerMinuteRate());
        mRateDetails.setFee(jsonRatesQuote.getServiceFee());
        mRateDetails.setMinimumFare(jsonRatesQuote.getMinimumFare());

        mPickupLocationsDetails = jsonRatesQuote.getPickupLocationsDetails();
        mDropoffLocationDetails = jsonRatesQuote.getDropoffLocationDetails();

        mNonce = jsonRatesQuote.getNonce();
        mTimeStamp = jsonRatesQuote.getTimeStamp();
        mSignature = jsonRatesQuote.getSignature();

        mServiceCode = jsonRatesQuote.getServiceCode();

        mRatesQuote = jsonRatesQuote;
        // The two pickup fields are the only copied values with setters, so after a set they can
        // differ from what the stored quote reports.
        mPickupLocationDetails = jsonRatesQuote.getPickupLocationDetails();
    }

    public JsonRateDetails getRateDetails() {
        return mRateDetails;
    }

    public List<JsonRatesLocationDetails> getPickupLocationsDetails() {
        return mPickupLocationsDetails;
    }

    public void setPickupLocationsDetails(List<JsonRatesLocationDetails> pickupLocationsDetails) {
        this.mPickupLocationsDetails = pickupLocationsDetails;
    }

    public JsonRatesLocationDetails getPickupLocationDetails() {
        return mPickupLocationDetails;
    }

    public void setPickupLocationDetails(JsonRatesLocationDetails pickupLocationDetails) {
        this.mPickupLocationDetails = pickupLocationDetails;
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

    public String getServiceCode() {
        return mServiceCode;
    }

    public Integer getEstimateMinFareDiscounted() {
        return mRatesQuote.getEstimateMinFareDiscounted();
    }

    public Integer getEstimateMaxFareDiscounted() {
        return mRatesQuote.getEstimateMaxFareDiscounted();
    }

    public Integer getEstimateCoveredByPass() {
        return mRatesQuote.getEstimateCoveredByPass();
    }

    public Integer getDiscountApplied() {
        return mRatesQuote.getDiscountApplied();
    }

    public Integer getEstimateMinFare() {
        return mRatesQuote.getEstimateMinFare();
    }

    public Integer getEstimateMaxFare() {
        return mRatesQuote.getEstimateMaxFare();
    }

    public Integer getCreditCardFee() {
        return mRatesQuote.getCreditCardFee();
    }

    /**
     * Sums the fee of every toll in the quote, e.g. tolls of 300 and 450 give 750; with no tolls
     * it returns null instead of 0, which callers must handle.
     */
    public Integer getTollsFee() {
        if (mRatesQuote.getTolls().size() > 0) {
            Integer tollFee = 0;
            for (JsonRatesFee rateFee : mRatesQuote.getTolls())
                tollFee += rateFee.getFee();

            return tollFee;
        }

        return null;
    }

    public List<JsonCreditCard> getAvailableCards() {
        return mRatesQuote.getAvailableCards();
    }

    public JsonRatesQuote getRatesQuote() {
        return mRatesQuote;
    }

    // This is based on current time and date of ETA
    public Date getDateOfDestinationArrival() {
        // Adds the quote's duration and estimateArrivalIn seconds to the current time, e.g. 600
        // and 300 give a Date fifteen minutes ahead; if either is null the result is null.
        Integer totalTimeArrivalSeconds = mRatesQuote.getDuration();
        Integer timeUntilArrivalSeconds = mRatesQuote.getEstimateArrivalIn();

        if (totalTimeArrivalSeconds != null && timeUntilArrivalSeconds != null) {
            Calendar currentTimeCalender = (Calendar) Calendar.getInstance().clone();
            currentTimeCalender.add(Calendar.SECOND, totalTimeArrivalSeconds + timeUntilArrivalSeconds);

            return currentTimeCalender.getTime();
        }

        return null;
    }

    public Float getDollarEstimateMaxDiscounted() {
        return convertCentsToDollars(getEstimateMaxFareDiscounted());
    }

    public Float getDollarEstimateMinDiscounted() {
        return convertCentsToDollars(getEstimateMinFareDiscounted());
    }

    public Float getDollarEstimateMin() {
        return convertCentsToDollars(getEstimateMinFare());
    }

    public Float getDollarEstimateMax() {
        return convertCentsToDollars(getEstimateMaxFare());
    }

    public Float getPassDollarEstimateMin() {
        return convertCentsToDollars(fareWithPass(getEstimateMinFare()));
    }

    public Float getPassDollarEstimateMax() {
        return convertCentsToDollars(fareWithPass(getEstimateMaxFare()));
    }

    /**
     * Turns cents into dollars as a float, e.g. 1250 becomes 12.5, and passes null through so a
     * missing estimate stays missing.
     */
    private Float convertCentsToDollars(Integer estimate) {
        if (estimate != null) {
            return estimate / 100f;
        }
        return null;
    }

    /**
     * Deducts the pass-covered amount and clamps at zero, e.g. 1500 with 2000 covered gives 0, and
     * 1500 with 400 covered gives 1100; both values are unboxed here, so each must be present.
     */
    private Integer fareWithPass(Integer estimate) {
        estimate -= getEstimateCoveredByPass();
        return estimate < 0 ? 0 : estimate;
    }

}

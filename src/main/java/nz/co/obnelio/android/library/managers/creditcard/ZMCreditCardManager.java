package nz.co.obnelio.android.library.managers.creditcard;

import android.net.Uri;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.RideManager;
import nz.co.obnelio.android.library.managers.ZMResourceManager;
import nz.co.obnelio.android.library.managers.ZMSharedPreferenceHub;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.model.ZMCreditCard;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonCreditCard;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMAddTaxiChargeCard;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMCreateCcSessionRequest;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMCreditCards;
import nz.co.obnelio.android.library.networking.rest.requests.creditcard.ZMRegisterCcWithPaymentExpressRequest;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.utils.Consts;
import nz.co.obnelio.android.library.utils.Range;
import nz.co.obnelio.android.library.utils.ZMLazy;

import org.greenrobot.eventbus.EventBus;

/**
 * Card-number rules, card-type names in storage and display, expiry helpers, the stored default
 * card, and the card network requests.
 */
public final class ZMCreditCardManager {
    private ZMNetworkHub mNetworkHub;
    private ZMResourceManager mResourceUtils;
    private ZMSharedPreferenceHub mSharedPreferencesHub;
    private ZMRxSchedulers mRxSchedulers;
    private EventBus mEventBus;
    private ZMLazy<AccountManager> mAccountManager;
    private ZMLazy<RideManager> mRideManager;

    public ZMCreditCardManager(ZMNetworkHub networkHub,
                                ZMResourceManager resourceUtils,
                                ZMSharedPreferenceHub sharedPreferenceHub,
                                ZMRxSchedulers rxSchedulers,
                                EventBus eventBus,
                                ZMLazy<AccountManager> accountManager,
                                ZMLazy<RideManager> rideManager) {
        mNetworkHub = networkHub;
        mResourceUtils = resourceUtils;
        mSharedPreferencesHub = sharedPreferenceHub;
        mRxSchedulers = rxSchedulers;
        mEventBus = eventBus;
        mAccountManager = accountManager;
        mRideManager = rideManager;
    }

    // Visa Card
    private static final String VISA = "^4[0-9]{15}$";
    private static final Pattern visaReg = Pattern.compile(ZMCreditCardManager.VISA);

    // Mastercard
    private static final String MC = "^5[1-5][0-9]{14}$";
    private static final Pattern mcReg = Pattern.compile(ZMCreditCardManager.MC);

    // All AMEX cards begin with either 34 or 37
    private static final String AMEX_REG = "^3[47][0-9]{13}$";
    private static final Pattern amexReg = Pattern.compile(ZMCreditCardManager.AMEX_REG);

    /**
     * The *_TYPE patterns look only at leading digits, so a partial number can be typed while
     * still being entered. The full patterns below check complete numbers.
     */
    private static final String VISA_TYPE = "^4[0-9]{3}?";
    private static final Pattern visaTypeReg = Pattern.compile(ZMCreditCardManager.VISA_TYPE);

    private static final String MC_TYPE = "^5[1-5][0-9]{2}?";
    private static final Pattern mcTypeReg = Pattern.compile(ZMCreditCardManager.MC_TYPE);

    private static final String AMEX_REG_TYPE = "^3[47][0-9]{2}?";
    private static final Pattern amexTypeReg = Pattern.compile(ZMCreditCardManager.AMEX_REG_TYPE);

    // Regexp for a maybe taxi charge card.
    private static final String TAXI_CHARGE_TYPE = "^3081(2|20[0-9]{0,11})?$";
    /**
     * Anchored at both ends, so this accepts "3081", "30812", or "308120" plus up to 11 more
     * digits. "308121" and anything over 17 digits fail.
     */
    private static final Pattern taxiChargeTypeReg = Pattern.compile(ZMCreditCardManager.TAXI_CHARGE_TYPE);

    // Regexp for a taxi charge card.
    private static final String TAXI_CHARGE = "^308120[\\d]{11}$";
    private static final Pattern taxiChargeReg = Pattern.compile(ZMCreditCardManager.TAXI_CHARGE);

    /**
     * Memory storage for the cards.
     */
    private List<? extends ZMCreditCard> mCreditCards = new ArrayList<ZMCreditCard>(0);

    /**
     * The memory storage of the cards' version.
     */
    private int mVersion = DATA_NOT_LOADED_VERSION;

    /**
     * Used for denoting that the version data is not available.
     */
    private static final int DATA_NOT_LOADED_VERSION = -2;

    /**
     * Removes spaces only, while ccType strips every non-digit.
     */
    public static String cleanNumber(String nonCleanedUpCcNo) {
        return nonCleanedUpCcNo.replace(" ", "");
    }

    /**
     * Works out the card type from the leading digits of a card number.
     *
     * @param nonCleanedUpCcNo A credit card number that has not been cleaned up i.e contains spaces between blocks.
     * @return ZMCreditCardType
     */
    public static ZMCreditCardType ccType(String nonCleanedUpCcNo) {
        String strippedNumber = nonCleanedUpCcNo.replaceAll("\\D", "");

        // Too few digits to tell the type apart.
        if (strippedNumber.length() < Consts.CC_LEN_FOR_TYPE) {
            return ZMCreditCardType.InvalidCard;
        }

        Pattern regexp = null;
        // Tries the types declared before InvalidCard, in enum order. The first matching prefix
        // wins.
        for (int i = 0; i < ZMCreditCardType.InvalidCard.ordinal(); i++) {
            ZMCreditCardType value = ZMCreditCardType.values()[i];
            switch (value) {
                case Visa:
                    regexp = visaTypeReg;
                    break;

                case MasterCard:
                    regexp = mcTypeReg;
                    break;

                case AMEX:
                    regexp = amexTypeReg;
                    break;

                case TaxiCharge:
                    regexp = taxiChargeTypeReg;
                    break;
            }

            // find() with a leading ^ only has to match the start, so trailing digits are allowed
            // except where the pattern ends in $.
            if (regexp != null && regexp.matcher(strippedNumber).find()) {
                return value;
            }
        }

        return ZMCreditCardType.InvalidCard;
    }

    /**
     * Inverse of ccTypeAsString. "UNKNOWN" and any unrecognised string give InvalidCard. A null
     * type throws.
     */
    public static ZMCreditCardType ccTypeFromString(String type) {
        if (type.equals("VISA"))
            return ZMCreditCardType.Visa;
        if (type.equals("MASTER"))
            return ZMCreditCardType.MasterCard;
        if (type.equals("AMEX"))
            return ZMCreditCardType.AMEX;
        if (type.equals("TAXICHARGE"))
            return ZMCreditCardType.TaxiCharge;

        return ZMCreditCardType.InvalidCard;
    }

    /**
     * Returns an internal string representation of a {@link ZMCreditCardType} value. Used to create and
     * parse the persistent storage.
     *
     * @param type the {@link ZMCreditCardType} to be converted.
     * @return the transcription of the parameter according to the specified storage format.
     */
    public static String ccTypeAsString(ZMCreditCardType type) {
        String typeString;

        // These strings are used in persistent storage, so changing one stops older stored values
        // from parsing back through ccTypeFromString.
        switch (type) {
            case Visa:
                typeString = "VISA";
                break;

            case MasterCard:
                typeString = "MASTER";
                break;

            case AMEX:
                typeString = "AMEX";
                break;

            case TaxiCharge:
                typeString = "TAXICHARGE";
                break;

            // Discover, DinersClub and TooShort are also stored as "UNKNOWN" and read back as
            // InvalidCard.
            case InvalidCard:
            default:
                typeString = "UNKNOWN";
                break;
        }

        return typeString;
    }

    /**
     * Returns an string representation of a {@link ZMCreditCardType} value. Used to cause credit
     * cards to be identified in a user-friendly form.
     *
     * @param type the {@link ZMCreditCardType} to be converted.
     * @return a user-friendly name of the card type.
     */
    public String ccTypeAsHumanReadableString(ZMCreditCardType type) {
        // Also the result for Discover, DinersClub and TooShort, which have no case below.
        String typeString = "Unknown";

        if (type == null) {
            return typeString;
        }

        switch (type) {
            case Visa:
                typeString = "Visa";
                break;

            case MasterCard:
                typeString = "Mastercard";
                break;

            case AMEX:
                typeString = "American Express";
                break;

            case TaxiCharge:
                typeString = "TaxiCharge";
                break;

            case InvalidCard:
                typeString = "Unknown";
                break;
        }

        return typeString;
    }

    /**
     * Checks the card number against the full pattern of its detected card type.
     *
     * @param nonCleanedUpCcNo A credit card number that has not been cleaned up i.e contains spaces between blocks.
     * @return boolean
     */
    public static boolean isValidNumber(String nonCleanedUpCcNo) {
        Pattern regexp = null;

        // Only types with a full pattern can validate. Every other type returns false.
        switch (ccType(nonCleanedUpCcNo)) {
            case Visa:
                regexp = visaReg;
                break;

            case MasterCard:
                regexp = mcReg;
                break;

            case AMEX:
                regexp = amexReg;
                break;

            case TaxiCharge:
                regexp = taxiChargeReg;
                break;
        }

        return regexp != null && regexp.matcher(cleanNumber(nonCleanedUpCcNo)).find();
    }

    /**
     * Returns the length of the CVV code for the given card type.
     *
     * @param type the card type.
     * @return int
     */
    public static int cvvLength(ZMCreditCardType type) {
        // TaxiCharge cards take no CVV. Every type not listed, InvalidCard included, gets 3.
        switch (type) {
            case AMEX:
                return 4;
            case TaxiCharge:
                return 0;
        }
        return 3;
    }

    /**
     * Cleans up a card number and formats it for appearance,
     * i.e splits it into blocks of digits separated by spaces.
     *
     * @param cleanedUpCcNumber A credit card number that may contain spaces between blocks.
     * @return the formatted number
     */
    public static String formatForViewing(String cleanedUpCcNumber) {

        String number = ZMCreditCardManager.cleanNumber(cleanedUpCcNumber);

        final int length = number.length();
        // TaxiCharge replaces this with 6 below. The groups then add up to 6 + 5 + 6 = 17, the
        // TaxiCharge length.
        int prefixLength = Consts.CC_LEN_FOR_TYPE;

        if (length <= prefixLength) {
            // Too short a number can't be formatted yet for appearance to the user.
            return number;
        }

        Range clip1 = new Range();
        // Integer.MAX_VALUE marks a group that was never filled, which gives an empty part below.
        clip1.location = Integer.MAX_VALUE;
        Range clip2 = new Range();
        clip2.location = Integer.MAX_VALUE;
        Range clip3 = new Range();
        clip3.location = Integer.MAX_VALUE;

        ArrayList<String> clipTypes = new ArrayList<String>();
        clipTypes.add("");
        clipTypes.add("");
        clipTypes.add("");

        ZMCreditCardType type = ZMCreditCardManager.ccType(number);

        // Lengths of up to three digit groups following the leading digits; 0 means no group.
        int[] chunkLengths = {0, 0, 0};

        switch (type) {
            case Visa:
            case MasterCard:
                chunkLengths = new int[]{4, 4, 4};
                break;

            case AMEX:
                chunkLengths = new int[]{6, 5, 0};
                break;

            case TaxiCharge:
                chunkLengths = new int[]{5, 6, 0};
                prefixLength = 6;
                break;

            default:
                // We shouldn't format this till we can tell what type of card this is.
                return cleanedUpCcNumber;
        }

        int distance = length - prefixLength;

        // Work out where each digit group starts and how long it is.
        Range[] clips = new Range[]{clip1, clip2, clip3};
        int location = prefixLength;

        for (int i = 0; i < 3; i++) {
            int chunkLen = chunkLengths[i];
            if (chunkLen == 0) {
                break;
            }

            clips[i].location = location;

            // A partly typed number gets a shorter last group. Later groups stay unset.
            clips[i].length = Math.min(distance, chunkLen);
            location += clips[i].length;
            distance -= clips[i].length;
            clipTypes.set(i, " ");

            if (distance <= 0) {
                // Nothing left to do here.
                break;
            }
        }

        // Checked again because the TaxiCharge case raised prefixLength after the first check.
        // Without this the substrings below would go out of range.
        if (number.length() <= prefixLength) {
            // Nothing to split after the leading digits.
            return number;
        }

        String part1 = number.substring(0, prefixLength);
        String part2 = clip1.location == Integer.MAX_VALUE ? "" : number.substring(clip1.location, clip1.location + clip1.length);
        String part3 = clip2.location == Integer.MAX_VALUE ? "" : number.substring(clip2.location, clip2.location + clip2.length);
        String part4 = clip3.location == Integer.MAX_VALUE ? "" : number.substring(clip3.location, clip3.location + clip3.length);

        // Example: TaxiCharge "30812012345678901" becomes "308120 12345 678901".
        return String.format(
                Locale.getDefault(),
                "%s%s%s%s%s%s%s",
                part1,
                clipTypes.get(0),
                part2,
                clipTypes.get(1),
                part3,
                clipTypes.get(2),
                part4).trim();
    }

    public static int lengthOfStringForType(ZMCreditCardType type) {
        // 16 for every type not listed below, InvalidCard included.
        int len = 16;
        switch (type) {
            case AMEX:
                len = 15;
                break;

            case TaxiCharge:
                len = 17;
                break;
        }

        return len;
    }


    /**
     * Method to check if a credit card expired before the current month when compared to the
     * current system date.
     *
     * @param card ZMCreditCard card which is compared with the current date.
     * @return boolean true if card has expired, otherwise false.
     */
    public static boolean isCardExpired(ZMCreditCard card) {

        Date currentDate = new Date();
        Date cardExpiry = ZMCreditCardManager.getExpiryDate(card);
        // For the current date getYear() is the year minus 1900, but getExpiryDate sets the card's
        // year to YY + 2000. The % 100 reduces both to the same two-digit year. For March 2025,
        // 125 % 100 = 25, so 25 * 12 + 2 = 302. A card expiring "03"/"25" also gives 302, so it is
        // not expired until April.
        int currentMonthsSinceStartOfCentury = (currentDate.getYear() % 100) * 12 +
                currentDate.getMonth();
        int cardMonthsSinceStartOfCentury = ((cardExpiry.getYear() % 100) * 12 + cardExpiry.getMonth());
        return cardMonthsSinceStartOfCentury < currentMonthsSinceStartOfCentury;
    }


    /* Utility methods to simplify handling of the different credit card objects */
    public ZMCreditCard getDefaultCreditCard(List<? extends ZMCreditCard> cards) {
        // Returns null for an empty list. Every card's token must be non-null, or the lookup below
        // throws.
        if (cards.size() == 0) {
            return null;
        }

        // at least one credit card
        String cardId = mSharedPreferencesHub.getLastUsedCreditCardId();

        if (cardId != null) {
            // this is the default card
            ZMCreditCard card = null;
            // If several cards share the stored token, the last one wins.
            for (ZMCreditCard currentCard : cards) {
                if (currentCard.getToken().equals(cardId)) {
                    card = currentCard;
                }
            }
            if (card != null) {
                return card;
            }
        }

        // credit card cant be found
        return cards.get(cards.size() - 1);
    }

    /**
     * Stores the given card as the default card.
     */
    public void setDefaultCreditCard(ZMCreditCard card) {
        mSharedPreferencesHub.setLastUsedCreditCardId(card.getToken());
    }

    /**
     * Returns the first card whose token matches, or null if none does.
     */
    public ZMCreditCard getCreditCardForToken(String token, List<ZMCreditCard> cards) {
        if (cards.size() == 0) {
            return null;
        }

        for (ZMCreditCard currentCard : cards) {
            if (currentCard.getToken().equals(token)) {
                return currentCard;
            }
        }
        return null;
    }


    // region Month/Year extraction from credit card expiry strings

    /**
     * Extracts the expiry month digits from an expiry string.
     * The total length of the expiry should be 4 digits, the first two will be taken as the expiry month.
     *
     * @param expiryString set in format MMYY.
     * @return the first 2 digits of the expiryString
     */
    public static String getExpiryMonthFromExpiryString(String expiryString) {
        // Example: "1225" gives month "12". Any other length throws.
        if (expiryString.length() != 4) {
            throw new IllegalArgumentException("Invalid expiry string format: " + expiryString);
        }
        return expiryString.substring(0, 2);
    }

    /**
     * It will take the last 2 digits of the expiry string, and assume them to be the expiry year.
     *
     * @param expiryString set in format MMYY.
     * @return the last two digits of the expiryString
     */
    public static String getExpiryYearFromExpiryString(String expiryString) {
        if (expiryString.length() != 4) {
            throw new IllegalArgumentException("Invalid expiry string format: " + expiryString);
        }
        return expiryString.substring(2, 4);
    }

    // endregion Month/Year extraction from credit card expiry strings



    // region Expiry helper methods

    /**
     * Method to create expiry string in "MMYY" format with 2 digit month and year substrings,
     * month before the year of the expiry date.
     *
     * @param card ZMCreditCard object whose data must be formatted into an expiry date string.
     * @return String in format "MMYY" e.g January 2016 is in format "0116"
     */
    public static String getExpiryString(ZMCreditCard card) {
        // Plain concatenation with no padding: month "1" and year "16" give "116", not MMYY. Both
        // fields must already be two digits.
        return card.getExpiryMonth() + card.getExpiryYear();
    }

    /**
     * Method to create expiry string in "MMYY" format with 2 digit month and year substrings,
     * month before the year of the expiry date.
     *
     * @param month month string (e.g "01" for January)
     * @param year  year string in YY format (e.g "16" for 2016)
     * @return String in format "MMYY" e.g January 2016 is in format "0116"
     */
    public static String getExpiryString(String month, String year) {
        return month + year;
    }

    /**
     * Given the card, returns a date whose year and month are set from the card's expiry fields.
     *
     * @param card The card to be examined
     * @return a Date carrying the card's expiry year and month
     */
    public static Date getExpiryDate(ZMCreditCard card) {
        // extract useful data from card fields
        int month = Integer.parseInt(card.getExpiryMonth());
        // Both fields must be numeric, or parseInt throws NumberFormatException. "16" becomes
        // 2016.
        int year = Integer.parseInt(card.getExpiryYear()) + 2000;

        // create date object from month/ year and return
        Date date = new Date();
        date.setDate(1);
        date.setYear(year);
        // Date months are 0-based, so expiry month "01" becomes 0.
        date.setMonth(month - 1);
        return date;
    }

    // endregion Expiry helper methods



    // region REQUEST NETWORK HUB METHODS

    public Single<ZMNetworkResult<ZMCreditCards>> getCreditCards(String accountId) {
        ZMLogger.log("Requesting credit card details from server");

        return mNetworkHub.getCreditCards(accountId);
    }

    public Single<ZMNetworkResult<Void>>  deleteCard(String token) {
        ZMLogger.log("Deleting credit card from server");

        return mNetworkHub.deleteCard(token);
    }

    public Single<ZMNetworkResult<JsonCreditCard>> addTaxiChargeCard(ZMAddTaxiChargeCard.Request taxiChargeDetails) {
        // make the request
        ZMLogger.log("Adding TaxiCharge card to server");
        return mNetworkHub.addTaxiChargeCard(taxiChargeDetails);
    }

    public Single<ZMNetworkResult<ZMRegisterCcWithPaymentExpressRequest.Body>> registerCardWithZoomy(final Uri resultUri) {
        return mNetworkHub.registerCardWithZoomy(resultUri);
    }

    /**
     * Creates a credit card session and, if that succeeds, registers the card with Payment Express
     * using the session id.
     *
     * @param name The name on the credit card
     * @param nickName The nickname on the credit card
     * @param cardNumber The long credit card number
     * @param expiryMonthString the expiry month string
     * @param expiryYearString the expiry year string
     * @param ccvString the ccv string
     * @return The single that runs this request and subsequent adding.
     */
    public Single<ZMNetworkResult<Void>> addCreditCard(final String name,
                                                       final String nickName,
                                                       final String cardNumber,
                                                       final String expiryMonthString,
                                                       final String expiryYearString,
                                                       final String ccvString) {
        // basic card info
        ZMCreditCardType cardType = ccType(cardNumber);
        // Throws StringIndexOutOfBoundsException for a number shorter than 4 characters.
        int startOfLastChars = cardNumber.length() - 4;
        final String lastFour = cardNumber.substring(startOfLastChars, cardNumber.length());

        // rest api calls
        return mNetworkHub.createCreditCardSessionRx().flatMap(result -> {
            final ZMCreateCcSessionRequest.Body responseBody = result.getResponse();

            if (result.isSuccess() && responseBody != null) {
                final ZMRegisterCcWithPaymentExpressRequest.Params params =
                        new ZMRegisterCcWithPaymentExpressRequest.Params(cardNumber, expiryMonthString, expiryYearString,
                                nickName, ccvString);

                return mNetworkHub.registerCcWithPaymentExpressRx(params, responseBody.getSessionId()).flatMap(result1 ->
                        Single.fromCallable(() -> new ZMNetworkResult<Void>(result1)));
            } else {
                // A failed or empty session response is passed on as the Void result, and
                // registration never runs.
                return Single.fromCallable(() -> new ZMNetworkResult<Void>(result));
            }
        });
    }

    // endregion REQUEST NETWORK HUB METHODS
}

/*
 * Stores app settings, user account fields, one-time UI flags and cached server data as key-value
 * pairs in one private Android SharedPreferences file. Each public accessor pairs a private key
 * constant with one of the typed private helpers near the end. Those helpers open the file through
 * the stored Context on every call and write with apply(). Getters supply their own defaults, so
 * an unset key reads as null, false, 0, -1 or a fixed string, depending on the accessor. Two bulk
 * methods, clearPreferences and removeUserData, each delete a fixed list of keys, and
 * checkCurrentPreferences wipes the three expense tracking entries once their stored expiry has
 * passed.
 */
package nz.co.obnelio.android.library.managers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class ZMSharedPreferenceHub {
    /**
     * Name of the single preferences file that every call in this class passes as prefName, so all
     * keys below share one namespace and must stay distinct from each other.
     */
    public static final String ZOOMY_PREFS_NAME = "zoomyprefs";

    /**
     * Embedded in the taxi company config keys further down, so changing this number moves their
     * reads and writes to different keys.
     */
    public static final int TAXI_COMPANY_MANAGER_PERSISTENCE_VERSION = 32;

    /**
     * Kept for the lifetime of the hub and used on every read and write to look up the preferences
     * file, so it must be non-null before any accessor runs.
     */
    private final Context mContext;

    private static final String APP_VERSION_CODE_KEY = "app_version_code_key";

    private static final String LAST_ASKED_FOR_LOCATION = "date_location_was_last_requested";

    private static final String RATED_THREE_OR_LESS_ID = "ratedThreeOrLess";
    private static final String RATED_FOUR_OR_HIGHER_ID = "ratedFourOrHigher";
    private static final String USER_VIEWED_PREROLL_VIDEO = "user_viewed_preroll_video";
    private static final String LOCATION_UPDATES_REQUESTED_ID = "com.example.android.location.LOCATION_UPDATES_REQUESTED_ID";
    private static final String HAS_SHOWN_CC_TIP_DIALOG_ID = "hasShownCCTipDialogPassenger";

    private static final String ZOOMY_PASSENGER_PEAK_ADVISORY_DISPLAYED_ID = "z_passenger_peakAdvisoryDisplayed";


    private static final String HAS_ADDED_PROMO_CODE_ID = "hasAddedPromoCode";

    private static final String HAS_SHARED_PROMO_CODE_ID = "hasSharedPromoCode";

    /**
     * Fixed marker strings written by the promo code and rating setters; the stored text itself,
     * rather than a boolean, records that the event happened.
     */
    private static final String RATED_THREE_OR_LESS_VALUE = "rated_three_or_less";
    private static final String RATED_FOUR_OR_HIGHER_VALUE = "rated_four_or_higher";
    private static final String HAS_ADDED_PROMO_CODE_VALUE = "has_added_promo_code";
    private static final String HAS_SHARED_PROMO_CODE_VALUE = "has_shared_promo_code";

    private static final String LAST_GOOD_LOC_ID = "last_good_loc";

    private static final String CALLING_NUMBER_ID = "calling_number";

    private static final String HAS_SHOWN_TAXI_ZOOM_ID = "hasShownTaxiZoom";
    private static final String HAS_SHOWN_PROMO_CODE_TIP_ID = "hasShownPromoCodeTip";

    private static final String HAS_SHOWN_DONATIONS_MESSAGE = "has_shown_donations_message";

    private static final String LOUDER_VOLUME_BOOST = "louder_volume_boost";

    private static final String DRIVER_HAS_SHOWN_BACKGROUND_LOCATION_TRACKING_MESSAGE = "driver_has_shown_background_location_tracking_message";

    private static final String NTP_OFFSET_ID = "NTPOffset";

    private static final String LAST_SELECTED_SERVICE_CODE = "lastSelectedServiceCode";

    private static final String LAST_LOGGED_IN_USER_ID = "lastLoggedInUser";

    private static final String LAST_USED_CREDIT_CARD_ID_KEY = "last_used_credit_card_id_key";

    /**
     * Only keeps the Context; the file is not opened here but looked up by each helper call.
     */
    public ZMSharedPreferenceHub(Context context) {
        mContext = context;
    }

    /**
     * Deletes one-time flags, rating markers, the last location request time and the volume
     * setting. It also removes several literal keys that have no constant or accessor in this
     * class. Account keys such as the user id, email and password hash are left alone here and are
     * handled by removeUserData. After a removal, each getter falls back to its own default.
     */
    public void clearPreferences() {
        remove(RATED_THREE_OR_LESS_ID, ZOOMY_PREFS_NAME);
        remove(RATED_FOUR_OR_HIGHER_ID, ZOOMY_PREFS_NAME);
        remove(USER_VIEWED_PREROLL_VIDEO, ZOOMY_PREFS_NAME);
        remove("bookedAdvance", ZOOMY_PREFS_NAME);
        remove("fiftyDollarRideOrHigher", ZOOMY_PREFS_NAME);
        remove("orderedCorporate", ZOOMY_PREFS_NAME);
        remove("orderedStandard", ZOOMY_PREFS_NAME);
        remove("orderedEconomy", ZOOMY_PREFS_NAME);
        remove("region_auckland", ZOOMY_PREFS_NAME);
        remove("region_wellington", ZOOMY_PREFS_NAME);
        remove("region_christchurch", ZOOMY_PREFS_NAME);
        remove("region_unknown", ZOOMY_PREFS_NAME);
        remove(HAS_SHARED_PROMO_CODE_ID, ZOOMY_PREFS_NAME);
        remove(HAS_ADDED_PROMO_CODE_ID, ZOOMY_PREFS_NAME);
        remove(HAS_SHOWN_CC_TIP_DIALOG_ID, ZOOMY_PREFS_NAME);
        remove(HAS_SHOWN_PROMO_CODE_TIP_ID, ZOOMY_PREFS_NAME);
        remove("hasShownCCTipDialogDriver", ZOOMY_PREFS_NAME);
        remove(HAS_SHOWN_DONATIONS_MESSAGE, ZOOMY_PREFS_NAME);
        remove(LAST_ASKED_FOR_LOCATION, ZOOMY_PREFS_NAME);
        remove(LOUDER_VOLUME_BOOST, ZOOMY_PREFS_NAME);
    }

    /**
     * Returns 0 when no version code has been stored, so 0 stands for a fresh or cleared file.
     */
    public int getVersionCode() {
        return getInt(APP_VERSION_CODE_KEY, 0, ZOOMY_PREFS_NAME);
    }
    public void setVersionCode(int versionCode) {
        setInt(APP_VERSION_CODE_KEY, versionCode,  ZOOMY_PREFS_NAME);
    }

    private static final String USER_PROFILE_ID = "user_profile";

    private static final String USER_ID_KEY = "user_id_key";
    private static final String USER_PROVIDER_NAME_KEY = "user_provider_name_key";
    private static final String USER_EMAIL_KEY = "user_email_key";
    private static final String USER_PASSWORD_HASH_KEY = "user_password_hash_key";
    private static final String USER_NAME_KEY = "user_name_key";
    private static final String USER_MOBILE_NUMBER_KEY = "user_mobile_number_key";
    private static final String USER_DONEE_ID_KEY = "user_donee_id_key";

    private static final String USER_VIEWED_ERRORED_RIDE_KEY = "nz.co.obnelio.user_viewed_errored_ride_key";

    private static final String USER_DONATION_ENABLED_KEY = "user_donation_enabled_key";

    private static final String USER_DONATION_AMOUNT_KEY = "user_donation_amount_key";
    private static final String USER_EXPENSE_TRACKING_CODE = "user_expense_tracking_code";
    private static final String USER_EXPENSE_TRACKING_DATA = "user_expense_tracking_data";
    private static final String USER_EXPENSE_TRACKING_EXPIRY = "user_expense_tracking_expiry";

    private static final String USER_EMAIL_INVOICE_KEY = "user_email_invoice_key";

    private static final String USER_PROMO_CODE_KEY = "user_promo_code_key";

    /**
     * Removes the stored account fields, the last used card id, the last location request time and
     * the viewed errored ride id. The provider name, promo code, email invoice choice, donation
     * amount and expense tracking keys are not in this list and keep their values after this call.
     */
    public void removeUserData() {
        remove(USER_PROFILE_ID, ZOOMY_PREFS_NAME);
        remove(USER_ID_KEY, ZOOMY_PREFS_NAME);
        remove(USER_EMAIL_KEY, ZOOMY_PREFS_NAME);
        remove(USER_PASSWORD_HASH_KEY, ZOOMY_PREFS_NAME);
        remove(USER_NAME_KEY, ZOOMY_PREFS_NAME);
        remove(USER_MOBILE_NUMBER_KEY, ZOOMY_PREFS_NAME);
        remove(USER_DONEE_ID_KEY, ZOOMY_PREFS_NAME);
        remove(USER_DONATION_ENABLED_KEY, ZOOMY_PREFS_NAME);
        remove(LAST_USED_CREDIT_CARD_ID_KEY, ZOOMY_PREFS_NAME);
        remove(LAST_ASKED_FOR_LOCATION, ZOOMY_PREFS_NAME);
        remove(USER_VIEWED_ERRORED_RIDE_KEY, ZOOMY_PREFS_NAME);
    }

    /**
     * Reads a single string under USER_PROFILE_ID and returns null if it was never set or was
     * deleted by removeUserData.
     */
    @Deprecated
    public String getUserProfile() {
        return getString(USER_PROFILE_ID, null, ZOOMY_PREFS_NAME);
    }

    @Deprecated
    public void setUserProfile(String userProfile) {
        setString(USER_PROFILE_ID, userProfile, ZOOMY_PREFS_NAME);
    }

    /**
     * Each of these user string getters returns null until its setter has run, and returns null
     * again once removeUserData deletes its key.
     */
    public String getUserId()  {
        return  getString(USER_ID_KEY, null, ZOOMY_PREFS_NAME);
    }
    public void setUserId(String userId) {
        setString(USER_ID_KEY, userId, ZOOMY_PREFS_NAME);
    }
    public String getUserProviderName()  {
        return  getString(USER_PROVIDER_NAME_KEY, null, ZOOMY_PREFS_NAME);
    }
    public void setUserProviderName(String userProviderName) {
        setString(USER_PROVIDER_NAME_KEY, userProviderName, ZOOMY_PREFS_NAME);
    }
    public String getUserEmail()  {
        return  getString(USER_EMAIL_KEY, null, ZOOMY_PREFS_NAME);
    }
    public void setUserEmail(String userEmail) {
        setString(USER_EMAIL_KEY, userEmail, ZOOMY_PREFS_NAME);
    }
    public String getUserPasswordHash()  {
        return  getString(USER_PASSWORD_HASH_KEY, null, ZOOMY_PREFS_NAME);
    }
    public void setUserPasswordHash(String userPasswordHash) {
        setString(USER_PASSWORD_HASH_KEY, userPasswordHash, ZOOMY_PREFS_NAME);
    }
    public String getUserName()  {
        return  getString(USER_NAME_KEY, null, ZOOMY_PREFS_NAME);
    }
    public void setUserName(String userName) {
        setString(USER_NAME_KEY, userName, ZOOMY_PREFS_NAME);
    }
    public String getUserMobileNumber()  {
        return  getString(USER_MOBILE_NUMBER_KEY, null, ZOOMY_PREFS_NAME);
    }
    public void setUserMobileNumber(String userMobileNumber) {
        setString(USER_MOBILE_NUMBER_KEY, userMobileNumber, ZOOMY_PREFS_NAME);
    }

    /**
     * Defaults to true, so a user who never changed the setting is treated as opted in.
     */
    public boolean getUserEmailInvoice() {
        return  getBoolean(USER_EMAIL_INVOICE_KEY, true, ZOOMY_PREFS_NAME);
    }

    public void setUserEmailInvoice(boolean userEmailInvoice) {
        setBoolean(USER_EMAIL_INVOICE_KEY, userEmailInvoice, ZOOMY_PREFS_NAME);
    }

    public String getUserPromoCode()  {
        return  getString(USER_PROMO_CODE_KEY, null, ZOOMY_PREFS_NAME);
    }
    public void setUserPromoCode(String userPromoCode) {
        setString(USER_PROMO_CODE_KEY, userPromoCode, ZOOMY_PREFS_NAME);
    }

    public String getUserDoneeId() {
        return  getString(USER_DONEE_ID_KEY, null, ZOOMY_PREFS_NAME);
    }
    public void setUserDoneeId(String doneeId) {
        setString(USER_DONEE_ID_KEY, doneeId, ZOOMY_PREFS_NAME);
    }

    public String getUserViewedErroredRideId() {
        return  getString(USER_VIEWED_ERRORED_RIDE_KEY, null, ZOOMY_PREFS_NAME);
    }
    public void setUserViewedErroredRideId(String userViewedErroredRideId) {
        setString(USER_VIEWED_ERRORED_RIDE_KEY, userViewedErroredRideId, ZOOMY_PREFS_NAME);
    }

    /**
     * Donation enabled defaults to false. The amount uses -1 as its unset marker and turns it into
     * a null Integer, so storing -1 through setUserDonationAmount also reads back as null, while 0
     * reads back as 0.
     */
    public boolean isUserDonationEnabled() { return getBoolean(USER_DONATION_ENABLED_KEY, false, ZOOMY_PREFS_NAME); }
    public void setUserDonationEnabled(boolean donationsEnabled) { setBoolean(USER_DONATION_ENABLED_KEY, donationsEnabled, ZOOMY_PREFS_NAME); }
    public Integer getUserDonationAmount() { int amount = getInt(USER_DONATION_AMOUNT_KEY, -1, ZOOMY_PREFS_NAME); return amount != -1 ? amount : null; }
    public void setUserDonationAmount(int donationAmount) {setInt(USER_DONATION_AMOUNT_KEY, donationAmount, ZOOMY_PREFS_NAME);}

    public void setViewedPrerollVideo(boolean viewed) {
        setBoolean(USER_VIEWED_PREROLL_VIDEO, viewed, ZOOMY_PREFS_NAME);
    }
    public boolean getViewedPrerollVideo() {
        return getBoolean(USER_VIEWED_PREROLL_VIDEO, false, ZOOMY_PREFS_NAME);
    }

    /**
     * The expiry is read as a long that defaults to -1, so when no expiry is stored,
     * checkCurrentPreferences treats the data as already expired.
     */
    public String getUserExpenseTrackingCode() { return getString(USER_EXPENSE_TRACKING_CODE, null, ZOOMY_PREFS_NAME); }
    public String getUserExpenseTrackingData() { return getString(USER_EXPENSE_TRACKING_DATA, null, ZOOMY_PREFS_NAME); }
    public long getUserExpenseTrackingExpiry() { return getLong(USER_EXPENSE_TRACKING_EXPIRY, -1, ZOOMY_PREFS_NAME); }
    /**
     * Passing null through putString removes the key under SharedPreferences rules, so the null
     * writes in clearExpenseTracking leave both string getters returning null.
     */
    public void setExpenseTrackingCode(String expenseTrackingCode) { setString(USER_EXPENSE_TRACKING_CODE, expenseTrackingCode, ZOOMY_PREFS_NAME);}
    public void setExpenseTrackingData(String expenseTrackingData) {  setString(USER_EXPENSE_TRACKING_DATA, expenseTrackingData, ZOOMY_PREFS_NAME);}
    public void setExpenseTrackingExpiry(long expenseTrackingExpiry) {setLong(USER_EXPENSE_TRACKING_EXPIRY, expenseTrackingExpiry, ZOOMY_PREFS_NAME);}

    /**
     * Four string entries under the Rt prefix; each getter returns null until its setter runs, and
     * neither bulk removal method deletes them.
     */
    private static final String RT_PUB_KEY_KEY = "rt_pub_key_key";
    private static final String RT_SUB_KEY_KEY = "rt_sub_key_key";
    private static final String RT_SECRET_KEY_KEY = "rt_secret_key_key";
    private static final String RT_CIPHER_KEY_KEY = "rt_cipher_key_key";

    public String getRtPubKey() {
        return getString(RT_PUB_KEY_KEY, null, ZOOMY_PREFS_NAME);
    }
    public void setRtPubKey(String rtPubKey) {
        setString(RT_PUB_KEY_KEY, rtPubKey, ZOOMY_PREFS_NAME);
    }

    public String getRtSubKey() {
        return getString(RT_SUB_KEY_KEY, null, ZOOMY_PREFS_NAME);
    }
    public void setRtSubKey(String rtSubKey) {
        setString(RT_SUB_KEY_KEY, rtSubKey, ZOOMY_PREFS_NAME);
    }

    public String getRtSecretKey() {
        return getString(RT_SECRET_KEY_KEY, null, ZOOMY_PREFS_NAME);
    }
    public void setRtSecretKey(String rtSecretKey) {
        setString(RT_SECRET_KEY_KEY, rtSecretKey, ZOOMY_PREFS_NAME);
    }

    public String getRtCipherKey() {
        return getString(RT_CIPHER_KEY_KEY, null, ZOOMY_PREFS_NAME);
    }
    public void setRtCipherKey(String rtCipherKey) {
        setString(RT_CIPHER_KEY_KEY, rtCipherKey, ZOOMY_PREFS_NAME);
    }

    public void setLastSelectedServiceCode(String lastSelectedServiceCode) {
        setString(LAST_SELECTED_SERVICE_CODE, lastSelectedServiceCode, ZOOMY_PREFS_NAME);
    }

    /**
     * Falls back to "YourRide" rather than null. Writing null through the setter removes the key,
     * so this getter then returns "YourRide" again.
     */
    public String getLastSelectedServiceCode() {
        return getString(LAST_SELECTED_SERVICE_CODE, "YourRide", ZOOMY_PREFS_NAME);
    }

    public String getLastLoggedInUser(){
        return getString(LAST_LOGGED_IN_USER_ID, null, ZOOMY_PREFS_NAME);
    }
    public void setLastLoggedInUser(String user){
        setString(LAST_LOGGED_IN_USER_ID, user, ZOOMY_PREFS_NAME);
    }

    public boolean getLocationUpdatesRequested() {
        return getBoolean(LOCATION_UPDATES_REQUESTED_ID, false, ZOOMY_PREFS_NAME);
    }
    public void setLocationUpdatesRequested(boolean locationUpdatesRequested) {
        setBoolean(LOCATION_UPDATES_REQUESTED_ID, locationUpdatesRequested, ZOOMY_PREFS_NAME);
    }

    public boolean getHasShownCcTipDialog() {
        return getBoolean(HAS_SHOWN_CC_TIP_DIALOG_ID, false, ZOOMY_PREFS_NAME);
    }

    public void setHasShownCcTipDialog(boolean hasShownCcTipDialog) {
        setBoolean(HAS_SHOWN_CC_TIP_DIALOG_ID, hasShownCcTipDialog, ZOOMY_PREFS_NAME);
    }

    public boolean getHasDisplayedPassengerPeakAdvisory() {
        return getBoolean(ZOOMY_PASSENGER_PEAK_ADVISORY_DISPLAYED_ID, false, ZOOMY_PREFS_NAME);
    }

    public void setHasDisplayedPassengerPeakAdvisory(boolean hasDisplayedPassengerPeakAdvisory) {
        setBoolean(ZOOMY_PASSENGER_PEAK_ADVISORY_DISPLAYED_ID, hasDisplayedPassengerPeakAdvisory, ZOOMY_PREFS_NAME);
    }

    /**
     * Writes the marker string under its key; no getter here reads it back, and clearPreferences
     * removes it.
     */
    public void setHasAddedPromoCode() {
        setString(HAS_ADDED_PROMO_CODE_ID, HAS_ADDED_PROMO_CODE_VALUE, ZOOMY_PREFS_NAME);
    }
    public void setHasSharedPromoCode() {
        setString(HAS_SHARED_PROMO_CODE_ID, HAS_SHARED_PROMO_CODE_VALUE, ZOOMY_PREFS_NAME);
    }

    /**
     * Both deprecated rating setters store a fixed marker string under their own key, and
     * clearPreferences removes both keys.
     */
    @Deprecated
    public void setRatedThreeOrLess() {
        setString(RATED_THREE_OR_LESS_ID, RATED_THREE_OR_LESS_VALUE, ZOOMY_PREFS_NAME);
    }

    @Deprecated
    public void setRatedFourOrHigher() {
        setString(RATED_FOUR_OR_HIGHER_ID, RATED_FOUR_OR_HIGHER_VALUE, ZOOMY_PREFS_NAME);
    }

    /**
     * Built once when the class loads, from TAXI_COMPANY_MANAGER_PERSISTENCE_VERSION: for 32 the
     * key ends in "_v32", and the version key appends "_hash_key". Raising the number points both
     * getters at fresh keys, so they return null until new config is saved. Entries under the old
     * keys stay in the file because nothing here removes them.
     */
    private static final String TAXI_COMPANY_CONFIG_KEY = String.format(Locale.getDefault(), "taxico_config_v%d", TAXI_COMPANY_MANAGER_PERSISTENCE_VERSION);
    private static final String TAXI_COMPANY_CONFIG_VERSION_KEY = TAXI_COMPANY_CONFIG_KEY + "_hash_key";

    /**
     * Returns null when no config has been cached under the key for the current persistence
     * version.
     */
    public String getTaxiCompanyConfig() {
        return getString(TAXI_COMPANY_CONFIG_KEY, null, ZOOMY_PREFS_NAME);
    }

    public void setTaxiCompanyConfig(String taxiCompanyConfig){
        setString(TAXI_COMPANY_CONFIG_KEY, taxiCompanyConfig, ZOOMY_PREFS_NAME);
    }

    public String getTaxiCompanyConfigVersion() {
        return getString(TAXI_COMPANY_CONFIG_VERSION_KEY, null, ZOOMY_PREFS_NAME);
    }

    public void setTaxiCompanyConfigVersion(String taxiCompanyConfigVersion) {
        setString(TAXI_COMPANY_CONFIG_VERSION_KEY, taxiCompanyConfigVersion, ZOOMY_PREFS_NAME);
    }

    public String getLastGoodLocation() {
        return getString(LAST_GOOD_LOC_ID, null, ZOOMY_PREFS_NAME);
    }

    public void setLastGoodLocation(String lastGoodLocation){
        setString(LAST_GOOD_LOC_ID, lastGoodLocation, ZOOMY_PREFS_NAME);
    }

    /**
     * Stored as epoch milliseconds. The default of 0, used when nothing is saved, is mapped to
     * null, so a Date at exactly the epoch reads back the same as never having asked.
     */
    public Date getLastLocationPermissionRequest() {
        long millis = getLong(LAST_ASKED_FOR_LOCATION, 0, ZOOMY_PREFS_NAME);
        return millis == 0L ? null : new Date(millis);
    }

    /**
     * Calls getTime() on the argument, so a null Date throws NullPointerException. The only way to
     * clear the time is through clearPreferences or removeUserData.
     */
    public void setLastLocationPermissionRequest(Date lastAskedForLocation){
        setLong(LAST_ASKED_FOR_LOCATION, lastAskedForLocation.getTime(), ZOOMY_PREFS_NAME);
    }

    public String getCallingNumber() {
        return getString(CALLING_NUMBER_ID, null, ZOOMY_PREFS_NAME);
    }

    public void setCallingNumber(String callingNumber) {
        setString(CALLING_NUMBER_ID, callingNumber, ZOOMY_PREFS_NAME);
    }

    /**
     * Reads the counter stored under "OS" followed by the given key, adds one, writes it back and
     * returns the new value. For key "x", the first call finds no entry, reads 0 and returns 1,
     * and the next call returns 2. Because apply() updates memory at once, the following call sees
     * the increment. Past Integer.MAX_VALUE the int addition wraps to Integer.MIN_VALUE, and
     * neither bulk method clears these counters.
     */
    public int getAndIncrementOneSignalKey(String key) {
        int value = getInt("OS" + key, 0, ZOOMY_PREFS_NAME);
         value += 1;
         setInt("OS" + key, value, ZOOMY_PREFS_NAME);
         return value;
    }

    /**
     * removeUserData deletes this key, so after account data is removed this returns null.
     */
    public String getLastUsedCreditCardId() {
        return getString(LAST_USED_CREDIT_CARD_ID_KEY, null, ZOOMY_PREFS_NAME);
    }

    public void setLastUsedCreditCardId(String lastUsedCreditCardId) {
        setString(LAST_USED_CREDIT_CARD_ID_KEY, lastUsedCreditCardId, ZOOMY_PREFS_NAME);
    }

    public boolean getHasShownTaxiZoom() {
        return getBoolean(HAS_SHOWN_TAXI_ZOOM_ID, false, ZOOMY_PREFS_NAME);
    }

    public void setHasShownTaxiZoom(boolean hasShownTaxiZoom) {
        setBoolean(HAS_SHOWN_TAXI_ZOOM_ID, hasShownTaxiZoom, ZOOMY_PREFS_NAME);
    }

    public boolean getHasShownPromoCodeTip() {
        return getBoolean(HAS_SHOWN_PROMO_CODE_TIP_ID, false, ZOOMY_PREFS_NAME);
    }

    public void setHasShownPromoCodeTip(boolean hasShownPromoCodeTip) {
        setBoolean(HAS_SHOWN_PROMO_CODE_TIP_ID, hasShownPromoCodeTip, ZOOMY_PREFS_NAME);
    }

    public boolean getHasShownBackgroundLocationTrackingMessage() {
        return getBoolean(DRIVER_HAS_SHOWN_BACKGROUND_LOCATION_TRACKING_MESSAGE, false, ZOOMY_PREFS_NAME);
    }

    public void setHasShownBackgroundLocationTrackingMessage(boolean driverHasShownBackgroundLocationTrackingMessage) {
        setBoolean(DRIVER_HAS_SHOWN_BACKGROUND_LOCATION_TRACKING_MESSAGE, driverHasShownBackgroundLocationTrackingMessage, ZOOMY_PREFS_NAME);
    }

    public boolean getHasShownDonationsMessage() {
        return getBoolean(HAS_SHOWN_DONATIONS_MESSAGE, false, ZOOMY_PREFS_NAME);
    }

    public void setHasShownDonationsMessage(boolean hasShownDonationsMessage) {
        setBoolean(HAS_SHOWN_DONATIONS_MESSAGE, hasShownDonationsMessage, ZOOMY_PREFS_NAME);
    }

    /**
     * Defaults to 0 when no offset has been saved; otherwise it returns the signed long exactly as
     * it was passed to setNTPOffset.
     */
    public long getNTPOffset() {
        return getLong(NTP_OFFSET_ID, 0, ZOOMY_PREFS_NAME);
    }

    public void setNTPOffset(long ntpOffset) {
        setLong(NTP_OFFSET_ID, ntpOffset, ZOOMY_PREFS_NAME);
    }

    /**
     * Defaults to true, and clearPreferences removes this key, so after a clear the louder setting
     * reads as on again.
     */
    public boolean getLouderNotificationSounds() {
        return getBoolean(LOUDER_VOLUME_BOOST, true, ZOOMY_PREFS_NAME);
    }

    public void setLouderNotificationSounds(boolean louderNotificationSounds) {
        setBoolean(LOUDER_VOLUME_BOOST, louderNotificationSounds, ZOOMY_PREFS_NAME);
    }

    /**
     * Each helper looks the file up by name on every call; within a process the platform hands
     * back the same cached instance for a given name, so repeated lookups do not reload it from
     * disk.
     */
    private String getString(String key, String defaultValue, String prefName) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPref.getString(key, defaultValue);
    }

    /**
     * apply() updates the in-memory map immediately and writes to disk in the background without
     * reporting failure, so a getter called straight afterwards already sees the new value.
     */
    private void setString(String key, String value, String prefName) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putString(key, value);
        sharedPrefEditor.apply();
    }

    /**
     * If the key holds a value of another type, the platform getter throws ClassCastException
     * instead of returning the default. The accessors above write each constant key through a
     * single typed helper.
     */
    private boolean getBoolean(String key, boolean defaultValue, String prefName) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, defaultValue);
    }

    private void setBoolean(String key, boolean value, String prefName) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putBoolean(key, value);
        sharedPrefEditor.apply();
    }

    /**
     * Backs the location request time, the NTP offset and the expense tracking expiry, each with
     * its own default supplied by the caller.
     */
    private long getLong(String key, long defaultValue, String prefName) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPref.getLong(key, defaultValue);
    }

    private void setLong(String key, long value, String prefName) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putLong(key, value);
        sharedPrefEditor.apply();
    }

    /**
     * Backs the version code, the donation amount and the counters, with the same type rule as the
     * other getters.
     */
    private int getInt(String key, int defaultValue, String prefName) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPref.getInt(key, defaultValue);
    }

    private void setInt(String key, int value, String prefName) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putInt(key, value);
        sharedPrefEditor.apply();
    }

    /**
     * Removing a key that is not present changes nothing, and the next read of that key returns
     * the caller's default.
     */
    private void remove(String key, String prefName) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.remove(key);
        sharedPrefEditor.apply();
    }

    //Clears the expense tracking preferences once they have expired

    public void checkCurrentPreferences(){
        // The current clock reading is compared with the stored expiry in milliseconds. With an
        // expiry of 1000 and a time of 2000, 1000 < 2000, so the data is cleared. An unset expiry
        // reads as -1 and is cleared too, and an expiry equal to the current time survives until a
        // later call.
        Date today = new Date();
        long timeNow = today.getTime();
        if(getUserExpenseTrackingExpiry() < timeNow){
            clearExpenseTracking();
        }
    }

    /**
     * Logs a debug line, then nulls both strings, which removes their keys, and sets the expiry to
     * -1. That matches the getter's unset default, so a later checkCurrentPreferences simply
     * clears the already empty entries again.
     */
    public void clearExpenseTracking(){
        Timber.d("Clearing expenses");
        setExpenseTrackingCode(null);
        setExpenseTrackingData(null);
        setExpenseTrackingExpiry(-1L);
    }

}

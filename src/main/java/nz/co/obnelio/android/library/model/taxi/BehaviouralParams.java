/*
 * Holds per-account settings for the taxi features, read once from a string-keyed map of loosely
 * typed values. The settings cover notification and display texts, image URLs, a notification
 * colour, feature flags, and numeric thresholds, radii and timeouts. Field initializers supply the
 * defaults first. The constructor then resets some fields and copies in every value whose key is
 * present, casting it to the field's type. After that, callers only read the values through plain
 * getters.
 */
package nz.co.obnelio.android.library.model.taxi;

import android.graphics.drawable.ColorDrawable;

import java.util.HashMap;

/**
 * There are no setters and no other mutators, so every value is fixed once the constructor
 * returns. To pick up a changed account map, build a new instance.
 */
public class BehaviouralParams {

    /**
     * These texts have no initializer, so each stays null when its key is missing from the map.
     * Callers must handle null before showing them.
     */
    private String rideSearchingTitle;
    private String rideSearchingText;
    private String rideAcceptedTitle;
    private String rideAcceptedText;

    /**
     * This field has no initializer, but the constructor sets it to 0 before reading the map. A
     * missing key therefore yields 0, not null.
     */
    private Integer manualEventNotificationTimeout;
    private String manualEventNotificationTitle;
    private String manualEventNotificationText;

    /**
     * The constructor also presets this to 0, so a missing key gives 0.
     */
    private Integer passengerSearchTimeout;
    private String rideAcceptedNotificationTitle;
    private String rideAcceptedNotificationText;

    private String futureRideAcceptedNotificationTitle;
    private String futureRideAcceptedNotificationText;
    /**
     * The constructor presets this to false. It becomes null only if the map holds the key with a
     * null value.
     */
    private Boolean rideAcceptedNotificationIsSticky;

    private String rideEnrouteNotificationTitle;
    private String rideEnrouteNotificationText;
    private String rideArrivedNotificationTitle;
    private String rideArrivedNotificationText;
    private String rideDeliveredNotificationTitle;
    private String rideDeliveredNotificationText;
    private String ridePaymentErrorNotificationTitle;
    private String ridePaymentErrorNotificationText;
    private String rideCompletedNotificationTitle;
    private String rideCompletedNotificationText;
    private String rideCancelledNotificationTitle;
    private String rideCancelledNotificationText;
    private String rideCancelledWithReasonNotificationTitle;
    private String rideCancelledWithReasonNotificationText;
    /**
     * Built from a Long map value in the constructor. It stays null when the key is absent, so
     * callers must null-check it before applying the colour.
     */
    private ColorDrawable rideNotificationColour;

    /**
     * These are copied as given. No URL parsing or checking happens here.
     */
    private String taxiCompanySelectedImageURL;
    private String taxiCompanyDeselectedImageURL;
    /**
     * Filled from the map key "androidTaxiIconURL", not from a key matching this field's name.
     */
    private String taxiIconURL;

    private String noTaxiFoundNotificationTitle;
    private String noTaxiFoundNotificationText;

    /**
     * These status display texts stay null unless the account map supplies each key.
     */
    private String rideDisplayTextAssigningDriver;
    private String rideDisplayTextEnroute;
    private String rideDisplayTextArrived;
    private String rideDisplayTextPOB;
    private String rideDisplayTextDelivered;
    private String rideDisplayTextPaid;
    private String rideDisplayTextCancelled;

    private String analyticsPrefixTag;

    private String couponShareMessage;
    private String driverCouponShareMessage;

    private Boolean taxiSystemSupportsManualNotifications = false;

    private String noFutureRidesNotificationTitle;
    private String noFutureRidesNotificationText;

    /**
     * Unlike most Boolean fields here, this one has no false default and is left null when the key
     * is absent. Unboxing it straight into a boolean, as in if
     * (getDriverCellNumberDisplayAllowed()), throws NullPointerException in that case.
     */
    private Boolean driverCellNumberDisplayAllowed;

    /**
     * These default to false through their initializers, which run before the constructor body.
     * The constructor then overwrites them only when their keys are present.
     */
    private Boolean requiresFullPassengerName = false;
    private Boolean requiresValidDestination = false;

    /**
     * Every Integer in this group defaults to 0 unless its key is present. The min and max
     * thresholds are read independently, with no comparison between them.
     */
    private Integer futureRideThresholdMin = 0;
    private Integer futureRideThresholdMax = 0;
    private Integer minimumTrackingDistance = 0;
    private Integer missingSegmentThreshold = 0;
    private Integer trackingFilterThreshold = 0;
    /**
     * This is the only Boolean field here that defaults to true, so an account must send false
     * explicitly to turn it off.
     */
    private Boolean futureRidesAllowed = true;
    /**
     * Defaults to 0. The map value must be an Integer instance, or the cast in the constructor
     * throws.
     */
    private Integer zoomyFee = 0;
    private Boolean fixedFaresAllowed = false;
    private Boolean displayDestinationToDriver = false;
    private Boolean serviceIsSelfMetering = false;

    private Boolean retainPastRidesForDriver = false;
    private Boolean retainPastRidesForPassenger = false;

    // Waiting fee and slinter fee thresholds, in seconds
    private Integer waitingFeeThresholdInSecs = 0;
    private Integer slinterFeeThresholdInSecs = 0;

    /**
     * Both cancellation thresholds default to 0 when their keys are absent.
     */
    private Integer postOrderCancellationThresholdInSecs = 0;
    private Integer preArriveCancellationThresholdInSecs = 0;

    private Integer driverSlinterChargeRadius = 0;

    /**
     * Defaults to 0 when the account map leaves it out.
     */
    private Integer maxFavourites = 0;

    /**
     * Both background timeout values default to 0 unless supplied.
     */
    private Integer maxBackgroundTimeoutSecs = 0;
    private Integer maxBackgroundTimeoutReminderSecs = 0;

    /**
     * This default of 200 comes from the initializer. The constructor does not reset it, so it
     * survives unless the map has the key.
     */
    private Integer driverNoPOBWarningDistance = 200;

    /**
     * This field has no initializer and the constructor does not reset it, so it is null by Java's
     * default until the map supplies it.
     */
    private String passengerIconURL;

    /**
     * These three keep their non-zero initializer defaults of 100, 200 and 60 unless the map
     * overrides them.
     */
    private Integer driverAutoArrivalRadius = 100;
    private Integer driverMissedPOBRadius = 200;
    private Integer driverMissedPOBTimeThreshold = 60;

    /**
     * The defaults are 50 and 300. A map entry replaces them outright, with no range check.
     */
    private Integer worstAccuracyAllowed = 50;
    private Integer minPOBDistance = 300;

    /**
     * The first of these is read from the map key "androidUseNotnOnCheck", not from a key named
     * after the field.
     */
    private Boolean useNotificationOnConnectionCheck = false;
    private Boolean useNumberMasking = false;

    /**
     * Field initializers run before this body, so the body first resets a subset of fields and
     * then applies each present key. A null map throws NullPointerException at the first
     * containsKey call. A present key replaces the default even when its value is null. A value of
     * the wrong boxed type throws ClassCastException and aborts construction. For example,
     * passengerSearchTimeout stored as the Long 30L fails, because only an Integer is accepted.
     */
    public BehaviouralParams(HashMap<String, Object> accountParams) {

        // Most of these resets repeat Java's null default. The ones setting 0 or false matter,
        // because those fields have no initializer and would otherwise start as null.
        rideSearchingTitle = null;
        rideSearchingText = null;
        rideAcceptedTitle = null;
        rideAcceptedText = null;

        manualEventNotificationTimeout = 0;
        manualEventNotificationTitle = null;
        manualEventNotificationText = null;

        passengerSearchTimeout = 0;
        rideAcceptedNotificationTitle = null;
        rideAcceptedNotificationText = null;

        futureRideAcceptedNotificationTitle = null;
        futureRideAcceptedNotificationText = null;
        rideAcceptedNotificationIsSticky = false;

        rideEnrouteNotificationTitle = null;
        rideEnrouteNotificationText = null;
        rideArrivedNotificationTitle = null;
        rideArrivedNotificationText = null;
        rideDeliveredNotificationTitle = null;
        rideDeliveredNotificationText = null;
        ridePaymentErrorNotificationTitle = null;
        ridePaymentErrorNotificationText = null;
        rideCompletedNotificationTitle = null;
        rideCompletedNotificationText = null;
        rideCancelledNotificationTitle = null;
        rideCancelledNotificationText = null;
        rideCancelledWithReasonNotificationTitle = null;
        rideCancelledWithReasonNotificationText = null;
        rideNotificationColour = null;

        taxiCompanySelectedImageURL = null;
        taxiCompanyDeselectedImageURL = null;
        taxiIconURL = null;

        noTaxiFoundNotificationTitle = null;
        noTaxiFoundNotificationText = null;

        rideDisplayTextAssigningDriver = null;
        rideDisplayTextEnroute = null;
        rideDisplayTextArrived = null;
        rideDisplayTextPOB = null;
        rideDisplayTextDelivered = null;
        rideDisplayTextPaid = null;
        rideDisplayTextCancelled = null;

        analyticsPrefixTag = null;

        couponShareMessage = null;
        driverCouponShareMessage = null;

        driverCellNumberDisplayAllowed = null;

        noFutureRidesNotificationTitle = null;
        noFutureRidesNotificationText = null;

        // Each key is checked with containsKey and then read with get. A key mapped to null
        // therefore passes the check and stores null, unlike a missing key, which leaves the
        // default in place. Keys are matched by exact, case-sensitive String equality.
        if (accountParams.containsKey("rideSearchingTitle")) {
            rideSearchingTitle = (String) accountParams.get("rideSearchingTitle");
        }
        if (accountParams.containsKey("rideSearchingText")) {
            rideSearchingText = (String) accountParams.get("rideSearchingText");
        }
        if (accountParams.containsKey("rideAcceptedTitle")) {
            rideAcceptedTitle = (String) accountParams.get("rideAcceptedTitle");
        }

        if (accountParams.containsKey("rideAcceptedText")) {
            rideAcceptedText = (String) accountParams.get("rideAcceptedText");
        }

        // The cast requires an Integer object. A numeric value parsed as Long or Double elsewhere
        // fails here with ClassCastException.
        if (accountParams.containsKey("manualEventNotificationTimeout")) {
            manualEventNotificationTimeout = (Integer) accountParams.get("manualEventNotificationTimeout");
        }

        if (accountParams.containsKey("manualEventNotificationTitle")) {
            manualEventNotificationTitle = (String) accountParams.get("manualEventNotificationTitle");
        }

        if (accountParams.containsKey("manualEventNotificationText")) {
            manualEventNotificationText = (String) accountParams.get("manualEventNotificationText");
        }

        if (accountParams.containsKey("passengerSearchTimeout")) {
            passengerSearchTimeout = (Integer) accountParams.get("passengerSearchTimeout");
        }

        if (accountParams.containsKey("rideAcceptedNotificationTitle")) {
            rideAcceptedNotificationTitle = (String) accountParams.get("rideAcceptedNotificationTitle");
        }

        if (accountParams.containsKey("rideAcceptedNotificationText")) {
            rideAcceptedNotificationText = (String) accountParams.get("rideAcceptedNotificationText");
        }

        if (accountParams.containsKey("futureRideAcceptedNotificationTitle")) {
            futureRideAcceptedNotificationTitle = (String) accountParams.get("futureRideAcceptedNotificationTitle");
        }

        if (accountParams.containsKey("futureRideAcceptedNotificationText")) {
            futureRideAcceptedNotificationText = (String) accountParams.get("futureRideAcceptedNotificationText");
        }

        // Storing the cast result means a null map value replaces the false preset with null.
        if (accountParams.containsKey("rideAcceptedNotificationIsSticky")) {
            rideAcceptedNotificationIsSticky = (Boolean) accountParams.get("rideAcceptedNotificationIsSticky");
        }

        if (accountParams.containsKey("rideEnrouteNotificationTitle")) {
            rideEnrouteNotificationTitle = (String) accountParams.get("rideEnrouteNotificationTitle");
        }

        if (accountParams.containsKey("rideEnrouteNotificationText")) {
            rideEnrouteNotificationText = (String) accountParams.get("rideEnrouteNotificationText");
        }

        if (accountParams.containsKey("rideArrivedNotificationTitle")) {
            rideArrivedNotificationTitle = (String) accountParams.get("rideArrivedNotificationTitle");
        }
        if (accountParams.containsKey("rideArrivedNotificationText")) {
            rideArrivedNotificationText = (String) accountParams.get("rideArrivedNotificationText");
        }
        if (accountParams.containsKey("rideDeliveredNotificationTitle")) {
            rideDeliveredNotificationTitle = (String) accountParams.get("rideDeliveredNotificationTitle");
        }
        if (accountParams.containsKey("rideDeliveredNotificationText")) {
            rideDeliveredNotificationText = (String) accountParams.get("rideDeliveredNotificationText");
        }
        if (accountParams.containsKey("ridePaymentErrorNotificationTitle")) {
            ridePaymentErrorNotificationTitle = (String) accountParams.get("ridePaymentErrorNotificationTitle");
        }
        if (accountParams.containsKey("ridePaymentErrorNotificationText")) {
            ridePaymentErrorNotificationText = (String) accountParams.get("ridePaymentErrorNotificationText");
        }
        if (accountParams.containsKey("rideCompletedNotificationTitle")) {
            rideCompletedNotificationTitle = (String) accountParams.get("rideCompletedNotificationTitle");
        }
        if (accountParams.containsKey("rideCompletedNotificationText")) {
            rideCompletedNotificationText = (String) accountParams.get("rideCompletedNotificationText");
        }

        if (accountParams.containsKey("rideCancelledNotificationTitle")) {
            rideCancelledNotificationTitle = (String) accountParams.get("rideCancelledNotificationTitle");
        }
        if (accountParams.containsKey("rideCancelledNotificationText")) {
            rideCancelledNotificationText = (String) accountParams.get("rideCancelledNotificationText");
        }

        if (accountParams.containsKey("rideCancelledWithReasonNotificationTitle")) {
            rideCancelledWithReasonNotificationTitle = (String) accountParams.get("rideCancelledWithReasonNotificationTitle");
        }

        if (accountParams.containsKey("rideCancelledWithReasonNotificationText")) {
            rideCancelledWithReasonNotificationText = (String) accountParams.get("rideCancelledWithReasonNotificationText");
        }

        // The colour must arrive as a Long, not an Integer. intValue keeps only the low 32 bits,
        // which ColorDrawable reads as an ARGB int. For example, 4278190080L (0xFF000000) becomes
        // -16777216. A key present with a null value makes notColour null, so intValue throws
        // NullPointerException.
        if (accountParams.containsKey("rideNotificationColour")) {
            Long notColour = (Long) accountParams.get("rideNotificationColour");
            rideNotificationColour = new ColorDrawable(notColour.intValue());
        }

        if (accountParams.containsKey("taxiCompanySelectedImageURL")) {
            taxiCompanySelectedImageURL = (String) accountParams.get("taxiCompanySelectedImageURL");
        }

        if (accountParams.containsKey("taxiCompanyDeselectedImageURL")) {
            taxiCompanyDeselectedImageURL = (String) accountParams.get("taxiCompanyDeselectedImageURL");
        }

        // The map key carries an "android" prefix that the field name lacks. Rename one only
        // together with the other.
        if (accountParams.containsKey("androidTaxiIconURL")) {
            taxiIconURL = (String) accountParams.get("androidTaxiIconURL");
        }

        if (accountParams.containsKey("noTaxiFoundNotificationTitle")) {
            noTaxiFoundNotificationTitle = (String) accountParams.get("noTaxiFoundNotificationTitle");
        }
        if (accountParams.containsKey("noTaxiFoundNotificationText")) {
            noTaxiFoundNotificationText = (String) accountParams.get("noTaxiFoundNotificationText");
        }

        if (accountParams.containsKey("rideDisplayTextAssigningDriver")) {
            rideDisplayTextAssigningDriver = (String) accountParams.get("rideDisplayTextAssigningDriver");
        }

        if (accountParams.containsKey("rideDisplayTextEnroute")) {
            rideDisplayTextEnroute = (String) accountParams.get("rideDisplayTextEnroute");
        }

        if (accountParams.containsKey("rideDisplayTextArrived")) {
            rideDisplayTextArrived = (String) accountParams.get("rideDisplayTextArrived");
        }

        if (accountParams.containsKey("rideDisplayTextPOB")) {
            rideDisplayTextPOB = (String) accountParams.get("rideDisplayTextPOB");
        }

        if (accountParams.containsKey("rideDisplayTextDelivered")) {
            rideDisplayTextDelivered = (String) accountParams.get("rideDisplayTextDelivered");
        }

        if (accountParams.containsKey("rideDisplayTextPaid")) {
            rideDisplayTextPaid = (String) accountParams.get("rideDisplayTextPaid");
        }

        if (accountParams.containsKey("rideDisplayTextCancelled")) {
            rideDisplayTextCancelled = (String) accountParams.get("rideDisplayTextCancelled");
        }

        if (accountParams.containsKey("analyticsPrefixTag")) {
            analyticsPrefixTag = (String) accountParams.get("analyticsPrefixTag");
        }

        if (accountParams.containsKey("couponShareMessage")) {
            couponShareMessage = (String) accountParams.get("couponShareMessage");
        }

        if (accountParams.containsKey("driverCouponShareMessage")) {
            driverCouponShareMessage = (String) accountParams.get("driverCouponShareMessage");
        }

        // When this key is absent, the field keeps the null preset rather than becoming false.
        if (accountParams.containsKey("driverCellNumberDisplayAllowed")) {
            driverCellNumberDisplayAllowed = (Boolean) accountParams.get("driverCellNumberDisplayAllowed");
        }

        if (accountParams.containsKey("requiresFullPassengerName")) {
            requiresFullPassengerName = (Boolean) accountParams.get("requiresFullPassengerName");
        }
        if (accountParams.containsKey("requiresValidDestination")) {
            requiresValidDestination = (Boolean) accountParams.get("requiresValidDestination");
        }
        // Both values are taken as given. A map may set the minimum above the maximum, and nothing
        // here prevents it.
        if (accountParams.containsKey("futureRideThresholdMin")) {
            futureRideThresholdMin = (Integer) accountParams.get("futureRideThresholdMin");
        }
        if (accountParams.containsKey("futureRideThresholdMax")) {
            futureRideThresholdMax = (Integer) accountParams.get("futureRideThresholdMax");
        }
        if (accountParams.containsKey("minimumTrackingDistance")) {
            minimumTrackingDistance = (Integer) accountParams.get("minimumTrackingDistance");
        }
        if (accountParams.containsKey("trackingFilterThreshold")) {
            trackingFilterThreshold = (Integer) accountParams.get("trackingFilterThreshold");
        }
        if (accountParams.containsKey("missingSegmentThreshold")) {
            missingSegmentThreshold = (Integer) accountParams.get("missingSegmentThreshold");
        }

        // This is the only path that can turn off the true default.
        if (accountParams.containsKey("futureRidesAllowed")) {
            futureRidesAllowed = (Boolean) accountParams.get("futureRidesAllowed");
        }

        if (accountParams.containsKey("noFutureRidesNotificationTitle")) {
            noFutureRidesNotificationTitle = (String) accountParams.get("noFutureRidesNotificationTitle");
        }

        if (accountParams.containsKey("noFutureRidesNotificationText")) {
            noFutureRidesNotificationText = (String) accountParams.get("noFutureRidesNotificationText");
        }

        // The key string here matches the field name exactly.
        if (accountParams.containsKey("zoomyFee")) {
            zoomyFee = (Integer) accountParams.get("zoomyFee");
        }

        if (accountParams.containsKey("fixedFaresAllowed")) {
            fixedFaresAllowed = (Boolean) accountParams.get("fixedFaresAllowed");
        }

        if (accountParams.containsKey("displayDestinationToDriver")) {
            displayDestinationToDriver = (Boolean) accountParams.get("displayDestinationToDriver");
        }

        if (accountParams.containsKey("serviceIsSelfMetering")) {
            serviceIsSelfMetering = (Boolean) accountParams.get("serviceIsSelfMetering");
        }

        if (accountParams.containsKey("retainPastRidesForDriver")) {
            retainPastRidesForDriver = (Boolean) accountParams.get("retainPastRidesForDriver");
        }

        if (accountParams.containsKey("retainPastRidesForPassenger")) {
            retainPastRidesForPassenger = (Boolean) accountParams.get("retainPastRidesForPassenger");
        }

        // These two keys feed the fields commented as thresholds in seconds. The values are stored
        // without unit conversion.
        if (accountParams.containsKey("waitingFeeThresholdInSecs")) {
            waitingFeeThresholdInSecs = (Integer) accountParams.get("waitingFeeThresholdInSecs");
        }

        if (accountParams.containsKey("slinterFeeThresholdInSecs")) {
            slinterFeeThresholdInSecs = (Integer) accountParams.get("slinterFeeThresholdInSecs");
        }

        if (accountParams.containsKey("postOrderCancellationThresholdInSecs")) {
            postOrderCancellationThresholdInSecs = (Integer) accountParams.get("postOrderCancellationThresholdInSecs");
        }

        if (accountParams.containsKey("preArriveCancellationThresholdInSecs")) {
            preArriveCancellationThresholdInSecs = (Integer) accountParams.get("preArriveCancellationThresholdInSecs");
        }

        if (accountParams.containsKey("driverSlinterChargeRadius")) {
            driverSlinterChargeRadius = (Integer) accountParams.get("driverSlinterChargeRadius");
        }

        if (accountParams.containsKey("maxFavourites")) {
            maxFavourites = (Integer) accountParams.get("maxFavourites");
        }

        if (accountParams.containsKey("maxBackgroundTimeoutSecs")) {
            maxBackgroundTimeoutSecs = (Integer) accountParams.get("maxBackgroundTimeoutSecs");
        }

        if (accountParams.containsKey("maxBackgroundTimeoutReminderSecs")) {
            maxBackgroundTimeoutReminderSecs = (Integer) accountParams.get("maxBackgroundTimeoutReminderSecs");
        }

        // A present key replaces the 200 initializer value. A null value here makes the getter
        // return null instead.
        if (accountParams.containsKey("driverNoPOBWarningDistance")) {
            driverNoPOBWarningDistance = (Integer) accountParams.get("driverNoPOBWarningDistance");
        }

        if (accountParams.containsKey("passengerIconURL")) {
            passengerIconURL = (String) accountParams.get("passengerIconURL");
        }

        if (accountParams.containsKey("driverAutoArrivalRadius")) {
            driverAutoArrivalRadius = (Integer) accountParams.get("driverAutoArrivalRadius");
        }

        if (accountParams.containsKey("driverMissedPOBRadius")) {
            driverMissedPOBRadius = (Integer) accountParams.get("driverMissedPOBRadius");
        }

        // This overrides the initializer default of 60.
        if (accountParams.containsKey("driverMissedPOBTimeThreshold")) {
            driverMissedPOBTimeThreshold = (Integer) accountParams.get("driverMissedPOBTimeThreshold");
        }

        if (accountParams.containsKey("worstAccuracyAllowed")) {
            worstAccuracyAllowed = (Integer) accountParams.get("worstAccuracyAllowed");
        }

        if (accountParams.containsKey("minPOBDistance")) {
            minPOBDistance = (Integer) accountParams.get("minPOBDistance");
        }

        // The map key differs from the field name. Any code that writes this setting must use
        // "androidUseNotnOnCheck".
        if (accountParams.containsKey("androidUseNotnOnCheck")) {
            useNotificationOnConnectionCheck = (Boolean) accountParams.get("androidUseNotnOnCheck");
        }

        if (accountParams.containsKey("useNumberMasking")) {
            useNumberMasking = (Boolean) accountParams.get("useNumberMasking");
        }
    }

    /**
     * Each getter returns the stored field as is and applies no defaults at read time. A null
     * stored by the constructor comes back as null.
     */
    public String getRideSearchingTitle() { return rideSearchingTitle; }

    public String getRideSearchingText() { return rideSearchingText; }

    public String getRideAcceptedTitle() { return rideAcceptedTitle; }

    public String getRideAcceptedText() { return rideAcceptedText; }

    public String getManualEventNotificationTitle() { return manualEventNotificationTitle; }

    public String getManualEventNotificationText() { return manualEventNotificationText; }

    /**
     * Returns 0 when the key was absent, because of the constructor preset.
     */
    public  Integer getManualEventNotificationTimeout() { return manualEventNotificationTimeout; }

    public Integer getPassengerSearchTimeout() { return passengerSearchTimeout; }

    public String getRideAcceptedNotificationTitle() { return rideAcceptedNotificationTitle; }

    public String getRideAcceptedNotificationText() { return rideAcceptedNotificationText; }

    public String getFutureRideAcceptedNotificationTitle() { return futureRideAcceptedNotificationTitle; }

    public String getFutureRideAcceptedNotificationText() { return futureRideAcceptedNotificationText; }

    /**
     * Can return null only if the map held this key with a null value.
     */
    public Boolean getRideAcceptedNotificationIsSticky() { return rideAcceptedNotificationIsSticky; }

    public String getRideEnrouteNotificationTitle() { return rideEnrouteNotificationTitle; }

    public String getRideEnrouteNotificationText() { return rideEnrouteNotificationText; }

    public String getRideArrivedNotificationTitle() { return rideArrivedNotificationTitle; }

    public String getRideArrivedNotificationText() { return rideArrivedNotificationText; }

    public String getRideDeliveredNotificationTitle() { return rideDeliveredNotificationTitle; }

    public String getRideDeliveredNotificationText() { return rideDeliveredNotificationText; }

    public String getRidePaymentErrorNotificationTitle() { return ridePaymentErrorNotificationTitle; }

    public String getRidePaymentErrorNotificationText() { return ridePaymentErrorNotificationText; }

    public String getRideCompletedNotificationTitle() { return rideCompletedNotificationTitle; }

    public String getRideCompletedNotificationText() { return rideCompletedNotificationText; }

    public String getRideCancelledNotificationTitle() { return rideCancelledNotificationTitle; }

    public String getRideCancelledNotificationText() { return rideCancelledNotificationText; }

    public String getRideCancelledWithReasonNotificationTitle() { return rideCancelledWithReasonNotificationTitle; }

    public String getRideCancelledWithReasonNotificationText() { return rideCancelledWithReasonNotificationText; }

    /**
     * Returns the same ColorDrawable instance on every call, or null. A change made to it through
     * one caller's reference is seen by all other callers.
     */
    public ColorDrawable getRideNotificationColour() { return rideNotificationColour; }

    public String getTaxiCompanySelectedImageURL() { return taxiCompanySelectedImageURL; }

    public String getTaxiCompanyDeselectedImageURL() { return taxiCompanyDeselectedImageURL; }

    public String getTaxiIconURL() { return taxiIconURL; }

    public String getNoTaxiFoundNotificationTitle() { return noTaxiFoundNotificationTitle; }

    public String getNoTaxiFoundNotificationText() { return noTaxiFoundNotificationText; }

    public String getRideDisplayTextAssigningDriver() { return rideDisplayTextAssigningDriver; }

    public String getRideDisplayTextEnroute() { return rideDisplayTextEnroute; }

    public String getRideDisplayTextArrived() { return rideDisplayTextArrived; }

    public String getRideDisplayTextPOB() { return rideDisplayTextPOB; }

    public String getRideDisplayTextDelivered() { return rideDisplayTextDelivered; }

    public String getRideDisplayTextPaid() { return rideDisplayTextPaid; }

    public String getRideDisplayTextCancelled() { return rideDisplayTextCancelled; }

    public String getAnalyticsPrefixTag() { return analyticsPrefixTag; }

    public String getCouponShareMessage() { return couponShareMessage; }

    public String getDriverCouponShareMessage() { return driverCouponShareMessage; }

    /**
     * Returns null when the account map omitted the key, so check for null before unboxing.
     */
    public Boolean getDriverCellNumberDisplayAllowed() { return driverCellNumberDisplayAllowed; }

    /**
     * These return false by default but can return null if the map held a null value.
     */
    public Boolean getRequiresFullPassengerName() { return requiresFullPassengerName; }
    public Boolean getRequiresValidDestination() { return requiresValidDestination; }

    public Integer getFutureRideThresholdMin() { return futureRideThresholdMin; }
    public Integer getFutureRideThresholdMax() { return futureRideThresholdMax; }
    public Integer getMinimumTrackingDistance() { return minimumTrackingDistance; }

    public Integer getTrackingFilterThreshold() { return trackingFilterThreshold; }

    /**
     * Returns true unless the map supplied a value.
     */
    public Boolean getFutureRidesAllowed() { return futureRidesAllowed; }

    public Integer getZoomyFee() { return zoomyFee; }

    public Boolean getFixedFaresAllowed() { return fixedFaresAllowed; }

    public Boolean getDisplayDestinationToDriver() { return displayDestinationToDriver; }

    public String getNoFutureRidesNotificationTitle() { return noFutureRidesNotificationTitle; }

    public String getNoFutureRidesNotificationText() { return noFutureRidesNotificationText; }

    public Boolean getServiceIsSelfMetering() { return serviceIsSelfMetering; }

    public Boolean getRetainPastRidesForDriver() {
        return retainPastRidesForDriver;
    }

    public Boolean getRetainPastRidesForPassenger() {
        return retainPastRidesForPassenger;
    }

    /**
     * Defaults to 0 when the key was absent.
     */
    public Integer getMissingSegmentThreshold() { return missingSegmentThreshold; }

    /**
     * Both values come back exactly as the map supplied them, or 0.
     */
    public Integer getWaitingFeeThresholdInSecs() { return waitingFeeThresholdInSecs; }
    public Integer getSlinterFeeThresholdInSecs() { return slinterFeeThresholdInSecs; }

    public Integer getPostOrderCancellationThresholdInSecs() {
        return postOrderCancellationThresholdInSecs;
    }

    public Integer getPreArriveCancellationThresholdInSecs() {
        return preArriveCancellationThresholdInSecs;
    }

    /**
     * Defaults to 0.
     */
    public Integer getDriverSlinterChargeRadius() { return driverSlinterChargeRadius; }

    public Integer getMaxFavourites() { return maxFavourites; }

    public Integer getMaxBackgroundTimeoutSecs() { return maxBackgroundTimeoutSecs; }
    public Integer getMaxBackgroundTimeoutReminderSecs() { return maxBackgroundTimeoutReminderSecs; }

    /**
     * Returns 200 when the key was absent.
     */
    public Integer getDriverNoPOBWarningDistance() { return driverNoPOBWarningDistance; }

    /**
     * Returns null when the key was absent.
     */
    public String getPassengerIconURL() { return passengerIconURL; }

    /**
     * Returns 100 unless overridden.
     */
    public Integer getDriverAutoArrivalRadius() { return driverAutoArrivalRadius; }

    public Integer getDriverMissedPOBRadius() { return driverMissedPOBRadius; }

    public Integer getDriverMissedPOBTimeThreshold() { return driverMissedPOBTimeThreshold; }

    /**
     * Returns 50 unless overridden by the map.
     */
    public Integer getWorstAccuracyAllowed() { return worstAccuracyAllowed; }

    /**
     * Returns 300 unless overridden.
     */
    public Integer getMinPOBDistance() { return minPOBDistance; }

    /**
     * Backed by the map key "androidUseNotnOnCheck".
     */
    public Boolean getUseNotificationOnConnectionCheck() { return useNotificationOnConnectionCheck; }

    /**
     * Returns false unless the map supplied the key.
     */
    public Boolean getUseNumberMasking() { return useNumberMasking; }
}

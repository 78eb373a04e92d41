/*
 * Defines the abstract base for a taxi system: a type string and display name plus a
 * BehaviouralParams object, which nearly every getter forwards to unchanged. The per-system
 * notification texts, ride-state labels, thresholds and flags are therefore all configured by
 * whatever BehaviouralParams a subclass passes to the constructor. Subclasses must implement the
 * abstract ride-state and manual-event queries, and may override the hooks that default to false,
 * no-op or SUCCESS. The two hooks that reach the rest of the app, handleRestrictedZone and the
 * overridable cancellation hook, report to the user by posting DialogEvents on the shared
 * EventBus.
 */
package nz.co.obnelio.android.library.model.taxi;

import android.graphics.drawable.ColorDrawable;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.dialog.DialogEvent;
import nz.co.obnelio.android.library.managers.TaxiCompanyManager;
import nz.co.obnelio.android.library.managers.ridemanager.ZMRideOrderValidationResult;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.utils.ZMLazy;

import org.greenrobot.eventbus.EventBus;

/**
 * Used to construct a taxi system with the given settings
 *
 *
 */
public abstract class TaxiSystem {

    /**
     * Identifies the kind of system (a subclass passes its own constant here); set only in the
     * constructor and exposed read-only.
     */
    private String taxiSystemType;
    /**
     * Human-readable name, set only in the constructor.
     */
    private String taxiSystemName;
    /**
     * Protected so subclasses can reach configuration beyond what the forwarding getters expose;
     * every forwarding getter reads through it, so it must be non-null before any getter is
     * called.
     */
    protected BehaviouralParams behaviouralParams;
    /**
     * Resolved in a field initializer, so DependencyLocator's app module must already be set up
     * whenever any TaxiSystem is constructed.
     */
    private final EventBus mEventBus = DependencyLocator.getAppModule().getEventBus();
    /**
     * Wrapped in a lambda, so the company manager is looked up through the locator only when get()
     * is invoked, not at construction.
     */
    private final ZMLazy<TaxiCompanyManager> mTaxiCompanyManager = () -> DependencyLocator.getAppModule().getTaxiCompanyManager();

    /**
     * Stores the three values as given; none is checked, so a null behaviouralParams makes the
     * forwarding getters throw.
     */
    public TaxiSystem(String taxiSystemType, String taxiSystemName, BehaviouralParams behaviouralParams) {
        this.taxiSystemType = taxiSystemType;
        this.taxiSystemName = taxiSystemName;
        this.behaviouralParams = behaviouralParams;
    }

    public String getTaxiSystemType(){
        return taxiSystemType;
    }
    public String getTaxiSystemName(){
        return taxiSystemName;
    }
    public String getSearchingTitleForRide(ZoomyRide ride){
        return behaviouralParams.getRideSearchingTitle();
    }
    public String getSearchingTextForRide(ZoomyRide ride){
        return behaviouralParams.getRideSearchingText();
    }
    public Integer getPassengerSearchTimeout(){
        return behaviouralParams.getPassengerSearchTimeout();
    }
    public String getRideAcceptedNotificationTitle(){
        return behaviouralParams.getRideAcceptedNotificationTitle();
    }
    public String getRideAcceptedNotificationText(){
        return behaviouralParams.getRideAcceptedNotificationText();
    }
    public String getFutureRideAcceptedNotificationTitle() { return behaviouralParams.getFutureRideAcceptedNotificationTitle();}
    public String getFutureRideAcceptedNotificationText(){
        return behaviouralParams.getFutureRideAcceptedNotificationText();
    }
    public Boolean getRideAcceptedNotificationIsSticky(){
        return behaviouralParams.getRideAcceptedNotificationIsSticky();
    }
    public String getRideDeliveredNotificationTitle(){
        return behaviouralParams.getRideDeliveredNotificationTitle();
    }
    public String getRideDeliveredNotificationText(){
        return behaviouralParams.getRideDeliveredNotificationText();
    }
    public String getRidePaymentErrorNotificationTitle(){
        return behaviouralParams.getRidePaymentErrorNotificationTitle();
    }
    public String getRidePaymentErrorNotificationText(){
        return behaviouralParams.getRidePaymentErrorNotificationText();
    }
    public String getRideCancelledNotificationTitle(){
        return behaviouralParams.getRideCancelledNotificationTitle();
    }
    public String getRideCancelledNotificationText(){
        return behaviouralParams.getRideCancelledNotificationText();
    }
    public String getRideCancelledWithReasonNotificationTitle(){
        return behaviouralParams.getRideCancelledWithReasonNotificationTitle();
    }
    public String getRideCancelledWithReasonNotificationText(){
        return behaviouralParams.getRideCancelledWithReasonNotificationText();
    }
    public String getNoTaxiFoundNotificationTitle(){
        return behaviouralParams.getNoTaxiFoundNotificationTitle();
    }
    public String getNoTaxiFoundNotificationText(){
        return behaviouralParams.getNoTaxiFoundNotificationText();
    }
    public ColorDrawable getRideNotificationColour(){
        return behaviouralParams.getRideNotificationColour();
    }
    public String getTaxiCompanySelectedImageURL(){
        return behaviouralParams.getTaxiCompanySelectedImageURL();
    }
    public String getTaxiCompanyDeselectedImageURL(){
        return behaviouralParams.getTaxiCompanyDeselectedImageURL();
    }
    public String getRideDisplayTextAssigningDriver(){
        return behaviouralParams.getRideDisplayTextAssigningDriver();
    }
    public String getRideDisplayTextEnroute(){
        return behaviouralParams.getRideDisplayTextEnroute();
    }
    public String getRideDisplayTextArrived(){
        return behaviouralParams.getRideDisplayTextArrived();
    }

    public String getRideDisplayTextPOB(){
        return behaviouralParams.getRideDisplayTextPOB();
    }
    public String getRideDisplayTextDelivered(){
        return behaviouralParams.getRideDisplayTextDelivered();
    }
    public String getRideDisplayTextPaid(){
        return behaviouralParams.getRideDisplayTextPaid();
    }
    public String getRideDisplayTextCancelled(){
        return behaviouralParams.getRideDisplayTextCancelled();
    }
    public String getAnalyticsPrefixTag(){
        return behaviouralParams.getAnalyticsPrefixTag();
    }
    public String getCouponShareMessage(){
        return behaviouralParams.getCouponShareMessage();
    }
    public String getDriverCouponShareMessage(){
        return behaviouralParams.getDriverCouponShareMessage();
    }
    public Boolean getDriverCellNumberDisplayAllowed(){
        return behaviouralParams.getDriverCellNumberDisplayAllowed();
    }
    public Boolean getRequiresFullPassengerName(){
        return behaviouralParams.getRequiresFullPassengerName();
    }
    public Boolean getRequiresValidDestination(){
        return behaviouralParams.getRequiresValidDestination();
    }
    public Integer getFutureRideThresholdMin(){
        return behaviouralParams.getFutureRideThresholdMin();
    }
    public Integer getFutureRideThresholdMax(){
        return behaviouralParams.getFutureRideThresholdMax();
    }
    public Integer getMinimumTrackingDistance() {
        return behaviouralParams.getMinimumTrackingDistance();
    }
    public Integer getTrackingFilterThreshold() {
        return behaviouralParams.getTrackingFilterThreshold();
    }
    public Integer getMissingSegmentThreshold() {
        return behaviouralParams.getMissingSegmentThreshold();
    }
    public Boolean getFutureRidesAllowed() {
        return behaviouralParams.getFutureRidesAllowed();
    }

    public String getNoFutureRidesNotificationTitle(){
        return behaviouralParams.getNoFutureRidesNotificationTitle();
    }
    public String getNoFutureRidesNotificationText(){
        return behaviouralParams.getNoFutureRidesNotificationText();
    }

    public Integer getZoomyFee() {
        return behaviouralParams.getZoomyFee();
    }
    public Boolean getFixedFaresAllowed(){
        return behaviouralParams.getFixedFaresAllowed();
    }

    public Boolean getDisplayDestinationToDriver(){
        return behaviouralParams.getDisplayDestinationToDriver();
    }

    public Boolean getServiceIsSelfMetering(){
        return behaviouralParams.getServiceIsSelfMetering();
    }

    /**
     * Queries each concrete system must answer itself rather than read from BehaviouralParams;
     * ZoomyTaxiSystem, for example, derives driver visibility from the ride-state order.
     */
    public abstract boolean shouldPassengerAppShowDriverForCurrentRideState(ZoomyRide.eRideState rideState);
    public abstract Boolean getIsASAPAcceptedStateSearching();
    public abstract Boolean taxiSystemSupportsCallDriverNotifications();
    public abstract String getManualEventNotificationText();
    public abstract Integer getManualEventNotificationTimeout();
    public abstract String getManualEventNotificationTitle();
    public Boolean getRetainPastRidesForDriver() {
        return behaviouralParams.getRetainPastRidesForDriver();
    }
    public Boolean getRetainPastRidesForPassenger() {
        return behaviouralParams.getRetainPastRidesForPassenger();
    }
    public Integer getWaitingFeeThresholdInSecs() {
        return behaviouralParams.getWaitingFeeThresholdInSecs();
    }

    public Integer getSlinterFeeThresholdInSecs() {
        return behaviouralParams.getSlinterFeeThresholdInSecs();
    }

    public Integer getMaxFavourites() { return behaviouralParams.getMaxFavourites(); }

    public Integer getMaxBackgroundTimeoutSecs() { return behaviouralParams.getMaxBackgroundTimeoutSecs(); }

    public Integer getMaxBackgroundTimeoutReminderSecs() { return behaviouralParams.getMaxBackgroundTimeoutReminderSecs(); }

    public Integer getPostOrderCancellationThresholdInSecs() {
        return behaviouralParams.getPostOrderCancellationThresholdInSecs();
    }

    public Integer getPreArriveCancellationThresholdInSecs() {
        return behaviouralParams.getPreArriveCancellationThresholdInSecs();
    }

    public Integer getDriverSlinterChargeRadius() {
        return behaviouralParams.getDriverSlinterChargeRadius();
    }

    public Integer getDriverNoPOBWarningDistance() {
        return behaviouralParams.getDriverNoPOBWarningDistance();
    }

    public String getPassengerIconURL(){ return behaviouralParams.getPassengerIconURL(); }

    /**
     * Also left to each subclass; ZoomyTaxiSystem answers false.
     */
    public abstract boolean getSystemUsesInitialPlaceholderDriver();

    /**
     * Defaults to false; ZoomyTaxiSystem overrides it to true, which lets callers tell system
     * kinds apart without instanceof.
     */
    public boolean isZoomyTaxiSystem() {
        return false;
    }

    /**
     * Defaults to false; a subclass whose rides are corporate returns true.
     */
    public boolean isCorporateTaxiSystem() {
        return false;
    }

    /**
     * Default does nothing; ZoomyTaxiSystem overrides it to show a no-driver-available dialog.
     */
    public void handleNonAcceptedRideCancelled() {
    }

    /*
        Allows the passenger app to display the restricted zone pickup notification
     */
    public void handleRestrictedZone(GeographicZone zone, ZMRideOrder rideOrder) {
        // Create event to notify user with
        String message = "We're currently unable to take " + mTaxiCompanyManager.get().getTaxiCompanyByCodeFromAll(rideOrder.getTaxiBrand()).getTaxiSystem().getTaxiSystemName() + " bookings for pickups from " + zone.getName() + " - but we're busy working on it!";
        // The message names the taxi system of the company matching the order's brand code, looked
        // up across all companies, so it can differ from this instance's own name. For a zone
        // named "Airport", the text reads "...bookings for pickups from Airport - but we're busy
        // working on it!". The order's brand code must resolve to a company, and that company to a
        // taxi system, or the lookup chain throws before anything is posted.
        mEventBus.post(new DialogEvent(DialogEvent.Type.RESTRICTED_PICKUP_LOCATION, message));

    }

    /**
     * Default accepts every order; subclasses override to reject orders their rules disallow.
     */
    public ZMRideOrderValidationResult validateRideOrderDetails(ZMRideOrder rideOrder){
        return ZMRideOrderValidationResult.SUCCESS;
    }

    public String getTaxiDescription(ZoomyRide ride){
        // Builds "make model (registration)", e.g. "Toyota Prius (ABC123)"; any null field is
        // formatted as the text "null".
        return String.format("%s %s (%s)",ride.getDriverVehicleMake(),ride.getDriverVehicleModel(),ride.getDriverRegistration());
    }

    /**
     * Returns a primitive int, unlike the Integer getters above.
     */
    public int getDriverAutoArrivalRadius() {
        return behaviouralParams.getDriverAutoArrivalRadius();
    }

    public int getDriverMissedPOBRadius() {
        return behaviouralParams.getDriverMissedPOBRadius();
    }

    public int getDriverMissedPOBTimeThreshold() {
        return behaviouralParams.getDriverMissedPOBTimeThreshold();
    }

    public int getWorstAccuracyAllowed() {
        return behaviouralParams.getWorstAccuracyAllowed();
    }

    public int getMinPOBDistance() {
        return behaviouralParams.getMinPOBDistance();
    }

    public Boolean getUseNotificationOnConnectionCheck() {
        return behaviouralParams.getUseNotificationOnConnectionCheck();
    }

    public Boolean getUseNumberMasking() {
        return behaviouralParams.getUseNumberMasking();
    }
}

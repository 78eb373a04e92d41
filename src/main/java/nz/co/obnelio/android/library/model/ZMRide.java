/*
 * Read-only view of a booked ride. It covers status and payment outcome, firms and service code,
 * and the pick-up and drop-off as coordinates, address details and text. It also gives the time of
 * each stage as a string, driver, fare, charge and cancellation details, and the route both as an
 * encoded polyline and as a LatLng list.
 */
package nz.co.obnelio.android.library.model;

import com.google.android.gms.maps.model.LatLng;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import nz.co.obnelio.android.library.model.address.ZMBaseAddressDetails;

public interface ZMRide {

    /**
     * Source retention means the annotation itself is dropped at compile time. Its String fields
     * are still ordinary compile-time constants for ride status values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {

        public static final String COMPLETED = "Completed";
        public static final String PREBOOKED = "Prebooked";
        public static final String CANCELLED = "Cancelled";
    }

    /**
     * Like Status, this is a source-only annotation whose String constants name the payment
     * outcomes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PaymentStatus {

        public static final String DPS_ERROR = "DPS_ERROR";
        public static final String SUCCESS = "SUCCESS";
    }

    String getId();

    String getTaxiSystemName();

    String getServiceCode();

    List<? extends ZMFirm> getFirms();

    String getStatus();

    String getPaymentStatus();

    String getPaymentFailureReason();

    ZMLocation getPickUpLocation();

    ZMLocation getDropOffLocation();

    ZMBaseAddressDetails getFromAddressDetails();

    ZMBaseAddressDetails getToAddressDetails();

    String getPickupAddress();

    String getDropOffAddress();

    String getPickupAt();

    String getToAddress();

    Boolean getFuture();

    Float getRating();

    String getDriverName();

    ZMBaseDriverDetails getDriverDetails();

    ZMFareDetails getFareDetails();

    Integer getChargeToCard();

    ZMCancelDescription getCancelDescription();

    ZMChargeDetails getChargeDetails();

    String getOrderedAt();

    String getPobAt();

    String getArrivedAt();

    String getCancelledAt();

    String getCompletedAt();

    String getPolyline();

    Integer getRideDuration();

    List<LatLng> getRoute();
}

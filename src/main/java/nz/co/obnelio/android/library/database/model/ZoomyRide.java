/*
 * Models one taxi ride as a large set of nullable boxed fields with plain getters and setters,
 * plus logic that derives values from them. The ride's state is kept as the ordinal of eRideState.
 * Calling setState with an enum also recomputes the passenger and driver section ordinals and
 * copies either the completion date or the booking date into sortDate, so those fields move
 * together. Billing helpers combine dollar amounts with fields held in cents into a single billed
 * amount. A static helper thins an encoded route polyline with a recursive Douglas-Peucker pass
 * whose threshold comes from the taxi company manager reached through DependencyLocator.
 */
package nz.co.obnelio.android.library.database.model;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.model.geo.TimedLocation;
import nz.co.obnelio.android.library.model.taxi.GeoPolygon;
import nz.co.obnelio.android.library.model.taxi.TaxiCompany;

/**
 * A ride can be built empty (which resets the tracking fields), from every column at once, or as a
 * field-by-field copy of another ride.
 */
public class ZoomyRide {

    /*
     * Ride states
     */
    public enum eRideState {
        /**
         * Ride states are stored as their ordinal in the state field and read back through
         * valueOf(int), so the declaration order here defines the stored numbers; inserting or
         * reordering constants changes the meaning of every stored ride.
         */
        kStateOrdered,      // ride has been ordered directly by passenger
        kStateOffered,      // ride has been offered (ie ride bidding has started)
        kStatePresented,    // ride has been presented to a driver that hasn't accepted it
        kStateAccepted,     // ride has been accepted
        kStateEnroute,      // ride is on route to the pickup loc
        kStateArrived,      // ride is arrived at the pickup loc
        kStatePOB,          // ride is with the passenger (more flexible than "pickup" as will allow stops)
        kStateDelivered,    // ride has been delivered to the ride dest loc
        kStatePaid,         // ride is paid
        kStateCompleted,    // Ride is completed and paid, it'll be finished for good soon
        kStateCanceled,     // ride has bee canceled
        kStateReview;       // ride is in manual review

        /**
         * values() returns a fresh array on every call, so the array is cached once and shared by
         * every lookup.
         */
        private static eRideState[] mValues = eRideState.values();
        /**
         * Maps a stored ordinal back to its constant, e.g. 2 gives kStatePresented; a value
         * outside 0 to 11 throws ArrayIndexOutOfBoundsException rather than returning null.
         */
        public static eRideState valueOf(int value) {
            return mValues[value];
        }
    };


    /*
     * Payment types
     */
    public enum ePaymentType {
        /**
         * Stored by ordinal in paymentType; isUnpaid compares against the ordinal of
         * kPaymentTypeCreditCard, which is 1.
         */
        kPaymentTypeInvalid,
        kPaymentTypeCreditCard,
        kPaymentTypeCash,
        kPaymentTypeUnpaid,
    };


    /*
     * Passenger Sections
     */
    public enum ePassengerRideSection {
        /**
         * Stored by ordinal in sectionPassenger. kPassengerSectionCount (ordinal 3) is the initial
         * value in passengerRideSectionForRideState and, like the real sections other than past,
         * takes the booking date as sortDate.
         */
        kPassengerSectionCurrentRide,   // current rides
        kPassengerSectionFutureRide,    // offered/ordered rides
        kPassengerSectionPastRide,      // completed/cancelled rides
        kPassengerSectionCount
    };


    /*
     * Driver Sections
     */
    public enum eDriverRideSection
    {
        /**
         * Stored by ordinal in sectionDriver. kDriverSectionCount (ordinal 4) is the initial value
         * in driverRideSectionForRideState.
         */
        kDriverSectionCurrentRide,      // current rides
        kDriverSectionAvailableRide,    // rides on offer to this driver, accepting will cancel this and move to CurrentSection
        kDriverSectionFutureRide,       // rides accepted but not started yet
        kDriverSectionPastRide,         // completed/cancelled rides
        kDriverSectionCount
    };


    /**
     * Starts as false here and in both copying constructors until overwritten, so the getter
     * returns null only after null has been passed in or set.
     */
    private Boolean passengerIsFacebookUser = false;
    /**
     * Public as well as reachable through accessors. The all-fields constructor takes no argument
     * for either cancel field, so they stay null there, while the copy constructor carries them
     * over.
     */
    public String cancelReason = null;
    public String cancelSubstatus = null;

    /**
     * Starts with an empty route and zeroed tracking fields by calling initialisePolyline; every
     * other field stays null, so state must be set before any state-based method is used.
     */
    public ZoomyRide() {
        initialisePolyline();
    }

    /**
     * Assigns each argument as given, nulls included, with no checks or defaults. Unlike the
     * no-arg constructor it does not call initialisePolyline, so the polyline and en route fields
     * are exactly what the caller passes.
     */
    public ZoomyRide(Long id, String rideID, Integer state, Date dateBookedFor, Date dateCompleted, Date dateOrdered, Date datePickedUp, Date sortDate, Integer driversCount, Float fare, Boolean isFuture, String notes, Integer passengers, Integer rating, Integer sectionDriver, Integer sectionPassenger, Float tip, String paymentToken, Integer paymentType, Boolean creditCardAllowed, Boolean tipAllowed, Integer fee, Float bidTime, Integer bidPosition, Integer passengerRideCount, Float discount, Integer fixedFare, String toAddress, Double toLatitude, Double toLongitude, String fromAddress, Double fromLatitude, Double fromLongitude, String driverID, String driverFirm, String driverLicense, String driverRegistration, String driverName, String driverPhoneNumber, Integer driverRating, String passengerID, String passengerName, String passengerPhoneNumber, Boolean vehicleEco, Boolean vehicleEconomy, Boolean vehiclePremium, Boolean vehicleWheelChair, Date bidEnd, Boolean isLastSequentialBidder, String error, Boolean isManuallyProcessing, String taxiCoCode, Float lastLatitude, Float lastLongitude, Date polylineLastUpdated, String polyline, Boolean isSelfMetered, Date dateArrived, Date driverETA, Boolean passengerCalled, Integer waitingFee, String offerId, Date bidStart, String originalTaxiCoCode, String driverVehicleYear, String driverVehicleMake, String driverVehicleModel, Float arrivedLatitude, Float arrivedLongitude, Boolean pobWarningNotified, Boolean geoTrackFrozen, Float pickupCharge, Float dropOffCharge, Float slinterCharge, Float cancellationCharge, Date initialDriverETA, Boolean enrouteAlerted, Boolean arrivalEventInitiated, Boolean missedPOBEventInitiated, String timedPolyline, Float enrouteLastLatitude, Float enrouteLastLongitude, Date enroutePolylineLastUpdated, String enroutePolyline, Boolean enrouteGeoTrackFrozen, String enrouteEstimateTrack, Integer enrouteEstimateTime, Integer enrouteEstimateDistance, Boolean enrouteEstimatesSent, Date dateCreated, Boolean peak, String rateDescription, Float pobLatitude, Float pobLongitude, Boolean passengerIsFacebookUser, Float donation, String serviceCode, Float tollCharge, String city, Integer chargeToCard, String serverStatus, String endTime, String passengerMessage) {
        // This false is overwritten by the passengerIsFacebookUser argument further down, so the
        // argument decides the final value.
        this.passengerIsFacebookUser = false;
        this.cancelReason = null;
        this.cancelSubstatus = null;
        this.id = id;
        this.rideID = rideID;
        this.state = state;
        this.dateBookedFor = dateBookedFor;
        this.dateCompleted = dateCompleted;
        this.dateOrdered = dateOrdered;
        this.datePickedUp = datePickedUp;
        this.sortDate = sortDate;
        this.driversCount = driversCount;
        this.fare = fare;
        this.isFuture = isFuture;
        this.notes = notes;
        this.passengers = passengers;
        this.rating = rating;
        this.sectionDriver = sectionDriver;
        this.sectionPassenger = sectionPassenger;
        this.tip = tip;
        this.paymentToken = paymentToken;
        this.paymentType = paymentType;
        this.creditCardAllowed = creditCardAllowed;
        this.tipAllowed = tipAllowed;
        this.fee = fee;
        this.bidTime = bidTime;
        this.bidPosition = bidPosition;
        this.passengerRideCount = passengerRideCount;
        this.discount = discount;
        this.fixedFare = fixedFare;
        this.toAddress = toAddress;
        this.toLatitude = toLatitude;
        this.toLongitude = toLongitude;
        this.fromAddress = fromAddress;
        this.fromLatitude = fromLatitude;
        this.fromLongitude = fromLongitude;
        this.driverID = driverID;
        this.driverFirm = driverFirm;
        this.driverLicense = driverLicense;
        this.driverRegistration = driverRegistration;
        this.driverName = driverName;
        this.driverPhoneNumber = driverPhoneNumber;
        this.driverRating = driverRating;
        this.passengerID = passengerID;
        this.passengerName = passengerName;
        this.passengerPhoneNumber = passengerPhoneNumber;
        this.vehicleEco = vehicleEco;
        this.vehicleEconomy = vehicleEconomy;
        this.vehiclePremium = vehiclePremium;
        this.vehicleWheelChair = vehicleWheelChair;
        this.bidEnd = bidEnd;
        this.isLastSequentialBidder = isLastSequentialBidder;
        this.error = error;
        this.isManuallyProcessing = isManuallyProcessing;
        this.taxiCoCode = taxiCoCode;
        this.lastLatitude = lastLatitude;
        this.lastLongitude = lastLongitude;
        this.polylineLastUpdated = polylineLastUpdated;
        this.polyline = polyline;
        this.isSelfMetered = isSelfMetered;
        this.dateArrived = dateArrived;
        this.driverETA = driverETA;
        this.passengerCalled = passengerCalled;
        this.waitingFee = waitingFee;
        this.offerId = offerId;
        this.bidStart = bidStart;
        this.originalTaxiCoCode = originalTaxiCoCode;
        this.driverVehicleYear = driverVehicleYear;
        this.driverVehicleMake = driverVehicleMake;
        this.driverVehicleModel = driverVehicleModel;
        this.arrivedLatitude = arrivedLatitude;
        this.arrivedLongitude = arrivedLongitude;
        this.pobWarningNotified = pobWarningNotified;
        this.geoTrackFrozen = geoTrackFrozen;
        this.pickupCharge = pickupCharge;
        this.dropOffCharge = dropOffCharge;
        this.slinterCharge = slinterCharge;
        this.cancellationCharge = cancellationCharge;
        this.initialDriverETA = initialDriverETA;
        this.enrouteAlerted = enrouteAlerted;
        this.arrivalEventInitiated = arrivalEventInitiated;
        this.missedPOBEventInitiated = missedPOBEventInitiated;
        this.timedPolyline = timedPolyline;
        this.enrouteLastLatitude = enrouteLastLatitude;
        this.enrouteLastLongitude = enrouteLastLongitude;
        this.enroutePolylineLastUpdated = enroutePolylineLastUpdated;
        this.enroutePolyline = enroutePolyline;
        this.enrouteGeoTrackFrozen = enrouteGeoTrackFrozen;
        this.enrouteEstimateTrack = enrouteEstimateTrack;
        this.enrouteEstimateTime = enrouteEstimateTime;
        this.enrouteEstimateDistance = enrouteEstimateDistance;
        this.enrouteEstimatesSent = enrouteEstimatesSent;
        this.dateCreated = dateCreated;
        this.peak = peak;
        this.rateDescription = rateDescription;
        this.pobLatitude = pobLatitude;
        this.pobLongitude = pobLongitude;
        this.passengerIsFacebookUser = passengerIsFacebookUser;
        this.donation = donation;
        this.serviceCode = serviceCode;
        this.tollCharge= tollCharge;
        this.city = city;
        this.chargeToCard = chargeToCard;
        this.serverStatus = serverStatus;
        this.endTime = endTime;
        this.passengerMessage = passengerMessage;
    }

    /**
     * Shallow copy: Date and other object fields are shared by reference with the source, so
     * mutating a Date through one ride changes it in the other. The source ride must be non-null.
     */
    public ZoomyRide(ZoomyRide ride) {
        // As in the all-fields constructor, these resets are overwritten below by the source
        // ride's values, including its cancel reason and substatus.
        this.passengerIsFacebookUser = false;
        this.cancelReason = null;
        this.cancelSubstatus = null;
        this.id = ride.id;
        this.rideID = ride.rideID;
        this.state = ride.state;
        this.dateBookedFor = ride.dateBookedFor;
        this.dateCompleted = ride.dateCompleted;
        this.dateOrdered = ride.dateOrdered;
        this.datePickedUp = ride.datePickedUp;
        this.sortDate = ride.sortDate;
        this.driversCount = ride.driversCount;
        this.fare = ride.fare;
        this.isFuture = ride.isFuture;
        this.notes = ride.notes;
        this.passengers = ride.passengers;
        this.rating = ride.rating;
        this.sectionDriver = ride.sectionDriver;
        this.sectionPassenger = ride.sectionPassenger;
        this.tip = ride.tip;
        this.paymentToken = ride.paymentToken;
        this.paymentType = ride.paymentType;
        this.creditCardAllowed = ride.creditCardAllowed;
        this.tipAllowed = ride.tipAllowed;
        this.fee = ride.fee;
        this.bidTime = ride.bidTime;
        this.bidPosition = ride.bidPosition;
        this.passengerRideCount = ride.passengerRideCount;
        this.discount = ride.discount;
        this.fixedFare = ride.fixedFare;
        this.toAddress = ride.toAddress;
        this.toLatitude = ride.toLatitude;
        this.toLongitude = ride.toLongitude;
        this.fromAddress = ride.fromAddress;
        this.fromLatitude = ride.fromLatitude;
        this.fromLongitude = ride.fromLongitude;
        this.driverID = ride.driverID;
        this.driverFirm = ride.driverFirm;
        this.driverLicense = ride.driverLicense;
        this.driverRegistration = ride.driverRegistration;
        this.driverName = ride.driverName;
        this.driverPhoneNumber = ride.driverPhoneNumber;
        this.driverRating = ride.driverRating;
        this.passengerID = ride.passengerID;
        this.passengerName = ride.passengerName;
        this.passengerPhoneNumber = ride.passengerPhoneNumber;
        this.vehicleEco = ride.vehicleEco;
        this.vehicleEconomy = ride.vehicleEconomy;
        this.vehiclePremium = ride.vehiclePremium;
        this.vehicleWheelChair = ride.vehicleWheelChair;
        this.bidEnd = ride.bidEnd;
        this.isLastSequentialBidder = ride.isLastSequentialBidder;
        this.error = ride.error;
        this.isManuallyProcessing = ride.isManuallyProcessing;
        this.taxiCoCode = ride.taxiCoCode;
        this.lastLatitude = ride.lastLatitude;
        this.lastLongitude = ride.lastLongitude;
        this.polylineLastUpdated = ride.polylineLastUpdated;
        this.polyline = ride.polyline;
        this.isSelfMetered = ride.isSelfMetered;
        this.dateArrived = ride.dateArrived;
        this.driverETA = ride.driverETA;
        this.passengerCalled = ride.passengerCalled;
        this.waitingFee = ride.waitingFee;
        this.offerId = ride.offerId;
        this.bidStart = ride.bidStart;
        this.originalTaxiCoCode = ride.originalTaxiCoCode;
        this.driverVehicleYear = ride.driverVehicleYear;
        this.driverVehicleMake = ride.driverVehicleMake;
        this.driverVehicleModel = ride.driverVehicleModel;
        this.arrivedLatitude = ride.arrivedLatitude;
        this.arrivedLongitude = ride.arrivedLongitude;
        this.pobWarningNotified = ride.pobWarningNotified;
        this.geoTrackFrozen = ride.geoTrackFrozen;
        this.pickupCharge = ride.pickupCharge;
        this.dropOffCharge = ride.dropOffCharge;
        this.slinterCharge = ride.slinterCharge;
        this.cancellationCharge = ride.cancellationCharge;
        this.initialDriverETA = ride.initialDriverETA;
        this.enrouteAlerted = ride.enrouteAlerted;
        this.arrivalEventInitiated = ride.arrivalEventInitiated;
        this.missedPOBEventInitiated = ride.missedPOBEventInitiated;
        this.timedPolyline = ride.timedPolyline;
        this.enrouteLastLatitude = ride.enrouteLastLatitude;
        this.enrouteLastLongitude = ride.enrouteLastLongitude;
        this.enroutePolylineLastUpdated = ride.enroutePolylineLastUpdated;
        this.enroutePolyline = ride.enroutePolyline;
        this.enrouteGeoTrackFrozen = ride.enrouteGeoTrackFrozen;
        this.enrouteEstimateTrack = ride.enrouteEstimateTrack;
        this.enrouteEstimateTime = ride.enrouteEstimateTime;
        this.enrouteEstimateDistance = ride.enrouteEstimateDistance;
        this.enrouteEstimatesSent = ride.enrouteEstimatesSent;
        this.dateCreated = ride.dateCreated;
        this.peak = ride.peak;
        this.rateDescription = ride.rateDescription;
        this.pobLatitude = ride.pobLatitude;
        this.pobLongitude = ride.pobLongitude;
        this.passengerIsFacebookUser = ride.passengerIsFacebookUser;
        this.cancelReason = ride.cancelReason;
        this.cancelSubstatus = ride.cancelSubstatus;
        this.donation = ride.donation;
        this.serviceCode = ride.serviceCode;
        this.tollCharge = ride.tollCharge;
        this.city = ride.city;
        this.chargeToCard = ride.chargeToCard;
        this.serverStatus = ride.serverStatus;
        this.endTime = ride.endTime;
        this.passengerMessage = ride.passengerMessage;
    }

    /**
     * Pairs a decoded point with its position in the original polyline, so
     * simplifyStandardPolyline can restore route order after douglasPeucker has appended points in
     * recursion order.
     */
    private static class SequencePoint {
        TimedLocation location;
        int sequence = -1;

        SequencePoint(TimedLocation location, int sequence) {
            this.location = location;
            this.sequence = sequence;
        }
    }

    /**
     * Consecutive points with exactly equal latitude and longitude (double ==, no tolerance) are
     * treated as a break in the track. douglasPeucker forces a split at such a point instead of
     * smoothing across it.
     */
    private static boolean isMissingSegmentSentinel(Location first, Location second) {
        return first.getLatitude() == second.getLatitude()
                && first.getLongitude() == second.getLongitude();
    }

    /**
     * Recursive Douglas-Peucker over the inclusive index range firstPoint..lastPoint of coords. It
     * finds the interior point farthest from the chord between the two end points; if that point
     * lies farther than thresh (in degrees), it is appended to filtred and both halves are
     * processed recursively. The two end points are expected to be in filtred already. The return
     * value adds one for each split forced by a repeated interior point.
     */
    private static int douglasPeucker(double thresh, ArrayList<SequencePoint> coords,
                                      ArrayList<SequencePoint> filtred, int firstPoint, int lastPoint) {
        int dropped = 0;

        // With no interior point (adjacent or equal indices) there is nothing to keep or drop;
        // this is also what ends the recursion.
        if((lastPoint - firstPoint) <= 1) {
            return(0);
        }

        SequencePoint firstCoordinate=coords.get(firstPoint);
        // The last interior point is fetched only to test whether the range ends on a repeated
        // point.
        SequencePoint lastCoordinate=coords.get(lastPoint-1);
        SequencePoint endCoordinate=coords.get(lastPoint);
        // breaksSegment is true when the end point repeats its predecessor. For example, with
        // points A,B,C,C and range 0..3, the loop forces a split at index 2 (the first C), so both
        // copies survive and the right half 2..3 returns 0 at once.
        boolean breaksSegment = isMissingSegmentSentinel(endCoordinate.location.location, lastCoordinate.location.location);
        // previousCoordinate starts at the range's first point, so a second point equal to the
        // first already forces a split at firstPoint+1.
        SequencePoint previousCoordinate = firstCoordinate;

        int index = 0;
        double dist = 0;

        for (int i = firstPoint + 1; i < lastPoint; i++) {
            SequencePoint c = coords.get(i);
            // Reached only after every earlier interior point has been measured; the forced split
            // replaces any farther point found so far.
            if (i == (lastPoint - 1) && breaksSegment) {
                dist = thresh + 1;
                index = i;
                break;
            }
            // A repeated interior point forces a split there and stops measuring the rest of the
            // range; setting dist to thresh+1 makes sure the test after the loop accepts it.
            if (isMissingSegmentSentinel(c.location.location, previousCoordinate.location.location)) {
                dist = thresh + 1;
                index = i;
                dropped = 1;
                break;
            }
            // The distance is measured from the chord to coords[lastPoint], the range's end, not
            // to the last interior point fetched above.
            double ndist = perpendicularDistanceFromLine(c, firstCoordinate, endCoordinate);
            // The comparison is strict, so on ties the earliest point wins, and points lying
            // exactly on the chord (distance 0) never set index.
            if (ndist > dist) {
                dist = ndist;
                index = i;
            }
            previousCoordinate = c;
        }

        // index stays 0 when no point moved it, meaning nothing lies off the chord. When set,
        // index is always strictly between the range ends. The two sub-ranges therefore share only
        // the split point and exclude it from their interiors, so no index is appended twice.
        if (dist > thresh && index != 0) {
            filtred.add(coords.get(index));
            dropped += douglasPeucker(thresh, coords, filtred, firstPoint, index);
            dropped += douglasPeucker(thresh, coords, filtred, index, lastPoint);
        }

        return dropped;
    }

    /**
     * Height of triangle a-b-c over base a-b, treating latitude and longitude as flat x and y.
     * Example with (lat,lng) a=(0,0), b=(0,2), c=(1,1): the shoelace sum is 0+0+0-0-2-0=-2, so the
     * area is 1; the base is 2, and 1/2*2 gives a distance of 1.
     */
    private static double perpendicularDistanceFromLine(SequencePoint c, SequencePoint a, SequencePoint b) {
        double area = Math.abs((a.location.location.getLatitude() * b.location.location.getLongitude()
                + b.location.location.getLatitude() * c.location.location.getLongitude()
                + c.location.location.getLatitude() * a.location.location.getLongitude()
                - b.location.location.getLatitude() * a.location.location.getLongitude()
                - c.location.location.getLatitude() * b.location.location.getLongitude()
                - a.location.location.getLatitude() * c.location.location.getLongitude()) / 2);
        // Height equals 2*area/base. When a and b are the same point the base is 0, and the double
        // division yields NaN or infinity instead of throwing.
        return (area / Math.sqrt(Math.pow(a.location.location.getLatitude() - b.location.location.getLatitude(), 2) + Math.pow(a.location.location.getLongitude() - b.location.location.getLongitude(), 2))) * 2;
    }

    /**
     * Converts a distance in meters to degrees using 111,320 m per degree scaled by cos(latitude).
     * Example: 10 m at latitude 0 gives 10/111320, about 0.0000898 degrees; at latitude 60 the
     * divisor halves to 55,660, giving about 0.00018. The result serves as a single threshold for
     * both axes.
     */
    private static double metersToDecimalDegrees(double meters, double latitude) {
        double latDegreeMiterInMeters = 111_320;
        double degreeInMeters = latDegreeMiterInMeters * Math.cos(latitude * (Math.PI / 180));
        return meters / degreeInMeters;
    }

    /**
     * Returns a thinned copy of an encoded polyline that keeps both end points plus whatever
     * douglasPeucker selects, re-encoded in original order. pointOnPolyline supplies only the
     * latitude used to size the threshold, and it must be non-null because it is read before any
     * input check. The input is returned as is (same reference, even null) when the threshold is
     * not positive, the string is null or empty, or it decodes to fewer than three points.
     */
    public static String simplifyStandardPolyline(String encodedPolyline, Location pointOnPolyline) {
        // getTrackingFilterThreshold is taken as meters and converted at the given point's
        // latitude; a threshold of zero or below switches simplification off.
        double threshold = metersToDecimalDegrees(
                DependencyLocator.getAppModule().getTaxiCompanyManager().getTrackingFilterThreshold(),
                pointOnPolyline.getLatitude());
        if (threshold <= 0 || encodedPolyline == null || encodedPolyline.length() == 0) {
            return encodedPolyline;
        }

        ArrayList<Location> decodedPolyline = GeoPolygon.decodePolyline(encodedPolyline);
        // Two points are already the minimum route, and douglasPeucker would have no interior
        // point to test.
        if (decodedPolyline.size() < 3) {
            return encodedPolyline;
        }

        ArrayList<SequencePoint> coords = new ArrayList<>();
        int sequence = 0;
        for (Location location : decodedPolyline) {
            // Each point is wrapped with the current time only because SequencePoint holds a
            // TimedLocation; the timestamp plays no part in the simplification, while sequence
            // records the original index.
            coords.add(new SequencePoint(new TimedLocation(new Date(), location), sequence++));
        }

        ArrayList<SequencePoint> filtered = new ArrayList<>();
        // Both end points are always kept, because douglasPeucker only ever adds interior points;
        // its returned count is not used here.
        filtered.add(coords.get(0));
        filtered.add(coords.get(coords.size() - 1));
        douglasPeucker(threshold, coords, filtered, 0, coords.size() - 1);

        // douglasPeucker appends points in split order, e.g. a middle split before the points of
        // its left half, so sorting by original index puts them back along the route. The
        // subtraction cannot overflow because sequences are small non-negative indexes.
        Collections.sort(filtered, new Comparator<SequencePoint>() {
            @Override
            public int compare(SequencePoint o1, SequencePoint o2) {
                return o1.sequence - o2.sequence;
            }
        });

        ArrayList<Location> filteredLocations = new ArrayList<>();
        for (SequencePoint point : filtered) {
            filteredLocations.add(point.location.location);
        }
        // Re-encodes with GeoPolygon.encodePolyline, the counterpart of the decodePolyline call
        // above.
        return GeoPolygon.encodePolyline(filteredLocations);
    }

    /**
     * Builds a Location only when both pickup coordinates are present and inside the inclusive
     * ranges -90..90 and -180..180. Otherwise it returns null without reporting anything, unlike
     * getToLocation.
     */
    public Location getFromLocation() {
        if (this.getFromLatitude() == null
                || this.getFromLongitude() == null) {
            return null;
        }
        if (this.getFromLatitude() < -90.0 || this.getFromLatitude() > 90.0) {
            return null;
        }
        if (this.getFromLongitude() < -180.0 || this.getFromLongitude() > 180.0) {
            return null;
        }
        Location fromLocation = new Location("ZoomyRide");
        fromLocation.setLatitude(this.getFromLatitude());
        fromLocation.setLongitude(this.getFromLongitude());
        return fromLocation;
    }

    /**
     * Applies the same checks as getFromLocation to the destination. Each rejected case also
     * records a non-fatal IllegalStateException with Crashlytics, carrying the ride ID and the raw
     * coordinates, before returning null.
     */
    public Location getToLocation() {
        if (this.getToLatitude() == null
                || this.getToLongitude() == null) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Ride: " + this.getRideID() + " to Location out of bounds: " + this.getToLatitude() + ", " + this.getToLongitude()));
            return null;
        }
        if (this.getToLatitude() < -90.0 || this.getToLatitude() > 90.0) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Ride: " + this.getRideID() + " to Location out of bounds: " + this.getToLatitude() + ", " + this.getToLongitude()));
            return null;
        }
        if (this.getToLongitude() < -180.0 || this.getToLongitude() > 180.0) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Ride: " + this.getRideID() + " to Location out of bounds: " + this.getToLatitude() + ", " + this.getToLongitude()));
            return null;
        }
        Location fromLocation = new Location("ZoomyRide");
        fromLocation.setLatitude(this.getToLatitude());
        fromLocation.setLongitude(this.getToLongitude());
        return fromLocation;
    }

    /**
     * Resolves the ride's company code in three steps. A stored non-empty taxiCoCode wins.
     * Otherwise the taxi company manager is asked for the company of the "Standard" brand at the
     * pickup location. If no company is found, the fixed code "STD_A" is returned.
     */
    public String getTaxiCompanyCode() {
        if (this.getTaxiCoCode() != null && !this.getTaxiCoCode().isEmpty()) {
            return this.getTaxiCoCode();
        }
        // The pickup location passed here is null when the pickup coordinates are missing or out
        // of range.
        TaxiCompany company = DependencyLocator.getAppModule().getTaxiCompanyManager().getTaxiCompanyForBrandAtLocation("Standard", this.getFromLocation());
        if (company != null) {
            return company.getTaxiCoCode();
        }
        return "STD_A";
    }

    /**
     * Alias of setTaxiCoCode; storing null or an empty string makes getTaxiCompanyCode fall back
     * to the company lookup.
     */
    public void setTaxiCompanyCode(String code) {
        this.setTaxiCoCode(code);
    }

    /**
     * Overwrites all ten payment components at once. The first three arguments are compared with
     * equals before anything is stored, so ridePrice, fareDiscount and ridePriceFee must be
     * non-null. The other arguments may be null, and the amount getters then count them as zero.
     * ridePriceFee and waitingFee are in cents.
     */
    public void setPaymentFields(Float ridePrice,  Float fareDiscount, Integer ridePriceFee, Integer waitingFee,
                                 Float pickupCharge, Float dropOffCharge, Float slinterCharge, Float cancellationCharge, Float donation, Float tollCharge) {
        if (!ridePrice.equals(this.getFare()) || !fareDiscount.equals(this.getDiscount()) || !ridePriceFee.equals(this.getFee())) {
            Map<String, String> reportParams = new HashMap<>();
            reportParams.put("Payment Component", "Discounted Fare");
        }
         this.setFare(ridePrice);
        this.setDiscount(fareDiscount);
        this.setFee(ridePriceFee);
        this.setWaitingFee(waitingFee);
        this.setPickupCharge(pickupCharge);
        this.setDropOffCharge(dropOffCharge);
        this.setSlinterCharge(slinterCharge);
        this.setCancellationCharge(cancellationCharge);
        this.setDonation(donation);
        this.setTollCharge(tollCharge);
    }

    /**
     * Sum of the cancellation and slinter charges, with nulls counted as 0; getBilledAmount bills
     * this instead of the fare when it is positive.
     */
    private Float getChargesAmount() {
        return (this.getCancellationCharge() != null ? this.getCancellationCharge() : 0.00f) + (this.getSlinterCharge() != null ? this.getSlinterCharge() : 0.00f);
    }

    /**
     * Gross fare minus discount, e.g. 26.50 - 4.00 = 22.50. A null discount subtracts nothing, and
     * a discount larger than the gross makes the result negative.
     */
    private Float getChargedFare() {
        return this.getFareWithoutDiscount() - (this.getDiscount() != null ? this.getDiscount() : 0.00f);
    }

    /**
     * Adds every fare component in dollars, converting the two cent fields, with any null
     * component counted as 0. Example: fare 20.00 + fee 150 (1.50) + tip 2.00 + waiting fee 300
     * (3.00) gives 26.50. The discount and the cancellation and slinter charges are not included.
     */
    public Float getFareWithoutDiscount() {
        return (this.getFare() != null ? this.getFare() : 0) +
                // fee is in cents, discount is in dollars
                (this.getFee() != null ? (float) this.getFee() / 100.0f : 0) +
                (this.getTip() != null ? this.getTip() : 0) +
                (this.getDonation() != null ? this.getDonation() : 0) +
                // waiting fee is in cents
                (this.getWaitingFee() != null ? (float) this.getWaitingFee() / 100.0f : 0) +
                (this.getPickupCharge() != null ? this.getPickupCharge() : 0) +
                (this.getDropOffCharge() != null ? this.getDropOffCharge() : 0) +
                (this.getTollCharge() != null ? this.getTollCharge() : 0);
    }


    /**
     * Picks one amount by priority. First comes an explicit chargeToCard in cents, e.g. 2500 gives
     * 25.00. Next come the outstanding charges if they total more than 0, e.g. a 5.00 cancellation
     * charge bills 5.00 whatever the fare. Last comes the discounted fare from getChargedFare.
     */
    public Float getBilledAmount() {
        Integer chargeToCard = this.getChargeToCard();
        if (chargeToCard != null) {
            // charge is in cents
            return (float) chargeToCard / 100.0f;
        }
        // Outstanding charges are billed instead of the fare
        float charges = this.getChargesAmount();
        // A zero or negative charges total falls through to the fare, so charges must be positive
        // to replace it.
        if (charges > 0.0f) {
            return charges;
        }
        return this.getChargedFare();
    }

    /**
     * True only for credit-card rides whose error text is non-empty and whose billed amount is
     * above 0. paymentType is unboxed for the comparison, so it must be set. The checks
     * short-circuit in order, so getBilledAmount is computed only when a card ride carries an
     * error.
     */
    public boolean isUnpaid() {
        return this.getPaymentType() == ePaymentType.kPaymentTypeCreditCard.ordinal()
                && this.getError() != null
                && this.getError().length() > 0
                && this.getBilledAmount() > 0.0f;
    }

// Ride Entity

    private Long id;

    /**
     * Added into the gross fare without conversion, so it is in the same unit as fare, not cents.
     */
    private Float tollCharge;

    public Float getTollCharge() {
        return tollCharge;
    }

    public void setTollCharge(Float tollCharge) {
        this.tollCharge = tollCharge;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    private String rideID;

    public String getRideID() {
        return rideID;
    }

    public void setRideID(String rideID) {
        this.rideID = rideID;
    }

    /**
     * Ordinal of eRideState, or null when unknown. hasState guards the enum getters, which unbox
     * this value and throw when it is null.
     */
    private Integer state;

    public boolean hasState() {
        return state != null;
    }
    /**
     * Raw stored ordinal, possibly null.
     */
    public Integer getStateInt() { return this.state; }

    /**
     * Uses the cached array through valueOf(int); getRideState gives the same result through
     * values().
     */
    public eRideState getState() { return eRideState.valueOf(this.state); }

    /**
     * Stores the ordinal first because both section methods read the state back through
     * getRideState. Each section setter then rewrites sortDate from dateCompleted or
     * dateBookedFor, copying whatever value they hold at that moment, so set those dates before
     * changing the state.
     */
    public void setState(eRideState value) {
        setState(value.ordinal());

        // Set sections based on the new state
        setSectionPassenger(passengerRideSectionForRideState());
        // Runs after the passenger section, so the driver section's sortDate choice is the one
        // kept; both mappings send completed and canceled rides to a past section, so the two
        // choices agree.
        setSectionDriver(driverRideSectionForRideState());
    }

    /**
     * Stores the raw ordinal only, leaving both sections and sortDate untouched; callers of this
     * overload must keep them consistent themselves.
     */
    public void setState(Integer state) {
        this.state = state;
    }

    private Date dateBookedFor;

    public Date getDateBookedFor() {
        return dateBookedFor;
    }

    public void setDateBookedFor(Date dateBookedFor) {
        this.dateBookedFor = dateBookedFor;
    }

    private Date dateCompleted;

    public Date getDateCompleted() {
        return dateCompleted;
    }

    public void setDateCompleted(Date dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    private Date dateOrdered;

    public Date getDateOrdered() {
        return dateOrdered;
    }

    public void setDateOrdered(Date dateOrdered) {
        this.dateOrdered = dateOrdered;
    }

    private Date datePickedUp;

    public Date getDatePickedUp() {
        return datePickedUp;
    }

    public void setDatePickedUp(Date datePickedUp) {
        this.datePickedUp = datePickedUp;
    }

    /**
     * Derived field: the section setters copy dateCompleted into it for past rides and
     * dateBookedFor for every other section, so each ride carries one date whichever section it is
     * in.
     */
    private Date sortDate;

    public Date getSortDate() {
        return sortDate;
    }

    public void setSortDate(Date sortDate) {
        this.sortDate = sortDate;
    }

    private Integer driversCount;

    public Integer getDriversCount() {
        return driversCount;
    }

    public void setDriversCount(Integer driversCount) {
        this.driversCount = driversCount;
    }

    private Float fare;

    public Float getFare() {
        return fare;
    }

    public void setFare(Float fare) {
        this.fare = fare;
    }

    private Boolean isFuture;

    public Boolean getIsFuture() {
        return isFuture;
    }

    public void setIsFuture(Boolean isFuture) {
        this.isFuture = isFuture;
    }

    private String notes;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    private Integer passengers;

    public Integer getPassengers() {
        return passengers;
    }

    public void setPassengers(Integer passengers) {
        this.passengers = passengers;
    }

    private Integer rating;

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    private String serviceCode;

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /**
     * Ordinal of eDriverRideSection, kept in step with the state only by setState(eRideState).
     */
    private Integer sectionDriver;

    public Integer getSectionDriver() {
        return sectionDriver;
    }

    /**
     * Stores the ordinal, then derives sortDate from the section: past rides use the completion
     * date, and every other value, including kDriverSectionCount, uses the booking date.
     */
    public void setSectionDriver(eDriverRideSection value) {
        // Set the int version
        setSectionDriver(value.ordinal());

        switch (value) {
            case kDriverSectionPastRide:
                setSortDate(getDateCompleted());
                break;
            case kDriverSectionCurrentRide:
            case kDriverSectionFutureRide:
            case kDriverSectionAvailableRide:
            case kDriverSectionCount:
                setSortDate(getDateBookedFor());
                break;
        }
    }

    public void setSectionDriver(Integer sectionDriver) {
        this.sectionDriver = sectionDriver;
    }

    /**
     * Ordinal of ePassengerRideSection, kept in step with the state only by setState(eRideState).
     */
    private Integer sectionPassenger;

    public Integer getSectionPassenger() {
        return sectionPassenger;
    }

    /**
     * Follows the same rule as the driver overload: past rides take dateCompleted as sortDate, and
     * all other sections, including kPassengerSectionCount, take dateBookedFor.
     */
    public void setSectionPassenger(ePassengerRideSection value) {
        // Set the int version
        setSectionPassenger(value.ordinal());

        // Field fixes based on the new section
        switch (value) {
            case kPassengerSectionPastRide:
                setSortDate(getDateCompleted());
                break;
            case kPassengerSectionCurrentRide:
            case kPassengerSectionFutureRide:
            case kPassengerSectionCount:
                setSortDate(getDateBookedFor());
                break;
        }
    }

    public void setSectionPassenger(Integer sectionPassenger) {
        this.sectionPassenger = sectionPassenger;
    }

    private Float tip;

    public Float getTip() {
        return tip;
    }

    public void setTip(Float tip) {
        this.tip = tip;
    }

    private String paymentToken;

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    /**
     * Ordinal of ePaymentType; isUnpaid unboxes it, so null here makes that check throw.
     */
    private Integer paymentType;

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    private Boolean creditCardAllowed;

    public Boolean getCreditCardAllowed() {
        return creditCardAllowed;
    }

    public void setCreditCardAllowed(Boolean creditCardAllowed) {
        this.creditCardAllowed = creditCardAllowed;
    }

    private Boolean tipAllowed;

    public Boolean getTipAllowed() {
        return tipAllowed;
    }

    public void setTipAllowed(Boolean tipAllowed) {
        this.tipAllowed = tipAllowed;
    }

    /**
     * Held in cents, unlike fare and discount; getFareWithoutDiscount divides it by 100.
     */
    private Integer fee;

    public Integer getFee() {
        return fee;
    }

    public void setFee(Integer fee) {
        this.fee = fee;
    }

    private Float bidTime;

    public Float getBidTime() {
        return bidTime;
    }

    public void setBidTime(Float bidTime) {
        this.bidTime = bidTime;
    }

    private Integer bidPosition;

    public Integer getBidPosition() {
        return bidPosition;
    }

    public void setBidPosition(Integer bidPosition) {
        this.bidPosition = bidPosition;
    }

    private Integer passengerRideCount;

    public Integer getPassengerRideCount() {
        return passengerRideCount;
    }

    public void setPassengerRideCount(Integer passengerRideCount) {
        this.passengerRideCount = passengerRideCount;
    }

    private Float discount;

    public Float getDiscount() {
        return discount;
    }

    public void setDiscount(Float discount) {
        this.discount = discount;
    }

    private Float donation;

    public Float getDonation() {
        return donation;
    }

    public void setDonation(Float donation) {
        this.donation = donation;
    }

    private Integer fixedFare;

    public Integer getFixedFare() {
        return fixedFare;
    }

    public void setFixedFare(Integer fixedFare) {
        this.fixedFare = fixedFare;
    }

    private String toAddress;

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    private Double toLatitude;

    public Double getToLatitude() {
        return toLatitude;
    }

    public void setToLatitude(Double toLatitude) {
        this.toLatitude = toLatitude;
    }

    private Double toLongitude;

    public Double getToLongitude() {
        return toLongitude;
    }

    public void setToLongitude(Double toLongitude) {
        this.toLongitude = toLongitude;
    }

    private String fromAddress;

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    private Double fromLatitude;

    public Double getFromLatitude() {
        return fromLatitude;
    }

    public void setFromLatitude(Double fromLatitude) {
        this.fromLatitude = fromLatitude;
    }

    private Double fromLongitude;

    public Double getFromLongitude() {
        return fromLongitude;
    }

    public void setFromLongitude(Double fromLongitude) {
        this.fromLongitude = fromLongitude;
    }

    private String driverID;

    public String getDriverID() {
        return driverID;
    }

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    private String driverFirm;

    public String getDriverFirm() {
        return driverFirm;
    }

    public void setDriverFirm(String driverFirm) {
        this.driverFirm = driverFirm;
    }

    private String driverLicense;

    public String getDriverLicense() {
        return driverLicense;
    }

    public void setDriverLicense(String driverLicense) {
        this.driverLicense = driverLicense;
    }

    private String driverRegistration;

    public String getDriverRegistration() {
        return driverRegistration;
    }

    public void setDriverRegistration(String driverRegistration) {
        this.driverRegistration = driverRegistration;
    }

    private String driverName;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    private String driverPhoneNumber;

    public String getDriverPhoneNumber() {
        return driverPhoneNumber;
    }

    public void setDriverPhoneNumber(String driverPhoneNumber) {
        this.driverPhoneNumber = driverPhoneNumber;
    }

    private Integer driverRating;

    public Integer getDriverRating() {
        return driverRating;
    }

    public void setDriverRating(Integer driverRating) {
        this.driverRating = driverRating;
    }

    private String passengerID;

    public String getPassengerID() {
        return passengerID;
    }

    public void setPassengerID(String passengerID) {
        this.passengerID = passengerID;
    }

    private String passengerName;

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    private String passengerPhoneNumber;

    public String getPassengerPhoneNumber() {
        return passengerPhoneNumber;
    }

    public void setPassengerPhoneNumber(String passengerPhoneNumber) {
        this.passengerPhoneNumber = passengerPhoneNumber;
    }

    private Boolean vehicleEco;

    public Boolean getVehicleEco() {
        return vehicleEco;
    }

    public void setVehicleEco(Boolean vehicleEco) {
        this.vehicleEco = vehicleEco;
    }

    private Boolean vehicleEconomy;

    public Boolean getVehicleEconomy() {
        return vehicleEconomy;
    }

    public void setVehicleEconomy(Boolean vehicleEconomy) {
        this.vehicleEconomy = vehicleEconomy;
    }

    private Boolean vehiclePremium;

    public Boolean getVehiclePremium() {
        return vehiclePremium;
    }

    public void setVehiclePremium(Boolean vehiclePremium) {
        this.vehiclePremium = vehiclePremium;
    }

    private Boolean vehicleWheelChair;

    public Boolean getVehicleWheelChair() {
        return vehicleWheelChair;
    }

    public void setVehicleWheelChair(Boolean vehicleWheelChair) {
        this.vehicleWheelChair = vehicleWheelChair;
    }

    private Date bidEnd;

    public Date getBidEnd() {
        return bidEnd;
    }

    public void setBidEnd(Date bidEnd) {
        this.bidEnd = bidEnd;
    }

    private Boolean isLastSequentialBidder;

    public Boolean getIsLastSequentialBidder() {
        return isLastSequentialBidder;
    }

    public void setIsLastSequentialBidder(Boolean isLastSequentialBidder) {
        this.isLastSequentialBidder = isLastSequentialBidder;
    }

    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    private Boolean isManuallyProcessing;

    public Boolean getIsManuallyProcessing() {
        return isManuallyProcessing;
    }

    public void setIsManuallyProcessing(Boolean isManuallyProcessing) {
        this.isManuallyProcessing = isManuallyProcessing;
    }

    private String taxiCoCode;

    public String getTaxiCoCode() {
        return taxiCoCode;
    }

    public void setTaxiCoCode(String taxiCoCode) {
        this.taxiCoCode = taxiCoCode;
    }

    private Float lastLatitude;

    public Float getLastLatitude() {
        return lastLatitude;
    }

    public void setLastLatitude(Float lastLatitude) {
        this.lastLatitude = lastLatitude;
    }

    private Float lastLongitude;

    public Float getLastLongitude() {
        return lastLongitude;
    }

    public void setLastLongitude(Float lastLongitude) {
        this.lastLongitude = lastLongitude;
    }

    private Date polylineLastUpdated;

    public Date getPolylineLastUpdated() {
        return polylineLastUpdated;
    }

    public void setPolylineLastUpdated(Date polylineLastUpdated) {
        this.polylineLastUpdated = polylineLastUpdated;
    }

    /**
     * Encoded route string; initialisePolyline sets it to empty, which getRoute treats as no
     * route.
     */
    private String polyline;

    public String getPolyline() {
        return polyline;
    }

    /**
     * Decodes the stored encoded polyline into map points with PolyUtil; returns null rather than
     * an empty list when no polyline is stored, as after initialisePolyline.
     */
    public List<LatLng> getRoute() {
        if (this.polyline != null && !TextUtils.isEmpty(this.polyline))
            return PolyUtil.decode(this.polyline);
        else
            return null;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    private Boolean isSelfMetered;

    public Boolean getIsSelfMetered() {
        return isSelfMetered;
    }

    public void setIsSelfMetered(Boolean isSelfMetered) {
        this.isSelfMetered = isSelfMetered;
    }

    private Date dateArrived;

    public Date getDateArrived() {
        return dateArrived;
    }

    public void setDateArrived(Date dateArrived) {
        this.dateArrived = dateArrived;
    }

    private Date driverETA;

    /**
     * Never returns null: an unset ETA comes back as Date(0), the epoch, so callers test for that
     * value instead of null.
     */
    public Date getDriverETA() {
        if (driverETA == null)
            return new Date(0);
        else
            return driverETA;
    }

    public void setDriverETA(Date driverETA) {
        this.driverETA = driverETA;
    }

    private Boolean passengerCalled;

    public Boolean getPassengerCalled() {
        return passengerCalled;
    }

    public void setPassengerCalled(Boolean passengerCalled) {
        this.passengerCalled = passengerCalled;
    }

    /**
     * Held in cents; divided by 100 when added into the gross fare.
     */
    private Integer waitingFee;

    public Integer getWaitingFee() {
        return waitingFee;
    }

    public void setWaitingFee(Integer waitingFee) {
        this.waitingFee = waitingFee;
    }

    private String offerId;

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    private Date bidStart;

    public Date getBidStart() {
        return bidStart;
    }

    public void setBidStart(Date bidStart) {
        this.bidStart = bidStart;
    }

    private String originalTaxiCoCode;

    public String getOriginalTaxiCoCode() {
        return originalTaxiCoCode;
    }

    public void setOriginalTaxiCoCode(String originalTaxiCoCode) {
        this.originalTaxiCoCode = originalTaxiCoCode;
    }

    private String driverVehicleYear;

    public String getDriverVehicleYear() {
        return driverVehicleYear;
    }

    public void setDriverVehicleYear(String driverVehicleYear) {
        this.driverVehicleYear = driverVehicleYear;
    }

    private String driverVehicleMake;

    public String getDriverVehicleMake() {
        return driverVehicleMake;
    }

    public void setDriverVehicleMake(String driverVehicleMake) {
        this.driverVehicleMake = driverVehicleMake;
    }

    private String driverVehicleModel;

    public String getDriverVehicleModel() {
        return driverVehicleModel;
    }

    public void setDriverVehicleModel(String driverVehicleModel) {
        this.driverVehicleModel = driverVehicleModel;
    }

    private Float arrivedLatitude;

    public Float getArrivedLatitude() {
        return arrivedLatitude;
    }

    public void setArrivedLatitude(Float arrivedLatitude) {
        this.arrivedLatitude = arrivedLatitude;
    }

    private Float arrivedLongitude;

    public Float getArrivedLongitude() {
        return arrivedLongitude;
    }

    public void setArrivedLongitude(Float arrivedLongitude) {
        this.arrivedLongitude = arrivedLongitude;
    }

    private Boolean pobWarningNotified;

    public Boolean getPobWarningNotified() {
        return pobWarningNotified;
    }

    public void setPobWarningNotified(Boolean pobWarningNotified) {
        this.pobWarningNotified = pobWarningNotified;
    }

    private Boolean geoTrackFrozen;

    public Boolean getGeoTrackFrozen() {
        return geoTrackFrozen;
    }

    public void setGeoTrackFrozen(Boolean geoTrackFrozen) {
        this.geoTrackFrozen = geoTrackFrozen;
    }

    private Float pickupCharge;

    public Float getPickupCharge() {
        return pickupCharge;
    }

    public void setPickupCharge(Float pickupCharge) {
        this.pickupCharge = pickupCharge;
    }

    private Float dropOffCharge;

    public Float getDropOffCharge() {
        return dropOffCharge;
    }

    public void setDropOffCharge(Float dropOffCharge) {
        this.dropOffCharge = dropOffCharge;
    }

    private Float slinterCharge;

    public Float getSlinterCharge() {
        return slinterCharge;
    }

    public void setSlinterCharge(Float slinterCharge) {
        this.slinterCharge = slinterCharge;
    }

    private Float cancellationCharge;

    public Float getCancellationCharge() {
        return cancellationCharge;
    }

    public void setCancellationCharge(Float cancellationCharge) {
        this.cancellationCharge = cancellationCharge;
    }

    private Date initialDriverETA;

    /**
     * Uses the same epoch fallback as getDriverETA when unset.
     */
    public Date getInitialDriverETA() {
        if (initialDriverETA == null)
            return new Date(0);
        else
            return initialDriverETA;
    }

    public void setInitialDriverETA(Date initialDriverETA) {
        this.initialDriverETA = initialDriverETA;
    }

    private Boolean enrouteAlerted;

    public Boolean getEnrouteAlerted() {
        return enrouteAlerted;
    }

    public void setEnrouteAlerted(Boolean enrouteAlerted) {
        this.enrouteAlerted = enrouteAlerted;
    }

    private Boolean arrivalEventInitiated;

    public Boolean getArrivalEventInitiated() {
        return arrivalEventInitiated;
    }

    public void setArrivalEventInitiated(Boolean arrivalEventInitiated) {
        this.arrivalEventInitiated = arrivalEventInitiated;
    }

    private Boolean missedPOBEventInitiated;

    public Boolean getMissedPOBEventInitiated() {
        return missedPOBEventInitiated;
    }

    public void setMissedPOBEventInitiated(Boolean missedPOBEventInitiated) {
        this.missedPOBEventInitiated = missedPOBEventInitiated;
    }

    private String timedPolyline;

    public String getTimedPolyline() {
        return timedPolyline;
    }

    public void setTimedPolyline(String timedPolyline) {
        this.timedPolyline = timedPolyline;
    }

    private Float enrouteLastLatitude;

    public Float getEnrouteLastLatitude() {
        return enrouteLastLatitude;
    }

    public void setEnrouteLastLatitude(Float enrouteLastLatitude) {
        this.enrouteLastLatitude = enrouteLastLatitude;
    }

    private Float enrouteLastLongitude;

    public Float getEnrouteLastLongitude() {
        return enrouteLastLongitude;
    }

    public void setEnrouteLastLongitude(Float enrouteLastLongitude) {
        this.enrouteLastLongitude = enrouteLastLongitude;
    }

    private Date enroutePolylineLastUpdated;

    public Date getEnroutePolylineLastUpdated() {
        return enroutePolylineLastUpdated;
    }

    public void setEnroutePolylineLastUpdated(Date enroutePolylineLastUpdated) {
        this.enroutePolylineLastUpdated = enroutePolylineLastUpdated;
    }

    private String enroutePolyline;

    public String getEnroutePolyline() {
        return enroutePolyline;
    }

    public void setEnroutePolyline(String enroutePolyline) {
        this.enroutePolyline = enroutePolyline;
    }

    private Boolean enrouteGeoTrackFrozen;

    public Boolean getEnrouteGeoTrackFrozen() {
        return enrouteGeoTrackFrozen;
    }

    public void setEnrouteGeoTrackFrozen(Boolean enrouteGeoTrackFrozen) {
        this.enrouteGeoTrackFrozen = enrouteGeoTrackFrozen;
    }

    private String enrouteEstimateTrack;

    public String getEnrouteEstimateTrack() {
        return enrouteEstimateTrack;
    }

    public void setEnrouteEstimateTrack(String enrouteEstimateTrack) {
        this.enrouteEstimateTrack = enrouteEstimateTrack;
    }

    private Integer enrouteEstimateTime;

    public Integer getEnrouteEstimateTime() {
        return enrouteEstimateTime;
    }

    public void setEnrouteEstimateTime(Integer enrouteEstimateTime) {
        this.enrouteEstimateTime = enrouteEstimateTime;
    }

    private Integer enrouteEstimateDistance;

    public Integer getEnrouteEstimateDistance() {
        return enrouteEstimateDistance;
    }

    public void setEnrouteEstimateDistance(Integer enrouteEstimateDistance) {
        this.enrouteEstimateDistance = enrouteEstimateDistance;
    }

    private Boolean enrouteEstimatesSent;

    public Boolean getEnrouteEstimatesSent() {
        return enrouteEstimatesSent;
    }

    public void setEnrouteEstimatesSent(Boolean enrouteEstimatesSent) {
        this.enrouteEstimatesSent = enrouteEstimatesSent;
    }

    private Date dateCreated;

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    private Boolean peak;

    public Boolean getPeak() {
        return peak;
    }

    public void setPeak(Boolean peak) {
        this.peak = peak;
    }

    private String rateDescription;

    public String getRateDescription() { return rateDescription; }

    public void setRateDescription(String rateDescription) { this.rateDescription = rateDescription; }

    private Float pobLatitude;

    public Float getPobLatitude() {
        return pobLatitude;
    }

    public void setPobLatitude(Float pobLatitude) {
        this.pobLatitude = pobLatitude;
    }

    private Float pobLongitude;

    public Float getPobLongitude() {
        return pobLongitude;
    }

    public void setPobLongitude(Float pobLongitude) {
        this.pobLongitude = pobLongitude;
    }

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Amount to charge, in cents; when set, it overrides every other component in getBilledAmount.
     */
    private Integer chargeToCard;

    public Integer getChargeToCard() {
        return chargeToCard;
    }

    public void setChargeToCard(Integer charge) {
        this.chargeToCard = charge;
    }

    private String serverStatus;

    public String getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    private String endTime;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    private String passengerMessage;

    public String getPassengerMessage() {
        return passengerMessage;
    }

    public void setPassengerMessage(String passengerMessage) {
        this.passengerMessage = passengerMessage;
    }


    /**
     * Maps the state to a passenger section: completed and canceled rides go to past, and every
     * other state goes to current, so no state maps to the future section. Every eRideState
     * constant has a case, so the initial kPassengerSectionCount value is not returned as the enum
     * stands.
     */
    public ePassengerRideSection passengerRideSectionForRideState() {
        ePassengerRideSection passengerSection = ePassengerRideSection.kPassengerSectionCount;
        // getRideState requires the state to be set; on a ride with no state it throws instead of
        // returning a section.
        switch (getRideState()) {
            case kStateAccepted:
                passengerSection = ePassengerRideSection.kPassengerSectionCurrentRide;
                break;
            case kStateCompleted:
                passengerSection = ePassengerRideSection.kPassengerSectionPastRide;
                break;
            case kStateOrdered:
            case kStateOffered:
            case kStatePresented:  // this is driver only, shouldn't occur
                passengerSection = ePassengerRideSection.kPassengerSectionCurrentRide;
                break;
            case kStateCanceled:
                passengerSection = ePassengerRideSection.kPassengerSectionPastRide;
                break;
            case kStateEnroute:
            case kStateArrived:
            case kStatePOB:
            case kStateDelivered:
            case kStatePaid:
            case kStateReview:
                passengerSection = ePassengerRideSection.kPassengerSectionCurrentRide;
                break;
        }
        return passengerSection;
    }

    /**
     * The driver view differs from the passenger one. An accepted ride is a future ride for the
     * driver but a current one for the passenger. Ordered, offered and presented rides are
     * available rides on offer. Completed and canceled rides go to past, and the states from en
     * route through review go to current.
     */
    public eDriverRideSection driverRideSectionForRideState() {
        eDriverRideSection driverSection = eDriverRideSection.kDriverSectionCount;
        switch (getRideState()) {
            case kStateAccepted:
                driverSection = eDriverRideSection.kDriverSectionFutureRide;
                break;
            case kStateCompleted:
            case kStateCanceled:
                driverSection = eDriverRideSection.kDriverSectionPastRide;
                break;
            case kStateOrdered:
            case kStateOffered:
            case kStatePresented:
                driverSection = eDriverRideSection.kDriverSectionAvailableRide;
                break;
            case kStateEnroute:
            case kStateArrived:
            case kStatePOB:
            case kStateDelivered:
            case kStatePaid:
            case kStateReview:
                driverSection = eDriverRideSection.kDriverSectionCurrentRide;
                break;
            default:
                break;
        };
        return driverSection;
    }

    /**
     * Indexes values() with the unboxed state ordinal; a null state throws NullPointerException
     * and an out-of-range one throws ArrayIndexOutOfBoundsException.
     */
    public eRideState getRideState() {
        eRideState state = eRideState.values()[getStateInt()];

        return state;
    }

    /**
     * True only while the ride is ordered or offered; presented rides are excluded. It reads the
     * state twice, so the state must be set.
     */
    public Boolean isBeingOffered() {
        return (getRideState() == eRideState.kStateOffered || getRideState() == eRideState.kStateOrdered);
    }

    /**
     * True from ordering through arrival at pickup (ordered, offered, presented, en route,
     * arrived). False once the passenger is on board, and also for accepted, delivered, paid,
     * review, completed and canceled rides.
     */
    public boolean rideRequiresFineGPS() {
        eRideState rideState = getRideState();
        switch (rideState)  {
            case kStateOrdered:
            case kStateOffered:
            case kStatePresented:
            case kStateEnroute:
            case kStateArrived:
                return true;
            case kStateDelivered:
            case kStatePOB:
            case kStateAccepted:
            case kStatePaid:
            case kStateReview:
            case kStateCompleted:
            case kStateCanceled:
            default:
                return false;
        }
    }

    /**
     * Resets both the ride track and the en route track: coordinates to 0, the polylines and
     * estimate track to empty strings, the estimates to 0 and the flags to false. The no-arg
     * constructor calls it, so a new ride never starts with null in these fields.
     */
    public void initialisePolyline() {
        // Call this to wipe the slate clean
        // - remove the polyline and reset required fields
        setLastLatitude(0.0f);
        setLastLongitude(0.0f);
        // Both last-updated times are set to the moment of the reset rather than left null.
        setPolylineLastUpdated(new Date());
        setPolyline("");

        setTimedPolyline(""); // make this blank because it is created incrementally

        setEnrouteLastLatitude(0.0f);
        setEnrouteLastLongitude(0.0f);
        setEnroutePolylineLastUpdated(new Date());
        setEnroutePolyline("");
        setEnrouteGeoTrackFrozen(false);
        setEnrouteEstimateTrack("");
        setEnrouteEstimateTime(0);
        setEnrouteEstimateDistance(0);
        setEnrouteEstimatesSent(false);
    }

    /**
     * Returns the first token of the driver name split on spaces, tabs, newlines and the marks , ?
     * ; . : !. For example, "Alpha,Beta" gives "Alpha", and " Alpha" gives an empty string because
     * split keeps a leading empty token; a null name gives "".
     */
    public String getDriverFirstName() {
        // Chop the driver name at the first space, period, comma or any other noise
        if (getDriverName() == null)
            return "";
        String nameSegments[] = getDriverName().split("[ \\t\\n\\,\\?\\;\\.\\:\\!]");
        // String.split drops trailing empty tokens, so a name made only of separators, e.g. "..",
        // yields an empty array, and the whole name is returned unchanged.
        if (nameSegments.length == 0)
            return getDriverName();
        else
            return nameSegments[0];
    }

    public Boolean getPassengerIsFacebookUser() {
        return passengerIsFacebookUser;
    }

    public void setPassengerIsFacebookUser(Boolean passengerIsFacebookUser) {
        this.passengerIsFacebookUser = passengerIsFacebookUser;
    }

    /**
     * True for ordered, offered, en route, arrived, POB and delivered rides. Presented, accepted,
     * paid, review, completed and canceled rides count as inactive. It reads the state through
     * getState, so the state must be set.
     */
    public boolean isActive() {
        eRideState state = getState();
        if ((state == eRideState.kStateOrdered) ||
                (state == eRideState.kStateOffered) ||
                (state == eRideState.kStateEnroute) ||
                (state == eRideState.kStateArrived) ||
                (state == eRideState.kStatePOB) ||
                (state == eRideState.kStateDelivered)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Backed by a public field that callers can also read and write directly.
     */
    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCancelSubstatus(String cancelSubstatus) {
        this.cancelSubstatus = cancelSubstatus;
    }

    public String getCancelSubstatus() {
        return cancelSubstatus;
    }
}

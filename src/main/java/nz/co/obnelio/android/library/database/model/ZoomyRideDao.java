/*
 * Maps ZoomyRide objects to rows of the SQLite table ZOOMY_RIDE and back, as a greenDAO
 * AbstractDao keyed by a Long row id. The Properties ordinals, the column list in createTable, the
 * bind slots in bindValues and the cursor positions in both readEntity methods all follow one
 * order. A column with ordinal n is bound at index n+1 and read at offset+n. Writes go through
 * bindValues, which leaves every null field unbound so it is stored as SQL NULL, and both
 * readEntity methods turn NULL back into null. After an insert, updateKeyAfterInsert copies the
 * new row id into the entity.
 */
package nz.co.obnelio.android.library.database.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import nz.co.obnelio.android.library.database.DaoSession;

/**
 * DAO for table "ZOOMY_RIDE".
 */
public class ZoomyRideDao extends AbstractDao<ZoomyRide, Long> {

    /**
     * Must stay equal to the table name in createTable, dropTable and the two index statements,
     * which repeat it as literals rather than using this constant. Renaming the table means
     * changing all of them together.
     */
    public static final String TABLENAME = "ZOOMY_RIDE";

    /**
     * Properties of entity ZoomyRide.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key, and the true flag marks it as the primary key. Its column name is
         * _id, unlike the upper-case names of every other column, and it matches the column name
         * Android's CursorAdapter looks for. Ordinals must stay contiguous from 0 and follow the
         * column order in createTable, because bindValues and readEntity hard-code the same
         * positions.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Backed by the index IDX_ZOOMY_RIDE_RIDE_ID, so a QueryBuilder condition on this property
         * can use the index instead of scanning every row. The column has no UNIQUE constraint, so
         * two rows may hold the same value.
         */
        public final static Property RideID = new Property(1, String.class, "rideID", false, "RIDE_ID");
        /**
         * Indexed by IDX_ZOOMY_RIDE_STATE. bindValues fills this column from getStateInt, while
         * both readEntity paths hand the stored Integer back to the constructor or to setState.
         * Whatever integer form the entity gives through getStateInt is what queries on this
         * property compare against.
         */
        public final static Property State = new Property(2, Integer.class, "state", false, "STATE");
        /**
         * Date properties are stored as INTEGER milliseconds from Date.getTime. A condition on
         * this property therefore compares millisecond counts; a Date whose getTime is 86400000
         * sits in the column as 86400000.
         */
        public final static Property DateBookedFor = new Property(3, Date.class, "dateBookedFor", false, "DATE_BOOKED_FOR");
        public final static Property DateCompleted = new Property(4, Date.class, "dateCompleted", false, "DATE_COMPLETED");
        public final static Property DateOrdered = new Property(5, Date.class, "dateOrdered", false, "DATE_ORDERED");
        public final static Property DatePickedUp = new Property(6, Date.class, "datePickedUp", false, "DATE_PICKED_UP");
        /**
         * Like the other Date properties it holds epoch milliseconds, so ordering by this property
         * orders rows by that number. Rows where it is NULL sort before all others in ascending
         * SQLite order.
         */
        public final static Property SortDate = new Property(7, Date.class, "sortDate", false, "SORT_DATE");
        public final static Property DriversCount = new Property(8, Integer.class, "driversCount", false, "DRIVERS_COUNT");
        /**
         * Float properties are widened to double by bindDouble and narrowed back by getFloat. A
         * value passes through a double in the REAL column: 0.1f goes in as 0.10000000149011612
         * and comes back out as 0.1f.
         */
        public final static Property Fare = new Property(9, Float.class, "fare", false, "FARE");
        /**
         * The stored value is 1 for true and 0 for false. A null Boolean leaves the column NULL,
         * so the property keeps three states: true, false and unset.
         */
        public final static Property IsFuture = new Property(10, Boolean.class, "isFuture", false, "IS_FUTURE");// Is this ride in the future?
        public final static Property Notes = new Property(11, String.class, "notes", false, "NOTES");
        public final static Property Passengers = new Property(12, Integer.class, "passengers", false, "PASSENGERS");
        public final static Property Rating = new Property(13, Integer.class, "rating", false, "RATING");
        public final static Property SectionDriver = new Property(14, Integer.class, "sectionDriver", false, "SECTION_DRIVER");
        public final static Property SectionPassenger = new Property(15, Integer.class, "sectionPassenger", false, "SECTION_PASSENGER");
        public final static Property Tip = new Property(16, Float.class, "tip", false, "TIP");
        public final static Property PaymentToken = new Property(17, String.class, "paymentToken", false, "PAYMENT_TOKEN");
        public final static Property PaymentType = new Property(18, Integer.class, "paymentType", false, "PAYMENT_TYPE");
        public final static Property CreditCardAllowed = new Property(19, Boolean.class, "creditCardAllowed", false, "CREDIT_CARD_ALLOWED");
        public final static Property TipAllowed = new Property(20, Boolean.class, "tipAllowed", false, "TIP_ALLOWED");
        public final static Property Fee = new Property(21, Integer.class, "fee", false, "FEE");
        public final static Property BidTime = new Property(22, Float.class, "bidTime", false, "BID_TIME");
        public final static Property BidPosition = new Property(23, Integer.class, "bidPosition", false, "BID_POSITION");
        public final static Property PassengerRideCount = new Property(24, Integer.class, "passengerRideCount", false, "PASSENGER_RIDE_COUNT");
        public final static Property Discount = new Property(25, Float.class, "discount", false, "DISCOUNT");
        public final static Property FixedFare = new Property(26, Integer.class, "fixedFare", false, "FIXED_FARE");
        public final static Property ToAddress = new Property(27, String.class, "toAddress", false, "TO_ADDRESS");
        /**
         * The destination and origin coordinates are Double and go through bindDouble and
         * getDouble with no narrowing. The later coordinate pairs, such as LastLatitude or
         * PobLatitude, are Float and lose precision beyond what a float holds.
         */
        public final static Property ToLatitude = new Property(28, Double.class, "toLatitude", false, "TO_LATITUDE");
        public final static Property ToLongitude = new Property(29, Double.class, "toLongitude", false, "TO_LONGITUDE");
        public final static Property FromAddress = new Property(30, String.class, "fromAddress", false, "FROM_ADDRESS");
        public final static Property FromLatitude = new Property(31, Double.class, "fromLatitude", false, "FROM_LATITUDE");
        public final static Property FromLongitude = new Property(32, Double.class, "fromLongitude", false, "FROM_LONGITUDE");
        public final static Property DriverID = new Property(33, String.class, "driverID", false, "DRIVER_ID");
        public final static Property DriverFirm = new Property(34, String.class, "driverFirm", false, "DRIVER_FIRM");
        public final static Property DriverLicense = new Property(35, String.class, "driverLicense", false, "DRIVER_LICENSE");
        public final static Property DriverRegistration = new Property(36, String.class, "driverRegistration", false, "DRIVER_REGISTRATION");
        public final static Property DriverName = new Property(37, String.class, "driverName", false, "DRIVER_NAME");
        public final static Property DriverPhoneNumber = new Property(38, String.class, "driverPhoneNumber", false, "DRIVER_PHONE_NUMBER");
        public final static Property DriverRating = new Property(39, Integer.class, "driverRating", false, "DRIVER_RATING");
        public final static Property PassengerID = new Property(40, String.class, "passengerID", false, "PASSENGER_ID");
        public final static Property PassengerName = new Property(41, String.class, "passengerName", false, "PASSENGER_NAME");
        public final static Property PassengerPhoneNumber = new Property(42, String.class, "passengerPhoneNumber", false, "PASSENGER_PHONE_NUMBER");
        public final static Property VehicleEco = new Property(43, Boolean.class, "vehicleEco", false, "VEHICLE_ECO");
        public final static Property VehicleEconomy = new Property(44, Boolean.class, "vehicleEconomy", false, "VEHICLE_ECONOMY");
        public final static Property VehiclePremium = new Property(45, Boolean.class, "vehiclePremium", false, "VEHICLE_PREMIUM");
        public final static Property VehicleWheelChair = new Property(46, Boolean.class, "vehicleWheelChair", false, "VEHICLE_WHEEL_CHAIR");
        public final static Property BidEnd = new Property(47, Date.class, "bidEnd", false, "BID_END");
        public final static Property IsLastSequentialBidder = new Property(48, Boolean.class, "isLastSequentialBidder", false, "IS_LAST_SEQUENTIAL_BIDDER");
        public final static Property Error = new Property(49, String.class, "error", false, "ERROR");
        public final static Property IsManuallyProcessing = new Property(50, Boolean.class, "isManuallyProcessing", false, "IS_MANUALLY_PROCESSING");
        public final static Property TaxiCoCode = new Property(51, String.class, "taxiCoCode", false, "TAXI_CO_CODE");
        /**
         * A Float coordinate, so it keeps only about seven significant digits. A latitude such as
         * 12.3456789 reads back as the nearest float, about 12.345679.
         */
        public final static Property LastLatitude = new Property(52, Float.class, "lastLatitude", false, "LAST_LATITUDE");
        public final static Property LastLongitude = new Property(53, Float.class, "lastLongitude", false, "LAST_LONGITUDE");
        public final static Property PolylineLastUpdated = new Property(54, Date.class, "polylineLastUpdated", false, "POLYLINE_LAST_UPDATED");
        public final static Property Polyline = new Property(55, String.class, "polyline", false, "POLYLINE");
        public final static Property IsSelfMetered = new Property(56, Boolean.class, "isSelfMetered", false, "IS_SELF_METERED");
        public final static Property DateArrived = new Property(57, Date.class, "dateArrived", false, "DATE_ARRIVED");
        public final static Property DriverETA = new Property(58, Date.class, "driverETA", false, "DRIVER_ETA");
        public final static Property PassengerCalled = new Property(59, Boolean.class, "passengerCalled", false, "PASSENGER_CALLED");
        public final static Property WaitingFee = new Property(60, Integer.class, "waitingFee", false, "WAITING_FEE");
        public final static Property OfferId = new Property(61, String.class, "offerId", false, "OFFER_ID");
        public final static Property BidStart = new Property(62, Date.class, "bidStart", false, "BID_START");
        public final static Property OriginalTaxiCoCode = new Property(63, String.class, "originalTaxiCoCode", false, "ORIGINAL_TAXI_CO_CODE");
        public final static Property DriverVehicleYear = new Property(64, String.class, "driverVehicleYear", false, "DRIVER_VEHICLE_YEAR");
        public final static Property DriverVehicleMake = new Property(65, String.class, "driverVehicleMake", false, "DRIVER_VEHICLE_MAKE");
        public final static Property DriverVehicleModel = new Property(66, String.class, "driverVehicleModel", false, "DRIVER_VEHICLE_MODEL");
        public final static Property ArrivedLatitude = new Property(67, Float.class, "arrivedLatitude", false, "ARRIVED_LATITUDE");
        public final static Property ArrivedLongitude = new Property(68, Float.class, "arrivedLongitude", false, "ARRIVED_LONGITUDE");
        public final static Property PobWarningNotified = new Property(69, Boolean.class, "pobWarningNotified", false, "POB_WARNING_NOTIFIED");
        public final static Property GeoTrackFrozen = new Property(70, Boolean.class, "geoTrackFrozen", false, "GEO_TRACK_FROZEN");
        public final static Property PickupCharge = new Property(71, Float.class, "pickupCharge", false, "PICKUP_CHARGE");
        public final static Property DropOffCharge = new Property(72, Float.class, "dropOffCharge", false, "DROP_OFF_CHARGE");
        public final static Property SlinterCharge = new Property(73, Float.class, "slinterCharge", false, "SLINTER_CHARGE");
        public final static Property CancellationCharge = new Property(74, Float.class, "cancellationCharge", false, "CANCELLATION_CHARGE");
        public final static Property InitialDriverETA = new Property(75, Date.class, "initialDriverETA", false, "INITIAL_DRIVER_ETA");
        public final static Property EnrouteAlerted = new Property(76, Boolean.class, "enrouteAlerted", false, "ENROUTE_ALERTED");
        public final static Property ArrivalEventInitiated = new Property(77, Boolean.class, "arrivalEventInitiated", false, "ARRIVAL_EVENT_INITIATED");
        /**
         * The column name is spelled MISSED_POBEVENT_INITIATED, with no underscore between POB and
         * EVENT. Raw SQL on this column must use that exact spelling, while code going through
         * this Property gets it automatically.
         */
        public final static Property MissedPOBEventInitiated = new Property(78, Boolean.class, "missedPOBEventInitiated", false, "MISSED_POBEVENT_INITIATED");
        public final static Property TimedPolyline = new Property(79, String.class, "timedPolyline", false, "TIMED_POLYLINE");
        public final static Property EnrouteLastLatitude = new Property(80, Float.class, "enrouteLastLatitude", false, "ENROUTE_LAST_LATITUDE");
        public final static Property EnrouteLastLongitude = new Property(81, Float.class, "enrouteLastLongitude", false, "ENROUTE_LAST_LONGITUDE");
        public final static Property EnroutePolylineLastUpdated = new Property(82, Date.class, "enroutePolylineLastUpdated", false, "ENROUTE_POLYLINE_LAST_UPDATED");
        public final static Property EnroutePolyline = new Property(83, String.class, "enroutePolyline", false, "ENROUTE_POLYLINE");
        public final static Property EnrouteGeoTrackFrozen = new Property(84, Boolean.class, "enrouteGeoTrackFrozen", false, "ENROUTE_GEO_TRACK_FROZEN");
        public final static Property EnrouteEstimateTrack = new Property(85, String.class, "enrouteEstimateTrack", false, "ENROUTE_ESTIMATE_TRACK");
        public final static Property EnrouteEstimateTime = new Property(86, Integer.class, "enrouteEstimateTime", false, "ENROUTE_ESTIMATE_TIME");
        public final static Property EnrouteEstimateDistance = new Property(87, Integer.class, "enrouteEstimateDistance", false, "ENROUTE_ESTIMATE_DISTANCE");
        public final static Property EnrouteEstimatesSent = new Property(88, Boolean.class, "enrouteEstimatesSent", false, "ENROUTE_ESTIMATES_SENT");
        public final static Property DateCreated = new Property(89, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property Peak = new Property(90, Boolean.class, "peak", false, "PEAK");
        /**
         * The field name is rateDescription and the column is RATE_DESCRIPTION, even though
         * comments in createTable and readEntity call it rate_description.
         */
        public final static Property RateDescription = new Property(91, String.class, "rateDescription", false, "RATE_DESCRIPTION");
        public final static Property PobLatitude = new Property(92, Float.class, "pobLatitude", false, "POB_LATITUDE");
        public final static Property PobLongitude = new Property(93, Float.class, "pobLongitude", false, "POB_LONGITUDE");
        public final static Property PassengerIsFacebookUser = new Property(94, Boolean.class, "passengerIsFacebookUser", false, "PASSENGER_IS_FACEBOOK_USER");
        public final static Property Donation = new Property(95, Float.class, "donation", false, "DONATION");
        public final static Property ServiceCode = new Property(96, String.class, "serviceCode", false, "SERVICE_CODE");
        public final static Property TollCharge = new Property(97, Float.class, "tollCharge", false, "TOLL_CHARGE");
        public final static Property City = new Property(98, String.class, "city", false, "CITY");
        public final static Property ChargeToCard = new Property(99, Integer.class, "chargeToCard", false, "CHARGE_TO_CARD");
        /**
         * Ordinal 100 is a TEXT column, bound at parameter 101 and read at cursor position
         * offset+100.
         */
        public final static Property ServerStatus = new Property(100, String.class, "serverStatus", false,
                "SERVER_STATUS");
        public final static Property EndTime = new Property(101, String.class, "endTime", false, "END_TIME");
        /**
         * The last ordinal, 102, so the table has 103 columns in all and bindValues uses
         * parameters 1 through 103. A new property would take ordinal 103, bind index 104 and a
         * new column at the end of createTable.
         */
        public final static Property PassengerMessage = new Property(102, String.class, "passengerMessage", false,
                "PASSENGER_MESSAGE");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession. The config carries the table
     * metadata that the AbstractDao base class works from.
     */
    public ZoomyRideDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the owning DaoSession to the base class, together with the config.
     */
    public ZoomyRideDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the prefix is IF NOT EXISTS followed by a space, giving CREATE
        // TABLE IF NOT EXISTS 'ZOOMY_RIDE'. With false it is empty, and running the statement when
        // the table already exists makes execSQL throw. The same prefix is reused for both CREATE
        // INDEX statements, so a repeat call with true fails on none of the three statements.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because readEntity reads by
        // position. Dates and Booleans are declared INTEGER, while Float and Double fields are
        // REAL. _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that leaves it NULL gets a
        // new rowid larger than any used before, and SQLite never reuses the rowid of a deleted
        // row.
        db.execSQL("CREATE TABLE " + constraint + "'ZOOMY_RIDE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'RIDE_ID' TEXT," + // 1: rideID
                "'STATE' INTEGER," + // 2: state
                "'DATE_BOOKED_FOR' INTEGER," + // 3: dateBookedFor
                "'DATE_COMPLETED' INTEGER," + // 4: dateCompleted
                "'DATE_ORDERED' INTEGER," + // 5: dateOrdered
                "'DATE_PICKED_UP' INTEGER," + // 6: datePickedUp
                "'SORT_DATE' INTEGER," + // 7: sortDate
                "'DRIVERS_COUNT' INTEGER," + // 8: driversCount
                "'FARE' REAL," + // 9: fare
                "'IS_FUTURE' INTEGER," + // 10: isFuture
                "'NOTES' TEXT," + // 11: notes
                "'PASSENGERS' INTEGER," + // 12: passengers
                "'RATING' INTEGER," + // 13: rating
                "'SECTION_DRIVER' INTEGER," + // 14: sectionDriver
                "'SECTION_PASSENGER' INTEGER," + // 15: sectionPassenger
                "'TIP' REAL," + // 16: tip
                "'PAYMENT_TOKEN' TEXT," + // 17: paymentToken
                "'PAYMENT_TYPE' INTEGER," + // 18: paymentType
                "'CREDIT_CARD_ALLOWED' INTEGER," + // 19: creditCardAllowed
                "'TIP_ALLOWED' INTEGER," + // 20: tipAllowed
                "'FEE' INTEGER," + // 21: fee
                "'BID_TIME' REAL," + // 22: bidTime
                "'BID_POSITION' INTEGER," + // 23: bidPosition
                "'PASSENGER_RIDE_COUNT' INTEGER," + // 24: passengerRideCount
                "'DISCOUNT' REAL," + // 25: discount
                "'FIXED_FARE' INTEGER," + // 26: fixedFare
                "'TO_ADDRESS' TEXT," + // 27: toAddress
                "'TO_LATITUDE' REAL," + // 28: toLatitude
                "'TO_LONGITUDE' REAL," + // 29: toLongitude
                "'FROM_ADDRESS' TEXT," + // 30: fromAddress
                "'FROM_LATITUDE' REAL," + // 31: fromLatitude
                "'FROM_LONGITUDE' REAL," + // 32: fromLongitude
                "'DRIVER_ID' TEXT," + // 33: driverID
                "'DRIVER_FIRM' TEXT," + // 34: driverFirm
                "'DRIVER_LICENSE' TEXT," + // 35: driverLicense
                "'DRIVER_REGISTRATION' TEXT," + // 36: driverRegistration
                "'DRIVER_NAME' TEXT," + // 37: driverName
                "'DRIVER_PHONE_NUMBER' TEXT," + // 38: driverPhoneNumber
                "'DRIVER_RATING' INTEGER," + // 39: driverRating
                "'PASSENGER_ID' TEXT," + // 40: passengerID
                "'PASSENGER_NAME' TEXT," + // 41: passengerName
                "'PASSENGER_PHONE_NUMBER' TEXT," + // 42: passengerPhoneNumber
                "'VEHICLE_ECO' INTEGER," + // 43: vehicleEco
                "'VEHICLE_ECONOMY' INTEGER," + // 44: vehicleEconomy
                "'VEHICLE_PREMIUM' INTEGER," + // 45: vehiclePremium
                "'VEHICLE_WHEEL_CHAIR' INTEGER," + // 46: vehicleWheelChair
                "'BID_END' INTEGER," + // 47: bidEnd
                "'IS_LAST_SEQUENTIAL_BIDDER' INTEGER," + // 48: isLastSequentialBidder
                "'ERROR' TEXT," + // 49: error
                "'IS_MANUALLY_PROCESSING' INTEGER," + // 50: isManuallyProcessing
                "'TAXI_CO_CODE' TEXT," + // 51: taxiCoCode
                "'LAST_LATITUDE' REAL," + // 52: lastLatitude
                "'LAST_LONGITUDE' REAL," + // 53: lastLongitude
                "'POLYLINE_LAST_UPDATED' INTEGER," + // 54: polylineLastUpdated
                "'POLYLINE' TEXT," + // 55: polyline
                "'IS_SELF_METERED' INTEGER," + // 56: isSelfMetered
                "'DATE_ARRIVED' INTEGER," + // 57: dateArrived
                "'DRIVER_ETA' INTEGER," + // 58: driverETA
                "'PASSENGER_CALLED' INTEGER," + // 59: passengerCalled
                "'WAITING_FEE' INTEGER," + // 60: waitingFee
                "'OFFER_ID' TEXT," + // 61: offerId
                "'BID_START' INTEGER," + // 62: bidStart
                "'ORIGINAL_TAXI_CO_CODE' TEXT," + // 63: originalTaxiCoCode
                "'DRIVER_VEHICLE_YEAR' TEXT," + // 64: driverVehicleYear
                "'DRIVER_VEHICLE_MAKE' TEXT," + // 65: driverVehicleMake
                "'DRIVER_VEHICLE_MODEL' TEXT," + // 66: driverVehicleModel
                "'ARRIVED_LATITUDE' REAL," + // 67: arrivedLatitude
                "'ARRIVED_LONGITUDE' REAL," + // 68: arrivedLongitude
                "'POB_WARNING_NOTIFIED' INTEGER," + // 69: pobWarningNotified
                "'GEO_TRACK_FROZEN' INTEGER," + // 70: geoTrackFrozen
                "'PICKUP_CHARGE' REAL," + // 71: pickupCharge
                "'DROP_OFF_CHARGE' REAL," + // 72: dropOffCharge
                "'SLINTER_CHARGE' REAL," + // 73: slinterCharge
                "'CANCELLATION_CHARGE' REAL," + // 74: cancellationCharge
                "'INITIAL_DRIVER_ETA' INTEGER," + // 75: initialDriverETA
                "'ENROUTE_ALERTED' INTEGER," + // 76: enrouteAlerted
                "'ARRIVAL_EVENT_INITIATED' INTEGER," + // 77: arrivalEventInitiated
                "'MISSED_POBEVENT_INITIATED' INTEGER," + // 78: missedPOBEventInitiated
                "'TIMED_POLYLINE' TEXT," + // 79: timedPolyline
                "'ENROUTE_LAST_LATITUDE' REAL," + // 80: enrouteLastLatitude
                "'ENROUTE_LAST_LONGITUDE' REAL," + // 81: enrouteLastLongitude
                "'ENROUTE_POLYLINE_LAST_UPDATED' INTEGER," + // 82: enroutePolylineLastUpdated
                "'ENROUTE_POLYLINE' TEXT," + // 83: enroutePolyline
                "'ENROUTE_GEO_TRACK_FROZEN' INTEGER," + // 84: enrouteGeoTrackFrozen
                "'ENROUTE_ESTIMATE_TRACK' TEXT," + // 85: enrouteEstimateTrack
                "'ENROUTE_ESTIMATE_TIME' INTEGER," + // 86: enrouteEstimateTime
                "'ENROUTE_ESTIMATE_DISTANCE' INTEGER," + // 87: enrouteEstimateDistance
                "'ENROUTE_ESTIMATES_SENT' INTEGER," + // 88: enrouteEstimatesSent
                "'DATE_CREATED' INTEGER," + // 89: dateCreated
                "'PEAK' INTEGER," + // 90: peak
                "'RATE_DESCRIPTION' TEXT," + // 91: rate_description
                "'POB_LATITUDE' REAL," + // 92: pobLatitude
                "'POB_LONGITUDE' REAL," + // 93: pobLongitude
                "'PASSENGER_IS_FACEBOOK_USER' INTEGER," + // 94: passengerIsFacebookUser
                "'DONATION' REAL," + // 95: donation
                "'SERVICE_CODE' TEXT," + // 96: service_code
                "'TOLL_CHARGE' REAL," + // 97: toll charge
                "'CITY' TEXT," + // 98: city
                "'CHARGE_TO_CARD' INTEGER," + // 99: chargeToCard
                "'SERVER_STATUS' TEXT," + // 100: serverStatus
                "'END_TIME' TEXT," + // 101: endTime
                "'PASSENGER_MESSAGE' TEXT);"); // 102: passengerMessage
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ZOOMY_RIDE_STATE ON ZOOMY_RIDE" +
                " (STATE);");
        // This index on RIDE_ID and the STATE index just above are created in separate execSQL
        // calls after the table. A failure on an index leaves the table in place without that
        // index. Both index names are fixed, so calling with ifNotExists false on an existing
        // schema fails already at the table statement.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ZOOMY_RIDE_RIDE_ID ON ZOOMY_RIDE" +
                " (RIDE_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw; with
        // true, that case is a no-op. SQLite drops IDX_ZOOMY_RIDE_STATE and IDX_ZOOMY_RIDE_RIDE_ID
        // together with the table, so no separate index drops are needed. All stored rides are
        // lost, and createTable must run again before the DAO is used.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZOOMY_RIDE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZoomyRide entity) {
        // The statement may still hold values bound for a previous entity. Clearing first resets
        // every parameter to NULL, so a field that is null here is simply not bound and is stored
        // as NULL. Without this step, a null field would silently reuse the earlier entity's value
        // in that slot.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so the INTEGER PRIMARY KEY column gets a fresh
        // AUTOINCREMENT rowid on insert. A non-null id is written as given, and the row keeps that
        // key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String rideID = entity.getRideID();
        if (rideID != null) {
            stmt.bindString(2, rideID);
        }
 
        // The value comes from getStateInt rather than a getter named after the Property. Whatever
        // Integer that returns is what the indexed STATE column holds, and null leaves the column
        // NULL.
        Integer state = entity.getStateInt();
        if (state != null) {
            stmt.bindLong(3, state);
        }
 
        Date dateBookedFor = entity.getDateBookedFor();
        if (dateBookedFor != null) {
            // Dates are stored as the millisecond count from getTime. A Date with getTime 86400000
            // is stored as 86400000 and rebuilt by readEntity as new Date(86400000). Only the
            // instant is kept, not any time zone.
            stmt.bindLong(4, dateBookedFor.getTime());
        }
 
        Date dateCompleted = entity.getDateCompleted();
        if (dateCompleted != null) {
            stmt.bindLong(5, dateCompleted.getTime());
        }
 
        Date dateOrdered = entity.getDateOrdered();
        if (dateOrdered != null) {
            stmt.bindLong(6, dateOrdered.getTime());
        }
 
        Date datePickedUp = entity.getDatePickedUp();
        if (datePickedUp != null) {
            stmt.bindLong(7, datePickedUp.getTime());
        }
 
        Date sortDate = entity.getSortDate();
        if (sortDate != null) {
            stmt.bindLong(8, sortDate.getTime());
        }
 
        Integer driversCount = entity.getDriversCount();
        if (driversCount != null) {
            // The Integer is unboxed and widened to long for bindLong. The null check must come
            // first, because unboxing a null Integer throws NullPointerException.
            stmt.bindLong(9, driversCount);
        }
 
        Float fare = entity.getFare();
        if (fare != null) {
            // Float is widened to double for bindDouble. 12.5f is stored exactly as 12.5, while
            // 0.1f is stored as 0.10000000149011612 and only becomes 0.1f again after getFloat
            // narrows it.
            stmt.bindDouble(10, fare);
        }
 
        Boolean isFuture = entity.getIsFuture();
        if (isFuture != null) {
            // true binds 1 and false binds 0. A null Boolean binds nothing, so the column stays
            // NULL and readEntity returns null rather than false.
            stmt.bindLong(11, isFuture ? 1l: 0l);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(12, notes);
        }
 
        Integer passengers = entity.getPassengers();
        if (passengers != null) {
            stmt.bindLong(13, passengers);
        }
 
        Integer rating = entity.getRating();
        if (rating != null) {
            stmt.bindLong(14, rating);
        }
 
        Integer sectionDriver = entity.getSectionDriver();
        if (sectionDriver != null) {
            stmt.bindLong(15, sectionDriver);
        }
 
        Integer sectionPassenger = entity.getSectionPassenger();
        if (sectionPassenger != null) {
            stmt.bindLong(16, sectionPassenger);
        }
 
        Float tip = entity.getTip();
        if (tip != null) {
            stmt.bindDouble(17, tip);
        }
 
        String paymentToken = entity.getPaymentToken();
        if (paymentToken != null) {
            // Strings are bound as given, and an empty string is stored as an empty TEXT value,
            // not as NULL. Only a null reference produces NULL.
            stmt.bindString(18, paymentToken);
        }
 
        Integer paymentType = entity.getPaymentType();
        if (paymentType != null) {
            stmt.bindLong(19, paymentType);
        }
 
        Boolean creditCardAllowed = entity.getCreditCardAllowed();
        if (creditCardAllowed != null) {
            // Uses the same 1 or 0 encoding as every Boolean column here. The slot is 20 because
            // the property ordinal is 19.
            stmt.bindLong(20, creditCardAllowed ? 1l: 0l);
        }
 
        Boolean tipAllowed = entity.getTipAllowed();
        if (tipAllowed != null) {
            stmt.bindLong(21, tipAllowed ? 1l: 0l);
        }
 
        Integer fee = entity.getFee();
        if (fee != null) {
            stmt.bindLong(22, fee);
        }
 
        Float bidTime = entity.getBidTime();
        if (bidTime != null) {
            stmt.bindDouble(23, bidTime);
        }
 
        Integer bidPosition = entity.getBidPosition();
        if (bidPosition != null) {
            stmt.bindLong(24, bidPosition);
        }
 
        Integer passengerRideCount = entity.getPassengerRideCount();
        if (passengerRideCount != null) {
            stmt.bindLong(25, passengerRideCount);
        }
 
        Float discount = entity.getDiscount();
        if (discount != null) {
            stmt.bindDouble(26, discount);
        }
 
        Integer fixedFare = entity.getFixedFare();
        if (fixedFare != null) {
            stmt.bindLong(27, fixedFare);
        }
 
        String toAddress = entity.getToAddress();
        if (toAddress != null) {
            stmt.bindString(28, toAddress);
        }
 
        Double toLatitude = entity.getToLatitude();
        if (toLatitude != null) {
            // A Double goes to bindDouble without widening, so the coordinate is stored and read
            // back at full double precision.
            stmt.bindDouble(29, toLatitude);
        }
 
        Double toLongitude = entity.getToLongitude();
        if (toLongitude != null) {
            stmt.bindDouble(30, toLongitude);
        }
 
        String fromAddress = entity.getFromAddress();
        if (fromAddress != null) {
            stmt.bindString(31, fromAddress);
        }
 
        Double fromLatitude = entity.getFromLatitude();
        if (fromLatitude != null) {
            stmt.bindDouble(32, fromLatitude);
        }
 
        Double fromLongitude = entity.getFromLongitude();
        if (fromLongitude != null) {
            stmt.bindDouble(33, fromLongitude);
        }
 
        String driverID = entity.getDriverID();
        if (driverID != null) {
            // Slot 34 for ordinal 33. Every String field from here to passengerPhoneNumber is
            // bound with bindString in property order, with no conversion.
            stmt.bindString(34, driverID);
        }
 
        String driverFirm = entity.getDriverFirm();
        if (driverFirm != null) {
            stmt.bindString(35, driverFirm);
        }
 
        String driverLicense = entity.getDriverLicense();
        if (driverLicense != null) {
            stmt.bindString(36, driverLicense);
        }
 
        String driverRegistration = entity.getDriverRegistration();
        if (driverRegistration != null) {
            stmt.bindString(37, driverRegistration);
        }
 
        String driverName = entity.getDriverName();
        if (driverName != null) {
            stmt.bindString(38, driverName);
        }
 
        String driverPhoneNumber = entity.getDriverPhoneNumber();
        if (driverPhoneNumber != null) {
            stmt.bindString(39, driverPhoneNumber);
        }
 
        Integer driverRating = entity.getDriverRating();
        if (driverRating != null) {
            stmt.bindLong(40, driverRating);
        }
 
        String passengerID = entity.getPassengerID();
        if (passengerID != null) {
            stmt.bindString(41, passengerID);
        }
 
        String passengerName = entity.getPassengerName();
        if (passengerName != null) {
            stmt.bindString(42, passengerName);
        }
 
        String passengerPhoneNumber = entity.getPassengerPhoneNumber();
        if (passengerPhoneNumber != null) {
            stmt.bindString(43, passengerPhoneNumber);
        }
 
        Boolean vehicleEco = entity.getVehicleEco();
        if (vehicleEco != null) {
            stmt.bindLong(44, vehicleEco ? 1l: 0l);
        }
 
        Boolean vehicleEconomy = entity.getVehicleEconomy();
        if (vehicleEconomy != null) {
            stmt.bindLong(45, vehicleEconomy ? 1l: 0l);
        }
 
        Boolean vehiclePremium = entity.getVehiclePremium();
        if (vehiclePremium != null) {
            stmt.bindLong(46, vehiclePremium ? 1l: 0l);
        }
 
        Boolean vehicleWheelChair = entity.getVehicleWheelChair();
        if (vehicleWheelChair != null) {
            stmt.bindLong(47, vehicleWheelChair ? 1l: 0l);
        }
 
        Date bidEnd = entity.getBidEnd();
        if (bidEnd != null) {
            // Stored in milliseconds like the other Date fields. bidStart at slot 63 uses the same
            // encoding, so the two can be compared directly in SQL.
            stmt.bindLong(48, bidEnd.getTime());
        }
 
        Boolean isLastSequentialBidder = entity.getIsLastSequentialBidder();
        if (isLastSequentialBidder != null) {
            stmt.bindLong(49, isLastSequentialBidder ? 1l: 0l);
        }
 
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(50, error);
        }
 
        Boolean isManuallyProcessing = entity.getIsManuallyProcessing();
        if (isManuallyProcessing != null) {
            stmt.bindLong(51, isManuallyProcessing ? 1l: 0l);
        }
 
        String taxiCoCode = entity.getTaxiCoCode();
        if (taxiCoCode != null) {
            stmt.bindString(52, taxiCoCode);
        }
 
        Float lastLatitude = entity.getLastLatitude();
        if (lastLatitude != null) {
            // The Float coordinate is widened for bindDouble. The REAL column holds the double
            // form of the float, not any more precise value the caller may have had before it
            // became a float.
            stmt.bindDouble(53, lastLatitude);
        }
 
        Float lastLongitude = entity.getLastLongitude();
        if (lastLongitude != null) {
            stmt.bindDouble(54, lastLongitude);
        }
 
        Date polylineLastUpdated = entity.getPolylineLastUpdated();
        if (polylineLastUpdated != null) {
            stmt.bindLong(55, polylineLastUpdated.getTime());
        }
 
        String polyline = entity.getPolyline();
        if (polyline != null) {
            stmt.bindString(56, polyline);
        }
 
        Boolean isSelfMetered = entity.getIsSelfMetered();
        if (isSelfMetered != null) {
            stmt.bindLong(57, isSelfMetered ? 1l: 0l);
        }
 
        Date dateArrived = entity.getDateArrived();
        if (dateArrived != null) {
            stmt.bindLong(58, dateArrived.getTime());
        }
 
        Date driverETA = entity.getDriverETA();
        if (driverETA != null) {
            stmt.bindLong(59, driverETA.getTime());
        }
 
        Boolean passengerCalled = entity.getPassengerCalled();
        if (passengerCalled != null) {
            stmt.bindLong(60, passengerCalled ? 1l: 0l);
        }
 
        Integer waitingFee = entity.getWaitingFee();
        if (waitingFee != null) {
            stmt.bindLong(61, waitingFee);
        }
 
        String offerId = entity.getOfferId();
        if (offerId != null) {
            // Slot 62 for ordinal 61. Even though the name ends in Id, this is a TEXT column with
            // no index and no link to _id.
            stmt.bindString(62, offerId);
        }
 
        Date bidStart = entity.getBidStart();
        if (bidStart != null) {
            stmt.bindLong(63, bidStart.getTime());
        }
 
        String originalTaxiCoCode = entity.getOriginalTaxiCoCode();
        if (originalTaxiCoCode != null) {
            stmt.bindString(64, originalTaxiCoCode);
        }
 
        String driverVehicleYear = entity.getDriverVehicleYear();
        if (driverVehicleYear != null) {
            stmt.bindString(65, driverVehicleYear);
        }
 
        String driverVehicleMake = entity.getDriverVehicleMake();
        if (driverVehicleMake != null) {
            stmt.bindString(66, driverVehicleMake);
        }
 
        String driverVehicleModel = entity.getDriverVehicleModel();
        if (driverVehicleModel != null) {
            stmt.bindString(67, driverVehicleModel);
        }
 
        Float arrivedLatitude = entity.getArrivedLatitude();
        if (arrivedLatitude != null) {
            stmt.bindDouble(68, arrivedLatitude);
        }
 
        Float arrivedLongitude = entity.getArrivedLongitude();
        if (arrivedLongitude != null) {
            stmt.bindDouble(69, arrivedLongitude);
        }
 
        Boolean pobWarningNotified = entity.getPobWarningNotified();
        if (pobWarningNotified != null) {
            stmt.bindLong(70, pobWarningNotified ? 1l: 0l);
        }
 
        Boolean geoTrackFrozen = entity.getGeoTrackFrozen();
        if (geoTrackFrozen != null) {
            stmt.bindLong(71, geoTrackFrozen ? 1l: 0l);
        }
 
        Float pickupCharge = entity.getPickupCharge();
        if (pickupCharge != null) {
            stmt.bindDouble(72, pickupCharge);
        }
 
        Float dropOffCharge = entity.getDropOffCharge();
        if (dropOffCharge != null) {
            stmt.bindDouble(73, dropOffCharge);
        }
 
        Float slinterCharge = entity.getSlinterCharge();
        if (slinterCharge != null) {
            stmt.bindDouble(74, slinterCharge);
        }
 
        Float cancellationCharge = entity.getCancellationCharge();
        if (cancellationCharge != null) {
            // Charges are Float like fare and tip, so amounts such as 0.1 are stored only as close
            // as a float allows.
            stmt.bindDouble(75, cancellationCharge);
        }
 
        Date initialDriverETA = entity.getInitialDriverETA();
        if (initialDriverETA != null) {
            stmt.bindLong(76, initialDriverETA.getTime());
        }
 
        Boolean enrouteAlerted = entity.getEnrouteAlerted();
        if (enrouteAlerted != null) {
            stmt.bindLong(77, enrouteAlerted ? 1l: 0l);
        }
 
        Boolean arrivalEventInitiated = entity.getArrivalEventInitiated();
        if (arrivalEventInitiated != null) {
            stmt.bindLong(78, arrivalEventInitiated ? 1l: 0l);
        }
 
        Boolean missedPOBEventInitiated = entity.getMissedPOBEventInitiated();
        if (missedPOBEventInitiated != null) {
            stmt.bindLong(79, missedPOBEventInitiated ? 1l: 0l);
        }
 
        String timedPolyline = entity.getTimedPolyline();
        if (timedPolyline != null) {
            stmt.bindString(80, timedPolyline);
        }
 
        Float enrouteLastLatitude = entity.getEnrouteLastLatitude();
        if (enrouteLastLatitude != null) {
            stmt.bindDouble(81, enrouteLastLatitude);
        }
 
        Float enrouteLastLongitude = entity.getEnrouteLastLongitude();
        if (enrouteLastLongitude != null) {
            stmt.bindDouble(82, enrouteLastLongitude);
        }
 
        Date enroutePolylineLastUpdated = entity.getEnroutePolylineLastUpdated();
        if (enroutePolylineLastUpdated != null) {
            stmt.bindLong(83, enroutePolylineLastUpdated.getTime());
        }
 
        String enroutePolyline = entity.getEnroutePolyline();
        if (enroutePolyline != null) {
            stmt.bindString(84, enroutePolyline);
        }
 
        Boolean enrouteGeoTrackFrozen = entity.getEnrouteGeoTrackFrozen();
        if (enrouteGeoTrackFrozen != null) {
            stmt.bindLong(85, enrouteGeoTrackFrozen ? 1l: 0l);
        }
 
        String enrouteEstimateTrack = entity.getEnrouteEstimateTrack();
        if (enrouteEstimateTrack != null) {
            stmt.bindString(86, enrouteEstimateTrack);
        }
 
        Integer enrouteEstimateTime = entity.getEnrouteEstimateTime();
        if (enrouteEstimateTime != null) {
            stmt.bindLong(87, enrouteEstimateTime);
        }
 
        Integer enrouteEstimateDistance = entity.getEnrouteEstimateDistance();
        if (enrouteEstimateDistance != null) {
            stmt.bindLong(88, enrouteEstimateDistance);
        }
 
        Boolean enrouteEstimatesSent = entity.getEnrouteEstimatesSent();
        if (enrouteEstimatesSent != null) {
            stmt.bindLong(89, enrouteEstimatesSent ? 1l: 0l);
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            // dateCreated has ordinal 89 and binds at 90. It is declared after many unrelated
            // columns, so its position here and in readEntity must follow the Properties order,
            // not the field's meaning.
            stmt.bindLong(90, dateCreated.getTime());
        }

        Boolean peak = entity.getPeak();
        if (peak != null) {
            stmt.bindLong(91, peak ? 1l: 0l);
        }

        String rate_description = entity.getRateDescription();
        if (rate_description != null) {
            // The local is named rate_description, but it carries getRateDescription and binds to
            // column RATE_DESCRIPTION at slot 92.
            stmt.bindString(92, rate_description);
        }

        Float pobLatitude = entity.getPobLatitude();
        if (pobLatitude != null) {
            stmt.bindDouble(93, pobLatitude);
        }

        Float pobLongitude = entity.getPobLongitude();
        if (pobLongitude != null) {
            stmt.bindDouble(94, pobLongitude);
        }

        Boolean passengerIsFacebookUser = entity.getPassengerIsFacebookUser();
        if (passengerIsFacebookUser != null) {
            stmt.bindLong(95, passengerIsFacebookUser ? 1l: 0l);
        }

        Float donation = entity.getDonation();
        if (donation != null) {
            stmt.bindDouble(96, donation);
        }

        String serviceCode = entity.getServiceCode();
        if (serviceCode != null) {
            stmt.bindString(97, serviceCode);
        }

        Float tollCharge = entity.getTollCharge();
        if (tollCharge != null) {
            stmt.bindDouble(98, tollCharge);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(99, city);
        }

        Integer chargeToCard = entity.getChargeToCard();
        if (chargeToCard != null) {
            // An Integer column bound with bindLong and read back with getInt. The stored number
            // is kept as written, with no 1 or 0 mapping as for the Boolean columns.
            stmt.bindLong(100, chargeToCard);
        }

        String serverStatus = entity.getServerStatus();
        if (serverStatus != null) {
            stmt.bindString(101, serverStatus);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(102, endTime);
        }

        String passengerMessage = entity.getPassengerMessage();
        if (passengerMessage != null) {
            // The last parameter, 103, matches ordinal 102. The statement therefore has 103
            // placeholders, and a new column would need the next index here as well as in the
            // insert statement's column list.
            stmt.bindString(103, passengerMessage);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0, without building an entity. A row whose _id is 7
        // returns 7, and a NULL there returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZoomyRide readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one cursor row. Each argument reads column offset plus that
        // property's ordinal, so the arguments are positional and must follow both createTable's
        // column order and the ZoomyRide constructor's parameter order. Each column is tested with
        // isNull first, because numeric Cursor getters return 0 for NULL and would turn unset
        // values into real ones. Booleans are rebuilt as getShort != 0 and dates as new
        // Date(getLong).
        ZoomyRide entity = new ZoomyRide( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // rideID
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // state
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // dateBookedFor
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // dateCompleted
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // dateOrdered
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // datePickedUp
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // sortDate
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // driversCount
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // fare
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isFuture
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // notes
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // passengers
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // rating
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // sectionDriver
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // sectionPassenger
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // tip
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // paymentToken
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // paymentType
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // creditCardAllowed
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // tipAllowed
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // fee
            cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22), // bidTime
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // bidPosition
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // passengerRideCount
            cursor.isNull(offset + 25) ? null : cursor.getFloat(offset + 25), // discount
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // fixedFare
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // toAddress
            cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28), // toLatitude
            cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29), // toLongitude
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // fromAddress
            cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31), // fromLatitude
            cursor.isNull(offset + 32) ? null : cursor.getDouble(offset + 32), // fromLongitude
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // driverID
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // driverFirm
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // driverLicense
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // driverRegistration
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // driverName
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // driverPhoneNumber
            cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39), // driverRating
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // passengerID
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // passengerName
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // passengerPhoneNumber
            cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0, // vehicleEco
            cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0, // vehicleEconomy
            cursor.isNull(offset + 45) ? null : cursor.getShort(offset + 45) != 0, // vehiclePremium
            cursor.isNull(offset + 46) ? null : cursor.getShort(offset + 46) != 0, // vehicleWheelChair
            cursor.isNull(offset + 47) ? null : new Date(cursor.getLong(offset + 47)), // bidEnd
            cursor.isNull(offset + 48) ? null : cursor.getShort(offset + 48) != 0, // isLastSequentialBidder
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // error
            cursor.isNull(offset + 50) ? null : cursor.getShort(offset + 50) != 0, // isManuallyProcessing
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // taxiCoCode
            cursor.isNull(offset + 52) ? null : cursor.getFloat(offset + 52), // lastLatitude
            cursor.isNull(offset + 53) ? null : cursor.getFloat(offset + 53), // lastLongitude
            cursor.isNull(offset + 54) ? null : new Date(cursor.getLong(offset + 54)), // polylineLastUpdated
            cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55), // polyline
            cursor.isNull(offset + 56) ? null : cursor.getShort(offset + 56) != 0, // isSelfMetered
            cursor.isNull(offset + 57) ? null : new Date(cursor.getLong(offset + 57)), // dateArrived
            cursor.isNull(offset + 58) ? null : new Date(cursor.getLong(offset + 58)), // driverETA
            cursor.isNull(offset + 59) ? null : cursor.getShort(offset + 59) != 0, // passengerCalled
            cursor.isNull(offset + 60) ? null : cursor.getInt(offset + 60), // waitingFee
            cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61), // offerId
            cursor.isNull(offset + 62) ? null : new Date(cursor.getLong(offset + 62)), // bidStart
            cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63), // originalTaxiCoCode
            cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64), // driverVehicleYear
            cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65), // driverVehicleMake
            cursor.isNull(offset + 66) ? null : cursor.getString(offset + 66), // driverVehicleModel
            cursor.isNull(offset + 67) ? null : cursor.getFloat(offset + 67), // arrivedLatitude
            cursor.isNull(offset + 68) ? null : cursor.getFloat(offset + 68), // arrivedLongitude
            cursor.isNull(offset + 69) ? null : cursor.getShort(offset + 69) != 0, // pobWarningNotified
            cursor.isNull(offset + 70) ? null : cursor.getShort(offset + 70) != 0, // geoTrackFrozen
            cursor.isNull(offset + 71) ? null : cursor.getFloat(offset + 71), // pickupCharge
            cursor.isNull(offset + 72) ? null : cursor.getFloat(offset + 72), // dropOffCharge
            cursor.isNull(offset + 73) ? null : cursor.getFloat(offset + 73), // slinterCharge
            cursor.isNull(offset + 74) ? null : cursor.getFloat(offset + 74), // cancellationCharge
            cursor.isNull(offset + 75) ? null : new Date(cursor.getLong(offset + 75)), // initialDriverETA
            cursor.isNull(offset + 76) ? null : cursor.getShort(offset + 76) != 0, // enrouteAlerted
            cursor.isNull(offset + 77) ? null : cursor.getShort(offset + 77) != 0, // arrivalEventInitiated
            cursor.isNull(offset + 78) ? null : cursor.getShort(offset + 78) != 0, // missedPOBEventInitiated
            cursor.isNull(offset + 79) ? null : cursor.getString(offset + 79), // timedPolyline
            cursor.isNull(offset + 80) ? null : cursor.getFloat(offset + 80), // enrouteLastLatitude
            cursor.isNull(offset + 81) ? null : cursor.getFloat(offset + 81), // enrouteLastLongitude
            cursor.isNull(offset + 82) ? null : new Date(cursor.getLong(offset + 82)), // enroutePolylineLastUpdated
            cursor.isNull(offset + 83) ? null : cursor.getString(offset + 83), // enroutePolyline
            cursor.isNull(offset + 84) ? null : cursor.getShort(offset + 84) != 0, // enrouteGeoTrackFrozen
            cursor.isNull(offset + 85) ? null : cursor.getString(offset + 85), // enrouteEstimateTrack
            cursor.isNull(offset + 86) ? null : cursor.getInt(offset + 86), // enrouteEstimateTime
            cursor.isNull(offset + 87) ? null : cursor.getInt(offset + 87), // enrouteEstimateDistance
            cursor.isNull(offset + 88) ? null : cursor.getShort(offset + 88) != 0, // enrouteEstimatesSent
            cursor.isNull(offset + 89) ? null : new Date(cursor.getLong(offset + 89)), // dateCreated
            cursor.isNull(offset + 90) ? null : cursor.getShort(offset + 90) != 0, // peak
            cursor.isNull(offset + 91) ? null : cursor.getString(offset + 91), // rate_description
            cursor.isNull(offset + 92) ? null : cursor.getFloat(offset + 92), // pobLatitude
            cursor.isNull(offset + 93) ? null : cursor.getFloat(offset + 93), // pobLongitude
            cursor.isNull(offset + 94) ? null : cursor.getShort(offset + 94) != 0, // passengerIsFacebookUser
            cursor.isNull(offset + 95) ? null : cursor.getFloat(offset + 95), // donation
            cursor.isNull(offset + 96) ? null : cursor.getString(offset + 96), // service_code
            cursor.isNull(offset + 97) ? null : cursor.getFloat(offset + 97), // toll_charge
            cursor.isNull(offset + 98) ? null : cursor.getString(offset + 98), // city
            cursor.isNull(offset + 99) ? null : cursor.getInt(offset + 99), // chargeToCard
            cursor.isNull(offset + 100) ? null : cursor.getString(offset + 100), // server_status
            cursor.isNull(offset + 101) ? null : cursor.getString(offset + 101), // end_time
            cursor.isNull(offset + 102) ? null : cursor.getString(offset + 102) // passenger_message
        );
        // With offset 0 the id comes from column 0 and passengerMessage from column 102. With
        // offset 5, rideID comes from column 6 and passengerMessage from column 107.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZoomyRide entity, int offset) {
        // Overwrites every field of an existing entity from the row at offset, including the id. A
        // column that is NULL sets the field to null rather than keeping its old value. It reads
        // the same positions as the constructor form, so both methods must change together when a
        // column is added.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRideID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // The stored Integer goes to setState, the reverse of getStateInt in bindValues. A row
        // written through bindValues therefore reads back to the state it was written from, as
        // long as the two methods use the same integer form.
        entity.setState(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        // The stored millisecond count becomes a new Date object. The entity never shares a Date
        // instance with the cursor or with an earlier read.
        entity.setDateBookedFor(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setDateCompleted(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setDateOrdered(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setDatePickedUp(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setSortDate(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setDriversCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // getFloat narrows the REAL value back to float. A column written from 0.1f, stored as
        // 0.10000000149011612, reads back as exactly 0.1f.
        entity.setFare(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false, and a value such as
        // 2 written by other SQL also gives true.
        entity.setIsFuture(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setNotes(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPassengers(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setRating(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setSectionDriver(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setSectionPassenger(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setTip(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setPaymentToken(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPaymentType(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setCreditCardAllowed(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setTipAllowed(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setFee(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setBidTime(cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22));
        entity.setBidPosition(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setPassengerRideCount(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setDiscount(cursor.isNull(offset + 25) ? null : cursor.getFloat(offset + 25));
        entity.setFixedFare(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setToAddress(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // Read with getDouble, matching the Double property, so no precision is lost between write
        // and read.
        entity.setToLatitude(cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28));
        entity.setToLongitude(cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29));
        entity.setFromAddress(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setFromLatitude(cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31));
        entity.setFromLongitude(cursor.isNull(offset + 32) ? null : cursor.getDouble(offset + 32));
        entity.setDriverID(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setDriverFirm(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setDriverLicense(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setDriverRegistration(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setDriverName(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setDriverPhoneNumber(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setDriverRating(cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39));
        entity.setPassengerID(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setPassengerName(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setPassengerPhoneNumber(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setVehicleEco(cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0);
        entity.setVehicleEconomy(cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0);
        entity.setVehiclePremium(cursor.isNull(offset + 45) ? null : cursor.getShort(offset + 45) != 0);
        entity.setVehicleWheelChair(cursor.isNull(offset + 46) ? null : cursor.getShort(offset + 46) != 0);
        // The bid window's end, rebuilt from milliseconds; a NULL column leaves it null, and no
        // default time is supplied.
        entity.setBidEnd(cursor.isNull(offset + 47) ? null : new Date(cursor.getLong(offset + 47)));
        entity.setIsLastSequentialBidder(cursor.isNull(offset + 48) ? null : cursor.getShort(offset + 48) != 0);
        entity.setError(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setIsManuallyProcessing(cursor.isNull(offset + 50) ? null : cursor.getShort(offset + 50) != 0);
        entity.setTaxiCoCode(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        // Float coordinates are narrowed from the REAL column by getFloat, matching how bindValues
        // widened them.
        entity.setLastLatitude(cursor.isNull(offset + 52) ? null : cursor.getFloat(offset + 52));
        entity.setLastLongitude(cursor.isNull(offset + 53) ? null : cursor.getFloat(offset + 53));
        entity.setPolylineLastUpdated(cursor.isNull(offset + 54) ? null : new Date(cursor.getLong(offset + 54)));
        entity.setPolyline(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        entity.setIsSelfMetered(cursor.isNull(offset + 56) ? null : cursor.getShort(offset + 56) != 0);
        entity.setDateArrived(cursor.isNull(offset + 57) ? null : new Date(cursor.getLong(offset + 57)));
        entity.setDriverETA(cursor.isNull(offset + 58) ? null : new Date(cursor.getLong(offset + 58)));
        entity.setPassengerCalled(cursor.isNull(offset + 59) ? null : cursor.getShort(offset + 59) != 0);
        entity.setWaitingFee(cursor.isNull(offset + 60) ? null : cursor.getInt(offset + 60));
        entity.setOfferId(cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61));
        entity.setBidStart(cursor.isNull(offset + 62) ? null : new Date(cursor.getLong(offset + 62)));
        entity.setOriginalTaxiCoCode(cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63));
        entity.setDriverVehicleYear(cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64));
        entity.setDriverVehicleMake(cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65));
        entity.setDriverVehicleModel(cursor.isNull(offset + 66) ? null : cursor.getString(offset + 66));
        entity.setArrivedLatitude(cursor.isNull(offset + 67) ? null : cursor.getFloat(offset + 67));
        entity.setArrivedLongitude(cursor.isNull(offset + 68) ? null : cursor.getFloat(offset + 68));
        entity.setPobWarningNotified(cursor.isNull(offset + 69) ? null : cursor.getShort(offset + 69) != 0);
        entity.setGeoTrackFrozen(cursor.isNull(offset + 70) ? null : cursor.getShort(offset + 70) != 0);
        entity.setPickupCharge(cursor.isNull(offset + 71) ? null : cursor.getFloat(offset + 71));
        entity.setDropOffCharge(cursor.isNull(offset + 72) ? null : cursor.getFloat(offset + 72));
        entity.setSlinterCharge(cursor.isNull(offset + 73) ? null : cursor.getFloat(offset + 73));
        entity.setCancellationCharge(cursor.isNull(offset + 74) ? null : cursor.getFloat(offset + 74));
        entity.setInitialDriverETA(cursor.isNull(offset + 75) ? null : new Date(cursor.getLong(offset + 75)));
        entity.setEnrouteAlerted(cursor.isNull(offset + 76) ? null : cursor.getShort(offset + 76) != 0);
        entity.setArrivalEventInitiated(cursor.isNull(offset + 77) ? null : cursor.getShort(offset + 77) != 0);
        // The setter name uses POB in capitals while the column is MISSED_POBEVENT_INITIATED.
        // Position 78 is what links them, not the spelling.
        entity.setMissedPOBEventInitiated(cursor.isNull(offset + 78) ? null : cursor.getShort(offset + 78) != 0);
        entity.setTimedPolyline(cursor.isNull(offset + 79) ? null : cursor.getString(offset + 79));
        entity.setEnrouteLastLatitude(cursor.isNull(offset + 80) ? null : cursor.getFloat(offset + 80));
        entity.setEnrouteLastLongitude(cursor.isNull(offset + 81) ? null : cursor.getFloat(offset + 81));
        entity.setEnroutePolylineLastUpdated(cursor.isNull(offset + 82) ? null : new Date(cursor.getLong(offset + 82)));
        entity.setEnroutePolyline(cursor.isNull(offset + 83) ? null : cursor.getString(offset + 83));
        entity.setEnrouteGeoTrackFrozen(cursor.isNull(offset + 84) ? null : cursor.getShort(offset + 84) != 0);
        entity.setEnrouteEstimateTrack(cursor.isNull(offset + 85) ? null : cursor.getString(offset + 85));
        entity.setEnrouteEstimateTime(cursor.isNull(offset + 86) ? null : cursor.getInt(offset + 86));
        entity.setEnrouteEstimateDistance(cursor.isNull(offset + 87) ? null : cursor.getInt(offset + 87));
        entity.setEnrouteEstimatesSent(cursor.isNull(offset + 88) ? null : cursor.getShort(offset + 88) != 0);
        entity.setDateCreated(cursor.isNull(offset + 89) ? null : new Date(cursor.getLong(offset + 89)));
        entity.setPeak(cursor.isNull(offset + 90) ? null : cursor.getShort(offset + 90) != 0);
        // Reads position 91 into setRateDescription, the same slot bindValues fills from
        // getRateDescription.
        entity.setRateDescription(cursor.isNull(offset + 91) ? null : cursor.getString(offset + 91));
        entity.setPobLatitude(cursor.isNull(offset + 92) ? null : cursor.getFloat(offset + 92));
        entity.setPobLongitude(cursor.isNull(offset + 93) ? null : cursor.getFloat(offset + 93));
        entity.setPassengerIsFacebookUser(cursor.isNull(offset + 94) ? null : cursor.getShort(offset + 94) != 0);
        entity.setDonation(cursor.isNull(offset + 95) ? null : cursor.getFloat(offset + 95));
        entity.setServiceCode(cursor.isNull(offset + 96) ? null : cursor.getString(offset + 96));
        // tollCharge is a Float at position 97, read with getFloat like the other charges.
        entity.setTollCharge(cursor.isNull(offset + 97) ? null : cursor.getFloat(offset + 97));
        entity.setCity(cursor.isNull(offset + 98) ? null : cursor.getString(offset + 98));
        entity.setChargeToCard(cursor.isNull(offset + 99) ? null : cursor.getInt(offset + 99));
        entity.setServerStatus(cursor.isNull(offset + 100) ? null : cursor.getString(offset + 100));
        entity.setEndTime(cursor.isNull(offset + 101) ? null : cursor.getString(offset + 101));
        // The last column, position 102. A column added to the table needs a matching line here,
        // in the constructor form above and in bindValues, or it will never be read or written.
        entity.setPassengerMessage(cursor.isNull(offset + 102) ? null : cursor.getString(offset + 102));
    }
     
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZoomyRide entity, long rowId) {
        // Called after an insert with the rowid SQLite assigned. Writing it back lets later
        // updates or deletes on the same object use the right key. For an entity inserted with a
        // null id that got rowid 42, both the entity's id and the return value become 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZoomyRide entity) {
        // A null entity yields a null key instead of throwing. A non-null entity whose id has not
        // been set also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the AbstractDao base class that ZoomyRide objects may be updated. The answer is
        // the same for every entity and does not depend on its fields.
        return true;
    }

}

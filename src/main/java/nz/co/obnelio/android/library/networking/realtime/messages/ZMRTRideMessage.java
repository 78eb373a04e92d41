/*
 * Models a ride update pushed over the realtime connection, with status, driver, bidding rules,
 * offer substatus, fare amounts and route data. Jackson fills the fields from JSON keys, and
 * nested objects map to the static inner classes Driver, Rules, OfferSubstatus and Location, each
 * of which is Parcelable on its own. writeToParcel writes the base channel and type, then every
 * field in a fixed order, with nested objects written through writeParcelable, and the Parcel
 * constructor reads them in exactly that order. The service code, though declared first, is
 * written and read last.
 */
package nz.co.obnelio.android.library.networking.realtime.messages;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Unknown keys are ignored instead of failing, and when the mapper wraps root values the object is
 * expected under a "ride" key.
 */
@JsonRootName("ride")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZMRTRideMessage extends ZMRTMessage {

    /**
     * Shadows the base class CREATOR so unparcelling through this class rebuilds a ZMRTRideMessage
     * with all of its fields rather than only the channel and type.
     */
    public static final Creator<ZMRTRideMessage> CREATOR = new Creator<ZMRTRideMessage>() {
        @Override
        public ZMRTRideMessage createFromParcel(Parcel source) {
            return new ZMRTRideMessage(source);
        }

        @Override
        public ZMRTRideMessage[] newArray(int size) {
            return new ZMRTRideMessage[size];
        }
    };
    /**
     * Declared first but kept at the end of the parcel layout; it is also the only field of this
     * class with a setter, so it can be changed after deserialization.
     */
    @JsonProperty("service_code")
    private String mServiceCode;
    @JsonProperty("ride_id")
    private String mRideId;
    @JsonProperty("status")
    private String mStatus;
    @JsonProperty("driver_id")
    private String mDriverId;
    /**
     * Nested driver object; null when the message has no "driver" key.
     */
    @JsonProperty("driver")
    private Driver mDriver;
    @JsonProperty("rules")
    private Rules mRules;
    /**
     * Mapped from a camelCase key, unlike the snake_case keys around it.
     */
    @JsonProperty("offerSubstatus")
    private OfferSubstatus mOfferSubstatus;
    /**
     * The amount fields are primitive ints, so a key missing from the JSON reads as 0 and cannot
     * be told apart from an explicit zero.
     */
    @JsonProperty("fare")
    private int mFare;
    @JsonProperty("fee")
    private int mFee;
    @JsonProperty("waiting_fee")
    private int mWaitingFee;
    @JsonProperty("discount")
    private int mDiscount;
    @JsonProperty("pickup_charge")
    private int mPickupCharge;
    @JsonProperty("dropoff_charge")
    private int mDropoffCharge;
    @JsonProperty("payment")
    private String mPayment;
    @JsonProperty("error")
    private String mError;
    @JsonProperty("fallback_taxi_co_code")
    private String mFallbackTaxiCompanyCode;
    /**
     * Boxed, unlike the other amounts, so null means the key was absent; the parcel code keeps
     * that distinction by using writeValue and readValue.
     */
    @JsonProperty("slinter_charge")
    private Integer mSlinterCharge;
    @JsonProperty("cancellation_charge")
    private Integer mCancellationCharge;
    @JsonProperty("payment_error")
    private String mPaymentError;
    @JsonProperty("external_reason")
    private String mExternalReason;
    @JsonProperty("reason")
    private String mCancellationReason;
    @JsonProperty("substatus")
    private String mSubStatus;
    /**
     * Kept as the raw polyline string from the JSON; nothing here decodes it.
     */
    @JsonProperty("polyline")
    private String mRoutePolyline;
    @JsonProperty("start_location")
    private Location mStartLocation;
    @JsonProperty("end_location")
    private Location mEndLocation;

    /**
     * Fixes the type to RIDE; Jackson uses this no-argument constructor and then sets the fields,
     * and the channel stays null until setChannel is called.
     */
    public ZMRTRideMessage() {
        super(Type.RIDE);
    }

    public String getRideId() {
        return mRideId;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getDriverId() {
        return mDriverId;
    }

    public Driver getDriver() {
        return mDriver;
    }

    public Rules getRules() {
        return mRules;
    }

    public OfferSubstatus getOfferSubstatus() {
        return mOfferSubstatus;
    }

    public int getFare() {
        return mFare;
    }

    public int getFee() {
        return mFee;
    }

    public int getWaitingFee() {
        return mWaitingFee;
    }

    public int getDiscount() {
        return mDiscount;
    }

    public int getPickupCharge() {
        return mPickupCharge;
    }

    public int getDropoffCharge() {
        return mDropoffCharge;
    }

    public String getPayment() {
        return mPayment;
    }

    public String getError() {
        return mError;
    }

    public String getFallbackTaxiCompanyCode() {
        return mFallbackTaxiCompanyCode;
    }

    public Integer getSlinterCharge() {
        return mSlinterCharge;
    }

    public Integer getCancellationCharge() {
        return mCancellationCharge;
    }

    public String getPaymentError() {
        return mPaymentError;
    }

    public String getExternalReason() {
        return mExternalReason;
    }

    public String getSubStatus() {
        return mSubStatus;
    }

    public String getCancellationReason() {
        return mCancellationReason;
    }

    public String getRoutePolyline() {
        return mRoutePolyline;
    }

    public Location getStartLocation() {
        return mStartLocation;
    }

    public Location getEndLocation() {
        return mEndLocation;
    }

    public String getServiceCode() {
        return mServiceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.mServiceCode = serviceCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first because the Parcel constructor calls super(in) before
        // reading anything else.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mRideId);
        dest.writeString(this.mStatus);
        dest.writeString(this.mDriverId);
        // Each nested object is written with its class name, or as null, so a missing driver,
        // rules, substatus or location survives the round trip as null.
        dest.writeParcelable(this.mDriver, flags);
        dest.writeParcelable(this.mRules, flags);
        dest.writeParcelable(this.mOfferSubstatus, flags);
        dest.writeInt(this.mFare);
        dest.writeInt(this.mFee);
        dest.writeInt(this.mWaitingFee);
        dest.writeInt(this.mDiscount);
        dest.writeInt(this.mPickupCharge);
        dest.writeInt(this.mDropoffCharge);
        dest.writeString(this.mPayment);
        dest.writeString(this.mError);
        dest.writeString(this.mFallbackTaxiCompanyCode);
        // writeValue tags the value's type, so a null charge is written as a null marker and read
        // back as null rather than 0.
        dest.writeValue(this.mSlinterCharge);
        dest.writeValue(this.mCancellationCharge);
        dest.writeString(this.mPaymentError);
        dest.writeString(this.mExternalReason);
        dest.writeString(this.mCancellationReason);
        dest.writeString(this.mSubStatus);
        dest.writeString(this.mRoutePolyline);
        dest.writeParcelable(this.mStartLocation, flags);
        dest.writeParcelable(this.mEndLocation, flags);
        // Written last to match the read order in the Parcel constructor; moving it in only one of
        // the two methods would misalign the fields around it.
        dest.writeString(this.mServiceCode);
    }

    protected ZMRTRideMessage(Parcel in) {
        super(in);
        this.mRideId = in.readString();
        this.mStatus = in.readString();
        this.mDriverId = in.readString();
        // Each readParcelable is given the nested class's loader so it can resolve the class name
        // written by writeParcelable and find that class's CREATOR.
        this.mDriver = in.readParcelable(Driver.class.getClassLoader());
        this.mRules = in.readParcelable(Rules.class.getClassLoader());
        this.mOfferSubstatus = in.readParcelable(OfferSubstatus.class.getClassLoader());
        // The six amounts are read as plain ints in fare, fee, waiting fee, discount, pickup
        // charge, dropoff charge order, mirroring the writes.
        this.mFare = in.readInt();
        this.mFee = in.readInt();
        this.mWaitingFee = in.readInt();
        this.mDiscount = in.readInt();
        this.mPickupCharge = in.readInt();
        this.mDropoffCharge = in.readInt();
        this.mPayment = in.readString();
        this.mError = in.readString();
        this.mFallbackTaxiCompanyCode = in.readString();
        // readValue returns Object, which is cast back to Integer; a null written on the other
        // side comes back as null.
        this.mSlinterCharge = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mCancellationCharge = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mPaymentError = in.readString();
        this.mExternalReason = in.readString();
        this.mCancellationReason = in.readString();
        this.mSubStatus = in.readString();
        this.mRoutePolyline = in.readString();
        this.mStartLocation = in.readParcelable(Location.class.getClassLoader());
        this.mEndLocation = in.readParcelable(Location.class.getClassLoader());
        this.mServiceCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Driver details nested under "driver": contact, firm, rating, vehicle and an optional current
     * location and driving time. Strings stay null and the rating stays 0 when their keys are
     * missing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Driver implements Parcelable {

        @JsonProperty("id")
        private String mId;
        @JsonProperty("name")
        private String mName;
        @JsonProperty("mobile_number")
        private String mMobileNumber;
        @JsonProperty("firm_name")
        private String mFirmName;
        /**
         * Read from the "rating_x_100" key as a plain int and returned unchanged by getRating.
         */
        @JsonProperty("rating_x_100")
        private int mRating;
        @JsonProperty("license")
        private String mLicense;
        @JsonProperty("registration")
        private String mRegistration;
        @JsonProperty("vehicle_type")
        private String mVehicleType;
        @JsonProperty("vehicle_year")
        private String mVehicleYear;
        @JsonProperty("vehicle_make")
        private String mVehicleMake;
        @JsonProperty("vehicle_model")
        private String mVehicleModel;
        @JsonProperty("location")
        private Location mLocation;
        /**
         * Boxed and parcelled through writeValue so an absent driving time remains null.
         */
        @JsonProperty("driving_time")
        private Integer mDrivingTime;

        public Driver() {
        }

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public String getMobileNumber() {
            return mMobileNumber;
        }

        public String getFirmName() {
            return mFirmName;
        }

        public int getRating() {
            return mRating;
        }

        public String getLicense() {
            return mLicense;
        }

        public String getRegistration() {
            return mRegistration;
        }

        public String getVehicleType() {
            return mVehicleType;
        }

        public String getVehicleYear() {
            return mVehicleYear;
        }

        public String getVehicleMake() {
            return mVehicleMake;
        }

        public String getVehicleModel() {
            return mVehicleModel;
        }

        public Location getLocation() {
            return mLocation;
        }

        public Integer getDrivingTime() {
            return mDrivingTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mId);
            dest.writeString(this.mName);
            dest.writeString(this.mMobileNumber);
            dest.writeString(this.mFirmName);
            dest.writeInt(this.mRating);
            dest.writeString(this.mLicense);
            dest.writeString(this.mRegistration);
            dest.writeString(this.mVehicleType);
            dest.writeString(this.mVehicleYear);
            dest.writeString(this.mVehicleMake);
            dest.writeString(this.mVehicleModel);
            // The nested location is written with its class name, or as null when the driver has
            // none.
            dest.writeParcelable(this.mLocation, flags);
            dest.writeValue(this.mDrivingTime);
        }

        /**
         * Reads in the same order writeToParcel writes: identity, contact, firm, rating, vehicle,
         * location, then driving time.
         */
        protected Driver(Parcel in) {
            this.mId = in.readString();
            this.mName = in.readString();
            this.mMobileNumber = in.readString();
            this.mFirmName = in.readString();
            this.mRating = in.readInt();
            this.mLicense = in.readString();
            this.mRegistration = in.readString();
            this.mVehicleType = in.readString();
            this.mVehicleYear = in.readString();
            this.mVehicleMake = in.readString();
            this.mVehicleModel = in.readString();
            // Reads the nested location the same way the outer message reads its start and end
            // points, returning null when null was written.
            this.mLocation = in.readParcelable(Location.class.getClassLoader());
            this.mDrivingTime = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public static final Parcelable.Creator<Driver> CREATOR = new Parcelable.Creator<Driver>() {
            @Override
            public Driver createFromParcel(Parcel source) {
                return new Driver(source);
            }

            @Override
            public Driver[] newArray(int size) {
                return new Driver[size];
            }
        };
    }

    /**
     * Holds the single total bid time from the "totalbidtime" key; it is 0 when the key is
     * missing, and the parcel carries just that one int.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Rules implements Parcelable {

        @JsonProperty("totalbidtime")
        private int mTotalBidTime;

        public Rules() {
        }

        public int getTotalBidTime() {
            return mTotalBidTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A single int is the whole parcel layout for Rules, so adding a field needs a
            // matching write here and a matching read in the Parcel constructor.
            dest.writeInt(this.mTotalBidTime);
        }

        protected Rules(Parcel in) {
            this.mTotalBidTime = in.readInt();
        }

        public static final Creator<Rules> CREATOR = new Creator<Rules>() {
            @Override
            public Rules createFromParcel(Parcel source) {
                return new Rules(source);
            }

            @Override
            public Rules[] newArray(int size) {
                return new Rules[size];
            }
        };
    }

    /**
     * Three strings from the offerSubstatus object, kept as raw strings with no parsing of the end
     * time; the parcel order is server status, end time, passenger message.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OfferSubstatus implements Parcelable {

        @JsonProperty("server_status")
        private String mServerStatus;
        @JsonProperty("end_time")
        private String mEndTime;
        @JsonProperty("passenger_message")
        private String mPassengerMessage;

        public OfferSubstatus() {
        }

        public String getServerStatus() {
            return mServerStatus;
        }

        public String getEndTime() {
            return mEndTime;
        }

        public String getPassengerMessage() {
            return mPassengerMessage;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mServerStatus);
            dest.writeString(this.mEndTime);
            dest.writeString(this.mPassengerMessage);
        }

        protected OfferSubstatus(Parcel in) {
            this.mServerStatus = in.readString();
            this.mEndTime = in.readString();
            this.mPassengerMessage = in.readString();
        }

        public static final Creator<OfferSubstatus> CREATOR = new Creator<OfferSubstatus>() {
            @Override
            public OfferSubstatus createFromParcel(Parcel source) {
                return new OfferSubstatus(source);
            }

            @Override
            public OfferSubstatus[] newArray(int size) {
                return new OfferSubstatus[size];
            }
        };
    }

    /**
     * Shared by the ride's start and end points and the driver's position. The aliases let the
     * same class read either full "longitude"/"latitude" keys or short "lng"/"lat" keys.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Location implements Parcelable {

        /**
         * A coordinate absent from the JSON stays 0.0, which cannot be told apart from a real
         * zero.
         */
        @JsonAlias({"longitude", "lng"})
        public double mLongitude;
        @JsonAlias({"latitude", "lat"})
        public double mLatitude;

        /**
         * No-argument constructor for Jackson, which creates the object empty and then sets the
         * coordinates.
         */
        public Location() {

        }

        public double getLongitude() {
            return mLongitude;
        }

        public double getLatitude() {
            return mLatitude;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Longitude is written before latitude, and the Parcel constructor reads them in the
            // same order; swapping only one side would exchange the coordinates.
            dest.writeDouble(this.mLongitude);
            dest.writeDouble(this.mLatitude);
        }

        protected Location(Parcel in) {
            this.mLongitude = in.readDouble();
            this.mLatitude = in.readDouble();
        }

        public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
            @Override
            public Location createFromParcel(Parcel source) {
                return new Location(source);
            }

            @Override
            public Location[] newArray(int size) {
                return new Location[size];
            }
        };
    }

}

/*
 * Holds one location update received over the realtime connection. Jackson fills the annotated
 * fields from JSON keys, the getters expose them, and the Parcelable methods copy the object
 * between Android components. writeToParcel first lets ZMRTMessage write the channel and type,
 * then appends this class's fields. The Parcel constructor reads them back in exactly that order,
 * so any field added here must take the same position in both methods.
 */
package nz.co.obnelio.android.library.networking.realtime.messages;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Unknown JSON keys are skipped rather than failing deserialization. When root wrapping is enabled
 * on the mapper, the object is expected under a "location" key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("location")
public class ZMRTLocationMessage extends ZMRTMessage {

    @JsonProperty("type")
    private String mLocationType;

    @JsonProperty("ride_id")
    private String mRideId;
    @JsonProperty("user_id")
    private String mDriverId;
    @JsonProperty("longitude")
    private double mLongitude;
    @JsonProperty("latitude")
    private double mLatitude;
    @JsonProperty("track")
    private String mTrack;
    @JsonProperty("track_start")
    private String mTrackStart;
    /**
     * Boxed so that a message without a course stays null instead of reading as 0.0, unlike the
     * two coordinates, which default to 0.0 when absent.
     */
    @JsonProperty("course")
    private Double mCourse;

    public ZMRTLocationMessage() {
        // Fixes the type to LOCATION; the channel stays null until setChannel is called.
        super(Type.LOCATION);
    }

    public String getLocationType() {
        return mLocationType;
    }

    public String getRideId() {
        return mRideId;
    }

    public String getDriverId() {
        return mDriverId;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getTrack() {
        return mTrack;
    }

    public String getTrackStart() {
        return mTrackStart;
    }

    public Double getCourse() {
        return mCourse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLocationType);
        dest.writeString(mRideId);
        dest.writeString(mDriverId);
        dest.writeDouble(mLongitude);
        dest.writeDouble(mLatitude);
        dest.writeString(mTrack);
        dest.writeString(mTrackStart);
        // course may be absent from the message, so it is written nullable
        dest.writeValue(mCourse);
    }

    protected ZMRTLocationMessage(Parcel in) {
        super(in);
        mLocationType = in.readString();
        mRideId = in.readString();
        mDriverId = in.readString();
        mLongitude = in.readDouble();
        mLatitude = in.readDouble();
        mTrack = in.readString();
        mTrackStart = in.readString();
        mCourse = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZMRTLocationMessage> CREATOR = new Creator<ZMRTLocationMessage>() {
        @Override
        public ZMRTLocationMessage createFromParcel(Parcel source) {
            return new ZMRTLocationMessage(source);
        }

        @Override
        public ZMRTLocationMessage[] newArray(int size) {
            return new ZMRTLocationMessage[size];
        }
    };
}

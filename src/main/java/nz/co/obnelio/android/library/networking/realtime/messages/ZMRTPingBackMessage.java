/*
 * Represents a pingback message: Jackson reads a nested "pingback" object into Pingback and a
 * "current_rate" string, and the to, from and token getters forward to that nested object. Both
 * classes implement Parcelable. The outer writeToParcel writes the base channel and type, then the
 * nested Pingback through writeParcelable, then the rate, and the Parcel constructor reads them in
 * that same order.
 */
package nz.co.obnelio.android.library.networking.realtime.messages;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZMRTPingBackMessage extends ZMRTMessage {

    @JsonProperty("pingback")
    private Pingback mPingback;
    @JsonProperty("current_rate")
    private String mCurrentRate;

    public ZMRTPingBackMessage() {
        super(Type.PING_BACK);
    }

    /**
     * Delegates to the nested Pingback, so it needs that object to have been filled by Jackson or
     * read from a parcel; on a message built with the public constructor alone it is null.
     */
    public String getTo() {
        return mPingback.getTo();
    }

    public String getFrom() {
        return mPingback.getFrom();
    }

    public String getToken() {
        return mPingback.getToken();
    }

    public String getCurrentRate() {
        return mCurrentRate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the nested class name before its fields, which is why
        // readParcelable below needs Pingback's class loader to find its CREATOR.
        dest.writeParcelable(this.mPingback, flags);
        dest.writeString(this.mCurrentRate);
    }

    protected ZMRTPingBackMessage(Parcel in) {
        super(in);
        this.mPingback = in.readParcelable(Pingback.class.getClassLoader());
        this.mCurrentRate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZMRTPingBackMessage> CREATOR = new Creator<ZMRTPingBackMessage>() {
        @Override
        public ZMRTPingBackMessage createFromParcel(Parcel source) {
            return new ZMRTPingBackMessage(source);
        }

        @Override
        public ZMRTPingBackMessage[] newArray(int size) {
            return new ZMRTPingBackMessage[size];
        }
    };

    /**
     * Kept as its own Parcelable so it can be parcelled as a unit; its three strings are written
     * and read in to, from, token order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Pingback implements Parcelable {

        @JsonProperty("to")
        private String mTo;
        @JsonProperty("from")
        private String mFrom;
        @JsonProperty("token")
        private String mToken;

        public Pingback() {
        }

        public String getTo() {
            return mTo;
        }

        public String getFrom() {
            return mFrom;
        }

        public String getToken() {
            return mToken;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mTo);
            dest.writeString(this.mFrom);
            dest.writeString(this.mToken);
        }

        protected Pingback(Parcel in) {
            this.mTo = in.readString();
            this.mFrom = in.readString();
            this.mToken = in.readString();
        }

        public static final Creator<Pingback> CREATOR = new Creator<Pingback>() {
            @Override
            public Pingback createFromParcel(Parcel source) {
                return new Pingback(source);
            }

            @Override
            public Pingback[] newArray(int size) {
                return new Pingback[size];
            }
        };
    }
}

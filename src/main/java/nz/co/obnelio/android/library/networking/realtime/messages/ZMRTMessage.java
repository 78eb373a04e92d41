/*
 * Base of every realtime message: it carries the message Type, fixed at construction, and a
 * mutable channel name. It writes both to a Parcel before any subclass fields, so subclass Parcel
 * constructors must call super(in) first to read them back.
 */
package nz.co.obnelio.android.library.networking.realtime.messages;

import android.os.Parcel;
import android.os.Parcelable;

public class ZMRTMessage implements Parcelable {

    public static final Creator<ZMRTMessage> CREATOR = new Creator<ZMRTMessage>() {
        @Override
        public ZMRTMessage createFromParcel(Parcel source) {
            return new ZMRTMessage(source);
        }

        @Override
        public ZMRTMessage[] newArray(int size) {
            return new ZMRTMessage[size];
        }
    };

    /**
     * Final and set only by the constructors, so a message's type never changes after creation;
     * the channel, by contrast, can be replaced through setChannel.
     */
    private final Type mType;
    private String mChannel;

    public ZMRTMessage(Type type) {
        mType = type;
    }

    public ZMRTMessage(Type type, String channel) {
        mType = type;
        mChannel = channel;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getChannel() {
        return mChannel;
    }

    public Type getType() {
        return mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mChannel);
        // The enum is stored by ordinal, with -1 standing for a null type, so reordering or
        // inserting Type constants changes what previously written parcels decode to.
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
    }

    protected ZMRTMessage(Parcel in) {
        this.mChannel = in.readString();
        int tmpMType = in.readInt();
        this.mType = tmpMType == -1 ? null : Type.values()[tmpMType];
    }

    public enum Type {

        RIDE("ride"),
        LOCATION("location"),
        PING_BACK("pingback"),
        UNKNOWN("");

        private String mKey;

        Type(String key) {
            mKey = key;
        }

        /**
         * Returns the key of the type.
         *
         * @return the key.
         */
        public String getKey() {
            return mKey;
        }
    }
}

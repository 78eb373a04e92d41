/*
 * A firm with an id, a name and a phone number, which Jackson reads from JSON and Android can pass
 * between components as a Parcelable. writeToParcel and the private Parcel constructor handle the
 * three strings in the same order, and CREATOR uses that constructor to rebuild instances.
 */
package nz.co.obnelio.android.library.networking.rest.requests.myrides;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.model.ZMFirm;

public class ZMJsonFirm implements ZMFirm {

    /**
     * Each of the three keys is marked required for Jackson.
     */
    @JsonProperty(value = "_id", required = true)
    String mId;

    @JsonProperty(value = "name", required = true)
    String mName;

    @JsonProperty(value = "phone", required = true)
    String mPhone;

    @Override
    public String getId() {

        return mId;
    }

    @Override
    public String getName() {

        return mName;
    }

    @Override
    public String getPhone() {

        return mPhone;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, name, phone must match the reads in the Parcel constructor, or the
        // fields come back swapped.
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mPhone);
    }

    public ZMJsonFirm() {
    }

    private ZMJsonFirm(Parcel source) {
        mId = source.readString();
        mName = source.readString();
        mPhone = source.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ZMJsonFirm> CREATOR =
            new Parcelable.Creator<ZMJsonFirm>() {
                @Override
                public ZMJsonFirm createFromParcel(Parcel source) {
                    return new ZMJsonFirm(source);
                }

                @Override
                public ZMJsonFirm[] newArray(int size) {
                    return new ZMJsonFirm[size];
                }
            };
}

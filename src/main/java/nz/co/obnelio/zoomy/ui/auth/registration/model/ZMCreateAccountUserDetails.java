/*
 * Carries five registration strings between screens by packing them into a Parcel in a fixed
 * order. CREATOR rebuilds them, and its createFromParcel reads them back in that same order. Any
 * field may be null until a screen sets it.
 */
package nz.co.obnelio.zoomy.ui.auth.registration.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Details collected across the registration screens. It travels between them as the
 * "extra_user_details" intent extra, each screen adding its part.
 */
public class ZMCreateAccountUserDetails implements Parcelable {

    private String mEmailAddress;
    private String mFirstName;
    private String mLastName;
    private String mMobileNumber;
    private String mPassword;

    public ZMCreateAccountUserDetails() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    protected ZMCreateAccountUserDetails(Parcel in) {
        mEmailAddress = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mMobileNumber = in.readString();
        mPassword = in.readString();
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        mEmailAddress = emailAddress;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getMobileNumber() {
        return mMobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        mMobileNumber = mobileNumber;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * Parcelable types must expose a public static field named CREATOR, which the framework uses
     * to rebuild instances and typed arrays.
     */
    public static final Creator<ZMCreateAccountUserDetails> CREATOR = new Creator<ZMCreateAccountUserDetails>() {
        @Override
        public ZMCreateAccountUserDetails createFromParcel(Parcel in) {
            return new ZMCreateAccountUserDetails(in);
        }

        @Override
        public ZMCreateAccountUserDetails[] newArray(int size) {
            return new ZMCreateAccountUserDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (email, first name, last name, mobile, password) must match the Parcel
        // constructor. A field added to one must go at the same position in the other, or every
        // later field is read into the wrong member. Null fields are written and read back as
        // null.
        dest.writeString(mEmailAddress);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mMobileNumber);
        dest.writeString(mPassword);
    }
}

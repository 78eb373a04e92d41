/*
 * Holds a country's calling code, region code and display name, and formats its dialling prefix
 * and flag text. It moves between activities as a Parcelable, so writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class Country implements Parcelable {

    private final String name;
    private final String code;
    private final int phone;

    public Country(int phone, String code, String name) {
        this.phone = phone;
        this.code = code;
        this.name = name;
    }

    /**
     * Reads in exactly the order writeToParcel writes: int phone, then code, then name.
     */
    protected Country(Parcel in) {
        phone = in.readInt();
        code = in.readString();
        name = in.readString();
    }

    public int getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return String.format(Locale.getDefault(), "+%d", getPhone());
    }

    /**
     * Offsets each uppercase letter from 'A' (65) onto code points starting at 0x1F1E6, e.g. 'N'
     * (78) gives 0x1F1E6 + 13. These exceed 0xFFFF, so toChars appends a surrogate pair for each
     * letter.
     */
    public String getFlag() {
        StringBuilder charSequence = new StringBuilder();
        char[] code = this.code.toCharArray();
        for (char letter : code) {
            charSequence.append(Character.toChars(0x1F1E6 - 65 + letter));
        }
        return charSequence.toString();
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(phone);
        dest.writeString(code);
        dest.writeString(name);
    }
}

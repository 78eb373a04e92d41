package nz.co.obnelio.android.library.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import timber.log.Timber;

/**
 * Form checks for sign-in and registration, and the country of a mobile number.
 */
public class ZMValidatorUtils {

    /** Shortest password accepted on registration and sign-in. */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private final PhoneNumberUtil mPhoneNumberUtil;

    public ZMValidatorUtils(Context context) {
        mPhoneNumberUtil = PhoneNumberUtil.createInstance(context);
    }

    public boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Names are trimmed by the callers; any non-blank name is accepted.
     */
    public boolean isValidName(String name) {
        return name != null && name.trim().length() > 0;
    }

    public boolean isValidPassword(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }

    /**
     * The two-letter region of a number in international form, e.g. "+64211234567" gives "NZ".
     * Null when the number cannot be read.
     */
    public String countryCode(String mobileNumber) {
        if (TextUtils.isEmpty(mobileNumber)) {
            return null;
        }
        try {
            Phonenumber.PhoneNumber phoneNumber = mPhoneNumberUtil.parse(mobileNumber, null);
            return mPhoneNumberUtil.getRegionCodeForNumber(phoneNumber);
        } catch (NumberParseException e) {
            Timber.w("Could not read mobile number: %s", e.getMessage());
            return null;
        }
    }
}

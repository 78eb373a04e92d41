/*
 * Turns a password into a hex-encoded HMAC-SHA256 digest keyed with a fixed salt constant.
 */
package nz.co.obnelio.android.library.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

public class ZMConversionUtils {

    private static final String SALT = "<PASSWORD_HASH_SALT>";
    private static final String SALT_ALGORITHM = "HmacSHA1";
    private static final String ALGORITHM = "HmacSHA256";

    /**
     * Returns 64 lowercase hex characters, the 32-byte MAC; a null password or a failure to create
     * or initialise the MAC gives null. Both key and password are encoded with the platform
     * default charset.
     */
    public String hashPassword(String password) {
        if (password != null) {
            try {
                Mac mac = Mac.getInstance(ALGORITHM);
                SecretKeySpec key = new SecretKeySpec(SALT.getBytes(), SALT_ALGORITHM);
                mac.init(key);
                return bytesToHex(mac.doFinal(password.getBytes()));
            } catch (NoSuchAlgorithmException | InvalidKeyException e) {
                Timber.e("Failed to hash password", e);
            }
        }
        return null;
    }

    public String bytesToHex(byte[] bytes)  {
        char[] hexArray = "0123456789abcdef".toCharArray();
        char[] chars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF stops sign extension: byte -85 becomes 171, written "ab" from
            // nibbles 10 and 11.
            int v = bytes[j] & 0xFF;
            chars[j * 2] = hexArray[v >>> 4];
            chars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(chars);
    }


}

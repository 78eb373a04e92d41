package nz.co.obnelio.android.library.utils;

/**
 * Text checks that behave like android.text.TextUtils.
 */
public class ZMTextUtils {

    /**
     * True for null or a string of length zero; whitespace counts as text.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}

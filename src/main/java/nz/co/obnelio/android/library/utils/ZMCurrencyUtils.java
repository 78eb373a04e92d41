/*
 * Formats money as New Zealand currency with exactly two decimals, and builds whole-dollar
 * estimate ranges.
 */
package nz.co.obnelio.android.library.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class ZMCurrencyUtils {

    private NumberFormat mNumberFormat;

    public ZMCurrencyUtils() {
        mNumberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "NZ"));
        mNumberFormat.setMaximumFractionDigits(2);
        mNumberFormat.setMinimumFractionDigits(2);

    }

    public String formatRideChargeAmount(int amountInCents) {
        // Float division turns cents into dollars, so 1234 formats as 12.34 with the currency
        // symbol.
        return mNumberFormat.format(amountInCents / 100f);
    }

    public String formatAmount(float amount) {
        return mNumberFormat.format(amount);
    }

    public static String getEstimateRangeText(Float low, Float high) {
        if (low == null || high == null) return null;
        final DecimalFormat decimalFormat = new DecimalFormat("0");
        // Only the upper bound is rounded up; the lower one is rounded by DecimalFormat, half to
        // even, so 8.4 and 8.2 give "$8 - $9".
        high = (float) Math.ceil(high);
        // if they're the same return "$9", instead of "$9 - $9"
        if (low.equals(high)) {
            return "$" + decimalFormat.format(high);
        }
        return "$"+decimalFormat.format(low) + " - " + "$"+decimalFormat.format(high);
    }
}

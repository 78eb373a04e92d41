/*
 * Small float interpolation helpers and a cents-to-dollars conversion.
 */
package nz.co.obnelio.android.library.utils;

import java.math.BigDecimal;

public final class ZMMath {

    private ZMMath() {
    }

    static public float fSmoothStep(float a, float b, float x) {
        // Eases x with 3x² - 2x³; x is not clamped, and 0.5 maps to 0.5.
        float t = x * x * (3.0f - (2.0f * x));
        return fLerp(a, b, t);
    }

    public static BigDecimal convertToDecimalCurrency(int cents) {
        // Exact for any int: 1234 gives 12.34 at scale 2.
        return new BigDecimal(cents).divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN);
    }

    static public float fLerp(float a, float b, float x) {
        float fDeltaY = b - a;
        fDeltaY *= x;
        return a + fDeltaY;
    }
}

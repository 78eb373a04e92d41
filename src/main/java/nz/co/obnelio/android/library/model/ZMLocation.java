/*
 * A coordinate pair with boxed Double values, so either may be null.
 */
package nz.co.obnelio.android.library.model;

public interface ZMLocation {
    Double getLatitude();
    Double getLongitude();
}

/*
 * Metered fare figures as nullable Integers: distance, time, minimum fare, and base, time and
 * distance components.
 */
package nz.co.obnelio.android.library.model;

public interface ZMMeteredFareDetails {
    Integer getDistance();

    Integer getTime();

    Integer getMinFare();

    Integer getBaseComponent();

    Integer getTimeComponent();

    Integer getDistanceComponent();
}

/*
 * Enumerates two app kinds: passenger and driver.
 */
package nz.co.obnelio.android.library.config;

public enum AppType {
    PASSENGER,
    DRIVER;
}

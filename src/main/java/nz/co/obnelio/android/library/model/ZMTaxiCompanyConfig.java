/*
 * A taxi company's configuration as a compressed string, with a version string.
 */
package nz.co.obnelio.android.library.model;

public interface ZMTaxiCompanyConfig {
    String getCompressedConfig();
    String getVersion();
}

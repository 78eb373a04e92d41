/*
 * Parses the taxi company config response: the JSON key compressedConfigHash becomes the
 * compressed config and the key hash becomes the version, both read through ZMTaxiCompanyConfig.
 */
package nz.co.obnelio.android.library.networking.rest.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.obnelio.android.library.model.ZMTaxiCompanyConfig;

public class ZMGetTaxiCompanyConfigRequest {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_LOGIN_UNVERIFIED = 409;
    public static final int CODE_GENERAL_ERROR = 501;

    /**
     * Unlike the other Body classes, this one sets no ignoreUnknown, so extra keys are handled by
     * the mapper's own setting.
     */
    public static class Body implements ZMTaxiCompanyConfig {
        @JsonProperty("compressedConfigHash") private String mCompressedConfig;
        @JsonProperty("hash") private String mVersion;

        @Override
        public String getCompressedConfig() {
            return mCompressedConfig;
        }

        @Override
        public String getVersion() {
            return mVersion;
        }
    }
}

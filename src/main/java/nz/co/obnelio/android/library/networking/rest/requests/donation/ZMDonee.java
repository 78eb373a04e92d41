package nz.co.obnelio.android.library.networking.rest.requests.donation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A charity the user can donate to. The image fields hold file names under the donee image path,
 * and the website has no scheme.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZMDonee {
    @JsonProperty("_id") private String mId;
    @JsonProperty("name") private String mName;
    @JsonProperty("short_description") private String mShortDescription;
    @JsonProperty("long_description") private String mLongDescription;
    @JsonProperty("small_image") private String mSmallImage;
    @JsonProperty("large_image") private String mLargeImage;
    @JsonProperty("website") private String mWebsite;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public String getLongDescription() {
        return mLongDescription;
    }

    public String getSmallImage() {
        return mSmallImage;
    }

    public String getLargeImage() {
        return mLargeImage;
    }

    public String getWebsite() {
        return mWebsite;
    }
}

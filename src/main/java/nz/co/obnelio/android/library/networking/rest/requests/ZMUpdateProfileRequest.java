/*
 * Builds a profile update. Callers set any mix of fields on Params.Builder, build checks the
 * combinations, and RequestBody copies the JSON-bound fields out of Params. The profile image file
 * and user id are kept only on Params and reached through getters, while the password is both
 * serialised and exposed by getPassword. RequestBody omits every null field, so only values that
 * were set are sent. The response Body reuses the profile mapping of ZMGetProfileRequest.Body
 * unchanged.
 */
package nz.co.obnelio.android.library.networking.rest.requests;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class ZMUpdateProfileRequest {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_LOGIN_UNVERIFIED = 409;
    public static final int CODE_GENERAL_ERROR = 501;

    /**
     * Inherits every field and getter from the get-profile body, so the update response parses
     * into the same ZMProfile shape.
     */
    public static class Body extends ZMGetProfileRequest.Body {

    }

    /**
     * NON_NULL drops every null field from the JSON, which is why the flags use Boolean rather
     * than boolean: a boxed null means not set, while a primitive false would always be written.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class RequestBody {
        @JsonProperty("name") private String mName;
        @JsonProperty("email") private String mEmail;
        @JsonProperty("password") private String mPassword;
        @JsonProperty("email_invoice") private Boolean mEmailInvoice;
        /**
         * Under NON_NULL a null donee id leaves the key out entirely; an empty string instead goes
         * through DoneeIdSerializer and is sent as an explicit null.
         */
        @JsonProperty("donee_id") @JsonSerialize(using = DoneeIdSerializer.class) private String mDoneeId;
        @JsonProperty("donation_enabled") private Boolean mDonationEnabled;
        @JsonProperty("player_id") private String mPlayerId;

        public RequestBody(Params params) {
            mName = params.mName;
            if (params.mEmail != null) {
                // The email is lowercased with a locale-neutral mapping before sending. Other
                // fields go as given.
                mEmail = params.mEmail.toLowerCase(Locale.ROOT);
            }
            mPassword = params.mPassword;
            mEmailInvoice = params.mEmailInvoice;
            mDoneeId = params.mDoneeId;
            mDonationEnabled = params.mDonationEnabled;
            mPlayerId = params.mPlayerId;
        }

        /**
         * Writes an empty donee id as JSON null.
         */
        public static class DoneeIdSerializer extends StdSerializer<String> {
            private static final long serialVersionUID = -6412360056441827405L;

            public DoneeIdSerializer() {
                super(String.class);
            }

            @Override
            public void serialize(String value, JsonGenerator gen, SerializerProvider provider) throws IOException {
                if (value != null) {
                    // writeObject(null) emits a JSON null, e.g. "" is written as donee_id null
                    // while "abc" is written as the string "abc".
                    gen.writeObject(value.isEmpty() ? null : value);
                }
            }
        }
    }

    /**
     * A Params can only be made through the private constructor called by Builder.build, so every
     * instance has passed the build checks.
     */
    public static class Params {
        private String mName;
        private String mEmail;
        private String mPassword;
        private Boolean mEmailInvoice;
        /**
         * This file is not serialised; it is read through getProfileImageFile, and build requires
         * a user id whenever it is set.
         */
        private final File mProfileImageFile;
        private final String mUserId;
        private final String mDoneeId;
        private Boolean mDonationEnabled;
        private String mPlayerId;

        private Params(String name, String email, String password, Boolean emailInvoice, File profileImageFile, String userId, String doneeId, Boolean donationEnabled, String playerId) {
            mName = name;
            mEmail = email;
            mPassword = password;
            mEmailInvoice = emailInvoice;
            mProfileImageFile = profileImageFile;
            mUserId = userId;
            mDoneeId = doneeId;
            mDonationEnabled = donationEnabled;
            mPlayerId = playerId;
        }

        public File getProfileImageFile() {
            return mProfileImageFile;
        }

        public String getUserId() {
            return mUserId;
        }

        public String getPassword() {
            return mPassword;
        }

        /**
         * Returns true if any of the update fields (not the profile image) are set
         *
         * @return true if any of the update fields are set
         */
        public boolean hasProfileUpdates() {
            return mName != null ||
                    mEmail != null ||
                    mPassword != null ||
                    mEmailInvoice != null;
        }

        public static class Builder {
            private String mName;
            private String mEmail;
            private String mPassword;
            private Boolean mEmailInvoice;
            private File mProfileImageFile;
            private String mUserId;
            private String mDoneeId;
            private Boolean mDonationEnabled;
            private String mPlayerId;

            public Builder setName(String name) {
                mName = name;
                return this;
            }

            public Builder setEmail(String email) {
                mEmail = email;
                return this;
            }

            public Builder setPassword(String password) {
                mPassword = password;
                return this;
            }

            public Builder setEmailInvoice(Boolean emailInvoice) {
                mEmailInvoice = emailInvoice;
                return this;
            }

            public Builder setProfileImageFile(File profileImageFile) {
                mProfileImageFile = profileImageFile;
                return this;
            }

            public Builder setUserId(String userId) {
                mUserId = userId;
                return this;
            }

            public Builder setDoneeId(String doneeId) {
                mDoneeId = doneeId;
                return this;
            }

            public Builder setDonationEnabled(Boolean donationEnabled) {
                mDonationEnabled = donationEnabled;
                return this;
            }

            public Builder setPlayerId(String playerId) {
                mPlayerId = playerId;
                return this;
            }

            public Params build() {
                // At least one update value is required, and the user id does not count toward it,
                // e.g. a builder with only setUserId("u1") throws here.
                if (mName == null && mEmail == null && mPassword == null && mEmailInvoice == null
                        && mProfileImageFile == null && mDonationEnabled == null && mPlayerId == null) {
                    throw new IllegalArgumentException("Update params requires one of: name, email, password, invoice, credit cards, profile image or donee");
                }
                // An image upload needs the user id, e.g. setProfileImageFile(f) alone gets past
                // the first check but throws here.
                if (mProfileImageFile != null && mUserId == null) {
                    throw new IllegalArgumentException("user id must be set to update a profile image");
                }
                // TextUtils.isEmpty treats null and "" alike, so an empty donee id may be sent
                // without donation_enabled, e.g. setDoneeId("") with setName("A") builds and
                // serialises donee_id as null.
                if (mDonationEnabled == null && !TextUtils.isEmpty(mDoneeId)) {
                    throw new IllegalArgumentException("must set donation_enabled if setting a donee_id");
                }
                // Enabling donation needs a donee id, but this rejects only null, so
                // setDonationEnabled(true) with setDoneeId("") passes; setDonationEnabled(false)
                // needs no donee id at all.
                if (mDonationEnabled != null && mDonationEnabled == true && mDoneeId == null) {
                    throw new IllegalArgumentException("must set donee_id if setting donation_enabled true");
                }
                return new Params(mName, mEmail, mPassword, mEmailInvoice, mProfileImageFile, mUserId, mDoneeId, mDonationEnabled, mPlayerId);
            }
        }
    }
}

/*
 * Holds the parsed profile response. Jackson fills the private fields of Body from the JSON keys
 * named in their annotations, and the getters hand those values out through the ZMProfile
 * interface. The status constants sit beside Body as plain values, with the same numbers as the
 * other request classes. ZMUpdateProfileRequest.Body extends this Body, so the same field mapping
 * also parses the update response. Body has no setters, so each getter returns whatever the
 * response carried, or the Java default for keys that were absent.
 */
package nz.co.obnelio.android.library.networking.rest.requests;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

import nz.co.obnelio.android.library.model.ZMProfile;

public class ZMGetProfileRequest {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_LOGIN_UNVERIFIED = 409;
    public static final int CODE_GENERAL_ERROR = 501;

    /**
     * Unknown keys are skipped rather than failing the parse, so the server can add profile fields
     * without breaking this class.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Body implements ZMProfile {
        /**
         * Jackson sets these private fields directly, since there are no setters, and builds Body
         * through its implicit no-argument constructor.
         */
        @JsonProperty("_id") private String mId;
        @JsonProperty("name") private String mName;
        @JsonProperty("created_at") private String mCreatedAt;
        @JsonProperty("provider_name") private String mProviderName;
        @JsonProperty("email") private String mEmail;
        /**
         * A missing email_invoice key leaves this false, and donation_enabled behaves the same
         * way.
         */
        @JsonProperty("email_invoice") private boolean mEmailInvoice;
        @JsonProperty("mobile_number") private String mMobileNumber;
        /**
         * BigDecimal keeps amounts such as 12.30 with their exact decimal digits instead of binary
         * floating point; a missing key leaves null, as it does for the other two amounts.
         */
        @JsonProperty("allocated_balance") private BigDecimal mAllocatedBalance;
        @JsonProperty("credit_balance") private BigDecimal mCreditBalance;
        @JsonProperty("promo_code") private String mPromoCode;
        /**
         * This is a primitive int, so a missing key reads as 0, and rides_completed behaves the
         * same way.
         */
        @JsonProperty("creditcard_update_stamp") private int mCreditCardUpdateStamp;
        @JsonProperty("donee_id") private String mDoneeId;
        @JsonProperty("donation_enabled") private boolean mDonationEnabled;
        @JsonProperty("donation_amount") private BigDecimal mDonationAmount;
        @JsonProperty("pubkey") private String mPubKey;
        @JsonProperty("subkey") private String mSubKey;
        @JsonProperty("secretkey") private String mSecretKey;
        @JsonProperty("cipherkey") private String mCipherKey;
        @JsonProperty("rides_completed") private int mRidesCompleted;

        @Override
        public String getId() {
            return mId;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public String getCreatedAt() {
            return mCreatedAt;
        }

        @Override
        public String getProviderName() {
            return mProviderName;
        }

        @Override
        public String getEmail() {
            return mEmail;
        }

        @Override
        public boolean isEmailInvoice() {
            return mEmailInvoice;
        }

        @Override
        public String getMobileNumber() {
            return mMobileNumber;
        }

        @Override
        public BigDecimal getAllocatedBalance() {
            return mAllocatedBalance;
        }

        @Override
        public BigDecimal getCreditBalance() {
            return mCreditBalance;
        }

        @Override
        public String getPromoCode() {
            return mPromoCode;
        }

        @Override
        public int getCreditCardUpdateStamp() {
            return mCreditCardUpdateStamp;
        }

        @Override
        public String getDoneeId() {
            return mDoneeId;
        }

        @Override
        public boolean donationEnabled() {
            return mDonationEnabled;
        }

        @Override
        public BigDecimal getDonationAmount() {
            return mDonationAmount;
        }

        @Override
        public String getPubKey() {
            return mPubKey;
        }

        @Override
        public String getSubKey() {
            return mSubKey;
        }

        @Override
        public String getSecretKey() {
            return mSecretKey;
        }

        @Override
        public String getCipherKey() {
            return mCipherKey;
        }

        @Override
        public int getRidesCompleted() {
            return mRidesCompleted;
        }
    }
}

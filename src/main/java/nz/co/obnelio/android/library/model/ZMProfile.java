/*
 * Read-only user account: identity and contact details, email-invoice and donation settings,
 * completed ride count, four key strings, credit and allocated balances as BigDecimal, card update
 * stamp and donee.
 */
package nz.co.obnelio.android.library.model;

import java.math.BigDecimal;

public interface ZMProfile {

    String getId();

    String getMobileNumber();

    String getEmail();

    String getName();

    boolean isEmailInvoice();

    String getProviderName();

    String getPromoCode();

    String getCreatedAt();

    boolean donationEnabled();

    int getRidesCompleted();

    String getSubKey();

    String getPubKey();

    String getSecretKey();

    String getCipherKey();

    BigDecimal getCreditBalance();

    BigDecimal getAllocatedBalance();

    int getCreditCardUpdateStamp();

    String getDoneeId();

    BigDecimal getDonationAmount();
}

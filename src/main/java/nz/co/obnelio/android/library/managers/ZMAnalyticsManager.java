/*
 * Sends app events to Firebase Analytics through one FirebaseAnalytics instance taken from the
 * Application at construction. Callers use the public name constants as event IDs for
 * logFirebaseEvent, which sends an event with no parameters whatever the enabled flag says.
 * logPurchase builds a bundle of amounts and currency and sends it only when the manager was
 * created enabled.
 */
package nz.co.obnelio.android.library.managers;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;

public class ZMAnalyticsManager {

    /**
     * A custom purchase parameter that sits beside Firebase's standard VALUE and CURRENCY keys.
     */
    private static final String PARAM_CHARGE_BEFORE_DISCOUNT = "chargeBeforeDiscount";

    public static final String EVENT_NAME_REGISTRATION_COMPLETE = "FBSDKAppEventNameCompletedRegistration";
    public static final String EVENT_NAME_VOUCHER_ADDED = "VOUCHER_ADDED";
    public static final String EVENT_NAME_RIDE_REQUESTED = "RIDE_REQUESTED";

    public static final String ONBOARD_MOBILE_NUMBER = "onboarding_mobile_number";
    public static final String ONBOARD_MOBILE_VALIDATED = "onboarding_mobile_validated";
    public static final String ONBOARD_SCAN_CARD = "onboarding_scan_card";
    public static final String ONBOARD_MANUALLY_ENTERED_CARD = "onboarding_manually_entered_card";
    public static final String ONBOARD_SKIPPED_CARD = "onboarding_skipped_card";
    public static final String ONBOARD_RESEND_CODE = "onboarding_resend_code";
    public static final String ONBOARD_ENTERED_DETAILS = "onboarding_entered_details";
    public static final String ONBOARD_ENTERED_PASSWORD = "onboarding_entered_password";
    public static final String ONBOARD_SIGN_UP_SUCCESS = "onboarding_sign_up_success";
    public static final String ONBOARD_CREATE_ACCOUNT = "onboarding_create_account";
    public static final String ONBOARD_SIGN_IN_USERNAME_PASSWORD = "onboarding_sign_in_username_password";
    public static final String ONBOARD_SIGN_IN_FACEBOOK = "onboarding_sign_in_facebook";



    private FirebaseAnalytics mFirebaseLogger;
    /**
     * Only logPurchase reads this flag; logFirebaseEvent sends its event either way.
     */
    private final boolean mEnabled;

    public ZMAnalyticsManager(Application application, boolean enabled) {

        mEnabled = enabled;

        //TODO: refactor to inject deps
        mFirebaseLogger = FirebaseAnalytics.getInstance(application);
    }

    public void logFirebaseEvent(String eventId) {
        // A null bundle sends the event with no parameters.
        mFirebaseLogger.logEvent(eventId, null);
    }

    /**
     * Reports a purchase to Firebase for analytics
     */
    public void logPurchase(BigDecimal paidAmount, BigDecimal fareAmount, Currency currency) {
        if (!mEnabled) {
            return;
        }

        Bundle bundle = new Bundle();
        // BigDecimal is converted to double, so very precise amounts can round. For example, paid
        // 12.50 against a fare of 15.00 gives VALUE 12.5 and chargeBeforeDiscount 15.0.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, paidAmount.doubleValue());
        // Sends the ISO 4217 code of the given Currency, such as NZD.
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency.getCurrencyCode());
        bundle.putDouble(PARAM_CHARGE_BEFORE_DISCOUNT, fareAmount.doubleValue());

        // Every purchase is logged under the fixed name "ecommerce_purchase".
        mFirebaseLogger.logEvent("ecommerce_purchase", bundle);
    }

}

/*
 * Runs ZMValidatorUtils under Robolectric with a plain Application, so the validator gets a real
 * Context without the app's own start-up.
 */
package nz.co.obnelio.android.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The form checks of sign-in and registration, and the region of a registered mobile number (without the app). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZMValidatorUtilsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own validator.
     */
    private final ZMValidatorUtils mValidator = new ZMValidatorUtils(RuntimeEnvironment.getApplication());

    @Test
    public void emailMustBeAnAddress() {
        assertTrue(mValidator.isValidEmail("pat.passenger@example.com"));
        assertFalse(mValidator.isValidEmail(""));
        assertFalse(mValidator.isValidEmail("pat.passenger.example.com"));
        assertFalse(mValidator.isValidEmail("pat@"));
    }

    @Test
    public void passwordNeedsSixCharactersAndNameAnyNonBlank() {
        // Five characters fail and six pass, so the minimum is exactly six.
        assertFalse(mValidator.isValidPassword("12345"));
        assertTrue(mValidator.isValidPassword("123456"));
        // Spaces alone count as blank.
        assertFalse(mValidator.isValidName("   "));
        assertTrue(mValidator.isValidName("Jo"));
    }

    @Test
    public void regionComesFromTheInternationalNumber() {
        assertEquals("NZ", mValidator.countryCode("+6421555123"));
        assertEquals("AU", mValidator.countryCode("+61412345678"));
        // A national number without a leading + gives no region, just as the empty string does.
        assertNull(mValidator.countryCode("0412345678"));
        assertNull(mValidator.countryCode(""));
    }
}

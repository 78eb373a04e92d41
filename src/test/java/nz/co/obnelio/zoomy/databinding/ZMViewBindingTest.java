/*
 * Inflates the add-card layout through its generated view binding, with no activity, and checks
 * that the binding's fields are the views of the inflated tree, carrying the labels and visibility
 * the layout gives them.
 */
package nz.co.obnelio.zoomy.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import nz.co.obnelio.zoomy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZMViewBindingTest {

    @Test
    public void addCardLayoutInflatesThroughItsBindingUnderTheAppTheme() {
        // Wrapping the application in the app theme lets the layout's theme attributes resolve as
        // they would in a screen of the app.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        ActivityAddCreditCardBinding binding = ActivityAddCreditCardBinding.inflate(inflater);

        // The button's root being the binding's root shows the field comes from the same inflated
        // tree.
        assertSame(binding.getRoot(), binding.addCardButton.getRootView());
        assertEquals("Card number", binding.cardNumberInputlayout.getHint().toString());
        // Each input layout must hand back the very edit text the binding names, not a copy.
        assertSame(binding.cardNumberEdittext, binding.cardNumberInputlayout.getEditText());
        assertSame(binding.cardExpiryEdittext, binding.cardExpiryInputlayout.getEditText());
        assertEquals("Add card", binding.addCardButton.getText().toString());
        assertEquals(View.VISIBLE, binding.skipButton.getVisibility());
    }
}

/*
 * Rewrites the whole field through formatForViewing on each edit, steps the cursor back when it
 * lands right after a space, then hands the formatted text to the optional delegate.
 */
package nz.co.obnelio.zoomy.ui.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardManager;

/**
 * Automatically formats credit card numbers to #### ####. Ensures the cursor stays in a sensible place
 * while doing so.
 */
public class ZMCreditCardFormatTextWatcher implements TextWatcher {

    private final static char SPACE_CHAR = ' ';
    private final String regexp = "^(\\d{4}\\s)*\\d{0,4}(?<!\\s)$";
    private final EditText editText;
    private final ZMCreditCardChanged changeDelegate;
    private boolean isUpdating = false;

    public ZMCreditCardFormatTextWatcher(EditText editText, ZMCreditCardChanged changeDelegate) {
        super();
        this.editText = editText;
        this.changeDelegate = changeDelegate;
    }

    @Override
    public void afterTextChanged(Editable editable) {

        if (isUpdating) {
            return;
        }

        // Replacing the text below fires afterTextChanged again on this watcher; the flag makes
        // that nested call return at once.
        isUpdating = true;

        String replaceText = ZMCreditCardManager.formatForViewing(editable.toString());
        editable.replace(0, editable.length(), replaceText);

        //no crashing...
        int position = editText.getSelectionStart();

        // The position > 0 check keeps charAt from reading index -1. Example: text "1234 5" with
        // the cursor at 5, just after the space, moves it to 4.
        if (position > 0 && editable.charAt(position-1) == SPACE_CHAR) {
            editText.setSelection(position-1);
        }

        // Cleared before notifying, so edits the delegate makes to the field are formatted again.
        isUpdating = false;

        if (changeDelegate != null) {
            changeDelegate.cardChanged(replaceText);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}

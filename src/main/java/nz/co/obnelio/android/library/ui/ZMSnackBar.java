/*
 * Wraps a Material Snackbar with chainable setters for text colour, background colour and
 * duration; show() builds a new Snackbar each time it is called and applies those values to it.
 */
package nz.co.obnelio.android.library.ui;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import nz.co.obnelio.android.library.R;

public class ZMSnackBar {
    private View mView;
    private String mMessage;
    private int mTextColor;
    private int mBackgroundColor;
    private int mDuration;

    public ZMSnackBar(View view, String message) {
        mView = view;
        mMessage = message;

        // The colour fields hold colour resource IDs, not ARGB values; show() resolves them with
        // ContextCompat.getColor, so setters must also be given resource IDs.
        mTextColor = R.color.white;
        mBackgroundColor = R.color.black;
        mDuration = Snackbar.LENGTH_SHORT;
    }

    public ZMSnackBar setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    public ZMSnackBar setTextColor(int textColor) {
        mTextColor = textColor;
        return this;
    }

    public ZMSnackBar setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public void show() {
        Snackbar snackbar = Snackbar.make(mView, mMessage, mDuration);

        snackbar.getView().setBackgroundColor(ContextCompat.getColor(mView.getContext(), mBackgroundColor));

        // The text view is found through the Material library's snackbar_text ID, because Snackbar
        // has no direct text-colour setter.
        TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(mView.getContext(), mTextColor));

        snackbar.show();
    }
}

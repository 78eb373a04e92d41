/*
 * Shows a donations info dialog with two buttons; dismiss closes it, while "more" asks the hosting
 * activity to open the donations screen and then closes it.
 */
package nz.co.obnelio.zoomy.ui.donate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import nz.co.obnelio.zoomy.R;

public class ZMDonationInfoDialogFragment extends DialogFragment {

    public static final String TAG = "ZMDonationInfoDialogFragment";

    private Listener mListener;

    public static ZMDonationInfoDialogFragment newInstance() {

        return new ZMDonationInfoDialogFragment();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The host activity must implement Listener, otherwise this cast fails when the dialog is
        // set up.
        mListener = (Listener) getActivity();

        // Inflated with no parent because the view is handed to the dialog as its content view
        // below.
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.fragment_donations_info_dialog, null);

        view.findViewById(R.id.dismiss_button).setOnClickListener(v -> dismiss());

        view.findViewById(R.id.more_button).setOnClickListener(v -> {
            mListener.onNavigateToDonations();
            dismiss();
        });

        dialog.setContentView(view);
    }

    public interface Listener {
        void onNavigateToDonations();
    }
}

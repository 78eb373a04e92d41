package nz.co.obnelio.zoomy.ui.util;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Shows an error dialog fragment. This is normally the result of an error in Google Play Services.
 */

public class errorDialogFragment extends DialogFragment
{
	private Dialog mDialog = null;

	public void setDialog(Dialog dialog)
	{
		mDialog = dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// mDialog isn't saved in the bundle, so setDialog must be called before showing. A
		// recreated fragment has no dialog and shows nothing.
		if (mDialog == null) {
			setShowsDialog(false);
		}
		return mDialog;
	}
}

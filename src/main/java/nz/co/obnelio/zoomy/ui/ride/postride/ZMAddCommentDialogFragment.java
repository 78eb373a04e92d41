/*
 * Shows a dialog with an editable comment, prefilled from the fragment arguments. The hosting
 * activity must implement Listener, because the Add button passes the typed text to it. Both
 * buttons hide the soft keyboard and then dismiss. The keyboard is shown when the fragment starts,
 * which relies on setupDialog having already bound the edit text.
 */
package nz.co.obnelio.zoomy.ui.ride.postride;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;

public class ZMAddCommentDialogFragment extends DialogFragment {

    public static final String EXTRA_COMMENT = "extra_comment";

    /**
     * Stores the starting comment in the arguments rather than in a field, so it is read back in
     * setupDialog after any recreation.
     */
    public static ZMAddCommentDialogFragment newInstance(String comment) {
        ZMAddCommentDialogFragment f = new ZMAddCommentDialogFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_COMMENT, comment);
        f.setArguments(args);

        return f;
    }

    private ZMSystemUtils mSystemUtils;

    private Listener mListener;

    private EditText mEditText;

    public interface Listener {
        void onCommentAdded(String comment);
    }

    public ZMAddCommentDialogFragment() {
        mSystemUtils = ZMApplication.getInstance().getUtilsModule().getSystemUtils();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View view = View.inflate(getContext(), R.layout.fragment_add_comment_dialog, null);

        mEditText = view.findViewById(R.id.comment_edittext);

        String comment = getArguments().getString(EXTRA_COMMENT);
        mEditText.setText(comment);

        // A host activity that does not implement Listener makes this cast throw a
        // ClassCastException.
        mListener = (Listener)getActivity();

        view.findViewById(R.id.cancel_button).setOnClickListener((button) -> {
            mSystemUtils.hideSoftKeyboard(getActivity(), mEditText);
            dismiss();
        });

        view.findViewById(R.id.add_button).setOnClickListener((button) -> {
            // The text is passed on as typed, so an empty field sends an empty string.
            String newComment = mEditText.getText().toString();

            mListener.onCommentAdded(newComment);

            mSystemUtils.hideSoftKeyboard(getActivity(), mEditText);
            dismiss();
        });

        dialog.setTitle(R.string.add_a_comment);
        dialog.setContentView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        mSystemUtils.showSoftKeyboard(mEditText);
    }

}

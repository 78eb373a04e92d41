package nz.co.obnelio.android.library.ui.dialogs.framework;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows a general dialog: the config's title and message, and one button per option. A button
 * whose option asks for a callback reports it to the hosting activity, which must implement
 * ZMDialogListener; every button dismisses the dialog.
 */
public class ZMGenericDialogFragment extends DialogFragment {

    private static final String EXTRA_DIALOG_CONFIG = "ZMGenericDialogFragment.extra_dialog_config";
    private static final String EXTRA_REQUEST_CODE = "ZMGenericDialogFragment.extra_request_code";

    public ZMGenericDialogFragment() {
    }

    public static ZMGenericDialogFragment newInstance(ZMDialogConfig dialogConfig, int requestCode) {
        ZMGenericDialogFragment fragment = new ZMGenericDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DIALOG_CONFIG, dialogConfig);
        args.putInt(EXTRA_REQUEST_CODE, requestCode);
        fragment.setArguments(args);
        // A dialog that requires a user action cannot be cancelled with back or an outside touch.
        fragment.setCancelable(!dialogConfig.getRequireUserAction());
        return fragment;
    }

    /**
     * Options map onto the three dialog buttons: NEGATIVE and CANCEL on the negative button,
     * NEUTRAL on the neutral one, all others on the positive one. A later option replaces an
     * earlier one on the same button.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity receives the result. A host without ZMDialogListener throws
        // ClassCastException here.
        final ZMDialogListener listener = (ZMDialogListener) getActivity();

        Bundle args = getArguments();

        if (args == null) {
            throw new IllegalStateException("Null fragment arguments");
        }

        final ZMDialogConfig dialogConfig = args.getParcelable(EXTRA_DIALOG_CONFIG);

        if (dialogConfig == null) {
            throw new IllegalStateException("ZMDialogConfig instance required");
        }

        final int requestCode = args.getInt(EXTRA_REQUEST_CODE);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(dialogConfig.getTitle())
                .setMessage(dialogConfig.getMessage());

        for (final ZMDialogConfig.OptionConfig optionConfig : dialogConfig.getOptionConfigs()) {
            DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
                if (optionConfig.isCallback()) {
                    listener.onDialogOptionSelected(requestCode,
                            optionConfig.getOption(), dialogConfig.getExtras());
                }
            };

            switch (optionConfig.getOption()) {
                case ZMDialogConfig.Option.NEGATIVE:
                case ZMDialogConfig.Option.CANCEL:
                    builder.setNegativeButton(optionConfig.getText(), onClickListener);
                    break;
                case ZMDialogConfig.Option.NEUTRAL:
                    builder.setNeutralButton(optionConfig.getText(), onClickListener);
                    break;
                default:
                    builder.setPositiveButton(optionConfig.getText(), onClickListener);
                    break;
            }
        }

        return builder.create();
    }
}

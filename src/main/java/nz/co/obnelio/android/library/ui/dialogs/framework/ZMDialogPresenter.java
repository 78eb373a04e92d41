package nz.co.obnelio.android.library.ui.dialogs.framework;

import androidx.annotation.Nullable;

/**
 * A null listener still shows the dialog, but no option selection is routed back to the caller.
 * ZMDialogPresenterHelper sends the overload without a request code to the other one with
 * ZMDialogConfig.NO_REQUEST_CODE.
 */
public interface ZMDialogPresenter {
    /**
     * Creates and displays a dialog.
     *
     * @see ZMDialogConfig.Builder#setRequireUserAction(boolean)
     *
     * @param dialogListener The listener that will be registered against this dialog
     * @param config Config for the request dialog type
     */
    void displayDialog(@Nullable ZMDialogListener dialogListener, ZMDialogConfig config);

    /**
     * Creates and displays a dialog.
     *
     * @see ZMDialogConfig.Builder#setRequireUserAction(boolean)
     *
     * @param dialogListener The listener that will be registered against this dialog
     * @param config Config for the request dialog type
     * @param requestCode Request code of the dialog
     */
    void displayDialog(@Nullable ZMDialogListener dialogListener, ZMDialogConfig config, int requestCode);
}

package nz.co.obnelio.android.library.ui.dialogs.framework;

import android.os.Bundle;

/**
 * Implemented both by dialog hosts and by ZMDialogPresenterHelper. The helper forwards a call only
 * to the listener whose ID it finds in the result bundle.
 */
public interface ZMDialogListener {
    /**
     * Called when a dialog option item is clicked and that
     * chose to produce callback.
     * <p>
     * ZMDialogPresenterHelper will ensure that listeners outside the scope of the host interface
     * do not accidentally receive their callbacks.
     *
     * @param dialogType Identifier passed along with the dialog request.
     * @param option     Option type of the clicked option button.
     * @param result     Result {@link Bundle Bundle} of the dialog.
     */
    void onDialogOptionSelected(int dialogType, int option, Bundle result);
}

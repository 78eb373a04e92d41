/*
 * Routes dialog option callbacks back to the listener that asked for the dialog. displayDialog
 * stores an ID for the requesting listener in the config extras, keyed by this helper's presenter
 * ID, then hands the dialog to the host. onDialogOptionSelected reads that ID back, has the host
 * resolve it to a listener and forwards the callback. Dialogs requested without a listener carry
 * no ID, so their callbacks are dropped.
 */
package nz.co.obnelio.android.library.ui.dialogs.framework;

import android.os.Bundle;

import androidx.annotation.Nullable;

import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;

public class ZMDialogPresenterHelper implements ZMDialogPresenter, ZMDialogListener {
    private Callbacks mDialogPresenter;
    private String mDialogPresenterId;
    private ZMDialogListener mDialogListener;

    private static final int INVALID_DIALOG_LISTENER_ID = -1;

    public interface Callbacks extends ZMDialogPresenter {
        int getIdForDialogListener(ZMDialogListener dialogListener);

        ZMDialogListener getDialogListenerForId(int dialogListenerId);

        void onInternalDisplayDialog(ZMDialogListener dialogListener, ZMDialogConfig config, int requestCode);
    }

    /**
     * @param dialogPresenter Provides the facility for presenting dialogs (such as a MvpFragment)
     */
    public <P extends Callbacks & ZMDialogListener> ZMDialogPresenterHelper(P dialogPresenter, String dialogPresenterId) {
        mDialogPresenter = dialogPresenter;
        mDialogListener = dialogPresenter;
        mDialogPresenterId = dialogPresenterId;
    }

    /**
     * @param dialogPresenter Provides the facility for presenting dialogs (such as a MvpFragment)
     * @param dialogListener  The dialog interactions delegatee (such as a MvpPresenter)
     */
    public ZMDialogPresenterHelper(Callbacks dialogPresenter, ZMDialogListener dialogListener, String dialogPresenterId) {
        mDialogPresenter = dialogPresenter;
        mDialogListener = dialogListener;
        mDialogPresenterId = dialogPresenterId;
    }

    @Override
    public void displayDialog(@Nullable ZMDialogListener dialogListener, ZMDialogConfig config) {
        displayDialog(dialogListener, config, ZMDialogConfig.NO_REQUEST_CODE);
    }

    @Override
    public void displayDialog(@Nullable ZMDialogListener dialogListener, ZMDialogConfig config, int requestCode) {
        if (dialogListener != null) {
            int dialogId = mDialogPresenter.getIdForDialogListener(dialogListener);
            // Extras built by Builder.build are never null. Keying by presenter ID means each
            // helper reads only its own entry in the shared result bundle.
            config.getExtras().putInt(mDialogPresenterId, dialogId);
        }

        // The host receives this helper's configured listener, not the requester; the requester is
        // reached later only through the stored ID.
        mDialogPresenter.onInternalDisplayDialog(mDialogListener, config, requestCode);
    }

    @Override
    public void onDialogOptionSelected(int dialogType, int option, Bundle extras) {
        // -1 means no ID was stored under this key; a host that maps a listener to -1 would also
        // have its callbacks dropped here.
        int dialogId = extras.getInt(mDialogPresenterId, INVALID_DIALOG_LISTENER_ID);
        if (dialogId == INVALID_DIALOG_LISTENER_ID) {
            // We don't care about this one, it wasn't our listener
            return;
        }

        ZMDialogListener dialogListener = mDialogPresenter.getDialogListenerForId(dialogId);
        // The host could not resolve the stored ID to a listener, so the callback is logged and
        // dropped.
        if (dialogListener == null) {
            ZMLogger.log("Failed to find dialog listener with ID: " + dialogId);
            return;
        }

        dialogListener.onDialogOptionSelected(dialogType, option, extras);
    }
}

/*
 * Shows an alert dialog with its own inflated layout, created through a nested Builder. The
 * builder collects the title, message, two button labels with callbacks, and a cancelable flag,
 * then copies them onto a new dialog. Each builder callback is wrapped in the platform positive or
 * negative button slot and receives the typed dialog rather than a DialogInterface. Separately,
 * the layout's own accept and cancel buttons call private handlers that notify acceptListener or
 * cancelListener and then dismiss when the dialog is cancellable.
 */
package nz.co.obnelio.zoomy.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import nz.co.obnelio.zoomy.R;

public final class ZoomyAlertDialog extends AlertDialog {

    private TextView titleText = null;
    private TextView messageText = null;
    private Button acceptBtn = null;
    private Button cancelBtn = null;

    private OnClickListener acceptListener = null;
    private OnClickListener cancelListener = null;

    /**
     * Copy of the builder's cancelable flag. When it is true, tapping either layout button also
     * dismisses the dialog. It defaults to true.
     */
    private boolean cancellable = true;

    private ViewGroup customContent = null;

    /**
     * Every text field starts null and cancelable starts true, so build() works even if no setter
     * was called.
     */
    public static final class Builder {

        private Context context;

        private String title = null;
        private String message = null;

        private String positiveText = null;
        private OnClickListener positiveCallback = null;

        private String negativeText = null;
        private OnClickListener negativeCallback = null;

        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;

            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;

            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener callback) {
            this.positiveText = text;
            this.positiveCallback = callback;

            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener callback) {
            this.negativeText = text;
            this.negativeCallback = callback;

            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;

            return this;
        }

        /**
         * The order is create, then message and title, then both buttons, then cancelability. A
         * null label or callback is passed through unchanged.
         */
        public ZoomyAlertDialog build() {
            final ZoomyAlertDialog dialog = new ZoomyAlertDialog(context);

            dialog.setMessage(message);
            dialog.setTitle(title);

            dialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The wrapper reads the builder field at click time, so calling
                    // setPositiveButton again on the same builder after build() changes what the
                    // dialog runs.
                    if (positiveCallback != null) {
                        positiveCallback.onClick(dialog);
                    }
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (negativeCallback != null) {
                        negativeCallback.onClick(dialog);
                    }
                }
            });

            // Both are set: setCancelable covers the platform's back and outside-touch cancelling,
            // and the field decides whether the layout buttons dismiss.
            dialog.setCancelable(cancelable);
            dialog.cancellable = cancelable;

            return dialog;
        }

        /**
         * Convenience for build() followed by show(); it returns the dialog already showing.
         */
        public ZoomyAlertDialog show() {
            ZoomyAlertDialog dialog = build();
            dialog.show();

            return dialog;
        }
    }

    /**
     * Private, so instances come only from Builder. Inflating with a null parent means layout
     * params declared on the root of the XML are not applied.
     */
    private ZoomyAlertDialog(final Context context) {
        super(context);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.zoomy_alert_dialog_layout, null);

        titleText = dialogView.findViewById(R.id.title);
        messageText = dialogView.findViewById(R.id.message);

        acceptBtn = dialogView.findViewById(R.id.btn_positive);
        cancelBtn = dialogView.findViewById(R.id.btn_negative);

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAcceptClick();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClick();
            }
        });

        setContentView(dialogView);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The listener runs while the dialog is still showing. With cancellable false, the dialog
     * stays open unless the listener dismisses it.
     */
    private void onAcceptClick() {
        if (acceptListener != null) {
            acceptListener.onClick(ZoomyAlertDialog.this);
        }

        if (cancellable) {
            dismiss();
        }
    }

    private void onCancelClick() {
        if (cancelListener != null) {
            cancelListener.onClick(ZoomyAlertDialog.this);
        }

        if (cancellable) {
            dismiss();
        }
    }

    /**
     * Callback that receives the dialog itself, so handlers can dismiss it or read from it
     * directly.
     */
    public interface OnClickListener {
        public void onClick(ZoomyAlertDialog dialog);
    }
}

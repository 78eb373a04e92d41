/*
 * Shows a price-change message taken from a ZMDialogConfig and reports accept or cancel to the
 * hosting activity. Each report carries the caller's request code and the config's extras.
 * newInstance stores the config and code in the arguments, and setupDialog reads them back.
 * setupDialog then inflates the layout and binds the views and click handlers through ButterKnife,
 * and onDestroy releases that binding. getDialogConfig builds a PRICE_CHANGE config suitable for
 * newInstance, and the hosting activity must implement ZMDialogListener.
 */
package nz.co.obnelio.zoomy.ui.ride.order.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.zoomy.R;

public class ZMPriceChangeDialogFragment extends DialogFragment {

    private static final String EXTRA_DIALOG_CONFIG = "ZMPriceChangeDialogFragment.extra_dialog_config";
    private static final String EXTRA_REQUEST_CODE = "ZMPriceChangeDialogFragment.extra_request_code";

    private Unbinder mBinder;

    private ZMDialogConfig mDialogConfig;
    private ZMDialogListener mListener;
    private int mRequestCode;

    @BindView(R.id.message) TextView mMessageTextView;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so all state
     * must come from the arguments.
     */
    public ZMPriceChangeDialogFragment() {
    }

    public static ZMPriceChangeDialogFragment newInstance(ZMDialogConfig dialogConfig, int requestCode) {
        ZMPriceChangeDialogFragment fragment = new ZMPriceChangeDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DIALOG_CONFIG, dialogConfig);
        args.putInt(EXTRA_REQUEST_CODE, requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    public static ZMDialogConfig getDialogConfig(Context context,
            String title, String message) {
        return new ZMDialogConfig.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setType(ZMDialogConfig.Type.PRICE_CHANGE)
                .build();
    }

    /**
     * Callback to set up the dialog.
     *
     * @param dialog The dialog to be setup.
     * @param style  One of {@link #STYLE_NORMAL}, {@link #STYLE_NO_TITLE}, {@link #STYLE_NO_FRAME}, or
     *               {@link #STYLE_NO_INPUT}.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        // requestWindowFeature has to be called before setContentView, which happens at the end of
        // this method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Results go to the activity rather than a target fragment, so the host activity must
        // implement ZMDialogListener.
        mListener = (ZMDialogListener) getActivity();

        Bundle args = getArguments();

        if (args == null) {
            throw new IllegalStateException("Null fragment arguments");
        }

        mDialogConfig = args.getParcelable(EXTRA_DIALOG_CONFIG);

        // Fails fast when the arguments carry no config, for example when the fragment was built
        // with the constructor instead of newInstance.
        if (mDialogConfig == null) {
            throw new IllegalStateException("ZMDialogConfig instance required");
        }

        mRequestCode = args.getInt(EXTRA_REQUEST_CODE);

        View view = View.inflate(getContext(), R.layout.fragment_price_change_dialog, null);
        // Binding fills mMessageTextView and wires both buttons, so updateView must come after it.
        mBinder = ButterKnife.bind(this, view);
        dialog.setContentView(view);
        updateView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mBinder stays null if setupDialog never ran.
        if (mBinder != null) {
            mBinder.unbind();
        }
    }

    private void updateView() {
        // Returns early while detached from an activity, leaving the message unset.
        if (getActivity() == null) {
            return;
        }

        mMessageTextView.setText(mDialogConfig.getMessage());
    }

    @OnClick(R.id.accept_button)
    public void onAcceptSelected(View view) {
        // Both buttons report and then dismiss; the only difference is the option, POSITIVE here
        // and CANCEL below.
        mListener.onDialogOptionSelected(mRequestCode,
                ZMDialogConfig.Option.POSITIVE, mDialogConfig.getExtras());
        dismiss();
    }

    @OnClick(R.id.cancel_button)
    public void onCancelSelected(View view) {
        mListener.onDialogOptionSelected(mRequestCode,
                ZMDialogConfig.Option.CANCEL, mDialogConfig.getExtras());
        dismiss();
    }
}

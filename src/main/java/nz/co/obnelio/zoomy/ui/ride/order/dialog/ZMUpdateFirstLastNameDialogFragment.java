/*
 * Lets the user edit their name as first and last parts and saves the joined name as a profile
 * update. setupDialog prefills both fields from the stored account name. The update button stores
 * the typed values and calls updateProfile, which switches to UPDATING and runs the request on the
 * background scheduler, observing on the UI scheduler. On success the target fragment's Listener
 * is told and the dialog closes. On error the state becomes ERROR and ZMNetworkObserver takes
 * over; choices come back through onDialogOptionSelected, where RETRY resends the stored names and
 * CANCEL dismisses. mState decides whether the progress bar or the buttons show.
 */
package nz.co.obnelio.zoomy.ui.ride.order.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.IntDef;
import androidx.fragment.app.DialogFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.model.ZMProfile;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.ZMUpdateProfileRequest;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.rx.ZMSubscriptionPool;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;

public class ZMUpdateFirstLastNameDialogFragment extends DialogFragment implements ZMDialogListener {

    private static final int RETRY_CODE = 1;
    private static final int INVALID_CODE = -1;

    /**
     * These initializers run when the fragment is constructed, so the application module must
     * already be available then.
     */
    private AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private ZMSubscriptionPool mSubscriptionPool;

    private Listener mListener;

    private ProgressBar mProgressBar;
    private Button mCancelButton;
    private Button mUpdateButton;

    /**
     * SOURCE retention makes this a compile-time check only; at runtime mState is a plain int.
     */
    @IntDef({State.INITIAL, State.UPDATING, State.PROFILE_UPDATED, State.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    private @interface State {
        int INITIAL = 0;
        int UPDATING = 1;
        int PROFILE_UPDATED = 2;
        int ERROR = 3;
    }

    private @State
    int mState = State.INITIAL;

    public interface Listener {
        public void onNameUpdated();
    }

    /**
     * These hold the last submitted names, so a retry resends exactly those values even if the
     * fields were edited since.
     */
    private String mFirstName;
    private String mLastName;

    /**
     * Receives the callback from the dialog
     *
     * @param requestCode The requestCode supplied on the call to the framework
     * @param option      The selected option from this dialog
     * @param extras      Any extra data for this callback
     */
    @Override
    public void onDialogOptionSelected(int requestCode, int option, Bundle extras) {

        // RETRY and CANCEL are checked independently; any other option leaves the dialog open in
        // its current state.
        if (option == ZMDialogConfig.Option.RETRY) {

            updateProfile(mFirstName, mLastName);
        }
        if (option == ZMDialogConfig.Option.CANCEL) {
            dismiss();
        }
    }

    public static ZMUpdateFirstLastNameDialogFragment newInstance() {
        return new ZMUpdateFirstLastNameDialogFragment();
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
        // Created here because onStart and onStop dereference the pool.
        mSubscriptionPool = new ZMSubscriptionPool(this);
        View view = View.inflate(getContext(), R.layout.fragment_first_last_name_dialog, null);
        final EditText firstNameEditText = view.findViewById(R.id.first_name_edittext);
        final EditText lastNameEditText = view.findViewById(R.id.last_name_edittext);
        mProgressBar = view.findViewById(R.id.progressbar);
        mListener = (Listener) getTargetFragment();

        //Split account manager name into first and last name
        String accountName = mAccountManager.getName();
        // Splits at the first space only. "Ana Maria Lopez" gives first "Ana" and last "Maria
        // Lopez". A name without a space yields one part, so the last name field is left empty.
        String[] parts = accountName.split(" ", 2);

        firstNameEditText.setText(parts[0]);
        lastNameEditText.setText(parts.length > 1 ? parts[1] : "");

        mCancelButton = view.findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );

        mUpdateButton = view.findViewById(R.id.update_button);
        mUpdateButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mFirstName = firstNameEditText.getText().toString();
                        mLastName = lastNameEditText.getText().toString();
                        updateProfile(mFirstName, mLastName);
                    }
                }
        );
        dialog.setTitle(R.string.update_name);
        dialog.setContentView(view);
        // Initial state is INITIAL, so the buttons show and the progress bar is hidden.
        updateView();
    }

    @Override
    public void onStart() {
        super.onStart();
        mSubscriptionPool.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mSubscriptionPool.onStop();
    }

    private void updateView() {
        // UPDATING shows the progress bar and hides both buttons, so no second request can start
        // while one is pending; every other state does the reverse.
        mProgressBar.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);
        mCancelButton.setVisibility(getButtonsVisible() ? View.VISIBLE : View.GONE);
        mUpdateButton.setVisibility(getButtonsVisible() ? View.VISIBLE : View.GONE);
    }

    private boolean getProgressBarVisible() {
        return mState == State.UPDATING;
    }

    private boolean getButtonsVisible() {
        return mState != State.UPDATING;
    }

    private void setState(@State int state) {
        mState = state;
        updateView();
    }

    private void updateProfile(String firstName, String lastName) {
        // Set before subscribing so the buttons disappear at once.
        setState(State.UPDATING);

        // First and last names are joined with one space, so an empty last name gives "Ana ".
        ZMUpdateProfileRequest.Params params = new ZMUpdateProfileRequest.Params.Builder().setName(firstName + " " + lastName).build();

        // The request runs on the background scheduler and its callbacks on the UI scheduler, so
        // the callbacks below can change views and dismiss.
        ZMNetworkObserver<ZMNetworkResult<? extends ZMProfile>> updateProfileObserver = mAccountManager.updateProfileRx(params)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<? extends ZMProfile>>(getActivity(), this,
                        (ZMDialogPresenter) getActivity(),
                        RETRY_CODE, INVALID_CODE, "ZMUpdateFirstLastNameDialogFragment.updateProfile()") {

                    @Override
                    protected void onCompletedSuccess(ZMNetworkResult<? extends ZMProfile> result) {

                        mListener.onNameUpdated();
                        dismiss();

                    }

                    @Override
                    protected boolean onHandleError(ZMNetworkResult<? extends ZMProfile> result) {

                        // ERROR brings the buttons back before the superclass handles the error;
                        // its return value is passed through unchanged.
                        setState(State.ERROR);
                        return super.onHandleError(result);
                    }
                });

        // Registered with the pool that onStart and onStop drive.
        mSubscriptionPool.add(updateProfileObserver);
    }
}

/*
 * Lists donees and lets the user switch donating on or off, keeping two loading states. One state
 * is for the donee list and one is for the toggle request, and the progress bar shows while either
 * is loading. The profile is fetched once when the view is created, and donees are fetched on
 * every resume. The donee matching the account's saved id is taken out of the list and given to
 * the adapter separately. A toggle sends a profile update, then shows a snackbar on success or an
 * error dialog on failure, and in both cases reloads the donees.
 */
package nz.co.obnelio.zoomy.ui.donate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.ZMDonationManager;
import nz.co.obnelio.android.library.model.ZMProfile;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.ZMResponseHandler;
import nz.co.obnelio.android.library.networking.rest.requests.ZMUpdateProfileRequest;
import nz.co.obnelio.android.library.networking.rest.requests.donation.ZMDonee;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.base.ZMBaseFragment;

/**
 * Receives donee taps and toggle changes from the adapter and passes donee taps on to the host
 * through Listener.
 */
public class ZMDonateFragment extends ZMBaseFragment<ZMDonateFragment.Listener> implements
        ZMDialogListener,
        ZMDoneeRecyclerViewAdapter.Listener{

    /**
     * Tag under which the host adds this fragment and finds it again after recreation.
     */
    public static final String TAG = ZMDonateFragment.class.getName();

    private static final int RETRY_CODE = 1;
    private static final int INVALID_CODE = -1;

    /**************************************************************************
     *  Instance
     *************************************************************************/
    public static ZMDonateFragment newInstance() {
        ZMDonateFragment fragment = new ZMDonateFragment();

        // The bundle is empty: the fragment takes no parameters.
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * A public no-argument constructor is needed so the framework can recreate the fragment from
     * saved state.
     */
    public ZMDonateFragment() {}


    /**************************************************************************
     *  Objects
     *************************************************************************/

    // Requests/Responses
    private ZMDonationManager mDonationManager = ZMApplication.getInstance().getAppModule().getDonationManager();
    /**
     * All of these are resolved from the application singleton when the fragment is constructed.
     */
    private AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private ZMCurrencyUtils mCurrencyUtils = ZMApplication.getInstance().getUtilsModule().getCurrencyUtils();


    // RecyclerView references
    @BindView(R.id.donee_recyclerview)
    RecyclerView mDonateRecyclerView;
    /**
     * Final and refilled in place with clear, addAll and remove, never reassigned, because this
     * same instance is handed to the adapter in onViewCreated.
     */
    private final List<ZMDonee> mDonees = new ArrayList<>();

    // Adapter
    private ZMDoneeRecyclerViewAdapter mAdapter;



    /**************************************************************************
     *
     * LIFE CYCLE
     *
     *************************************************************************/
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_donate, container, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // RecyclerView
        mDonateRecyclerView.setHasFixedSize(false);
        mDonateRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The progress flag is still false here because no request has started yet. Later values
        // reach the adapter through setProgressBarVisible in updateView.
        mAdapter = new ZMDoneeRecyclerViewAdapter(mDonees, this, mAccountManager, mCurrencyUtils,mProgressBarVisible);
        mDonateRecyclerView.setAdapter(mAdapter);

        // Runs once per view creation, whereas the donee list reloads on every resume.
        fetchProfile();
    }

    /**
     * The donee reload below runs on each resume, including the first, so returning from a donee's
     * screen shows fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Latest data.
        getDonees();
    }


    @Override
    protected Class getFragmentListenerClass() {
        return Listener.class;
    }

    /**************************************************************************
     *
     * LOADING STATE
     *
     *************************************************************************/
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;

    /**
     * Tracks the donee list request. These values are kept only in source, for lint checks of
     * setState arguments.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({State.INITIAL, State.LOADING, State.LOADED, State.ERROR})
    private @interface State {
        int INITIAL = 0;
        int LOADING = 1;
        int LOADED = 2;
        int ERROR = 3;
    }

    /**
     * Tracks the donation toggle request separately, so one request finishing does not hide the
     * spinner of the other.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DonateState.INITIAL, DonateState.LOADING, DonateState.LOADED, DonateState.ERROR})
    private @interface DonateState {
        int INITIAL = 0;
        int LOADING = 1;
        int LOADED = 2;
        int ERROR = 3;
    }

    private int mState = State.INITIAL;
    private int mDonateState = State.INITIAL;
    /**
     * Cached result of getProgressBarVisible, refreshed by every updateView call.
     */
    private boolean mProgressBarVisible;

    /**
     * Called after every state change and after the profile loads. It recomputes the flag, passes
     * it to the adapter, redraws every row, and shows or hides the fragment's own bar.
     */
    @Override
    protected void updateView() {
        mProgressBarVisible = getProgressBarVisible();
        mAdapter.setProgressBarVisible(mProgressBarVisible);
        mAdapter.notifyDataSetChanged();
        mProgressBar.setVisibility(mProgressBarVisible ? View.VISIBLE : View.GONE);
    }
    private boolean getProgressBarVisible() {
        // True if either request is loading. For example, list LOADED and toggle LOADING gives
        // true, while both LOADED gives false.
        return mState == State.LOADING || mDonateState == DonateState.LOADING;
    }

    private void setState(@State int state) {
        mState = state;
        updateView();
    }

    private void setDonateState(@DonateState int state) {
        mDonateState = state;
        updateView();
    }

    @Override
    public void onDoneeSelected(ZMDonee donee) {
        mListener.onDoneeSelected(donee);
    }

    /**************************************************************************
     *
     * REST
     *
     *************************************************************************/

    private void getDonees() {
        setState(State.LOADING);
        if (getActivity() == null) {
            return;
        }

        // Runs on the background scheduler and delivers results on the UI scheduler, so the
        // callbacks can touch views and the adapter.
        ZMNetworkObserver<ZMNetworkResult<List<ZMDonee>>> observer = mDonationManager.getDonees()
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<List<ZMDonee>>>(getActivity(),
                        this,
                        mListener,
                        RETRY_CODE,
                        INVALID_CODE,
                        "ZMDoneeFragment.getDonees()") {
                    @Override
                    protected void onCompletedSuccess(ZMNetworkResult<List<ZMDonee>> listZMNetworkResult) {
                        // Cleared first, so results from an earlier fetch never mix with the new
                        // ones.
                        mDonees.clear();
                        if (listZMNetworkResult.getResponse() == null) {
                            return;
                        }
                        mDonees.addAll(listZMNetworkResult.getResponse());

                        // Extract the current donee and hand it to the adapter separately.
                        ZMDonee currentDonee = getCurrentDonee();

                        // getCurrentDonee searches mDonees, so it must run after addAll. The
                        // current donee is removed so it appears only through setCurrentDonee.
                        // When there is no match, removing null changes nothing and the adapter
                        // receives null.
                        mDonees.remove(currentDonee);
                        mAdapter.setCurrentDonee(currentDonee);
                        mAdapter.notifyDataSetChanged();

                        setState(State.LOADED);
                    }
                    @Override
                    protected boolean onHandleError(ZMNetworkResult<List<ZMDonee>> networkResult) {
                        // Marks the list as failed, which drops its share of the spinner, and then
                        // the base observer handles the error.
                        setState(State.ERROR);
                        return super.onHandleError(networkResult);
                    }
                });

        // Kept in the base class subscription pool along with every other request started here.
        mSubscriptionPool.add(observer);
    }

    /**
     * Linear scan for the donee whose id equals the account's saved id. For example, saved id b in
     * the list a, b, c returns b. It returns null when no id is saved or no donee matches.
     */
    private ZMDonee getCurrentDonee() {
        String doneeId = mAccountManager.getDoneeId();
        if (doneeId == null) {
            return null;
        }

        for (ZMDonee donee : mDonees) {
            if (donee.getId().equals(doneeId)) {
                return donee;
            }
        }

        return null;
    }


    /**
     * Loads the profile with flag true. On success the fragment only redraws through updateView;
     * the returned profile is not read here.
     */
    private void fetchProfile() {
        if (getActivity() == null) {
            return;
        }

        ZMNetworkObserver<ZMNetworkResult<? extends ZMProfile>> observer = mAccountManager.getProfileRx(true)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<? extends ZMProfile>>(getActivity(),
                        this,
                        mListener,
                        RETRY_CODE,
                        INVALID_CODE,
                        "ZMDoneeFragment.getDonees()") {
                    @Override
                    protected void onCompletedSuccess(
                            final ZMNetworkResult<? extends ZMProfile> response) {
                        if (response.getResponse() == null) {
                            return;
                        }
                        updateView();
                    }
                    @Override
                    protected boolean onHandleError(
                            final ZMNetworkResult<? extends ZMProfile> networkResult) {
                        return super.onHandleError(networkResult);
                    }
                });

        mSubscriptionPool.add(observer);
    }


    @Override
    public void onToggleDonate(boolean isChecked) {
        if (getActivity() == null) {
            return;
        }
        setDonateState(DonateState.LOADING);

        // Send Update
        ZMUpdateProfileRequest.Params.Builder request = new ZMUpdateProfileRequest.Params.Builder();
        // The enabled flag is always sent, but the saved donee id is sent only when enabling.
        request.setDonationEnabled(isChecked);
        if (isChecked) {
            request.setDoneeId(mAccountManager.getDoneeId());
        }

        ZMNetworkObserver<ZMNetworkResult<? extends ZMProfile>> observer = mAccountManager.updateProfileRx(request.build())
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<? extends ZMProfile>>(getActivity(),
                        this,
                        mListener,
                        RETRY_CODE,
                        INVALID_CODE,
                        "ZMDonateFragment.toggleDonate()") {
                    @Override
                    protected void onCompletedSuccess(
                            final ZMNetworkResult<? extends ZMProfile> response) {
                        // Set before the activity check, so the toggle stops counting as loading
                        // even if the fragment has been detached.
                        setDonateState(DonateState.LOADED);

                        if (ZMDonateFragment.this.getActivity() == null) {
                            return;
                        }

                        // A response body is needed because the snackbar text comes from the
                        // returned profile's donationEnabled value, meaning the server's result
                        // rather than isChecked.
                        if (response.getResponse() == null) {
                            return;
                        }

                        // SnackBar!
                        Snackbar snackbar = Snackbar.make(ZMDonateFragment.this.getActivity().findViewById(android.R.id.content),
                                response.getResponse().donationEnabled() ? R.string.donating_enabled : R.string.donating_disabled,
                                Snackbar.LENGTH_SHORT);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(ZMDonateFragment.this.getActivity(), R.color.green));
                        snackbar.show();

                        // Reloads the donees so the list reflects the updated profile.
                        getDonees();
                    }

                    @Override
                    protected boolean onHandleError(
                            final ZMNetworkResult<? extends ZMProfile> networkResult) {
                        // When detached, returns true without updating state or calling the base
                        // handler.
                        if (ZMDonateFragment.this.getActivity() == null) {
                            return true;
                        }
                        setDonateState(DonateState.ERROR);

                        // The error body's message is used by default. For codes 501 and 409 it is
                        // replaced by the result's own message; for example, a 409 with a body
                        // message ends up showing getMessage().
                        String message = "";
                        ZMResponseHandler.ErrorBody errorResponse = networkResult.getErrorResponse();
                        if (errorResponse != null) {
                            message = errorResponse.getMessage();
                        }
                        if (networkResult.getErrorCode() == 501) {
                            message = networkResult.getMessage();
                        }
                        if (networkResult.getErrorCode() == 409) {
                            message = networkResult.getMessage();
                        }

                        // Reloads after a failure as well, so the list matches what the server
                        // holds.
                        getDonees();

                        // With a non-empty message, the fragment shows its own OK dialog through
                        // the host, with a null listener, and returns true. Otherwise the base
                        // observer's handling applies.
                        if (!TextUtils.isEmpty(message)) {
                            ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(ZMDonateFragment.this.getActivity());
                            builder.addOption(ZMDialogConfig.Option.OK);

                            builder.setTitle(R.string.update_donating_status_error);
                            builder.setMessage(message);
                            ((ZMDialogPresenter) ZMDonateFragment.this.getActivity()).displayDialog(null,
                                    builder.build());
                            return true;
                        }

                        return super.onHandleError(networkResult);
                    }
                });

        mSubscriptionPool.add(observer);
    }


    /**************************************************************************
     *
     * INTERFACES
     *
     *************************************************************************/

    // Callback to parent
    public interface Listener extends ZMDialogPresenter {
        void onBackSelected();

        void onDoneeSelected(ZMDonee donee);
    }

    /**
     * No dialog option is acted on.
     */
    @Override
    public void onDialogOptionSelected(int dialogType, int option, Bundle arguments) {
        // NO-OP
    }
}

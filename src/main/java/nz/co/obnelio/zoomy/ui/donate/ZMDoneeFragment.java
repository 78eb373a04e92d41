/*
 * Shows one donee's details and lets the user opt in to donating to it or opt out. The donee id
 * comes from the fragment arguments. onViewCreated reads it, checks whether it matches the
 * account's current donee and wires the click handlers, and every onResume fetches the donee
 * again. Two separate state fields, one for the content fetch and one for the opt-in update, are
 * changed through setState and setDonateState, and each change calls updateView, which rebuilds
 * every view from those fields, mDonee and mIsSelectedDonee. A successful opt-in or opt-out
 * finishes the host activity, while a failure shows a dialog with the server's message or falls
 * back to the observer's default error handling.
 */
package nz.co.obnelio.zoomy.ui.donate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.Snackbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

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
import nz.co.obnelio.android.library.utils.Consts;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.base.ZMBaseFragment;

import okhttp3.Credentials;

/**
 * Listener extends ZMDialogPresenter, so mListener can be handed to each network observer
 * alongside the fragment itself, which is passed as the ZMDialogListener.
 */
public class ZMDoneeFragment extends ZMBaseFragment<ZMDoneeFragment.Listener>
        implements ZMDialogListener {

    public static final String TAG = "nz.co.obnelio.zoomy.ui.donate.ZMDoneeFragment";

    /**
     * Values for mState, which tracks the donee fetch; only LOADING changes the view, by showing
     * the content spinner and hiding the content.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface State {
        int INITIAL = 0;
        int LOADING = 1;
        int LOADED = 2;
        int ERROR = 3;
    }

    /**
     * Values for mDonateState, which tracks the opt-in or opt-out request; only LOADING changes
     * the view, by showing the donate spinner in place of the button.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface DonateState {
        int INITIAL = 0;
        int LOADING = 1;
        int LOADED = 2;
        int ERROR = 3;
    }

    /**
     * Bundle key under which newInstance stores the donee id that onViewCreated reads back.
     */
    private static final String ARGUMENT_DONEE_ID = "ARGUMENT_DONEE_ID";
    /**
     * Used both as the snackbar duration, where -1 is Snackbar's short length, and as an argument
     * to each network observer.
     */
    private final static int INVALID_CODE = -1;
    private final static int RETRY_CODE = 1;

    @BindView(R.id.content_progressbar)
    ProgressBar mContentProgressBar;
    @BindView(R.id.donate_progressbar)
    ProgressBar mDonateProgressBar;
    @BindView(R.id.content_layout)
    View mContentLayout;
    @BindView(R.id.charity_imageview)
    ImageView mCharityImageView;
    @BindView(R.id.charity_title_textview)
    TextView mCharityTitleTextView;
    @BindView(R.id.charity_long_desc_textview)
    TextView mCharityLongDescTextView;
    @BindView(R.id.charity_website_textview)
    TextView mCharityWebsiteTextView;
    @BindView(R.id.donate_button)
    Button mDonateButton;
    @BindView(R.id.opt_in_desc_textview)
    TextView mOptInDescTextView;

    private ZMDonationManager mDonationManager;
    private AccountManager mAccountManager;
    private ZMRxSchedulers mRxSchedulers;

    /**
     * Both fields start at INITIAL, which updateView treats like LOADED or ERROR, so no spinner
     * shows before the first request.
     */
    private int mState = State.INITIAL;
    private int mDonateState = DonateState.INITIAL;
    private String mDoneeId;
    /**
     * Null until the first fetch succeeds; updateCharityViews returns early while it is null, and
     * the website click handler reads it.
     */
    private ZMDonee mDonee;
    /**
     * True when mDoneeId equals the account's donee id; it sets the button's label, colour and
     * click action and hides the opt-in text.
     */
    private boolean mIsSelectedDonee;

    /**
     * Created once per view so that isShownOrQueued can stop repeated taps from stacking
     * snackbars.
     */
    private Snackbar mNoAppToHandleIntentSnackBar;

    /**
     * Implemented by the host; its package manager is used to check that some app can open the
     * website link.
     */
    public interface Listener extends ZMDialogPresenter {
        PackageManager getPackageManager();
        void onBackSelected();
    }

    /**
     * The donee id reaches the fragment only through these arguments, which survive the fragment
     * being recreated.
     */
    public static ZMDoneeFragment newInstance(String doneeId) {
        ZMDoneeFragment fragment = new ZMDoneeFragment();

        Bundle args = new Bundle();
        args.putString(ARGUMENT_DONEE_ID, doneeId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Dependencies come from the application module, so ZMApplication must be set up before this
     * fragment is constructed.
     */
    public ZMDoneeFragment() {
        mDonationManager = ZMApplication.getInstance().getAppModule().getDonationManager();
        mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
        mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_donee, container, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mDoneeId = arguments.getString(ARGUMENT_DONEE_ID);
        }

        // Runs before any fetch so the button already reflects the account's choice; mDoneeId must
        // be non-null here because equals is called on it.
        updateSelectedDonee();

        // Clicking inverts the current selection: on the selected donee it sends an opt-out, on
        // any other donee an opt-in for this one.
        mDonateButton.setOnClickListener((view) -> toggleDonate(!mIsSelectedDonee));

        mNoAppToHandleIntentSnackBar = Snackbar.make(mContentLayout, R.string.no_app_installed_to_handle_action, INVALID_CODE);

        mCharityWebsiteTextView.setOnClickListener((view) -> {
            Uri location = Uri.parse("https://" + mDonee.getWebsite());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW);
            mapIntent.setData(location);

            // resolveActivity returns null when no installed app handles the intent, and
            // startActivity would then throw, so a snackbar is shown instead.
            if (mapIntent.resolveActivity(mListener.getPackageManager()) != null) {
                startActivity(mapIntent);
            } else if (!mNoAppToHandleIntentSnackBar.isShownOrQueued()) {
                mNoAppToHandleIntentSnackBar.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches again on every resume so that returning to the screen shows fresh data; each
        // call adds another observer to the pool.
        getDonee();
    }

    @Override
    protected Class getFragmentListenerClass() {
        return ZMDoneeFragment.Listener.class;
    }

    @Override
    protected void updateView() {
        // Every view is derived again from the current state, so this can run after any state
        // change, but it needs the bound views to exist.
        final boolean contentLoading = getDoneeProgressBarVisible();
        mContentProgressBar.setVisibility(contentLoading ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the content's space in the layout while the spinner
        // shows.
        mContentLayout.setVisibility(contentLoading ? View.INVISIBLE : View.VISIBLE);

        updateCharityViews();

        final boolean donateProgressBarVisible = getDonateProgressBarVisible();
        mDonateProgressBar.setVisibility(donateProgressBarVisible ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the button's space, so the layout does not shift while the donate
        // spinner takes its place.
        mDonateButton.setVisibility(getDonateButtonVisible() ? View.VISIBLE : View.INVISIBLE);

        mDonateButton.setBackgroundColor(getDonateButtonBackgroundColor());
        mDonateButton.setText(getDonateButtonText());

        mOptInDescTextView.setVisibility(getOptInVisible() ? View.VISIBLE : View.GONE);
    }

    private void updateCharityViews() {
        if (mDonee == null) {
            return;
        }

        // The image URL is the backend base plus the donee's large image name, and the request
        // carries HTTP Basic credentials built from the account email and password hash.
        String imageUrl = Consts.BACKEND_REALTIME + "/api/v1/donees/image/" + mDonee.getLargeImage();
        GlideUrl url = new GlideUrl(imageUrl, new LazyHeaders.Builder()
                .addHeader("Authorization", Credentials.basic(mAccountManager.getEmail(), mAccountManager.getPasswordHash()))
                .build());

        // Both callbacks return false, so Glide still puts the error drawable or the loaded image
        // into the view. They only switch the scale type: CENTER_INSIDE for the error icon and
        // CENTER_CROP so a loaded image fills the frame.
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.ic_image_24dp)
                .error(R.drawable.ic_broken_image_24dp)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        mCharityImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        mCharityImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return false;
                    }
                })
                .into(mCharityImageView);

        mCharityTitleTextView.setText(mDonee.getName());
        // The long description is parsed as HTML in legacy mode, so markup from the server becomes
        // styled text.
        mCharityLongDescTextView.setText(HtmlCompat.fromHtml(mDonee.getLongDescription(), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    private boolean getOptInVisible() {
        return !mIsSelectedDonee;
    }

    private boolean getDoneeProgressBarVisible() {
        return mState == State.LOADING;
    }

    private int getDonateButtonText() {
        return mIsSelectedDonee ? R.string.opt_out_of_donating : R.string.opt_in_to_donate;
    }

    private int getDonateButtonBackgroundColor() {
        final Context context = getContext();
        final int colorResId = mIsSelectedDonee ? R.color.red : R.color.coloured_button;
        // Falls back to white when the fragment is detached and has no context to resolve the
        // colour resource.
        return context != null ? ContextCompat.getColor(context, colorResId) : Color.WHITE;
    }

    private boolean getDonateProgressBarVisible() {
        return mDonateState == DonateState.LOADING;
    }

    /**
     * Hidden while an update is in flight. For the selected donee it offers opting out.
     */
    private boolean getDonateButtonVisible() {
        if (getDonateProgressBarVisible()) {
            return false;
        }

        return true;
    }

    /**
     * Each state change redraws the whole view at once, so callers need the view to have been
     * created.
     */
    private void setState(@State int state) {
        mState = state;
        updateView();
    }

    private void setDonateState(@DonateState int state) {
        mDonateState = state;
        updateView();
    }

    private void updateSelectedDonee() {
        // Compares against whatever id the account manager holds right now; it is called again
        // after a successful update.
        mIsSelectedDonee = mDoneeId.equals(mAccountManager.getDoneeId());
    }

    private void getDonee() {
        Context context = getContext();
        // A detached fragment has no context for the observer, so the fetch is skipped and mState
        // stays unchanged.
        if (context == null) {
            return;
        }

        setState(State.LOADING);
        // Work runs on the background scheduler and results arrive on the UI scheduler, so the
        // callbacks can touch views directly.
        ZMNetworkObserver getDoneeObserver = mDonationManager.getDonee(mDoneeId)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<ZMDonee>>(context, this, mListener, RETRY_CODE, INVALID_CODE, "ZMDoneeFragment.getDonee()") {

                    @Override
                    protected void onCompletedSuccess(@NonNull ZMNetworkResult<ZMDonee> networkResult) {
                        // The donee is stored before setState so that the redraw triggered by
                        // LOADED fills the charity views.
                        mDonee = networkResult.getResponse();
                        setState(State.LOADED);
                    }

                    @Override
                    protected boolean onHandleError(@NonNull ZMNetworkResult<ZMDonee> networkResult) {
                        // With no activity there is nothing to show a dialog in, so the error is
                        // reported as handled and the state is left as it was.
                        if (getActivity() == null) {
                            return true;
                        }

                        setState(State.ERROR);

                        // Message priority: the error body message is used first, then it is
                        // replaced by the result's own message for 501 or 409. For example, a 409
                        // with body message A and result message B shows B.
                        String err = "";
                        final ZMResponseHandler.ErrorBody errorResponse = networkResult.getErrorResponse();
                        if (errorResponse != null) {
                            err = errorResponse.getMessage();
                        }

                        if (networkResult.getErrorCode() == 501) {
                            err = networkResult.getMessage();
                        }

                        if(networkResult.getErrorCode() == 409) {
                            err = networkResult.getMessage();
                        }

                        // A non-null, non-empty message gets an OK dialog and stops further
                        // handling; otherwise, for example with no error body and another code,
                        // the observer's default handling runs.
                        if (!TextUtils.isEmpty(err)) {
                            final ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(getActivity());
                            builder.addOption(ZMDialogConfig.Option.OK);
                            builder.setTitle(R.string.get_donee_error);
                            builder.setMessage(err);
                            ((ZMDialogPresenter) getActivity()).displayDialog(null, builder.build());
                            return true;
                        }
                        return super.onHandleError(networkResult);
                    }
                });
        // Registered in the base class's subscription pool together with the fragment's other
        // observers.
        mSubscriptionPool.add(getDoneeObserver);
    }

    private void toggleDonate(boolean donate) {
        Context context = getContext();
        // Without a context no observer can be built, so the tap is ignored.
        if (context == null) {
            return;
        }

        // Hides the donate button at once, which also blocks repeated taps until the request
        // finishes.
        setDonateState(DonateState.LOADING);

        ZMUpdateProfileRequest.Params.Builder paramsBuilder = new ZMUpdateProfileRequest.Params.Builder();
        paramsBuilder.setDonationEnabled(donate);
        // Opting out sends donation disabled with an empty donee id; opting in sends this donee's
        // id.
        paramsBuilder.setDoneeId(donate ? mDoneeId : "");

        ZMNetworkObserver updateProfileObserver = mAccountManager.updateProfileRx(paramsBuilder.build())
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<? extends ZMProfile>>(context, this, mListener, RETRY_CODE, INVALID_CODE, "ZMDoneeFragment.toggleDonate()") {

                    @Override
                    protected void onCompletedSuccess(@NonNull ZMNetworkResult<? extends ZMProfile> networkResult) {
                        // Re-reads the account's donee id, then redraws with the donate spinner
                        // hidden before the activity closes.
                        updateSelectedDonee();
                        setDonateState(DonateState.LOADED);

                        // Close the screen once the donation status has been updated
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    protected boolean onHandleError(@NonNull ZMNetworkResult<? extends ZMProfile> networkResult) {
                        if (getActivity() == null) {
                            return true;
                        }

                        // Leaving LOADING shows the donate button again, so the user can retry.
                        setDonateState(DonateState.ERROR);

                        // Same message priority as in getDonee: the body message first, replaced
                        // by the result message for 501 or 409.
                        String err = "";
                        final ZMResponseHandler.ErrorBody errorResponse = networkResult.getErrorResponse();
                        if (errorResponse != null) {
                            err = errorResponse.getMessage();
                        }

                        if (networkResult.getErrorCode() == 501) {
                            err = networkResult.getMessage();
                        }

                        if(networkResult.getErrorCode() == 409) {
                            err = networkResult.getMessage();
                        }

                        if (!TextUtils.isEmpty(err)) {
                            final ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(getActivity());
                            builder.addOption(ZMDialogConfig.Option.OK);
                            builder.setTitle(R.string.update_donating_status_error);
                            builder.setMessage(err);
                            ((ZMDialogPresenter) getActivity()).displayDialog(null, builder.build());
                            return true;
                        }
                        return super.onHandleError(networkResult);
                    }
                });
        // Registered in the same pool as the fetch observer.
        mSubscriptionPool.add(updateProfileObserver);
    }

    // -- ZMDialogListener
    @Override
    public void onDialogOptionSelected(int dialogId, int optionId, @Nullable Bundle data) {

    }
}

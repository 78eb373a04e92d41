/*
 * Shows the bottom-sheet step for hailing a taxi by license plate. Each edit to the plate field
 * goes into ZMOrderRideViewModel, and the request button starts the order. The view model reports
 * outcomes through its Listener callbacks, which this fragment passes on to the host Listener.
 * Dialogs the model asks for are shown by the host with this fragment as the dialog listener, so
 * option choices come back to the model. updateView rebuilds the button and progress state from
 * the model, the shared ride order and the account manager, and it runs after edits, taps and
 * three subscribed events.
 */
package nz.co.obnelio.zoomy.ui.ride.order;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderAddressChangedEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderChangedEvent;
import nz.co.obnelio.android.library.events.user.ZMUserAccountValidatedEvent;
import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonFirm;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.android.library.utils.Consts;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.FragmentHailTaxiBinding;
import nz.co.obnelio.zoomy.ui.base.ZMBottomFragment;
import nz.co.obnelio.zoomy.ui.ride.order.confirmpickup.ZMOrderRideViewModel;

import okhttp3.Credentials;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZMHailTaxiFragment extends ZMBottomFragment<ZMHailTaxiFragment.Listener> implements ZMOrderRideViewModel.Listener, ZMDialogListener {

    public static final String TAG = ZMHailTaxiFragment.class.getName();

    /**
     * Callbacks the host must provide; besides presenting dialogs, it receives the ride-order
     * outcomes this fragment passes on from the view model.
     */
    public interface Listener extends ZMDialogPresenter {

        void revalidateRide();
        void logUserOut();
        void onRideOrderSuccessful();
        void cancelRideOrder();
        void onRideOrderNeedsRetry(String weatherStatus);
        void onBackSelected();

        void onRetryPaymentSelected();
    }

    @Override
    protected Class getFragmentListenerClass() {
        return Listener.class;
    }

    private ZMOrderRideViewModel mOrderRideViewModel;
    /**
     * Both managers are looked up once, when the fragment object is built, before onCreate runs.
     */
    private final ZMRideOrderManager mRideOrderManager = ZMApplication.getInstance().getAppModule().getRideOrderManager();
    private final AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is created before any view exists, and later code still checks it for
        // null before using it.
        mOrderRideViewModel = ZMApplication.getInstance().getViewModelModule().getOrderRideViewModel(savedInstanceState, this, getActivity(), this);
    }

    /**
     * Set in getContentView and null until then, which is why each view method returns early when
     * it is null.
     */
    private FragmentHailTaxiBinding binding = null;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        binding = FragmentHailTaxiBinding.inflate(inflater, viewGroup, false);
        return binding.getRoot();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Copied to a local variable that the listeners below capture.
        final FragmentHailTaxiBinding binding = this.binding;
        if(binding == null){return;}

        binding.instructionsTextView.setText(R.string.hail_taxi_instructions);

        binding.licensePlateInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit, including clearing the field, updates the model's plate and then
                // re-checks the button, because an empty plate disables requesting.
                final ZMOrderRideViewModel model = mOrderRideViewModel;
                if(s != null && model != null){
                    model.setLicensePlate(s.toString());
                }

                updateView();
            }
        });

        binding.requestRideButton.setOnClickListener(v -> {
            ZMApplication.getInstance().getUtilsModule().getSystemUtils().hideSoftKeyboard(getActivity(), binding.getRoot());

            // The button is disabled before the order call so a second tap cannot start another
            // order; updateView then sets it again from the model's state.
            binding.requestRideButton.setEnabled(false);
            if (mOrderRideViewModel != null) {
                mOrderRideViewModel.onOrderRideSelected();
                updateView();
            }
        });
        binding.backButton.setOnClickListener(v -> mListener.onBackSelected());
        // getRideOrder's result is used without a null check, so a ride order must exist by the
        // time the view is created.
        JsonFirm firm = mRideOrderManager.getRideOrder().getFirm();
        if (firm != null) {
            AccountManager accountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
            // For example, a firm id of 42 loads the logo from BACKEND_SERVICES followed by
            // /api/v1/image/42, sent with an HTTP Basic Authorization header built from the
            // account email and password hash.
            String imageUrl = Consts.BACKEND_SERVICES + "/api/v1/image/" + firm.getFirmId();
            GlideUrl glideUrl = new GlideUrl(imageUrl, new LazyHeaders.Builder().addHeader("Authorization", Credentials.basic(accountManager.getEmail(), accountManager.getPasswordHash())).build());
            // On failure the broken-image drawable is shown. Both callbacks set CENTER_INSIDE and
            // return false, so Glide still puts the loaded image or the error image into the view.
            Glide.with(this).load(glideUrl).error(R.drawable.ic_broken_image_24dp).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            binding.logoImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            binding.logoImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            return false;
                        }
                    }).into(binding.logoImageView);
        }
    }

    /**
     * This method and the ones after it, through onRetryPaymentSelected, pass view-model outcomes
     * on to the host unchanged.
     */
    @Override
    public void onRideOrderSuccessful() {
        mListener.onRideOrderSuccessful();
    }

    @Override
    public void onRideOrderNeedsRetry(String highestPriorityWeatherStatus) {
        mListener.onRideOrderNeedsRetry(highestPriorityWeatherStatus);
    }

    @Override
    public void logUserOut() {
        mListener.logUserOut();
    }

    @Override
    public void revalidateRide() {
        mListener.revalidateRide();
    }

    @Override
    public void cancelRideOrder() {

        mListener.cancelRideOrder();

    }

    @Override
    public void onRetryPaymentSelected() {
        mListener.onRetryPaymentSelected();
    }

    /**
     * While the model is loading, the request button is hidden and the progress background is
     * shown in its place.
     */
    @Override
    public void updateView() {

        if(binding == null){return;}

        binding.requestRideButton.setEnabled(getConfirmButtonEnabled());
        binding.requestRideButton.setVisibility(getProgressBarVisible() ? View.GONE : View.VISIBLE);
        binding.progressBarBackground.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);
    }

    private boolean getProgressBarVisible(){

        return mOrderRideViewModel != null && mOrderRideViewModel.isLoading();

    }

    /**
     * Requesting is allowed only when the model exists and is not loading, the order has an origin
     * address inside coverage, the account needs no validation or data refresh, and the plate
     * field is not empty. For example, a typed plate with an origin outside coverage still leaves
     * the button disabled.
     */
    private boolean getConfirmButtonEnabled() {

        if(binding == null){return false;}

        Editable licenseText = binding.licensePlateInputEditText.getText();

        ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
        boolean originInCoverage = rideOrder.getFromAddress() != null && rideOrder.isOriginInCoverage();

        return mOrderRideViewModel != null && !mOrderRideViewModel.isLoading() && originInCoverage && !mAccountManager.requiresAccountValidationAndDataRefresh() && licenseText != null && licenseText.length() > 0;
    }

    @Override
    public void onDialogOptionSelected(int dialogId, int optionId, Bundle optionExtras) {
        if (mOrderRideViewModel != null) {
            mOrderRideViewModel.onDialogOptionSelected(dialogId, optionId, optionExtras);
        }
    }

    /**
     * The listener argument is ignored in both overloads; this fragment registers itself, so
     * onDialogOptionSelected gets the choice and hands it to the view model.
     */
    @Override
    public void displayDialog(ZMDialogListener listener, ZMDialogConfig dialogConfig) {
        mListener.displayDialog(this, dialogConfig);
    }

    @Override
    public void displayDialog(ZMDialogListener listener, ZMDialogConfig dialogConfig, int requestCode) {
        mListener.displayDialog(this, dialogConfig, requestCode);
    }

    /**
     * Each subscribed event only re-runs updateView on the main thread, because address, account
     * validation and order changes all feed getConfirmButtonEnabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideOrderAddressChangedEvent event) {
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMUserAccountValidatedEvent event) {
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideOrderChangedEvent event) {
        updateView();
    }

    @Override
    public int getMapDisplayState() {
        return MapDisplayState.HAIL_TAXI;
    }
}

/*
 * Runs the rider's main screen: a full-screen map fragment with one swappable bottom fragment that
 * takes the user through ordering a ride, waiting for a driver and following the ride. Each bottom
 * fragment reports user actions through its Listener callback. The callback calls
 * navigateToSection, which replaces the fragment in the bottom container, may push it onto the
 * back stack, and passes that fragment's map display state to the map. updateStateFromCurrentRide
 * runs on create, on start and on ride events. It fetches the current ride in the background and
 * picks the section from the ride's state, or from the addresses in the shared ride order when
 * there is no ride. Drawer actions, location and notification permission prompts, sign-out,
 * account deletion and payment retry are also handled here, and dialog answers come back through
 * request codes and listener ids.
 */
package nz.co.obnelio.zoomy.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.ride.ZMRideCancelledEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderClearedEvent;
import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.RideManager;
import nz.co.obnelio.android.library.managers.TaxiCompanyManager;
import nz.co.obnelio.android.library.managers.ZMImageCacheManager;
import nz.co.obnelio.android.library.managers.ZMLocationProvider;
import nz.co.obnelio.android.library.managers.ZMMyRideManager;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.managers.ZMSharedPreferenceHub;
import nz.co.obnelio.android.library.managers.addressmanager.AddressManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.model.Coupon;
import nz.co.obnelio.android.library.model.Pass;
import nz.co.obnelio.android.library.model.ZMBaseRide;
import nz.co.obnelio.android.library.model.ZMCreditCard;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.model.order.ZMRates;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonFirm;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesLocationDetails;
import nz.co.obnelio.android.library.rx.ZMResult;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.service.ZMZoomyService;
import nz.co.obnelio.android.library.ui.ZMSnackBar;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.utils.Update;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.android.library.utils.ZMNavigationUtils;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.ActivityMainBinding;
import nz.co.obnelio.zoomy.databinding.TextConfirmationBinding;
import nz.co.obnelio.zoomy.library.events.ZMFutureRideNotAcceptedEvent;
import nz.co.obnelio.zoomy.ui.auth.ZMBaseAuthActivity;
import nz.co.obnelio.zoomy.ui.base.ZMBottomFragment;
import nz.co.obnelio.zoomy.ui.coupons.ZMCouponsActivity;
import nz.co.obnelio.zoomy.ui.donate.ZMDonateActivity;
import nz.co.obnelio.zoomy.ui.donate.ZMDonationInfoDialogFragment;
import nz.co.obnelio.zoomy.ui.managers.ZMDialogManager;
import nz.co.obnelio.zoomy.ui.map.ZMMapFragment;
import nz.co.obnelio.zoomy.ui.myrides.ZMMyRideActivity;
import nz.co.obnelio.zoomy.ui.myrides.ZMMyRidesActivity;
import nz.co.obnelio.zoomy.ui.profile.ZMEditProfileActivity;
import nz.co.obnelio.zoomy.ui.ride.order.ZMBookFutureRideFragment;
import nz.co.obnelio.zoomy.ui.ride.order.ZMCouponFragment;
import nz.co.obnelio.zoomy.ui.ride.order.ZMHailTaxiFragment;
import nz.co.obnelio.zoomy.ui.ride.order.ZMRideOrderDetailsFragment;
import nz.co.obnelio.zoomy.ui.ride.order.ZMRideOrderSummaryFragment;
import nz.co.obnelio.zoomy.ui.ride.order.ZMTaxiChargeExpenseFragment;
import nz.co.obnelio.zoomy.ui.ride.order.ZMVehicleCapacitySelectionFragment;
import nz.co.obnelio.zoomy.ui.ride.order.ZMWalletFragment;
import nz.co.obnelio.zoomy.ui.ride.order.address.ZMSearchAddressFragment;
import nz.co.obnelio.zoomy.ui.ride.order.confirmpickup.ZMConfirmPickupLocationFragment;
import nz.co.obnelio.zoomy.ui.ride.postride.ZMPaymentFailedActivity;
import nz.co.obnelio.zoomy.ui.ride.postride.ZMRetryPaymentDialogFragment;
import nz.co.obnelio.zoomy.ui.ride.postride.ZMRideCompleteActivity;
import nz.co.obnelio.zoomy.ui.ride.ride.ZMConfirmingDriverFragment;
import nz.co.obnelio.zoomy.ui.ride.ride.ZMRideFragment;
import nz.co.obnelio.zoomy.ui.splash.ZMSplashActivity;
import nz.co.obnelio.zoomy.ui.util.ZMSoftInputWindowResizer;
import nz.co.obnelio.zoomy.ui.wallet.ZMWalletActivity;
import nz.co.obnelio.zoomy.ui.wallet.add.ZMAddCreditCardActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Every bottom fragment talks to this activity through its own Listener interface, so the decision
 * about which section comes next is made here rather than in the fragments themselves.
 */
public class ZMMainActivity extends ZMBaseAuthActivity implements  ZMMapFragment.Listener,
        ZMSearchAddressFragment.Listener,
        ZMRideOrderDetailsFragment.Listener, ZMRideOrderSummaryFragment.Listener,
        ZMWalletFragment.Listener, ZMConfirmPickupLocationFragment.Listener,
        ZMConfirmingDriverFragment.Listener, ZMRideFragment.Listener,
        ZMCouponFragment.Listener, ZMRetryPaymentDialogFragment.Listener, ZMTaxiChargeExpenseFragment.Listener,
        FragmentManager.OnBackStackChangedListener, ZMDonationInfoDialogFragment.Listener,
        ZMBookFutureRideFragment.Listener,
        ZMVehicleCapacitySelectionFragment.Listener,
        ZMHailTaxiFragment.Listener {
    /**
     * Intent extra key for an optional pass id. When it is present, in onCreate or in onNewIntent,
     * the wallet screen is opened for that pass on top of this activity.
     */
    private static final String PASS_ID_ARG = "nz.co.obnelio.passid";
    /**
     * Bundle key that keeps mCreditCardToken across activity recreation, so a RETRY answer to the
     * payment result dialog can still resubmit the same card after a configuration change.
     */
    private static final String SAVED_STATE_CREDIT_CARD_TOKEN = "saved_state_credit_card_token";

    /**
     * With source retention the annotation only drives lint checks; the states are plain ints at
     * runtime. INITIAL means the bottom container is empty. Every other value that
     * getStateForCurrentRideFragment returns comes from sRideFragmentStates, keyed by the class of
     * the fragment in the bottom container.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({State.INITIAL, State.SELECT_DESTINATION_ADDRESS,
            State.SELECT_ORIGIN_ADDRESS, State.SELECT_CREDIT_CARD,
            State.SELECT_ENTER_COUPON, State.ORDER_SUMMARY,
            State.ORDER_DETAILS,
            State.SELECT_ORIGIN_LOCATION,
            State.CONFIRMING_DRIVER,
            State.RIDE_DRIVER_DETAILS,
            State.TAXICHARGE_EXPENSE_DETAILS,
            State.HAIL_TAXI,
            State.BOOK_FUTURE_RIDE,
            State.VEHICLE_CAPACITY})
    private @interface State {
        int INITIAL = 0;
        int SELECT_DESTINATION_ADDRESS = 1;
        int SELECT_ORIGIN_ADDRESS = 2;
        int SELECT_CREDIT_CARD = 3;
        int ORDER_SUMMARY = 4;
        int SELECT_ENTER_COUPON = 5;
        int ORDER_DETAILS = 6;
        int SELECT_ORIGIN_LOCATION = 7;
        int HAIL_TAXI = 8;
        int CONFIRMING_DRIVER = 9;
        int RIDE_DRIVER_DETAILS = 10;
        int TAXICHARGE_EXPENSE_DETAILS = 11;
        int BOOK_FUTURE_RIDE = 12;
        int VEHICLE_CAPACITY = 13;
    }

    private ActivityMainBinding binding;
    private int mState = State.INITIAL;
    private ZMSoftInputWindowResizer mSoftInputWindowResizer;
    /**
     * Holds the in-flight current-ride lookup. The sign-out handler also assigns it.
     * updateStateFromCurrentRide disposes the previous lookup before starting a new one, and
     * onStop disposes it, so a result that arrives after the activity stops does not replace
     * fragments.
     */
    private DisposableSingleObserver<ZMResult<ZoomyRide>> mGetRideObserver;
    /**
     * Pending account deletion request. It is disposed before a repeated Delete tap starts another
     * request and again in onStop, which also drops the success callback that would log the user
     * out.
     */
    private DisposableSingleObserver<ZMNetworkResult<Void>> mDeleteAccountObserver;
    /**
     * Built once in onCreate against the drawer layout and shown from onActivityResult when the
     * profile editor returns RESULT_OK. Checking isShownOrQueued first keeps repeated returns from
     * stacking the same message.
     */
    private @Nullable
    Snackbar mProfileUpdatedSnackBar;

    /**
     * These collaborators are taken from the application's modules during field initialisation,
     * before onCreate runs, so ZMApplication's modules must already exist when the system
     * instantiates this activity.
     */
    private @NonNull
    AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
    private ZMRideOrderManager mRideOrderManager = ZMApplication.getInstance().getAppModule().getRideOrderManager();
    private @NonNull
    RideManager mRideManager = ZMApplication.getInstance().getAppModule().getRideManager();

    private @NonNull
    ZMSystemUtils mSystemUtils = ZMApplication.getInstance().getUtilsModule().getSystemUtils();
    private ZMNavigationUtils mNavigationUtils = ZMApplication.getInstance().getUtilsModule().getNavigationUtils();
    private @NonNull
    Picasso mPicasso = ZMApplication.getInstance().getAppModule().getPicasso();
    private ZMSharedPreferenceHub mSharedPreferencesHub = ZMApplication.getInstance().getAppModule()
            .getSharedPreferenceHub();
    private EventBus mEventBus = ZMApplication.getInstance().getAppModule().getEventBus();
    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private @NonNull
    ZMImageCacheManager mImageCacheManager = ZMApplication.getInstance().getAppModule().getImageCacheManager();
    private @NonNull
    TaxiCompanyManager mTaxiCompanyManager = ZMApplication.getInstance().getAppModule().getTaxiCompanyManager();
    private @NonNull
    AddressManager mAddressManager = ZMApplication.getInstance().getAppModule().getAddressManager();
    private @NonNull
    ZMMyRideManager mMyRideManager = ZMApplication.getInstance().getAppModule().getMyRideManager();
    /**
     * Assigned in onCreate, either as a new instance or by tag lookup after recreation. Every use
     * elsewhere checks for null first, because the lookup can return nothing if the map fragment
     * was not restored.
     */
    private @NonNull
    ZMMapFragment mMapFragment;
    private @NonNull
    ZMLocationProvider mLocationProvider = ZMApplication.getInstance().getAppModule().getLocationProvider();

    private ZMDialogManager mDialogManager = ZMDialogManager.getDialogManager();

    /**
     * Main-looper handler that holds only the delayed permission prompts queued in onResume.
     * onPause removes all of its callbacks, so those prompts never fire while the activity is in
     * the background.
     */
    private final Handler mPermissionHandler = new Handler(Looper.getMainLooper());

    /**
     * REQUEST_PERMISSION_READ_LOCATION serves as both the explanation dialog's request code and
     * the system permission request code. Notifications use two separate codes: 25 for the
     * rationale dialog, answered in mDialogListener, and 26 for the system request, answered in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_READ_LOCATION = 21;
    private static final int REQUEST_PERMISSION_POST_NOTIFICATION = 25;
    private static final int REQUEST_PERMISSION_POST_NOTIFICATION_RESULT = 26;

    /**
     * Card token from the latest onPayNowSelected call. mDialogListener passes it back to
     * onPayNowSelected when the user picks RETRY after a network error.
     */
    private String mCreditCardToken;

    /**
     * getIdForDialogListener and getDialogListenerForId translate between these ids and listener
     * objects in both directions. A dialog therefore refers to its listener by number, and the
     * number is resolved to the current fragment only when an option is chosen.
     */
    private static final int CREDIT_CARD_DIALOG_LISTENER_ID = 2;
    private static final int ORDER_SUMMARY_DIALOG_LISTENER_ID = 3;
    private static final int ORDER_DETAILS_DIALOG_LISTENER_ID = 4;
    private static final int COUPONS_DIALOG_LISTENER_ID = 5;
    private static final int SELECT_LOCATION_DIALOG_LISTENER_ID = 6;
    private static final int CONFIRMING_DRIVER_DIALOG_LISTENER_ID = 7;
    private static final int DRIVER_DETAILS_DIALOG_LISTENER_ID = 8;
    private static final int MAIN_DIALOG_LISTENER_ID = 20;
    /**
     * Request codes for dialogs whose answers mDialogListener handles. Each code selects one
     * branch there: sign out, resend payment, or delete.
     */
    private static final int DIALOG_REQUEST_CODE_SIGN_OUT = 22;
    private static final int DIALOG_REQUEST_CODE_RETRY_PAYMENT = 23;
    private static final int DIALOG_REQUEST_CODE_DELETE = 24;

    /**
     * Maps each bottom fragment class to the state it represents, so the current state is always
     * derived from whatever fragment is showing. There is one entry per class, so a
     * ZMSearchAddressFragment opened for the origin also resolves to SELECT_DESTINATION_ADDRESS. A
     * class missing from this map makes getStateForCurrentRideFragment throw.
     */
    private static final Map<Class<?>, Integer> sRideFragmentStates = new HashMap<>();

    static {
        sRideFragmentStates.put(ZMSearchAddressFragment.class, State.SELECT_DESTINATION_ADDRESS);
        sRideFragmentStates.put(ZMWalletFragment.class, State.SELECT_CREDIT_CARD);
        sRideFragmentStates.put(ZMRideOrderSummaryFragment.class, State.ORDER_SUMMARY);
        sRideFragmentStates.put(ZMRideOrderDetailsFragment.class, State.ORDER_DETAILS);
        sRideFragmentStates.put(ZMConfirmPickupLocationFragment.class, State.SELECT_ORIGIN_LOCATION);
        sRideFragmentStates.put(ZMHailTaxiFragment.class, State.HAIL_TAXI);
        sRideFragmentStates.put(ZMConfirmingDriverFragment.class, State.CONFIRMING_DRIVER);
        sRideFragmentStates.put(ZMRideFragment.class, State.RIDE_DRIVER_DETAILS);
        sRideFragmentStates.put(ZMCouponFragment.class, State.SELECT_ENTER_COUPON);
        sRideFragmentStates.put(ZMTaxiChargeExpenseFragment.class, State.TAXICHARGE_EXPENSE_DETAILS);
        sRideFragmentStates.put(ZMBookFutureRideFragment.class, State.BOOK_FUTURE_RIDE);
        sRideFragmentStates.put(ZMVehicleCapacitySelectionFragment.class, State.VEHICLE_CAPACITY);
    }

    /**
     * Opens the main screen without a pass, by delegating with a null pass id.
     */
    public static void startActivity(final Activity activity) {
        ZMMainActivity.startActivity(activity, null);
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP means that if this activity is already on top, it receives the
     * intent in onNewIntent instead of a second instance being created. The bundle is always
     * attached, even when passId is null, so intents built here always carry extras for the
     * getExtras calls in onCreate and onNewIntent.
     */
    public static void startActivity(final Activity activity, String passId) {
        final Intent callingIntent = new Intent(activity, ZMMainActivity.class);
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final Bundle bundle = new Bundle();
        bundle.putString(PASS_ID_ARG, passId);
        callingIntent.putExtras(bundle);
        activity.startActivity(callingIntent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // now initialize the view
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // set map padding when we know what the layout size is
        binding.fragmentWrapperLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateMapPadding(binding.fragmentWrapperLayout.getHeight());
                updateMapDisplay();
            }
        });

        // add back stack listener
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Popping the back stack does not pass through navigateToSection, so this listener is what
        // refreshes the map display after a pop.
        fragmentManager.addOnBackStackChangedListener(this);
        // After recreation the fragment manager has already re-added the fragments. Only the map
        // reference and the saved card token need restoring; adding the map again here would put a
        // second copy in the container.
        if (savedInstanceState != null) {
            // restore references to the fragments that are already added

            // re-create credit card
            mMapFragment = (ZMMapFragment) fragmentManager.findFragmentByTag(ZMMapFragment.TAG);
            mCreditCardToken = savedInstanceState.getString(SAVED_STATE_CREDIT_CARD_TOKEN, null);

            final ZMBottomFragment currentSectionFragment = getCurrentBottomFragment();
            if (currentSectionFragment != null) {
                ZMLogger.log("Current section fragment: " + currentSectionFragment.getClass().getSimpleName());
            }
        } else {
            // create the fragments for the first time
            mMapFragment = ZMMapFragment.newInstance();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(binding.mainFragmentContainer.getId(), mMapFragment, ZMMapFragment.TAG);
            transaction.commit();
        }

        // Request code 300 is the value onActivityResult checks to show the profile-updated
        // snackbar.
        binding.navigationDrawer.editProfileButton.setOnClickListener(v -> startActivityForResult(ZMEditProfileActivity.getIntent(this), 300));
        binding.navigationDrawer.versionTextView.setText(mSystemUtils.getVersionString(this));

        binding.navigationDrawer.myRidesLayout.setOnClickListener(v -> {
            ZMMyRidesActivity.startActivity(this);
            binding.drawerLayout.closeDrawers();
        });

        binding.navigationDrawer.promoCodesLayout.setOnClickListener(v -> {
            ZMCouponsActivity.startActivity(this);
            binding.drawerLayout.closeDrawers();
        });

        binding.navigationDrawer.creditCardsLayout.setOnClickListener(v -> {
            ZMWalletActivity.startActivity(this);
            binding.drawerLayout.closeDrawers();
        });

        // Shares a fixed invite text through the system chooser for plain text, then closes the
        // drawer.
        binding.navigationDrawer.inviteFriendsLayout.setOnClickListener(v -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.default_invite_content));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            binding.drawerLayout.closeDrawers();
        });

        binding.navigationDrawer.emailZoomyLayout.setOnClickListener(v -> {
            mNavigationUtils.openContactZoomyEmail(this, mAccountManager.getEmail());
            binding.drawerLayout.closeDrawers();
        });

        // The keyboard is hidden before the drawer is toggled, so a search field's keyboard does
        // not stay over the opened drawer.
        binding.appDrawerFab.setOnClickListener(v -> {
            mSystemUtils.hideSoftKeyboard(this, binding.drawerLayout);
            if (!binding.drawerLayout.isDrawerOpen(Gravity.START)) {
                binding.drawerLayout.openDrawer(Gravity.START);
            } else {
                binding.drawerLayout.closeDrawers();
            }
        });

        binding.locationFab.setOnClickListener(v -> {
            if (mMapFragment != null) {
                mMapFragment.onUserCenterMap();
            }
        });

        binding.navigationDrawer.visitWebsiteLayout.setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://metrocab.example"));
            startActivity(browserIntent);
            binding.drawerLayout.closeDrawers();
        });

        binding.navigationDrawer.donationsLayout.setOnClickListener(v -> {
            ZMDonateActivity.startActivity(this);
            binding.drawerLayout.closeDrawers();
        });

        binding.navigationDrawer.privacyPolicyView.setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://metrocab.example/privacy"));
            startActivity(browserIntent);
        });

        binding.navigationDrawer.termsAndConditionsView.setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://metrocab.example/terms"));
            startActivity(browserIntent);
        });

        // Account deletion requires the user to type a confirmation. The text is lowercased and
        // only has to contain "delete". For example, "Delete" and "please DELETE it" both pass,
        // while "del" or empty input closes the dialog without doing anything.
        binding.navigationDrawer.deleteAccountView.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Delete Account?");
            builder.setMessage("Delete your account and data from Metrocab in accordance with our Privacy Policy and Terms and Conditions?");

            final TextConfirmationBinding textConfirmationBinding = TextConfirmationBinding.inflate(getLayoutInflater());
            final AppCompatEditText input = textConfirmationBinding.input;

            builder.setView(textConfirmationBinding.getRoot());

            builder.setPositiveButton("Delete", (dialog, which) -> {
                String text = input.getText().toString().toLowerCase();
                if (text.contains("delete")) {
                    Log.d("DELETE", "Delete the account");
                    // A second confirmation disposes the earlier request before starting a new
                    // one, so only the latest request can trigger logout or show an error.
                    if (mDeleteAccountObserver != null) {
                        mDeleteAccountObserver.dispose();
                    }
                    // The request runs on the background scheduler and reports on the UI
                    // scheduler. Success logs the user out through the same path as sign-out. An
                    // error shows its message in a dialog, and an error without a message shows
                    // nothing.
                    mDeleteAccountObserver = mAccountManager.deleteAccount()
                            .subscribeOn(mRxSchedulers.getBackground())
                            .observeOn(mRxSchedulers.getUi())
                            .subscribeWith(new DisposableSingleObserver<ZMNetworkResult<Void>>() {
                                @Override
                                public void onSuccess(ZMNetworkResult<Void> result) {
                                    Timber.tag("Err").d("Success");
                                    logUserOut();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    String message = e.getMessage();
                                    if (message != null) {
                                        showDialog(message);
                                    }
                                }
                            });
                }
            });
            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

            builder.show();

        });

        // Sign-out first checks for a current ride. With a ride, the user sees a single-OK dialog
        // that has no request code, so dismissing it never logs out. Without a ride, or when the
        // lookup fails (the failure is sent to Crashlytics), a yes/no dialog uses
        // DIALOG_REQUEST_CODE_SIGN_OUT, and yes leads to logUserOut.
        binding.navigationDrawer.signOutLayout.setOnClickListener(v -> {
            mGetRideObserver = mRideManager.getCurrentRideObservable()
                    .subscribeOn(mRxSchedulers.getBackground())
                    .observeOn(mRxSchedulers.getUi())
                    .subscribeWith(new DisposableSingleObserver<ZMResult<ZoomyRide>>() {
                        @Override
                        public void onSuccess(ZMResult<ZoomyRide> zoomyRideZMResult) {
                            final ZoomyRide currentRide = zoomyRideZMResult.getValue();
                            if (currentRide != null) {
                                ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(ZMMainActivity.this);
                                builder.setTitle(R.string.sign_out);
                                builder.setMessage(R.string.sign_out_ride_ongoing_msg);
                                builder.addOption(ZMDialogConfig.Option.OK, false);
                                displayDialog(mDialogListener, builder.build());
                            } else {
                                ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(ZMMainActivity.this);
                                builder.setTitle(R.string.sign_out);
                                builder.setMessage(R.string.sign_out_msg);
                                builder.addOption(ZMDialogConfig.Option.OK, R.string.yes, true);
                                builder.addOption(ZMDialogConfig.Option.CANCEL, R.string.no, true);
                                displayDialog(mDialogListener, builder.build(), DIALOG_REQUEST_CODE_SIGN_OUT);
                            }
                        }

                        @Override
                        public void onError(Throwable exception) {
                            FirebaseCrashlytics.getInstance().recordException(exception);
                            ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(ZMMainActivity.this);
                            builder.setTitle(R.string.sign_out);
                            builder.setMessage(R.string.sign_out_msg);
                            builder.addOption(ZMDialogConfig.Option.OK, R.string.yes, true);
                            builder.addOption(ZMDialogConfig.Option.CANCEL, R.string.no, true);
                            displayDialog(mDialogListener, builder.build(), DIALOG_REQUEST_CODE_SIGN_OUT);
                        }
                    });


            // The drawer closes as soon as the tap is handled, without waiting for the ride
            // lookup, so the dialog appears over the map.
            binding.drawerLayout.closeDrawers();
        });

        // onStart calls this again right afterwards, and that call disposes the lookup started
        // here, so only the later result drives navigation.
        updateStateFromCurrentRide();

        mSoftInputWindowResizer = new ZMSoftInputWindowResizer(this);

        // set up the toast
        mProfileUpdatedSnackBar = Snackbar.make(binding.drawerLayout, R.string.profile_updated_successfully, Snackbar.LENGTH_LONG);

        // The version check runs only for a logged-in account.
        if (mAccountManager.isLoggedIn()) {
            // only check if logged in obviously
            Update.checkOurVersion();
        }

        // Opens the wallet for a pass passed in at launch. onNewIntent does the same for intents
        // that reach an existing instance.
        final String passId = getIntent().getExtras().getString(PASS_ID_ARG);
        if (passId != null) {
            ZMWalletActivity.startActivity(this, passId);
        }
    }

    /**
     * Fills the drawer header from the account details cached in AccountManager, with no network
     * call. The provider label is "Google" only when the provider name is exactly "google"; any
     * other value, including null, shows "email". The same profile image URL is loaded into both
     * the drawer avatar and the round drawer button, with the default icon as placeholder and on
     * error.
     */
    private void updateProfileViews() {
        final TextView userNameTextView = binding.navigationDrawer.userNameTextView;
        final TextView userMobileNumberTextView = binding.navigationDrawer.userMobileNumberTextView;
        final TextView userProviderTextView = binding.navigationDrawer.userProviderTextView;
        final TextView userEmailAddressTextView = binding.navigationDrawer.userEmailAddressTextView;

        CircleImageView userProfileImage = binding.navigationDrawer.userProfileImage;
        CircleImageView appDrawerFab = binding.appDrawerFab;

        String providerName = mAccountManager.getProviderName();
        String provider = Objects.equals(providerName, "google") ? "Google" : "email";


        // show the cached user's info straight away
        userNameTextView.setText(mAccountManager.getName());
        userMobileNumberTextView.setText(mAccountManager.getMobileNumber());
        userProviderTextView.setText(getString(R.string.signed_in_with, provider));
        userEmailAddressTextView.setText(mAccountManager.getEmail());
        mPicasso.load(mImageCacheManager.getUserProfileImageUrl(mAccountManager.getUserID()))
                .placeholder(R.drawable.ic_profile_default)
                .error(R.drawable.ic_profile_default)
                .into(userProfileImage);
        mPicasso.load(mImageCacheManager.getUserProfileImageUrl(mAccountManager.getUserID()))
                .placeholder(R.drawable.ic_profile_default)
                .error(R.drawable.ic_profile_default)
                .into(appDrawerFab);

    }

    /**
     * Runs each time the activity becomes visible, including when the user returns from the
     * profile editor or other screens. The ride state and drawer profile are therefore refreshed
     * from current data rather than from values captured in onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateStateFromCurrentRide();
        updateProfileViews();
        showStartDialogs();
    }

    /**
     * Only the pass id is read from the new intent. getIntent is not replaced, so onCreate's
     * earlier extras stay what getIntent returns.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        final String passId = intent.getExtras().getString(PASS_ID_ARG);
        if (passId != null) {
            ZMWalletActivity.startActivity(this, passId);
        }
    }

    /**
     * Two prompts are queued on each resume: the location check after 2000 ms and the notification
     * check after 10000 ms. onPause clears both, so if the user leaves within those delays the
     * prompt waits until the next resume. checkPermissions(true) takes the explanation-dialog path
     * rather than asking the system directly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSoftInputWindowResizer.onResume();
        // show the dialog after a delay if the user tapped away earlier
        mPermissionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissions(true);
            }
        }, 2000);
        mPermissionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPermissionsNotifications(false);
            }
        }, 10000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSoftInputWindowResizer.onPause();
        mPermissionHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops pending ride and deletion results from reaching a stopped activity. onStart starts a
     * fresh ride lookup when the activity comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelGetRideObservable();
        if (mDeleteAccountObserver != null) {
            mDeleteAccountObserver.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSoftInputWindowResizer.onDestroy();
    }

    /**
     * Only the card token is saved. Fragments and the current section are restored by the fragment
     * manager, and the state is recomputed from the bottom fragment.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_STATE_CREDIT_CARD_TOKEN, mCreditCardToken);
    }

    /**
     * Only a successful return from the profile editor, started with request code 300, shows the
     * confirmation snackbar. Other results are left to the superclass.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            // show the toast after a profile update
            if (!mProfileUpdatedSnackBar.isShownOrQueued()) {
                mProfileUpdatedSnackBar.show();
            }
        }
    }

    /**
     * Builds a calendar for a fixed moment by overwriting the year, month, day, hour and minute of
     * the current time, and returns true once the current time is after it. Seconds and
     * milliseconds keep their current values.
     */
    private boolean getDonationsDialogEnabled() {
        final Calendar date = ZMDateTimeUtils.getCurrentCalendar();
        date.set(Calendar.YEAR, 2019);
        date.set(Calendar.MONTH, 8); // september
        date.set(Calendar.DAY_OF_MONTH, 4);
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);

        final Calendar now = ZMDateTimeUtils.getCurrentCalendar();
        return now.after(date);
    }

    private void showStartDialogs() {
    }

    /**
     * eventCache is cleared at the start of this and the other user-driven callbacks, so a
     * cancellation with the same ride and substatus as one already shown can produce a dialog
     * again after the user moves on.
     */
    @Override
    public void onAddressSelected() {
        eventCache.clear();
        final int state = getStateForCurrentRideFragment();
        // With an empty back stack, the search screen is the root placed by
        // resetStateToRideOrderStart, so picking a destination moves forward to order details.
        // Otherwise the search was pushed from details to change an address, and popping returns
        // there.
        if (state == State.SELECT_DESTINATION_ADDRESS) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                navigateToSection(ZMRideOrderDetailsFragment.newInstance(), ZMRideOrderDetailsFragment.TAG, State.ORDER_DETAILS);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                }
            } else {
                onBackSelected();
            }

        } else if (state == State.SELECT_ORIGIN_ADDRESS) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
            }
            onBackSelected();
        }
    }

    @Override
    public void onBookFutureRideSelected() {
        eventCache.clear();
        ZMBookFutureRideFragment fragment = ZMBookFutureRideFragment.newInstance();
        navigateToSection(fragment, ZMBookFutureRideFragment.TAG, State.BOOK_FUTURE_RIDE);
    }

    @Override
    public void onVehicleCapacitySelected() {
        eventCache.clear();
        ZMVehicleCapacitySelectionFragment fragment = ZMVehicleCapacitySelectionFragment.newInstance();
        navigateToSection(fragment, ZMVehicleCapacitySelectionFragment.TAG, State.VEHICLE_CAPACITY);
    }

    /**
     * With no bottom fragment the press is ignored entirely. Otherwise the fragment may consume
     * it; only when the fragment's onBackPressed returns false does the default behaviour run,
     * which pops the back stack or finishes the activity.
     */
    @Override
    public void onBackPressed() {
        eventCache.clear();
        final ZMBottomFragment currentSectionFragment = getCurrentBottomFragment();
        if (null != currentSectionFragment) {
            // call onBackPressed of current section fragment
            if (!currentSectionFragment.onBackPressed()) {
                // pass back onBack operation to activity to handle
                super.onBackPressed();
            }
        }
    }

    /**
     * Precondition: callers only use this from a section that was pushed onto the back stack. At
     * the root section nothing can be popped, and this throws instead of leaving the screen
     * without a bottom fragment.
     */
    @Override
    public void onBackSelected() {
        eventCache.clear();
        // if there is a backstack entry then pop it
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            // there is nothing to back out of
            throw new IllegalStateException("Attempting to back out of empty ride fragment stack");
        }
    }

    /**
     * Uses the three-argument navigateToSection, so the search is pushed on top of the current
     * section and onAddressSelected can pop back to it. If a search fragment is already showing,
     * the same-class check in navigateToSection ignores the request.
     */
    @Override
    public void onModifyOriginAddressSelected() {
        eventCache.clear();
        navigateToSection(ZMSearchAddressFragment.newOriginInstance(true, true), ZMSearchAddressFragment.TAG, State.SELECT_ORIGIN_ADDRESS);
    }

    @Override
    public void onModifyDestinationAddressSelected() {
        eventCache.clear();
        navigateToSection(ZMSearchAddressFragment.newDestinationInstance(true, true), ZMSearchAddressFragment.TAG, State.SELECT_DESTINATION_ADDRESS);
    }

    /**
     * The card and pass pickers open the same wallet fragment and the same state. The calls differ
     * only in the last two flags, which are swapped between them.
     */
    @Override
    public void onSelectCreditCardSelected() {
        eventCache.clear();
        navigateToSection(ZMWalletFragment.newInstance(true, true, null, true, false), ZMWalletFragment.TAG, State.SELECT_CREDIT_CARD);
    }

    @Override
    public void onSelectPassSelected() {
        eventCache.clear();
        navigateToSection(ZMWalletFragment.newInstance(true, true, null, false, true), ZMWalletFragment.TAG, State.SELECT_CREDIT_CARD);
    }

    @Override
    public void onTaxiChargeExpenseEdit() {
        eventCache.clear();
        ZMTaxiChargeExpenseFragment fragment = ZMTaxiChargeExpenseFragment.newInstance();
        navigateToSection(fragment, ZMTaxiChargeExpenseFragment.TAG, State.TAXICHARGE_EXPENSE_DETAILS);
    }

    /**
     * A coupon and a pass are not kept together: the pass is cleared before the coupon is set. The
     * coupon screen is then popped, so it must have been pushed, as onSelectCouponSelected does.
     */
    @Override
    public void onCouponSelected(final Coupon coupon) {
        // let the order manager know
        eventCache.clear();
        mRideOrderManager.getRideOrder().setPass(null);
        mRideOrderManager.getRideOrder().setCoupon(coupon);
        // back out of the coupon fragment
        onBackSelected();
        // show snack bar that the coupon has been applied successfully
        final View coordinatorLayout = findViewById(R.id.coordinator_layout);
        new ZMSnackBar(coordinatorLayout, getString(R.string.your_coupon_has_been_applied))
                .setBackgroundColor(R.color.green)
                .setDuration(Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void onSelectCouponSelected() {
        eventCache.clear();
        navigateToSection(ZMCouponFragment.newInstance(true, true, true), ZMCouponFragment.TAG, State.SELECT_ENTER_COUPON);
    }

    /**
     * Both address descriptions must be non-empty, and TextUtils.isEmpty treats null and "" alike.
     * For example, with a destination but no pickup description, the user gets a snackbar and
     * stays on the current section instead of reaching the summary.
     */
    @Override
    public void onSelectTaxiCompanySelected(final String origin) {
        eventCache.clear();
        // show the ride order summary screen
        // check if we've got addresses when selecting a taxi
        if (TextUtils.isEmpty(mRideOrderManager.getRideOrder().getFromAddressDescription()) || TextUtils.isEmpty(mRideOrderManager.getRideOrder().getToAddressDescription())) {
            final View coordinatorLayout = findViewById(R.id.coordinator_layout);
            new ZMSnackBar(coordinatorLayout, getString(R.string.select_addresses_message))
                    .setDuration(Snackbar.LENGTH_LONG)
                    .show();
        } else {
            final String tag = ZMRideOrderSummaryFragment.TAG;
            final ZMRideOrderSummaryFragment fragment = ZMRideOrderSummaryFragment.newInstance(origin);
            navigateToSection(fragment, tag, State.ORDER_SUMMARY);
        }
    }

    /**
     * Copies the pickup location details from the rate for the selected quality of service into
     * the order manager, then opens the pickup confirmation. If there is no rate or no details,
     * the previous pickup rate is left unchanged.
     */
    @Override
    public void onConfirmLocationSelected() {
        eventCache.clear();
        // get the driver rates
        final ZMRates rates = mRideOrderManager.getRideOrder().rateForSelectedQualityOfService();
        if (rates != null) {
            final JsonRatesLocationDetails pickupRate = rates.getPickupLocationDetails();
            if (pickupRate != null) {
                mRideOrderManager.setPickupLocationRate(pickupRate);
            }
        }
        navigateToSection(ZMConfirmPickupLocationFragment.newInstance(), ZMConfirmPickupLocationFragment.TAG, State.SELECT_ORIGIN_LOCATION);
    }

    /**
     * The token is saved as the last used card before it is set on the order, so later orders can
     * preselect it. The wallet screen is then popped.
     */
    @Override
    public void onCreditCardSelected(final ZMCreditCard creditCard) {
        eventCache.clear();
        // assign it to our ridemanager and back up
        mSharedPreferencesHub.setLastUsedCreditCardId(creditCard.getToken()); // save the credit card id
        mRideOrderManager.getRideOrder().setCreditCard(creditCard);
        onBackSelected();
    }

    /**
     * Works as a toggle compared by pass id. Choosing the pass already on the order removes it;
     * choosing a different one removes any coupon and sets the new pass. The wallet screen stays
     * open, unlike card or coupon selection.
     */
    @Override
    public void onPassSelected(Pass pass) {
        final Pass currentPass = mRideOrderManager.getRideOrder().getPass();
        if (currentPass != null && currentPass.getPassID().equals(pass.getPassID())) {
            // remove the pass
            mRideOrderManager.removePass();
        } else {
            // remove the coupon
            mRideOrderManager.removeCoupon();
            mRideOrderManager.setPass(pass);
        }
    }

    /**
     * The token is stored before the request so the RETRY option can resubmit it. The progress
     * dialog cannot be cancelled, and both result paths dismiss it.
     */
    @Override
    public void onPayNowSelected(final String creditCardToken) {
        eventCache.clear();
        mCreditCardToken = creditCardToken;

        // show dialog
        final ProgressDialog dialog = new ProgressDialog(this);
        // The progress dialog is indeterminate and cannot be cancelled by the user. The success
        // and error paths dismiss it.
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.retrying_payment));
        dialog.setCancelable(false);
        dialog.show();

        // Looks up past rides with arguments 0 and 1 and retries payment for the first ride
        // returned. A failed lookup or an empty list becomes an ERROR_GENERIC result with the
        // payment-failed text, with no retry call made.
        final DisposableSingleObserver<RideManager.RetryRidePaymentResult> observer =
                mMyRideManager.<ZMBaseRide>loadPastRides(0, 1)
                        .flatMap(new Function<ZMNetworkResult<List<ZMBaseRide>>, SingleSource<RideManager.RetryRidePaymentResult>>() {
                            @Override
                            public SingleSource<RideManager.RetryRidePaymentResult> apply(
                                    ZMNetworkResult<List<ZMBaseRide>> response) throws Exception {
                                final List<ZMBaseRide> rides = response.getResponse();
                                if (!response.isSuccess() || rides == null || rides.isEmpty()) {
                                    return Single.just(new RideManager.RetryRidePaymentResult(
                                            RideManager.RetryRidePaymentResult.Type.ERROR_GENERIC,
                                            getString(R.string.payment_failed)));
                                } else {
                                    // get the first ride from the list
                                    final ZMBaseRide ride = rides.get(0);
                                    return mRideManager.retryRidePaymentRx(ride.getId(), creditCardToken);
                                }
                            }
                        })
                        .subscribeOn(mRxSchedulers.getBackground())
                        .observeOn(mRxSchedulers.getUi())
                        .subscribeWith(new DisposableSingleObserver<RideManager.RetryRidePaymentResult>() {

                            @Override
                            public void onSuccess(final RideManager.RetryRidePaymentResult result) {
                                // hide dialog
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                final ZMDialogConfig.Builder builder;
                                // Every result type shows a dialog under
                                // DIALOG_REQUEST_CODE_RETRY_PAYMENT. Only NETWORK_ERROR offers
                                // RETRY, which mDialogListener turns into another onPayNowSelected
                                // with the stored token; all other types only offer OK, which does
                                // nothing further.
                                switch (result.getType()) {
                                    case SUCCESS: {
                                        builder = new ZMDialogConfig.Builder(ZMMainActivity.this)
                                                .setMessage(R.string.payment_success)
                                                .addOption(ZMDialogConfig.Option.OK);
                                        break;
                                    }
                                    case ERROR: {
                                        builder = new ZMDialogConfig.Builder(ZMMainActivity.this)
                                                .setMessage(result.getErrorMessage())
                                                .addOption(ZMDialogConfig.Option.OK);
                                        break;
                                    }
                                    case NETWORK_ERROR: {
                                        builder = new ZMDialogConfig.Builder(ZMMainActivity.this)
                                                .setMessage(result.getErrorMessage())
                                                .addOption(ZMDialogConfig.Option.RETRY)
                                                .addOption(ZMDialogConfig.Option.CANCEL);
                                        break;
                                    }
                                    case ERROR_GENERIC: {
                                        builder = new ZMDialogConfig.Builder(ZMMainActivity.this)
                                                .setMessage(result.getErrorMessage())
                                                .addOption(ZMDialogConfig.Option.OK);
                                        break;
                                    }
                                    case ERROR_UNPAID: {
                                        builder = new ZMDialogConfig.Builder(ZMMainActivity.this)
                                                .setMessage(result.getErrorMessage())
                                                .addOption(ZMDialogConfig.Option.OK);
                                        break;
                                    }
                                    case ERROR_RIDE_NOT_FOUND: {
                                        builder = new ZMDialogConfig.Builder(ZMMainActivity.this)
                                                .setMessage(result.getErrorMessage())
                                                .addOption(ZMDialogConfig.Option.OK);
                                        break;
                                    }
                                    default: {
                                        // this should never happen
                                        throw new IllegalArgumentException("unknown RideManager.RetryRidePaymentResult.Type");
                                    }
                                }
                                displayDialog(mDialogListener, builder.build(), DIALOG_REQUEST_CODE_RETRY_PAYMENT);
                            }

                            @Override
                            public void onError(final Throwable e) {
                                Timber.e(e);
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                showDialog(getString(R.string.payment_failed));
                            }
                        });

        // The observer is added to mSubscriptionPool, which the base activity holds, rather than
        // kept in a field of this class.
        mSubscriptionPool.add(observer);
    }

    @Override
    public void onAddCardSelected() {
        eventCache.clear();
        ZMAddCreditCardActivity.startActivity(this, null, false);
    }

    /**
     * Paired with onUserMapMove: the bottom section is hidden while the user drags the map and
     * shown again when the map settles. Its view is only toggled between VISIBLE and GONE; the
     * fragment stays in place.
     */
    @Override
    public void onMapIdle() {
        showBottomFragment();
    }

    private void showBottomFragment() {
        final ZMBottomFragment bottomFragment = getCurrentBottomFragment();
        if (bottomFragment != null) {
            final View view = bottomFragment.getView();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onUserMapMove() {
        hideBottomFragment();
    }

    private void hideBottomFragment() {
        final ZMBottomFragment bottomFragment = getCurrentBottomFragment();
        if (bottomFragment != null) {
            final View view = bottomFragment.getView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A future ride only needs confirmation. The order is cleared and the screen resets to
     * destination search. An immediate ride moves on to the confirming-driver section and waits
     * for ride updates.
     */
    @Override
    public void onRideOrderSuccessful() {
        if (mRideOrderManager.getRideOrder().isFuture()) {
            final View coordinatorLayout = findViewById(R.id.coordinator_layout);
            new ZMSnackBar(coordinatorLayout, "Ride order has been scheduled")
                    .setBackgroundColor(R.color.green)
                    .show();
            mRideOrderManager.clearOrder();
            resetStateToRideOrderStart();
        } else {
            // show the driver is searching fragment
            navigateToSection(ZMConfirmingDriverFragment.newInstance(), ZMConfirmingDriverFragment.TAG, State.CONFIRMING_DRIVER);
        }
    }

    /**
     * The error message is not shown here. The screen simply returns to order details, or to the
     * start if details is not on the stack.
     */
    @Override
    public void onRideOrderNeedsRetry(final String errorMessage) {
        // reset the state back to the ride order details
        resetStateToRideOrderDetails();
    }

    /**
     * Steps run in order: clear address suggestions, clear stored credentials, ask the platform
     * credential manager to clear its state, then finish and open the splash screen. The
     * credential clear is asynchronous and its callbacks only log, so the activity finishes
     * without waiting for the result.
     */
    @Override
    public void logUserOut() {
        // clear address suggestions
        mAddressManager.clearSuggestions();
        // get rid of user's logged in credentials
        mAccountManager.clearCredentials();

        // Clear all stored user credentials in the Android Credential Manager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // P == API 28
            // getMainExecutor exists from API 28 onwards, which is why this whole block is guarded
            // by the SDK check and goes through the compat helper.
            final Executor executor = ZMMainActivityApiCompat.mainExecutor(this);
            final CredentialManager credentialManager = CredentialManager.create(getApplicationContext());
            credentialManager.clearCredentialStateAsync(
                    new ClearCredentialStateRequest(),
                    null,
                    executor,
                    new CredentialManagerCallback<Void, ClearCredentialException>() {
                        @Override
                        public void onResult(@NonNull Void unused) {
                            Timber.tag("ZMMainActivity").d("Successfully logged out of Google");
                        }

                        @Override
                        public void onError(@NonNull ClearCredentialException e) {
                            Timber.tag("ZMMainActivity").e("Failed to log out of Google: %s", e.getLocalizedMessage());
                        }
                    }
            );
        }

        // send user back to splash
        finish();
        ZMSplashActivity.startActivity(this);
    }

    /**
     * Passing true to the details fragment's factory is the only difference from the normal
     * details entry. The fragment is pushed like any other section.
     */
    @Override
    public void revalidateRide() {
        // show the ride order details fragment
        navigateToSection(ZMRideOrderDetailsFragment.newInstance(true), ZMRideOrderDetailsFragment.TAG, State.ORDER_DETAILS);
    }

    @Override
    public void cancelRideOrder() {
        onRideCancelled();
    }

    /**
     * Shown as a dialog fragment over the current section, not in the bottom container, so the
     * back stack and state are unchanged. It is given the service code of the current order.
     */
    @Override
    public void onRetryPaymentSelected() {
        eventCache.clear();
        // show the retry payment as a dialog
        final ZMRetryPaymentDialogFragment fragment = ZMRetryPaymentDialogFragment.newInstance(
                mRideOrderManager.getRideOrder().getSelectedServiceCode());
        fragment.show(getSupportFragmentManager().beginTransaction(), ZMRetryPaymentDialogFragment.TAG);
    }

    /**
     * Unlike most sections, the hail screen is always pushed onto the back stack, even when no
     * bottom fragment exists yet.
     */
    @Override
    public void onHailTaxiSelected() {
        eventCache.clear();
        // show the hail taxi fragment
        navigateToSection(new ZMHailTaxiFragment(), ZMHailTaxiFragment.TAG, State.HAIL_TAXI, true);
    }

    /**
     * Chooses where to land from the order's addresses. If either the origin or the destination is
     * missing, the flow restarts at destination search. With both present it returns to order
     * details, which itself falls back to the start when details is not on the stack.
     */
    @Override
    public void onRideCancelled() {
        final ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
        if (rideOrder.getFromAddress() == null || rideOrder.getToAddress() == null) {
            // reset the order
            resetStateToRideOrderStart();
        } else {
            // we have origin and destination, go back to ride order details
            resetStateToRideOrderDetails();
        }
    }

    /**
     * When no ETA is available the current time is used, so the shared message always contains a
     * time.
     */
    @Override
    public void onShareSelected(final ZoomyRide ride) {
        final Date eta = mRideManager.getEta(ride);
        final Date etaDate = (eta == null) ? new Date() : eta;

        String shareContent = getString(R.string.share_message_content, ride.getToAddress(), ZMDateTimeUtils.getETAFromDate(etaDate));

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed.
     */
    @Override
    public void onCallSelected(final String mainNumber) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mainNumber)));
    }

    /**
     * Sends the whole task to the background without finishing this activity, so its state is kept
     * for the next launch.
     */
    @Override
    public void onExitApp() {
        moveTaskToBack(true);
    }

    @Override
    public void onNavigateToDonations() {
        ZMDonateActivity.startActivity(this);
    }

    public void checkPermissions(boolean shouldShowRequestDialog) {
        checkPermissions(shouldShowRequestDialog, false);
    }

    /**
     * Prompts if either fine or coarse location is denied. Unless force is set, a prompt within 24
     * hours of the previous one is skipped. For example, a request 3 hours ago gives timeDiff
     * 10800 seconds, below 86400, so the method returns. The time is recorded before prompting, so
     * a dismissed prompt still starts a new 24-hour window.
     */
    public void checkPermissions(boolean shouldShowRequestDialog, boolean force) {
        boolean locationFine = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED;
        boolean locationCoarse = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED;
        if (locationFine || locationCoarse) {
            Date lastRequestTime = mSharedPreferencesHub.getLastLocationPermissionRequest();
            Date date = new Date();
            if (lastRequestTime != null && !force) {
                // don't show if requested in the last 24 hours
                long timeDiff = (date.getTime() - lastRequestTime.getTime()) / 1000;
                if (timeDiff < 24 * 60 * 60) {
                    return;
                }
            }
            mSharedPreferencesHub.setLastLocationPermissionRequest(date);

            // The rationale checks are combined with a trailing "|| shouldShowRequestDialog", so
            // the whole condition is true exactly when shouldShowRequestDialog is true. The app's
            // explanation dialog appears in that case; otherwise the system request is made
            // directly.
            if (((ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION))
                    && shouldShowRequestDialog) || shouldShowRequestDialog) {

                ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(this);
                builder.addOption(ZMDialogConfig.Option.OK, true);
                builder.addOption(ZMDialogConfig.Option.CANCEL, true);
                builder.setMessage(getString(R.string.location_permission_message));
                displayDialog(mDialogListener, builder.build(), REQUEST_PERMISSION_READ_LOCATION);

                mSystemUtils.hideSoftKeyboard(binding.drawerLayout);
            } else {
                // Fine location is listed first, and onRequestPermissionsResult only examines the
                // first grant result.
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_PERMISSION_READ_LOCATION);
            }
        }
    }

    /**
     * Applies only from API 33, where posting notifications needs a runtime permission. With
     * force, the system request is made directly; mDialogListener uses this after the user accepts
     * the rationale. Without force, nothing happens when the permission is already granted.
     */
    private void requestPermissionsNotifications(boolean force) {
        boolean showRationale = false;
        boolean post_notifications = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU);

        if (post_notifications) {
            if (!force) {
                boolean notificationsPermission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;

                if (notificationsPermission) {
                    // works if user hasn't selected to don't check again
                    showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.POST_NOTIFICATIONS);

                    if (showRationale) {
                        // show rationale
                        ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(this);
                        builder.addOption(ZMDialogConfig.Option.OK, true);
                        builder.addOption(ZMDialogConfig.Option.CANCEL, true);
                        builder.setMessage("Metrocab would like to send notifications for ride updates and other announcements.");
                        displayDialog(mDialogListener, builder.build(), REQUEST_PERMISSION_POST_NOTIFICATION);
                    } else {
                        // haven't requested before, now request it
                        ActivityCompat.requestPermissions(this, new String[]{
                                        Manifest.permission.POST_NOTIFICATIONS},
                                REQUEST_PERMISSION_POST_NOTIFICATION_RESULT);
                    }
                }
            } else {
                // always show requestPermissions dialog
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.POST_NOTIFICATIONS},
                        REQUEST_PERMISSION_POST_NOTIFICATION_RESULT);
            }
        }
    }

    /**
     * Handles only the answers to dialogs raised with mDialogListener. Location OK calls
     * checkPermissions(false, true): force skips the 24-hour limit and false leads straight to the
     * system request. Location CANCEL shows the snackbar. Notification OK forces the system
     * request. Sign-out OK logs out. RETRY resends the stored card token. Any other code or option
     * is ignored.
     */
    private ZMDialogListener mDialogListener = new ZMDialogListener() {
        @Override
        public void onDialogOptionSelected(int requestCode, @ZMDialogConfig.Option int selectedOption, final Bundle extras) {
            if (requestCode == REQUEST_PERMISSION_READ_LOCATION && selectedOption == ZMDialogConfig.Option.OK) {
                checkPermissions(false, true);
            } else if (requestCode == REQUEST_PERMISSION_READ_LOCATION && selectedOption == ZMDialogConfig.Option.CANCEL) {
                showPermissionSnackBar();
            } else if (requestCode == REQUEST_PERMISSION_POST_NOTIFICATION) {
                if (selectedOption == ZMDialogConfig.Option.OK) {
                    requestPermissionsNotifications(true);
                }
            } else if (requestCode == DIALOG_REQUEST_CODE_SIGN_OUT && selectedOption == ZMDialogConfig.Option.OK) {
                logUserOut();
            } else if (requestCode == DIALOG_REQUEST_CODE_RETRY_PAYMENT && selectedOption == ZMDialogConfig.Option.RETRY) {
                onPayNowSelected(mCreditCardToken);
            }
        }
    };

    /**
     * Only the first result is checked, which is fine location given the order of the request. An
     * empty result array, as when the request is interrupted, counts as a denial and shows the
     * snackbar. On success, location updates start at the precision the ride manager asks for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_READ_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mLocationProvider.startUpdates(mRideManager.requiresFineRideTracking());
        } else if (requestCode == REQUEST_PERMISSION_READ_LOCATION) {
            showPermissionSnackBar();
        } else if (requestCode == REQUEST_PERMISSION_POST_NOTIFICATION_RESULT) {
            ZMLogger.log("Notifications result " + Arrays.toString(grantResults));
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showPermissionSnackBar() {
        // show snack bar
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.location_permission_message_snack, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Returns null when the container is empty. The cast assumes only ZMBottomFragment subclasses
     * are ever placed in the bottom container.
     */
    private ZMBottomFragment getCurrentBottomFragment() {
        return (ZMBottomFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_fragment_container);
    }

    /**
     * The first section shown becomes the root and is not pushed, so back at the root goes through
     * onBackPressed instead of leaving an empty container. Every later section is pushed so it can
     * be popped.
     */
    private void navigateToSection(@NonNull final ZMBottomFragment fragment, @NonNull final String tag, @State final int newState) {
        // perform a forward transition
        final boolean navigatingForward = getCurrentBottomFragment() != null;
        navigateToSection(fragment, tag, newState, navigatingForward);
    }

    /**
     * The same-class check uses isInstance, so showing a section of the type already on screen
     * does nothing, even with different arguments. commitAllowingStateLoss lets ride updates that
     * arrive after state is saved change the section without throwing, though such a change can be
     * lost on recreation. The map display is updated from the new fragment directly, because the
     * commit is asynchronous and the container still holds the old one at this point.
     */
    private void navigateToSection(@NonNull final ZMBottomFragment fragment, @NonNull final String tag, @State final int newState, boolean addToBackStack) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final ZMBottomFragment currentFragment = getCurrentBottomFragment();
        if (currentFragment != null && currentFragment.getClass().isInstance(fragment)) {
            // don't navigate to the same section fragment again
            return;
        }

        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(binding.bottomFragmentContainer.getId(), fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        updateMapDisplay(fragment);
    }

    /**
     * Matching uses exact class equality rather than isInstance, so a subclass of a mapped
     * fragment is not recognised and makes this throw.
     */
    private @State
    int getStateForCurrentRideFragment() {
        final ZMBottomFragment currentFragment = getCurrentBottomFragment();
        if (currentFragment == null) {
            return State.INITIAL;
        }
        final Class<?> fragmentClass = currentFragment.getClass();

        // inside this map search for the key of the fragment class, and return the corresponding state
        for (final Map.Entry<Class<?>, Integer> entry : sRideFragmentStates.entrySet()) {
            if (fragmentClass.equals(entry.getKey())) {
                return entry.getValue();
            }
        }

        throw new IllegalStateException("Could not resolve state for ride fragment: " + currentFragment.getClass().getSimpleName());
    }

    /**
     * Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back stack entry. The
     * destination search is then placed as a new root that is not on the stack, which is the
     * layout onAddressSelected treats as the start of an order.
     */
    private void resetStateToRideOrderStart() {
        // ok, so let's pop everything off the back stack first
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // show destination address
        navigateToSection(ZMSearchAddressFragment.newDestinationInstance(false, false), ZMSearchAddressFragment.TAG, State.SELECT_DESTINATION_ADDRESS, false);
    }

    /**
     * The lookup by tag also finds a details fragment held in the back stack beneath other
     * sections. Popping with flag 0 removes only the entries above the details entry, so details
     * ends up on top with its existing state. Without a details fragment the flow restarts from
     * destination search.
     */
    private void resetStateToRideOrderDetails() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment rideOrderDetailsFragment = fragmentManager
                .findFragmentByTag(ZMRideOrderDetailsFragment.TAG);
        if (rideOrderDetailsFragment == null) {
            // order details does not exist, reset to the start of the order

            resetStateToRideOrderStart();
        } else {
            // otherwise pop the stack so that the order details fragment is the top of the stack
            fragmentManager.popBackStack(ZMRideOrderDetailsFragment.TAG, 0);
        }
    }

    /**
     * Makes the same decision as onRideCancelled. It is used when the fetched ride is already
     * cancelled.
     */
    private void handleRideCancelled() {
        final ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
        if (rideOrder.getFromAddress() == null || rideOrder.getToAddress() == null) {
            // reset the order
            resetStateToRideOrderStart();
        } else {
            // we have origin and destination, go back to ride order details
            resetStateToRideOrderDetails();
        }
    }

    /**
     * Runs after pushes and pops. When a pop empties the container there is nothing to log or
     * display, so the method returns early.
     */
    @Override
    public void onBackStackChanged() {
        // check if we can retrieve the current section fragment, if we can't, do nothing
        final ZMBottomFragment currentSectionFragment = getCurrentBottomFragment();
        if (currentSectionFragment == null) {
            return;
        }
        ZMLogger.log("Current section fragment: " + currentSectionFragment.getClass().getSimpleName());
        updateMapDisplay();
    }

    private void updateMapDisplay() {
        final ZMBottomFragment bottomFragment = (ZMBottomFragment)
                getSupportFragmentManager().findFragmentById(R.id.bottom_fragment_container);
        if (bottomFragment == null) {
            return;
        }
        updateMapDisplay(bottomFragment);
    }

    private void updateMapDisplay(@NonNull final ZMBottomFragment fragment) {
        if (mMapFragment != null) {
            mMapFragment.setMapDisplayState(fragment.getMapDisplayState());
        }
    }

    private void updateMapPadding(final int paddingHeight) {
        if (mMapFragment != null) {
            mMapFragment.updateMapPadding(paddingHeight);
        }
    }

    /**
     * Listener checks run in this order and the first match wins. The main dialog listener is
     * matched by reference. Anything unmatched is passed to the superclass.
     */
    @Override
    public int getIdForDialogListener(@NonNull final ZMDialogListener listener) {
        if (listener instanceof ZMWalletFragment) {
            return CREDIT_CARD_DIALOG_LISTENER_ID;
        } else if (listener instanceof ZMRideOrderSummaryFragment) {
            return ORDER_SUMMARY_DIALOG_LISTENER_ID;
        } else if (listener instanceof ZMRideOrderDetailsFragment) {
            return ORDER_DETAILS_DIALOG_LISTENER_ID;
        } else if (listener instanceof ZMCouponFragment) {
            return COUPONS_DIALOG_LISTENER_ID;
        } else if (listener instanceof ZMConfirmingDriverFragment) {
            return CONFIRMING_DRIVER_DIALOG_LISTENER_ID;
        } else if (listener instanceof ZMRideFragment) {
            return DRIVER_DETAILS_DIALOG_LISTENER_ID;
        } else if (listener instanceof ZMConfirmPickupLocationFragment) {
            return SELECT_LOCATION_DIALOG_LISTENER_ID;
        } else if (listener == mDialogListener) {
            return MAIN_DIALOG_LISTENER_ID;
        }
        return super.getIdForDialogListener(listener);
    }

    /**
     * A fragment listener is returned only while the current bottom fragment has the expected
     * type. If the user has moved to another section before answering, null is returned and the
     * answer reaches no one.
     */
    @Override
    public @Nullable
    ZMDialogListener getDialogListenerForId(final int listenerId) {
        final Fragment dialogFragment = getCurrentDialogListener();
        if (listenerId == CREDIT_CARD_DIALOG_LISTENER_ID) {
            return getDialogListenerOrNull(ZMWalletFragment.class, dialogFragment);
        } else if (listenerId == ORDER_SUMMARY_DIALOG_LISTENER_ID) {
            return getDialogListenerOrNull(ZMRideOrderSummaryFragment.class, dialogFragment);
        } else if (listenerId == ORDER_DETAILS_DIALOG_LISTENER_ID) {
            return getDialogListenerOrNull(ZMRideOrderDetailsFragment.class, dialogFragment);
        } else if (listenerId == COUPONS_DIALOG_LISTENER_ID) {
            return getDialogListenerOrNull(ZMCouponFragment.class, dialogFragment);
        } else if (listenerId == CONFIRMING_DRIVER_DIALOG_LISTENER_ID) {
            return getDialogListenerOrNull(ZMConfirmingDriverFragment.class, dialogFragment);
        } else if (listenerId == DRIVER_DETAILS_DIALOG_LISTENER_ID) {
            return getDialogListenerOrNull(ZMRideFragment.class, dialogFragment);
        } else if (listenerId == SELECT_LOCATION_DIALOG_LISTENER_ID) {
            return getDialogListenerOrNull(ZMConfirmPickupLocationFragment.class, dialogFragment);
        } else if (listenerId == MAIN_DIALOG_LISTENER_ID) {
            return mDialogListener;
        }
        return super.getDialogListenerForId(listenerId);
    }

    private @Nullable
    ZMDialogListener getDialogListenerOrNull(
            @NonNull final Class<?> clazz, @Nullable final Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        if (clazz.isInstance(fragment)) {
            return (ZMDialogListener) fragment;
        }
        return null;
    }

    private @Nullable
    Fragment getCurrentDialogListener() {
        return getCurrentBottomFragment();
    }

    /**
     * A null listener means the OK press is not routed anywhere; the dialog only informs.
     */
    private void showDialog(final String message) {
        final ZMDialogConfig config = new ZMDialogConfig.Builder(this)
                .setMessage(message)
                .addOption(ZMDialogConfig.Option.OK).build();
        displayDialog(null, config);
    }

    /**
     * Any ride event triggers a full refetch rather than reading the event's contents, so the
     * server's current ride decides the section.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ZMRideEvent event) {
        updateStateFromCurrentRide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ZMRideOrderClearedEvent event) {
        // on cleared, we must synchronize the state with the server
        eventCache.clear();
        updateStateFromCurrentRide();
    }

    /**
     * Holds keys of the form rideId-substatus for cancellations already shown. For example, ride
     * 42 with substatus "P: No Drivers" gives the key "42-P: No Drivers", and a null substatus
     * gives "42-null". Each user navigation callback and each order-cleared event empties it.
     */
    HashSet<String> eventCache = new HashSet<>();

    /**
     * The dialog is chosen in this order: substatus "D: Timeout" or "P: No Drivers" gives the
     * try-again dialog with the order's firm name and number; otherwise a non-empty reason is
     * shown as is; otherwise the taxi company's default cancellation text is shown. The section
     * itself changes through updateStateFromCurrentRide, not here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ZMRideCancelledEvent event) {
        // ignore repeated cancellations for the same ride and substatus
        String rideString = event.getRideId() + "-" + event.getSubstatus();
        if (eventCache.contains(rideString)) {
            return;
        }
        eventCache.add(rideString);

        String reason = event.getReason();
        String substatus = event.getSubstatus();
        if (substatus != null && (substatus.equals("D: Timeout") || substatus.equals("P: No Drivers"))) {
            JsonFirm firm = mRideOrderManager.getRideOrder().getFirm();
            mDialogManager.showNoZoomyAvailableTryAgainDialog(firm.getName(), firm.getMainNumber());
        } else if (reason != null && !reason.isEmpty()) {
            // show a dialog if the ride was rejected
            showDialog(reason);
        } else {
            showDialog(mTaxiCompanyManager.getRideCancelledNotificationText());
        }
    }

    /**
     * The event is sticky, so it can be delivered when this activity registers after it was
     * posted. Removing it first means it is handled once and later registrations do not reopen the
     * ride screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final ZMFutureRideNotAcceptedEvent event) {
        mEventBus.removeStickyEvent(event);
        Intent intent = new Intent(ZMMainActivity.this, ZMMyRideActivity.class);
        intent.putExtra("EXTRA_RIDE_ID", event.getRideId());
        intent.putExtra("EXTRA_IS_FUTURE", true);
        startActivity(intent);
    }

    /**
     * After a future ride time is confirmed, the flow moves on to pickup confirmation, the same
     * section onConfirmLocationSelected opens.
     */
    @Override
    public void onBookFutureRideConfirmed() {
        navigateToSection(ZMConfirmPickupLocationFragment.newInstance(), ZMConfirmPickupLocationFragment.TAG, State.SELECT_ORIGIN_LOCATION);
    }

    @Override
    public void onShowOriginSelected() {

    }

    @Override
    public void onShowDestinationSelected() {

    }

    @Override
    public void onPromoCodeSelected() {

    }

    private void cancelGetRideObservable() {
        if (mGetRideObserver != null) {
            mGetRideObserver.dispose();
        }
    }

    /**
     * Each call disposes the earlier lookup, so only the latest result navigates. All fragment
     * changes happen on the UI scheduler in onSuccess.
     */
    public void updateStateFromCurrentRide() {
        cancelGetRideObservable();
        mGetRideObserver = mRideManager.getCurrentRideObservable()
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new DisposableSingleObserver<ZMResult<ZoomyRide>>() {
                    @Override
                    public void onSuccess(final ZMResult<ZoomyRide> zoomyRideZMResult) {
                        final ZoomyRide currentRide = zoomyRideZMResult.getValue();
                        // OK, so before we replace any fragments let's have a look at the ride!
                        if (currentRide != null) {
                            // based on current ride, let's show the ride on map
                            switch (currentRide.getState()) {
                                // An ordered ride starts the service for ride updates but keeps
                                // the current section; the section changes once an update arrives.
                                case kStateOrdered: {
                                    // when ordered, enable the service, so we can pick up ride updates
                                    ZMZoomyService.startService();
                                    break;
                                }
                                case kStateOffered:
                                case kStatePresented:
                                case kStateAccepted: {
                                    // when in progress, enable the service, so we can pick up ride updates
                                    ZMZoomyService.startService();
                                    navigateToSection(ZMConfirmingDriverFragment.newInstance(), ZMConfirmingDriverFragment.TAG, State.CONFIRMING_DRIVER);
                                    break;
                                }
                                // The driver is on the way, has arrived, or the passenger is on
                                // board; all three show the ride section. navigateToSection
                                // ignores the call when that section is already showing, so
                                // repeated updates do not stack fragments.
                                case kStateEnroute:
                                case kStateArrived:
                                case kStatePOB:
                                {
                                    navigateToSection(ZMRideFragment.newInstance(), ZMRideFragment.TAG, State.RIDE_DRIVER_DETAILS);
                                    break;
                                }
                                case kStateDelivered: {
                                    // OK, so we've reached the destination, so show the ride driver fragment,
                                    // and wait for the driver to tap "Complete Ride"
                                    navigateToSection(ZMRideFragment.newInstance(), ZMRideFragment.TAG, State.RIDE_DRIVER_DETAILS);
                                    break;
                                }
                                // The ride is over, so the service stops and a separate screen
                                // opens: payment failed when the ride is unpaid, otherwise ride
                                // complete. The bottom section stays as it is until the next
                                // refresh.
                                case kStatePaid:
                                case kStateReview:
                                case kStateCompleted: {
                                    // the ride has ended, stop service
                                    ZMZoomyService.stopService();
                                    if (currentRide.isUnpaid()) {
                                        // show payment failed activity
                                        ZMPaymentFailedActivity.startActivity(ZMMainActivity.this, currentRide.getServiceCode());
                                    } else {
                                        ZMRideCompleteActivity.startActivity(ZMMainActivity.this, currentRide.getRideID());
                                    }
                                    break;
                                }
                                case kStateCanceled: {
                                    // the ride has been cancelled, stop service and reset the ride state

                                    ZMZoomyService.stopService();

                                    handleRideCancelled();
                                    break;
                                }
                                // Any state not listed above throws, so a new ride state needs its
                                // own case here.
                                default: {
                                    throw new IllegalArgumentException("Unhandled ride state: " + currentRide.getState());
                                }
                            }
                            // Refreshes the map using the fragment currently in the container. A
                            // replacement committed just above may still be pending;
                            // navigateToSection has already applied its display state directly.
                            updateMapDisplay();
                        } else {
                            // if no ride, remove any bottom order fragments from the back stack
                            final int state = getStateForCurrentRideFragment();
                            // check if there are any addresses
                            final ZMRideOrder rideOrder = mRideOrderManager.getRideOrder();
                            if (rideOrder.getFromAddress() == null && rideOrder.getToAddress() == null) {
                                if (state != State.SELECT_DESTINATION_ADDRESS) {
                                    // reset the state to initial
                                    resetStateToRideOrderStart();
                                }
                            } else {
                                // we have an address, if we're not on an order step, reset to order details
                                if (state != State.SELECT_DESTINATION_ADDRESS && state
                                        != State.SELECT_ORIGIN_ADDRESS && state != State.SELECT_CREDIT_CARD &&
                                        state != State.TAXICHARGE_EXPENSE_DETAILS && state != State.ORDER_SUMMARY &&
                                        state != State.SELECT_ENTER_COUPON && state != State.ORDER_DETAILS &&
                                        state != State.VEHICLE_CAPACITY && state != State.SELECT_ORIGIN_LOCATION &&
                                        state != State.BOOK_FUTURE_RIDE) {
                                    resetStateToRideOrderDetails();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Timber.e(throwable);
                    }
                });
    }
}

/*
 * Shows a ride whose payment failed: it fetches the current ride, draws its route on a map and
 * shows the billed fare, and lets the rider retry payment through a card dialog. Loading moves a
 * state field between loading, loaded and error, and each change redraws the view from that state
 * and the ride. The route needs the ride, the map instance and a first layout pass, which can
 * arrive in any order, so each arrival tries to draw it. Dialog answers come back through one
 * listener keyed by request code, and leaving by Up or Back completes the current ride before
 * finishing.
 */
package nz.co.obnelio.zoomy.ui.ride.postride;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.util.List;

import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.ride.ZMRideEvent;
import nz.co.obnelio.android.library.managers.RideManager;
import nz.co.obnelio.android.library.managers.ZMResourceManager;
import nz.co.obnelio.android.library.rx.ZMResult;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.util.ZMMapUtil;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.auth.ZMBaseAuthActivity;
import nz.co.obnelio.zoomy.ui.wallet.add.ZMAddCreditCardActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ZMPaymentFailedActivity extends ZMBaseAuthActivity
        implements ZMRetryPaymentDialogFragment.Listener,
        OnMapReadyCallback {

    /**
     * Optional key: when it is set, the service code is handed to the retry-payment dialog.
     */
    private static final String EXTRA_SERVICE_CODE = "EXTRA_SERVICE_CODE";

    /**
     * The chosen card token is saved so that a RETRY on the payment result dialog can resend it
     * after the activity is recreated.
     */
    private static final String SAVED_STATE_CREDIT_CARD_TOKEN = "saved_state_credit_card_token";
    private static final String CREDIT_CARD_DIALOG = "CREDIT_CARD_DIALOG";

    private static final String MAP_VIEW_BUNDLE_KEY = "MAP_VIEW_BUNDLE_KEY";

    /**
     * The same id is reported for every listener, and any id maps back to mDialogListener.
     */
    private static final int LOCAL_DIALOG_LISTENER_ID = 1;
    /**
     * The request codes tell the shared dialog listener which dialog answered: the ride-load error
     * or the payment result.
     */
    private static final int REQUEST_CODE_RIDE = 100;
    private static final int REQUEST_CODE_RETRY_PAYMENT = 101;

    /**
     * SINGLE_TOP reuses an instance already on top of the task instead of stacking a second one.
     * When serviceCode is null, no extra is added.
     */
    public static void startActivity(final Activity activity, String serviceCode) {
        Intent intent = new Intent(activity, ZMPaymentFailedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (serviceCode != null) {
            intent.putExtra(EXTRA_SERVICE_CODE, serviceCode);
        }

        activity.startActivity(intent);
    }

    private RideManager mRideManager;
    private ZMRxSchedulers mRxSchedulers;
    private ZMResourceManager mResourceUtils;

    @BindView(R.id.retry_payment_button) Button mRetryPaymentButton;
    @BindView(R.id.fare_textview) TextView mFareTextView;
    @BindView(R.id.map_view) MapView mMapView;
    @BindView(R.id.progressbar) ProgressBar mProgressBar;

    private ZoomyRide mRide;
    private String mCreditCardToken;

    /**
     * Set once, on the first layout pass, and never cleared. It gates the bounds-based camera move
     * in addRideRouteToMap.
     */
    private boolean mMapLaidOut;
    private GoogleMap mGoogleMap;

    /**
     * The annotation has source retention, so it only limits which ints may be passed to mState
     * and setState.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ RideState.INITIAL, RideState.RIDE_LOADING, RideState.RIDE_LOADED, RideState.ERROR })
    private @interface RideState {
        int INITIAL = 0;
        int RIDE_LOADING = 1;
        int RIDE_LOADED = 2;
        int ERROR = 3;
    }

    @RideState
    private int mState;

    /**
     * Dependencies come from the application singleton at construction, before onCreate runs.
     */
    public ZMPaymentFailedActivity() {
        mState = RideState.INITIAL;
        mRideManager = ZMApplication.getInstance().getAppModule().getRideManager();
        mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
        mResourceUtils = ZMApplication.getInstance().getAppModule().getResourceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_failed);
        ButterKnife.bind(this, this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle mapViewSaveState = null;

        // The map state is kept in its own nested bundle, separate from this activity's keys.
        if (savedInstanceState != null) {
            mCreditCardToken = savedInstanceState.getString(SAVED_STATE_CREDIT_CARD_TOKEN, null);

            mapViewSaveState = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
        }

        // MapView needs each lifecycle call forwarded to it, which the overrides below do.
        // getMapAsync delivers the map to onMapReady later.
        mMapView.setClickable(false);
        mMapView.onCreate(mapViewSaveState);
        mMapView.getMapAsync(this);

        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the flag and the draw attempt
                // happen only once.
                mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mMapLaidOut = true;
                addRideRouteToMap();
            }
        });

        mRetryPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getStringExtra returns null when the activity was started without a service
                // code.
                ZMRetryPaymentDialogFragment df = ZMRetryPaymentDialogFragment.newInstance(getIntent().getStringExtra(EXTRA_SERVICE_CODE));
                df.show(getSupportFragmentManager().beginTransaction(), CREDIT_CARD_DIALOG);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();

        // The ride lives only in memory, so a recreated activity fetches it again, while a restart
        // with a ride already held does not.
        if (mRide == null) {
            getRide();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(SAVED_STATE_CREDIT_CARD_TOKEN, mCreditCardToken);

        // Reuses a map bundle if one is already present, otherwise creates it and attaches it
        // under the key read back in onCreate.
        Bundle mapViewState = outState.getBundle(MAP_VIEW_BUNDLE_KEY);
        if(mapViewState == null) {
            mapViewState = new Bundle();
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewState);
        }

        mMapView.onSaveInstanceState(mapViewState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    protected void onDestroy() {
        // The map is torn down before the activity's own destroy.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Up does not navigate directly: it completes the current ride, and that call finishes the
     * activity whether it succeeds or fails.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            loadCompleteRide();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        loadCompleteRide();
    }

    /**
     * A ride event triggers a refetch only while no ride is held or its fare is still null, so a
     * ride that already has a fare is not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideEvent event) {
        if (mRide == null || mRide.getFare() == null) {
            getRide();
        }
    }

    @Override
    public int getIdForDialogListener(ZMDialogListener dialogListener) {
        return LOCAL_DIALOG_LISTENER_ID;
    }

    @Override
    public ZMDialogListener getDialogListenerForId(int id) {
        return mDialogListener;
    }

    /**
     * RETRY on a ride-load error fetches again. RETRY on a payment result pays again with the
     * saved token. Any other request code or button is ignored.
     */
    private ZMDialogListener mDialogListener = new ZMDialogListener() {
        @Override
        public void onDialogOptionSelected(final int requestCode, final int button, final Bundle savedSelection) {
            if (requestCode == REQUEST_CODE_RIDE
                    && button == ZMDialogConfig.Option.RETRY) {
                getRide();
            }

            if (requestCode == REQUEST_CODE_RETRY_PAYMENT
                    && button == ZMDialogConfig.Option.RETRY) {
                onPayNowSelected(mCreditCardToken);
            }
        }
    };

    /**
     * The fare text and the route are refreshed only when a ride is held, but visibility is
     * recalculated on every call so state changes still apply.
     */
    private void updateView() {

        if (mRide != null) {
            // The pattern has two fixed decimals and no grouping separator, so a billed amount of
            // 1234.567 shows as "1234.57" and 12.5 shows as "12.50".
            DecimalFormat formatter = new DecimalFormat("###0.00");
            mFareTextView.setText(getString(R.string.fare_, formatter.format(mRide.getBilledAmount())));

            addRideRouteToMap();
        }

        mFareTextView.setVisibility(getFareVisible() ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * The spinner appears only during a first load; refetching while a ride is already shown
     * leaves it hidden.
     */
    private boolean getProgressBarVisible() {
        return mState == RideState.RIDE_LOADING && mRide == null;
    }

    private boolean getRetryPaymentButtonVisible() {
        return mState == RideState.RIDE_LOADED && mRide != null;
    }

    private boolean getFareVisible() {
        return mState == RideState.RIDE_LOADED && mRide != null;
    }

    private void setState(@RideState int state) {
        mState = state;
        updateView();
    }

    /**
     * Called on ride load, on map ready and on first layout. It returns early until all three have
     * happened, so whichever comes last draws the route.
     */
    private void addRideRouteToMap() {
        if (mRide == null || !mMapLaidOut || mGoogleMap == null) {
            return;
        }

        List<LatLng> route = mRide.getRoute();

        if (route == null || route.isEmpty()) {
            return;
        }

        // A single-point route puts both markers on the same position.
        LatLng startPosition = route.get(0);
        LatLng endPosition = route.get(route.size() - 1);

        int routeWidth = getResources().getDimensionPixelSize(R.dimen.size_4dp);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng position : route) {
            builder.include(position);
        }

        // Clearing first removes earlier markers and lines, so repeated calls redraw the route
        // rather than stacking copies.
        mGoogleMap.clear();

        // The camera is fitted to the bounds of every route point, inset by the padding.
        int padding = getResources().getDimensionPixelSize(R.dimen.map_route_padding);
        mGoogleMap.moveCamera(ZMMapUtil.getAdjustCameraUpdateForDisplay(builder.build(), padding));

        Drawable startDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.map_marker_ride_origin, null);
        BitmapDescriptor fromIcon = mResourceUtils.getMarkerIcon(startDrawable);
        // Anchoring at 0.5, 0.5 centres the icon on the point instead of using the default
        // bottom-centre anchor.
        MarkerOptions fromMarker = new MarkerOptions().icon(fromIcon).position(startPosition).anchor(0.5f, 0.5f);
        mGoogleMap.addMarker(fromMarker);

        Drawable endDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.map_marker_ride_destination, null);
        BitmapDescriptor toIcon = mResourceUtils.getMarkerIcon(endDrawable);
        MarkerOptions toMarker = new MarkerOptions().icon(toIcon).position(endPosition).anchor(0.5f, 0.5f);
        mGoogleMap.addMarker(toMarker);

        PolylineOptions routePolyline = new PolylineOptions().addAll(route)
                .color(ContextCompat.getColor(this, R.color.deep_purple))
                .width(routeWidth);

        mGoogleMap.addPolyline(routePolyline);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        addRideRouteToMap();
    }

    @Override
    public void onPayNowSelected(String creditCardToken) {
        if (mRide != null) {
            mCreditCardToken = creditCardToken;

            // The dialog cannot be cancelled, so input is blocked until the request ends; both
            // callbacks dismiss it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.retrying_payment));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The work runs on the background scheduler and the results arrive on the UI
            // scheduler, so the callbacks can touch views and show dialogs.
            DisposableSingleObserver observer = mRideManager.retryRidePaymentRx(mRide.getRideID(), mCreditCardToken)
                    .subscribeOn(mRxSchedulers.getBackground())
                    .observeOn(mRxSchedulers.getUi())
                    .subscribeWith(new DisposableSingleObserver<RideManager.RetryRidePaymentResult>() {
                        @Override
                        public void onSuccess(RideManager.RetryRidePaymentResult retryRidePaymentResult) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            ZMDialogConfig.Builder builder;

                            // Every result builds a dialog that is shown with
                            // REQUEST_CODE_RETRY_PAYMENT. Only the NETWORK_ERROR dialog offers
                            // RETRY, which resends the payment through mDialogListener. An unknown
                            // result type throws.
                            switch (retryRidePaymentResult.getType()) {
                                case SUCCESS:
                                    builder = new ZMDialogConfig.Builder(ZMPaymentFailedActivity.this)
                                            .setMessage(R.string.payment_success)
                                            .addOption(ZMDialogConfig.Option.OK);

                                    // On success the ride-complete screen opens and this activity
                                    // finishes, while the OK dialog is still built and shown
                                    // below.
                                    ZMRideCompleteActivity.startActivity(ZMPaymentFailedActivity.this, mRide.getRideID());
                                    finish();

                                    break;
                                case NETWORK_ERROR:
                                    builder = new ZMDialogConfig.Builder(ZMPaymentFailedActivity.this)
                                            .setMessage(retryRidePaymentResult.getErrorMessage())
                                            .addOption(ZMDialogConfig.Option.RETRY)
                                            .addOption(ZMDialogConfig.Option.CANCEL);
                                    break;
                                case ERROR:
                                    builder = new ZMDialogConfig.Builder(ZMPaymentFailedActivity.this)
                                            .setMessage(retryRidePaymentResult.getErrorMessage())
                                            .addOption(ZMDialogConfig.Option.OK);
                                    break;
                                case ERROR_GENERIC:
                                    builder = new ZMDialogConfig.Builder(ZMPaymentFailedActivity.this)
                                            .setMessage(retryRidePaymentResult.getErrorMessage())
                                            .addOption(ZMDialogConfig.Option.OK);
                                    break;
                                case ERROR_UNPAID:
                                    builder = new ZMDialogConfig.Builder(ZMPaymentFailedActivity.this)
                                            .setMessage(retryRidePaymentResult.getErrorMessage())
                                            .addOption(ZMDialogConfig.Option.OK);
                                    break;
                                case ERROR_RIDE_NOT_FOUND:
                                    builder = new ZMDialogConfig.Builder(ZMPaymentFailedActivity.this)
                                            .setMessage(retryRidePaymentResult.getErrorMessage())
                                            .addOption(ZMDialogConfig.Option.OK);
                                    break;
                                default:
                                    throw new IllegalArgumentException("unknown RideManager.RetryRidePaymentResult.Type");
                            }

                            displayDialog(ZMPaymentFailedActivity.this, builder.build(), REQUEST_CODE_RETRY_PAYMENT);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Timber.e(e);
                        }
                    });
            mSubscriptionPool.add(observer);
        } else {
            getRide();
        }
    }

    @Override
    public void onAddCardSelected() {
        ZMAddCreditCardActivity.startActivity(this, null, false);
    }

    /**
     * The state changes to loading first so the spinner shows while no ride is held.
     */
    private void getRide() {

        setState(RideState.RIDE_LOADING);

        DisposableSingleObserver observer = mRideManager.getCurrentRideObservable()
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new DisposableSingleObserver<ZMResult<ZoomyRide>>() {
                    @Override
                    public void onSuccess(ZMResult<ZoomyRide> zoomyRideZMResult) {
                        // The state becomes loaded even when the value is null. With no ride held,
                        // the fare stays hidden and the error dialog offers a retry.
                        setState(RideState.RIDE_LOADED);

                        if (zoomyRideZMResult.getValue() == null) {
                            showError();
                            return;
                        }

                        mRide = zoomyRideZMResult.getValue();
                        updateView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error state hides both the spinner and the fare, leaving only the
                        // dialog.
                        setState(RideState.ERROR);

                        showError();
                    }
                });
        mSubscriptionPool.add(observer);
    }

    /**
     * RETRY on this dialog comes back through mDialogListener under REQUEST_CODE_RIDE and calls
     * getRide again; CANCEL does nothing.
     */
    private void showError() {
        ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(this)
                .setMessage(R.string.loading_ride_error)
                .addOption(ZMDialogConfig.Option.RETRY)
                .addOption(ZMDialogConfig.Option.CANCEL);

        displayDialog(ZMPaymentFailedActivity.this, builder.build(), REQUEST_CODE_RIDE);
    }

    /**
     * Passes whatever ride is currently held. Both completion and error finish the activity, and
     * errors are also sent to Crashlytics and logged.
     */
    private void loadCompleteRide() {
        DisposableCompletableObserver observer = mRideManager.completeCurrentRideRx(mRide)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);
                        finish();
                    }
                });
        mSubscriptionPool.add(observer);
    }
}

/*
 * Shows the summary of a finished ride and lets the rider submit a star rating with an optional
 * comment. The ride is loaded by the id from the Intent and its route is drawn on a map. Data
 * comes from RideManager through Rx, running on a background scheduler and observed on the UI
 * scheduler, and lands in mRide. updateView then rebuilds every field's text and visibility from
 * mRide, mState and mRateRequestState. Route drawing needs the ride, the laid-out map view and the
 * GoogleMap, which can arrive in any order, so each arrival calls addRideRouteToMap and it does
 * nothing until all three exist. Submitting a rating finishes the screen on success, while back
 * and up first request ride completion and finish whether or not that request fails.
 */
package nz.co.obnelio.zoomy.ui.ride.postride;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import nz.co.obnelio.android.library.managers.ZMImageCacheManager;
import nz.co.obnelio.android.library.managers.ZMResourceManager;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.util.ZMMapUtil;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.ActivityRideCompleteBinding;
import nz.co.obnelio.zoomy.ui.auth.ZMBaseAuthActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Implements the comment dialog callback so onCommentAdded receives the typed text, and
 * OnMapReadyCallback so getMapAsync delivers the map to onMapReady.
 */
public class ZMRideCompleteActivity
    extends ZMBaseAuthActivity
    implements
        ZMAddCommentDialogFragment.Listener,
        OnMapReadyCallback
{
    //Dependencies
    private ZMImageCacheManager mImageCacheManager = ZMApplication.getInstance().getAppModule().getImageCacheManager();
    /**
     * Collaborators are read from the application module while the instance is being constructed,
     * before onCreate runs.
     */
    private RideManager mRideManager = ZMApplication.getInstance().getAppModule().getRideManager();
    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private ZMResourceManager mResourceUtils = ZMApplication.getInstance().getAppModule().getResourceManager();

    //State
    private int mState = RideState.INITIAL;
    /**
     * Kept apart from mState so a rating request in flight only toggles the small submit progress
     * bar and never hides the loaded content.
     */
    private int mRateRequestState = RateRequestState.IDLE;

    /**
     * Null until a load succeeds; onStart and onEvent treat null as the signal to fetch again, and
     * every field visibility check requires it.
     */
    private ZoomyRide mRide;
    /**
     * Null until the comment dialog returns; it is sent with the rating and decides the comment
     * button label.
     */
    private String mComment;

    //Views
    private ActivityRideCompleteBinding binding = null;
    private GoogleMap mGoogleMap;
    /**
     * Set on the first layout of the map view; route drawing waits for it because the camera is
     * fitted to the route bounds, which needs a sized view.
     */
    private boolean mMapLaidOut;

    //Utils
    DecimalFormat mFormatter = new DecimalFormat("#0.00");

//-------------------------------------------------------------------------------------------------
// Constants
//-------------------------------------------------------------------------------------------------

    private static final String EXTRA_RIDE_ID = "extra_ride_id";
    private static final String COMMENT_DIALOG = "COMMENT_DIALOG";
    private static final String RATING_REQUEST_EXTRA = "rating_request_extra";
    private static final String COMMENT_REQUEST_EXTRA = "comment_request_extra";
    /**
     * The ride-load error dialog is shown with this id, and mDialogListener maps it to retrying
     * loadRide; getIdForDialogListener also returns it.
     */
    private static final int LOCAL_DIALOG_LISTENER_ID = 1;
    private static final int INVALID_CODE = -1;
    private static final String MAP_VIEW_BUNDLE_KEY = "MAP_VIEW_BUNDLE_KEY";

    private static final int RETRY_RIDE_CODE = 1;
    /**
     * Given to ZMNetworkObserver for the rating request; mDialogListener matches it to replay
     * loadRateRide with the rating and comment kept in the retry extras.
     */
    private static final int RETRY_RATE_CODE = 2;

    /**
     * Source-only IntDef: lint restricts setRateRequestState to IDLE or LOADING at no runtime
     * cost.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RateRequestState.IDLE, RateRequestState.LOADING})
    private @interface RateRequestState
    {
        int IDLE = 0;
        int LOADING = 1;
    }

    /**
     * Moves from INITIAL to RIDE_LOADING when loadRide starts. Any onSuccess result, even a failed
     * one, then makes it RIDE_LOADED, and only an error from the stream itself makes it ERROR.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RideState.INITIAL, RideState.RIDE_LOADING, RideState.RIDE_LOADED, RideState.ERROR})
    private @interface RideState
    {
        int INITIAL = 0;
        int RIDE_LOADING = 1;
        int RIDE_LOADED = 2;
        int ERROR = 3;
    }

//-------------------------------------------------------------------------------------------------
// Constructors & Lifecycle Callbacks
//-------------------------------------------------------------------------------------------------

    public static void startActivity(Activity activity, String rideId)
    {
        Intent intent = new Intent(activity, ZMRideCompleteActivity.class);
        // An instance already at the top of the task is reused instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_RIDE_ID, rideId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //Read data from the Intent
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read on every create; the ride itself is not saved, so a recreated activity fetches it
        // again in onStart.
        mRideId = intent.getStringExtra(EXTRA_RIDE_ID);

        //Binding
        ActivityRideCompleteBinding binding = ActivityRideCompleteBinding.inflate(getLayoutInflater());
        this.binding = binding;
        setContentView(binding.getRoot());

        //Toolbar settings
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Initialize map views
        Bundle mapViewBundle = null;
        if (savedInstanceState != null)
        {
            // Holds the MapView's own state, written under the same key in onSaveInstanceState.
            mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
        }
        MapView mapView = binding.mapView.mapView;
        mapView.setClickable(false);
        // MapView needs onCreate and each later lifecycle call forwarded from the activity, which
        // the overrides below do.
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removes itself first so this body runs once, on the first layout only.
                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mMapLaidOut = true;

                //Draw the route shortly after the map view has been laid out
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Posting runs the draw after the current layout pass; it returns without
                        // drawing if the ride or the map is not ready yet.
                        addRideRouteToMap();
                    }
                }, 1);
            }
        });

        //Setup view listeners
        binding.addCommentButton.setOnClickListener(view -> {
            // Passes the current comment so reopening the dialog works on the same text; the
            // result returns through onCommentAdded.
            ZMAddCommentDialogFragment fragment = ZMAddCommentDialogFragment.newInstance(mComment);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            fragment.show(transaction, COMMENT_DIALOG);
        });
        findViewById(R.id.submit).setOnClickListener(v -> {
            // The float rating is cast down, so 3.5 stars sends 3 and an empty bar sends 0.
            loadRateRide((int) binding.ratingbar.getRating(), mComment);
        });

        //Set icon tint
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_donate);
        if (drawable != null)
        {
            Drawable wrapped = DrawableCompat.wrap(drawable);
            // Tinting goes through the wrapped copy via DrawableCompat so it also applies on older
            // API levels.
            DrawableCompat.setTint(wrapped, ContextCompat.getColor(this, R.color.colorAccent));
            int iconSize = getResources().getDimensionPixelSize(R.dimen.size_16dp);
            // setCompoundDrawables draws with the drawable's own bounds, so without these the icon
            // would have zero size.
            wrapped.setBounds(new Rect(0, 0, iconSize, iconSize));
            binding.donationTextview.setCompoundDrawables(wrapped, null, null, null);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ActivityRideCompleteBinding binding = this.binding;
        if (binding != null)
        {
            // Forwards start to the MapView; binding is null only after onDestroy.
            binding.mapView.mapView.onStart();
        }

        //Load the ride only if no data has been retrieved yet
        if (mRide == null)
        {
            // Skipped when a ride is already held, so returning from another screen does not
            // refetch; onEvent covers later updates.
            loadRide();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ActivityRideCompleteBinding binding = this.binding;
        if (binding != null)
        {
            binding.mapView.mapView.onStop();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ActivityRideCompleteBinding binding = this.binding;
        if (binding != null)
        {
            binding.mapView.mapView.onResume();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        ActivityRideCompleteBinding binding = this.binding;
        if (binding != null)
        {
            binding.mapView.mapView.onPause();
        }
    }

    @Override
    protected void onDestroy()
    {
        ActivityRideCompleteBinding binding = this.binding;
        if (binding != null)
        {
            // The MapView is destroyed before the binding is dropped; once it is null, any late
            // updateView from an Rx result returns early.
            binding.mapView.mapView.onDestroy();
        }
        this.binding = null;
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        ActivityRideCompleteBinding binding = this.binding;
        if (binding != null)
        {
            binding.mapView.mapView.onLowMemory();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Reuses a nested bundle if one already exists, otherwise creates and stores it so
        // onCreate can read it back under MAP_VIEW_BUNDLE_KEY.
        Bundle mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY);
        if (mapViewBundle == null)
        {
            mapViewBundle = new Bundle();
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle);
        }
        ActivityRideCompleteBinding binding = this.binding;
        if (binding != null)
        {
            binding.mapView.mapView.onSaveInstanceState(mapViewBundle);
        }
    }

//-------------------------------------------------------------------------------------------------
// Activity Callbacks
//-------------------------------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //Handle toolbar selection events
        if (item.getItemId() == android.R.id.home)
        {
            // Up requests ride completion instead of navigating directly; finish is called from
            // that request's callbacks.
            loadCompleteRide();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Default back handling runs first, then the completion request is sent, and its callbacks
        // also call finish.
        super.onBackPressed();
        loadCompleteRide();
    }

//-------------------------------------------------------------------------------------------------
// Data
//-------------------------------------------------------------------------------------------------

    @Override
    public ZMDialogListener getDialogListenerForId(int dialogListenerId)
    {
        // Returns the same listener for every id; the listener branches on requestCode itself.
        return mDialogListener;
    }

    private String mRideId;
    private ZMDialogListener mDialogListener = (requestCode, resultCode, extras) -> {
        // Only RETRY acts; any other result, such as CANCEL, leaves the screen as it is.
        if (requestCode == LOCAL_DIALOG_LISTENER_ID)
        {
            if (resultCode == ZMDialogConfig.Option.RETRY)
            {
                loadRide();
            }
        }
        else if (requestCode == RETRY_RATE_CODE)
        {
            // These come from getRetryExtrasBundle of the failed request, so a retry resends
            // exactly the same rating and comment.
            int rating = extras.getInt(RATING_REQUEST_EXTRA);
            String comment = extras.getString(COMMENT_REQUEST_EXTRA);
            if (resultCode == ZMDialogConfig.Option.RETRY)
            {
                loadRateRide(rating, comment);
            }
        }
    };

    private void showError(int resourceId)
    {
        showError(getString(resourceId));
    }

    private void showError(String message)
    {
        // Every error dialog offers retry and cancel under LOCAL_DIALOG_LISTENER_ID, so choosing
        // retry here always reloads the ride.
        displayDialog(this, new ZMDialogConfig.Builder(this)
                .setMessage(message)
                .addOption(ZMDialogConfig.Option.RETRY)
                .addOption(ZMDialogConfig.Option.CANCEL)
                .build(), LOCAL_DIALOG_LISTENER_ID);
    }

    @Override
    public void onCommentAdded(String comment)
    {
        mComment = comment;
        // Refreshes only to switch the button label between add and edit; the comment is not sent
        // until submit.
        updateView();
    }

    private void loadRide()
    {
        // Shows the full-screen progress bar and makes the content INVISIBLE, which keeps its
        // layout space.
        setState(RideState.RIDE_LOADING);

        DisposableSingleObserver<ZMNetworkResult<ZoomyRide>> subscriber
                = mRideManager.getRide(mRideId, false)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new DisposableSingleObserver<ZMNetworkResult<ZoomyRide>>()
                {
                    @Override
                    public void onSuccess(ZMNetworkResult<ZoomyRide> result)
                    {
                        //Update state
                        setState(RideState.RIDE_LOADED);

                        // State is already RIDE_LOADED before this check, so a failed result hides
                        // the progress bar and shows the error dialog, while fields stay hidden as
                        // long as mRide is null.
                        if (result.isSuccess())
                        {
                            mRide = result.getResponse();
                            updateView();
                        }
                        else
                        {
                            // Transport failures each get their own message, a server error shows
                            // the server's text, and any other type falls back to a generic
                            // loading message.
                            switch (result.getType())
                            {
                                case NO_NETWORK:
                                    showError(R.string.no_network_error);
                                    break;
                                case NETWORK_ERROR:
                                    showError(R.string.network_error);
                                    break;
                                case SSL_ERROR:
                                    showError(R.string.ssl_error);
                                    break;
                                case SERVER_ERROR:
                                    showError(result.getMessage());
                                    break;
                                default:
                                    showError(R.string.loading_ride_error);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // No visibility check reads ERROR directly, so the content layout shows
                        // with every field hidden until a retry succeeds.
                        setState(RideState.ERROR);
                        showError(R.string.loading_ride_error);
                    }
                });
        // Registered in mSubscriptionPool, held by the base activity, like every request here.
        mSubscriptionPool.add(subscriber);
    }

    private void loadRateRide(int rating, String comment)
    {
        if (mRide == null)
        {
            // Recorded as a non-fatal report; execution continues and the request is built with a
            // null ride.
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Attempting to rate ride without ride data"));
        }

        // ZMNetworkObserver receives this activity, mDialogListener and RETRY_RATE_CODE, the same
        // values mDialogListener matches on to replay the request; the string names the call site.
        DisposableSingleObserver<ZMNetworkResult<Void>> subscriber = mRideManager.submitRideReviewRx(mRideId, mRide, rating, comment)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<Void>>(this, mDialogListener, this, RETRY_RATE_CODE, INVALID_CODE,
                        "ZMRideCompleteActivity.loadRateRide()")
                {
                    @Override
                    protected void onCompletedSuccess(ZMNetworkResult<Void> result)
                    {
                        // A successful rating closes the screen without calling
                        // completeCurrentRideRx.
                        finish();
                    }

                    @Override
                    protected Bundle getRetryExtrasBundle()
                    {
                        // Captures the rating and comment of this call so a retry replays them
                        // unchanged.
                        Bundle extras = new Bundle();
                        extras.putInt(RATING_REQUEST_EXTRA, rating);
                        extras.putString(COMMENT_REQUEST_EXTRA, comment);
                        return extras;
                    }

                    @Override
                    public void onCompleted()
                    {
                        // Invoked by ZMNetworkObserver; clears the submit spinner through
                        // updateView.
                        setRateRequestState(RateRequestState.IDLE);
                    }
                });

        mSubscriptionPool.add(subscriber);
        // Set after subscribing, so the spinner shows until onCompleted resets it to IDLE.
        setRateRequestState(RateRequestState.LOADING);
    }

    private void loadCompleteRide()
    {
        // Sent with whatever mRide holds, which is still null if no load has succeeded.
        DisposableCompletableObserver subscriber = mRideManager.completeCurrentRideRx(mRide)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new DisposableCompletableObserver()
                {
                    @Override
                    public void onComplete()
                    {
                        finish();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // The error is reported and logged, then the screen closes anyway, so
                        // leaving is never blocked by the network.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Timber.e(e);

                        //Finish even if there is an error
                        finish();
                    }
                });

        mSubscriptionPool.add(subscriber);
    }

//-------------------------------------------------------------------------------------------------
// Event Bus
//-------------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideEvent e)
    {
        //Reload while ride data is missing
        if (mRide == null || mRide.getFare() == null)
        {
            // Runs on the main thread because of ThreadMode.MAIN. Any ride event reloads until a
            // ride with a fare is held, after which events are ignored, and several events before
            // a reply each start their own request.
            loadRide();
        }
    }

//-------------------------------------------------------------------------------------------------
// Methods
//-------------------------------------------------------------------------------------------------

    private void updateView()
    {
        //Check if destroyed
        ActivityRideCompleteBinding binding = this.binding;
        // updateView can be reached after onDestroy from late callbacks; nothing is touched then.
        if (binding == null)
        {
            return;
        }

        //Content
        ZoomyRide ride = mRide;
        // Text is set whenever a ride exists, while visibility is decided separately below, so a
        // zero discount gets text but stays hidden.
        if (ride != null)
        {
            //Set data
            binding.fareTextview.setText(getFareText(mRide));
            binding.discountTextview.setText(getDiscountText(mRide));
            binding.donationTextview.setText(getDonationText(mRide));
            binding.pleaseRateNameTextview.setText(getString(R.string.please_rate_, mRide.getDriverFirstName()));

            //Load driver profile image
            if (mRide != null && mRide.getDriverID() != null)
            {
                // The callback checks the screen is still alive and writes to the binding captured
                // above, not the field.
                mImageCacheManager.getProfileImage(mRide.getDriverID(), (success, bitmap) -> {
                    if (success && !isFinishing() && !isChangingConfigurations() && bitmap != null)
                    {
                        binding.driverProfileImageview.setImageBitmap(bitmap);
                    }
                });
            }

            //Load map
            new Handler().postDelayed(this::addRideRouteToMap, 1);
        }

        //Visibility
        binding.fareTextview.setVisibility(getFareVisible() ? View.VISIBLE : View.GONE);
        // Every content field needs RIDE_LOADED and a non-null ride; discount and donation also
        // need a non-zero amount.
        binding.discountTextview.setVisibility(getDiscountVisible() ? View.VISIBLE : View.GONE);
        binding.donationTextview.setVisibility(getDonationVisible() ? View.VISIBLE : View.GONE);
        binding.pleaseRateNameTextview.setVisibility(getDriverNameVisible() ? View.VISIBLE : View.GONE);
        binding.ratingbar.setVisibility(getRatingBarVisible() ? View.VISIBLE : View.GONE);
        binding.driverProfileImageview.setVisibility(getDriverProfileVisible() ? View.VISIBLE : View.GONE);

        //State
        binding.contentLayout.setVisibility(getProgressBarVisible() ? View.INVISIBLE : View.VISIBLE);
        binding.progressbar.setVisibility(getProgressBarVisible() ? View.VISIBLE : View.GONE);
        // The submit spinner depends only on mRateRequestState, so it shows over loaded content.
        binding.submitRatingProgressbar.setVisibility(getSubmitRatingProgressBarVisible() ? View.VISIBLE : View.GONE);
        binding.addCommentButton.setText(getAddCommentButtonText());
    }

    private
    @StringRes
    int getAddCommentButtonText()
    {
        // Both null and empty count as no comment, giving the add label; any text gives the edit
        // label.
        return TextUtils.isEmpty(mComment) ? R.string.add_a_comment : R.string.edit_comment;
    }

    @Nullable
    private String getDiscountText(@NonNull ZoomyRide ride)
    {
        //Discount field
        String result = null;
        if (ride.getDiscount() != null)
        {
            // With the pattern "#0.00", a discount of 5 prints "5.00" and 0.5 prints "0.50":
            // always two decimals and at least one integer digit.
            result = getString(R.string.including_discount_of_, mFormatter.format(ride.getDiscount()));
        }
        return result;
    }

    @Nullable
    private String getDonationText(@NonNull ZoomyRide ride)
    {
        //Donation field
        String result = null;
        if (ride.getDonation() != null)
        {
            result = getString(R.string.thanks_has_been_donated_to_your_charity, mFormatter.format(ride.getDonation()));
        }
        return result;
    }

    @Nullable
    private String getFareText(@NonNull ZoomyRide ride)
    {
        //Cost field
        String result = null;
        if (ride.getFare() != null)
        {
            // Shown only when a fare exists, while the printed figure is the billed amount, e.g.
            // 23.4 prints "23.40".
            result = getString(R.string.fare_, mFormatter.format(ride.getBilledAmount()));
        }
        return result;
    }

    private boolean getProgressBarVisible()
    {
        // True only while a ride request is in flight, not after success or error.
        return mState == RideState.RIDE_LOADING;
    }

    private boolean getSubmitRatingProgressBarVisible()
    {
        return mRateRequestState == RateRequestState.LOADING;
    }

    private boolean getDriverProfileVisible()
    {
        return mState == RideState.RIDE_LOADED && mRide != null;
    }

    private boolean getRatingBarVisible()
    {
        return mState == RideState.RIDE_LOADED && mRide != null;
    }

    private boolean getDriverNameVisible()
    {
        return mState == RideState.RIDE_LOADED && mRide != null;
    }

    private boolean getDiscountVisible()
    {
        // A discount of 0.0 hides the line, while 2.5 shows it as "2.50".
        return mState == RideState.RIDE_LOADED && mRide != null && mRide.getDiscount() != null && mRide.getDiscount().floatValue() != 0.0f;
    }

    private boolean getDonationVisible()
    {
        // Same rule as the discount: a donation of 0.0 hides the line, and any non-zero amount
        // shows it.
        return mState == RideState.RIDE_LOADED && mRide != null && mRide.getDonation() != null && mRide.getDonation().floatValue() != 0.0f;
    }

    private boolean getFareVisible()
    {
        return mState == RideState.RIDE_LOADED && mRide != null;
    }

    private void addRideRouteToMap()
    {
        // Any of these three can be ready last, which is why layout, onMapReady and updateView all
        // call this method.
        if (mRide != null && mMapLaidOut && mGoogleMap != null)
        {
            //Assumed structure - ride origin is at front of array, ride destination is at end
            List<LatLng> route = mRide.getRoute();
            if (route != null && !route.isEmpty())
            {
                //Target locations
                LatLng rideOrigin = route.get(0);
                // For a one-point route, origin and destination are the same point and both
                // markers sit on it.
                LatLng destination = route.get(route.size() - 1);

                //Route styling
                int dashHeight = getResources().getDimensionPixelSize(R.dimen.size_4dp);

                //Position camera
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                // Bounds cover every point, not just the two ends, so detours stay in view.
                for (LatLng pair : route)
                {
                    boundsBuilder.include(pair);
                }
                int padding = getResources().getDimensionPixelSize(R.dimen.map_route_padding);
                // Clearing first makes repeated calls replace the markers and line instead of
                // stacking copies.
                mGoogleMap.clear();
                mGoogleMap.moveCamera(ZMMapUtil.getAdjustCameraUpdateForDisplay(boundsBuilder.build(), padding));

                //Marker icons
                Drawable rideOriginIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.map_marker_ride_origin, null);
                BitmapDescriptor rideOriginBitmap = mResourceUtils.getMarkerIcon(rideOriginIcon);
                MarkerOptions rideOriginMarker = new MarkerOptions()
                        .icon(rideOriginBitmap)
                        .position(rideOrigin)
                        .anchor(0.5f, 0.5f);
                // An anchor of 0.5, 0.5 centres the icon on the point instead of placing its
                // bottom edge there.
                mGoogleMap.addMarker(rideOriginMarker);

                Drawable destinationIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.map_marker_ride_destination, null);
                BitmapDescriptor destinationBitmap = mResourceUtils.getMarkerIcon(destinationIcon);
                MarkerOptions destinationMarker = new MarkerOptions()
                        .icon(destinationBitmap)
                        .position(destination)
                        .anchor(0.5f, 0.5f);
                mGoogleMap.addMarker(destinationMarker);

                //Draw route
                PolylineOptions line = new PolylineOptions()
                        .addAll(route)
                        .color(ContextCompat.getColor(this, R.color.deep_purple))
                        .width(dashHeight);
                // Line width is the 4dp dimension converted to pixels.
                mGoogleMap.addPolyline(line);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mGoogleMap = googleMap;

        //Draw the route shortly after the map is ready, and again a second later
        new Handler().postDelayed(this::addRideRouteToMap, 1);
        // A second draw a second later; because the map is cleared first, it replaces the earlier
        // one.
        new Handler().postDelayed(this::addRideRouteToMap, 1000);
    }

//-------------------------------------------------------------------------------------------------
// State
//-------------------------------------------------------------------------------------------------

    private void setState(@RideState int state)
    {
        // Every ride state change redraws the whole view through updateView.
        mState = state;
        updateView();
    }

    private void setRateRequestState(@RateRequestState int state)
    {
        mRateRequestState = state;
        updateView();
    }

    @Override
    public int getIdForDialogListener(ZMDialogListener dialogListener)
    {
        // Returns the same id for any listener, matching getDialogListenerForId, which ignores the
        // id it receives.
        return LOCAL_DIALOG_LISTENER_ID;
    }
}

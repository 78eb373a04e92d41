/*
 * Hosts the ride map: it drives a MapView through the fragment lifecycle and keeps the user, info,
 * origin, destination and taxi markers and an animated route in step with the current display
 * state. It then moves the camera to fit them. Inputs arrive as EventBus events or Rx results on
 * the UI thread and mostly end in updateView followed by centerMapForState. Centering waits for
 * the map to finish loading and is debounced by 500 ms. Taxi markers live in mTaxiMarkers, are
 * reconciled with the driver feed by updateDrivers and are moved every 100 ms by a posted
 * runnable. While a pickup is being confirmed, each camera idle position is reverse-geocoded into
 * the ride order's origin.
 */
package nz.co.obnelio.zoomy.ui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.ui.IconGenerator;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.driver.ZMUpdateDriversEvent;
import nz.co.obnelio.android.library.events.map.ZMMapUpdateMarkersEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideEtaEvent;
import nz.co.obnelio.android.library.events.ride.ZMRideEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderAddressChangedEvent;
import nz.co.obnelio.android.library.events.user.ZMUserLocationEvent;
import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.EventManager;
import nz.co.obnelio.android.library.managers.RideManager;
import nz.co.obnelio.android.library.managers.TaxiCompanyManager;
import nz.co.obnelio.android.library.managers.ZMResourceManager;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.managers.drivermanager.ActiveDriver;
import nz.co.obnelio.android.library.managers.drivermanager.NearbyDriversManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;
import nz.co.obnelio.android.library.model.order.ZMRates;
import nz.co.obnelio.android.library.model.taxi.TaxiCompany;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesLocationDetails;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMResult;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.ZMSnackBar;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.base.ZMBaseFragment;
import nz.co.obnelio.zoomy.ui.base.ZMBottomFragment.MapDisplayState;
import nz.co.obnelio.zoomy.ui.map.markers.TaxiMarkerInfo;
import nz.co.obnelio.zoomy.ui.map.markers.ZMAnimatedRoutePolyline;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ZMMapFragment extends ZMBaseFragment<ZMMapFragment.Listener> implements OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnMapLoadedCallback, GoogleMap.OnCameraIdleListener, ZMDialogListener {
    public static final String TAG = ZMMapFragment.class.getName();

    /**
     * Key of the nested Bundle holding the MapView's own saved state; onSaveInstanceState writes
     * it and onViewCreated reads it back before MapView.onCreate.
     */
    private static final String MAPVIEW_BUNDLE_KEY = "mapview_bundle_key";
    /**
     * Caps how many visible taxis getBoundsForAllMarkers fits into the camera bounds; with 12
     * visible taxis only the 8 nearest to the user marker are included, so distant cars do not
     * zoom the map out.
     */
    private static final int  MAX_VEHICLES_TO_BOUND_IN_MAP = 8;

    private static final int INVALID_CODE = -1;

    /**
     * Bundle key under which the retry extras carry the Location to reverse-geocode;
     * onDialogOptionSelected reads it back when the retry dialog returns.
     */
    private static final String RETRY_EXTRA_LOCATION = "RETRY_EXTRA_LOCATION";

    /**
     * Request code handed to the pickup-address network observer; onDialogOptionSelected acts only
     * on results carrying this code.
     */
    private static final int PICKUP_ADDRESS_RETRY_CODE = 1;

    /**
     * Camera zooms: 17 for a real user location, 18 when pinning a pickup so street numbers show,
     * 18 also as the map's maximum zoom preference, and 5 when only the default placeholder
     * location is known.
     */
    private static final int GOOGLE_MAP_ZOOM_LEVEL_USER_DEFAULT = 17;
    private static final int GOOGLE_MAP_ZOOM_LEVEL_STREET_NUMBERS = 18;
    private static final int GOOGLE_MAP_ZOOM_LEVEL_MAX = GOOGLE_MAP_ZOOM_LEVEL_STREET_NUMBERS;
    private static final int GOOGLE_MAP_ZOOM_LEVEL_DEFAULT = 5;

    @BindView(R.id.map_view) MapView mMapView;
    @BindView(R.id.select_location_layout) FrameLayout mSelectLocationLayout;
    @BindView(R.id.select_location_target_layout) FrameLayout mSelectLocationTargetLayout;

    /**
     * Collaborators are fetched from the application module as field initialisers, that is when
     * the fragment object is constructed, not when its view is created.
     */
    private AccountManager mAccountManager = ZMApplication.getInstance().getAppModule().getAccountManager();
    private TaxiCompanyManager mTaxiCompanyManager = ZMApplication.getInstance().getAppModule().getTaxiCompanyManager();
    private RideManager mRideManager = ZMApplication.getInstance().getAppModule().getRideManager();
    private NearbyDriversManager mNearbyDriversManager = ZMApplication.getInstance().getAppModule().getNearbyDriversManager();
    private ZMResourceManager mResourceUtils = ZMApplication.getInstance().getAppModule().getResourceManager();
    private EventBus mEventBus = ZMApplication.getInstance().getAppModule().getEventBus();
    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();
    private ZMRideOrderManager mRideOrderManager = ZMApplication.getInstance().getAppModule().getRideOrderManager();
    private EventManager mEventManager = ZMApplication.getInstance().getAppModule().getEventManager();

    // the current state of the map
    private int mState = MapViewState.INITIAL;
    // whether we're in ride order mode or ride mode
    private int mMapDisplayState = MapDisplayState.DESTINATION_ADDRESS_SEARCH;

    /**
     * Single markers are created lazily and afterwards only moved and hidden; mMarkerUser is the
     * one that setIconForMarker can remove and have updateUserMarker recreate.
     */
    private Marker mMarkerUser = null;
    private Marker mMarkerInfo = null;
    private Marker mMarkerOrigin = null;
    private Marker mMarkerDestination = null;
    /**
     * Each taxi marker on the map mapped to its driver data; setIconForMarker swaps in a new
     * Marker key for the same info and removeAnnotation drops entries, so loops that may trigger
     * either iterate a copy or collect keys first.
     */
    private HashMap<Marker, TaxiMarkerInfo> mTaxiMarkers = new HashMap<>();

    /**
     * Created by the first updateRoute call after mGoogleMap exists, and given the fragment
     * lifecycle.
     */
    private ZMAnimatedRoutePolyline mAnimatedRoutePolyline;

    /**
     * Last camera destination requested automatically, used to skip re-animating to the same
     * bounds or point; cleared on user gestures and padding changes so the next centering always
     * runs.
     */
    private CameraTarget mCameraTarget = null;
    /**
     * True after the user drags the map; while set, non-immediate centerMapForState calls do
     * nothing. Display-state changes, onUserCenterMap, the pickup snap in onCameraIdle and address
     * changes outside pickup confirmation clear it.
     */
    private boolean mUserHasManualCameraControl;

    /**
     * Null until onMapReady; most update methods return early while it is null.
     */
    private GoogleMap mGoogleMap;

    /**
     * Set by a one-shot global layout listener; centerMapAroundAllMarkers waits for it because
     * CameraUpdateFactory.newLatLngBounds with padding fails on a map that has not been laid out
     * yet.
     */
    private boolean mMapLaidOut;

    /**
     * Becomes true after the first updateDrivers pass; until then taxi visibility is left
     * untouched and the info marker never shows the no-taxi text.
     */
    private boolean mTaxiDataLoaded = false;

    /**
     * Ride loaded by loadUpdateCurrentRide; ride-phase positions, routes and centering return null
     * or skip while it is null.
     */
    private ZoomyRide mCurrentRide;

    /**
     * Only the latest reverse-geocode request is kept; updatePickupAddress disposes the previous
     * one before starting another.
     */
    private ZMNetworkObserver<ZMNetworkResult<ZoomyUnifiedAddress>> mLocationToAddressObserver;
    /**
     * Pending centering timer; replaced on each centerMapForState call so a burst of events
     * collapses into a single camera move.
     */
    private Disposable mMapCenterUpdateDisposable;

    // current driver doesnt use this atm
    private Marker mCurrentDriver = null;

    public static ZMMapFragment newInstance() {
        return new ZMMapFragment();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        // Restores only the MapView's nested state; the MapView gets onCreate before getMapAsync,
        // which later calls onMapReady on this fragment.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }

        mMapView.onCreate(mapViewBundle);
        mMapView.getMapAsync(this);

        // The listener removes itself after the first layout pass, so mMapLaidOut flips once and
        // stays true for this view.
        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mMapLaidOut = true;
                mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limit the @Subscribe handlers to the
        // started period; the server polling timer is likewise started here with 50000 and stopped
        // in onStop.
        mEventBus.register(this);
        mMapView.onStart();
        mEventManager.startServerPollingTimer(50000);

        // Restarts the work stopped in onStop for the current display state, then requests the
        // ride and redraws; centerMapForState still returns early until onMapLoaded has set
        // MAP_LOADED.
        updateVehicleAnimations();
        updateEtaPolling();
        loadUpdateCurrentRide();

        updateView();
        centerMapForState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs each lifecycle callback forwarded from its host; onPause, onStop,
        // onDestroyView and onLowMemory do the same.
        mMapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reuses a nested bundle already present so the MapView writes into the key that
        // onViewCreated reads.
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }

        mMapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes onStart, including any ETA polling begun by updateEtaPolling and the vehicle
        // animation loop posted on the view.
        mRideManager.stopPollingForRideDurationEstimate();
        mMapView.onStop();
        stopVehicleAnimations();
        mEventManager.stopServerPollingTimer();
        mEventBus.unregister(this);
    }

    @Override
    public void onDestroyView() {
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected Class getFragmentListenerClass() {
        return Listener.class;
    }

    @Override
    protected void updateView() {
        // Called from many callbacks, including Rx results that can arrive after the fragment is
        // detached; returning early keeps markers and resources untouched without a host.
        if (!isAdded()) {
            return;
        }

        // Order matters. Stale taxis are removed first so later steps do not reposition or show
        // them. The single markers come before taxi visibility, and refreshMarkersOnScreen places
        // taxi markers at their stored info.location.
        ageOutTaxiAnnotations();

        updateUserMarker();
        updateInfoMarker();
        updateOriginMarker();
        updateDestinationMarker();

        refreshMarkersOnScreen();

        updateRoute();

        updateTaxiMarkers();

        // The pickup pin overlay is shown only in CONFIRM_PICKUP_LOCATION.
        if (mSelectLocationLayout != null) {
            mSelectLocationLayout.setVisibility(getSelectLocationLayoutVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores the map lifecycle stage and redraws; centerMapForState acts only once the stage is
     * MAP_LOADED.
     */
    private void setState(@MapViewState int state) {
        mState = state;

        updateView();
    }

    public void setMapDisplayState(int mapDisplayState) {
        // Repeated calls with the same state do nothing. A new state drops manual camera control
        // so the map recenters. It then refreshes markers, the idle listener, the route, ETA
        // polling, the camera and vehicle animation in that order.
        if (mMapDisplayState == mapDisplayState) {
            return;
        }

        mMapDisplayState = mapDisplayState;
        mUserHasManualCameraControl = false;

        updateView();
        updateIdleListener();
        updateRoute();
        updateEtaPolling();
        centerMapForState(false);
        updateVehicleAnimations();
    }

    private void updateEtaPolling() {
        // ETA polling runs only in the four ride phases after booking; any other state stops it,
        // so calling this on every state change leaves polling matching the state.
        if (mMapDisplayState == MapDisplayState.WAITING_FOR_DRIVER ||
                mMapDisplayState == MapDisplayState.DRIVER_ENROUTE ||
                mMapDisplayState == MapDisplayState.DRIVER_ARRIVING ||
                mMapDisplayState == MapDisplayState.PASSENGER_ON_BOARD) {
            mRideManager.startPollingForRideDurationEstimate();
        } else {
            mRideManager.stopPollingForRideDurationEstimate();
        }
    }

    private void updateRoute() {
        // Without a map the polyline cannot be built; onMapLoaded later redraws through setState
        // and updateView, which calls back here.
        if (mGoogleMap == null) {
            return;
        }

        if (mAnimatedRoutePolyline == null) {
            mAnimatedRoutePolyline = new ZMAnimatedRoutePolyline(getContext(), mGoogleMap, getLifecycle());
        }

        // While ordering, the estimated route is drawn solid and animated. Once the passenger is
        // on board, the ride's route is drawn transparent and not animated. Every other state
        // hides the polyline without discarding it.
        if (mMapDisplayState == MapDisplayState.RIDE_ORDER) {
            setRoute(mRideOrderManager.getRideOrder().getEstimatedRoute(), R.color.map_route_solid);
            mAnimatedRoutePolyline.animateRoute(true);
            mAnimatedRoutePolyline.setVisible(true);
        } else if (mMapDisplayState == MapDisplayState.PASSENGER_ON_BOARD) {
            if (mCurrentRide == null) {
                return;
            }

            setRoute(mCurrentRide.getRoute(), R.color.map_route_transparent);
            mAnimatedRoutePolyline.animateRoute(false);
            mAnimatedRoutePolyline.setVisible(true);
        } else {
            mAnimatedRoutePolyline.setVisible(false);
        }
    }

    private void setRoute(List<LatLng> route, @ColorRes int color) {
        // A null route keeps whatever route was last set; only its animation and visibility
        // change.
        if (route == null || mAnimatedRoutePolyline == null) {
            return;
        }

        mAnimatedRoutePolyline.updateRoute(route, color);
    }

    private void updateIdleListener() {
        // Camera idle events are wanted only while confirming a pickup, where each idle position
        // is reverse-geocoded; onMapReady and setMapDisplayState both call this so the listener
        // matches the state whichever happens first.
        if (mMapDisplayState == MapDisplayState.CONFIRM_PICKUP_LOCATION) {
            enableOnIdleListener();
        } else {
            disableOnIdleListener();
        }
    }

    private void loadUpdateCurrentRide() {
        // Reads the current ride on the background scheduler and delivers it on the UI scheduler.
        // Success stores the ride, redraws and recenters; failure shows a snackbar and logs. Runs
        // on start and for every ZMRideEvent, and the disposable joins mSubscriptionPool.
        Disposable disposable = mRideManager.getCurrentRideObservable()
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new DisposableSingleObserver<ZMResult<ZoomyRide>>() {
                    @Override
                    public void onSuccess(ZMResult<ZoomyRide> zmResult) {
                        mCurrentRide = zmResult.getValue();
                        updateView();
                        centerMapForState(false);

                    }

                    @Override
                    public void onError(Throwable e) {
                        new ZMSnackBar(getActivity().findViewById(R.id.coordinator_layout), getString(R.string.error_loading_current_ride)).show();
                        Log.e("ZMMapFragment", "Error loading current ride", e);
                    }
                });
        mSubscriptionPool.add(disposable);
    }

    private void enableOnIdleListener() {
        if (mGoogleMap == null) {
            return;
        }

        mGoogleMap.setOnCameraIdleListener(this);
    }

    private void disableOnIdleListener() {
        if (mGoogleMap == null) {
            return;
        }

        mGoogleMap.setOnCameraIdleListener(null);
    }

    /**
     * Resolves a location into the ride order's origin address. The 1500 ms delayed subscription,
     * combined with disposing the previous observer, means only a location left in place for 1.5 s
     * is sent: three idles 500 ms apart produce one request, for the last position.
     */
    private void updatePickupAddress(Location location, boolean autoRetry) {
        if (mLocationToAddressObserver != null) {
            mLocationToAddressObserver.dispose();
        }
        mLocationToAddressObserver = mRideOrderManager.setOriginFromPickupLocation(location, false)
                .delaySubscription(1500, TimeUnit.MILLISECONDS)
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<ZoomyUnifiedAddress>>(getActivity(), ZMMapFragment.this, mListener,
                        PICKUP_ADDRESS_RETRY_CODE, INVALID_CODE, true, "ZMMapFragment#updatePickupAddress") {
                    @Override
                    protected void onCompletedSuccess(ZMNetworkResult<ZoomyUnifiedAddress> zmNetworkResult) {
                        // A completed but unsuccessful lookup shows an error dialog through the
                        // listener, only while the fragment is attached.
                        if (!zmNetworkResult.isSuccess() && isAdded()) {
                            ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(getActivity())
                                    .setTitle(R.string.error)
                                    .setMessage(R.string.address_details_error_message);

                            mListener.displayDialog(null, builder.build());
                        }
                    }

                    @Override
                    protected boolean onHandleError(ZMNetworkResult<ZoomyUnifiedAddress> zmNetworkResult) {
                        // With autoRetry true, a network error re-runs the request once with
                        // autoRetry false; a second failure, or any other error type, falls
                        // through to the base observer's handling.
                        if (zmNetworkResult.getType() == ZMNetworkResult.Type.NETWORK_ERROR && autoRetry) {
                            updatePickupAddress(location, false);
                            return true;
                        }

                        return super.onHandleError(zmNetworkResult);
                    }

                    @Override
                    protected Bundle getRetryExtrasBundle() {
                        // The location goes into the retry extras so onDialogOptionSelected can
                        // repeat the lookup for the same point.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(RETRY_EXTRA_LOCATION, location);
                        return bundle;
                    }
                });
        mSubscriptionPool.add(mLocationToAddressObserver);
    }

    /**
     * Dialog callback
     * @param requestCode the dialog request code
     * @param resultCode the dialog result code
     * @param data the dialog result data
     */
    @Override
    public void onDialogOptionSelected(int requestCode, int resultCode, Bundle data) {
        // The location is read before the request code is checked; only a RETRY choice for the
        // pickup request with a location present re-runs the lookup, without auto-retry.
        Location location = data.getParcelable(RETRY_EXTRA_LOCATION);

        if (requestCode == PICKUP_ADDRESS_RETRY_CODE) {
            if (resultCode == ZMDialogConfig.Option.RETRY && location != null) {
                updatePickupAddress(location, false);
            }
        }
    }

    /*************************************************/
    /**********        EVENT HANDLERS       **********/
    /*************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMUserLocationEvent event) {
        // A moved user location can change the user and info markers and the centering target.
        updateView();
        centerMapForState(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideOrderAddressChangedEvent event) {
        updateView();

        // While confirming a pickup, the user's drag is kept so resolving the dragged address does
        // not pull the camera away; in other states the new address takes back control of the
        // camera.
        if (mMapDisplayState != MapDisplayState.CONFIRM_PICKUP_LOCATION) {
            mUserHasManualCameraControl = false;
        }

        centerMapForState(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideEvent event) {
        // Any ride event reloads the ride, whose success handler redraws and recenters.
        loadUpdateCurrentRide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMMapUpdateMarkersEvent event) {
        updateView();
        centerMapForState(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMUpdateDriversEvent event) {
        // Reconciles taxi markers with the latest driver feed for the current ride, then recenters
        // so they are included.
        updateDrivers(mNearbyDriversManager.getDrivers(), mCurrentRide);
        centerMapForState(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideEtaEvent event) {
        // An ETA update affects only the info marker text and the route.
        updateInfoMarker();
        updateRoute();
    }

    /*************************************************/
    /********** OnMapReadyCallback Methods ***********/
    /*************************************************/

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Rotation and tilt gestures are off, so bearing and tilt stay at 0, which
        // centerMapAroundLocation also sets.
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        mGoogleMap.setMaxZoomPreference(GOOGLE_MAP_ZOOM_LEVEL_MAX);

        // Starts the camera on the user at zoom 17, or at zoom 5 when the account manager only has
        // its default placeholder location, recognised by its provider name.
        Location location = mAccountManager.getUserLocation();
        int zoomLevel = GOOGLE_MAP_ZOOM_LEVEL_USER_DEFAULT;
        if (location.getProvider().equals("ZOOMY_DEFAULT_LOCATION")) {
            zoomLevel = GOOGLE_MAP_ZOOM_LEVEL_DEFAULT;
        }
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoomLevel));

        // Further setup waits for onMapLoaded.
        mGoogleMap.setOnMapLoadedCallback(this);

        updateIdleListener();
    }

    /*************************************************/
    /**** GoogleMap.OnMapLoadedCallback Methods ******/
    /*************************************************/

    @Override
    public void onMapLoaded() {
        // setState already redraws. The move-started listener is attached only now, so camera
        // moves made before loading never count as gestures, and centering now passes its
        // MAP_LOADED check.
        setState(MapViewState.MAP_LOADED);

        mGoogleMap.setOnCameraMoveStartedListener(this);

        updateView();

        centerMapForState(false);
    }

    /*************************************************/
    /*** GoogleMap.OnCameraMoveStartedListener Methods ***/
    /*************************************************/

    @Override
    public void onCameraMoveStarted(int reason) {
        // Only gestures hand control to the user; programmatic animations report other reasons and
        // leave the flag alone. Clearing mCameraTarget lets the next automatic centering animate
        // even to the previous target.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            mUserHasManualCameraControl = true;
            mCameraTarget = null;

            if (mMapDisplayState == MapDisplayState.CONFIRM_PICKUP_LOCATION) {
                Timber.d("The user gestured on the map.");
                mListener.onUserMapMove();
            }
        }

        // Every camera start, whatever its reason, rescales the taxi icons for the current zoom.
        updateTaxiIconScale();
    }

    /*************************************************/
    /***** GoogleMap.OnCameraIdleListener Methods ****/
    /*************************************************/

    @Override
    public void onCameraIdle() {
        // The listener is told of every idle while this callback is registered, before any of the
        // checks below.
        mListener.onMapIdle();

        if (mGoogleMap == null) {
            return;
        }

        // Only a user drag during pickup confirmation goes further; programmatic moves, including
        // the snap below, return here because the flag is false.
        if (mMapDisplayState != MapDisplayState.CONFIRM_PICKUP_LOCATION || !mUserHasManualCameraControl) {
            return;
        }

        // If the selected rate supplies a fixed pickup point, the camera is snapped there at zoom
        // 18 instead of resolving the dragged position; clearing the flag first makes the idle
        // that follows this animation return early.
        ZMRates rates = mRideOrderManager.getRideOrder().rateForSelectedQualityOfService();
        if (rates != null) {
            JsonRatesLocationDetails locationDetails = rates.getPickupLocationDetails();
            if (locationDetails != null ) {
                LatLng pickupLatLng = locationDetails.getLocation();

                if (pickupLatLng != null) {
                    mUserHasManualCameraControl = false;

                    Location pickupLocation = new Location("Forced pickup location");
                    pickupLocation.setLatitude(pickupLatLng.latitude);
                    pickupLocation.setLongitude(pickupLatLng.longitude);

                    centerMapAroundLocation(pickupLocation, GOOGLE_MAP_ZOOM_LEVEL_STREET_NUMBERS);
                    return;
                }
            }
        }

        // Otherwise the camera centre becomes a Location that is reverse-geocoded with one
        // automatic retry. Nearby driver distances are refreshed for it, and the origin and user
        // markers are redrawn.
        LatLng target = mGoogleMap.getCameraPosition().target;
        Location location = new Location("");
        location.setLatitude(target.latitude);
        location.setLongitude(target.longitude);

        updatePickupAddress(location, true);
        mNearbyDriversManager.retrieveDrivingDistancesForNewLocation();
        updateOriginMarker();
        updateUserMarker();
    }

    /*************************************************/
    /***************** MAP MARKERS *******************/
    /*************************************************/

    private void updateUserMarker() {
        // Logs and skips until the map exists.
        if (mGoogleMap == null) {
            ZMLogger.log("updateUserMarker, mapFragment.getMap() was null");
            return;
        }

        // Refreshes the info marker first, so every user-marker update also updates the ETA
        // bubble.
        updateInfoMarker();

        boolean visible = false;
        // Null when only the default placeholder location is known, which keeps the marker hidden.
        LatLng userMarker = getUserMarkerLatLng();

        if (userMarker != null) {
            // In RIDE_ORDER the user dot shows only while the origin was not chosen by the user,
            // and updateOriginMarker uses the opposite test, so at most one of them marks the
            // start of the order.
            visible =
                    mMapDisplayState == MapDisplayState.DESTINATION_ADDRESS_SEARCH ||
                    (mMapDisplayState == MapDisplayState.RIDE_ORDER && !mRideOrderManager.getRideOrder().isOriginAddressSetByUser()) ||
                    mMapDisplayState == MapDisplayState.CONFIRM_PICKUP_LOCATION ||
                    mMapDisplayState == MapDisplayState.WAITING_FOR_DRIVER ||
                    mMapDisplayState == MapDisplayState.DRIVER_ENROUTE ||
                    mMapDisplayState == MapDisplayState.DRIVER_ARRIVING;
        }

        // Created once with a centred anchor, then only moved and toggled; if the location becomes
        // unknown the marker keeps its last position but is hidden.
        if (mMarkerUser == null && userMarker != null) {
            Drawable markerDrawable = mResourceUtils.getDrawable(R.drawable.map_marker_user, getContext());
            mMarkerUser = mGoogleMap.addMarker(new MarkerOptions()
                    .position(userMarker)
                    .anchor(0.5f, 0.5f)
                    .icon(mResourceUtils.getMarkerIcon(markerDrawable)));
        }

        if (mMarkerUser != null) {
            if (userMarker != null) {
                mMarkerUser.setPosition(userMarker);
            }
            mMarkerUser.setVisible(visible);
        }
    }

    private LatLng getUserMarkerLatLng() {
        Location userLocation = mAccountManager.getUserLocation();
        if (userLocation.getProvider().equals("ZOOMY_DEFAULT_LOCATION")) {
            return null;
        }
        return new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
    }

    private void updateInfoMarker() {
        if (mGoogleMap == null) {
            return;
        }

        // Text and position both depend on the display state; if either is null the marker is
        // hidden, for example before any taxi ETA is known during address search.
        LatLng latLng = getInfoMarkerLatLng();
        String contentText = getInfoMarkerText();

        boolean visible = false;
        if (contentText != null && latLng != null) {
            visible =
                    mMapDisplayState == MapDisplayState.DESTINATION_ADDRESS_SEARCH ||
                    mMapDisplayState == MapDisplayState.RIDE_ORDER ||
                    mMapDisplayState == MapDisplayState.DRIVER_ENROUTE ||
                    mMapDisplayState == MapDisplayState.DRIVER_ARRIVING ||
                    mMapDisplayState == MapDisplayState.PASSENGER_ON_BOARD;
        }

        // The bitmap is rebuilt on each visible refresh because the text changes. The generator's
        // own background is cleared so only the text view's tinted bubble is drawn, and z-index 1
        // draws it above markers left at the default 0.
        if (visible) {
            IconGenerator markerIconGenerator = new IconGenerator(getContext());
            markerIconGenerator.setBackground(null);
            markerIconGenerator.setContentView(getViewForMarker(contentText, getContext()));

            if (mMarkerInfo == null) {
                mMarkerInfo = mGoogleMap.addMarker(new MarkerOptions().position(latLng));
            }

            mMarkerInfo.setPosition(latLng);
            mMarkerInfo.setIcon(BitmapDescriptorFactory.fromBitmap(markerIconGenerator.makeIcon(contentText)));
            mMarkerInfo.setZIndex(1);
        }

        if (mMarkerInfo != null) {
            mMarkerInfo.setVisible(visible);
        }
    }

    @NonNull
    private View getViewForMarker(String contentText, @NonNull Context context) {
        // Builds a wrap-content TextView in the app font with white centred text. Its background
        // is the info_marker drawable tinted with yourride_bush when the drawable loads; otherwise
        // the untinted resource set first stays.
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_school));

        textView.setBackgroundResource(R.drawable.info_marker);
        Drawable background = ResourcesCompat.getDrawable(getResources(), R.drawable.info_marker, null);
        if (background != null) {
            DrawableCompat.setTint(background, ContextCompat.getColor(context, R.color.yourride_bush));
            textView.setBackground(background);
        }

        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setLayoutParams(layoutParams);
        textView.setText(contentText);
        return textView;
    }

    private String getInfoMarkerText() {
        // Both order states show the nearest taxi's arrival estimate, the driver phases show the
        // meeting-point text and on board shows the arrival time; other states return null, which
        // hides the info marker.
        switch (mMapDisplayState) {
            case MapDisplayState.DESTINATION_ADDRESS_SEARCH:
                return getTaxiToPassengerEtaText();
            case MapDisplayState.RIDE_ORDER:
                return getTaxiToPassengerEtaText();
            case MapDisplayState.DRIVER_ENROUTE:
            case MapDisplayState.DRIVER_ARRIVING:
                return getString(R.string.meet_here);
            case MapDisplayState.PASSENGER_ON_BOARD:
                return getRideEtaText();
            default:
                return null;
        }
    }

    private String getTaxiToPassengerEtaText() {
        // After the first driver feed, the no-taxi text takes precedence over any ETA; a missing
        // ETA returns null and hides the marker.
        if (mTaxiDataLoaded && !mNearbyDriversManager.areDriversAvailableForPickupLocation()) {
            return getString(R.string.no_zoomy_available);
        }

        Integer secondsUntilTaxiArrives = getClosestTaxiEtaSeconds();

        if (secondsUntilTaxiArrives == null) {
            return null;
        }

        // Rounds up to whole minutes with a floor of 1: 61 s gives ceil(1.02) = 2, 120 s gives 2,
        // and 0 s gives 0, which is raised to 1, so the plural text never shows zero.
        int minutesUntilTaxiArrives = (int) Math.ceil(secondsUntilTaxiArrives / 60f);

        if (minutesUntilTaxiArrives == 0) {
            minutesUntilTaxiArrives = 1;
        }

        return getResources().getQuantityString(R.plurals.minutes_away, minutesUntilTaxiArrives, minutesUntilTaxiArrives);
    }

    private Integer getClosestTaxiEtaSeconds() {
        // Linear scan for the smallest secondsAway among available taxis of the current company's
        // brand, where -1 means no ETA. Returns null when no taxi qualifies or no company is set;
        // equal ETAs keep the first found in HashMap order.
        TaxiMarkerInfo closestTaxi = null;

        Collection<TaxiMarkerInfo> taxis = mTaxiMarkers.values();

        for (TaxiMarkerInfo info : taxis) {
            // Check to make sure we have an ETA and if we are hiding the driver (e.g. off duty), don't count them.
            TaxiCompany taxiCompany = mTaxiCompanyManager.getCurrentTaxiCompany();
            if (info.secondsAway != -1 && info.isAvailable && taxiCompany != null &&
                    info.taxiBrand.equals(taxiCompany.getBrandCode())) {
                if (closestTaxi == null || info.secondsAway < closestTaxi.secondsAway) {
                    closestTaxi = info;
                }
            }
        }

        return closestTaxi != null ? closestTaxi.secondsAway : null;
    }

    private String getRideEtaText() {
        // Null when there is no ride or the ride manager has no arrival time, which hides the info
        // marker.
        if (mCurrentRide == null) {
            return null;
        }

        Date eta = mRideManager.getEta(mCurrentRide);

        if (eta == null) {
            return null;
        }

        return getString(R.string.ride_eta_, ZMDateTimeUtils.formatRideTime(eta));
    }

    private LatLng getInfoMarkerLatLng() {
        // Ordering states anchor the bubble on the order's pickup, address search on the user, the
        // driver phases on the ride's pickup and on board on the drop-off. A display state with no
        // case here makes updateView throw.
        switch (mMapDisplayState) {
            case MapDisplayState.RIDE_ORDER:
            case MapDisplayState.BOOK_FUTURE_RIDE:
            case MapDisplayState.VEHICLE_CAPACITY:
                Location location = mRideOrderManager.getFromLocation();
                if (location == null) {
                    return null;
                }
                return new LatLng(location.getLatitude(), location.getLongitude());
            case MapDisplayState.DESTINATION_ADDRESS_SEARCH:
                return getUserMarkerLatLng();
            case MapDisplayState.DRIVER_ENROUTE:
            case MapDisplayState.DRIVER_ARRIVING:
                if (mCurrentRide == null) {
                    return null;
                }
                Location fromLocation = mCurrentRide.getFromLocation();
                return new LatLng(fromLocation.getLatitude(), fromLocation.getLongitude());
            case MapDisplayState.PASSENGER_ON_BOARD:
                if (mCurrentRide == null) {
                    return null;
                }
                Location toLocation = mCurrentRide.getToLocation();
                if (toLocation == null) {
                    return null;
                }
                return new LatLng(toLocation.getLatitude(), toLocation.getLongitude());
            case MapDisplayState.CONFIRM_PICKUP_LOCATION:
            case MapDisplayState.HAIL_TAXI:
            case MapDisplayState.WAITING_FOR_DRIVER:
                return null;
            default:
                throw new IllegalArgumentException("Unhandled map display state: " + mMapDisplayState);
        }
    }

    private void updateOriginMarker() {
        if (mGoogleMap == null) {
            return;
        }

        boolean visible = false;
        // Shown in RIDE_ORDER only when the user picked the origin, and in every ride phase once
        // the ride is loaded; it stays hidden in pickup confirmation, where the select-location
        // overlay shows instead.
        LatLng markerPosition = getOriginMarkerLatLng();

        if (markerPosition != null) {
            visible = (mMapDisplayState == MapDisplayState.RIDE_ORDER &&
                    mRideOrderManager.getRideOrder().isOriginAddressSetByUser()) ||
                    mMapDisplayState == MapDisplayState.WAITING_FOR_DRIVER ||
                    mMapDisplayState == MapDisplayState.DRIVER_ENROUTE ||
                    mMapDisplayState == MapDisplayState.DRIVER_ARRIVING ||
                    mMapDisplayState == MapDisplayState.PASSENGER_ON_BOARD;

        }

        if (visible) {
            if (mMarkerOrigin == null) {
                Drawable markerDrawable = mResourceUtils.getDrawable(R.drawable.map_marker_ride_origin, getContext());

                mMarkerOrigin = mGoogleMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(markerPosition)
                        .icon(mResourceUtils.getMarkerIcon(markerDrawable)));
            }

            mMarkerOrigin.setPosition(markerPosition);
        }

        if (mMarkerOrigin != null) {
            mMarkerOrigin.setVisible(visible);
        }
    }

    private LatLng getOriginMarkerLatLng() {
        // Order states take the ride order's from location and the ride phases take the loaded
        // ride's pickup; a state with no case throws.
        switch (mMapDisplayState) {
            case MapDisplayState.RIDE_ORDER:
            case MapDisplayState.CONFIRM_PICKUP_LOCATION:
            case MapDisplayState.HAIL_TAXI:
            case MapDisplayState.BOOK_FUTURE_RIDE:
            case MapDisplayState.VEHICLE_CAPACITY:
                Location location = mRideOrderManager.getFromLocation();
                if (location == null) {
                    return null;
                }
                return new LatLng(location.getLatitude(), location.getLongitude());
            case MapDisplayState.WAITING_FOR_DRIVER:
            case MapDisplayState.DRIVER_ENROUTE:
            case MapDisplayState.DRIVER_ARRIVING:
            case MapDisplayState.PASSENGER_ON_BOARD:
                if (mCurrentRide == null) {
                    return null;
                }
                Location fromLocation = mCurrentRide.getFromLocation();
                return new LatLng(fromLocation.getLatitude(), fromLocation.getLongitude());
            case MapDisplayState.DESTINATION_ADDRESS_SEARCH:
                return null;
            default:
                throw new IllegalArgumentException("Unhandled map display state: " + mMapDisplayState);
        }
    }

    private void updateDestinationMarker() {
        if (mGoogleMap == null) {
            return;
        }

        boolean visible = false;
        LatLng location = getDestinationMarkerLatLng();

        if (location != null) {
            // The destination appears while ordering, scheduling or choosing capacity, and once on
            // board.
            visible =
                    mMapDisplayState == MapDisplayState.RIDE_ORDER || mMapDisplayState == MapDisplayState.BOOK_FUTURE_RIDE || mMapDisplayState == MapDisplayState.VEHICLE_CAPACITY ||
                    mMapDisplayState == MapDisplayState.PASSENGER_ON_BOARD;
        }

        if (visible) {
            if (mMarkerDestination == null) {
                Drawable markerDrawable = mResourceUtils.getDrawable(R.drawable.map_marker_ride_destination, getContext());

                mMarkerDestination = mGoogleMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(location)
                        .icon(mResourceUtils.getMarkerIcon(markerDrawable)));

            }

            mMarkerDestination.setPosition(location);
        }

        if (mMarkerDestination != null) {
            mMarkerDestination.setVisible(visible);
        }
    }

    private LatLng getDestinationMarkerLatLng() {
        // A missing address, or one without coordinates, returns null and hides the marker; a
        // state with no case throws.
        switch (mMapDisplayState) {
            case MapDisplayState.RIDE_ORDER:
            case MapDisplayState.BOOK_FUTURE_RIDE:
            case MapDisplayState.VEHICLE_CAPACITY:
                ZoomyUnifiedAddress toAddress = mRideOrderManager.getRideOrder().getToAddress();
                if (toAddress == null) {
                    return null;
                }

                Location location = toAddress.getLocation();
                if (location == null) {
                    return null;
                }

                return new LatLng(location.getLatitude(), location.getLongitude());
            case MapDisplayState.PASSENGER_ON_BOARD:
                if (mCurrentRide == null) {
                    return null;
                }

                Location toLocation = mCurrentRide.getToLocation();
                if (toLocation == null) {
                    return null;
                }

                return new LatLng(toLocation.getLatitude(), toLocation.getLongitude());
            case MapDisplayState.DESTINATION_ADDRESS_SEARCH:
            case MapDisplayState.CONFIRM_PICKUP_LOCATION:
            case MapDisplayState.HAIL_TAXI:
            case MapDisplayState.WAITING_FOR_DRIVER:
            case MapDisplayState.DRIVER_ENROUTE:
            case MapDisplayState.DRIVER_ARRIVING:
                return null;
            default:
                throw new IllegalArgumentException("Unhandled map display state: " + mMapDisplayState);
        }
    }

    /**
     * Method controlling the visibility of the taxi markers
     */
    private void updateTaxiMarkers() {
        // Nothing changes until driver data has arrived; afterwards a taxi shows only if the state
        // allows taxis and its own info approves it for the current ride and centre location.
        if (mTaxiDataLoaded) {
            boolean hideTaxiVehicles = shouldHideTaxiMarkers();
            ZoomyRide currentRide = mCurrentRide;

            for (HashMap.Entry<Marker, TaxiMarkerInfo> entry : mTaxiMarkers.entrySet()) {
                TaxiMarkerInfo markerInfo =  entry.getValue();

                if (markerInfo != null) {
                    boolean show = !hideTaxiVehicles && markerInfo.shouldShowTaxiAnnotation(currentRide, getTaxiMarkerCenterLocation());

                    entry.getKey().setVisible(show);
                }
            }
        }
    }

    /**
     * Taxis are hidden in pickup confirmation, hailing, scheduling and capacity selection, and in
     * any state not listed.
     */
    private boolean shouldHideTaxiMarkers() {
        switch (mMapDisplayState) {
            case MapDisplayState.DESTINATION_ADDRESS_SEARCH:
            case MapDisplayState.RIDE_ORDER:
            case MapDisplayState.WAITING_FOR_DRIVER:
            case MapDisplayState.DRIVER_ENROUTE:
            case MapDisplayState.DRIVER_ARRIVING:
            case MapDisplayState.PASSENGER_ON_BOARD:
                return false;
            default:
                return true;
        }
    }

    /**
     * Centre used to decide whether a taxi shows: the order pickup while ordering, the user
     * location during address search, and the ride pickup once a ride exists, or null before it
     * loads.
     */
    private Location getTaxiMarkerCenterLocation() {
        switch (mMapDisplayState) {
            case MapDisplayState.RIDE_ORDER:
            case MapDisplayState.CONFIRM_PICKUP_LOCATION:
            case MapDisplayState.HAIL_TAXI:
            case MapDisplayState.BOOK_FUTURE_RIDE:
            case MapDisplayState.VEHICLE_CAPACITY:
                return mRideOrderManager.getFromLocation();
            case MapDisplayState.DESTINATION_ADDRESS_SEARCH:
                return mAccountManager.getUserLocation();
            case MapDisplayState.WAITING_FOR_DRIVER:
            case MapDisplayState.DRIVER_ENROUTE:
            case MapDisplayState.DRIVER_ARRIVING:
            case MapDisplayState.PASSENGER_ON_BOARD:
                if (mCurrentRide == null) {
                    return null;
                }
                return mCurrentRide.getFromLocation();
            default:
                throw new IllegalArgumentException("Unhandled map display state: " + mMapDisplayState);
        }
    }

    /**
     * Refresh all active drivers on the map. Note, we need to be quite efficient with allocations
     * in this method as it is updated every 50 seconds
     *
     * @param drivers the current active drivers to be placed on the map
     * @param ride the current zoomy ride for annotations
     */
    private void updateDrivers(HashMap<String, ActiveDriver> drivers, ZoomyRide ride) {
        // Works in three passes: refresh positions of known markers, reconcile each existing
        // marker with the feed, then add the drivers left in serverTaxis. With a feed of A, B, C
        // and markers for A and D, A is updated, D is removed unless it drives the current ride,
        // and B and C are added.
        HashMap<String, ActiveDriver> serverTaxis = new HashMap<>(drivers);
        ArrayList<Marker> markersToRemove = new ArrayList<>();
        TaxiMarkerInfo.State taxiMarkerInfoState;

        updateDriverLocations(drivers);

        // copy the current taxi markers
        for (HashMap.Entry<Marker, TaxiMarkerInfo> entry : new HashMap<>(mTaxiMarkers).entrySet()) {
            // Iterating a copy lets setIconForMarker and the state changes below alter
            // mTaxiMarkers inside the loop.
            Marker key = entry.getKey();
            TaxiMarkerInfo existingTaxiMarker = entry.getValue();
            // The current ride's driver is kept even when absent from the feed, and when present
            // it is put in the driving state, which also triggers recentering.
            boolean markerIsCurrentDriver = existingTaxiMarker.isCurrentActiveDriver(ride);

            ActiveDriver serverTaxi = drivers.get(existingTaxiMarker.driverID);

            if (serverTaxi != null) { // check if the marker exists on the server
                serverTaxis.remove(serverTaxi.driverID);
                // Feed values overwrite ETA and availability and refresh lastUpdated, which
                // restarts the age-out window used by ageOutTaxiAnnotations.
                existingTaxiMarker.secondsAway = serverTaxi.secondsAway;
                existingTaxiMarker.isAvailable = serverTaxi.isAvailable;
                existingTaxiMarker.lastUpdated = new Date(System.currentTimeMillis());

                if (markerIsCurrentDriver) {
                    taxiMarkerInfoState = TaxiMarkerInfo.State.kStateDriving;
                    centerMapForState(false);
                } else {
                    taxiMarkerInfoState = TaxiMarkerInfo.State.kStateAvailable;
                }

                // On a state change the marker is rebuilt through setIconForMarker, which adds a
                // new Marker at info.location with the unscaled resource icon and drops the old
                // key.
                if (taxiMarkerInfoState != existingTaxiMarker.state){
                    // State change!
                    existingTaxiMarker.state = taxiMarkerInfoState;
                    if (taxiMarkerInfoState == TaxiMarkerInfo.State.kStateDriving){
                        setIconForMarker(key, existingTaxiMarker.markerIcon);
                    }
                    else{
                        setIconForMarker(key, existingTaxiMarker.markerIcon);
                    }
                }

                // Drivers flagged hidden are removed even though they matched.
                if (serverTaxi.hidden) {
                    markersToRemove.add(key);
                }
            } else if (!markerIsCurrentDriver) {
                // the active driver no longer exists in the feed, remove it
                markersToRemove.add(key);
            }
        }

        // remove the annotations
        for (Marker marker : markersToRemove) {
            removeAnnotation(marker);
        }

        // add any new drivers where they don't already exist
        for (ActiveDriver activeDriver : serverTaxis.values()) {
            // Hidden drivers new to the feed are never added.
            if (!activeDriver.hidden) {
                addTaxi(activeDriver, ride);
            }
        }

        // Marks the feed as seen, which enables taxi visibility updates and the no-taxi text, then
        // redraws.
        mTaxiDataLoaded = true;
        updateView();
    }

    /**
     * Moves known taxis to their tracked positions; also called every 100 ms by the animation
     * runnable. A driver missing from the feed or hidden is only hidden here, and updateDrivers or
     * ageOutTaxiAnnotations removes it.
     */
    private void updateDriverLocations(HashMap<String, ActiveDriver> drivers) {
        for (HashMap.Entry<Marker, TaxiMarkerInfo> entry : mTaxiMarkers.entrySet()) {
            Marker key = entry.getKey();
            TaxiMarkerInfo marker = entry.getValue();

            final ActiveDriver serverTaxi = drivers.containsKey(marker.driverID) ? drivers.get(marker.driverID) : null;

            // check if the marker exists on the server
            if (serverTaxi != null && !serverTaxi.hidden) {
                Location location = serverTaxi.getTrackLocation();

                // new methodology set the location, bearing and icon
                if (location != null) { // otherwise fallback to prior methodology
                    // Stores the position in info.location as well as on the marker. Rotation is
                    // bearing minus 90, so a bearing of 90 gives rotation 0 and 180 gives 90, and
                    // the icon is rescaled for the current zoom on each pass.
                    marker.location = new LatLng(location.getLatitude(), location.getLongitude());
                    key.setPosition(marker.location);
                    key.setRotation(location.getBearing() - 90);
                    key.setAnchor(0.5f, 0.5f);
                    key.setIcon(BitmapDescriptorFactory.fromBitmap(getScaledIcon(marker.markerIcon, getTaxiIconScale())));

                    // Update the last updated
                    marker.lastUpdated = new Date(System.currentTimeMillis());

                } else {
                    // Only move to the reported location once the information is more than 3 minutes old
                    if (ZMDateTimeUtils.isMoreThanXMinutesOld(marker.lastUpdated, 3)){
                        // This path moves only the Marker and leaves info.location unchanged.
                        LatLng newLocation = new LatLng(serverTaxi.location.getLatitude(), serverTaxi.location.getLongitude());
                        key.setPosition(newLocation);
                    }
                }

            } else {
                key.setVisible(false);
            }
        }
    }

    /**
     * Rescales every taxi icon for the current zoom, caching descriptors per drawable id for this
     * pass only, so ten taxis sharing two icons decode two bitmaps instead of ten.
     */
    private void updateTaxiIconScale() {
        HashMap<Integer, BitmapDescriptor> icons = new HashMap<>();
        for (Marker marker : mTaxiMarkers.keySet()) {
            TaxiMarkerInfo info = mTaxiMarkers.get(marker);
            BitmapDescriptor icon = icons.get(info.markerIcon);

            if (icon == null) {
                icon = BitmapDescriptorFactory.fromBitmap(getScaledIcon(info.markerIcon, getTaxiIconScale()));
                icons.put(info.markerIcon, icon);
            }

            marker.setIcon(icon);
        }
    }

    /**
     * Removes taxis whose data is older than 660000 ms or that are unavailable, skipping the entry
     * whose driverID equals the signed-in user's ID. A taxi last updated 12 minutes ago is 720000
     * ms old and is removed. Removal waits until after the loop since removeAnnotation changes
     * mTaxiMarkers.
     */
    private void ageOutTaxiAnnotations() {
        ArrayList<Marker> markersToRemove = new ArrayList<>();
        HashMap<Marker, TaxiMarkerInfo> markers = mTaxiMarkers;

        for (HashMap.Entry<Marker, TaxiMarkerInfo> entry : markers.entrySet()) {
            Marker key = entry.getKey();
            TaxiMarkerInfo marker = entry.getValue();

            // don't age out the markers for the current driver
            if (marker.driverID.equals(mAccountManager.getUserID())) {
                continue;
            }

            // mark all annotations older than 11mins for removal
            if (new Date(System.currentTimeMillis()).getTime() - marker.lastUpdated.getTime() > 660000) {
                markersToRemove.add(key);
            }

            // hide if not available
            if (!marker.isAvailable) {
                markersToRemove.add(key);
            }
        }

        // remove the annotation
        for (Marker marker : markersToRemove) {
            removeAnnotation(marker);
        }
    }

    /**
     * Builds marker info from a new feed entry, preferring its tracked location over the reported
     * one, starting in the available state with lastUpdated set to now.
     */
    private void addTaxi(ActiveDriver activeDriver, ZoomyRide ride) {
        TaxiMarkerInfo info = new TaxiMarkerInfo(mTaxiCompanyManager);

        Location location = activeDriver.getTrackLocation();
        if (location == null) {
            location = activeDriver.location;
        }

        info.location = new LatLng(location.getLatitude(), location.getLongitude());

        info.driverID = activeDriver.driverID;
        info.taxiBrand = activeDriver.taxiBrand;
        info.isAvailable = activeDriver.isAvailable;
        info.lastUpdated = new Date(System.currentTimeMillis());
        info.state = TaxiMarkerInfo.State.kStateAvailable;
        info.zoneName = activeDriver.zoneName;
        info.secondsAway = activeDriver.secondsAway;

        // Drivers offering the service code checked here get the van icon; all others get the
        // standard available icon.
        if (activeDriver.serviceCodes.contains("ZoomyPlusXL")) {
            info.markerIcon = R.drawable.marker_driver_van;
        } else {
            info.markerIcon = R.drawable.marker_driver_avail;
        }

        placeTaxiMarker(info, ride);
    }

    /**
     * Only a marker actually created is recorded; with no map yet the driver stays out of
     * mTaxiMarkers, so a later updateDrivers pass adds it again if it is still in the feed.
     */
    private void placeTaxiMarker(TaxiMarkerInfo info, ZoomyRide ride) {
        final Marker marker = createTaxiMarker(info, info.markerIcon);

        if (marker != null) {
            mTaxiMarkers.put(marker, info);
            marker.setVisible(info.shouldShowTaxiAnnotation(ride, getTaxiMarkerCenterLocation()));
        }
    }

    private Marker createTaxiMarker(TaxiMarkerInfo info, int icon) {
        if (mGoogleMap == null) {
            return null;
        }

        MarkerOptions options = new MarkerOptions();
        options.draggable(false);
        options.position(info.location);

        options.icon(BitmapDescriptorFactory.fromBitmap(getScaledIcon(icon, getTaxiIconScale())));

        return mGoogleMap.addMarker(options);
    }

    /**
     * Full size at zoom 16 and closer in, halving every 2.269 zoom levels farther out, clamped to
     * 0.4 to 1. At zoom 14 the ratio is 1/2^(2/2.269), about 0.54. At 12 it would be about 0.29
     * and is clamped to 0.4, and at 18 it would exceed 1 and is clamped to 1. Without a map the
     * scale is 1.
     */
    private float getTaxiIconScale() {
        if (mGoogleMap == null) {
            return 1f;
        }

        // Zoom level at which the template icons are shown at full size
        int zoomLevelBaseline = 16;

        // Taxi icons become very small when zoomed out really far lets also not scale up bigger than the baseline image
        float zoomRatio = Math.min(1f, Math.max(0.4f, (float) (1 / Math.pow(2, (zoomLevelBaseline - mGoogleMap.getCameraPosition().zoom) / 2.269f))));

        return zoomRatio;
    }

    /**
     * Decodes the drawable and scales both sides by the factor, truncating: a 30x40 bitmap at 0.4
     * becomes 12x16. If either side truncates to 0, the case is reported to Crashlytics and the
     * unscaled bitmap is returned.
     */
    private Bitmap getScaledIcon(int markerIcon, float scale) {
        Bitmap image = null;
        int width = 0;
        int height = 0;

        image = BitmapFactory.decodeResource(getResources(), markerIcon);
        width = (int) (image.getWidth() * scale);
        height = (int) (image.getHeight() * scale);

        if (width != 0 && height != 0) {
            return Bitmap.createScaledBitmap(image, width, height, true);
        } else {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Taxi icon size is zero: " + width + ", " + height + ", " + scale));

            return image;
        }
    }

    /**
     * Drops the entry from mTaxiMarkers, hides the marker and removes it from the map.
     */
    private void removeAnnotation(Marker marker) {
        mTaxiMarkers.remove(marker);
        marker.setVisible(false);
        marker.remove();
    }

    /**
     * Places every taxi marker at the position stored in its info.
     */
    private void refreshMarkersOnScreen() {
        for (HashMap.Entry<Marker, TaxiMarkerInfo> entry : mTaxiMarkers.entrySet()) {
            TaxiMarkerInfo marker = entry.getValue();
            entry.getKey().setPosition(marker.location);
        }
    }

    /**
     * Replaces a tracked taxi marker with a new one at the same info location and the given
     * resource icon, re-keying mTaxiMarkers. A marker not in mTaxiMarkers is treated as the user
     * marker, which is removed and recreated by updateUserMarker. Throws before onMapReady.
     */
    private void setIconForMarker(Marker marker, int newIcon) {
        if (mGoogleMap == null) {
            throw new IllegalStateException("Attempting to set icon for marker while uninitialized: " + mState);
        }

        if (mTaxiMarkers.containsKey(marker)) {
            TaxiMarkerInfo info = mTaxiMarkers.get(marker);

            if (info != null){
                MarkerOptions options = new MarkerOptions();
                options.draggable(false);
                options.position(info.location);

                options.icon(BitmapDescriptorFactory.fromResource(newIcon));
                Marker newMarker = mGoogleMap.addMarker(options);
                mTaxiMarkers.put(newMarker, info);

                removeAnnotation(marker);
            }
        } else {
            // current user marker - this can happen when the first taxi marker is placed, update the user
            // marker
            if (mMarkerUser != null) {
                mMarkerUser.remove();
                mMarkerUser = null;
            }

            updateUserMarker();
        }
    }

    /**
     * Returns the first taxi found in the driving state, which updateDrivers sets for the current
     * ride's driver, or null if none is.
     */
    private Marker getCurrentTaxiMarker() {
        Marker currentTaxiMarker = null;

        for (Marker key : mTaxiMarkers.keySet()) {
            TaxiMarkerInfo marker = mTaxiMarkers.get(key);

            if (marker.getState() == TaxiMarkerInfo.State.kStateDriving) {
                currentTaxiMarker = key;
                break;
            }
        }

        return currentTaxiMarker;
    }

    /*************************************************/
    /******************** CAMERA *********************/
    /*************************************************/

    // This method may need to be delayed to give other code a change to complete work.
    private void centerMapForState(boolean immediate) {
        // Requires the fragment to be attached and started and the map loaded; a user drag blocks
        // centering unless immediate is true.
        if (!isAdded() || !isStarted()) {
            return;
        }

        if (mState != MapViewState.MAP_LOADED) {
            return;
        }

        // Skip auto-centering if the user is currently moving the map.
        if (mUserHasManualCameraControl && !immediate) {
            return;
        }

        // May want to delay this task as it can't do much if called in onCreateView for example.
        long delay = 500;

        // A pending request is cancelled, so only the last call within 500 ms moves the camera, on
        // the UI scheduler.
        if (mMapCenterUpdateDisposable != null) {
            mMapCenterUpdateDisposable.dispose();
        }

        mMapCenterUpdateDisposable = Completable.timer(delay, TimeUnit.MILLISECONDS, mRxSchedulers.getUi())
                .subscribe(this::centerMapForStateDelayed);
        mSubscriptionPool.add(mMapCenterUpdateDisposable);
    }

    /**
     * With only the default placeholder location, every state centres on it at zoom 5 and nothing
     * else is considered.
     */
    private void centerMapForStateDelayed() {
        // Location mode states
        Location location = mAccountManager.getUserLocation();
        if (location.getProvider().equals("ZOOMY_DEFAULT_LOCATION")) {
            centerMapAroundLocation(location, GOOGLE_MAP_ZOOM_LEVEL_DEFAULT);
            return;
        }


        // Address search fits the markers symmetrically around the user, ordering and driver
        // phases fit all markers, and pickup confirmation zooms to 18 on the order's pickup,
        // throwing if it is missing. On board fits the driving taxi and the destination.
        switch (mMapDisplayState) {
            case MapDisplayState.DESTINATION_ADDRESS_SEARCH:
                centerMapAroundLocationWithMarkers(location);
                break;
            case MapDisplayState.RIDE_ORDER:
            case MapDisplayState.BOOK_FUTURE_RIDE:
            case MapDisplayState.VEHICLE_CAPACITY:
                centerMapAroundAllMarkers();
                break;
            case MapDisplayState.CONFIRM_PICKUP_LOCATION:
                Location destination = mRideOrderManager.getFromLocation();
                if (destination == null) {
                    throw new IllegalStateException("Attempting to confirm an address without a destination!");
                }
                centerMapAroundLocation(destination, GOOGLE_MAP_ZOOM_LEVEL_STREET_NUMBERS);
                break;
            case MapDisplayState.WAITING_FOR_DRIVER:
            case MapDisplayState.DRIVER_ENROUTE:
            case MapDisplayState.DRIVER_ARRIVING:
                centerMapAroundAllMarkers();
                break;
            case MapDisplayState.PASSENGER_ON_BOARD:
                centerMapAroundDriverAndDestination();
                break;
            default:
                break;
        }
    }

    /**
     * Pickup confirmation is left out because there the camera is placed by the user or by the
     * pickup snap; without a map, a laid-out view or any visible marker, nothing happens.
     */
    private void centerMapAroundAllMarkers() {
        if (mMapDisplayState == MapDisplayState.CONFIRM_PICKUP_LOCATION) {
            return;
        }

        if (mGoogleMap == null) {
            return;
        }

        if (!mMapLaidOut) {
            return;
        }

        LatLngBounds bounds = getBoundsForAllMarkers();
        if (bounds == null) {
            return;
        }

        centerMapAroundBounds(bounds);
    }

    /**
     * Fits the driving taxi and the destination, each only when visible; the origin is used only
     * when no taxi is in the driving state. With no points the camera stays put.
     */
    private void centerMapAroundDriverAndDestination() {
        List<LatLng> markerPositions = new ArrayList<>(0);

        Marker currentTaxiMarker = getCurrentTaxiMarker();

        if (currentTaxiMarker != null && currentTaxiMarker.isVisible()) {
            markerPositions.add(currentTaxiMarker.getPosition());
        }

        if (mMarkerDestination != null && mMarkerDestination.isVisible()) {
            markerPositions.add(mMarkerDestination.getPosition());
        }

        if (currentTaxiMarker == null && mMarkerOrigin != null && mMarkerOrigin.isVisible()) {
            markerPositions.add(mMarkerOrigin.getPosition());
        }

        if (!markerPositions.isEmpty()) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng position : markerPositions) {
                boundsBuilder.include(position);
            }

            LatLngBounds bounds = boundsBuilder.build();

            centerMapAroundBounds(bounds);
        }
    }

    /**
     * Skips when the bounds equal the last requested bounds; otherwise records them and animates
     * with the map_padding dimension as margin.
     */
    private void centerMapAroundBounds(LatLngBounds bounds) {
        if (mGoogleMap == null) {
            return;
        }

        int padding = getResources().getDimensionPixelSize(R.dimen.map_padding);

        // Prevent constantly animating to the same spot
        if (mCameraTarget != null && mCameraTarget.isEqual(bounds)) {
            return;
        }

        mCameraTarget = new CameraTarget(bounds);

        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
    }

    /**
     * Widens the marker bounds into a box centred on the location. For location (0, 0) and bounds
     * from (-3, -1) to (1, 2), the latitude half-span is max(1, 3) = 3 and the longitude half-span
     * max(2, 1) = 2, so the box runs from (-3, -2) to (3, 2) with the user in the middle.
     */
    private void centerMapAroundLocationWithMarkers(Location location) {
        LatLngBounds bounds = getBoundsForAllMarkers();
        if (bounds == null) {
            return;
        }

        double latD = location.getLatitude();
        double lonD = location.getLongitude();

        double latDelta1 = Math.abs(latD - bounds.northeast.latitude);
        double latDelta2 = Math.abs(latD - bounds.southwest.latitude);

        double lonDelta1 = Math.abs(lonD - bounds.northeast.longitude);
        double lonDelta2 = Math.abs(lonD - bounds.southwest.longitude);

        latDelta1 = Math.max(latDelta1, latDelta2);
        lonDelta1 = Math.max(lonDelta1, lonDelta2);

        LatLng latLngNE = new LatLng(latD + latDelta1, lonD + lonDelta1);
        LatLng latLngSW = new LatLng(latD - latDelta1, lonD - lonDelta1);
        bounds = new LatLngBounds.Builder()
                .include(latLngNE)
                .include(latLngSW)
                .build();

        centerMapAroundBounds(bounds);
    }

    /**
     * Builds a north-up, untilted camera position on the location at the given zoom.
     */
    private void centerMapAroundLocation(Location location, int zoomLevel) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(zoomLevel)
                .bearing(0)
                .tilt(0)
                .build();

        centerMap(cameraPosition);
    }

    /**
     * Throws before onMapReady. A null position becomes one with the current zoom, bearing and
     * tilt. A request equal in target and zoom to the last one is skipped; otherwise it is
     * recorded and animated.
     */
    private void centerMap(CameraPosition cameraPosition) {
        if (mGoogleMap == null) {
            throw new IllegalStateException("Attempting to center map while uninitialized: " + mState);
        }

        if (cameraPosition == null) {
            cameraPosition = new CameraPosition.Builder()
                    .zoom(mGoogleMap.getCameraPosition().zoom)
                    .bearing(mGoogleMap.getCameraPosition().bearing)
                    .tilt(mGoogleMap.getCameraPosition().tilt)
                    .build();
        }

        // Prevent constantly animating to the same spot
        if (mCameraTarget != null && mCameraTarget.isEqual(cameraPosition.target, cameraPosition.zoom)) {
            return;
        }

        mCameraTarget = new CameraTarget(cameraPosition.target, cameraPosition.zoom);

        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Handles an explicit recenter request: manual control is dropped and permissions are
     * rechecked through the main activity. In pickup confirmation the user's location is
     * re-geocoded as the pickup instead of moving the camera; otherwise centering runs with
     * immediate set.
     */
    public void onUserCenterMap() {
        // Set this flag to make sure we actually decide to move the map.
        mUserHasManualCameraControl = false;

        // The user may have turned their location back on.
        FragmentActivity activity = getActivity();
        if (activity instanceof ZMMainActivity) {
            ((ZMMainActivity) activity).checkPermissions(false, true);
        }

        if (mMapDisplayState == MapDisplayState.CONFIRM_PICKUP_LOCATION && mGoogleMap != null) {
            updatePickupAddress(mAccountManager.getUserLocation(), true);
        } else {
            centerMapForState(true);
        }
    }

    /**
     * Collects the visible single markers, up to the eight visible taxis nearest the user marker
     * by straight-line distance in metres, and, when on board, every point of the ride route.
     * LatLngBounds.Builder.build throws IllegalStateException when nothing was included, which
     * becomes null.
     */
    private LatLngBounds getBoundsForAllMarkers() {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        if (mMarkerInfo != null && mMarkerInfo.isVisible()) {
            boundsBuilder.include(mMarkerInfo.getPosition());
        }

        if (mMarkerUser != null && mMarkerUser.isVisible()) {
            boundsBuilder.include(mMarkerUser.getPosition());
        }

        if (mMarkerOrigin != null && mMarkerOrigin.isVisible()) {
            boundsBuilder.include(mMarkerOrigin.getPosition());
        }

        if (mMarkerDestination != null && mMarkerDestination.isVisible()) {
            boundsBuilder.include(mMarkerDestination.getPosition());
        }

        if (mCurrentDriver != null && mCurrentDriver.isVisible()) {
            boundsBuilder.include(mCurrentDriver.getPosition());
        }

        List<Marker> visibleTaxis = new ArrayList<>();

        for (Marker marker : mTaxiMarkers.keySet()){
            if (marker != null && marker.isVisible()) {
                visibleTaxis.add(marker);
            }
        }

        // Sort taxis by distance from the user
        final double userLat = mMarkerUser.getPosition().latitude;
        final double userLng = mMarkerUser.getPosition().longitude;

        // Orders taxis by distance to the user marker.
        Collections.sort(visibleTaxis, (marker1, marker2) -> {
            float result1[] = new float[3];
            Location.distanceBetween(marker1.getPosition().latitude, marker1.getPosition().longitude, userLat, userLng, result1);
            float result2[] = new float[3];
            Location.distanceBetween(marker2.getPosition().latitude, marker2.getPosition().longitude, userLat, userLng, result2);
            return Float.compare(result1[0], result2[0]);
        });

        for (int i = 0; i < visibleTaxis.size(); i++) {
            // Only include the closest drivers
            if (i < MAX_VEHICLES_TO_BOUND_IN_MAP) {
                boundsBuilder.include(visibleTaxis.get(i).getPosition());
            }
        }

        // Boundary points for the ride
        if (mMapDisplayState == MapDisplayState.PASSENGER_ON_BOARD && mCurrentRide != null) {
            List<LatLng> points = mCurrentRide.getRoute();

            if (points != null) {
                for (LatLng point : points) {
                    boundsBuilder.include(point);
                }
            }
        }

        try {
            return boundsBuilder.build();
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /**
     * Applies the same bottom padding to the map and the pin overlay so the pin keeps marking the
     * camera centre, then recentres for the state.
     */
    public void updateMapPadding(int bottomPadding) {
        if (mGoogleMap == null) {
            return;
        }

        //If the location layout is changing due to reverse geo coding the location, don't change the map anymore.
        if (mMapDisplayState == MapDisplayState.CONFIRM_PICKUP_LOCATION && bottomPadding == 0) {
            return;
        }

        if (mSelectLocationTargetLayout != null) {
            mSelectLocationTargetLayout.setPadding(0, 0, 0, bottomPadding);
        }

        mGoogleMap.setPadding(0, 0, 0, bottomPadding);

        mCameraTarget = null; // Reset this since the center will have changed when the padding changes.

        centerMapForState(false);
    }

    private boolean getSelectLocationLayoutVisible() {
        return mMapDisplayState == MapDisplayState.CONFIRM_PICKUP_LOCATION;
    }

    /**
     * Taxi gliding runs in address search and the ride phases and stops in the ordering and
     * confirmation states; other states leave it as it is.
     */
    private void updateVehicleAnimations() {
        switch (mMapDisplayState) {
            case MapDisplayState.DESTINATION_ADDRESS_SEARCH:
            case MapDisplayState.WAITING_FOR_DRIVER:
            case MapDisplayState.DRIVER_ENROUTE:
            case MapDisplayState.DRIVER_ARRIVING:
            case MapDisplayState.PASSENGER_ON_BOARD:
                startVehicleAnimations();
                break;
            case MapDisplayState.RIDE_ORDER:
            case MapDisplayState.CONFIRM_PICKUP_LOCATION:
            case MapDisplayState.BOOK_FUTURE_RIDE:
            case MapDisplayState.VEHICLE_CAPACITY:
                stopVehicleAnimations();
                break;
            default:
                break;
        }
    }

    private void startVehicleAnimations() {
        loopVehicleAnimation();
    }

    /**
     * Removing the callbacks from the same view that posted them ends the loop; with no view it
     * returns without action.
     */
    private void stopVehicleAnimations() {
        View view = getView();
        if (view == null) {
            return;
        }
        view.removeCallbacks(mVehicleAnimationRunnable);
    }

    /**
     * Moves the taxis to the latest feed positions and posts itself again, so the loop runs until
     * stopVehicleAnimations removes it from the view or the view is gone.
     */
    private Runnable mVehicleAnimationRunnable = () -> {
        updateDriverLocations(mNearbyDriversManager.getDrivers());
        loopVehicleAnimation();
    };

    /**
     * Posts the runnable on the fragment's view after 100 ms; with no view the loop does not
     * start.
     */
    private void loopVehicleAnimation() {
        View view = getView();
        if (view == null) {
            return;
        }
        long delay = 100; // short delay so the taxis appear to glide between updates
        view.postDelayed(mVehicleAnimationRunnable, delay);
    }

    /**
     * Map lifecycle stage kept in mState: INITIAL until onMapLoaded sets MAP_LOADED, which gates
     * centering. Source retention limits the annotation to compile-time checks.
     */
    @IntDef({MapViewState.INITIAL, MapViewState.MAP_READY, MapViewState.MAP_LOADED})
    @Retention(RetentionPolicy.SOURCE)
    private @interface MapViewState {
        int INITIAL = 0;
        int MAP_READY = 1;
        int MAP_LOADED = 2;
    }

    /**
     * Remembers the last automatic camera request, either as bounds or as a centre and zoom. A
     * comparison of the other kind returns false, so switching between bounds-based and
     * point-based centering always animates.
     */
    private static class CameraTarget {
        @Nullable private LatLngBounds mBounds;
        @Nullable private LatLng mCenter;
        private float mZoom = -1; // Default invalid value.

        CameraTarget(@Nullable LatLngBounds bounds) {
            mBounds = bounds;
        }

        CameraTarget(@Nullable LatLng center, float zoom) {
            mCenter = center;
            mZoom = zoom;
        }

        boolean isEqual(LatLngBounds bounds) {
            if (mBounds == null) {
                return false;
            }

            return mBounds.equals(bounds);
        }

        boolean isEqual(LatLng center, float zoom) {
            if (mCenter == null) {
                return false;
            }

            return mCenter.equals(center) && mZoom == zoom;
        }
    }

    /**
     * onMapIdle fires on each camera idle while the idle listener is attached, which happens only
     * in pickup confirmation, and onUserMapMove fires on user drags in that state. As a dialog
     * presenter the host also shows the pickup error dialog.
     */
    public interface Listener extends ZMDialogPresenter {
        void onMapIdle();

        void onUserMapMove();
    }
}

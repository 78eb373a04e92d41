/*
 * Shows the details of one ride, past or future, loaded by id through the ride manager: addresses,
 * times, fare split, driver, a route map and, for a cancelled future ride, rebooking options. The
 * host activity supplies the ride id, the past/future flag and dialog handling through the
 * Listener interface. loadRide sets mState to LOADING, fetches the ride on a background scheduler,
 * then on the UI scheduler stores it in mRide and calls setState, which redraws every view in
 * updateView. The embedded MapView gets the fragment's lifecycle callbacks forwarded to it.
 * addRideRouteToMap draws the route only once the ride, the GoogleMap object and the map's first
 * layout are all present, whichever of them arrives last.
 */
package nz.co.obnelio.zoomy.ui.myrides;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nz.co.obnelio.android.library.managers.RideManager;
import nz.co.obnelio.android.library.managers.ZMImageCacheManager;
import nz.co.obnelio.android.library.managers.ZMMyRideManager;
import nz.co.obnelio.android.library.managers.ZMResourceManager;
import nz.co.obnelio.android.library.model.ZMBaseDriverDetails;
import nz.co.obnelio.android.library.model.ZMBaseRide;
import nz.co.obnelio.android.library.model.ZMCancelDescription;
import nz.co.obnelio.android.library.model.ZMFirm;
import nz.co.obnelio.android.library.model.ZMRide;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.myrides.ZMJsonFirm;
import nz.co.obnelio.android.library.rx.ZMNetworkObserver;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogConfig;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogListener;
import nz.co.obnelio.android.library.ui.dialogs.framework.ZMDialogPresenter;
import nz.co.obnelio.android.library.ui.util.ZMMapUtil;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.ZMApplication;
import nz.co.obnelio.zoomy.databinding.FragmentRideBinding;
import nz.co.obnelio.zoomy.ui.base.ZMBaseActivity;
import nz.co.obnelio.zoomy.ui.base.ZMBaseFragment;

/**
 * The instance is retained across configuration changes (see onActivityCreated), so mRide and
 * mState can outlive the view. For that reason every view access first checks binding for null.
 */
public class ZMMyRideFragment extends ZMBaseFragment<ZMMyRideFragment.Listener> implements ZMDialogListener, OnMapReadyCallback {

    public static final String TAG = "ZMMyRideFragment";

    /**
     * Passed with the cancel confirmation dialog so that its answer can be matched against this
     * code in onDialogOptionSelected.
     */
    public static final int CANCEL_RIDE_REQUEST_CODE = 32;

    private static final String EXTRA_RIDE_IS_FUTURE = "EXTRA_RIDE_IS_FUTURE";

    /**
     * Key of the nested bundle that holds the MapView's own saved state inside the fragment's
     * saved state.
     */
    private static final String MAP_VIEW_BUNDLE_KEY = "MAP_VIEW_BUNDLE_KEY";

    /**
     * Matches a comma, a space and four digits. getFromAddress and getToAddress strip that text
     * from an address before display.
     */
    private static final String REGEX_POSTAL_CODE = ", \\d{4}";
    private static final String REGEX_NEW_ZEALAND_ADDRESS = ", New Zealand";
    /**
     * Matches everything from the first comma to the end of the string; updateView splits that
     * tail off an address and uses it as the city.
     */
    private static final String REGEX_CITY = ",.+";

    /**
     * Ride from the last successful load; null until one arrives. An error does not clear it, so
     * an ERROR redraw still shows an earlier ride.
     */
    private ZMBaseRide mRide;

    /**
     * Read by updateView to choose what to show. onStart reloads the ride unless this is LOADED.
     */
    @State
    private int mState = State.INITIAL;

    /**
     * Source-only int enum. In INITIAL, updateView leaves the views as inflated. LOADING shows
     * only the progress bar. LOADED and ERROR both show the content area.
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
     * Collaborators are fetched from the application-wide modules when the fragment object is
     * constructed, not when it is attached.
     */
    private RideManager mRideManager = ZMApplication.getInstance().getAppModule().getRideManager();

    private ZMMyRideManager mMyRideManager = ZMApplication.getInstance().getAppModule().getMyRideManager();

    private ZMRxSchedulers mRxSchedulers = ZMApplication.getInstance().getAppModule().getRxSchedulers();

    private ZMCurrencyUtils mCurrencyUtils = ZMApplication.getInstance().getUtilsModule().getCurrencyUtils();

    private ZMImageCacheManager mImageCacheManager = ZMApplication.getInstance().getAppModule().getImageCacheManager();

    private ZMResourceManager mResourceUtils = ZMApplication.getInstance().getAppModule().getResourceManager();

    /**
     * Non-null only between getContentView and onDestroyView.
     */
    private FragmentRideBinding binding;

    /**
     * Set by onMapReady; null until the asynchronous map load completes.
     */
    private GoogleMap mGoogleMap;

    /**
     * Becomes true after the map view's first global layout. Moving the camera to route bounds
     * needs a view that already has a size.
     */
    private boolean mMapLaidOut;

    /**
     * Contract the host activity must implement. As a ZMDialogPresenter it is also handed to the
     * network observer in loadRide.
     */
    public interface Listener extends ZMDialogPresenter {
        boolean isFuture();

        String getRideId();

        void onCallSelected();

        void onFindLostItemSelected(final String rideId);

        void onRetryPaymentSelected();

        ZMDialogListener getDialogListenerForId(int ref);

        void onRideCancelled();

        void retryRide(ZMRide ride);
    }

    /**
     * The flag goes into the arguments bundle so it survives the fragment being recreated by the
     * system.
     */
    public static ZMMyRideFragment newInstance(Boolean isFuture) {
        ZMMyRideFragment fragment = new ZMMyRideFragment();

        final Bundle args = new Bundle();
        args.putBoolean(EXTRA_RIDE_IS_FUTURE, isFuture);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads the flag stored by newInstance, defaulting to false when the key is absent.
     */
    private boolean isFuture() {
        return getArguments().getBoolean(EXTRA_RIDE_IS_FUTURE, false);
    }

    @Override
    protected Class getFragmentListenerClass() {
        return Listener.class;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        binding = FragmentRideBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // On recreation, hands the MapView the nested bundle written by onSaveInstanceState; on a
        // first creation it gets null.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
        }
        MapView mapView = binding.mapView.mapView;
        // Turns off click handling on the map view itself.
        mapView.setClickable(false);
        mapView.onCreate(mapViewBundle);
        // The map object arrives later in onMapReady, which may run before or after the ride has
        // loaded.
        mapView.getMapAsync(this);

        // Fires on the first layout pass and removes itself inside the callback, so it runs once.
        // It then tries the route drawing, which still waits for the ride and the map if either is
        // missing.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                mMapLaidOut = true;
                addRideRouteToMap();
            }
        });
        binding.repaymentButton.setOnClickListener(view -> {
            mListener.onRetryPaymentSelected();
        });
        binding.findLostItemTextView.setOnClickListener(view -> {
            mListener.onFindLostItemSelected(mListener.getRideId());
        });

        // Does nothing until a ride with driver details has loaded. It opens the dialler with the
        // driver's mobile number and notifies the host.
        binding.callButton.setOnClickListener(view -> {
            if (mRide != null && mRide.getDriverDetails() != null) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mRide.getDriverDetails().getMobileNumber())));

                mListener.onCallSelected();
            }
        });

        // Only asks for confirmation; see cancelRide.
        binding.cancelButton.setOnClickListener(view -> cancelRide(false));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps this instance across configuration changes, which lets onStart skip reloading an
        // already loaded ride.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A retained fragment that already holds a ride skips the network call. INITIAL, LOADING
        // and ERROR all start a fresh load.
        if (mState != State.LOADED) {
            loadRide();
        }

        // MapView needs each host lifecycle callback forwarded to it. The null check covers
        // callbacks that arrive while no view exists.
        if (binding != null) {
            binding.mapView.mapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (binding != null) {
            binding.mapView.mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reuses a nested bundle if one is already present, otherwise creates and attaches one;
        // the MapView then writes its state into it.
        Bundle mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle);
        }

        if (binding != null) {
            binding.mapView.mapView.onSaveInstanceState(mapViewBundle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (binding != null) {
            binding.mapView.mapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (binding != null) {
            binding.mapView.mapView.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        if (binding != null) {
            // The MapView is destroyed before the base class tears down the view. Clearing binding
            // afterwards makes later calls to updateView, such as from a load that completes after
            // this point, return early.
            binding.mapView.mapView.onDestroy();
        }
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (binding != null) {
            binding.mapView.mapView.onLowMemory();
        }
    }

    /**
     * Each state change redraws at once, so callers never need to call updateView themselves.
     */
    private void setState(@State final int state) {
        mState = state;
        updateView();
    }

    @Override
    protected void updateView() {
        // This local copy is also what the profile-image callback below captures, so a late image
        // is written to the binding of this pass.
        FragmentRideBinding binding = this.binding;
        if (binding == null) {
            return;
        }

        switch (mState) {
            case ZMMyRideFragment.State.LOADING:
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.contentLayout.setVisibility(View.INVISIBLE);
                break;

            case ZMMyRideFragment.State.LOADED:
            case ZMMyRideFragment.State.ERROR:
                binding.progressBar.setVisibility(View.INVISIBLE);
                binding.contentLayout.setVisibility(View.VISIBLE);

                // An error before any ride has loaded ends here, leaving the content area visible
                // but unfilled.
                if (mRide == null) {
                    return;
                }

                // Only a ride that is both cancelled and marked future gets the error section with
                // rebooking options; every other ride hides it.
                if (isRideCancelled() && mRide.getFuture()) {
                    binding.errorsGroup.setVisibility(View.VISIBLE);
                    // When the host activity was opened with this intent extra set, the ride id is
                    // saved to shared preferences as one whose error the user has viewed.
                    if (requireActivity().getIntent().getBooleanExtra("EXTRA_RIDE_IS_MOST_RECENT", false)) {
                        ZMApplication.getInstance().getAppModule().getSharedPreferenceHub().setUserViewedErroredRideId(mRide.getId());
                    }

                    ZMCancelDescription cancelMessage = mRide.getCancelDescription();
                    // The cancellation card appears if either the title or the description is
                    // present; either text may still be null.
                    if (cancelMessage != null && (cancelMessage.getTitle() != null || cancelMessage.getDescription() != null)) {
                        binding.rideCanceledLayout.setVisibility(View.VISIBLE);
                        binding.rideCanceledTitle.setText(cancelMessage.getTitle());
                        binding.rideCanceledBody.setText(cancelMessage.getDescription());
                    } else {
                        binding.rideCanceledLayout.setVisibility(View.GONE);
                    }

                    List<? extends ZMFirm> firms = mRide.getFirms();
                    // The book-taxi button appears only with a non-empty firm list. The click
                    // handler captures that list and passes it to the next activity.
                    if (firms != null && firms.size() != 0) {
                        binding.bookTaxiButton.setVisibility(View.VISIBLE);
                        binding.bookTaxiButton.setOnClickListener(v -> {
                            Intent intent = new Intent(requireContext(), ZMBookTaxiActivity.class);
                            // The extra must be an ArrayList, hence the copy. Setting the class
                            // loader to that of ZMJsonFirm lets the receiving side unparcel the
                            // firm objects.
                            intent.putParcelableArrayListExtra("ARG_FIRMS_LIST", new ArrayList<>(firms));
                            intent.setExtrasClassLoader(ZMJsonFirm.class.getClassLoader());
                            startActivity(intent);
                        });
                    } else {
                        binding.bookTaxiButton.setVisibility(View.GONE);
                    }

                    // Hands the whole ride back to the host to request it again.
                    binding.requestZoomyButton.setOnClickListener(v -> {
                        mListener.retryRide(mRide);
                    });

                } else {
                    binding.errorsGroup.setVisibility(View.GONE);
                }

                // Shown only when the payment status equals the one value checked in
                // getPaymentViewVisible.
                boolean isPaymentViewVisible = getPaymentViewVisible();
                binding.repaymentGroup.setVisibility(isPaymentViewVisible ? View.VISIBLE : View.GONE);

                boolean timeVisible = getTimeVisible();

                binding.timeTitleTextView.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
                binding.timeTextView.setVisibility(timeVisible ? View.VISIBLE : View.GONE);

                binding.timeTextView.setText(getTime());
                binding.dateTextView.setText(getDate());
                binding.cancelledTextView.setVisibility(isRideCancelled() ? View.VISIBLE : View.GONE);

                // The company row is hidden on every pass, although its text is still filled in.
                binding.companyTitleTextView.setVisibility(View.GONE);
                binding.companyTextView.setVisibility(View.GONE);

                binding.companyTextView.setText(getCompany());

                // A known service code sets the icon, title and subtitle. An unknown code hides
                // all three. A null code leaves them as they are.
                String serviceCode = mRide.getServiceCode();
                if (serviceCode != null) {
                    switch (serviceCode) {
                        case "Zoomy":
                            binding.serviceRideTypeIcon.setImageResource(R.drawable.zoomy_car_normal);
                            binding.serviceTitleTextView.setText(R.string.qos_zoomy);
                            binding.serviceSubtitleTextView.setText(R.string.qos_zoomy_subtitle);
                            break;
                        case "ZoomyPlus":
                            binding.serviceRideTypeIcon.setImageResource(R.drawable.zoomy_car_plus);
                            binding.serviceTitleTextView.setText(R.string.qos_zoomy_plus);
                            binding.serviceSubtitleTextView.setText(R.string.qos_zoomy_plus_subtitle);
                            break;
                        case "YourRide":
                            binding.serviceRideTypeIcon.setImageResource(R.drawable.zoomy_car_plus);
                            binding.serviceTitleTextView.setText(R.string.qos_your_ride);
                            binding.serviceSubtitleTextView.setText(R.string.qos_zoomy_plus_subtitle);
                            break;
                        case "ZoomyPlusXL":
                            binding.serviceRideTypeIcon.setImageResource(R.drawable.zoomy_car_plus_xl);
                            binding.serviceTitleTextView.setText(R.string.zoomy_plus_xl);
                            // The subtitle resource is formatted with a fixed argument.
                            binding.serviceSubtitleTextView.setText(getString(R.string.zoomy_plus_xl_subtitle, "11"));
                            break;
                        default:
                            binding.serviceRideTypeIcon.setVisibility(View.GONE);
                            binding.serviceTitleTextView.setVisibility(View.GONE);
                            binding.serviceSubtitleTextView.setVisibility(View.GONE);
                    }
                }

                // When the ride has no structured city, the city is taken from the address tail.
                // Example: "5 Example Road, Springfield" matches ", Springfield", which gives city
                // "Springfield". With two commas, ", A, B" loses both commas and gives "A B".
                String fromAddress = getFromAddress();
                String fromCity = getFromCity();
                if (TextUtils.isEmpty(fromCity) && !TextUtils.isEmpty(fromAddress)) {
                    Pattern p = Pattern.compile(REGEX_CITY);
                    Matcher m = p.matcher(fromAddress);
                    if (m.find()) {
                        String matchingString = m.group(0);
                        if (!TextUtils.isEmpty(matchingString)) {
                            fromCity = matchingString.replace(",", "").trim();
                        }
                    }
                }

                // Strips the same tail from the displayed street line, so the example above shows
                // "5 Example Road". String.replace removes every occurrence of the matched text,
                // not only the match found.
                if (!TextUtils.isEmpty(fromAddress)) {
                    Pattern p = Pattern.compile(REGEX_CITY);
                    Matcher m = p.matcher(fromAddress);
                    if (m.find()) {
                        String matchingString = m.group(0);
                        if (!TextUtils.isEmpty(matchingString)) {
                            fromAddress = fromAddress.replace(matchingString, "").trim();
                        }
                    }
                }

                binding.fromAddressTextView.setText(fromAddress);
                binding.fromCityTextView.setVisibility(TextUtils.isEmpty(fromCity) ? View.GONE : View.VISIBLE);
                binding.fromCityTextView.setText(fromCity);

                // Same city split as for the pickup, applied to the destination.
                String toAddress = getToAddress();
                String toCity = getToCity();
                if (TextUtils.isEmpty(toCity) && !TextUtils.isEmpty(toAddress)) {
                    Pattern p = Pattern.compile(REGEX_CITY);
                    Matcher m = p.matcher(toAddress);
                    if (m.find()) {
                        String matchingString = m.group(0);
                        if (!TextUtils.isEmpty(matchingString)) {
                            toCity = matchingString.replace(",", "").trim();
                        }
                    }
                }

                if (!TextUtils.isEmpty(toAddress)) {
                    Pattern p = Pattern.compile(REGEX_CITY);
                    Matcher m = p.matcher(toAddress);
                    if (m.find()) {
                        String matchingString = m.group(0);
                        if (!TextUtils.isEmpty(matchingString)) {
                            toAddress = toAddress.replace(matchingString, "").trim();
                        }
                    }
                }

                binding.toAddressTextView.setText(toAddress);
                binding.toCityTextView.setVisibility(TextUtils.isEmpty(toCity) ? View.GONE : View.VISIBLE);
                binding.toCityTextView.setText(toCity);

                boolean totalFareVisible = getTotalFareVisible();
                // chargeToCard is unboxed for formatting even when the fare row is hidden.
                Integer totalFare = mRide.getChargeToCard();
                binding.totalFareTitleTextView.setVisibility(totalFareVisible ? View.VISIBLE : View.GONE);
                binding.totalFareTextView.setVisibility(totalFareVisible ? View.VISIBLE : View.GONE);
                binding.totalFareTextView.setText(mCurrencyUtils.formatRideChargeAmount(totalFare.intValue()));

                // A missing fare breakdown or donation counts as zero.
                int donation = 0;
                if (mRide.getFareDetails() != null && mRide.getFareDetails().getDonation() != null) {
                    donation = mRide.getFareDetails().getDonation();
                }

                // The ride fare shown is the card charge minus any donation. For example, a charge
                // of 2500 and a donation of 300 give 2200, in the units formatRideChargeAmount
                // expects.
                int fareAmount = totalFare - donation;
                boolean donationVisible = getDonationVisible();
                // INVISIBLE keeps the ride-fare row's space in the layout, whereas the donation
                // row below collapses with GONE.
                binding.rideFareTitleTextView.setVisibility(donationVisible ? View.VISIBLE : View.INVISIBLE);
                binding.rideFareTextView.setVisibility(donationVisible ? View.VISIBLE : View.INVISIBLE);
                binding.rideFareTextView.setText(mCurrencyUtils.formatRideChargeAmount(fareAmount));

                binding.donationTitleTextView.setVisibility(donationVisible ? View.VISIBLE : View.GONE);
                binding.donationTextView.setVisibility(donationVisible ? View.VISIBLE : View.GONE);
                binding.donationTextView.setText(mCurrencyUtils.formatRideChargeAmount(donation));

                boolean durationVisible = getDurationVisible();
                binding.durationTitleTextView.setVisibility(durationVisible ? View.VISIBLE : View.GONE);
                binding.durationTextView.setVisibility(durationVisible ? View.VISIBLE : View.GONE);
                binding.durationTextView.setText(getRideDuration());

                // The row appears only when a time string exists. Its title reads terminated or
                // arrived, matching the timestamp that getArrivedOrTerminatedTime picks.
                boolean arrivedVisible = getArrivedOrTerminatedVisible();
                binding.arrivedTitleTextView.setVisibility(arrivedVisible ? View.VISIBLE : View.GONE);
                binding.arrivedTextView.setVisibility(arrivedVisible ? View.VISIBLE : View.GONE);
                binding.arrivedTextView.setText(getArrivedOrTerminatedTime());
                binding.arrivedTitleTextView.setText(getArrivedOrTerminatedTitle());

                binding.driverDelimeterView.setVisibility(getDriverDelimiterVisible() ? View.VISIBLE : View.GONE);

                boolean ratingVisible = getRatingVisible();
                binding.ratingTitleTextView.setVisibility(ratingVisible ? View.VISIBLE : View.GONE);
                binding.ratingBar.setVisibility(ratingVisible ? View.VISIBLE : View.GONE);
                binding.ratingBar.setRating(getRideRating());

                // The driver block and the map divider share one flag: a past ride that has driver
                // details.
                boolean driverDetailsVisible = getDriverDetailsVisible();
                binding.driverTitleTextView.setVisibility(driverDetailsVisible ? View.VISIBLE : View.GONE);
                binding.driverDetailsLayout.setVisibility(driverDetailsVisible ? View.VISIBLE : View.GONE);

                binding.mapDelimeterView.setVisibility(driverDetailsVisible ? View.VISIBLE : View.GONE);

                if (driverDetailsVisible) {
                    binding.driverNameTextview.setText(getDriverName());
                    binding.vehicleInfoTextview.setText(getVehicleInfo());
                    binding.numberPlateTextview.setText(getNumberPlate());
                    binding.driverRatingTextview.setText(getDriverRating());
                    // The image loads asynchronously. isAdded stops a result that arrives after
                    // the fragment has detached from being applied.
                    mImageCacheManager.getProfileImage(getDriverId(), (success, bitmap) -> {
                        if (success && isAdded()) {
                            binding.driverProfileImageview.setImageBitmap(bitmap);
                        }
                    });
                }

                boolean mapVisible = getMapVisible();
                binding.mapTitleTextView.setVisibility(mapVisible ? View.VISIBLE : View.GONE);
                binding.mapView.mapView.setVisibility(mapVisible ? View.VISIBLE : View.GONE);
                // Rechecked on every redraw, because the ride may be the last of the three
                // conditions the route needs.
                addRideRouteToMap();

                binding.findLostItemDelimeterView.setVisibility(getFindLostItemVisible() ? View.VISIBLE : View.GONE);
                binding.findLostItemTitleTextView.setVisibility(getFindLostItemVisible() ? View.VISIBLE : View.GONE);
                binding.findLostItemTextView.setVisibility(getFindLostItemVisible() ? View.VISIBLE : View.GONE);

                // The call button is hidden on every pass; its click handler is still set in
                // onViewCreated.
                binding.callButton.setVisibility(View.GONE);

                // Cancelling is offered only for a future ride that is not already cancelled.
                binding.cancelButton.setVisibility(mListener.isFuture() && !isRideCancelled() ? View.VISIBLE : View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Draws only once mRide, the map layout and mGoogleMap are all set. It runs from the layout
     * listener, from onMapReady and from updateView, so whichever happens last performs the draw.
     * A null or empty route draws nothing.
     */
    private void addRideRouteToMap() {
        if (mRide == null || !mMapLaidOut || mGoogleMap == null) {
            return;
        }

        List<LatLng> route = mRide.getRoute();
        if (route == null || route.isEmpty()) {
            return;
        }

        // The first route point is the pickup and the last is the destination. A one-point route
        // puts both markers at the same position.
        LatLng pickupLatLng = route.get(0);
        LatLng destinationLatLng = route.get(route.size() - 1);

        int routeLineWidth = getResources().getDimensionPixelSize(R.dimen.size_4dp);

        int padding = getResources().getDimensionPixelSize(R.dimen.map_route_padding);
        // The bounds enclose every route point, so the camera framing fits the whole polyline, not
        // just its ends.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng point : route) {
            boundsBuilder.include(point);
        }

        // Clears before adding, because this method can run several times and would otherwise
        // stack duplicate markers and lines.
        mGoogleMap.clear();
        mGoogleMap.moveCamera(ZMMapUtil.getAdjustCameraUpdateForDisplay(boundsBuilder.build(), padding));

        Drawable pickupMarkerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.map_marker_ride_origin, null);
        BitmapDescriptor pickupMarkerIcon = mResourceUtils.getMarkerIcon(pickupMarkerDrawable);
        // An anchor of (0.5, 0.5) centres the marker icon on the coordinate instead of placing its
        // bottom edge there.
        MarkerOptions pickupMarkerOptions = new MarkerOptions().icon(pickupMarkerIcon).position(pickupLatLng).anchor(0.5f, 0.5f);
        mGoogleMap.addMarker(pickupMarkerOptions);

        Drawable destinationMarkerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.map_marker_ride_destination, null);
        BitmapDescriptor destinationMarkerIcon = mResourceUtils.getMarkerIcon(destinationMarkerDrawable);
        MarkerOptions destinationMarkerOptions = new MarkerOptions().icon(destinationMarkerIcon).position(destinationLatLng).anchor(0.5f, 0.5f);
        mGoogleMap.addMarker(destinationMarkerOptions);

        PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(route)
                .color(ContextCompat.getColor(getContext(), R.color.deep_purple))
                .width(routeLineWidth);
        mGoogleMap.addPolyline(polylineOptions);
    }

    /**
     * Called by the map library once the map is ready; this is the only place mGoogleMap is set.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mGoogleMap = googleMap;

        addRideRouteToMap();
    }

    /**
     * Needs a loaded ride. It shows a Yes/No confirmation through the host activity, which must be
     * a ZMBaseActivity, with this fragment as listener and CANCEL_RIDE_REQUEST_CODE as the request
     * code.
     */
    private void cancelRide(final boolean testCase) {
        if (mRide == null) {
            return;
        }

        final ZMDialogConfig.Builder builder = new ZMDialogConfig.Builder(getContext());
        builder.setTitle("Cancel Ride");
        builder.setMessage("Do you want to cancel this ride?");
        builder.addOption(ZMDialogConfig.Option.OK, R.string.yes, true);
        builder.addOption(ZMDialogConfig.Option.CANCEL, R.string.no, true);

        ((ZMBaseActivity)getActivity()).displayDialog(ZMMyRideFragment.this, builder.build(), CANCEL_RIDE_REQUEST_CODE);
    }

    @Override
    public void onDialogOptionSelected(int requestCode, int optionId, Bundle resultBundle) {
    }

    /**
     * The host's future flag chooses between the future-ride and past-ride loaders. Results are
     * delivered on the UI scheduler, so setState touches views on the main thread.
     */
    protected void loadRide() {
        setState(State.LOADING);

        String rideId = mListener.getRideId();
        // The observer gets the host's dialog listener for id -1 and the activity's ride request
        // codes, which its error handling uses. The final string labels this call site.
        ZMNetworkObserver observer = (mListener.isFuture() ? mMyRideManager.loadFutureRide(rideId) : mMyRideManager.loadPastRide(rideId))
                .subscribeOn(mRxSchedulers.getBackground()).observeOn(mRxSchedulers.getUi())
                .subscribeWith(new ZMNetworkObserver<ZMNetworkResult<ZMBaseRide>>(getContext(), mListener.getDialogListenerForId(-1), mListener, ZMMyRideActivity.REQUEST_CODE_RIDE, ZMMyRideActivity.INVALID_CODE_RIDE, "ZMMyRideFragment.loadRide()") {
                    @Override
                    protected void onCompletedSuccess(final ZMNetworkResult<ZMBaseRide> response) {
                        // A ride is stored and shown only when the response reports success and
                        // carries a body.
                        if (response.isSuccess() && response.getResponse() != null) {
                            mRide = response.getResponse();
                            setState(State.LOADED);
                        }
                    }

                    @Override
                    protected void onErrorHandled() {
                        setState(State.ERROR);
                    }
                });

        // Registers the subscription in the base fragment's pool.
        mSubscriptionPool.add(observer);
    }

    /**
     * The divider above the driver section is shown only for past rides.
     */
    public boolean getDriverDelimiterVisible() {
        return !mListener.isFuture();
    }

    private String getDriverName() {
        if (mRide == null) {
            return "";
        }

        return mRide.getDriverName();
    }

    /**
     * Like the helpers below, this assumes mRide is set. updateView calls it only after reading
     * the ride's driver details, and it returns an empty string when they are absent.
     */
    private String getDriverId() {
        ZMBaseDriverDetails driverDetails = mRide.getDriverDetails();
        if (driverDetails == null) {
            return "";
        }

        return driverDetails.getId();
    }

    private String getDriverRating() {
        ZMBaseDriverDetails driverDetails = mRide.getDriverDetails();
        if (driverDetails == null) {
            return "";
        }

        // Uses one decimal in the default locale; for example, 4.87 gives "4.9".
        return String.format("%.1f", driverDetails.getRating());
    }

    private String getNumberPlate() {
        ZMBaseDriverDetails driverDetails = mRide.getDriverDetails();
        if (driverDetails == null) {
            return "";
        }

        return driverDetails.getCarRego().toUpperCase();
    }

    private String getVehicleInfo() {
        ZMBaseDriverDetails driverDetails = mRide.getDriverDetails();
        if (driverDetails == null) {
            return "";
        }

        return driverDetails.getCarDescription();
    }

    /**
     * Requires a loaded ride: it dereferences mRide without a null check.
     */
    private boolean getDriverDetailsVisible() {
        return mRide.getDriverDetails() != null && !mListener.isFuture();
    }

    /**
     * Uses the ride's own future flag once loaded, and falls back to the host's flag before that.
     */
    private boolean getFindLostItemVisible() {
        if (mRide != null) {
            return !mRide.getFuture();
        } else {
            return !mListener.isFuture();
        }
    }

    private String getCompany() {
        return mRide.getTaxiSystemName();
    }

    private boolean getCompanyVisible() {
        return mListener.isFuture();
    }

    /**
     * The time comes from the same timestamp choice as the date; see getDateTimeString.
     */
    private String getTime() {
        return ZMDateTimeUtils.formatRideTime(getDateTimeString());
    }

    private boolean getTimeVisible() {
        return mListener.isFuture();
    }

    /**
     * A null rating becomes 0 in getRideRating, so an unrated past ride hides the rating row.
     */
    private boolean getRatingVisible() {
        return getRideRating() != 0f && !mListener.isFuture();
    }

    private boolean getDurationVisible() {
        return !isRideCancelled() && !mListener.isFuture();
    }

    private boolean getTotalFareVisible() {
        return !isRideCancelled() && !mListener.isFuture() && mRide.getFareDetails() != null;
    }

    /**
     * The donation rows need a past, non-cancelled ride whose fare breakdown has a donation above
     * zero.
     */
    private boolean getDonationVisible() {
        return !isRideCancelled() && !mListener.isFuture() && mRide.getFareDetails() != null && mRide.getFareDetails().getDonation() != null && mRide.getFareDetails().getDonation() > 0;
    }

    private boolean getArrivedOrTerminatedVisible() {
        return !TextUtils.isEmpty(getArrivedOrTerminatedTime()) && !mListener.isFuture();
    }

    /**
     * Objects.equals makes a null status count as not cancelled.
     */
    private boolean isRideCancelled() {
        return Objects.equals(mRide.getStatus(), "Cancelled");
    }

    /**
     * Needs both a polyline value and a non-empty route, although only the route is drawn.
     */
    private boolean getMapVisible() {
        return mRide != null && mRide.getPolyline() != null && !mListener.isFuture() && mRide.getRoute() != null && !mRide.getRoute().isEmpty();
    }

    private Float getRideRating() {
        Float rating = mRide.getRating();
        return rating == null ? 0.0f : rating;
    }

    /**
     * A cancelled ride uses its cancellation time, any other ride its arrival time.
     */
    private String getArrivedOrTerminatedTime() {
        String time;
        if (isRideCancelled()) {
            time = mRide.getCancelledAt();
        } else {
            time = mRide.getArrivedAt();
        }

        if (time == null) {
            // A missing time is recorded as a non-fatal exception with the ride id and both raw
            // times. The returned empty string hides the row.
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Ride times null: " + mRide.getId() + ", " + mRide.getCancelledAt() + ", " + mRide.getArrivedAt()));
            return "";
        }

        return ZMDateTimeUtils.formatRideTime(time);
    }

    private String getArrivedOrTerminatedTitle() {
        return getString(isRideCancelled() ? R.string.terminated : R.string.arrived);
    }

    /**
     * The duration is treated as seconds by DateUtils.formatElapsedTime. For example, 754 gives
     * "12:34", and a null duration gives "00:00".
     */
    private String getRideDuration() {
        int duration = 0;
        Integer durationObj = mRide.getRideDuration();
        if (durationObj != null) {
            duration = durationObj;
        }

        return DateUtils.formatElapsedTime(duration);
    }

    /**
     * Returns an empty string, never null, so updateView can fall back to splitting the address.
     */
    private String getToCity() {
        if (mRide.getToAddressDetails() != null && !TextUtils.isEmpty(mRide.getToAddressDetails().getCity())) {
            return mRide.getToAddressDetails().getCity();
        }

        return "";
    }

    /**
     * Source order: the structured street address if present and non-empty, then the ride's
     * to-address, then the drop-off address. For example, "5 Example Road, Springfield, 1234"
     * followed by the country suffix loses ", 1234" and then the country suffix, which leaves "5
     * Example Road, Springfield".
     */
    private String getToAddress() {
        String toAddress;

        if (mRide.getToAddressDetails() != null && !mRide.getToAddressDetails().getStreetAddress().isEmpty()) {
            toAddress = mRide.getToAddressDetails().getStreetAddress();
        } else if (mRide.getToAddress() != null) {
            toAddress = mRide.getToAddress();
        } else {
            toAddress = mRide.getDropOffAddress();
        }

        // The postal code is removed before the country suffix; each pass removes every occurrence
        // of the text first found.
        Pattern p = Pattern.compile(REGEX_POSTAL_CODE);
        Matcher m = p.matcher(toAddress);

        if (m.find()) {
            String matchingString = m.group(0);
            if (!TextUtils.isEmpty(matchingString)) {
                toAddress = toAddress.replace(matchingString, "").trim();
            }
        }

        p = Pattern.compile(REGEX_NEW_ZEALAND_ADDRESS);
        m = p.matcher(toAddress);
        if (m.find()) {
            String matchingString = m.group(0);
            if (!TextUtils.isEmpty(matchingString)) {
                toAddress = toAddress.replace(matchingString, "").trim();
            }
        }

        return toAddress;
    }

    private String getFromCity() {
        if (mRide.getFromAddressDetails() != null && !TextUtils.isEmpty(mRide.getFromAddressDetails().getCity())) {
            return mRide.getFromAddressDetails().getCity();
        }

        return "";
    }

    /**
     * Uses the structured street address when it is present and non-empty, otherwise the plain
     * pickup address. The same postal-code and country clean-up as getToAddress follows.
     */
    private String getFromAddress() {
        String pickupAddress;

        if (mRide.getFromAddressDetails() != null && !mRide.getFromAddressDetails().getStreetAddress().isEmpty()) {
            pickupAddress = mRide.getFromAddressDetails().getStreetAddress();
        } else {
            pickupAddress = mRide.getPickupAddress();
        }

        Pattern p = Pattern.compile(REGEX_POSTAL_CODE);
        Matcher m = p.matcher(pickupAddress);

        if (m.find()) {
            String matchingString = m.group(0);
            if (!TextUtils.isEmpty(matchingString)) {
                pickupAddress = pickupAddress.replace(matchingString, "").trim();
            }
        }

        p = Pattern.compile(REGEX_NEW_ZEALAND_ADDRESS);
        m = p.matcher(pickupAddress);
        if (m.find()) {
            String matchingString = m.group(0);
            if (!TextUtils.isEmpty(matchingString)) {
                pickupAddress = pickupAddress.replace(matchingString, "").trim();
            }
        }

        return pickupAddress;
    }

    private String getDate() {
        return ZMDateTimeUtils.formatRideFullDayMonthYear(getDateTimeString());
    }

    /**
     * Takes the first timestamp available in this order: pickup time; then, for a cancelled ride,
     * the cancellation time; then the passenger-on-board time; then the order time.
     */
    private String getDateTimeString() {
        boolean cancelled = isRideCancelled();

        return mRide.getPickupAt() != null ? mRide.getPickupAt() : cancelled && mRide.getCancelledAt() != null ? mRide.getCancelledAt() : mRide.getPobAt() != null ? mRide.getPobAt() : mRide.getOrderedAt();
    }

    /**
     * Returns false until a ride has loaded; after that it compares the payment status string to a
     * single fixed value.
     */
    private boolean getPaymentViewVisible() {
        if (mRide == null) {
            return false;
        }

        return Objects.equals(mRide.getPaymentStatus(), "DPS_ERROR");
    }
}

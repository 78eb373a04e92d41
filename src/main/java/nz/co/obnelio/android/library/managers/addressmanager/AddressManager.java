/*
 * Builds address suggestions for a search box and turns a chosen suggestion into a full address.
 * Favourite suggestions come from the favourites manager for the current taxi company and are
 * filtered by the query. Remote suggestions come from the Places autocomplete client, biased to a
 * square around the user's location. getAddressFromSuggestion dispatches on suggestion type, and
 * Places detail fetches share one session token with autocomplete. That token is created lazily
 * and cleared after a successful fetch, while static helpers split a comma-separated address line
 * into street and suburb/city display lines.
 */
package nz.co.obnelio.android.library.managers.addressmanager;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.SphericalUtil;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nz.co.obnelio.android.library.database.model.ZoomyFavourite;
import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.FavouritesManager;
import nz.co.obnelio.android.library.managers.TaxiCompanyManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.model.address.ZoomyAddress;
import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;
import nz.co.obnelio.android.library.model.address.suggestion.AddressSuggestionInterface;
import nz.co.obnelio.android.library.model.address.suggestion.FavouriteAddressSuggestion;
import nz.co.obnelio.android.library.model.address.suggestion.GoogleAddressSuggestion;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.address.ZMGetAddressRequest;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.utils.ZMLazy;
import nz.co.obnelio.android.library.utils.ZMTextUtils;

import timber.log.Timber;

public class AddressManager {
    /**
     * Matches a four-digit run, optionally preceded by a space and/or ", "; cleanSuburbAndCityLine
     * strips the first match, separator included.
     */
    private static final String REGEX_POSTAL_CODE = "( )?(, )?(\\d{4})";
    private static final String NEW_ZEALAND_ADDRESS = ", New Zealand";
    /**
     * Metres, since SphericalUtil offsets are in metres; this is the half-width of the square used
     * to bias autocomplete, so the square is 100 km across.
     */
    private static final int ADDRESS_SEARCH_RADIUS = 50000;
    /**
     * Used twice: as a minimum raw length and as a minimum count of characters that are not
     * digits, punctuation or whitespace.
     */
    private static final int MIN_QUERY_LENGTH = 3;

    private ZMNetworkHub mNetworkHub;
    private ZMRxSchedulers mRxSchedulers;

    private AccountManager mAccountManager;
    private ZMLazy<ZoomyAddress.Factory> mAddressFactory;
    private ZMLazy<FavouritesManager> mFavouritesManager;
    private ZMLazy<TaxiCompanyManager> mTaxiCompanyManager;

    private PlacesClient mPlacesClient;
    /**
     * Shared by autocomplete and place-detail requests so they form one session; null means the
     * next request starts a new session.
     */
    private AutocompleteSessionToken mAutocompleteSessionToken;

    public AddressManager(Context context,
                          ZMNetworkHub networkHub,
                          ZMRxSchedulers rxSchedulers,
                          AccountManager accountManager,
                          ZMLazy<ZoomyAddress.Factory> addressFactory,
                          ZMLazy<FavouritesManager> favouritesManager,
                          ZMLazy<TaxiCompanyManager> taxiCompanyManager,
                          String googlePlacesApiKey) {
        mNetworkHub = networkHub;
        mRxSchedulers = rxSchedulers;
        mAccountManager = accountManager;
        mAddressFactory = addressFactory;
        mFavouritesManager = favouritesManager;
        mTaxiCompanyManager = taxiCompanyManager;

        // Places must be initialized with the key before createClient can build a client.
        Places.initialize(context, googlePlacesApiKey);
        mPlacesClient = Places.createClient(context);
    }

    public void clearSuggestions() {
        // The result is ignored and errors are only logged; the subscription is not kept, so
        // nothing can cancel it.
        mFavouritesManager.get()
                .removeAllFavourites()
                .subscribeOn(mRxSchedulers.getBackground())
                .subscribe(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }
                });
    }

    /**
     * Replaces any current token, so later autocomplete and detail requests belong to a fresh
     * session.
     */
    public void newSuggestionsSession() {
        mAutocompleteSessionToken = AutocompleteSessionToken.newInstance();
    }

    /**
     * Runs lazily on subscription and needs a non-null query. Matching is a case-insensitive
     * substring test on the full address line; for example, "queen" matches "12 Queen St,
     * Auckland". Pickup uses the "from" favourites and drop-off the "to" favourites.
     */
    public Single<List<AddressSuggestionInterface>> getInitialSuggestions(String query, boolean isPickup) {
        return Single.fromCallable(() -> {
            List<AddressSuggestionInterface> favouriteSuggestions;

            if (isPickup) {
                favouriteSuggestions = getPickupFavouriteSuggestions();
            } else {
                favouriteSuggestions = getDropoffFavouriteSuggestions();
            }

            String searchQuery = query.toLowerCase();
            List<AddressSuggestionInterface> matchingFavourites = new ArrayList<>();
            for (AddressSuggestionInterface addressSuggestion : favouriteSuggestions) {
                if (addressSuggestion.getFullAddressLine().toLowerCase().contains(searchQuery)) {
                    matchingFavourites.add(addressSuggestion);
                }
            }
            return matchingFavourites;
        }).map(suggestions -> {
            List<AddressSuggestionInterface> filteredSuggestions = new ArrayList<>();
            for (AddressSuggestionInterface suggestion : suggestions) {
                if (suggestion instanceof FavouriteAddressSuggestion) {
                    ZoomyFavourite zoomyFavourite = ((FavouriteAddressSuggestion) suggestion).getZoomyFavourite();
                    if (zoomyFavourite.getLocation() == null) {
                        FirebaseCrashlytics.getInstance()
                                .recordException(new IllegalStateException("Null favourite address location: " + zoomyFavourite.getAddress()));
                    } else {
                        filteredSuggestions.add(suggestion);
                    }
                }
            }

            return filteredSuggestions;
        });
    }

    private List<AddressSuggestionInterface> getPickupFavouriteSuggestions() {
        // Favourites are scoped to the taxi company that is current at the time of the call, not
        // at construction.
        List<ZoomyFavourite> zoomyFavourites = mFavouritesManager.get().getFromFavourites(mTaxiCompanyManager.get().getCurrentTaxiCompanyCode());
        List<AddressSuggestionInterface> addressSuggestions = new ArrayList<>();
        for (ZoomyFavourite fave : zoomyFavourites) {
            addressSuggestions.add(new FavouriteAddressSuggestion(fave));
        }
        return addressSuggestions;
    }

    private List<AddressSuggestionInterface> getDropoffFavouriteSuggestions() {
        List<ZoomyFavourite> zoomyFavourites = mFavouritesManager.get().getToFavourites(mTaxiCompanyManager.get().getCurrentTaxiCompanyCode());
        List<AddressSuggestionInterface> addressSuggestions = new ArrayList<>();
        for (ZoomyFavourite fave : zoomyFavourites) {
            addressSuggestions.add(new FavouriteAddressSuggestion(fave));
        }
        return addressSuggestions;
    }

    public Single<List<AddressSuggestionInterface>> getAddressSuggestions(String query) {
        return requestGoogleSuggestions(query);
    }

    /**
     * zip subscribes to both sources and emits favourites first, then Places results. Because a
     * Places failure yields an empty list, the combined list still shows favourites when
     * autocomplete fails.
     */
    public Single<List<AddressSuggestionInterface>> getFavouriteAndAddressSuggestions(String query, boolean isPickup) {
        Single<List<AddressSuggestionInterface>> initialSuggestions = getInitialSuggestions(query, isPickup);
        Single<List<AddressSuggestionInterface>> addressSuggestions = getAddressSuggestions(query);

        return Single.zip(initialSuggestions,
                addressSuggestions,
                (favouriteAddresses, googleAddresses) -> {
                    List<AddressSuggestionInterface> combinedList = new ArrayList<>(favouriteAddresses);
                    combinedList.addAll(googleAddresses);
                    return combinedList;
                });
    }

    private Single<List<AddressSuggestionInterface>> requestGoogleSuggestions(String query) {
        // The emitter is completed from the Places Task listeners; both listeners call onSuccess,
        // so this Single does not signal an error for a failed request.
        return Single.create(emitter -> {

            // The user location must be non-null here, since it is logged and used for the bounds.
            Location userLocation = mAccountManager.getUserLocation();
            ZMLogger.log("Requesting address suggestions: " + query + ", around: " + userLocation.toString());

            // Autocomplete request only occurs in the context of a sequential search session
            if (mAutocompleteSessionToken == null) {
                mAutocompleteSessionToken = AutocompleteSessionToken.newInstance();
            }

            // A square of side 2 × 50 km centred on the user, used as a bias rather than a hard
            // limit; the country setting is what restricts results.
            RectangularBounds autocompleteBounds = toBounds(new LatLng(userLocation.getLatitude(),
                    userLocation.getLongitude()), ADDRESS_SEARCH_RADIUS);

            FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                    .setQuery(query)
                    .setCountry("NZ") // Constrain to New Zealand only
                    .setLocationBias(autocompleteBounds)
                    .setSessionToken(mAutocompleteSessionToken)
                    .build();

            mPlacesClient.findAutocompletePredictions(request).addOnSuccessListener((response -> {
                List<AddressSuggestionInterface> googleSuggestions = new ArrayList<>();

                // Each prediction becomes one suggestion, in the order the client returned them.
                for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                    googleSuggestions.add(GoogleAddressSuggestion.from(prediction));
                }

                emitter.onSuccess(googleSuggestions);

            })).addOnFailureListener((e) -> {
                // On failure, an empty list is emitted so callers such as the zipped search still
                // complete normally.
                ZMLogger.log(e.getMessage());
                List<AddressSuggestionInterface> googleSuggestions = new ArrayList<>();
                emitter.onSuccess(googleSuggestions);
            });
        });
    }

    /**
     * The cast must agree with getType(). Any other type throws IllegalArgumentException when this
     * method is called, before any Single exists.
     */
    public Single<ZMAddressDetailsResult> getAddressFromSuggestion(AddressSuggestionInterface addressSuggestion) {
        switch (addressSuggestion.getType()) {
            case GOOGLE_PLACE:
                return getAddressFromSuggestion((GoogleAddressSuggestion) addressSuggestion);
            case FAVOURITE:
                return getAddressFromSuggestion((FavouriteAddressSuggestion) addressSuggestion);
            default:
                throw new IllegalArgumentException("Unhandled suggestion type: " + addressSuggestion.getType());
        }
    }

    private Single<ZMAddressDetailsResult> getAddressFromSuggestion(GoogleAddressSuggestion googleSuggestion) {
        return Single.create(emitter -> {
            // Fetching details without a prior autocomplete is reported to Crashlytics; a token is
            // still created so the request can proceed.
            if (mAutocompleteSessionToken == null) {
                FirebaseCrashlytics.getInstance()
                        .recordException(new IllegalStateException("Requesting address details without a session token"));
                mAutocompleteSessionToken = AutocompleteSessionToken.newInstance();
            }

            // Specify the fields to return.
            List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                    Place.Field.ADDRESS, Place.Field.TYPES, Place.Field.LAT_LNG);

            // Construct a request object to place
            FetchPlaceRequest request = FetchPlaceRequest.builder(googleSuggestion.getPlaceId(), placeFields)
                    .setSessionToken(mAutocompleteSessionToken)
                    .build();

            // Fire the request
            mPlacesClient.fetchPlace(request)
                    .addOnSuccessListener((response) -> {
                        // The session ends with the place details request, so the token
                        // is dropped and a new one is created for the next session.
                        mAutocompleteSessionToken = null;

                        // The place carries only the fields requested in placeFields, so the
                        // address factory can rely on no others.
                        Place place = response.getPlace();

                        // The factory converts the Place into the app's address model, which is
                        // then wrapped as a unified address and marked successful.
                        ZoomyUnifiedAddress zoomyUnifiedAddress = new ZoomyUnifiedAddress(mAddressFactory.get().fromGooglePlace(place));
                        emitter.onSuccess(new ZMAddressDetailsResult(zoomyUnifiedAddress));
                    }).addOnFailureListener((e) -> {
                // A failure emits an unsuccessful result instead of an error, and the token is
                // kept, so a retry stays in the same session.
                ZMLogger.log(e.getMessage());
                emitter.onSuccess(new ZMAddressDetailsResult());
            });
        });
    }

    /**
     * No network call is made; the favourite already holds enough to build its addresses.
     */
    private Single<ZMAddressDetailsResult> getAddressFromSuggestion(FavouriteAddressSuggestion favouriteSuggestion) {
        return Single.create(emitter -> {
            // Favourite already has address, just send it
            ZoomyUnifiedAddress address = favouriteSuggestion.getZoomyFavourite().buildAddresses();
            emitter.onSuccess(new ZMAddressDetailsResult(address));
        });
    }

    /**
     * Reverse lookup is done by the network hub with the caller's parameters; Places is not
     * involved.
     */
    public Single<ZMNetworkResult<ZoomyUnifiedAddress>> resolveLocationToAddress(ZMGetAddressRequest.Params webServiceParams) {
        return mapLocationToZoomyUnifiedAddress(webServiceParams);
    }

    /**
     * Get address from web service.
     */
    private Single<ZMNetworkResult<ZoomyUnifiedAddress>> mapLocationToZoomyUnifiedAddress(ZMGetAddressRequest.Params webServiceParams) {
        return mNetworkHub.getAddressFromLatLng(webServiceParams);
    }

    /**
     * Skips queries that are too short, unchanged, or have too few letters.
     */
    public boolean shouldSendSuggestionsSearchRequest(String newSearchString, String previousQueryString) {
        // This is the raw length, counting spaces and digits, so "12 " passes this check and is
        // rejected by the letter count below.
        if (newSearchString.length() < MIN_QUERY_LENGTH) {
            return false;
        }

        // The comparison is on trimmed text, so "abc " after "abc" is skipped; a null previous
        // query never blocks the request.
        if (previousQueryString != null && newSearchString.trim().equals(previousQueryString.trim())) {
            return false;
        }

        // Counts characters that are neither digits, ASCII punctuation nor whitespace. For
        // example, "12 Q" counts 1 and is rejected, while "12 Que" counts 3 and is sent.
        int stringPos = 0;
        int characterCount = 0;
        while (stringPos < newSearchString.length()) {
            char currentChar = newSearchString.charAt(stringPos);
            // \p{Punct} in Java regex is POSIX punctuation, so only ASCII symbols are excluded;
            // other symbols still count.
            if (!Character.isDigit(currentChar)
                    && !Pattern.matches("\\p{Punct}", newSearchString.substring(stringPos, stringPos + 1))
                    && !Character.isWhitespace(currentChar)) {
                characterCount++;
            }
            stringPos++;
        }


        return characterCount < MIN_QUERY_LENGTH ? false : true;
    }

    private RectangularBounds toBounds(LatLng center, int radius) {
        // The corner distance is radius × √2, about 70,711 m for 50,000. Offsets at headings 225°
        // (south-west) and 45° (north-east) give a square whose sides lie about radius metres from
        // the centre.
        double distanceFromCenterToCorner = radius * Math.sqrt(2.0);
        LatLng southwestCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0);
        LatLng northeastCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0);
        return RectangularBounds.newInstance(southwestCorner, northeastCorner);
    }

    /**
     * Suburb matching uses exact, case-sensitive equality with a trimmed part. For example, "Unit
     * 2, 10 Queen St, Auckland Central, Auckland 1010" with suburb "Auckland Central" gives
     * suburbIndex 2, and the result is "Unit 2, 10 Queen St".
     */
    public static String getStreetAddressLine(String addressLine, String suburb) {
        String street = "";
        ArrayList<String> addressParts = tokenizeFullAddress(addressLine);

        // No valid parts, return the address line unchanged
        if (addressParts.size() == 0) {
            return addressLine;
        }

        // First and only part is the address line
        if (addressParts.size() == 1) {
            return addressLine;
        }

        // Two parts: the first one is the street
        if (addressParts.size() == 2) {
            // For example, "10 Queen St, Auckland" gives "10 Queen St".
            return addressParts.get(0);
        }

        // Find index of suburb in order to find type of address suggestion
        int suburbIndex = addressParts.indexOf(suburb);

        // No address line info available
        if (suburbIndex == 0) {
            // When the suburb is the first part there is no separate street, so the first part is
            // returned as the best available line.
            return addressParts.get(0);
        }

        if (suburbIndex != -1) {
            // Part before suburb are address lines need to combine them
            for (int i = 0; i < suburbIndex; i++) {
                // Separate parts with a comma
                if (!ZMTextUtils.isEmpty(street)) {
                    street += ", ";
                }

                street += addressParts.get(i);
            }
        } else {
            // When the suburb is not found, only the first part is treated as the street.
            street = addressParts.get(0);
        }

        return street;
    }


    /**
     * This is the counterpart of getStreetAddressLine and splits at the same suburb index. For the
     * example there, it yields "Auckland Central, Auckland 1010", which is cleaned to "Auckland
     * Central, Auckland". A single-part line gives an empty string, because the loop starts at
     * index 1.
     */
    public static String getSuburbAndCityAddressLine(String addressLine, String suburb) {
        String displayLine = "";

        ArrayList<String> addressParts = tokenizeFullAddress(addressLine);

        // If there is no valid part break up to return empty
        if (addressParts.size() == 0) {
            return displayLine;
        }

        // Two parts: the second one is the suburb and city
        if (addressParts.size() == 2) {
            // The second part is returned as is, without passing through cleanSuburbAndCityLine.
            return addressParts.get(1);
        }

        // Find index of suburb
        int suburbIndex = addressParts.indexOf(suburb);

        // From suburb add each part until end of parts
        int startIndex = (suburbIndex == 0 || suburbIndex == -1) ? 1 : suburbIndex;

        // startIndex is 1 when the suburb is first or missing, so the first part is always left to
        // the street line.
        for (int i = startIndex; i < addressParts.size(); i++) {
            if (!ZMTextUtils.isEmpty(displayLine)) {
                displayLine += ", ";
            }

            displayLine += addressParts.get(i);
        }

        return cleanSuburbAndCityLine(displayLine);
    }

    /**
     * Truncates at the first ", New Zealand", dropping anything after it, then removes the first
     * four-digit match. For example, "Auckland 1010, New Zealand" becomes "Auckland 1010" and then
     * "Auckland".
     */
    public static String cleanSuburbAndCityLine(String suburbCityLine) {
        String cleanAddress = suburbCityLine;
        // 1. Remove New Zealand instance
        if (cleanAddress.contains(NEW_ZEALAND_ADDRESS)) {
            cleanAddress = cleanAddress.substring(0, cleanAddress.indexOf(NEW_ZEALAND_ADDRESS));
        }

        // 2. Search for postal code and remove it
        Pattern pattern = Pattern.compile(REGEX_POSTAL_CODE);
        Matcher matcher = pattern.matcher(cleanAddress);

        if (matcher.find()) {
            // Group 0 is the whole match, including any leading space or ", ", so the separator is
            // removed with the digits.
            String postalCode = matcher.group(0);// first match only

            if (!ZMTextUtils.isEmpty(postalCode)) {
                // String.replace removes every occurrence of the matched text, not only the first.
                cleanAddress = cleanAddress.replace(postalCode, "");
                cleanAddress = cleanAddress.trim();
            }
        }


        return cleanAddress;
    }

    /**
     * Splits on commas, trims each piece and drops empty ones, so "a,, b ," gives ["a", "b"] and a
     * blank string gives an empty list.
     */
    private static ArrayList<String> tokenizeFullAddress(String fullAddress) {
        ArrayList<String> parts = new ArrayList<>();

        String[] sparts = fullAddress.split(",");
        for (String s : sparts) {
            s = s.trim();

            if (!s.isEmpty()) {
                parts.add(s);
            }
        }

        return parts;
    }
}

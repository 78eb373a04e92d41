/*
 * Keeps a list of taxi companies built from a server-supplied config and tracks which company
 * applies at the user's current location. Config arrives in one of two ways: as cached JSON
 * restored from shared preferences in the constructor, or from the network through
 * getTaxiCompanyConfigRx, which Base64-decodes, inflates, caches and parses it. Both paths end in
 * setTaxiCompanyConfig, which rebuilds the list and reselects the current company. Location
 * updates and ride-order-cleared events also rechoose the current company, and each change is
 * broadcast as ZMTaxiCompanyDataChangedEvent. The remaining public methods look up a company by
 * code, brand, location or voucher type and forward ride and notification questions to that
 * company or its taxi system.
 */
package nz.co.obnelio.android.library.managers;

import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.util.Base64;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import nz.co.obnelio.android.library.R;
import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.ride.order.ZMRideOrderClearedEvent;
import nz.co.obnelio.android.library.events.taxi.ZMTaxiCompanyDataChangedEvent;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.model.ZMTaxiCompanyConfig;
import nz.co.obnelio.android.library.model.taxi.Airport;
import nz.co.obnelio.android.library.model.taxi.GeographicZone;
import nz.co.obnelio.android.library.model.taxi.TaxiCompany;
import nz.co.obnelio.android.library.model.taxi.TaxiCompanyRate;
import nz.co.obnelio.android.library.model.taxi.TaxiSystem;
import nz.co.obnelio.android.library.model.taxi.ZoomyTaxiSystem;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.utils.JSONEncoding;
import nz.co.obnelio.android.library.utils.ZMLazy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class TaxiCompanyManager {

    private final ZMNetworkHub mNetworkHub;

    private final ZMSharedPreferenceHub mSharedPreferencesHub;

    private final AccountManager mAccountManager;

    private final ZMRxSchedulers mRxSchedulers;

    private final EventBus mEventBus;

    private final ZMResourceManager mResourceUtils;

    /**
     * Fetched through get() only when a config is applied, which can happen inside this
     * constructor when a cached config exists.
     */
    private final ZMLazy<ZMRideOrderManager> mRideOrderManager;

    /**
     * Replaced by a new list on every config load; lookups below walk it in insertion order, which
     * follows the taxicos and then their cities in the config JSON, so "first match" means first
     * in that order.
     */
    private ArrayList<TaxiCompany> mTaxiCompanies = new ArrayList<>();
    /**
     * The company chosen for the user's location; null until a config with companies has been
     * applied and a selection made.
     */
    private TaxiCompany mCurrentTaxiCompany = null;
    /**
     * Location at which the current company was last re-evaluated; updateLocation measures
     * movement from here.
     */
    private Location mLastUpdateLocation = null;
    /**
     * Version of the applied config, compared by updateData(String) to skip reloading the same
     * data.
     */
    private String mCurrentDataVersion = null;
    /**
     * Version requested but not yet applied; cleared on success, on error or when a config is
     * applied, so a repeat request for the same version is ignored while one is in flight.
     */
    private String mPendingDataVersion = null;

    /**
     * Subscription of the latest config request, kept so a newer updateData call can dispose it
     * first.
     */
    private DisposableSingleObserver<ZMNetworkResult<? extends ZMTaxiCompanyConfig>> mUpdateDataObserver;

    /**
     * Restores the cached config JSON and version from shared preferences before registering on
     * the event bus, so a previously downloaded config is usable at once without waiting for the
     * network.
     */
    public TaxiCompanyManager(
            ZMNetworkHub networkHub,
            ZMSharedPreferenceHub sharedPreferencesHub,
            AccountManager accountManager,
            ZMRxSchedulers rxSchedulers,
            EventBus eventBus,
            ZMResourceManager resourceUtils,
            ZMLazy<ZMRideOrderManager> rideOrderManager) {
        mNetworkHub = networkHub;
        mSharedPreferencesHub = sharedPreferencesHub;
        mAccountManager = accountManager;
        mRxSchedulers = rxSchedulers;
        mEventBus = eventBus;
        mResourceUtils = resourceUtils;
        mRideOrderManager = rideOrderManager;

        ZMLogger.log("*******Constructing TaxiCompanyManager************");

        String taxiCoInfoJSONString = sharedPreferencesHub.getTaxiCompanyConfig();
        if (taxiCoInfoJSONString != null) {
            ZMLogger.log("*******Setting TaxiCoManager from backup************");

            HashMap<String, Object> config = JSONEncoding.parseJSONToMap(taxiCoInfoJSONString);
            setTaxiCompanyConfig(sharedPreferencesHub.getTaxiCompanyConfigVersion(), config);
        }

        // Registration lets onEvent receive ride order cleared events.
        eventBus.register(this);
    }

    @Deprecated
    public static TaxiCompanyManager getInstance() {
        return DependencyLocator.getAppModule().getTaxiCompanyManager();
    }

    /**
     * Starts a download only when the required version is non-null, differs from the applied
     * version and is not already pending. For example, with version 7 applied and 8 pending, a
     * call with 8 returns early, while a call with 9 makes 9 pending and restarts the request.
     */
    public void updateData(String requiredVersion) {
        if(requiredVersion == null) {
            return;
        }

        if(mCurrentDataVersion != null && mCurrentDataVersion.equals(requiredVersion)) {
            return; // We have the same version already!
        }

        if(mPendingDataVersion != null && mPendingDataVersion.equals(requiredVersion)) {
            return; // We are already about to get this data!
        }

        mPendingDataVersion = requiredVersion;
        ZMLogger.log("Detected change in config version - reloading config from server");
        updateData();
    }

    /**
     * Disposing the previous observer means only the newest request's callbacks run; those
     * callbacks only clear the pending version, because parsing and storage happen in the
     * doOnSuccess of getTaxiCompanyConfigRx.
     */
    public void updateData() {
        if(mUpdateDataObserver != null) {
            mUpdateDataObserver.dispose();
        }

        // The request is subscribed on the background scheduler and its result delivered on the UI
        // scheduler.
        mUpdateDataObserver = getTaxiCompanyConfigRx()
                .subscribeOn(mRxSchedulers.getBackground())
                .observeOn(mRxSchedulers.getUi())
                .subscribeWith(new DisposableSingleObserver<ZMNetworkResult<? extends ZMTaxiCompanyConfig>>() {
                    @Override
                    public void onSuccess(ZMNetworkResult<? extends ZMTaxiCompanyConfig> result) {
                        // Parsing already occurred in doOnSuccess.
                        mPendingDataVersion = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("Failed to request taxi company config", e);
                        mPendingDataVersion = null;
                    }
                });
    }


     /**
      * Wraps the network single with a side effect that, for a successful response with a body,
      * decodes and applies the config on the UI scheduler before subscribers see the result. Any
      * caller that subscribes gets the same caching and event posting, and nothing runs until
      * subscription.
      */
     public Single<ZMNetworkResult<? extends ZMTaxiCompanyConfig>> getTaxiCompanyConfigRx() {
        return mNetworkHub.getTaxiCoConfigRx()
                .observeOn(mRxSchedulers.getUi())
                .doOnSuccess(new Consumer<ZMNetworkResult<? extends ZMTaxiCompanyConfig>>() {
                    @Override
                    public void accept(ZMNetworkResult<? extends ZMTaxiCompanyConfig> zmNetworkResultNetworkResult) throws Exception {
                        ZMTaxiCompanyConfig response = zmNetworkResultNetworkResult.getResponse();
                        // Failed or empty responses leave the stored config and the current
                        // version untouched.
                        if(!zmNetworkResultNetworkResult.isSuccess() || response == null) {
                            return;
                        }

                        String mostRecentVersion = response.getVersion();
                        // The config field is Base64 text of compressed data; a default Inflater
                        // expects the zlib header.
                        byte[] compressedData = Base64.decode(response.getCompressedConfig(), Base64.DEFAULT);
                        byte[] uncompressedData = null;

                        Inflater decompresser = new Inflater();
                        decompresser.setInput(compressedData);
                        // The compressed length is only a starting capacity; the stream grows as
                        // the inflated output exceeds it.
                        ByteArrayOutputStream bos = new ByteArrayOutputStream(compressedData.length);
                        byte[] buf = new byte[1024];
                        try {
                            // Inflates in 1024-byte chunks until the inflater reports the end of
                            // the compressed stream.
                            while (!decompresser.finished()) {
                                int count = decompresser.inflate(buf);
                                // A zero-byte inflate that needs more input or a preset dictionary
                                // would otherwise loop forever, so truncated data raises
                                // DataFormatException, which leaves accept and turns the single
                                // into an error.
                                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                                    throw new DataFormatException("Incomplete compressed config data");
                                }
                                bos.write(buf, 0, count);
                            }
                        } finally {
                            // end() releases the inflater's native resources whether or not
                            // inflation succeeded.
                            decompresser.end();
                        }
                        bos.close();
                        uncompressedData = bos.toByteArray();

                        // Decoded with the platform default charset.
                        String configJSON = new String(uncompressedData);
                        // The JSON and version are cached before parsing so the constructor can
                        // restore them on the next start.
                        mSharedPreferencesHub.setTaxiCompanyConfig(configJSON);
                        mSharedPreferencesHub.setTaxiCompanyConfigVersion(mostRecentVersion);

                        HashMap<String, Object> config = JSONEncoding.parseJSONToMap(configJSON);
                        ZMLogger.log("*******Updating TaxiCoManager************");
                        setTaxiCompanyConfig(mostRecentVersion, config);
                        // Posted after setTaxiCompanyConfig, which may already have posted the
                        // same event if the current company changed.
                        mEventBus.post(new ZMTaxiCompanyDataChangedEvent());

                        ZMLogger.log("config hash loaded from JSON");
                    }
                });
    }

    /**
     * Replaces all company state from a parsed config map. It clears the list, the current company
     * and the last location, and records the version. It then builds one TaxiCompany for each
     * enabled city of each enabled taxi company whose system type is Zoomy. Afterwards it
     * reselects the current company from the ride order's from-location, falls back to the user
     * location, and finally prefers the company whose code is STD_ plus the current city code.
     */
    private void setTaxiCompanyConfig(String version, HashMap<String, Object> config) {

        // Reset these values
        mTaxiCompanies = new ArrayList<TaxiCompany>();
        mCurrentTaxiCompany = null;
        mLastUpdateLocation = null;
        // Recorded before the format check, so a config in another format still counts as applied
        // and leaves the list empty.
        mCurrentDataVersion = version;
        mPendingDataVersion = null;

        Integer configVersion = (Integer) config.get("version");
        // Only format 32 is parsed; any other value returns with no companies, after the reset
        // above.
        if (configVersion.intValue() != 32) {
            return;
        }
        ArrayList taxicos = (ArrayList) config.get("taxicos");
        for (Iterator<HashMap> j = taxicos.iterator(); j.hasNext(); ) {
            HashMap taxico = j.next();
            // Entries without a system type are skipped entirely.
            if (!taxico.containsKey("taxiSystemType")){
                continue;
            }
            // A missing enabled flag counts as enabled and only an explicit false skips the entry;
            // cities below follow the same rule.
            if (taxico.containsKey("enabled")){
                Boolean enabled = (Boolean) taxico.get("enabled");
                if (!enabled){
                    continue;
                }
            }

            // Behavioural parameters are shared by every city of this company and may be null.
            HashMap<String,Object> behavioural = null;
            if (taxico.containsKey("behaviouralParams")){
                behavioural = (HashMap<String,Object>) taxico.get("behaviouralParams");
            }
            if (taxico.containsKey("cities")) {
                for (Iterator<HashMap> k = ((ArrayList) taxico.get("cities")).iterator(); k.hasNext(); ) {
                    HashMap city = k.next();

                    if (city.containsKey("enabled")) {
                        Boolean enabled = (Boolean) city.get("enabled");
                        if (!enabled) {
                            continue;
                        }
                    }
                    String taxiSystemTypeTag = (String) taxico.get("taxiSystemType");
                    String taxiSystemName = (String) taxico.get("taxiSystemName");

                    // Only the type Zoomy produces companies; other types are skipped here without
                    // being logged.
                    if (!taxiSystemTypeTag.equals("Zoomy")){
                        continue;
                    }

                    TaxiSystem taxiSystem = null;

                    if (taxiSystemTypeTag.equals("Zoomy")) {
                        taxiSystem = new ZoomyTaxiSystem(taxiSystemName, behavioural);
                    }
                    else {
                        taxiSystem = null;
                    }

                    if (taxiSystem == null) {
                        String errorString = String.format("Unknown taxi system - %s", taxiSystemTypeTag);
                        ZMLogger.log(errorString);
                        continue;
                    }

                    // Each company and city pair becomes its own TaxiCompany, so one company entry
                    // with three enabled cities adds three list items.
                    TaxiCompany taxiCompany = new TaxiCompany(taxiSystem, taxico, city);
                    mTaxiCompanies.add(taxiCompany);
                }
            }
        }

        // Because mLastUpdateLocation was cleared above, this call re-evaluates rather than being
        // cut short by the 50 metre check.
        updateLocation(mRideOrderManager.get().getFromLocation());

        // The user location is tried only when the ride order location was null or produced no
        // selection.
        if (mCurrentTaxiCompany == null) {
            setCurrentTaxiCompany(mAccountManager.getUserLocation());
        }

        // With no current company the city code falls back to A, giving STD_A.
        String taxiCompanyCode = getTaxiCoCodeFromCityCode(getCurrentCityCode());
        setCurrentTaxiCompanyByCode(taxiCompanyCode);
    }

    /**
     * On the main thread, a cleared ride order moves company selection back to the user's own
     * location.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZMRideOrderClearedEvent event){
        updateLocation(mAccountManager.getUserLocation());
    }

    /**
     * Keeps the current company when its code equals the requested code and also matches the code
     * derived from its own city. Otherwise it switches to the first company with that code, or
     * changes nothing when none exists.
     */
    private void setCurrentTaxiCompanyByCode(String taxiCoCode) {
        TaxiCompany tc = getCurrentTaxiCompany();
        if (tc != null && tc.getTaxiCoCode().equals(taxiCoCode) && getTaxiCoCodeFromCityCode(tc.getCity().getCode()).equals(taxiCoCode)) {
            return;
        } else {
            TaxiCompany taxiCompany = getTaxiCompanyByCodeFromCurrent(taxiCoCode);
            if (taxiCompany != null) {
                setCurrentTaxiCompany(taxiCompany);
            }
        }
    }

    /**
     * Picks the current company for a location. With none set it takes the default for the
     * location. With one set that does not contain the location, it looks for the nearest company
     * of the same brand, then the default. A current company that still contains the location is
     * kept.
     */
    private void setCurrentTaxiCompany(Location location) {
        // An empty list means there is nothing to choose, and returning here also avoids the
        // exception getDefaultTaxiCompany throws when no companies exist.
        if (mTaxiCompanies.isEmpty()) {
            return;
        }
        ArrayList<TaxiCompany> candidateTaxiCompanies = getTaxiCompaniesForLocation(location);
        if (candidateTaxiCompanies.isEmpty()) {
            setCurrentTaxiCompany(getDefaultTaxiCompany(location));
        }

        TaxiCompany chosen = null;
        if (mCurrentTaxiCompany == null) {
            chosen = getDefaultTaxiCompany(location);
        } else if (!mCurrentTaxiCompany.contains(location)) {
            chosen = getTaxiCompanyByBrand(mCurrentTaxiCompany.getBrandCode(), location, mTaxiCompanies);
            if (chosen == null) {
                chosen = getDefaultTaxiCompany(location);
            }
        }
        if (chosen != null) {
            setCurrentTaxiCompany(chosen);
        }
    }

    /**
     * Tries, in order: a Zoomy-system company containing the location (when the location is
     * non-null); any Zoomy-system company among those containing it; any company containing it;
     * the Standard-brand company nearest the location; and finally the first company overall.
     * Throws IllegalStateException when the list is empty.
     */
    private TaxiCompany getDefaultTaxiCompany(Location location) {
        ArrayList<TaxiCompany> TaxiCompanies = getTaxiCompaniesForLocation(location);
        if (!TaxiCompanies.isEmpty()) {
            if (location != null) {
                for (TaxiCompany tc : TaxiCompanies) {
                    if (!(tc.getTaxiSystem().isZoomyTaxiSystem()))
                        continue;
                    if (tc.contains(location)) {
                        return tc;
                    }
                }
            }
            for (TaxiCompany tc : TaxiCompanies) {
                if (!(tc.getTaxiSystem().isZoomyTaxiSystem()))
                    continue;
                return tc;
            }
            for (TaxiCompany tc : TaxiCompanies) {
                return tc;
            }
        }
        if (!mTaxiCompanies.isEmpty()) {
            TaxiCompany nearest = getNearestZoomyTaxiCompany(location);
            if (nearest != null) {
                return nearest;
            }
            nearest = getNearestZoomyTaxiCompany(location);
            if (nearest != null) {
                return nearest;
            }
            for (TaxiCompany tc : mTaxiCompanies) {
                return tc;
            }
        }
        throw new IllegalStateException("No taxi companies available");
    }

    private boolean setCurrentTaxiCompany(TaxiCompany newTaxiCompany) {
        // Returns true and posts ZMTaxiCompanyDataChangedEvent when there was no current company
        // or the new one has a different code. An equal-coded company replaces the object silently
        // and returns false.
        boolean notPreviouslySet = mCurrentTaxiCompany == null;
        boolean differentToPreviouslySet = mCurrentTaxiCompany != null && !newTaxiCompany.getTaxiCoCode().equals(mCurrentTaxiCompany.getTaxiCoCode());
        mCurrentTaxiCompany = newTaxiCompany;
        if (notPreviouslySet || differentToPreviouslySet) {
            mEventBus.post(new ZMTaxiCompanyDataChangedEvent());
            return true;
        }
        return false;
    }

    /**
     * Null locations are ignored. Once a company is chosen, moves shorter than 50 metres from the
     * last evaluated location are dropped, so small GPS jitter does not trigger reselection: a 30
     * metre move returns early, while an 80 metre move re-evaluates and becomes the new reference
     * point.
     */
    public void updateLocation(Location location) {
        if (location == null) return;

        // Check location has changed!
        if (mCurrentTaxiCompany != null && mLastUpdateLocation != null) {
            float distanceMovedSinceLastCheckMetre = mLastUpdateLocation.distanceTo(location);
            if (distanceMovedSinceLastCheckMetre < 50.0) {
                return;
            }
        }

        // Stored before selection, so the next distance check measures from here even if the same
        // company is kept.
        mLastUpdateLocation = location;
        setCurrentTaxiCompany(location);
    }

    public TaxiCompany getTaxiCompanyByCodeFromAll(String taxiCoCode) {
        return getTaxiCompanyByCodeFrom(taxiCoCode, mTaxiCompanies);
    }

    public TaxiCompany getTaxiCompanyByCodeFromCurrent(String taxiCoCode) {
        return getTaxiCompanyByCodeFrom(taxiCoCode, mTaxiCompanies);
    }

    /**
     * Linear search returning the first company whose code equals the argument, or null.
     */
    public TaxiCompany getTaxiCompanyByCodeFrom(String taxiCoCode, ArrayList<TaxiCompany> taxiCompanies) {
        for (TaxiCompany tc : taxiCompanies) {
            if (tc.getTaxiCoCode().equals(taxiCoCode)) {
                return tc;
            }
        }
        return null;
    }

    /**
     * Among the supplied companies of the given brand, returns the one with the smallest
     * distanceTo the location, or null if the brand has none.
     */
    public TaxiCompany getTaxiCompanyByBrand(String taxiBrand, Location location, ArrayList<TaxiCompany> taxiCompanies) {
        ArrayList<TaxiCompany> brandTaxiCos = new ArrayList<TaxiCompany>();

        for (TaxiCompany tc : taxiCompanies) {

            if (tc.getBrandCode().equals(taxiBrand)) {
                brandTaxiCos.add(tc);
            }
        }
        return getNearestTaxiCompany(location, brandTaxiCos);
    }

    /**
     * First company whose voucher type equals the argument, or null.
     */
    public TaxiCompany getTaxiCompanyByVoucherType(String voucherType) {
        for (TaxiCompany tc : mTaxiCompanies) {
            if (tc.getVoucherType().equals(voucherType)) {
                return tc;
            }
        }
        return null;
    }

    public TaxiCompany getCurrentTaxiCompany() {
        return mCurrentTaxiCompany;
    }

    /**
     * First company of the brand, in config order, whose area contains the location, or null.
     */
    public TaxiCompany getTaxiCompanyForBrandAtLocation(String taxiBrand, Location location) {
        for (TaxiCompany tc : getTaxiCompaniesForBrand(taxiBrand)) {
            if (tc.contains(location))
                return tc;
        }
        return null;
    }

    /**
     * Looks up the Standard brand at the user's location.
     */
    public TaxiCompany getCurrentZoomyTaxiCompany() {
        return getTaxiCompanyForBrandAtLocation("Standard", mAccountManager.getUserLocation());
    }

    /**
     * Returns the taxi system of the brand's first company in config order, or null if the brand
     * has none.
     */
    public TaxiSystem getTaxiSystemForBrand(String taxiBrand) {
        ArrayList<TaxiCompany> brandTaxiCompanies = getTaxiCompaniesForBrand(taxiBrand);
        if (brandTaxiCompanies.size() > 0) {
            return brandTaxiCompanies.get(0).getTaxiSystem();
        }
        return null;
    }

    public TaxiSystem getZoomyTaxiSystem() {
        return getTaxiSystemForBrand("Standard");
    }

    public ArrayList<TaxiCompany> getTaxiCompaniesForBrand(String taxiBrand) {
        ArrayList<TaxiCompany> brandTaxiCos = new ArrayList<TaxiCompany>();
        for (TaxiCompany tc : mTaxiCompanies) {
            if (tc.getBrandCode().equals(taxiBrand)) {
                brandTaxiCos.add(tc);
            }
        }
        return brandTaxiCos;
    }

    /**
     * Companies whose area contains the location, kept in config order.
     */
    private ArrayList<TaxiCompany> getTaxiCompaniesForLocation(Location location) {
        ArrayList<TaxiCompany> filteredTaxiCompanies = new ArrayList<TaxiCompany>();
        for (TaxiCompany taxiCo : mTaxiCompanies) {
            if (taxiCo.contains(location)) {
                filteredTaxiCompanies.add(taxiCo);
            }
        }
        return filteredTaxiCompanies;
    }


    /**
     * The same nearest search as getNearestTaxiCompany, limited to the Standard brand; returns
     * null when no Standard company exists.
     */
    private TaxiCompany getNearestZoomyTaxiCompany(Location location) {
        ArrayList<TaxiCompany> zoomyTaxiCompanies = getTaxiCompaniesForBrand("Standard");
        Float d = Float.MAX_VALUE;
        TaxiCompany nearestTaxiCo = null;
        for (TaxiCompany tc : zoomyTaxiCompanies) {
            Float tempD = tc.distanceTo(location);
            if (tempD < d) {
                d = tempD;
                nearestTaxiCo = tc;
            }
        }
        return nearestTaxiCo;
    }

    /**
     * Starting from Float.MAX_VALUE, any smaller distance replaces the best; the strict less-than
     * keeps the earlier company when distances tie.
     */
    private TaxiCompany getNearestTaxiCompany(Location location, ArrayList<TaxiCompany> taxiCompanies) {
        Float d = Float.MAX_VALUE;
        TaxiCompany nearestTaxiCo = null;
        for (TaxiCompany tc : taxiCompanies) {
            Float tempD = tc.distanceTo(location);
            if (tempD < d) {
                d = tempD;
                nearestTaxiCo = tc;
            }
        }
        return nearestTaxiCo;
    }

    /**
     * Asks the current company for a restricted zone at the location; null when no company is
     * selected.
     */
    public GeographicZone withinARestrictedArea(Location location) {
        TaxiCompany tc = getCurrentTaxiCompany();
        if (tc != null) {
            return tc.restrictedZoneForLocation(location);
        }
        return null;
    }

    /**
     * Returns an empty list rather than null when no company is selected, so callers can iterate
     * directly.
     */
    public ArrayList<TaxiCompany> getTaxiCompaniesForCurrentBrand() {
        TaxiCompany currentTaxiCompany = getCurrentTaxiCompany();
        if (currentTaxiCompany != null) {
            return getTaxiCompaniesForBrand(currentTaxiCompany.getBrandCode());
        }
        return new ArrayList<>();
    }

    /**
     * Builds a company code from a city code: city code XYZ gives STD_XYZ, and null gives STD_A.
     */
    private String getTaxiCoCodeFromCityCode(String cityCode) {
        if (cityCode == null){
            cityCode = "A";
        }
        return "STD_" + cityCode;
    }

    /**
     * Falls back to A when no company is selected, matching the null fallback in
     * getTaxiCoCodeFromCityCode.
     */
    private String getCurrentCityCode() {
        TaxiCompany currentTaxiCompany = getCurrentTaxiCompany();
        return currentTaxiCompany != null ? currentTaxiCompany.getCity().getCode() : "A";
    }


    /**
     * Finds the ride's company among all companies and lets its taxi system decide from the ride
     * state; false when the code matches no company.
     */
    public boolean shouldPassengerAppShowDriverForCurrentRideState(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        if (tc != null) {
            return tc.getTaxiSystem().shouldPassengerAppShowDriverForCurrentRideState(ride.getRideState());
        }
        return false;
    }

    /**
     * Each per-ride getter from here looks up the company by the ride's taxi company code and
     * forwards to its taxi system. The enroute, arrived and completed getters instead ask the
     * company itself, passing the ride for the text variants.
     */
    public Boolean taxiSystemSupportsCallDriverNotifications(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getTaxiSystem().taxiSystemSupportsCallDriverNotifications();
    }

    public Integer getPassengerSearchTimeout(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getTaxiSystem().getPassengerSearchTimeout();
    }

    public String getRideAcceptedNotificationTitle(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getTaxiSystem().getRideAcceptedNotificationTitle();
    }

    public String getRideAcceptedNotificationText(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getTaxiSystem().getRideAcceptedNotificationText();
    }

    public Boolean getRideAcceptedNotificationIsSticky(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getTaxiSystem().getRideAcceptedNotificationIsSticky();
    }

    public String getRideEnrouteNotificationTitle(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getRideEnrouteNotificationTitle();
    }

    public String getRideEnrouteNotificationText(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getRideEnrouteNotificationText(ride);
    }

    public String getRideArrivedNotificationTitle(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getRideArrivedNotificationTitle();
    }

    public String getRideArrivedNotificationText(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getRideArrivedNotificationText(ride);
    }

    public String getRidePaymentErrorNotificationTitle(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getTaxiSystem().getRidePaymentErrorNotificationTitle();
    }

    public String getRidePaymentErrorNotificationText(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getTaxiSystem().getRidePaymentErrorNotificationText();
    }

    public String getRideCompletedNotificationTitle(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getRideCompletedNotificationTitle();
    }

    public String getRideCompletedNotificationText(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getRideCompletedNotificationText(ride);
    }

    /**
     * Uses the current company rather than a ride's company, and falls back to a string resource
     * when none is selected.
     */
    public String getRideCancelledNotificationText() {
        TaxiCompany currentTaxiCompany = getCurrentTaxiCompany();
        if (currentTaxiCompany == null) return mResourceUtils.getString(R.string.ride_cancelled_by_server);
        return currentTaxiCompany.getTaxiSystem().getRideCancelledNotificationText();
    }

    public ColorDrawable getRideNotificationColour(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getTaxiSystem().getRideNotificationColour();
    }

    /**
     * The order's taxi brand value is matched against company codes to find the taxi system that
     * handles the zone.
     */
    public void handleRestrictedZone(GeographicZone restrictedZone, ZMRideOrder rideOrder) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(rideOrder.getTaxiBrand());
        tc.getTaxiSystem().handleRestrictedZone(restrictedZone, rideOrder);
    }

    public String getAnalyticsPrefixTag(ZoomyRide ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiCompanyCode());
        return tc.getTaxiSystem().getAnalyticsPrefixTag();
    }

    public Boolean getRequiresFullPassengerName(ZMRideOrder ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiBrand());
        return tc.getTaxiSystem().getRequiresFullPassengerName();
    }

    /**
     * Falls back to 60 * 15 = 900 when no company matches the order's brand value.
     */
    public Integer getFutureRideThresholdMin(ZMRideOrder ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiBrand());
        return tc != null ? tc.getTaxiSystem().getFutureRideThresholdMin() : 60 * 15;
    }

    /**
     * Falls back to 60 * 60 * 72 = 259200 when no company matches the order's brand value.
     */
    public Integer getFutureRideThresholdMax(ZMRideOrder ride) {
        TaxiCompany tc = getTaxiCompanyByCodeFromAll(ride.getTaxiBrand());
        return tc != null ? tc.getTaxiSystem().getFutureRideThresholdMax() : 60 * 60 * 72;
    }

    /**
     * Reads the threshold from the taxi system of the first Standard-brand company.
     */
    public Integer getTrackingFilterThreshold() {
        TaxiSystem zoomyTaxiSystem = getZoomyTaxiSystem();
        return zoomyTaxiSystem.getTrackingFilterThreshold();
    }

    /**
     * Rate of the current company at the present time, or null when no company is selected.
     */
    public TaxiCompanyRate getCurrentRate() {
        TaxiCompany tc = getCurrentTaxiCompany();
        if (tc != null) {
            return getCurrentRate(tc);
        }
        return null;
    }

    /**
     * Evaluated at the moment of the call through new Date(), so repeated calls can return
     * different rates.
     */
    public TaxiCompanyRate getCurrentRate(TaxiCompany tc) {
        return tc.getRateForTime(new Date());
    }

    /**
     * Returns the literal Unknown when no company is selected; the brand getter below does the
     * same.
     */
    public String getCurrentTaxiCompanyCode() {
        TaxiCompany tc = getCurrentTaxiCompany();
        if (tc != null) {
            return tc.getTaxiCoCode();
        }
        return "Unknown";
    }

    public String getCurrentTaxiBrandCode() {
        TaxiCompany tc = getCurrentTaxiCompany();
        if (tc != null) {
            return tc.getBrandCode();
        }
        return "Unknown";
    }

    /**
     * True when the location lies inside an airport of a current-brand company whose city contains
     * the location. False for a null location or when no company is selected.
     */
    public boolean withinAnAirportArea(Location location) {
        if (location != null) {
            ArrayList<TaxiCompany> brandTaxiCompanies = getTaxiCompaniesForCurrentBrand();
            for (TaxiCompany taxiCo : brandTaxiCompanies) {
                if (taxiCo.getCity().contains(location)) {
                    for (Airport airport : taxiCo.airports) {
                        if (airport.contains(location)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares the name case-insensitively with each current-brand city's name and then its
     * pseudonyms, returning the first matching city code or null.
     */
    public String getCorporateCityCodeForName(String otherCityName) {
        for (TaxiCompany taxiCo : getTaxiCompaniesForCurrentBrand()) {
            if (taxiCo.getCity().getName().equalsIgnoreCase(otherCityName)) {
                return taxiCo.getCity().getCode();
            } else {
                for (String cp : taxiCo.getCity().getPseudonyms()) {
                    if (cp.equalsIgnoreCase(otherCityName)) {
                        return taxiCo.getCity().getCode();
                    }
                }
            }
        }
        return null;

    }

    /**
     * Case-insensitive search of current-brand cities by code, returning the matching city's name
     * or null.
     */
    public String getCorporateCityNameForCode(String otherCityCode) {
        for (TaxiCompany taxiCo : getTaxiCompaniesForCurrentBrand()) {
            if (taxiCo.getCity().getCode().equalsIgnoreCase(otherCityCode)) {
                return taxiCo.getCity().getName();
            }
        }
        return null;

    }

    /**
     * Resolves the company of the brand that contains the from-location, not the current company,
     * then delegates to it; false when no company of that brand contains it.
     */
    public boolean withinCandidateRadiusForEstimate(Location location, Location fromLocation, String fromCity, String brandCode) {
        TaxiCompany currentTC = getTaxiCompanyForBrandAtLocation(brandCode, fromLocation);
        if (currentTC != null && currentTC.getBrandCode().equals(brandCode)) {
            return currentTC.withinCandidateRadiusForEstimate(location, fromLocation, fromCity);
        }
        return false;
    }

    /**
     * Unlike the estimate check above, this uses the current company and answers only when its
     * brand equals the given brand code.
     */
    public boolean withinDrivingTimeLimit(int timeLimitMin, Location location, Location fromLocation, String fromCity, String brandCode) {
        TaxiCompany currentTC = getCurrentTaxiCompany();
        if (currentTC != null && currentTC.getBrandCode().equals(brandCode)) {
            return currentTC.withinDrivingTimeLimit(timeLimitMin, location, fromLocation, fromCity);
        }
        return false;
    }

    /**
     * Zero when no company is selected.
     */
    public int maxDisplayCabs(Location location) {
        TaxiCompany currentTC = getCurrentTaxiCompany();
        if (currentTC != null) {
            return currentTC.maxDisplayCabs(location);
        }
        return 0;

    }

}

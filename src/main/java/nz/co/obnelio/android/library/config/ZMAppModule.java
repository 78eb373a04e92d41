/*
 * Builds the app's managers, clients and helpers on first request and returns the same instance on
 * every later call. Every getter except getApplicationContext and getTimberTree is synchronized on
 * this module, so all lazy construction runs under one lock and each field is assigned at most
 * once. A getter builds its dependencies either by calling sibling getters directly or by passing
 * a method reference such as this::getRideManager, which the receiving manager resolves later. The
 * constructor plants the logging tree, and the closing OkHttp client and Picasso pair attach the
 * account's Basic credentials only for the app's backend hosts.
 */
package nz.co.obnelio.android.library.config;

import android.app.Application;
import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import nz.co.obnelio.android.library.database.DBInstance;
import nz.co.obnelio.android.library.database.ZMDatabaseHub;
import nz.co.obnelio.android.library.managers.AccountManager;
import nz.co.obnelio.android.library.managers.CouponManager;
import nz.co.obnelio.android.library.managers.EventManager;
import nz.co.obnelio.android.library.managers.FavouritesManager;
import nz.co.obnelio.android.library.managers.RideManager;
import nz.co.obnelio.android.library.managers.SoundManager;
import nz.co.obnelio.android.library.managers.TaxiCompanyManager;
import nz.co.obnelio.android.library.managers.TimeManager;
import nz.co.obnelio.android.library.managers.ZMActivityLifecycleManager;
import nz.co.obnelio.android.library.managers.ZMAnalyticsManager;
import nz.co.obnelio.android.library.managers.ZMDonationManager;
import nz.co.obnelio.android.library.managers.ZMImageCacheManager;
import nz.co.obnelio.android.library.managers.ZMLocationProvider;
import nz.co.obnelio.android.library.managers.ZMMyRideManager;
import nz.co.obnelio.android.library.managers.ZMNotificationManager;
import nz.co.obnelio.android.library.managers.ZMPopupManager;
import nz.co.obnelio.android.library.managers.ZMResourceManager;
import nz.co.obnelio.android.library.managers.ZMRideOrderManager;
import nz.co.obnelio.android.library.managers.ZMSharedPreferenceHub;
import nz.co.obnelio.android.library.managers.addressmanager.AddressManager;
import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardManager;
import nz.co.obnelio.android.library.managers.drivermanager.NearbyDriversManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.managers.ridemanager.PassManager;
import nz.co.obnelio.android.library.model.address.ZoomyAddress;
import nz.co.obnelio.android.library.networking.realtime.ZMRTMessagingManager;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.networking.rest.ZMRestClient;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.utils.Consts;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Managers are app-wide singletons only as long as one module is shared; a second instance would
 * build a separate set of managers and plant the logging tree again.
 */
public class ZMAppModule {

    /**
     * Typed as Application, so no manager built here can receive an Activity through it.
     */
    private final Application mApplicationContext;
    private final ZMRuntimeConfig mRuntimeConfig;
    /**
     * Several getters call mUtilsModule.getSystemUtils(), which hands back the same cached
     * instance each time.
     */
    private final ZMUtilsModule mUtilsModule;
    /**
     * Passed unchanged to the network hub and the address manager.
     */
    private final String mGoogleAPIKey;


    /**
     * Each field below stays null until its getter first runs, and no code here ever resets it.
     */
    private volatile ZMAnalyticsManager mAnalyticsManager;
    private volatile LocalBroadcastManager mLocalBroadcastManager;
    private volatile EventBus mEventBus;
    private volatile ZMNotificationManager mNotificationManager;
    private volatile ZMRxSchedulers mRxSchedulers;
    private volatile ZMSharedPreferenceHub mSharedPreferenceHub;
    private volatile DBInstance mDbInstance;
    private volatile ZMDatabaseHub mDatabaseHub;
    private volatile ZMNetworkHub mNetworkHub;
    private volatile ZMRestClient mRestClient;
    private volatile ZMRestClient mSyncRestClient;
    private volatile ZMLocationProvider mLocationProvider;
    private volatile ZMActivityLifecycleManager mZMActivityLifecycleManager;
    private volatile ZMRTMessagingManager mRealTimeMessagingManager;
    private volatile TaxiCompanyManager mTaxiCompanyManager;
    private volatile EventManager mEventManager;
    private volatile AccountManager mAccountManager;
    private volatile RideManager mRideManager;
    private volatile ZMRideOrderManager mRideOrderManager;
    private volatile ZMMyRideManager mMyRideManager;
    private volatile ZMCreditCardManager mCardManager;
    private volatile CouponManager mCouponManager;
    private volatile PassManager mPassManager;
    private volatile ZMDonationManager mDonationManager;
    private volatile ZMImageCacheManager mImageCacheManager;
    private volatile AddressManager mAddressManager;
    private volatile TimeManager mTimeManager;
    private volatile FavouritesManager mFavouritesManager;
    private volatile ZMResourceManager mResourcesManager;
    private volatile ZMPopupManager mPopupManager;
    private volatile Picasso mPicasso;
    private volatile OkHttpClient mOkHttpClient;

    /**
     * Managers are created only later through the getters, so by the time any of them logs, the
     * tree is already planted.
     */
    public ZMAppModule(Application applicationContext, ZMRuntimeConfig runtimeConfig, ZMUtilsModule utilsModule, String googleAPIKey) {
        mApplicationContext = applicationContext;
        mRuntimeConfig = runtimeConfig;
        mUtilsModule = utilsModule;
        mGoogleAPIKey = googleAPIKey;
        Timber.plant(getTimberTree());
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public synchronized ZMRuntimeConfig getRuntimeConfig() {
        return mRuntimeConfig;
    }

    /**
     * Returns a static tree, so every call yields the same object.
     */
    public Timber.Tree getTimberTree() {
        return ZMLogger.TIMER_TREE;
    }


    /**
     * The framework keeps one instance per process, so caching it here only saves the lookup.
     */
    public synchronized LocalBroadcastManager getLocalBroadcastManager() {
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(mApplicationContext);
        }
        return mLocalBroadcastManager;
    }

    /**
     * A private bus rather than EventBus.getDefault(), so subscribers registered on the default
     * bus never see events posted here.
     */
    public synchronized EventBus getEventBus() {
        if (mEventBus == null) {
            mEventBus = EventBus.builder()
                    .build();
        }
        return mEventBus;
    }


    public synchronized ZMNotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = new ZMNotificationManager();
        }
        return mNotificationManager;
    }


    public synchronized ZMRxSchedulers getRxSchedulers() {
        if (mRxSchedulers == null) {
            mRxSchedulers = new ZMRxSchedulers();
        }

        return mRxSchedulers;
    }


    public synchronized ZMSharedPreferenceHub getSharedPreferenceHub() {
        if (mSharedPreferenceHub == null) {
            mSharedPreferenceHub = new ZMSharedPreferenceHub(getApplicationContext());
        }
        return mSharedPreferenceHub;
    }


    public synchronized DBInstance getDbInstance() {
        if (mDbInstance == null) {
            mDbInstance = new DBInstance();
        }

        return mDbInstance;
    }


    /**
     * Shares the single DBInstance from getDbInstance rather than creating its own.
     */
    public synchronized ZMDatabaseHub getDatabaseHub() {
        if (mDatabaseHub == null) {
            mDatabaseHub = new ZMDatabaseHub(getDbInstance());
        }
        return mDatabaseHub;
    }


    /**
     * Both REST clients are built before the hub, while the address factory and account manager
     * arrive as references, so building the hub does not build the account manager.
     */
    public synchronized ZMNetworkHub getNetworkHub() {
        if (mNetworkHub == null) {
            mNetworkHub = new ZMNetworkHub(
                    mApplicationContext,
                    getEventBus(),
                    getRestClient(),
                    getSyncRestClient(),
                    mUtilsModule.getSystemUtils(),
                    this::getAddressFactory,
                    this::getAccountManager,
                    mGoogleAPIKey);
        }
        return mNetworkHub;
    }


    /**
     * Distinct from the synchronous client below; the network hub receives both.
     */
    public synchronized ZMRestClient getRestClient(){
        if (mRestClient == null) {
            mRestClient = new ZMRestClient(getApplicationContext(), ZMRestClient.Mode.ASYNCHRONOUS);
        }
        return mRestClient;
    }


    public synchronized ZMRestClient getSyncRestClient(){
        if (mSyncRestClient == null) {
            mSyncRestClient = new ZMRestClient(getApplicationContext(), ZMRestClient.Mode.SYNCHRONOUS);
        }
        return mSyncRestClient;
    }


    public synchronized ZMActivityLifecycleManager getActivityLifecycleManager(){
        if (mZMActivityLifecycleManager == null) {
            mZMActivityLifecycleManager = new ZMActivityLifecycleManager(getEventBus());
        }
        return mZMActivityLifecycleManager;
    }


    /**
     * Building this manager pulls in the event, account and ride managers and, through them, a
     * large part of the graph, all while the module lock is held.
     */
    public synchronized ZMRTMessagingManager getRealTimeMessagingManager() {
        if (mRealTimeMessagingManager == null) {
            mRealTimeMessagingManager = new ZMRTMessagingManager(
                    mUtilsModule.getSystemUtils(),
                    getLocalBroadcastManager(),
                    getEventManager(),
                    getAccountManager(),
                    getEventBus(),
                    getRideManager());
        }
        return mRealTimeMessagingManager;
    }

    /**
     * The ride manager is not built here; the provider receives a reference it can resolve later.
     */
    public synchronized ZMLocationProvider getLocationProvider() {
        if (mLocationProvider == null) {
            mLocationProvider = new ZMLocationProvider(
                    mApplicationContext,
                    getSharedPreferenceHub(),
                    mUtilsModule.getSystemUtils(),
                    getActivityLifecycleManager(),
                    getEventBus(),
                    getRxSchedulers(),
                    this::getRideManager);
        }
        return mLocationProvider;
    }

    /**
     * The ride order manager is passed as a reference, so it is not built here.
     */
    public synchronized TaxiCompanyManager getTaxiCompanyManager() {
        if (mTaxiCompanyManager == null) {
            mTaxiCompanyManager = new TaxiCompanyManager(
                    getNetworkHub(),
                    getSharedPreferenceHub(),
                    getAccountManager(),
                    getRxSchedulers(),
                    getEventBus(),
                    getResourceManager(),
                    this::getRideOrderManager
            );
        }
        return mTaxiCompanyManager;
    }


    /**
     * Every dependency here is built eagerly; the account and ride managers, which need this
     * manager back, receive this::getEventManager instead of a direct call.
     */
    public synchronized EventManager getEventManager() {
        if (mEventManager == null) {
            mEventManager = new EventManager(
                    getNetworkHub(),
                    mUtilsModule.getSystemUtils(),
                    getAccountManager(),
                    getActivityLifecycleManager(),
                    getPopupManager(),
                    getEventBus(),
                    getRideOrderManager(),
                    getTaxiCompanyManager());
        }
        return mEventManager;
    }


    /**
     * Nearly all dependencies arrive as references, so this constructor can run without building
     * the ride order, event and taxi managers, whose getters call getAccountManager directly. If
     * the constructor invoked one of those references at once, the nested getter would call back
     * here while mAccountManager is still null; the lock is reentrant, so that loop would recurse
     * until StackOverflowError instead of deadlocking.
     */
    public synchronized AccountManager getAccountManager() {
        if (mAccountManager == null) {
            mAccountManager = new AccountManager(
                    mApplicationContext,
                    getEventBus(),
                    getSharedPreferenceHub(),
                    this::getNetworkHub,
                    mUtilsModule::getSystemUtils,
                    mUtilsModule::getConversionUtils,
                    this::getRxSchedulers,
                    this::getCreditCardManager,
                    this::getCouponManager,
                    this::getResourceManager,
                    this::getPicasso,
                    this::getImageCacheManager,
                    this::getAnalyticsManager,
                    this::getRideOrderManager,
                    this::getEventManager,
                    this::getTaxiCompanyManager,
                    this::getLocationProvider);
        }

        return mAccountManager;
    }


    /**
     * Direct calls build the network hub, database hub and the account, popup, analytics and
     * coupon managers first, while the ride order, event and taxi managers are deferred through
     * references. Apart from getRealTimeMessagingManager, no getter here calls getRideManager
     * directly; the rest pass this::getRideManager.
     */
    public synchronized RideManager getRideManager() {
        if (mRideManager == null) {
            mRideManager = new RideManager(
                    mApplicationContext,
                    getNetworkHub(),
                    getDatabaseHub(),
                    getSharedPreferenceHub(),
                    mUtilsModule.getSystemUtils(),
                    getAccountManager(),
                    getEventBus(),
                    getPopupManager(),
                    getRxSchedulers(),
                    getResourceManager(),
                    getAnalyticsManager(),
                    getCouponManager(),
                    this::getRideOrderManager,
                    this::getEventManager,
                    this::getTaxiCompanyManager);
        }
        return mRideManager;
    }


    /**
     * The address, credit card and coupon managers are built eagerly; the taxi and ride managers
     * arrive as references.
     */
    public synchronized ZMRideOrderManager getRideOrderManager() {
        if (mRideOrderManager == null) {
            mRideOrderManager = new ZMRideOrderManager(
                    getEventBus(),
                    getNetworkHub(),
                    getAccountManager(),
                    getAddressManager(),
                    getCreditCardManager(),
                    getRxSchedulers(),
                    getCouponManager(),
                    this::getTaxiCompanyManager,
                    this::getRideManager,
                    getSharedPreferenceHub());
        }
        return mRideOrderManager;
    }


    public synchronized ZMMyRideManager getMyRideManager() {
        if (mMyRideManager == null) {
            mMyRideManager = new ZMMyRideManager(
                    getNetworkHub()
            );
        }
        return mMyRideManager;
    }


    /**
     * Returns a class-level singleton; nothing is cached or owned by this module.
     */
    public synchronized NearbyDriversManager getNearbyDriversManager() {
        return NearbyDriversManager.getInstance();
    }


    /**
     * Same as above: the instance comes from SoundManager itself.
     */
    public synchronized SoundManager getSoundManager() {
        return SoundManager.getInstance();
    }


    /**
     * The account and ride managers are references because both of their getters, directly or
     * through the ride order manager, lead back here.
     */
    public synchronized ZMCreditCardManager getCreditCardManager() {
        if (mCardManager == null) {
            mCardManager = new ZMCreditCardManager(
                    getNetworkHub(),
                    getResourceManager(),
                    getSharedPreferenceHub(),
                    getRxSchedulers(),
                    getEventBus(),
                    this::getAccountManager,
                    this::getRideManager);
        }
        return mCardManager;
    }


    /**
     * The ride order manager arrives as a reference because getRideOrderManager calls this getter
     * directly.
     */
    public synchronized CouponManager getCouponManager() {
        if (mCouponManager == null) {
            mCouponManager = new CouponManager(
                    getNetworkHub(),
                    getSharedPreferenceHub(),
                    getEventBus(),
                    getAnalyticsManager(),
                    this::getRideOrderManager
            );
        }
        return mCouponManager;
    }


    public synchronized PassManager getPassManager() {
        if (mPassManager == null) {
            mPassManager = new PassManager(
                    getNetworkHub(),
                    getEventBus(),
                    this::getRideOrderManager);
        }
        return mPassManager;
    }


    public synchronized ZMDonationManager getDonationManager() {
        if (mDonationManager == null) {
            mDonationManager = new ZMDonationManager(getNetworkHub());
        }
        return mDonationManager;
    }


    public synchronized ZMImageCacheManager getImageCacheManager() {
        if(mImageCacheManager == null){
            mImageCacheManager = new ZMImageCacheManager(
                    getNetworkHub(),
                    mUtilsModule.getSystemUtils());
        }
        return mImageCacheManager;
    }


    public synchronized AddressManager getAddressManager() {
        if(mAddressManager == null){
            mAddressManager = new AddressManager(
                    getApplicationContext(),
                    getNetworkHub(),
                    getRxSchedulers(),
                    getAccountManager(),
                    this::getAddressFactory,
                    this::getFavouritesManager,
                    this::getTaxiCompanyManager,
                    mGoogleAPIKey);
        }
        return mAddressManager;
    }

    /**
     * Not cached: every call returns a new factory, and each one looks up the taxi company manager
     * through this module.
     */
    public synchronized ZoomyAddress.Factory getAddressFactory() {
        return new ZoomyAddress.Factory(
                this::getTaxiCompanyManager
        );
    }


    public synchronized TimeManager getTimeManager() {
        if(mTimeManager == null){
            mTimeManager = new TimeManager(getSharedPreferenceHub(), getRxSchedulers());
        }
        return mTimeManager;
    }


    public synchronized FavouritesManager getFavouritesManager() {
        if(mFavouritesManager == null){
            mFavouritesManager = new FavouritesManager(
                    getDatabaseHub(),
                    this::getTaxiCompanyManager);
        }
        return mFavouritesManager;
    }


    /**
     * The release flag is read from system utils once, when the manager is first built.
     */
    public synchronized ZMAnalyticsManager getAnalyticsManager() {
        if (mAnalyticsManager == null) {
            mAnalyticsManager = new ZMAnalyticsManager(
                    mApplicationContext,
                    mUtilsModule.getSystemUtils().isRelease());
        }
        return mAnalyticsManager;
    }


    public synchronized ZMResourceManager getResourceManager() {
        if(mResourcesManager == null){
            mResourcesManager = new ZMResourceManager(getApplicationContext());
        }

        return mResourcesManager;
    }


    /**
     * The only manager here that receives the runtime config.
     */
    public synchronized ZMPopupManager getPopupManager() {
        if(mPopupManager == null){
            mPopupManager = new ZMPopupManager(
                    getApplicationContext(),
                    getActivityLifecycleManager(),
                    mUtilsModule.getSystemUtils(),
                    getNotificationManager(),
                    getEventBus(),
                    getRuntimeConfig(),
                    this::getTaxiCompanyManager);
        }
        return mPopupManager;
    }


    /**
     * Used only by getPicasso; the ZMRestClient instances are constructed without it, so this
     * authenticator applies to Picasso downloads.
     */
    private synchronized OkHttpClient getOkHttpClient(){
        if(mOkHttpClient == null){
            mOkHttpClient = new OkHttpClient.Builder()
                    .authenticator(new Authenticator() {
                        // OkHttp calls this after a 401 response: a returned request is sent as
                        // the retry, and null hands the 401 back to the caller.
                        @Override
                        public Request authenticate(Route route, Response response) throws IOException {
                            // Only the app's own backends, which serve the profile pictures and
                            // the firms' logos, get the account's credentials.
                            HttpUrl origin = response.request().url().resolve("/");
                            // resolve("/") drops path and query, so two URLs match when scheme,
                            // host and port agree; a picture URL with a deep path and a query
                            // string compares equal to the backend root on the same host.
                            // HttpUrl.get throws IllegalArgumentException if either constant is
                            // not a valid http or https URL.
                            if (!origin.equals(HttpUrl.get(Consts.BACKEND_API).resolve("/"))
                                    && !origin.equals(HttpUrl.get(Consts.BACKEND_SERVICES).resolve("/"))) {
                                // Any other host gets no credentials, and its 401 passes through
                                // unchanged.
                                return null;
                            }
                            // Produces "Basic " followed by the base64 of email, colon and
                            // password hash. getAccountManager takes the module lock, so this
                            // network thread waits while another thread is building managers.
                            String credential = Credentials.basic(getAccountManager().getEmail(), getAccountManager().getPasswordHash());
                            // header() replaces any Authorization value already on the request
                            // instead of adding a second one.
                            return response.request().newBuilder().header("Authorization", credential).build();

                        }
                    }).build();

        }
        return mOkHttpClient;
    }

    /**
     * The account manager receives this::getPicasso, so Picasso is built only when first needed,
     * not when the account manager is created.
     */
    public synchronized Picasso getPicasso() {
        if(mPicasso == null){
            mPicasso = new Picasso.Builder(mApplicationContext)
                    .downloader(new OkHttp3Downloader(getOkHttpClient()))
                    .build();
        }
        return mPicasso;
    }

}

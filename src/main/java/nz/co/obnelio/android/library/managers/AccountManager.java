/*
 * Keeps the signed-in passenger account's state: credentials and profile fields persisted through
 * the shared-preference hub, an in-memory profile object and profile bitmap, and a flag for
 * pending validation. Password login, Google login and account verification are RxJava Singles
 * that call the network hub, then fetch the profile and the taxi-company config together. On
 * success they refresh the profile picture, start the background service and post an
 * account-validated event; registration stores the new account's details. Login state is not a
 * field: it is derived on each call from the stored email, password hash and user ID, so
 * clearCredentials logs out by wiping that persisted data. Profile-picture fetching is guarded by
 * a static lock and request flag, so no second fetch starts while one is pending, and a failed
 * fetch sets a ten-minute back-off. Collaborators are held in ZMLazy wrappers and resolved with
 * get() where they are used.
 */
package nz.co.obnelio.android.library.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import io.reactivex.Single;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.events.user.ZMUserAccountValidatedEvent;
import nz.co.obnelio.android.library.events.user.ZMUserLoginEvent;
import nz.co.obnelio.android.library.managers.creditcard.ZMCreditCardManager;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.model.ZMProfile;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.android.library.networking.rest.requests.ZMUpdateProfileRequest;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMCheckAccountEmailExistsRequest;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMLoginRequest;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMRegisterRequest;
import nz.co.obnelio.android.library.networking.rest.requests.auth.ZMResetPasswordRequest;
import nz.co.obnelio.android.library.rx.ZMRxSchedulers;
import nz.co.obnelio.android.library.service.ZMZoomyService;
import nz.co.obnelio.android.library.utils.JSONEncoding;
import nz.co.obnelio.android.library.utils.ZMConversionUtils;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.android.library.utils.ZMLazy;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Stores profile information for a logged-in Zoomy account.
 */
public class AccountManager {
    public static final String DEFAULT_LOCATION_LOCATION_PROVIDER_ID = "ZOOMY_DEFAULT_LOCATION";
    /**
     * Derived from the public default-provider ID by adding a prefix, so the two IDs are distinct
     * but change together.
     */
    private static final String LAST_KNOWN_LOCATION_LOCATION_PROVIDER_ID = "LAST_KNOWN_LOCATION_" + DEFAULT_LOCATION_LOCATION_PROVIDER_ID;
    private final ZMSharedPreferenceHub mSharedPreferencesHub;
    private final FirebaseAnalytics mFirebaseAnalytics;

    //store profile picture in memory
    private Bitmap profileImage = null;
    /**
     * Earliest time a non-forced picture fetch may start again. Null means no back-off. It is set
     * to ten minutes after a failed fetch began and cleared on success.
     */
    private Date nextProfileRetrievalTime = null;
    /**
     * Each dependency is resolved through get() at the point of use, not in the constructor.
     */
    private final ZMLazy<ZMNetworkHub> mNetworkHub;
    private final ZMLazy<ZMSystemUtils> mSystemUtils;
    private final ZMLazy<ZMConversionUtils> mConversionUtils;
    private final ZMLazy<ZMRxSchedulers> mRxSchedulers;
    private final ZMLazy<ZMCreditCardManager> mCreditCardManager;
    private final ZMLazy<CouponManager> mCouponManager;
    private final ZMLazy<ZMResourceManager> mResourceUtils;
    private final ZMLazy<Picasso> mPicasso;
    private final ZMLazy<ZMImageCacheManager> mImageCacheManager;
    private final ZMLazy<ZMAnalyticsManager> mAnalyticsManager;
    private final ZMLazy<ZMRideOrderManager> mRideOrderManager;
    private final ZMLazy<EventManager> mEventManager;
    private final ZMLazy<TaxiCompanyManager> mTaxiCompanyManager;
    private final ZMLazy<ZMLocationProvider> mLocationProvider;
    private final EventBus mEventBus;
    /**
     * Cached profile from the last successful getProfileRx or updateProfileRx. It is null before
     * then and after clearCredentials, and getProfileRx(false) serves it instead of calling the
     * network.
     */
    private ZMProfile mProfile;
    /**
     * Starts true for each instance and is set false only by onAccountValidatedAndDataRefreshed.
     * clearCredentials does not set it back.
     */
    private boolean mRequiresAccountValidationAndDataRefresh = true;

    /**
     * Static, so the lock and the flag below are shared by every instance. The lock covers only
     * the decision to fetch and the setting of the flag, not the fetch itself.
     */
    private static ReentrantLock imageRetrievalLock = new ReentrantLock();
    /**
     * True from the moment a fetch is started. Only a failed fetch or clearCredentials resets it,
     * so after a successful fetch, even one that found no picture, later calls return without
     * fetching, including forced ones.
     */
    private static boolean imageRetrievalRequested = false;
    private final FirebaseCrashlytics mFirebaseCrashlytics;

    /**
     * The Context is used only to obtain the FirebaseAnalytics instance. Login state and the
     * logged values come from persisted preferences, so a fresh instance after an app restart sees
     * a previously saved login.
     */
    public AccountManager(
            Context c,
            EventBus eventBus,
            ZMSharedPreferenceHub sharedPreferenceHub,
            ZMLazy<ZMNetworkHub> networkHub,
            ZMLazy<ZMSystemUtils> systemUtils,
            ZMLazy<ZMConversionUtils> conversionUtils,
            ZMLazy<ZMRxSchedulers> rxSchedulers,
            ZMLazy<ZMCreditCardManager> creditCardManager,
            ZMLazy<CouponManager> couponManager,
            ZMLazy<ZMResourceManager> resourceUtils,
            ZMLazy<Picasso> picasso,
            ZMLazy<ZMImageCacheManager> imageCacheManager,
            ZMLazy<ZMAnalyticsManager> analyticsManager,
            ZMLazy<ZMRideOrderManager> rideOrderManager,
            ZMLazy<EventManager> eventManager,
            ZMLazy<TaxiCompanyManager> taxiCompanyManager,
            ZMLazy<ZMLocationProvider> locationProvider) {
        this.mEventBus = eventBus;
        this.mSharedPreferencesHub = sharedPreferenceHub;

        this.mNetworkHub = networkHub;
        this.mSystemUtils = systemUtils;
        this.mConversionUtils = conversionUtils;
        this.mRxSchedulers = rxSchedulers;
        this.mCreditCardManager = creditCardManager;
        this.mCouponManager = couponManager;
        this.mResourceUtils = resourceUtils;
        this.mPicasso = picasso;
        this.mImageCacheManager = imageCacheManager;
        this.mAnalyticsManager = analyticsManager;
        this.mRideOrderManager = rideOrderManager;
        this.mEventManager = eventManager;
        this.mTaxiCompanyManager = taxiCompanyManager;
        this.mLocationProvider = locationProvider;

        this.mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(c);

        ZMLogger.log("*******Constructing AccountManager************");
        // The password part logs whether the stored hash is empty (true means missing), never the
        // hash itself.
        ZMLogger.log("Logged in? " + isLoggedIn()
                + " : " + getUserID()
                + " " + getEmail()
                + " " + TextUtils.isEmpty(getPasswordHash())
                + " " + (getEventPrivateID() != null));

        // Tags crash reports with the persisted user ID only when a saved login exists.
        if (this.isLoggedIn()) {
            mFirebaseCrashlytics.setUserId(getUserID());
        }

        //profile image is stored in memory
        this.profileImage = null;

        // Calling getUserLocation here resolves the lazy location provider during construction.
        ZMLogger.log("location is: " + getUserLocation());

        // Not forced, so an earlier back-off time is honoured. Nothing is fetched unless the user
        // is logged in and the network is available.
        checkAndRetrieveProfilePicture(false);
    }

    public Location getUserLocation() {
        return mLocationProvider.get().getUserLocation();
    }


    /**
     * All three stored values must be present. getEventPrivateID reads the same stored user ID as
     * getUserID. After registerAccountRx stores the email and hash but before a profile load
     * stores the ID, this returns false.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(this.getEmail())
                && !TextUtils.isEmpty(this.getPasswordHash())
                && (this.getEventPrivateID() != null);
    }

    /**
     * In-memory state goes first, then the event service is unbound through DependencyLocator
     * rather than the lazy field. After that the persisted user data is removed, which makes
     * isLoggedIn false.
     */
    public void clearCredentials() {

        mProfile = null;
        profileImage = null;
        imageRetrievalRequested = false;
        DependencyLocator.getAppModule().getEventManager().doUnbindService();
        mSharedPreferencesHub.removeUserData();
        ZMLogger.log("Cleared credentials");

        // Set after the user data is removed; coupons and the current ride order are then cleared
        // through their managers.
        mSharedPreferencesHub.setHasShownPromoCodeTip(true);
        mCouponManager.get().clearCoupons();
        mRideOrderManager.get().clearOrder();

        // The service is stopped only when it reports itself running.
        if (ZMZoomyService.isRunning()) {
            ZMZoomyService.stopService();
        }
    }

    public String buildPersonalisedCorporateWebsiteUrl() {
        // Replaces every "+64" with "0", so "+6421555" becomes "021555". A null stored number
        // throws here.
        String mobileNumber = getMobileNumber().replace("+64", "0");

        String urlEncodedEmail;
        try {
            urlEncodedEmail = URLEncoder.encode(getEmail(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            urlEncodedEmail = "";
        }

        // The email is encoded. firstName holds only ASCII letters and digits; lastName may also
        // hold single spaces, which are escaped as %20.
        return String.format("http://m.fleet-portal.example/mobile.php?sys=zoomy&fn=%s&ln=%s&m=%s&e=%s", firstName(), lastName().replace(" ", "%20"), mobileNumber, urlEncodedEmail);
    }

    /**
     * Decides under the lock whether to fetch, then runs the fetch outside it. With a failure at
     * 12:00, a non-forced call at 12:05 is skipped and one at 12:10 proceeds. A forced call at
     * 12:05 proceeds as long as the request flag is clear.
     */
    private void checkAndRetrieveProfilePicture(boolean forceRefresh) {
        final Date now = new Date();

        boolean shouldRetrieveProfilePicture = false;
        imageRetrievalLock.lock();
        try {

            if (imageRetrievalRequested
                    || profileImage != null
                    || !mSystemUtils.get().isNetworkAvailable()
                    || !isLoggedIn()) {
                shouldRetrieveProfilePicture = false;
            } else if (!forceRefresh && nextProfileRetrievalTime != null && now.compareTo(nextProfileRetrievalTime) < 0) {
                shouldRetrieveProfilePicture = false;
            } else if (getUserID() != null && !getUserID().isEmpty()) {
                shouldRetrieveProfilePicture = true;
                imageRetrievalRequested = true;
            }
        } finally {
            imageRetrievalLock.unlock();
        }


        if (shouldRetrieveProfilePicture) {
            if (profileImage != null) {
                profileImage.recycle();
                profileImage = null;
            }
            // The callback writes profileImage, the back-off time and the request flag without
            // taking the lock.
            mImageCacheManager.get().getProfileImage(getUserID(), (success, result) -> {
                // A success with a null bitmap means the server has no picture. The request flag
                // stays set, so no refetch happens until credentials are cleared.
                if (success) {
                    nextProfileRetrievalTime = null;

                    if (result != null) {
                        profileImage = result;
                        ZMLogger.log("Profile image retrieved successfully");
                    } else { //successfully retrieved but no pic on server; this is fine
                        ZMLogger.log("No profile image found on server - default placeholder pic will be used instead");
                    }
                } else {
                    // Clearing the flag lets a later call retry. The back-off is measured from
                    // now, captured when this method was entered, not from when the callback runs.
                    imageRetrievalRequested = false;

                    Calendar c = ZMDateTimeUtils.getCurrentCalendar();
                    c.setTime(now);
                    c.add(Calendar.MINUTE, 10);
                    nextProfileRetrievalTime = c.getTime();

                    ZMLogger.log("Error returning profile picture");
                }
            });
        }
    }

    /**
     * Backed by a persisted preference, so the flag outlives the app process.
     */
    public boolean hasViewedPrerollVideo() {
        return mSharedPreferencesHub.getViewedPrerollVideo();
    }

    public void onPrerollVideoViewed() {
        mSharedPreferencesHub.setViewedPrerollVideo(true);
    }

    /**
     * Read by callers to decide whether validation and a data reload are still needed for this
     * instance.
     */
    public boolean requiresAccountValidationAndDataRefresh() {
        return mRequiresAccountValidationAndDataRefresh;
    }

    /**
     * Clears the flag before posting, so event subscribers see
     * requiresAccountValidationAndDataRefresh() as false.
     */
    public void onAccountValidatedAndDataRefreshed() {
        mRequiresAccountValidationAndDataRefresh = false;
        mEventBus.post(new ZMUserAccountValidatedEvent());
    }

    /**
     * Always fetches a fresh profile, which also writes it to preferences. Zip waits for both
     * results. A failed profile result takes precedence, then a failed config result; otherwise
     * the profile's result is wrapped as success. For example, profile ok and config failed
     * returns the config's result. An error signal from either source ends the zip with that
     * error.
     */
    private Single<ZMNetworkResult<Void>> loadData() {
        return Single
                .zip(
                        getProfileRx(true),
                        mTaxiCompanyManager.get().getTaxiCompanyConfigRx(),
                        ((result, result2) -> {
                            if (result.isSuccess()) {
                                if (result2.isSuccess()) {
                                    return new ZMNetworkResult<Void>(result);
                                }
                                return new ZMNetworkResult<Void>(result2);
                            }
                            return new ZMNetworkResult<Void>(result);
                        }));
    }

    public Single<ZMNetworkResult<Void>> loginAccount(String email, String password) {
        ZMLogger.log("logging in");
        // Hashes the plain password here and clears credentials if the data load after login
        // fails.
        return loginAccountWithHashedPassword(email, mConversionUtils.get().hashPassword(password), true);
    }

    /**
     * Login result goes to the UI scheduler to store the email and hash, then to the background
     * scheduler for loadData, then back to the UI scheduler. A failed login stores nothing and
     * clears nothing.
     */
    public Single<ZMNetworkResult<Void>> loginAccountWithHashedPassword(String email, String hashedPassword, final boolean clearOnFailure) {
        ZMLogger.log("logging in with hashed password");
        return mNetworkHub.get().loginAccountRx(new ZMLoginRequest.Params(email, hashedPassword, "passenger"))
                .observeOn(mRxSchedulers.get().getUi())
                .doOnSuccess(result -> {
                    if (result.isSuccess()) {
                        mSharedPreferencesHub.setUserEmail(email);
                        mSharedPreferencesHub.setUserPasswordHash(hashedPassword);

                        // On a first login no user ID is stored yet, so isLoggedIn is false and
                        // this returns without fetching. The call after loadData runs once the
                        // profile has stored the ID.
                        checkAndRetrieveProfilePicture(true);
                    } else {
                        ZMLogger.log("Login Failed: " + result.getStatusCode() + " " + result.getMessage() + " " + result);
                    }
                })
                .observeOn(mRxSchedulers.get().getBackground())
                .flatMap(result -> {
                    if (result.isSuccess()) {
                        return loadData()
                                .observeOn(mRxSchedulers.get().getUi())
                                .doOnEvent((result1, throwable) -> {
                                    boolean success = true;
                                    if (result1 == null || !result1.isSuccess()) {
                                        success = false;
                                    }
                                    if (clearOnFailure && success == false) {
                                        clearCredentials();
                                    }
                                });
                    } else {
                        return Single.just(new ZMNetworkResult<Void>(result));
                    }
                })
                .doOnSuccess(result -> {
                    if (result.isSuccess()) {
                        checkAndRetrieveProfilePicture(true);
                        mEventManager.get().startZoomyService();
                        onAccountValidatedAndDataRefreshed();
                    }
                });
    }

    /**
     * Follows the same pipeline as the password login. The server-returned token is stored in the
     * password-hash slot, so isLoggedIn and verifyAccountRx treat it as the credential. Storing
     * requires a non-null response body.
     */
    public Single<ZMNetworkResult<Void>> loginAccountWithGoogle(String googleId, String googleToken, final boolean clearOnFailure) {
        return mNetworkHub.get().loginAccountGoogleRx(new ZMLoginRequest.GoogleParams(googleId, googleToken))
                .observeOn(mRxSchedulers.get().getUi())
                .doOnSuccess(result -> {
                    if (result.isSuccess() && result.getResponse() != null) {
                        mSharedPreferencesHub.setUserEmail(result.getResponse().getEmail());
                        mSharedPreferencesHub.setUserPasswordHash(result.getResponse().getToken());

                        checkAndRetrieveProfilePicture(true);
                    } else {
                        ZMLogger.log("Login Failed: " + result.getStatusCode() + " " + result.getMessage() + " " + result);
                    }
                })
                .observeOn(mRxSchedulers.get().getBackground())
                .flatMap(result -> {
                    if (result.isSuccess()) {
                        return loadData()
                                .observeOn(mRxSchedulers.get().getUi())
                                .doOnEvent((result1, throwable) -> {
                                    boolean success = true;
                                    if (result1 == null || !result1.isSuccess()) {
                                        success = false;
                                    }
                                    if (clearOnFailure && success == false) {
                                        clearCredentials();
                                    }
                                });
                    } else {
                        return Single.just(new ZMNetworkResult<Void>(result));
                    }
                })
                .doOnSuccess(result -> {
                    if (result.isSuccess()) {
                        checkAndRetrieveProfilePicture(true);
                        mEventManager.get().startZoomyService();
                        onAccountValidatedAndDataRefreshed();
                    }
                });
    }

    /**
     * The hashed password is computed once and used both for the request and for storage. The user
     * ID is not stored here, so isLoggedIn stays false until a later profile load, such as the one
     * in verifyAccountRx.
     */
    public Single<ZMNetworkResult<ZMRegisterRequest.Body>> registerAccountRx(String email, String password, String mobileNumber, String name) {
        ZMLogger.log("Attempting to register account");

        final String hashedPassword = mConversionUtils.get().hashPassword(password);
        return mNetworkHub.get().registerAccountRx(new ZMRegisterRequest.Params(name, email, hashedPassword, mobileNumber))
                .doOnSuccess(result -> {
                    if (result.isSuccess()) {
                        // On success, every locally held ride is deleted through the RideManager
                        // singleton before the new account's details are stored.
                        RideManager.getInstance().deleteAllRides();

                        mSharedPreferencesHub.setUserEmail(email);
                        mSharedPreferencesHub.setUserName(name);
                        mSharedPreferencesHub.setUserMobileNumber(mobileNumber);
                        mSharedPreferencesHub.setUserPasswordHash(hashedPassword);

                        ZMLogger.log("Email: " + getEmail());
                    }
                });
    }

    /**
     * Sends the email and hash stored by registration together with the code. No UI observeOn is
     * applied, so the final success handler runs on whatever thread loadData emits on.
     */
    public Single<ZMNetworkResult<Void>> verifyAccountRx(String code) {
        ZMLogger.log("Verifying account....Email: " + getEmail());
        return mNetworkHub.get().verifyAccountRx(getEmail(), getPasswordHash(), code)
                .observeOn(mRxSchedulers.get().getBackground())
                .flatMap(result -> {
                    if (result.isSuccess()) {
                        return loadData();
                    } else {
                        return Single.just(new ZMNetworkResult<Void>(result));
                    }
                })
                .doOnSuccess(result -> {
                    if (result.isSuccess()) {
                        mEventManager.get().startZoomyService();
                        onAccountValidatedAndDataRefreshed();
                    }
                });
    }

    public Single<ZMNetworkResult<ZMResetPasswordRequest.Body>> resetPasswordRx(String email) {
        return mNetworkHub.get().resetPasswordRx(email);
    }

    public Single<ZMNetworkResult<ZMCheckAccountEmailExistsRequest.Body>> checkAccountExists(String email) {
        return mNetworkHub.get().checkAccountExistsRx(email);
    }

    /**
     * The cached branch reads mProfile when subscribed, not when this method is called. A failed
     * network result leaves the cache and preferences unchanged.
     */
    public Single<ZMNetworkResult<? extends ZMProfile>> getProfileRx(boolean refresh) {
        if (mProfile != null && !refresh) {
            return Single.fromCallable(() -> new ZMNetworkResult<>(ZMNetworkResult.Type.SUCCESS, mProfile));
        } else {
            return mNetworkHub.get()
                    .getProfileRx()
                    .doOnSuccess(result -> {
                        if (result.isSuccess()) {
                            mProfile = result.getResponse();
                            processUserProfile(mProfile);
                            // Posted on every profile load, including refreshes, not only on first
                            // login. A profile update is no login.
                            mEventBus.post(new ZMUserLoginEvent());
                        }
                    });
        }
    }

    /**
     * The cache and preferences change only when the result is a success with a non-null body.
     */
    public Single<ZMNetworkResult<? extends ZMProfile>> updateProfileRx(ZMUpdateProfileRequest.Params params) {
        return mNetworkHub.get().updateProfileRx(params)
                .doOnSuccess(result -> {
                    // mProfile is replaced after a successful update, so getProfileRx(false)
                    // returns the updated profile.
                    ZMProfile profile = result.getResponse();

                    if (result.isSuccess() && profile != null) {
                        mProfile = profile;
                        processUserProfile(profile);

                        // The params' password value is stored directly as the hash; no hashing is
                        // done here.
                        String passwordHash = params.getPassword();
                        if (result.isSuccess() && !TextUtils.isEmpty(passwordHash)) {
                            mSharedPreferencesHub.setUserPasswordHash(passwordHash);
                        }
                    }
                });
    }

    /**
     * With profile changes, the image is uploaded only after a successful profile update; a failed
     * update is wrapped and returned without uploading. With only an image file and user ID, just
     * the upload runs. With neither, a success is returned without any network call.
     */
    public Single<ZMNetworkResult<Void>> updateProfileAndImageRx(ZMUpdateProfileRequest.Params params) {
        File profileImage = params.getProfileImageFile();
        String accountId = params.getUserId();

        if (params.hasProfileUpdates()) {
            return updateProfileRx(params).flatMap(result -> {
                if (result.isSuccess() && profileImage != null && accountId != null) {
                    return updateProfileImageRx(profileImage, accountId);
                } else {
                    return Single.just(new ZMNetworkResult<>(result));
                }
            });
        } else if (profileImage != null && accountId != null) {
            return updateProfileImageRx(profileImage, accountId);
        } else {
            return Single.just(new ZMNetworkResult<Void>(ZMNetworkResult.Type.SUCCESS));
        }
    }

    /**
     * Wraps the callback-style delete. A failure is signalled as an error carrying the server
     * message, not as a failed result. Local credentials are not cleared here.
     */
    public Single<ZMNetworkResult<Void>> deleteAccount() {
        return Single.create(emitter -> {
            // A callback after the subscriber disposed is ignored.
            mNetworkHub.get().deleteProfile(result -> {
                if (emitter.isDisposed()) {
                    return;
                }

                if (result.isSuccess()) {
                    emitter.onSuccess(new ZMNetworkResult<Void>(ZMNetworkResult.Type.SUCCESS));
                } else {
                    emitter.onError(new Exception(result.getMessage()));
                }
            });
        });
    }

    /**
     * The image is resized on the subscribing thread before the upload. If opening the resized
     * file throws, Single.create turns the exception into an error signal.
     */
    private Single<ZMNetworkResult<Void>> updateProfileImageRx(File file, String accountId) {
        return Single.create(emitter -> {
            File resizedProfileImage = mResourceUtils.get().resizeImageForUpload(DependencyLocator.getContext(), accountId, file);
            mNetworkHub.get().updateImage(new FileInputStream(resizedProfileImage), result -> {
                if (emitter.isDisposed()) {
                    return;
                }

                if (result.isSuccess()) {
                    mPicasso.get().invalidate(mImageCacheManager.get().getUserProfileImageUrl(accountId));
                } else {
                    emitter.onSuccess(new ZMNetworkResult<Void>(result));
                    return;
                }

                // A failed upload is passed on as its failed result. Only a successful upload
                // invalidates Picasso's cached copy of the profile image URL.
                emitter.onSuccess(new ZMNetworkResult<Void>(ZMNetworkResult.Type.SUCCESS));
            });
        });
    }

    /**
     * Casts raw map values. A value of the wrong type throws ClassCastException. Always returns
     * true.
     */
    @Deprecated
    private boolean setProfile(HashMap<String, Object> profile) {
        mSharedPreferencesHub.setUserEmail((String) profile.get("email"));
        mSharedPreferencesHub.setUserName((String) profile.get("name"));
        mSharedPreferencesHub.setUserMobileNumber((String) profile.get("mobile_number"));
        mSharedPreferencesHub.setUserEmailInvoice((Boolean) profile.get("email_invoice"));
        mSharedPreferencesHub.setUserPromoCode((String) profile.get("promo_code"));
        ZMLogger.log("Name: " + getName());

        return true;
    }

    @Deprecated
    private boolean processUserProfile(HashMap<String, Object> profileData) {

        ZMLogger.log("loading profile, result from server");

        mFirebaseCrashlytics.setUserId((String) profileData.get("_id"));

        mSharedPreferencesHub.setUserId((String) profileData.get("_id"));
        mSharedPreferencesHub.setRtPubKey((String) profileData.get("pubkey"));
        mSharedPreferencesHub.setRtSubKey((String) profileData.get("subkey"));
        mSharedPreferencesHub.setRtSecretKey((String) profileData.get("secretkey"));
        mSharedPreferencesHub.setRtCipherKey((String) profileData.get("cipherkey"));
        if (setProfile(profileData) == false) {
            return false;
        }

        ZMLogger.log("event Private id is " + getEventPrivateID());

        return true;
    }

    /**
     * Copies every profile field into preferences, so getters read server values after any
     * successful profile load or update.
     */
    private void processUserProfile(ZMProfile profile) {
        ZMLogger.log("loading profile, result from server");

        mFirebaseCrashlytics.setUserId(profile.getId());

        mSharedPreferencesHub.setUserId(profile.getId());
        mSharedPreferencesHub.setUserProviderName(profile.getProviderName());
        mSharedPreferencesHub.setUserEmail(profile.getEmail());
        mSharedPreferencesHub.setUserName(profile.getName());
        mSharedPreferencesHub.setUserMobileNumber(profile.getMobileNumber());
        mSharedPreferencesHub.setUserEmailInvoice(profile.isEmailInvoice());
        mSharedPreferencesHub.setUserPromoCode(profile.getPromoCode());
        mSharedPreferencesHub.setUserDoneeId(profile.getDoneeId());
        mSharedPreferencesHub.setUserDonationEnabled(profile.donationEnabled());

        BigDecimal donationAmount = profile.getDonationAmount();
        // A null amount is stored as -1. intValue truncates, so 5.75 is stored as 5.
        mSharedPreferencesHub.setUserDonationAmount(donationAmount != null ? donationAmount.intValue() : -1);

        mSharedPreferencesHub.setRtPubKey(profile.getPubKey());
        mSharedPreferencesHub.setRtSubKey(profile.getSubKey());
        mSharedPreferencesHub.setRtSecretKey(profile.getSecretKey());
        mSharedPreferencesHub.setRtCipherKey(profile.getCipherKey());

        ZMLogger.log("Name: " + getName());
        ZMLogger.log("event Private id is " + getEventPrivateID());
    }

    @Deprecated
    public void loadStateFromPersistence() {
        String serializedProfile = mSharedPreferencesHub.getUserProfile();
        if (serializedProfile != null) {
            HashMap<String, Object> profile = JSONEncoding.parseJSONToMap(serializedProfile);
            processUserProfile(profile);
        }
    }

    /**
     * Clears preferences only. The in-memory profile, bitmap and request flag are left as they
     * are, unlike in clearCredentials.
     */
    public void clearSharedPreferences() {
        mSharedPreferencesHub.clearPreferences();
    }

    /**
     * Shows name, email and mobile number read from preferences.
     */
    @Override
    public String toString() {
        return personalDetails();
    }

    private String personalDetails() {
        return "Name:" + getName() + " email:" + getEmail() + " mobileNumber:" + getMobileNumber();
    }

    //validate that the word is not only spaces or punctuation marks, and not empty
    public boolean validNameWord(String s) {
        // Null input throws. Any single letter makes the word valid: "--" and "3" are false,
        // "O'Neil" is true.
        if (s.trim().isEmpty()) {
            return false;
        }

        for (int i = 0; i < s.length(); i++) {
            if (Character.isLetter(s.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    //the string must contain a first name and surname (as words separated by space or otherwise)
    public boolean validName(String s) {
        // Splits on whitespace runs and counts the tokens that pass validNameWord. "  Jane  Doe"
        // splits to "", "Jane" and "Doe"; the empty token fails, giving 2, so the result is true.
        // "Jane-Doe" is one token, so the result is false.
        String[] splitS = s.split("\\s+");
        int validWordCount = 0;

        for (String aSplitS : splitS) {
            if (validNameWord(aSplitS)) {
                validWordCount++;
            }
        }

        if (validWordCount >= 2) {
            return true;
        }

        return false;
    }

    /**
     * Each constant is a single distinct bit (1, 2, 4, 64, 128), so they can be combined with
     * bitwise OR and tested with AND.
     */
    public static final int VEHICLE_ECONOMY = 0b1;
    public static final int VEHICLE_ECOLOGICAL = 0b10;
    public static final int VEHICLE_LUXURY = 0b100;
    public static final int VEHICLE_STANDARD = 0b1000000;
    public static final int VEHICLE_NEWSEARCH = 0b10000000;

    /**
     * Getters read preferences on every call and hold no copy of their own, so they reflect the
     * latest stored value.
     */
    public String getUserID() {
        return mSharedPreferencesHub.getUserId();
    }

    public String getName() {
        return mSharedPreferencesHub.getUserName();
    }

    public String getMobileNumber() {
        return mSharedPreferencesHub.getUserMobileNumber();
    }

    public String getProviderName() {
        return mSharedPreferencesHub.getUserProviderName();
    }

    public String getEmail() {
        return mSharedPreferencesHub.getUserEmail();
    }

    public String getPasswordHash() {
        return mSharedPreferencesHub.getUserPasswordHash();
    }

    public boolean getEmailInvoiceEnabled() {
        return mSharedPreferencesHub.getUserEmailInvoice();
    }

    public String getPromoCode() {
        return mSharedPreferencesHub.getUserPromoCode();
    }

    public String getDoneeId() {
        return mSharedPreferencesHub.getUserDoneeId();
    }

    public boolean isDonationEnabled() {
        return mSharedPreferencesHub.isUserDonationEnabled();
    }

    public Integer getUserDonationAmount() {
        return mSharedPreferencesHub.getUserDonationAmount();
    }

    /**
     * Splits on runs of characters outside \p{Alnum}. "Mary-Jane O'Neil" gives "Mary". " Ann"
     * gives "" because of the leading empty token. "--" splits to an empty array, so "" is
     * returned. "José Ng" gives "Jos".
     */
    public String firstName() {
        //return everything up to the first non alphanumeric character
        String[] subStrings = getName().split("\\P{Alnum}+");
        if (subStrings.length > 0) {
            return subStrings[0];
        }
        return "";
    }

    /**
     * Joins the tokens after the first with single spaces, so "Mary-Jane O'Neil" gives "Jane O
     * Neil". A one-word name gives "".
     */
    public String lastName() {
        //return everything after the first non alphanumeric character

        String[] subStrings = getName().split("\\P{Alnum}+");
        //start at 1
        StringBuilder ln = new StringBuilder();

        for (int i = 1; i < subStrings.length; i++) {
            ln.append(subStrings[i]).append(" ");
        }
        return ln.toString().trim();
    }

    /**
     * Written from the profile by processUserProfile. The values are null or absent before a
     * profile has been loaded.
     */
    public String getCipherKey() {
        return mSharedPreferencesHub.getRtCipherKey();
    }

    public String getPubkey() {
        return mSharedPreferencesHub.getRtPubKey();
    }

    public String getSubkey() {
        return mSharedPreferencesHub.getRtSubKey();
    }

    public String getSecretkey() {
        return mSharedPreferencesHub.getRtSecretKey();
    }

    /**
     * Returns the stored user ID, the same value as getUserID. isLoggedIn's third condition
     * depends on it.
     */
    public String getEventPrivateID() {
        return mSharedPreferencesHub.getUserId();
    }
}

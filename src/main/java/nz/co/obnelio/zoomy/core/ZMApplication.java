package nz.co.obnelio.zoomy.core;

import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Build;

import com.onesignal.OneSignal;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.config.ZMAppModule;
import nz.co.obnelio.android.library.config.ZMRuntimeConfig;
import nz.co.obnelio.android.library.config.ZMUtilsModule;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.core.config.ZMRuntimeConfigImpl;
import nz.co.obnelio.zoomy.ui.ZMMainActivityApiCompat;

/**
 * The passenger application: builds the modules, registers them with DependencyLocator before
 * anything logs, and starts the parts that must listen before the first activity.
 */
public class ZMApplication extends Application {

    private static final String PREFS_NAME = "zoomy_application";
    private static final String PREF_FIRST_RUN = "first_run";

    private static ZMApplication sInstance;

    private ZMAppModule mAppModule;
    private ZMUtilsModule mUtilsModule;
    private ZMViewModelModule mViewModelModule;
    private boolean mFirstRun;

    public static ZMApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        ZMRuntimeConfig runtimeConfig = new ZMRuntimeConfigImpl();
        mUtilsModule = new ZMUtilsModule(this, runtimeConfig);
        mAppModule = new ZMAppModule(this, runtimeConfig, mUtilsModule, System.getProperty("zoomy.google.key", ""));
        DependencyLocator.init(this, mAppModule, mUtilsModule);
        mViewModelModule = new ZMViewModelModule(mAppModule, mUtilsModule);

        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        mFirstRun = preferences.getBoolean(PREF_FIRST_RUN, true);
        preferences.edit().putBoolean(PREF_FIRST_RUN, false).apply();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    ZMMainActivityApiCompat.createNotificationChannel("zoomy_main_channel_id",
                            getString(R.string.general_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        registerActivityLifecycleCallbacks(mAppModule.getActivityLifecycleManager());

        // OneSignal's in-app triggers (the add-card screen's TaxiCharge tab) need its context.
        OneSignal.initWithContext(this);

        // Bus subscribers that must exist before the first activity, made on the main thread.
        mAppModule.getEventManager();
        mAppModule.getRideManager();
        mAppModule.getTaxiCompanyManager();
        mAppModule.getRideOrderManager();
        // The realtime client listens for sign-in (ZMUserLoginEvent), so a first sign-in connects it.
        mAppModule.getRealTimeMessagingManager().initialize();
    }

    public ZMAppModule getAppModule() {
        return mAppModule;
    }

    public ZMUtilsModule getUtilsModule() {
        return mUtilsModule;
    }

    public ZMViewModelModule getViewModelModule() {
        return mViewModelModule;
    }

    public boolean isFirstRun() {
        return mFirstRun;
    }

    public boolean isLoginStarted() {
        return mAppModule.getAccountManager().isLoggedIn();
    }
}

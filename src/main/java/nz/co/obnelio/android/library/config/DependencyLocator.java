/*
 * Keeps one process-wide instance holding a Context and two modules, created by init and read
 * through static getters. Only the first init call takes effect, and later calls are ignored even
 * with different arguments. Each getter throws IllegalStateException until init has run.
 */
package nz.co.obnelio.android.library.config;

import android.content.Context;

public class DependencyLocator {

    /**
     * Stays null until init runs, and each getter checks it before reading a field.
     */
    private static DependencyLocator sInstance;
    private final ZMAppModule mAppModule;
    private final ZMUtilsModule mUtilsModule;
    private final Context mContext;

    @SuppressWarnings("SameParameterValue")
    public synchronized static void init(Context context, ZMAppModule appModule, ZMUtilsModule utilsModule) {
        // Because init is synchronized, two threads racing here cannot both create an instance.
        // Returning early keeps the first call's context and modules.
        if (sInstance != null) return;
        sInstance = new DependencyLocator(context, appModule, utilsModule);
    }

    private DependencyLocator(Context context, ZMAppModule appModule,
                              ZMUtilsModule utilsModule) {
        mContext = context;
        mAppModule = appModule;
        mUtilsModule = utilsModule;
    }

    public static Context getContext() {
        if (sInstance == null)
            throw new IllegalStateException("DependencyLocator not initialized. Ensure a call to DependencyLocator.init() is made before accessing any modules");

        return sInstance.mContext;
    }

    public static ZMAppModule getAppModule() {
        if (sInstance == null)
            throw new IllegalStateException("DependencyLocator not initialized. Ensure a call to DependencyLocator.init() is made before accessing any modules");

        return sInstance.mAppModule;
    }

    public static ZMUtilsModule getUtilsModule() {
        if (sInstance == null)
            throw new IllegalStateException("DependencyLocator not initialized. Ensure a call to DependencyLocator.init() is made before accessing any modules");

        return sInstance.mUtilsModule;
    }

}

/*
 * Lazily creates one instance of each utility helper from the context and runtime config given at
 * construction, and returns that same instance on later calls. Every getter is synchronized on the
 * module, so the first call builds the helper and concurrent callers wait for it. ZMAppModule
 * calls getSystemUtils repeatedly and passes getConversionUtils as a reference.
 */
package nz.co.obnelio.android.library.config;

import android.content.Context;

import nz.co.obnelio.android.library.utils.ZMConversionUtils;
import nz.co.obnelio.android.library.utils.ZMCurrencyUtils;
import nz.co.obnelio.android.library.utils.ZMNavigationUtils;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;
import nz.co.obnelio.android.library.utils.ZMTextUtils;
import nz.co.obnelio.android.library.utils.ZMValidatorUtils;

public class ZMUtilsModule {
    private final Context mContext;
    private final ZMRuntimeConfig mRuntimeConfig;

    private volatile ZMSystemUtils mSystemUtils;
    private volatile ZMNavigationUtils mNavigationUtils;
    private volatile ZMValidatorUtils mValidatorUtils;
    private volatile ZMConversionUtils mConversionUtils;
    private volatile ZMCurrencyUtils mCurrencyUtils;
    private volatile ZMTextUtils mTextUtils;


    public ZMUtilsModule(Context context, ZMRuntimeConfig runtimeConfig) {
        mContext = context;
        mRuntimeConfig = runtimeConfig;
    }


    /**
     * The version name and code, flavour and build type are read from the config only on this
     * first call; values the config returns later are not picked up.
     */
    public synchronized ZMSystemUtils getSystemUtils() {
        if (mSystemUtils == null) {
            mSystemUtils = new ZMSystemUtils(
                    mContext,
                    mRuntimeConfig.getVersionName(),
                    mRuntimeConfig.getVersionCode(),
                    mRuntimeConfig.getBuildFlavour(),
                    mRuntimeConfig.getBuildType());
        }
        return mSystemUtils;
    }


    public synchronized ZMNavigationUtils getNavigationUtils() {
        if (mNavigationUtils == null) {
            // Built on the same cached system utils, creating them first if needed.
            mNavigationUtils = new ZMNavigationUtils(getSystemUtils());
        }
        return mNavigationUtils;
    }


    public synchronized ZMValidatorUtils getValidatorUtils() {
        if (mValidatorUtils == null) {
            mValidatorUtils = new ZMValidatorUtils(mContext);
        }
        return mValidatorUtils;
    }


    public synchronized ZMConversionUtils getConversionUtils() {
        if (mConversionUtils == null) {
            mConversionUtils = new ZMConversionUtils();
        }
        return mConversionUtils;
    }


    public synchronized ZMCurrencyUtils getCurrencyUtils() {
        if (mCurrencyUtils == null) {
            mCurrencyUtils = new ZMCurrencyUtils();
        }

        return mCurrencyUtils;
    }


    public synchronized ZMTextUtils getTextUtils() {
        if (mTextUtils == null) {
            mTextUtils = new ZMTextUtils();
        }

        return mTextUtils;
    }

}

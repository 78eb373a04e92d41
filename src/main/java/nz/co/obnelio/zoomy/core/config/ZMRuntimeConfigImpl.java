/*
 * Supplies the passenger app's build and UI settings to the shared library through the
 * ZMRuntimeConfig interface. These are the app type, the activity shown when there is no network,
 * fixed version, flavour, build-type and execution-mode strings, and resource ids for the layout,
 * notification icon and snackbar colour. Only two values are read at call time: the app name, from
 * the app module's resource manager, and the beta flag, from BuildConfig.
 */
package nz.co.obnelio.zoomy.core.config;

import android.app.Activity;

import nz.co.obnelio.android.library.config.AppType;
import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.config.ZMRuntimeConfig;
import nz.co.obnelio.zoomy.BuildConfig;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ui.ZMNoNetworkActivity;

public class ZMRuntimeConfigImpl implements ZMRuntimeConfig {

    public ZMRuntimeConfigImpl() {}

    @Override
    public AppType getAppType() {
        return AppType.PASSENGER;
    }

    @Override
    public Class<? extends Activity> getNoNetworkActivityClass() {
        return ZMNoNetworkActivity.class;
    }

    @Override
    public String getAppName() {
        // Looked up through DependencyLocator on every call rather than cached, so the app module
        // must be available whenever the name is asked for.
        return DependencyLocator.getAppModule().getResourceManager().getString(R.string.general_name);
    }

    @Override
    public String getVersionName() {
        // The version name is a literal here rather than read from BuildConfig, so it has to be
        // kept in step with the build by hand.
        return "6.3.2";
    }

    @Override
    public String getBuildFlavour() {
        return "production";
    }

    @Override
    public String getBuildType() {
        return "release";
    }

    @Override
    public boolean isBeta() {
        // This is the only build setting in this class taken from BuildConfig; the others are
        // fixed strings.
        return BuildConfig.BETA;
    }

    @Override
    public String getExecutionMode() {
        return "RELEASE";
    }

    @Override
    public int getCoordinatorLayoutId() {
        return R.id.coordinator_layout;
    }

    @Override
    public int getNotificationIconRes() {
        return R.drawable.notification_icon;
    }

    @Override
    public int getSnackBarColorRes() {
        return R.color.green;
    }

    @Override
    public int getVersionCode() {
        // Like the version name, the version code is fixed here and does not follow the build.
        return 478;
    }
}

/*
 * Implemented by the host app to provide build and version details and UI resource ids; the utils
 * module and popup manager read it.
 */
package nz.co.obnelio.android.library.config;

import android.app.Activity;

public interface ZMRuntimeConfig {

    String getVersionName();
    int getVersionCode();
    int getSnackBarColorRes();
    int getNotificationIconRes();
    String getBuildFlavour();
    String getBuildType();
    String getAppName();
    AppType getAppType();
    Class<? extends Activity> getNoNetworkActivityClass();
    String getExecutionMode();
    int getCoordinatorLayoutId();
    boolean isBeta();
}

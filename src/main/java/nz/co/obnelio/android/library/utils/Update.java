/*
 * Asks the server whether this app version and build must be updated and turns the answer into
 * dialog events on the shared event bus. The check runs only with a network connection and no
 * current ride, and its result arrives in a callback from the network hub. A positive answer, or a
 * disabled-login status code, shows a dialog only while the app is in the foreground.
 */
package nz.co.obnelio.android.library.utils;

import java.util.HashMap;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.events.dialog.DialogEvent;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkHub;

import org.greenrobot.eventbus.EventBus;

public final class Update {

    private Update() { /* no instances */ }

    /**
     * Returns at once; any dialog is posted later from the network callback.
     */
    public static void checkOurVersion() {
        final ZMSystemUtils systemUtils = DependencyLocator.getUtilsModule().getSystemUtils();
        final EventBus eventBus = DependencyLocator.getAppModule().getEventBus();
        if (systemUtils.isNetworkAvailable() && DependencyLocator.getAppModule().getRideManager().currentRide() == null) {
            final String version = systemUtils.getVersionNumber();
            final String build = Integer.toString(systemUtils.getBuildNumber());
            ZMLogger.log(String.format("version is %s and build is %s", version, build));
            DependencyLocator.getAppModule().getNetworkHub().checkVersion(version, build, result -> {
                if (result.isSuccess()) {
                    final Object response = result.getResponse();
                    // Anything other than a map is logged and dropped.
                    if (!(response instanceof HashMap)) {
                        ZMLogger.log("Couldn't check the version, invalid data " + result);
                        return;
                    }
                    @SuppressWarnings("unchecked")
                    final HashMap<String, Object> map = (HashMap<String, Object>) response;
                    ZMLogger.log(String.format("response is %s", map));
                    // The "update" value must be a Boolean; the "store" value is passed on to the
                    // update dialog.
                    if (map != null && map.containsKey("update") && (boolean) map.get("update")) {
                        if (!DependencyLocator.getAppModule().getActivityLifecycleManager().isAppInForeground()) return;
                        final String store = (String) map.get("store");
                        eventBus.post(new DialogEvent(DialogEvent.Type.UPDATE_REQUIRED, store));
                        // Builds outside release mode also show a short toast.
                        if (!Consts.RELEASE_MODE) {
                            ZMUtils.quickToast("Update required");
                        }
                    }
                } else {
                    // Other failures are only logged.
                    if (result.getStatusCode() == ZMNetworkHub.CODE_LOGIN_DISABLED && DependencyLocator.getAppModule().getActivityLifecycleManager().isAppInForeground()) {
                        eventBus.post(new DialogEvent(DialogEvent.Type.ACCOUNT_DISABLED, null));
                    } else {
                        ZMLogger.log("Couldn't check the version for some reason");
                    }
                }
            });
        }
    }
}

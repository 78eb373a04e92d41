/*
 * Static helpers, each forwarding to the platform method of the same name on the given service or
 * activity. They gather calls that need newer API levels; the caller in this activity checks the
 * SDK level itself before using mainExecutor.
 */
package nz.co.obnelio.zoomy.ui;

import android.app.Notification;
import android.app.NotificationChannel;

import java.util.concurrent.Executor;

import nz.co.obnelio.android.library.service.ZMZoomyService;
import nz.co.obnelio.zoomy.ui.auth.ZMAuthSplashActivity;
import nz.co.obnelio.zoomy.ui.wallet.add.ZMScanCreditCardActivity;

public final class ZMMainActivityApiCompat {
    private ZMMainActivityApiCompat() {
    }

    public static void startForeground(ZMZoomyService service, int id, final Notification notification, int foregroundType) {
        service.startForeground(id, notification, foregroundType);
    }

    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance)
    {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * Calls getMainExecutor, which exists from API 28 onwards; logUserOut checks the SDK level
     * before using it.
     */
    public static Executor mainExecutor(ZMMainActivity activity)
    {
        return activity.getMainExecutor();
    }

    public static Executor mainExecutor(ZMAuthSplashActivity activity)
    {
        return activity.getMainExecutor();
    }

    public static void requestPermissions(ZMScanCreditCardActivity activity, String[] permissions, int requestCode)
    {
        activity.requestPermissions(permissions, requestCode);
    }

    public static int checkSelfPermission(ZMScanCreditCardActivity activity, String permission)
    {
        return activity.checkSelfPermission(permission);
    }
}

package nz.co.obnelio.android.library.managers;

import android.app.NotificationManager;
import android.content.Context;

import nz.co.obnelio.android.library.config.DependencyLocator;

/**
 * Clears the app's local notifications by id. The system service is looked up on each call, so
 * this can be created before DependencyLocator is initialised.
 */
public class ZMNotificationManager {

    public ZMNotificationManager() {
    }

    /**
     * Does nothing when no notification with this id is showing.
     */
    public void cancel(int id) {
        NotificationManager notificationManager = (NotificationManager) DependencyLocator.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }
}

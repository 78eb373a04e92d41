/*
 * Implements the concrete "Zoomy" taxi system, whose behaviour parameters come from a dictionary
 * and whose abstract queries are answered with fixed values. It shows the driver from the offered
 * state onwards and supplies no manual-event notification. When a ride that was never accepted is
 * cancelled, it posts a no-driver-available dialog event, but only while the app is in the
 * foreground.
 */
package nz.co.obnelio.android.library.model.taxi;

import java.util.HashMap;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.events.dialog.DialogEvent;

import org.greenrobot.eventbus.EventBus;

public class  ZoomyTaxiSystem extends TaxiSystem {

    public static final String ZOOMY_TAXI_SYSTEM_TYPE = "Zoomy";
    public static final String ZOOMY_TAXI_SYSTEM_LEGACY_NAME = "Standard taxis";
    public static final String ZOOMY_TAXI_SYSTEM_LEGACY_BRAND_CODE = "Standard";
    /**
     * Kept in this class because the base class's bus field is private; both come from the same
     * locator call.
     */
    private EventBus mEventBus = DependencyLocator.getAppModule().getEventBus();

    /**
     * Wraps the raw settings dictionary in a new BehaviouralParams and fixes the type to
     * ZOOMY_TAXI_SYSTEM_TYPE.
     */
    public ZoomyTaxiSystem(String taxiSystemName, HashMap<String, Object> taxiSystemDict){

        super(ZOOMY_TAXI_SYSTEM_TYPE, taxiSystemName, new BehaviouralParams(taxiSystemDict));
    }

    @Override
    public boolean shouldPassengerAppShowDriverForCurrentRideState(ZoomyRide.eRideState rideState) {
        // Relies on enum declaration order: kStateOffered and every state declared after it return
        // true, and earlier states return false.
        return rideState.ordinal() >= ZoomyRide.eRideState.kStateOffered.ordinal();
    }

    @Override
    public Boolean getIsASAPAcceptedStateSearching() {
        return false;
    }

    @Override
    public Boolean taxiSystemSupportsCallDriverNotifications() {
        return true;
    }

    @Override
    public Integer getManualEventNotificationTimeout() {
        // A timeout of 0 with null text and title means this system supplies no manual-event
        // notification.
        return 0;
    }

    @Override
    public String getManualEventNotificationText() {
        return null;
    }

    @Override
    public String getManualEventNotificationTitle() {
        return null;
    }

    @Override
    public boolean getSystemUsesInitialPlaceholderDriver() {
        return false;
    }

    @Override
    public boolean isZoomyTaxiSystem() {
        return true;
    }

    @Override
    public void handleNonAcceptedRideCancelled() {
        // Only show the dialog while the app is in the foreground
        if( !DependencyLocator.getAppModule().getActivityLifecycleManager().isAppInForeground() ) {
            return;
        }

        // The dialog type alone identifies the message, so no text is sent.
        mEventBus.post(new DialogEvent(DialogEvent.Type.NO_ZOOMY_AVAILABLE, null));
    }
}

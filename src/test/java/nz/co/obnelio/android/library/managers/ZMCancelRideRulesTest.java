package nz.co.obnelio.android.library.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.managers.ridemanager.ZMCancelRideResult;
import nz.co.obnelio.android.library.networking.rest.ZMNetworkResult;
import nz.co.obnelio.zoomy.ZMAppTest;

import org.junit.Test;

/**
 * How RideManager.cancelRideRx words a cancellation by the ride's state (the request itself is
 * only sent when the result is subscribed to): before a driver accepts, once accepted, after the
 * driver is on the way only with the charges accepted, and never once the ride is over.
 */
public class ZMCancelRideRulesTest extends ZMAppTest {

    private static ZoomyRide ride(ZoomyRide.eRideState state) {
        ZoomyRide ride = new ZoomyRide();
        ride.setRideID("ride-" + state);
        ride.setState(state);
        return ride;
    }

    @Test
    public void theCancellationFollowsTheRideState() {
        RideManager rides = DependencyLocator.getAppModule().getRideManager();

        ZoomyRide offered = ride(ZoomyRide.eRideState.kStateOffered);
        rides.cancelRideRx(offered, false);
        assertEquals("P: Before Accept", offered.cancelSubstatus);

        ZoomyRide accepted = ride(ZoomyRide.eRideState.kStateAccepted);
        rides.cancelRideRx(accepted, false);
        assertEquals("P: Before Assigned", accepted.cancelSubstatus);

        ZoomyRide arrived = ride(ZoomyRide.eRideState.kStateArrived);
        ZMNetworkResult<?> unconfirmed = rides.cancelRideRx(arrived, false).blockingGet();
        assertEquals(ZMCancelRideResult.USER_REQUIRED_TO_ACCEPT_CHARGES, unconfirmed.getResponse());
        assertNull(arrived.cancelSubstatus);
        rides.cancelRideRx(arrived, true);
        assertEquals("P: After Accept", arrived.cancelSubstatus);

        ZoomyRide completed = ride(ZoomyRide.eRideState.kStateCompleted);
        assertEquals(ZMNetworkResult.Type.UNKNOWN_ERROR, rides.cancelRideRx(completed, true).blockingGet().getType());
        assertNull(completed.cancelSubstatus);
    }
}

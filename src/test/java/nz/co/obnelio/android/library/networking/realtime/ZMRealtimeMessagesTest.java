package nz.co.obnelio.android.library.networking.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.events.driver.ZMSingleDriverEvent;
import nz.co.obnelio.android.library.events.ride.ZMRidePubNubEvent;
import nz.co.obnelio.android.library.events.ride.order.ZMRidePingbackEvent;
import nz.co.obnelio.android.library.utils.Consts;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ZMRides;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

/**
 * On signing in, the realtime client connects over TLS to the replacement's listener, and the
 * replacement's pingback (the company asks for one before an order), ride and location messages
 * reach EventManager, which hands them on as the app's events.
 */
public class ZMRealtimeMessagesTest extends ZMAppTest {

    /** What EventManager handed on from the realtime channel. */
    public static final class Received {
        final List<String> rideStatuses = new CopyOnWriteArrayList<>();
        final List<String> driverPositions = new CopyOnWriteArrayList<>();
        volatile boolean pingback;

        @Subscribe
        public void onEvent(ZMRidePubNubEvent event) {
            rideStatuses.add(event.getStatus());
        }

        @Subscribe
        public void onEvent(ZMSingleDriverEvent event) {
            driverPositions.add(event.getDriver().getLatitude() + "," + event.getDriver().getLongitude());
        }

        @Subscribe
        public void onEvent(ZMRidePingbackEvent event) {
            pingback = true;
        }
    }

    @Test
    public void pingbackRideAndLocationMessagesArrive() throws Exception {
        System.setProperty("zoomy.dispatch.step.ms", "1500");
        backend.updateConfig(config -> ((ObjectNode) config.path("taxicos").get(0).path("behaviouralParams"))
                .put("androidUseNotnOnCheck", true));
        assertEquals(backend.pubSubTlsOrigin(), Consts.PUBNUB_ORIGIN);
        Received received = new Received();
        EventBus bus = DependencyLocator.getAppModule().getEventBus();
        bus.register(received);

        String email = ZMAccounts.newAccount(backend);
        backend.addCard(email, "4111111111111111", "1230", "Visa");
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);

        // right after signing in, the order goes ahead only once the pingback came over the realtime channel
        ZMRides.order(main, "Museum");
        assertTrue(received.pingback);
        ZMAppDriver.waitFor("the ride messages", () -> received.rideStatuses.contains("Enroute"));
        ZMAppDriver.waitFor("the location messages", () -> received.driverPositions.size() >= 2);
        assertEquals(List.of("Offered", "Accepted", "Enroute"), received.rideStatuses.subList(0, 3));
        bus.unregister(received);
    }
}

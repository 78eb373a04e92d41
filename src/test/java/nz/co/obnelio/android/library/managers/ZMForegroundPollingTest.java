/*
 * Checks the app after it returns to the foreground. The EventManager service must bind, and the
 * map fragment must gain a taxi marker for driver drv-101 of the backend replacement. Its periodic
 * poll must then pick up a changed config and a log request. Two EventManager.pollLastTime
 * readings, taken before and after the change, must be about one map poll interval apart. The
 * uploaded log must either look like log lines or mention the upload id.
 */
package nz.co.obnelio.android.library.managers;

import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.utils.Consts;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ZMAppTest;
import nz.co.obnelio.zoomy.ui.ZMMainActivity;
import nz.co.obnelio.zoomy.ui.map.ZMMapFragment;
import nz.co.obnelio.zoomy.ui.map.markers.TaxiMarkerInfo;

import org.junit.Test;

public class ZMForegroundPollingTest extends ZMAppTest {

    /** The drivers the map shows a taxi marker for. */
    private static Set<String> taxisOnMap(ZMMainActivity main) throws Exception {
        ZMMapFragment map = (ZMMapFragment) main.getSupportFragmentManager().findFragmentByTag(ZMMapFragment.TAG);
        // mTaxiMarkers is private, so reflection reads it; a renamed field throws
        // NoSuchFieldException, which the waitFor lambda below rethrows as an AssertionError.
        Field markers = ZMMapFragment.class.getDeclaredField("mTaxiMarkers");
        markers.setAccessible(true);
        // A TreeSet keeps each driver ID once, however many markers carry it.
        Set<String> drivers = new TreeSet<>();
        for (Object info : ((Map<?, ?>) markers.get(map)).values()) {
            drivers.add(((TaxiMarkerInfo) info).driverID);
        }
        return drivers;
    }

    @Test
    public void inTheForegroundTheServiceRunsAndTheMapShowsNearbyTaxis() throws Exception {
        String email = ZMAccounts.newAccount(backend);
        ZMMainActivity main = ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        // the app comes back to the foreground
        ZMAppDriver.home();
        // home pauses and stops the top activity, and reopen restarts and resumes it, the
        // lifecycle path a real return to the foreground takes.
        ZMAppDriver.reopen();
        EventManager events = DependencyLocator.getAppModule().getEventManager();
        ZMAppDriver.waitFor("the service bound", events::isServiceConnected);
        ZMAppDriver.waitFor("nearby taxis on the map", () -> {
            try {
                return taxisOnMap(main).contains("drv-101");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // the next poll brings a new config hash and a log request
        long firstPoll = events.pollLastTime.getTime();
        backend.updateConfig(config -> ((ObjectNode) config.path("taxicos").get(0)).put("termForCab", "cab"));
        String uploadId = backend.requestLogs(email);
        TaxiCompanyManager companies = DependencyLocator.getAppModule().getTaxiCompanyManager();
        // The reload is seen through TaxiCompanyManager: the first company of brand Standard
        // reports "cab" only once the changed config has been fetched.
        ZMAppDriver.waitFor("the config reloaded", () -> "cab".equals(companies.getTaxiCompaniesForBrand("Standard").get(0).getTermForCab()));
        long secondPoll = events.pollLastTime.getTime();
        long interval = Consts.getMapPollInterval() * 1000L;
        // With a 10 s poll interval, interval is 10000 ms; readings 10900 ms apart pass (900 <
        // 2000), and readings 12500 ms apart fail.
        assertTrue("polled " + (secondPoll - firstPoll) + " ms apart", Math.abs(secondPoll - firstPoll - interval) < 2000);
        ZMAppDriver.waitFor("the log uploaded", () -> backend.uploadedLog(uploadId) != null);
        // the app's log lines "[date]: tag: text", or its notice that it holds none for this upload
        String log = backend.uploadedLog(uploadId);
        assertTrue(log, log.startsWith("[") || log.contains(uploadId));
    }
}

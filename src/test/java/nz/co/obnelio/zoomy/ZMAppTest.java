package nz.co.obnelio.zoomy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.credentials.ICredentialManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import androidx.credentials.playservices.CredentialManagerServiceStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;

import stubs.backend.BackendServer;

/**
 * Base of the tests that run the app: the backend replacement on this machine, started before the
 * application so that the app's settings point at it; the device's position, location permission
 * and credential service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the JDK's own TLS (the realtime client's HTTPS): with Conscrypt first, the JDK's TLS fails to start
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class ZMAppTest {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // the device makes the services the app binds to (Robolectric otherwise hands back no binder)
        System.setProperty("robolectric.bindRealServices", "true");
        backend = BackendServer.shared();
    }

    /** Where the device is: Queen Street, Auckland. */
    public static final double LATITUDE = -36.8485;
    public static final double LONGITUDE = 174.7633;

    @Before
    public void device() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(application.getSystemService(LocationManager.class)).simulateLocation(location);
        if (Boolean.getBoolean("zoomy.log")) {
            ShadowLog.stream = System.out;
        }
        // an installed app is signed: its certificate digest goes with the Google web calls
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).signatures =
                new Signature[]{new Signature("308201a0".getBytes())};
        ShadowServiceManager.addBinderService(Context.CREDENTIAL_SERVICE, ICredentialManager.class,
                new CredentialManagerServiceStandIn(RuntimeEnvironment.getApplication()));
    }
}

package nz.co.obnelio.zoomy;

import android.content.Context;
import android.credentials.ICredentialManager;

import androidx.credentials.playservices.CredentialManagerServiceStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowServiceManager;

import stubs.backend.BackendServer;

/**
 * Base of the tests that run the app: the backend replacement on this machine, started before the
 * application so that the app's settings point at it, and the device's credential service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ZMAppTest {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.shared();
    }

    @Before
    public void credentialService() {
        ShadowServiceManager.addBinderService(Context.CREDENTIAL_SERVICE, ICredentialManager.class,
                new CredentialManagerServiceStandIn(RuntimeEnvironment.getApplication()));
    }
}

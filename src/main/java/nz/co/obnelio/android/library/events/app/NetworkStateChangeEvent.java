package nz.co.obnelio.android.library.events.app;

/**
 * Carries the network state seen when the event was posted.
 */
public class NetworkStateChangeEvent {
    private final boolean mConnected;

    public NetworkStateChangeEvent(boolean connected) {
        mConnected = connected;
    }

    public boolean isConnected() {
        return mConnected;
    }
}

package nz.co.obnelio.android.library.events.app;

/**
 * Asks the service to act; the type is one of the service's own String constants.
 */
public class ZMServiceEvent {
    private final String mType;

    public ZMServiceEvent(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}

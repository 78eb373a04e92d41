package nz.co.obnelio.android.library.events.app;

/**
 * Says whether the app as a whole has come to the foreground (STARTED) or gone to the background
 * (STOPPED).
 */
public class ZMLifecycleEvent {

    public enum State {
        STARTED,
        STOPPED
    }

    private final State mState;

    public ZMLifecycleEvent(State state) {
        mState = state;
    }

    public State getState() {
        return mState;
    }
}

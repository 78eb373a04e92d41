package nz.co.obnelio.android.library.events.map;

/**
 * Asks the map to stop following a marker. The reset flag is kept as passed in.
 */
public class ZMMapStopTrackingEvent {
    private final boolean mResetFlag;

    public ZMMapStopTrackingEvent(boolean resetFlag) {
        mResetFlag = resetFlag;
    }
}

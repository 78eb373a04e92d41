/*
 * Holds one ZOOMY driver as a ZMDriver and a realtime flag, both stored exactly as passed to the
 * constructor and fixed afterwards, since the fields are final.
 */
package nz.co.obnelio.android.library.events.driver;

import nz.co.obnelio.android.library.model.ZMDriver;

/**
 * Carries one driver position, as passed in.
 */
public class ZMSingleDriverEvent {
    private final boolean mRealtime;
    private final ZMDriver mDriver;

    public ZMSingleDriverEvent(boolean realtime, ZMDriver driver) {
        mRealtime = realtime;
        mDriver = driver;
    }

    public ZMDriver getDriver() {
        return mDriver;
    }
}

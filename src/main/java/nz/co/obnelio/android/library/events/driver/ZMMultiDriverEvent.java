package nz.co.obnelio.android.library.events.driver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nz.co.obnelio.android.library.model.ZMDriver;

/**
 * Carries a list of driver positions. Each map is turned into a ZMDriver when the event is built,
 * so a map missing a required key fails here.
 */
public class ZMMultiDriverEvent {
    private final boolean mRealtime;
    private final List<ZMDriver> mDrivers;

    public ZMMultiDriverEvent(boolean realtime, List<HashMap<String, Object>> drivers) {
        mRealtime = realtime;
        mDrivers = new ArrayList<>();
        for (HashMap<String, Object> driverMap : drivers) {
            mDrivers.add(new ZMDriver(driverMap));
        }
    }

    public List<ZMDriver> getDrivers() {
        return mDrivers;
    }
}

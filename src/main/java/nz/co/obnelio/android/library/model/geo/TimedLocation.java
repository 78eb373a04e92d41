/*
 * Plain holder pairing a Location with a time, with public mutable fields and no checks.
 */
package nz.co.obnelio.android.library.model.geo;

import android.location.Location;

import java.util.Date;

public class TimedLocation {
    public Date time;
    public Location location;

    public TimedLocation(Date time, Location location) {
        this.time = time;
        this.location = location;
    }
}

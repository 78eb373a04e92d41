package nz.co.obnelio.android.library.model.geo;

import android.location.Location;

import java.util.Date;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;

/**
 * Plays back a remote timed polyline against the local clock. The location at local time t is the
 * polyline point at remoteTimeDatum + (t - localTimeDatum).
 */
public class RecentLocationTrackObserver {
    private static final String TAG = "RecentLocationTrackObserver";

    private String tag;

    private TimedPolylineWithHeadings timedPolyline = null;
    private Date localTimeDatum = null;
    private Date remoteTimeDatum = null;
    private Location lastLocation = null;

    public RecentLocationTrackObserver(String tag) {
        this.tag = tag;
    }

    public void update(String recentPolyline, String recentHeadings) {
        TimedPolylineWithHeadings candidateTimedPolyline = new TimedPolylineWithHeadings(recentPolyline,recentHeadings);

        if (this.timedPolyline == null) {
            // The first polyline is accepted only if baseDate plus two thirds of its span is later
            // than network now minus the span. With a 30 s span, baseDate must be within 50 s of
            // now. timeSpan is in seconds here, hence the *1000.
            double newTimeSpanAdvance = candidateTimedPolyline.timeSpan*2/3;
            // Staleness is judged on network time because baseDate comes from the remote side. The
            // datum at 152 uses the local clock, since later lookups pass local time.
            Date now = DependencyLocator.getAppModule().getTimeManager().mapLocalToNetworkTime(new Date());
            Date adjustedNow = new Date(now.getTime() - (long)(candidateTimedPolyline.timeSpan*1000));
            Date latestDatePlusAdvance = new Date(candidateTimedPolyline.baseDate.getTime() + (long)(newTimeSpanAdvance*1000));

            if (latestDatePlusAdvance.getTime() <= adjustedNow.getTime()) {
                //new polyline is outdated, ignore
                ZMLogger.log(String.format("New polyline is outdated c.f. now (NOW: %s vs POLYLINE: %s) for timed polyline %s - ignoring", adjustedNow.toString(),latestDatePlusAdvance.toString(),tag), TAG);
            } else {
                //just capture the given polyline, local datum shifted 500 millisecs ahead
                this.localTimeDatum = new Date(new Date().getTime() + 500);
                // With the local datum 500 ms ahead, lookups map to before baseDate until then, so
                // calcOffsetIntoTimeSpan is negative at first.
                this.remoteTimeDatum = candidateTimedPolyline.baseDate;
                this.timedPolyline = candidateTimedPolyline;
            }
        } else {
            Date now = new Date();

            // The existing polyline is kept, but the patch may still re-anchor the datums to the
            // candidate's baseDate.
            if (this.timedPolyline.baseDate.getTime() > candidateTimedPolyline.baseDate.getTime()) {
                //candidate is older than existing one, ignore
                ZMLogger.log(String.format("New polyline is from the past c.f. timed polyline %s - ignoring", tag), TAG);
                //do a patch though
                this.attemptDatumPatch(now,candidateTimedPolyline);
            } else if (this.timedPolyline.baseDate.getTime() == candidateTimedPolyline.baseDate.getTime() && this.timedPolyline.timeSpan == candidateTimedPolyline.timeSpan) {
                //same polyline as the current one, nothing to do
            } else {
                // The datums are kept, so playback continues at the same remote time on the new
                // polyline. They are patched only when now falls outside it.
                this.timedPolyline = candidateTimedPolyline;
                Location location = locationAtTime(now);

                if (location == null) {
                    //we are somehow outside of range, do a patch
                    this.attemptDatumPatch(now,candidateTimedPolyline);
                }
            }
        }
    }

    /**
     * Re-anchors local now to the candidate's baseDate, but only when the mapped offset is at or
     * before the span start, or inside the span. Otherwise the datums stay and this returns false.
     */
    private boolean attemptDatumPatch(Date now, TimedPolylineWithHeadings candidateTimedPolylineWithHeadings) {
        boolean patchCompleted = false;

        long newTimeRef = calcOffsetIntoTimeSpan(now);

        if (newTimeRef <= 0) {
            ZMLogger.log(String.format("Readjusting local time datum to catch FUTURE timed polyline span starting %d millisecs in future with %s", Math.abs(newTimeRef), this.tag), TAG);
            this.localTimeDatum = now;
            this.remoteTimeDatum = candidateTimedPolylineWithHeadings.baseDate;
            patchCompleted = true;
        } else if (newTimeRef < this.timedPolyline.timeSpan) {
            ZMLogger.log(String.format("Readjusting local time datum to catch PAST timed polyline span starting %d millisecs in past with %s", newTimeRef, this.tag), TAG);
            this.localTimeDatum = now;
            this.remoteTimeDatum = candidateTimedPolylineWithHeadings.baseDate;
            patchCompleted = true;
        }

        return patchCompleted;
    }

    /**
     * Milliseconds by which now, mapped to remote time, lies past the polyline's baseDate;
     * negative means before it starts. With now = localTimeDatum + 2000 and remoteTimeDatum equal
     * to baseDate, this gives 2000. localTimeDatum must already be set.
     */
    private long calcOffsetIntoTimeSpan(Date now) {
        //capture difference between our recent datum and the corresponding base date in the polyline
        long difference = now.getTime() - this.localTimeDatum.getTime();

        //apply the difference to our remote datum for this polyline to determine the base-stamped point for
        //the supplied now to compare with base stamp for the polyline
        Date thenRemote = new Date(this.remoteTimeDatum.getTime() + difference);

        long timeRef = thenRemote.getTime() - this.timedPolyline.baseDate.getTime();

        return timeRef;
    }

    public boolean hasData() {
        // Becomes true once a first polyline has been accepted. Later updates never clear it.
        boolean hasData = localTimeDatum != null;

        return hasData;
    }

    /**
     * Returns null until a datum exists. A miss is retried once after a patch, only when the
     * mapped time is at or before the span start.
     */
    public Location locationAtTime(Date now) {
        Location location = null;

        //check if datum has been established, if not bail
        if (this.localTimeDatum == null) {
            return location;
        }

        location = locationAtTimePrim(now);

        //check if location was not found, but with possibility we should adjust
        if (location == null && timedPolyline.timeSpan > 0) {
            long timeRef = calcOffsetIntoTimeSpan(now);

            //check if it was 'given up on'
            if (timeRef <= 0) {
                //check if we should do a datum patch
                if (attemptDatumPatch(now, this.timedPolyline)) {
                    //try finding location
                    location = locationAtTimePrim(now);
                }
            }
        }

        return location;
    }

    private Location locationAtTimePrim(Date now) {
        //capture difference between our recent datum and the corresponding base date in the polyline
        long difference = now.getTime() - this.localTimeDatum.getTime();

        //apply the difference to our remote datum for this polyline to determine the base-stamped point for
        //the supplied now to compare with base stamp for the polyline
        Date thenRemote = new Date(this.remoteTimeDatum.getTime() + difference);

        Location location = this.timedPolyline.locationAtTime(thenRemote);

        if (location != null) {
            // Smooths a changed bearing only when the device moved under 5 m. A bearing of exactly
            // 0 or 180 is treated as suspect, and the previous position and bearing are held.
            if (this.lastLocation != null && this.lastLocation.getBearing() != location.getBearing()) {
                //attempt crude work around when heading is bad and we EITHER
                // (A) are not moving
                double distanceMovedMetres = this.lastLocation.distanceTo(location);

                if (distanceMovedMetres < 5.0) {
                    if (location.getBearing() == 0.0f || location.getBearing() == 180.0f) {
                        // The substitute keeps the last position and bearing but takes the new
                        // time and speed.
                        location = TimedPolylineWithHeadings.buildCLLocationWithLat(this.lastLocation.getLatitude(), this.lastLocation.getLongitude(), new Date(location.getTime()), this.lastLocation.getBearing(), location.getSpeed());
                    } else {
                        // (B) would have been turning more than 85 degrees in one second

                        double headingTurnPerSecond = TimedPolylineWithHeadings.minDiffBetweenBearing(location.getBearing(), this.lastLocation.getBearing()) / ((location.getTime() - this.lastLocation.getTime()) / 1000.0f);

                        // For example, a 90 degree change over 0.5 s is 180 degrees per second, so
                        // the previous position and bearing are held.
                        if (headingTurnPerSecond > 85) {
                            location = TimedPolylineWithHeadings.buildCLLocationWithLat(this.lastLocation.getLatitude(), this.lastLocation.getLongitude(), new Date(location.getTime()), this.lastLocation.getBearing(), location.getSpeed());
                        }
                    }
                }
            }

            // Stored even when substituted, so a held position carries into the next comparison.
            this.lastLocation = location;
        }

        return location;
    }
}

/*
 * Stores a time-stamped GPS track both as a list of Android Location objects and as a compact text
 * string, and answers position queries at any instant along it. Each constructor fills both forms
 * from whichever one it is given, then sets baseDate to the first point's time and timeSpan to the
 * seconds up to the last point. The string uses the zigzag 5-bit character scheme of the encoded
 * polyline algorithm format, with four deltas per point: latitude, longitude, time and bearing.
 * locationAtTime walks the list to find the pair of points around the requested time and passes
 * them to calcInterpolatedLocation, which derives speed and a smoothed course from the points'
 * positions.
 */
package nz.co.obnelio.android.library.model.geo;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;

/**
 * Ordered sequence of locations between two points in time from a single source.
 *
 * The path is (optionally) stored in a compact String and uninflated as required too generate an
 * array of CLLocations.
 */
public class TimedPolylineWithHeadings {

    private static final String TAG = TimedPolylineWithHeadings.class.getSimpleName();

    /**
     * Compact encoding of locationArray; its time deltas are relative to the date passed to
     * encodeArray or decodePolyline, not to baseDate.
     */
    public String polyline;
    public ArrayList<Location> locationArray;
    /**
     * Time of the first point once any points exist; the supplied date is kept only for an empty
     * track.
     */
    public Date baseDate;
    /**
     * Seconds from baseDate to the last point, or 0 for an empty track or one whose last point is
     * not after baseDate.
     */
    public double timeSpan;

    public static final double GPS_JITTER_DISTANCE_THRESHOLD_M = 5.0;

    public static final double GPS_JITTER_MAX_COURSE_CHANGE_PER_SEC = 85.0;
    /**
     * Metres; segments shorter than this are too short to yield a usable course, so the stored
     * bearing is used instead.
     */
    public static final double COURSE_SMOOTH_DISTANCE_THRESHOLD = 1.0;
    /**
     * Seconds; when the query time is within this window of the segment's end point, the course is
     * blended toward the next segment.
     */
    public static final double COURSE_SMOOTHING_TIME_WINDOW_S = 2.0;

    /**
     * Class initialization from and array of CLLocation.
     */
    public TimedPolylineWithHeadings(Date baseDate, ArrayList<Location> locationArray) {
        this.locationArray = locationArray;
        // The encoding uses the caller's baseDate as its time origin, before baseDate is replaced
        // by the first point's time below.
        this.polyline = encodeArray(baseDate, locationArray);
        this.baseDate = baseDate;
        if (this.locationArray.size() > 0) {
            this.baseDate = new Date(this.locationArray.get(0).getTime());
        }
        this.timeSpan = calcTimeSpanFromLocationArray(this.locationArray, this.baseDate);
    }

    /**
     * Class initialization from and encoded polyline string and a base date.
     */
    public TimedPolylineWithHeadings(String dateStr, String polyline) {
        // The string is parsed first because decodePolyline adds each decoded time offset to this
        // date.
        Date date = ZMDateTimeUtils.dateFromISO8601SSSS(dateStr);
        this.polyline = polyline;
        this.locationArray = decodePolyline(date, polyline);
        this.baseDate = date;
        if (this.locationArray.size() > 0) {
            Location l = this.locationArray.get(0);
            this.baseDate = new Date(l.getTime());
        }
        this.timeSpan = calcTimeSpanFromLocationArray(this.locationArray, this.baseDate);
    }

    public TimedPolylineWithHeadings(Location first, Location second) {
        this.locationArray = new ArrayList<>();
        this.locationArray.add(first);
        this.locationArray.add(second);
        this.baseDate = new Date(first.getTime());
        // baseDate is set before encoding, so the first point encodes a zero time delta.
        this.polyline = encodeArray(this.baseDate, this.locationArray);
        this.timeSpan = calcTimeSpanFromLocationArray(this.locationArray, this.baseDate);
    }

    /**
     * Retrieve the location from the path at the time offset from the start time that this polyline
     * represents.
     */
    Location locationAtTime(Date date) {

        // Example: baseDate 10:00:00.000 and a query at 10:00:02.500 give offset_s 2.5; anything
        // before the start or past timeSpan returns null.
        double offset_s = (date.getTime() - this.baseDate.getTime()) / 1000.0;
        if ((offset_s < 0) || (offset_s > this.timeSpan)) {
            return null;
        }

        double curr_s = 0;
        double prev_s = 0;
        Location prevLocation = null;
        int index = 0;
        for (Location l : this.locationArray) {

            curr_s = (l.getTime() - this.baseDate.getTime()) / 1000.0;

            // Only an exact time match returns a stored point directly.
            if (curr_s == offset_s) {
                // An exact hit on the first point is still interpolated (offset 0 toward the
                // second point) so the result carries a speed and course taken from the geometry;
                // a decoded first point otherwise has speed -1.
                if (index == 0 && this.locationArray.size() > 1) {
                    // Uses the third point, when there is one, as lookahead for course smoothing.
                    if(index + 2 < this.locationArray.size()) {
                        Location nextLocation = this.locationArray.get(index + 2);
                        return calcInterpolatedLocation(this.locationArray.get(index), this.locationArray.get(1), 0, nextLocation);
                    } else {
                        return calcInterpolatedLocation(this.locationArray.get(index), this.locationArray.get(1), 0, null);
                    }
                } else {
                    return l;
                }
            }

            // The first point later than the query closes the bracketing segment; the point after
            // it, if any, serves as lookahead.
            if (curr_s > offset_s && prevLocation != null) {
                prev_s = (prevLocation.getTime() - this.baseDate.getTime()) / 1000.0;
                Location nextLocation = null;
                if(index + 1 < this.locationArray.size()) {
                    nextLocation = this.locationArray.get(index + 1);
                }

                return calcInterpolatedLocation(prevLocation, l, offset_s - prev_s, nextLocation);
            }

            prevLocation = l;
            index++;
        }

        // Reached only if no point matched, for example an empty list with timeSpan 0 queried at
        // exactly baseDate.
        return null;
    }

    /**
     * Retrieve the earliest time represented by this polyline as a ISO 8601 date string with ms precession.
     *
     * @param offset_ms Set a time offset in milliseconds to include as part of the date.
     */
    public String baseDateAsISO8601(long offset_ms) {
        Date adjusted = new Date(this.baseDate.getTime() + offset_ms);
        return dateAsISO8601String(adjusted);
    }

    public static String dateAsISO8601String(Date date) {
        // Formats in the device's default time zone, with millisecond precision and a zone offset
        // suffix.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        return sdf.format(date);
    }

    /**
     * Moves from L1 along the L1→L2 great-circle course for time_offset_s at the segment's average
     * speed; L3 is optional lookahead for the next segment.
     */
    public static Location calcInterpolatedLocation(Location L1, Location L2, double time_offset_s, Location L3) {

        double timeSpan = (L2.getTime() - L1.getTime()) / 1000.0;

        double timeScale = timeSpan;
        double speed = velocityBetween(L1, L2.getLatitude(), L2.getLongitude(), timeScale);
        double trueBearing = bearingFrom(L1, L2);
        float distance = L1.distanceTo(L2);

        Location extendL1 = null;
        Location location;
        // Points under a metre apart give an unreliable bearing, so the L1's stored bearing is
        // used and no smoothing is applied.
        if (distance < COURSE_SMOOTH_DISTANCE_THRESHOLD) {

            trueBearing = L1.getBearing();
            extendL1 = locationAtVectorFrom(L1, trueBearing, speed * time_offset_s);

        } else {
            extendL1 = locationAtVectorFrom(L1, trueBearing, speed * time_offset_s);
            double timeLeft_s = timeScale - time_offset_s;
            // Example: a 10 s segment at 5 m/s queried at 9 s leaves 1 s, so secondsFurther is 1
            // and a point 5 m past L2 along L2's bearing is projected; the returned course then
            // points from L1 toward it.
            if (timeLeft_s < COURSE_SMOOTHING_TIME_WINDOW_S) {
                double secondsFurther = COURSE_SMOOTHING_TIME_WINDOW_S - timeLeft_s;
                double pointsFurtherDistance = secondsFurther * speed;

                if (L3 != null) {
                    // With lookahead, the projection distance uses the L2→L3 speed, unless those
                    // points are within a metre of each other.
                    timeScale = (L3.getTime() - L2.getTime()) / 1000.0f;
                    distance = L2.distanceTo(L3);
                    if (distance > COURSE_SMOOTH_DISTANCE_THRESHOLD) {
                        pointsFurtherDistance = velocityBetween(L2, L3.getLatitude(), L3.getLongitude(), timeScale) * secondsFurther;
                    }
                }

                Location pointsFurther = locationAtVectorFrom(L2, L2.getBearing(), pointsFurtherDistance);
                trueBearing = bearingFrom(L1, pointsFurther);
            }
        }

        // Smoothing changes only the returned bearing; the position always lies on the straight
        // L1→L2 course.
        location = extendL1;
        // The timestamp is truncated to whole milliseconds after L1's time.
        Date timeStamp = new Date(L1.getTime() + (long) Math.floor(time_offset_s * 1000));

        return buildCLLocationWithLat(location.getLatitude(), location.getLongitude(), timeStamp, trueBearing, speed);
    }

    /**
     * Compute the location at an offset time to an existing location for the offset time, speed and
     * bearing associated with the provided reference location.
     *
     * @param referenceLocation
     * @param offset_s time offset since the reference location in seconds (negative & positive are supported).
     * @return Extrapolated location.
     */
    public static Location calcExtrapolatedLocation(Location referenceLocation, double offset_s) {

        double trueBearing = referenceLocation.getBearing();
        // A negative speed is treated as unknown and the point is left in place.
        double distance = (referenceLocation.getSpeed() < 0) ? 0 : (referenceLocation.getSpeed() * offset_s);
        Location extrapolatedLocation = locationAtVectorFrom(referenceLocation, trueBearing, distance);

        double bearing = referenceLocation.getBearing();
        double speed = referenceLocation.getSpeed();

        // Because a negative or zero speed makes distance 0, this branch runs only when the
        // bearing is negative, the speed is positive and offset_s is nonzero; it then replaces the
        // bearing with the course from the earlier point to the later one.
        if (((bearing < 0) || (speed < 0)) && distance != 0) {

            Location location1;
            Location location2;
            if (offset_s >= 0.0f) {
                location1 = referenceLocation;
                location2 = extrapolatedLocation;
            } else {
                location1 = extrapolatedLocation;
                location2 = referenceLocation;
            }
            bearing = bearingFrom(location1, location2);
            // For a negative offset the interval passed is not positive, so velocityBetween
            // returns 0.
            speed = velocityBetween(referenceLocation, location2.getLatitude(), location2.getLongitude(), offset_s);
        }

        Date timeStamp = new Date(referenceLocation.getTime() + (int) Math.floor((offset_s * 1000)));
        return buildCLLocationWithLat(extrapolatedLocation.getLatitude(), extrapolatedLocation.getLongitude(), timeStamp, bearing, speed);
    }


    /**
     * Returns a copy of location whose speed and heading come from the straight line from
     * prior_location; with no prior point both are 0.
     */
    public static Location rebuildLocation(Location location, Location prior_location) {

        double heading = 0.0f;
        double speed = 0.0f;

        if (prior_location != null) {

            double timeSpan = (location.getTime() - prior_location.getTime()) / 1000.0;

            speed = velocityBetween(prior_location, location.getLatitude(), location.getLongitude(), timeSpan);
            heading = bearingFrom(prior_location, location);
        }

        return buildCLLocationWithLat(location.getLatitude(), location.getLongitude(), new Date(location.getTime()), heading, speed);
    }

    /**
     * @param locationArray Assumed to be ordered by time with oldest as the first element.
     */
    private static double calcTimeSpanFromLocationArray(ArrayList<Location> locationArray, Date baseDate) {
        double timeSpan = 0.0f;

        if (locationArray  == null || locationArray.size() == 0) {
            return timeSpan;
        }

        long lastTime = locationArray.get(locationArray.size() - 1).getTime();
        if (lastTime <= baseDate.getTime()) {
            return timeSpan;
        }

        return (double) (lastTime - baseDate.getTime()) / 1000;
    }

    /**
     * Each value is written as a delta from the previous point, starting from a point at 0,0 at
     * the given date with bearing 0. Latitude and longitude are in units of 1e-5 degrees, time in
     * hundredths of a second and bearing in tenths of a degree.
     */
    private static String encodeArray(Date date, ArrayList<Location> locationArray)
    {
        StringBuilder b = new StringBuilder();

        Location prev = buildCLLocationWithLat(0,0, date,0,0);

        final double time_scale = 100;
        final double bearing_scale = 10;

        for (Location l : locationArray) {

            int ivalue; // used for lat/lng values

            // Each coordinate is rounded before subtracting, so rounding errors do not accumulate
            // along the track.
            int lat = (int) (Math.round(l.getLatitude() * 100000) - Math.round(prev.getLatitude() * 100000));
            // Zigzag step: shifting left and inverting negatives puts the sign in bit 0, so -1
            // becomes 1 and 17 becomes 34.
            ivalue = lat << 1;
            if (lat < 0) {
                ivalue = ~(ivalue);
            }
            // Emits 5-bit groups, lowest first, setting 0x20 on every group except the last and
            // adding 63 to make printable characters; 34 becomes 'a' then '@'.
            while (!(ivalue < 0x20)) {
                b.append((char) ((0x20 | (ivalue & 0x1f)) + 63));
                ivalue >>= 5;
            }
            b.append((char) (ivalue + 63));

            int lng = (int) (Math.round(l.getLongitude() * 100000) - Math.round(prev.getLongitude() * 100000));
            ivalue = lng << 1;
            if (lng < 0) {
                ivalue = ~(ivalue);
            }

            while (!(ivalue < 0x20)) {
                b.append((char) ((0x20 | (ivalue & 0x1f)) + 63));
                ivalue >>= 5;
            }
            b.append((char) (ivalue + 63));

            // Times are floored to hundredths of a second; sub-centisecond parts are lost.
            int time = (int) (Math.floor(l.getTime() * time_scale / 1000.0) - Math.floor(prev.getTime() * time_scale / 1000.0));
            ivalue = time << 1;
            if (time < 0) {
                ivalue = ~(ivalue);
            }
            while (!(ivalue < 0x20)) {
                b.append((char) ((0x20 | (ivalue & 0x1f)) + 63));
                ivalue >>= 5;
            }
            b.append((char) (ivalue + 63));

            int bearing = (int) Math.round((l.getBearing() - prev.getBearing()) * bearing_scale);
            ivalue = bearing << 1;
            if (bearing < 0) {
                ivalue = ~(ivalue);
            }
            while (!(ivalue < 0x20)) {
                b.append((char) ((0x20 | (ivalue & 0x1f)) + 63));
                ivalue >>= 5;
            }
            b.append((char) (ivalue + 63));

            prev = l;
        }

        return b.toString();
    }


    /**
     * Reverses encodeArray, expecting exactly four encoded values per point; the first point's
     * speed is -1 because no earlier point exists.
     */
    private static ArrayList<Location> decodePolyline(Date date, String encoded)
    {
        ArrayList<Location> path = new ArrayList<Location>();

        int index = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;
        double time = 0;
        float bearing = 0;
        final double time_scale = 0.01;
        final double bearing_scale = 0.1;

        Location prev = null;

        while (index < len)
        {
            int b;
            int shift = 0;
            int result = 0;
            int dlat;
            int dlng;
            do {
                // Collects 5-bit groups until one lacks the 0x20 continuation bit; "a@" gives 2 |
                // (1 << 5) = 34.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Undoes the zigzag: 34 gives 17, an odd value such as 1 gives ~0 = -1.
            dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            shift = 0;
            result = 0;
            int dtime = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            dtime = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            time += dtime;

            shift = 0;
            result = 0;
            int dbearing = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            dbearing = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            bearing += dbearing;

            double latitude = lat * 1e-5;
            double longitude = lng * 1e-5;

            // encoded time is in hundredths of a second
            long timeStamp = (long) (10.0 * time);
            double  trueBearing = bearing * bearing_scale;

            double speed = -1.0f;
            if (prev != null) {
                // Speed uses this point's own time delta, so two points with the same time give 0.
                double timeScale = time_scale * dtime;
                speed = velocityBetween(prev, latitude, longitude, timeScale);
            }

            Location l = buildCLLocationWithLat(latitude, longitude, new Date(date.getTime() + timeStamp), trueBearing, speed);
            path.add(l);
            prev = l;
        }
        return path;
    }

    /**
     * Builds a Location with altitude and accuracy fixed at 0; every Location this class builds
     * uses the same provider name.
     */
    public static Location buildCLLocationWithLat(double latitude, double longitude, Date timestamp, double bearing, double speed) {

        Location l = new Location("TimedPolylineWithHeadings");

        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAltitude(0.0);
        l.setAccuracy(0.0F);
        l.setBearing((float)bearing);
        l.setSpeed((float)speed);
        l.setTime(timestamp.getTime());

        return l;
    }

    /**
     * Metres per second over the straight-line distance; returns 0 for a non-positive interval
     * instead of dividing.
     */
    private static double velocityBetween(Location location1, double latitude2, double longitude2, double timeInterval_s) {

        Location l2 = new Location("TimedPolylineWithHeadings");

        l2.setLatitude(latitude2);
        l2.setLongitude(longitude2);

        float distance = location1.distanceTo(l2);
        if (timeInterval_s > 0) {
            return distance / timeInterval_s;
        }

        return 0;
    }

    /**
     * Determine the minimum arc difference between two headings in degrees.
     *
     * @param b1 decimal heading in the range 0-360 degrees.
     * @param b2 decimal heading in the range 0-360 degrees.
     */
    public static double minDiffBetweenBearing(double b1, double b2){

        // Example: 350 and 10 give 340 and 20 (after wrapping -340), so 20 is returned.
        double b1to2 = b1 - b2;
        double b2to1 = b2 - b1;

        if (b1to2 < 0) {
            b1to2 += 360.0f;
        }
        if (b2to1 < 0) {
            b2to1 += 360.0f;
        }
        return Math.min(b1to2, b2to1);
    }

    /**
     * Initial great-circle course from l1 to l2 in degrees; atan2 yields -180..180, which is
     * shifted into 0..360.
     */
    public static double bearingFrom(Location l1, Location l2) {

        double lat1 = degreesToRadians(l1.getLatitude());
        double lon1 = degreesToRadians(l1.getLongitude());

        double lat2 = degreesToRadians(l2.getLatitude());
        double lon2 = degreesToRadians(l2.getLongitude());

        double dLon = lon2 - lon1;

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2)  * Math.cos(dLon);

        double _return = radiansToDegrees(Math.atan2(y,x));

        return (_return < 0.0f) ? (_return + 360.0f) : (_return);
    }

    /**
     * Destination point on a sphere with the WGS 84 equatorial radius, given a start, bearing and
     * distance in metres.
     */
    private static Location locationAtVectorFrom(Location location1, double bearing, double distance_m) {

        double distRadians = distance_m / 6378137.0;

        double rbearing = degreesToRadians(bearing);

        double lat1 = degreesToRadians(location1.getLatitude());
        double lon1 = degreesToRadians(location1.getLongitude());

        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(distRadians) + Math.cos(lat1) * Math.sin(distRadians) * Math.cos(rbearing));
        double lon2 = lon1 + Math.atan2(Math.sin(rbearing) * Math.sin(distRadians) * Math.cos(lat1), Math.cos(distRadians) - Math.sin(lat1) * Math.sin(lat2));

        // Wraps longitude into -π..π so a move across the antimeridian stays in range.
        lon2 = (lon2 + (3.0f * Math.PI)) % (2.0f * Math.PI) - Math.PI;

        // The result is stamped with the current time and speed -1; callers use only its
        // coordinates.
        return buildCLLocationWithLat(radiansToDegrees(lat2), radiansToDegrees(lon2), new Date(), bearing, -1.0f);
    }

    private static double degreesToRadians(double degrees) {
        return degrees * Math.PI / 180.0f;
    }

    private static double radiansToDegrees(double radians) {
        return radians * 180.0f / Math.PI;
    }
}

/*
 * Converts lists of TimedLocation to and from the encoded polyline scheme, extended with a third
 * value per point: the time since the previous point, in 100 ms steps. Each point is written as
 * deltas from the previous one, with coordinates as integers of 1e-5 degrees. The first point's
 * deltas are taken from latitude 0, longitude 0 and a base date. Each delta is zigzag-folded to
 * put the sign in bit 0, split into 5-bit chunks low bits first with 0x20 marking that more
 * follow, and offset by 63 into printable characters. generateStandardPolyline drops the times to
 * give the plain two-value form.
 */
package nz.co.obnelio.android.library.model.geo;

import android.location.Location;

import java.util.ArrayList;
import java.util.Date;

public class TimedPolyline {
    /**
     * Base date used whenever a caller passes null; a string encoded with a null base must be
     * decoded with a null base for its times to come back.
     */
    private static final Integer START_TIMED_LOCATION_EPOCH_IN_MILLISECS = -1555591304;

    /**
     * Reads each point as three chunked values (latitude, longitude and time delta) and keeps
     * running sums. Empty input gives an empty list; input cut off mid-point makes charAt throw
     * StringIndexOutOfBoundsException.
     */
    public static ArrayList<TimedLocation> decodeTimedPolyline(String encodedTimedPolyline, Date baseDate) {
        ArrayList<TimedLocation> timePolyline = new ArrayList<TimedLocation>();

        int len = encodedTimedPolyline.length();
        int index = 0;
        int lat = 0;
        int lng = 0;
        long time = 0;

        Date optAdjustedBaseDate = baseDate;

        if (optAdjustedBaseDate == null) {
            optAdjustedBaseDate = new Date(START_TIMED_LOCATION_EPOCH_IN_MILLISECS);
        }

        // Integer division truncates the base to a multiple of 100 ms, e.g. 1234567 to 1234500,
        // the same way the encoders do.
        long floorFloatedBaseTime100DecaMillisecs = (long)Math.floor(optAdjustedBaseDate.getTime() / 100);

        //reconvert back to milliseconds from deca-millisecs which the offsets are a multiple of...
        optAdjustedBaseDate = new Date(floorFloatedBaseTime100DecaMillisecs * 100);

        time = optAdjustedBaseDate.getTime();

        // lat and lng stay as running totals across points, in units of 1e-5 degrees.
        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;

            // For example, characters 111 then 65 give 48 (payload 16, more follows) and 2
            // (payload 2, last), so result is 16 + (2 << 5) = 80.
            do {
                b = encodedTimedPolyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            // Undoes the zigzag fold: 80 gives 40, and the odd value 5 gives ~2 = -3.
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));

            lat += dlat;
            shift = 0;
            result = 0;

            do {
                b = encodedTimedPolyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));

            lng += dlng;
            shift = 0;

            // The time delta is read as a long, as the encoders write it.
            long timeResult = 0;
            do {
                b = encodedTimedPolyline.charAt(index++) - 63;
                // Casting before shifting matters: an int shift uses its count mod 32, so chunks
                // at shift 35 or more would wrap onto the low bits.
                timeResult |= (long) (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            long dtime = (((timeResult & 1) != 0) ? ~(timeResult >> 1) : (timeResult >> 1));

            // With a base that is a multiple of 100, every decoded time is a multiple of 100 as
            // well.
            long dtimeMillisecs = dtime * 100;//offset is as multiple of 100ms so relevant adjustment in each step
            time += dtimeMillisecs;

            // For example, 4123456 becomes 41.23456 degrees.
            double dec_lat = lat * 1E-5;
            double dec_lng = lng * 1E-5;

            Date coord_date = new Date(time);
            Location coord = new Location("GeoPolygon");

            coord.setLatitude(dec_lat);
            coord.setLongitude(dec_lng);

            timePolyline.add(new TimedLocation(coord_date, coord));
        }

        return timePolyline;
    }

    /**
     * Coordinates are rounded to whole 1e-5 degrees before subtracting, so rounding error does not
     * build up along the line.
     */
    public static String encodeTimedPolyline(ArrayList<TimedLocation> geoPolygon, Date baseDate) {
        StringBuilder encodedTimedPolyline = new StringBuilder();

        Location currZoomyCoord = new Location("GeoPolygon");

        currZoomyCoord.setLatitude(0);
        currZoomyCoord.setLongitude(0);

        Date optAdjustedBaseDate = baseDate;

        if (optAdjustedBaseDate == null) {
            optAdjustedBaseDate = new Date(START_TIMED_LOCATION_EPOCH_IN_MILLISECS);
        }

        //drop precision to 100-millisecond resolution
        long floorFloatedBaseTime100DecaMillisecs = (long)Math.floor(optAdjustedBaseDate.getTime() / 100);

        //reconvert back to milliseconds from deca-millisecs which the offsets are a multiple of...
        optAdjustedBaseDate = new Date(floorFloatedBaseTime100DecaMillisecs * 100);

        TimedLocation prevZoomyTimedCoord = new TimedLocation(optAdjustedBaseDate, currZoomyCoord);

        for (TimedLocation currZoomyTimedCoord : geoPolygon) {
            currZoomyCoord = currZoomyTimedCoord.location;

            int latInt = (int) (Math.round(currZoomyCoord.getLatitude() * 1E5) - Math.round(prevZoomyTimedCoord.location.getLatitude() * 1E5));

            // Folding keeps the value non-negative so the loop below ends: 40 becomes 80, and -3
            // becomes ~(-6) = 5.
            latInt = (latInt < 0) ? ~(latInt << 1) : (latInt << 1);

            // For example, 80 is written as 48 + 63 with the more flag set, then as 2 + 63.
            while (latInt >= 0x20) {
                int currentChunk = (latInt & 0x1f) | 0x20;

                currentChunk += 63;

                encodedTimedPolyline.append((char) currentChunk);

                latInt >>= 5;
            }

            latInt += 63;
            encodedTimedPolyline.append((char) latInt);

            int lngInt = (int) (Math.round(currZoomyCoord.getLongitude() * 1E5) - Math.round(prevZoomyTimedCoord.location.getLongitude() * 1E5));

            lngInt = (lngInt < 0) ? ~(lngInt << 1) : (lngInt << 1);

            while (lngInt >= 0x20) {
                int currentChunk = (lngInt & 0x1f) | 0x20;

                currentChunk += 63;

                encodedTimedPolyline.append((char) currentChunk);

                lngInt >>= 5;
            }

            lngInt += 63;
            encodedTimedPolyline.append((char) lngInt);

            //store time difference between previous point and the current one in deca (ie. ms times 100) milliseconds
            // A long, as the first point's delta from the default base passes int's range.
            long timeDiffDeciMillisecs = (long) Math.floor(currZoomyTimedCoord.time.getTime() / 100 - prevZoomyTimedCoord.time.getTime() / 100);

            // The delta is this time / 100 minus the previous time / 100. The deltas therefore
            // telescope, so the decoder's running sum lands on this point's own truncated time,
            // with no drift over many points.
            long timeDeciMillisecsInt = (timeDiffDeciMillisecs < 0) ? ~(timeDiffDeciMillisecs << 1) : (timeDiffDeciMillisecs << 1);

            while (timeDeciMillisecsInt >= 0x20) {
                int currentChunk = (int)(timeDeciMillisecsInt & 0x1f) | 0x20;

                currentChunk += 63;

                encodedTimedPolyline.append((char) currentChunk);

                timeDeciMillisecsInt >>= 5;
            }

            timeDeciMillisecsInt += 63;
            encodedTimedPolyline.append((char) timeDeciMillisecsInt);

            prevZoomyTimedCoord = currZoomyTimedCoord;
        }

        return encodedTimedPolyline.toString();
    }

    /**
     * Emits only latitude and longitude deltas, which is the standard encoded polyline form that
     * map libraries read.
     */
    public static String encodeStandardPolyline(ArrayList<TimedLocation> geoPolygon) {
        StringBuilder standardPolyline = new StringBuilder();

        Location currZoomyCoord = new Location("GeoPolygon");

        currZoomyCoord.setLatitude(0);
        currZoomyCoord.setLongitude(0);

        // Only this start point's 0, 0 location is read; its date is never used.
        TimedLocation prevZoomyTimedCoord = new TimedLocation(new Date(START_TIMED_LOCATION_EPOCH_IN_MILLISECS), currZoomyCoord);

        for (TimedLocation currZoomyTimedCoord : geoPolygon) {
            currZoomyCoord = currZoomyTimedCoord.location;

            int latInt = (int) (Math.round(currZoomyCoord.getLatitude() * 1E5) - Math.round(prevZoomyTimedCoord.location.getLatitude() * 1E5));

            latInt = (latInt < 0) ? ~(latInt << 1) : (latInt << 1);

            while (latInt >= 0x20) {
                int currentChunk = (latInt & 0x1f) | 0x20;
                currentChunk += 63;

                standardPolyline.append((char)currentChunk);
                latInt>>=5;
            }

            latInt += 63;

            standardPolyline.append((char)latInt);

            int lngInt = (int)(Math.round(currZoomyCoord.getLongitude() * 1E5) - Math.round(prevZoomyTimedCoord.location.getLongitude() * 1E5));

            lngInt = (lngInt < 0) ? ~(lngInt << 1) : (lngInt << 1);

            while (lngInt >= 0x20) {
                int currentChunk = (lngInt & 0x1f) | 0x20;
                currentChunk += 63;

                standardPolyline.append((char)currentChunk);
                lngInt >>= 5;
            }

            lngInt += 63;
            standardPolyline.append((char)lngInt);

            prevZoomyTimedCoord = currZoomyTimedCoord;
        }

        return standardPolyline.toString();
    }

    /**
     * Encodes currCoord as one point relative to prevCoord, giving a fragment to append after a
     * string whose last point is prevCoord. A null prevCoord means 0, 0 and a null prevCoordTime
     * means the default base, as for a first point. updateOutTime must be non-null: it receives
     * currCoordTime truncated to a multiple of 100 ms, which is the time this fragment encodes.
     */
    public static StringBuilder generateTimedPolylineUpdate(Location currCoord, Date currCoordTime, Location prevCoord, Date prevCoordTime, Date updateOutTime) {
        StringBuilder timedPolylineUpdate = new StringBuilder();

        Location prevZoomyCoord = null;

        if (prevCoord == null) {
            prevZoomyCoord = new Location("GeoPolygon");
            prevZoomyCoord.setLatitude(0);
            prevZoomyCoord.setLongitude(0);
        } else {
            prevZoomyCoord = prevCoord;
        }

        Date baseDate = prevCoordTime;

        if (baseDate == null) {
            baseDate = new Date(START_TIMED_LOCATION_EPOCH_IN_MILLISECS);
        }

        //drop precision to 100-millisecond resolution
        long floorFloatedBaseTime100DecaMillisecs = (long)Math.floor(baseDate.getTime() / 100);
        //reconvert back to milliseconds from deca-millisecs which the offsets are a multiple of
        baseDate = new Date(floorFloatedBaseTime100DecaMillisecs * 100);

        //encode offset of current coordinate from previous one
        // -- latitude
        int latInt = (int) (Math.round(currCoord.getLatitude() * 1E5) - Math.round(prevZoomyCoord.getLatitude() * 1E5));

        latInt = (latInt < 0) ? ~(latInt << 1) : (latInt << 1);

        while (latInt >= 0x20) {
            int currentChunk = (latInt & 0x1f) | 0x20;

            currentChunk += 63;

            timedPolylineUpdate.append((char) currentChunk);

            latInt >>= 5;
        }

        latInt += 63;
        timedPolylineUpdate.append((char) latInt);

        // -- longitude
        int lngInt = (int) (Math.round(currCoord.getLongitude() * 1E5) - Math.round(prevZoomyCoord.getLongitude() * 1E5));

        lngInt = (lngInt < 0) ? ~(lngInt << 1) : (lngInt << 1);

        while (lngInt >= 0x20) {
            int currentChunk = (lngInt & 0x1f) | 0x20;

            currentChunk += 63;

            timedPolylineUpdate.append((char) currentChunk);

            lngInt >>= 5;
        }

        lngInt += 63;
        timedPolylineUpdate.append((char)lngInt);

        //truncate current coordinate time to 100 millisecond resolution
        //reconvert back to milliseconds from deca-millisecs which the offsets are a multiple of
        updateOutTime.setTime((long)Math.floor(currCoordTime.getTime() / 100) * 100);

        // Both times are already multiples of 100, so this division is exact.
        // A long, as the delta from the default base to a current time passes int's range.
        long timeDiffDeciMillisecs = (long)Math.floor((updateOutTime.getTime()-baseDate.getTime()) / 100);

        // For example, times 1234500 and 1235500 give 10 steps, which fold to 20 and are written
        // as the single character 83.
        long timeDeciMillisecsInt = (timeDiffDeciMillisecs < 0) ? ~(timeDiffDeciMillisecs << 1) : (timeDiffDeciMillisecs << 1);

        while (timeDeciMillisecsInt >= 0x20) {
            int currentChunk = (int)(timeDeciMillisecsInt & 0x1f) | 0x20;

            currentChunk += 63;

            timedPolylineUpdate.append((char) currentChunk);

            timeDeciMillisecsInt >>= 5;
        }

        timeDeciMillisecsInt += 63;
        timedPolylineUpdate.append((char) timeDeciMillisecsInt);

        return timedPolylineUpdate;
    }

    /**
     * The base only shifts times, and the times are then dropped, so decoding with the default
     * base gives the right coordinates whatever base was used to encode.
     */
    public static String generateStandardPolyline(String encodedTimedPolyline) {
        String standardPolyline = encodeStandardPolyline(decodeTimedPolyline(encodedTimedPolyline, null));

        return standardPolyline;
    }
}

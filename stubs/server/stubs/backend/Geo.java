/*
 * Stand-in for the app's backend and Google's Directions (part of the local replacement server,
 * see BackendServer): the geometry it answers from. Great-circle distance, points along a straight
 * line, course, and the Google encoded-polyline format.
 */
package stubs.backend;

import java.util.ArrayList;
import java.util.List;

final class Geo {

    private static final double EARTH_RADIUS_M = 6371008.8;

    private Geo() {
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Degrees clockwise from north, 0..360, from the first point to the second. */
    static double course(double lat1, double lng1, double lat2, double lng2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dLng = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dLng) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** The point a fraction (0..1) of the way along the straight line, as {lat, lng}. */
    static double[] along(double lat1, double lng1, double lat2, double lng2, double fraction) {
        return new double[] {lat1 + (lat2 - lat1) * fraction, lng1 + (lng2 - lng1) * fraction};
    }

    /** Points of the straight line split into the given number of equal steps, ends included. */
    static List<double[]> line(double lat1, double lng1, double lat2, double lng2, int steps) {
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i <= steps; i++) {
            points.add(along(lat1, lng1, lat2, lng2, i / (double) steps));
        }
        return points;
    }

    /** Google's encoded polyline of {lat, lng} points (precision 1e5). */
    static String encodePolyline(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** "5.2 km" / "800 m" as Google words a distance. */
    static String distanceText(int metres) {
        if (metres < 1000) {
            return metres + " m";
        }
        return String.format(java.util.Locale.ROOT, "%.1f km", metres / 1000.0);
    }

    /** "12 mins" / "1 min" as Google words a duration. */
    static String durationText(int seconds) {
        int minutes = Math.max(1, Math.round(seconds / 60f));
        if (minutes < 60) {
            return minutes + (minutes == 1 ? " min" : " mins");
        }
        int hours = minutes / 60;
        int rest = minutes % 60;
        return hours + (hours == 1 ? " hour " : " hours ") + rest + (rest == 1 ? " min" : " mins");
    }
}

/*
 * Decodes and encodes polylines in the standard encoded polyline format and tests whether a
 * Location falls inside a polygon built from one. The factory geoPolygon decodes a string into the
 * vertex list and records its bounding box, and contains uses that box as a quick filter before
 * ray casting over the vertices. The static codec helpers work on strings and lists directly and
 * share no state with instances, so they can be called without building a polygon.
 */
package nz.co.obnelio.android.library.model.taxi;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class GeoPolygon {

    /**
     * Vertices in decoded order; insidePolygon joins the last vertex back to the first, so the
     * encoded string need not repeat its start point.
     */
    private ArrayList<Location> vertices;

    //min and max longitude and latitude values in the array
    private double minLng;
    private double minLat;
    private double maxLng;
    private double maxLat;

    public static GeoPolygon geoPolygon(String encodedPolyline) {
        GeoPolygon geoPolygon = new GeoPolygon();
        geoPolygon.vertices = decodePolyline(encodedPolyline);

        // Start beyond any valid coordinate so the first vertex sets every bound; with no vertices
        // the bounds stay inverted (min 181, max -181), so contains returns false for every point.
        geoPolygon.minLng = geoPolygon.minLat = 181.0;
        geoPolygon.maxLng = geoPolygon.maxLat = -181.0;

        for (Location point : geoPolygon.vertices) {
            geoPolygon.minLng = Math.min(geoPolygon.minLng, (double) point.getLongitude());
            geoPolygon.minLat = Math.min(geoPolygon.minLat, (double) point.getLatitude());
            geoPolygon.maxLng = Math.max(geoPolygon.maxLng, (double) point.getLongitude());
            geoPolygon.maxLat = Math.max(geoPolygon.maxLat, (double) point.getLatitude());
        }

        return geoPolygon;
    }

    /**
     * test point Inside Polygon
     *
     * @param pgon  A polygon definition.
     */
    private static boolean insidePolygon(ArrayList<Location> pgon, Location point) {
        // Counts edges that straddle the point's latitude and cross it east of the point's
        // longitude; an odd count means inside. j trails i and starts at the last vertex, so the
        // closing edge from last to first is included.
        boolean odd = false;
        int j = pgon.size()-1;

        for (int i=0; i < pgon.size(); i++) {
            Location iPoint = pgon.get(i);
            Location jPoint = pgon.get(j);

            // The first test requires the two latitudes to differ, so the division never divides
            // by zero, and a vertex lying exactly on the point's latitude is counted for only one
            // of its two edges.
            if ((iPoint.getLatitude() > point.getLatitude()) != (jPoint.getLatitude() > point.getLatitude()) &&
                    point.getLongitude() < (jPoint.getLongitude() - iPoint.getLongitude()) * (point.getLatitude() - iPoint.getLatitude()) / (jPoint.getLatitude() - iPoint.getLatitude()) + iPoint.getLongitude()) {
                odd = !odd;
            }
            j = i;
        }

        return odd;
    }

    /**
     * Each coordinate is a signed delta from the previous point in units of 1e-5 degrees, written
     * as 5-bit chunks, least significant first, each offset by 63, with 0x20 set while more chunks
     * follow. A string that ends mid-value or after a latitude throws
     * StringIndexOutOfBoundsException from charAt.
     */
    public static ArrayList<Location> decodePolyline(String encoded) {

        ArrayList<Location> pgon = new ArrayList<Location>();
        int index = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit holds the sign: for example '@' gives chunk 1, so result is 1, odd, and
            // dlat = ~0 = -1.
            int dlat = (((result&1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result&1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            double latitude = lat * 1e-5;
            double longitude = lng * 1e-5;

            Location point = new Location("GeoPolygon");
            point.setLatitude(latitude);
            point.setLongitude(longitude);
            pgon.add(point);
        }
        return pgon;
    }

    /**
     * Same decoding as decodePolyline, but each point becomes a LatLng instead of a Location.
     */
    public static ArrayList<LatLng> decodePolylineToLatLngArray(String encoded) {

        ArrayList<LatLng> pgon = new ArrayList<LatLng>();
        int index = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlat = (((result&1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result&1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            double latitude = lat * 1e-5;
            double longitude = lng * 1e-5;

            LatLng point = new LatLng(latitude, longitude);
            pgon.add(point);
        }
        return pgon;
    }

    /**
     * Inverse of decodePolyline up to rounding to 1e-5 degrees: each point is written as rounded
     * deltas from the one before, with (0, 0) before the first.
     */
    public static String encodePolyline(ArrayList<Location> points)
    {
        StringBuilder sb = new StringBuilder();
        Location last_point = new Location("GeoPolygon");
        last_point.setLatitude(0);
        last_point.setLongitude(0);

        for (Location point : points) {
            appendValue((int)Math.round((point.getLatitude() - last_point.getLatitude())*1e5), sb);
            appendValue((int)Math.round((point.getLongitude() - last_point.getLongitude())*1e5), sb);
            last_point = point;
        }
        return sb.toString();
    }

    /**
     * Shifting left frees the low bit for the sign and inverting negatives keeps them small.
     * Example: 17 gives v2 = 34, emitted as 'a' (chunk 2 with 0x20) then '@' (chunk 1); -1 gives
     * v2 = ~(-2) = 1, emitted as '@'.
     */
    private static void appendValue(int value, StringBuilder sb) {
        int v2 = value << 1;
        if (value < 0) {
            v2 = ~v2;
        }
        while (v2 >= 0x20) {
            sb.append((char)((0x20 | (v2 & 0x1f)) + 63));
            v2 >>= 5;
        }
        sb.append((char)(v2 + 63));
    }

    /**
     * Counts vertices identical to the one just before them, e.g. A, A, B, B, B gives 3; the
     * comparison is exact on the decoded doubles.
     */
    public static int countSentinels(String encoded) {
        ArrayList<Location> pgon = decodePolyline(encoded);
        Location last_point = null;
        int count = 0;

        for (Location point : pgon) {
            if (last_point != null) {
                if (last_point.getLatitude() == point.getLatitude() && last_point.getLongitude() == point.getLongitude()) {
                    count++;
                }
            }

            last_point = point;
        }

        return count;
    }

    public static int getLength(String encoded) {
        ArrayList<Location> pgon = decodePolyline(encoded);

        for (Location point : pgon) {
        }

        return 0;
    }

    /**
     * Same encoding as appendValue for one point relative to last_point, or to (0, 0) when
     * last_point is null; the text matches what encodePolyline emits for point right after
     * last_point, so it can be appended to an encoded string ending at last_point.
     */
    public static StringBuilder generatePolylineUpdate(Location point, Location last_point) {
        StringBuilder sb = new StringBuilder();
        if (last_point == null) {
            last_point = new Location("GeoPolygon");
            last_point.setLatitude(0);
            last_point.setLongitude(0);
        }

        int lat = (int)Math.round((point.getLatitude() - last_point.getLatitude())*1e5);
        int v2 = lat << 1;
        if (lat < 0) {
            v2 = ~v2;
        }
        while (v2 >= 0x20) {
            sb.append((char)((0x20 | (v2 & 0x1f)) + 63));
            v2 >>= 5;
        }
        sb.append((char)(v2 + 63));

        int lon = (int)Math.round((point.getLongitude() - last_point.getLongitude())*1e5);
        int v1 = lon << 1;
        if (lon < 0) {
            v1 = ~v1;
        }
        while (v1 >= 0x20) {
            sb.append((char)((0x20 | (v1 & 0x1f)) + 63));
            v1 >>= 5;
        }
        sb.append((char)(v1 + 63));

        return sb;
    }

    public boolean contains(Location point) {
        // Quick check eliminate if longitude not in bounding box
        if (point == null) return false;
        // Bounds are inclusive, so a point on the box edge still reaches the ray-casting test.
        if (minLng <= point.getLongitude() && point.getLongitude() <= maxLng) {
            if (minLat <= point.getLatitude() && point.getLatitude() <= maxLat) {
                // Ray casting algo to finish the job
                return insidePolygon(vertices, point);
            }
        }

        return false;
    }

    /**
     * Builds a new list on each call, so changing it does not alter the polygon.
     */
    public ArrayList<LatLng> getPoints() {
        ArrayList<LatLng> points = new ArrayList<>();
        for (Location point : vertices) {
            points.add(new LatLng((double) point.getLatitude(), (double) point.getLongitude()));
        }
        return points;
    }

    /**
     * Returns the stored vertex object itself, or null when the polyline decoded to no points.
     */
    public Location getFirstVertice() {
        if (vertices.size() > 0) {
            return vertices.get(0);
        }
        return null;
    }

    public Location getLastVertice() {
        if (vertices.size() > 0) {
            return vertices.get(vertices.size()-1);
        }
        return null;
    }

}

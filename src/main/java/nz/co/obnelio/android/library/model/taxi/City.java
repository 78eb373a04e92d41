/*
 * Describes a service city built from a decoded map: centre point and radius, order-zone polygons,
 * named voucher zones, and tuning values with defaults. Membership is answered three ways: a
 * straight-line distance check against the radius, order-zone polygons that fall back to that
 * circle, and per-key voucher polygons.
 */
package nz.co.obnelio.android.library.model.taxi;

import android.location.Location;

import java.util.ArrayList;
import java.util.HashMap;

public class City {
    private String code, name, cityPostcode;
    private android.location.Location location;
    private ArrayList<String> pseudonyms;
    private int asapRadius, futureRideRadius;

    public ArrayList<GeoPolygon> geoPolygons;
    private int radius;
    public HashMap<String, GeoPolygon> voucherZones;

    public int maxCabs, drivingTimeContainerRadius, drivingTimeLimit;

    /**
     * The location map with latitude, longitude and radius, plus asapRadius and futureRideRadius,
     * must be present, since the radius values are unboxed into int fields and a missing one
     * throws. driveTimeRadius, drivingTimeLimit and maxCabs are optional and default to 10000, 900
     * and 8.
     */
    public static City city(HashMap<String, Object> ci) {
        String code = (String) ci.get("code");
        String name = (String) ci.get("name");
        String cityPostcode = (String) ci.get("cityPostcode");
        HashMap locationHash = (HashMap) ci.get("location");
        Double lat = (Double) locationHash.get("latitude");
        Double lng = (Double) locationHash.get("longitude");
        Integer radius = (Integer) locationHash.get("radius");
        Location location = new Location("City");
        location.setLatitude(lat);
        location.setLongitude(lng);

        Integer asapRadius = (Integer) ci.get("asapRadius");
        Integer futureRadius = (Integer) ci.get("futureRideRadius");
        // The field drivingTimeContainerRadius is read from the key driveTimeRadius, not from a
        // key of the same name.
        Integer drivingTimeContainerRadius = ci.containsKey("driveTimeRadius") ? (Integer) ci.get("driveTimeRadius") : null;
        Integer drivingTimeLimit = ci.containsKey("drivingTimeLimit") ? (Integer) ci.get("drivingTimeLimit") : null;
        Integer maxCabs = ci.containsKey("maxCabs") ? (Integer) ci.get("maxCabs") : null;
        ArrayList<String> pseudonyms = ci.containsKey("aka") ? (ArrayList<String>) ci.get("aka") : null;

        ArrayList<GeoPolygon> polygons = new ArrayList<>();
        // A list under orderZonePolylines wins; the single orderZonePolyline key is read only when
        // the list key is absent.
        if (ci.containsKey("orderZonePolylines")) {
            for (String polyline : (ArrayList<String>) ci.get("orderZonePolylines")) {
                GeoPolygon polygon = GeoPolygon.geoPolygon(polyline);
                polygons.add(polygon);
            }
        } else if (ci.containsKey("orderZonePolyline")) {
            String polyline = (String) ci.get("orderZonePolyline");
            GeoPolygon polygon = GeoPolygon.geoPolygon(polyline);
            polygons.add(polygon);
        }

        HashMap<String, GeoPolygon> voucherZones = new HashMap<>();
        if (ci.containsKey("voucherZones")) {
            for (HashMap vz : (ArrayList<HashMap>) ci.get("voucherZones")) {
                String vzPoly = vz.containsKey("polyline") ? (String) vz.get("polyline") : null;
                String vzKey = vz.containsKey("key") ? (String) vz.get("key") : null;
                // Zones lacking a key or polyline are skipped; a repeated key keeps the last
                // polygon.
                if (vzPoly != null && vzKey != null) {
                    voucherZones.put(vzKey, GeoPolygon.geoPolygon(vzPoly));
                }
            }
        }

        City c = new City();
        c.code = code;
        c.name = name;
        c.cityPostcode = cityPostcode;
        c.location = location;
        c.radius = radius;
        c.asapRadius = asapRadius;
        c.futureRideRadius = futureRadius;
        c.pseudonyms = pseudonyms;
        // Empty polygon and voucher collections are stored as null, which orderZoneContains and
        // inVoucherZone check for.
        c.geoPolygons = polygons.size() <= 0 ? null : polygons;
        c.voucherZones = voucherZones.size() > 0 ? voucherZones : null;
        c.drivingTimeContainerRadius = drivingTimeContainerRadius != null ? drivingTimeContainerRadius : 10000;
        c.drivingTimeLimit = drivingTimeLimit != null ? drivingTimeLimit : 900;
        c.maxCabs = maxCabs != null ? maxCabs : 8;

        return c;
    }

    public boolean contains(Location location) {
        if (location == null) return false;

        // Location.distanceTo gives meters and the test is strict, so with radius 30000 a point
        // exactly 30000 m from the centre is outside.
        float cityDistance = location.distanceTo(this.location);

        return cityDistance < radius;
    }

    /**
     * True when any polygon holds the point; otherwise, including when there are no polygons, it
     * falls back to the radius circle, so a point outside every polygon but near the centre still
     * counts.
     */
    public boolean orderZoneContains(Location location) {
        if (geoPolygons != null) {
            for (GeoPolygon geoPolygon : geoPolygons) {
                if (geoPolygon.contains(location)) {
                    return true;
                }
            }
        }

        return contains(location);
    }

    /**
     * The location must be non-null; the result is the distance in meters, boxed.
     */
    public Float distanceTo(Location location) {
        return location.distanceTo(this.location);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCityPostcode() {
        return cityPostcode;
    }

    public android.location.Location getLocation() {
        return location;
    }

    public ArrayList<String> getPseudonyms() {
        return pseudonyms;
    }

    public int getRadius() {
        return radius;
    }

    public int getAsapRadius() {
        return asapRadius;
    }

    public int getFutureRideRadius() {
        return futureRideRadius;
    }

    /**
     * False for a null zone or location, no voucher zones, or an unknown zone key; otherwise the
     * named polygon decides.
     */
    public boolean inVoucherZone(String zone, Location currentLocation) {
        if (currentLocation == null || zone == null) return false;
        if (voucherZones == null) return false;

        GeoPolygon poly = voucherZones.containsKey(zone) ? voucherZones.get(zone) : null;
        if (poly == null) return false;

        return poly.contains(currentLocation);
    }
}

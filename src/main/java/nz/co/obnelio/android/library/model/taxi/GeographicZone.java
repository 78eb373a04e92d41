/*
 * Models a circular zone, a named centre with a radius, and tests whether a Location lies within
 * it; it is built from explicit values or from a map.
 */
package nz.co.obnelio.android.library.model.taxi;

import android.location.Location;

import java.util.HashMap;

public class GeographicZone {

    private String name;
    private Location location;
    private int radius;

    public GeographicZone(String name, double latitude, double longitude, int radius) {
        this.name = name;
        this.location = new Location("");
        this.location.setLatitude(latitude);
        this.location.setLongitude(longitude);
        this.radius = radius;
    }

    /**
     * Reads name from data and latitude, longitude and radius from the nested location map, as
     * Double and Integer; another type throws ClassCastException, and a missing location map or
     * value throws NullPointerException.
     */
    public GeographicZone(HashMap<String, Object> data) {
        this.name = (String) data.get("name");
        HashMap<String, Object> location = (HashMap<String, Object>) data.get("location");
        this.location = new Location("");
        this.location.setLatitude((Double) location.get("latitude"));
        this.location.setLongitude((Double) location.get("longitude"));
        this.radius = (Integer) location.get("radius");
    }

    /**
     * distanceTo returns metres, so radius is in metres; a point exactly radius away is out of
     * range, and null is never in range.
     */
    public boolean inRange(Location location) {
        if (location != null) {
            return (location.distanceTo(this.location) < radius);
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public int getRadius() {
        return radius;
    }
}

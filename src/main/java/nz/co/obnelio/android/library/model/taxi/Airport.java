/*
 * Builds an airport from a decoded map of nested maps and lists. It reads the name, a boundary
 * polygon parsed from a polyline string, and pickup and dropoff points, which become
 * AirportLocation objects tagged with the given city code and name. contains then tests a point
 * against that polygon.
 */
package nz.co.obnelio.android.library.model.taxi;

import android.location.Location;

import java.util.ArrayList;
import java.util.HashMap;

public class Airport {
    private GeoPolygon geoPolygon;
    private String name, cityCode;
    private ArrayList<AirportLocation> pickupLocations, dropoffLocations;

    /**
     * Expects the keys name, location holding polyline, and pickup and dropoff lists; each list
     * item needs code, suburb, name and a location map with latitude and longitude. Missing lists
     * or location maps throw, and coordinates must be Double values or the casts fail.
     */
    public static Airport airport(HashMap<String, Object> airport, String cityCode, String cityName) {
        String name = (String) airport.get("name");
        GeoPolygon polygon = GeoPolygon.geoPolygon((String) ((HashMap) airport.get("location")).get("polyline"));
        ArrayList pickupList = (ArrayList) airport.get("pickup");
        ArrayList dropoffList = (ArrayList) airport.get("dropoff");

        Airport a = new Airport();
        a.name = name;
        a.cityCode = cityCode;
        a.pickupLocations = new ArrayList<>();
        a.dropoffLocations = new ArrayList<>();

        // Pickups
        for (HashMap l : (ArrayList<HashMap>) pickupList) {
            String airportLocationCode = (String) l.get("code");
            String suburb = (String) l.get("suburb");
            String locationName = (String) l.get("name");
            HashMap locationLocation = (HashMap) l.get("location");
            Double lat = (Double) locationLocation.get("latitude");
            Double lng = (Double) locationLocation.get("longitude");
            // The Location provider string only labels the point; the coordinates are set from the
            // map.
            Location location = new Location("Airport");
            location.setLatitude(lat);
            location.setLongitude(lng);

            AirportLocation airportLocation = AirportLocation.corporateLocation(airportLocationCode, suburb, locationName, cityCode, cityName, location);
            a.pickupLocations.add(airportLocation);
        }

        // Dropoffs
        for (HashMap l : (ArrayList<HashMap>) dropoffList) {
            String airportLocationCode = (String) l.get("code");
            String suburb = (String) l.get("suburb");
            String locationName = (String) l.get("name");
            HashMap locationLocation = (HashMap) l.get("location");
            Double lat = (Double) locationLocation.get("latitude");
            Double lng = (Double) locationLocation.get("longitude");
            Location location = new Location("Airport");
            location.setLatitude(lat);
            location.setLongitude(lng);

            AirportLocation airportLocation = AirportLocation.corporateLocation(airportLocationCode, suburb, locationName, cityCode, cityName, location);
            a.dropoffLocations.add(airportLocation);
        }

        a.geoPolygon = polygon;

        return a;
    }

    public boolean contains(Location location) {
        return geoPolygon.contains(location);
    }

    public String getName() {
        return name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public GeoPolygon getGeoPolygon() {
        return geoPolygon;
    }

    public ArrayList<AirportLocation> getPickupLocations() {
        return pickupLocations;
    }

    public ArrayList<AirportLocation> getDropoffLocations() {
        return dropoffLocations;
    }
}

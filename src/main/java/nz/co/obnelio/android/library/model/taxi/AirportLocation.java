/*
 * Holds one named airport pickup or dropoff point with its suburb, code, city and coordinates,
 * created through corporateLocation and read through getters. There are no setters, so values stay
 * as given at creation.
 */
package nz.co.obnelio.android.library.model.taxi;

import android.location.Location;

public class AirportLocation {
    private String code, suburb, name, cityCode, city;
    private Location location;

    /**
     * Copies each argument as is; nothing is checked, so nulls are stored.
     */
    public static AirportLocation corporateLocation(String code, String suburb, String name, String cityCode, String city, Location location) {
        AirportLocation airportLocation = new AirportLocation();
        airportLocation.code = code;
        airportLocation.suburb = suburb;
        airportLocation.name = name;
        airportLocation.cityCode = cityCode;
        airportLocation.city = city;
        airportLocation.location = location;
        return airportLocation;
    }

    public String getCode() {
        return code;
    }

    public String getSuburb() {
        return suburb;
    }

    public String getName() {
        return name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }

    public Location getLocation() {
        return location;
    }
}

/*
 * Defines a service zone as a polygon plus the zone codes it accepts, its own code first and then
 * any fallbacks. TaxiCompany uses contains to find the zone holding a pickup point, and
 * isInEligibleZones to test a given zone code against it.
 */
package nz.co.obnelio.android.library.model.taxi;

import android.location.Location;

import java.util.ArrayList;
import java.util.HashMap;

public class TaxiCompanyZone {

    public ArrayList<String> eligibleZones;
    public GeoPolygon geoPolygon;
    public String zoneCode;

    /**
     * Code "A" with fallback ["B","C"] gives eligibleZones ["A","B","C"]. A missing "fallback"
     * key, or a null value for it, yields just ["A"].
     */
    public static TaxiCompanyZone taxiZone(HashMap<String, Object> dict) {
        String zoneCode = (String) dict.get("code");


        ArrayList<String> fallbacks;
        if (dict.containsKey("fallback")) {
            fallbacks = (ArrayList<String>) dict.get("fallback");
        }
        else {
            fallbacks = new ArrayList<>();
        }
        GeoPolygon polygon = GeoPolygon.geoPolygon((String) dict.get("polyline"));

        TaxiCompanyZone zone = new TaxiCompanyZone();

        zone.zoneCode = zoneCode;
        ArrayList<String> eligibleZones = new ArrayList<String>();
        eligibleZones.add(zoneCode);
        if (fallbacks != null) {
            for (String fallback : fallbacks) {
                eligibleZones.add(fallback);
            }
        }
        zone.eligibleZones = eligibleZones;
        zone.geoPolygon = polygon;

        return zone;
    }

    public boolean contains(Location location) {
        return this.geoPolygon.contains(location);
    }

    /**
     * Exact, case-sensitive string match against the zone's own code and its fallbacks.
     */
    public boolean isInEligibleZones(String zoneCode) {
        for (String eligibleZone : this.eligibleZones) {
            if (eligibleZone.equals(zoneCode)) {
                return true;
            }
        }
        return false;
    }

}

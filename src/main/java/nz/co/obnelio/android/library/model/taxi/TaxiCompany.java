/*
 * Builds a taxi company from two decoded maps, one of system-wide settings and one of company
 * settings, and answers questions about locations, ordering eligibility, notification text and
 * fare rates. The constructor reads the scalar settings and resolves the City. It then fills the
 * optional rates, service zones, airports and restricted zones from lists of maps, and starts
 * image pre-caching last. The three within…Radius checks share one shape: the city must accept
 * both points; then, if any zones exist, the pickup's zone decides by zone code; otherwise
 * straight-line distance is compared against a city radius. Rate lookups delegate to
 * TaxiCompanyRates and fall back to null or an empty list when no metering data was supplied.
 */
package nz.co.obnelio.android.library.model.taxi;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.database.model.ZoomyRide;
import nz.co.obnelio.android.library.utils.ZMDateTimeUtils;
import nz.co.obnelio.android.library.utils.ZMSystemUtils;

public class TaxiCompany {
    private City city;
    private ZMSystemUtils mSystemUtils;
    public ArrayList<Airport> airports = new ArrayList();
    public ArrayList<TaxiCompanyZone> zones = new ArrayList();
    /**
     * Restricted zones are only consulted by restrictedZoneForLocation; unlike zones, they play no
     * part in contains or the radius checks.
     */
    public ArrayList<GeographicZone> restrictedZones = new ArrayList();
    private String brandCode;
    private String termForCab;
    private String termForCabs;
    private String taxiCoCode;
    private String voucherType;
    private TaxiSystem taxiSystem;
    private Integer displaySortPreference;
    private TaxiCompanyRates rates;
    /**
     * Picasso holds Target objects only weakly, so these anonymous targets are kept here for the
     * company's lifetime; otherwise they could be collected before a load finishes.
     */
    private final ArrayList<Target> preCachingTargets = new ArrayList<Target>();

    /**
     * A missing key leaves the matching field null, and a value of the wrong type throws
     * ClassCastException at the cast.
     */
    public TaxiCompany(TaxiSystem taxiSystem, HashMap<String, Object> systemDict, HashMap<String, Object> companyDict) {
        super();
        this.mSystemUtils = DependencyLocator.getUtilsModule().getSystemUtils();

        this.brandCode = (String) systemDict.get("brandCode");
        this.termForCab = (String) systemDict.get("termForCab");
        this.termForCabs = (String) systemDict.get("termForCabs");
        this.displaySortPreference = (Integer) systemDict.get("displaySortPreference");
        this.voucherType = (String) systemDict.get("voucherType");

        this.taxiCoCode = (String) companyDict.get("taxiCoCode");

        // The city must be set before the airports loop below, because each Airport is given the
        // city's code and name.
        this.city = City.city(companyDict);
        this.taxiSystem = taxiSystem;

        // Without "metering" the rates field stays null, which getRateForTime and getRates turn
        // into null and an empty list.
        if (companyDict.containsKey("metering")) {
            this.rates = TaxiCompanyRates.taxiCompanyRates((HashMap<String, Object>) companyDict.get("metering"));
        }
        if (companyDict.containsKey("zones")) {
            ArrayList<HashMap<String, Object>> valueDicts = (ArrayList<HashMap<String, Object>>) companyDict.get("zones");

            for (HashMap<String, Object> valueDict : valueDicts) {
                TaxiCompanyZone zone = TaxiCompanyZone.taxiZone(valueDict);
                this.zones.add(zone);
            }
        }
        if (companyDict.containsKey("airports")) {
            ArrayList<HashMap<String, Object>> airportDicts = (ArrayList<HashMap<String, Object>>) companyDict.get("airports");

            for (HashMap<String, Object> airportDict : airportDicts) {
                Airport airport = Airport.airport(airportDict, this.city.getCode(), this.city.getName());
                this.airports.add(airport);
            }
        }
        if (companyDict.containsKey("restrictedZones")) {
            ArrayList<HashMap<String, Object>> geoDicts = (ArrayList<HashMap<String, Object>>) companyDict.get("restrictedZones");
            for (HashMap<String, Object> geoDict : geoDicts) {
                GeographicZone zone = new GeographicZone(geoDict);
                this.restrictedZones.add(zone);
            }
        }

        // Runs last because it needs both taxiSystem and mSystemUtils assigned above.
        this.initiateTaxiCompanyImagePreCaching();
    }

    public String getRideEnrouteNotificationTitle() {
        return String.format("Your %s is on the way", this.termForCab);
    }

    /**
     * Whole seconds until the driver ETA, truncated by integer division. An ETA of 999 ms away
     * gives 0, so the text is empty. An ETA 25 s away is raised to 60 so the interval is never
     * shown as under a minute.
     */
    public String getRideEnrouteNotificationText(ZoomyRide ride) {
        long secondsUntilArrival = (ride.getDriverETA().getTime() - (new Date()).getTime()) / 1000;

        int etaSeconds = secondsUntilArrival <= 0 ? 0 : (int) secondsUntilArrival;

        if (etaSeconds <= 0) {
            return "";
        }

        if (etaSeconds < 60) {
            etaSeconds = 60;
        }
        return String.format("%s will arrive in %s", ride.getDriverFirstName(), ZMDateTimeUtils.getWholeTimeIntervalString(etaSeconds));
    }

    public String getRideArrivedNotificationTitle() {
        return String.format("Your %s is arriving", this.termForCab);
    }

    public String getRideArrivedNotificationText(ZoomyRide ride) {
        return String.format("%s is in a %s", ride.getDriverFirstName(), this.taxiSystem.getTaxiDescription(ride));
    }

    public String getRideCompletedNotificationTitle() {
        return "Thanks for riding with Zoomy";
    }

    public String getRideCompletedNotificationText(ZoomyRide ride) {
        return String.format("Don't forget to give %s a rating", ride.getDriverFirstName());
    }

    public Float distanceTo(Location location) {
        return this.city.distanceTo(location);
    }

    /**
     * True if the city holds the point, or if any service zone polygon does even when the city
     * does not.
     */
    public boolean contains(Location location) {
        return this.city.contains(location) || this.zonesContain(location);
    }

    public boolean inVoucherZone(String voucherCode, Location location) {
        return this.city.inVoucherZone(voucherCode, location);
    }

    private boolean zonesContain(Location location) {
        return (this.getZoneForLocation(location) != null);
    }

    public TaxiSystem getTaxiSystem() {
        return this.taxiSystem;
    }

    public String getTaxiCoCode() {
        return this.taxiCoCode;
    }

    /**
     * Zones are scanned in list order, so where polygons overlap the earliest zone wins; null
     * means no zone holds the point.
     */
    public TaxiCompanyZone getZoneForLocation(Location location) {
        for (TaxiCompanyZone zone : this.zones) {
            if (zone.contains(location)) {
                return zone;
            }
        }
        return null;
    }

    public String getBrandCode() {
        return this.brandCode;
    }

    public String getTermForCab() {
        return this.termForCab;
    }

    public String getTermForCabs() {
        return this.termForCabs;
    }

    public City getCity() {
        return this.city;
    }

    public boolean getSupportsFixedFares() {
        return this.taxiSystem.getFixedFaresAllowed();
    }

    /**
     * With no zones, the test is a strict distance check: if the ASAP radius were 5000, a distance
     * of 4999 passes and 5000 fails. With zones, a pickup that lies in none of them falls through
     * to false.
     */
    public boolean withinOrderNowRadius(Location pickupLocation, Location location, String zoneCode) {
        if (!this.city.orderZoneContains(pickupLocation) || !this.city.contains(location)) {
            return false;
        }
        if (this.zones.size() > 0) {
            TaxiCompanyZone zone = this.getZoneForLocation(pickupLocation);
            if (zone != null) {
                return zone.isInEligibleZones(zoneCode);
            }
        } else {
            return (location.distanceTo(pickupLocation) < this.city.getAsapRadius());
        }
        return false;
    }

    /**
     * Same rules as withinOrderNowRadius, but the no-zone case uses the city's future-ride radius.
     */
    public boolean withinFutureRideRadius(Location pickupLocation, Location location, String zoneCode) {
        if (!this.city.orderZoneContains(pickupLocation) || !this.city.contains(location)) {
            return false;
        }
        if (this.zones.size() > 0) {
            TaxiCompanyZone zone = this.getZoneForLocation(pickupLocation);
            if (zone != null) {
                return zone.isInEligibleZones(zoneCode);
            }
        } else {
            return (location.distanceTo(pickupLocation) < this.city.getFutureRideRadius());
        }
        return false;
    }

    /**
     * Same rules again, with the city's driving-time container radius as the no-zone distance
     * limit.
     */
    public boolean withinCandidateRadiusForEstimate(Location pickupLocation, Location location, String zoneCode) {
        if (!this.city.orderZoneContains(pickupLocation) || !this.city.contains(location)) {
            return false;
        }
        if (this.zones.size() > 0) {
            TaxiCompanyZone zone = this.getZoneForLocation(pickupLocation);
            if (zone != null) {
                return zone.isInEligibleZones(zoneCode);
            }
        } else {
            return (location.distanceTo(pickupLocation) < this.city.drivingTimeContainerRadius);
        }
        return false;
    }


    /**
     * Zero outside the city's order zone; inside it, the city's maxCabs.
     */
    public int maxDisplayCabs(Location location) {
        return this.city.orderZoneContains(location) ? this.city.maxCabs : 0;
    }

    /**
     * When zones exist, drivingTime is ignored and the answer comes from withinOrderNowRadius.
     * Otherwise only location (not pickupLocation) must be in the order zone, and the limit is
     * inclusive, so a drivingTime equal to drivingTimeLimit passes.
     */
    public boolean withinDrivingTimeLimit(int drivingTime, Location pickupLocation, Location location, String zoneCode) {
        if (this.zones.size() > 0) {
            return this.withinOrderNowRadius(pickupLocation, location, zoneCode);
        }
        return this.city.orderZoneContains(location) && (drivingTime <= this.city.drivingTimeLimit);
    }

    /**
     * Returns the first restricted zone in list order whose inRange accepts the point, or null.
     */
    public GeographicZone restrictedZoneForLocation(Location location) {
        for (GeographicZone zone : this.restrictedZones) {
            if (zone.inRange(location)) {
                return zone;
            }
        }
        return null;
    }

    /**
     * Zones built by TaxiCompanyZone.taxiZone always list their own code, so for those this is
     * true whenever some zone holds the point.
     */
    public boolean hasEligibleZoneForLocation(Location location) {
        TaxiCompanyZone zone = this.getZoneForLocation(location);
        return (zone != null && zone.eligibleZones.size() > 0);
    }

    public Integer getDisplaySortPreference() {
        return this.displaySortPreference;
    }

    /**
     * Each call queues new loads and adds more targets to preCachingTargets; the constructor calls
     * it once.
     */
    public void initiateTaxiCompanyImagePreCaching() {
        if (this.getTaxiSystem().getTaxiCompanySelectedImageURL() != null) {
            this.initiateImagePreCaching(this.getTaxiSystem().getTaxiCompanySelectedImageURL(), 0, 0);
        }
        if (this.getTaxiSystem().getTaxiCompanyDeselectedImageURL() != null) {
            this.initiateImagePreCaching(this.getTaxiSystem().getTaxiCompanyDeselectedImageURL(), 0, 0);
        }
    }

    /**
     * Zero or negative sizes skip resizing; the only caller passes 0, 0, so the full image is
     * fetched. The empty callbacks mean the load only warms Picasso's cache.
     */
    private void initiateImagePreCaching(String imageUrl, Integer width, Integer height) {
        RequestCreator requestCreator = Picasso.with(this.mSystemUtils.getApplicationContext()).load(imageUrl);
        if (width > 0 && height > 0) {
            requestCreator.resize(width, height);
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {}

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {}

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}

        };
        this.preCachingTargets.add(target);
        requestCreator.into(target);
    }

    public String getVoucherType() {
        return this.voucherType;
    }

    public TaxiCompanyRate getRateForTime(Date fareDate) {
        if (this.rates == null) {
            return null;
        }
        return this.rates.getRateForTime(fareDate);
    }

    /**
     * Returns the rates object's own list, so changes to it are seen by later calls; with no
     * metering data, a new empty list is returned each time.
     */
    public ArrayList<TaxiCompanyRate> getRates() {
        if (this.rates == null) {
            return new ArrayList<TaxiCompanyRate>();
        }
        return this.rates.getRates();
    }
}

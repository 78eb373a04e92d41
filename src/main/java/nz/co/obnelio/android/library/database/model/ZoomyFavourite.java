package nz.co.obnelio.android.library.database.model;

import android.location.Location;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.model.ZMRideOrder;
import nz.co.obnelio.android.library.model.address.ZoomyAddress;
import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;

/**
 * Entity mapped to table ZOOMY_FAVOURITE.
 */
public class ZoomyFavourite {

    private Long id;
    private String address;
    private String name;
    private String streetNumber;
    private String streetName;
    private String suburb;
    private String city;
    private Double latitude;
    private Double longitude;
    private Boolean isEstablishment;
    private Boolean isAirport;
    private Boolean isFromFavourite;
    private String taxiService;
    private Integer position;

    public ZoomyFavourite() {
    }

    public ZoomyFavourite(Long id) {
        this.id = id;
    }

    public ZoomyFavourite(Long id, String address, String name, String streetNumber, String streetName, String suburb, String city, Double latitude, Double longitude, Boolean isEstablishment, Boolean isAirport, Boolean isFromFavourite, String taxiService, Integer position) {
        this.id = id;
        this.address = address;
        this.name = name;
        this.streetNumber = streetNumber;
        this.streetName = streetName;
        this.suburb = suburb;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isEstablishment = isEstablishment;
        this.isAirport = isAirport;
        this.isFromFavourite = isFromFavourite;
        this.taxiService = taxiService;
        this.position = position;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Boolean getIsEstablishment() {
        return isEstablishment;
    }

    public void setIsEstablishment(Boolean isEstablishment) {
        this.isEstablishment = isEstablishment;
    }

    public Boolean getIsAirport() {
        return isAirport;
    }

    public void setIsAirport(Boolean isAirport) {
        this.isAirport = isAirport;
    }

    public Boolean getIsFromFavourite() {
        return isFromFavourite;
    }

    public void setIsFromFavourite(Boolean isFromFavourite) {
        this.isFromFavourite = isFromFavourite;
    }

    public String getTaxiService() {
        return taxiService;
    }

    public void setTaxiService(String taxiService) {
        this.taxiService = taxiService;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * A placemark this close to a favourite counts as the same place, whatever its address text.
     */
    private static final float MATCH_DISTANCE_METRES = 10f;

    /**
     * Builds a destination favourite from the order's destination. Returns null when the order has
     * no destination or the destination has no location.
     */
    public static ZoomyFavourite createFromRideOrderAsToAddress(ZMRideOrder rideOrder, String taxiService, int position) {
        return createFromAddress(rideOrder.getToAddress(), false, taxiService, position);
    }

    /**
     * Builds a pickup favourite from the order's pickup. Returns null when the order has no pickup
     * or the pickup has no location.
     */
    public static ZoomyFavourite createFromRideOrderAsFromAddress(ZMRideOrder rideOrder, String taxiService, int position) {
        return createFromAddress(rideOrder.getFromAddress(), true, taxiService, position);
    }

    private static ZoomyFavourite createFromAddress(ZoomyUnifiedAddress unifiedAddress, boolean isFromFavourite,
                                                    String taxiService, int position) {
        if (unifiedAddress == null || unifiedAddress.zoomyAddress == null) {
            return null;
        }

        ZoomyAddress address = unifiedAddress.zoomyAddress;
        Location location = address.getLocation();
        if (location == null) {
            return null;
        }

        // The stored address is the line shown to the user, so an establishment keeps its name in
        // front of the street address.
        return new ZoomyFavourite(null, address.getUsableAddress(), address.getFeatureName(),
                address.getSubThoroughfare(), address.getThoroughfare(), address.getSubLocality(),
                address.getLocality(), location.getLatitude(), location.getLongitude(),
                address.isEstablishment, address.isAirport, isFromFavourite, taxiService, position);
    }

    /**
     * Null unless both coordinates are stored.
     */
    public Location getLocation() {
        if (latitude == null || longitude == null) {
            return null;
        }
        Location location = new Location("ZoomyFavourite");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * True when the placemark reads the same address, ignoring case, or lies within
     * MATCH_DISTANCE_METRES of this favourite.
     */
    public boolean matchesPlacemark(ZoomyAddress placemark) {
        if (placemark == null) {
            return false;
        }
        if (address != null && address.equalsIgnoreCase(placemark.getUsableAddress())) {
            return true;
        }
        Location location = getLocation();
        Location placemarkLocation = placemark.getLocation();
        return location != null && placemarkLocation != null
                && location.distanceTo(placemarkLocation) <= MATCH_DISTANCE_METRES;
    }

    /**
     * Rebuilds the address the favourite was made from, ready to be set on a ride order.
     */
    public ZoomyUnifiedAddress buildAddresses() {
        // getUsableAddress puts the name in front of an establishment's address again, so the
        // stored "<name>, " prefix is taken off first.
        String formattedAddress = address;
        if (Boolean.TRUE.equals(isEstablishment) && name != null && address != null
                && address.startsWith(name + ", ")) {
            formattedAddress = address.substring(name.length() + 2);
        }

        ZoomyAddress zoomyAddress = DependencyLocator.getAppModule().getAddressFactory().fromDetails(formattedAddress,
                streetNumber, streetName, suburb, city, null, null, null, "NZ", "New Zealand", name,
                getLocation(), Boolean.TRUE.equals(isEstablishment), Boolean.TRUE.equals(isAirport));
        return new ZoomyUnifiedAddress(zoomyAddress);
    }

}

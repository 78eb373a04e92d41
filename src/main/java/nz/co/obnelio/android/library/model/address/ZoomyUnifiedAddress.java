/*
 * Wraps one ZoomyAddress and exposes its display text, street line, suburb-and-city line, flags
 * and location, each read from the wrapped object on every call. AddressManager builds the two
 * lines from the usable address text and the sub-locality. The field is public and can be replaced
 * at any time.
 */
package nz.co.obnelio.android.library.model.address;

import android.location.Location;

import nz.co.obnelio.android.library.config.DependencyLocator;
import nz.co.obnelio.android.library.managers.addressmanager.AddressManager;
import nz.co.obnelio.android.library.networking.rest.model.order.JsonRatesLocationDetails;

public class ZoomyUnifiedAddress {
    public ZoomyAddress zoomyAddress;

    public ZoomyUnifiedAddress (ZoomyAddress address) {
        this.zoomyAddress = address;
    }

    public static ZoomyUnifiedAddress fromLocationDetails(JsonRatesLocationDetails locationDetails, Location location) {
        // Goes through the app module's address factory, so the result is always an airport
        // address with New Zealand as its country.
        return new ZoomyUnifiedAddress(DependencyLocator.getAppModule().getAddressFactory().fromLocationDetails(locationDetails, location));
    }

    public ZoomyAddress getAddress() {
        return zoomyAddress;
    }

    public String getAddressText() {
        return zoomyAddress.getUsableAddress();
    }

    public String getStreetAddressLine() {
        return AddressManager.getStreetAddressLine(zoomyAddress.getUsableAddress(), zoomyAddress.getSubLocality());
    }

    public String getSuburbAndCityAddressLine() {
        return AddressManager.getSuburbAndCityAddressLine(zoomyAddress.getUsableAddress(), zoomyAddress.getSubLocality());
    }

    public boolean isEstablishment() {
        return zoomyAddress.isEstablishment;
    }

    public boolean isAirportAddress() {
        return zoomyAddress.isAirport;
    }

    public Location getLocation() {
        return zoomyAddress.getLocation();
    }
}

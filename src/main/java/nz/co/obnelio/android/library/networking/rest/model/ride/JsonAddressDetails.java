/*
 * Builds the address block of a ride, either bound by Jackson through the no-argument constructor
 * or filled from a ZoomyUnifiedAddress. The conversion copies the feature name, street number and
 * street name, then splits the locality list into suburb and city. Unknown JSON keys are ignored
 * on read, and null fields are left out on write.
 */
package nz.co.obnelio.android.library.networking.rest.model.ride;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import nz.co.obnelio.android.library.model.address.ZoomyAddress;
import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonAddressDetails {
    @JsonProperty("is_establishment")
    public Boolean isEstablishment;
    @JsonProperty("name")
    public String name;
    @JsonProperty("street_number")
    public String streetNumber;
    @JsonProperty("street_name")
    public String streetName;
    @JsonProperty("suburb")
    public String suburb;
    @JsonProperty("city")
    public String city;

    public JsonAddressDetails() {
    }

    public JsonAddressDetails(ZoomyUnifiedAddress address) {
        // Set to true when either the establishment flag or the airport flag is set, so an airport
        // is sent as an establishment; it is never null when built this way.
        this.isEstablishment = address.isEstablishment() || address.isAirportAddress();

        ZoomyAddress zoomyAddress = address.getAddress();

        name = zoomyAddress.getFeatureName();
        streetNumber = zoomyAddress.getSubThoroughfare();
        streetName = zoomyAddress.getThoroughfare();

        // The list is dereferenced without a null check; an empty list leaves both suburb and city
        // null.
        ArrayList<String> localities = zoomyAddress.localities;

        // The suburb is set only when there is a single locality or the first two differ, so
        // ["Ponsonby", "Auckland"] gives suburb "Ponsonby", ["Auckland"] gives suburb "Auckland"
        // and ["Auckland", "Auckland"] leaves suburb null.
        if(!localities.isEmpty() && (localities.size() == 1 || !localities.get(0).equals(localities.get(1)))) {
            suburb = localities.get(0);
        }
        // The city is taken from the second locality whenever there are at least two, even when it
        // equals the first, so ["Auckland", "Auckland"] yields only city "Auckland".
        if(localities.size() > 1) {
            city = localities.get(1);
        }
    }
}

/*
 * Read-only contract for address details: an establishment flag, street number and name, place
 * name, suburb and city.
 */
package nz.co.obnelio.android.library.model.address;

public interface ZMAddressDetails {
    Boolean getEstablishment();

    String getStreetNumber();
    String getStreetName();
    String getName();

    String getSuburb();
    String getCity();
}

/*
 * Common view of an address suggestion, whether a favourite or a Google Place, giving its display
 * lines.
 */
package nz.co.obnelio.android.library.model.address.suggestion;

public interface AddressSuggestionInterface {
    enum Type {
        FAVOURITE, GOOGLE_PLACE
    }
    Type getType();
    String getStreetAddressLine();
    String getSuburbAndCityAddressLine();
    String getFullAddressLine();
}

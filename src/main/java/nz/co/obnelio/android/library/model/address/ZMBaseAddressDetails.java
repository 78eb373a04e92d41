/*
 * Joins street number and name into one line, so "12" and "Queen St" give "12 Queen St"; a null
 * part is dropped.
 */
package nz.co.obnelio.android.library.model.address;

public abstract class ZMBaseAddressDetails implements ZMAddressDetails {

    public String getStreetAddress() {
        return (getStreetNumber() == null ? "" : getStreetNumber() + " ") + (getStreetName() != null ? getStreetName() : "");
    }

}

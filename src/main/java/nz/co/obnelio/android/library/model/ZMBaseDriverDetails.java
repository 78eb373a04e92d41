/*
 * Joins the car make and model with a single space for display.
 */
package nz.co.obnelio.android.library.model;

public abstract class ZMBaseDriverDetails implements ZMDriverDetails {

    @Override
    public String getCarDescription() {
        return getCarMake() + " " + getCarModel();
    }

}

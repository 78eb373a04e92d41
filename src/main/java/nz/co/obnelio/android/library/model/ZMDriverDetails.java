/*
 * Read-only driver and car details: id, make, model, registration, description, rating and mobile
 * number.
 */
package nz.co.obnelio.android.library.model;

public interface ZMDriverDetails {
    String getId();

    String getCarMake();

    String getCarModel();

    String getCarRego();

    Float getRating();

    String getMobileNumber();

    String getCarDescription();
}

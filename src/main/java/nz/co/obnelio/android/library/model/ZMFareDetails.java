/*
 * Read-only breakdown of a ride's charges: fare, fee, pick-up, drop-off and waiting charges with
 * their descriptions, discount, donation, and the metered fare details as the JSON model.
 */
package nz.co.obnelio.android.library.model;

import nz.co.obnelio.android.library.networking.rest.requests.myrides.ZMJsonMeteredFareDetails;

public interface ZMFareDetails {

    Integer getFare();

    Integer getFee();

    Integer getPickUpCharge();

    String getPickUpChargeDescription();

    Integer getDropOffCharge();

    String getDropOffChargeDescription();

    Integer getWaitingCharge();

    Integer getDiscount();

    Integer getDonation();

    ZMJsonMeteredFareDetails getMeteredFareDetails();
}

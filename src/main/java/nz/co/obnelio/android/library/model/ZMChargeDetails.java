/*
 * Contract exposing two charge amounts as nullable Integer values, one for cancellation.
 */
package nz.co.obnelio.android.library.model;

public interface ZMChargeDetails {

    Integer getCancellationCharge();

    Integer getSlinterCharge();

}

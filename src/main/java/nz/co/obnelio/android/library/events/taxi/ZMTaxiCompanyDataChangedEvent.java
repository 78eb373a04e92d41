/*
 * Empty class with no members; any meaning comes from its type alone.
 */
package nz.co.obnelio.android.library.events.taxi;

public class ZMTaxiCompanyDataChangedEvent {
}

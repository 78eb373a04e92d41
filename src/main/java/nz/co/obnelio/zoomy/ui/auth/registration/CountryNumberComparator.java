/*
 * Orders countries by calling code ascending; Integer.compare avoids the overflow that subtracting
 * two codes could hit, and equal codes compare as 0.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import java.io.Serializable;
import java.util.Comparator;

class CountryNumberComparator implements Comparator<Country>, Serializable {

    private static final long serialVersionUID = -947013307036544836L;

    @Override
    public int compare(Country country1, Country country2) {
        return Integer.compare(country1.getPhone(), country2.getPhone());
    }
}

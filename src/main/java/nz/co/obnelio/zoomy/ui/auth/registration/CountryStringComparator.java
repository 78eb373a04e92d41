/*
 * Orders countries by display name with String.compareTo, which is case-sensitive and compares
 * UTF-16 character values rather than using locale collation.
 */
package nz.co.obnelio.zoomy.ui.auth.registration;

import java.io.Serializable;
import java.util.Comparator;

class CountryStringComparator implements Comparator<Country>, Serializable {

    private static final long serialVersionUID = 543444780439370919L;

    @Override
    public int compare(Country country1, Country country2) {
        return country1.getName().compareTo(country2.getName());
    }
}

package androidbase.constant;

import java.util.Comparator;

/**
 * Orders countries by the name set with COUNTRY.setName.
 */
public class CountryComparator implements Comparator<COUNTRY> {
    @Override
    public int compare(COUNTRY c1, COUNTRY c2) {
        return c1.getName().compareTo(c2.getName());
    }
}

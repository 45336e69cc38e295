/*
 * Orders phone-number entries by country name using String.compareTo, which is case-sensitive and
 * not locale-aware; names must be non-null.
 */
package com.sv.svl.l.internationalphoneno;

import java.util.Comparator;

public class CountryNameComparator implements Comparator<InternationalPhoneNoDT>
{
    @Override
    public int compare(InternationalPhoneNoDT internationalPhoneNoDT, InternationalPhoneNoDT t1) {
        return internationalPhoneNoDT.getCOUNTRY_NAME().compareTo(t1.getCOUNTRY_NAME());
    }
}

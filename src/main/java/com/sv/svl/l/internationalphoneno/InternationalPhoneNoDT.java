/*
 * Holds one row's country code, dialing code and display name; the constructor is package-private,
 * so entries are created only within this package.
 */
package com.sv.svl.l.internationalphoneno;

public class InternationalPhoneNoDT
{
    public final String CODE;
    public final String INTERNATIONAL_PHONE;
    /**
     * Unlike the other two fields, not final.
     */
    public String COUNTRY_NAME;

    InternationalPhoneNoDT(String CODE, String INTERNATIONAL_PHONE, String COUNTRY_NAME)
    {
        this.CODE = CODE;
        this.INTERNATIONAL_PHONE = INTERNATIONAL_PHONE;
        this.COUNTRY_NAME =COUNTRY_NAME;
    }

    public String getCODE() {
        return CODE;
    }

    public String getINTERNATIONAL_PHONE() {
        return INTERNATIONAL_PHONE;
    }

    public String getCOUNTRY_NAME() {
        return COUNTRY_NAME;
    }

}

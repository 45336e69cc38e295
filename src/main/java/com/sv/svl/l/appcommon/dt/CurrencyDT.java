/*
 * Holds one currency row with its price, code and symbol, filled either through the setters after
 * the empty constructor or from a JSON object.
 */
package com.sv.svl.l.appcommon.dt;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;

public class CurrencyDT
{
    private float priceVc;

    private String currencyCode;

    private String currencySymbol;

    public CurrencyDT()
    {
    }

    /**
     * All three keys must be present. The price is read as a float, and the code is kept exactly
     * as given, not upper-cased the way CurrencyUnitCalculator does it.
     */
    public CurrencyDT(@NonNull JsonObject jsonObject)
    {
        priceVc = jsonObject.get("price_vc").getAsFloat();
        currencyCode = jsonObject.get("currency_code").getAsString();
        currencySymbol = jsonObject.get("currency_symbol").getAsString();
    }

    public float getPriceVc()
    {
        return priceVc;
    }

    public void setPriceVc(float priceVc)
    {
        this.priceVc = priceVc;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    public String getCurrencySymbol()
    {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol)
    {
        this.currencySymbol = currencySymbol;
    }

    @Override
    public String toString()
    {
        return super.toString()
                + " priceVc : " + priceVc
                + " currencyCode : " + currencyCode
                + " currencySymbol : " + currencySymbol
                ;
    }
}

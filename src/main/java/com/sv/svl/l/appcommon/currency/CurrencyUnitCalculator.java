/*
 * Turns two JSON arrays of currency rates into three rate/code pairs. The first entry of
 * currency_values becomes the usd pair, and any later entry becomes the user pair; if there is
 * none, the user pair copies the usd pair. The constructor then scans currency_nation_values for
 * the first code that matches neither of those, and stores its price multiplied by the usd rate.
 * Everything is computed once in the constructor, and the getters only read the results.
 */
package com.sv.svl.l.appcommon.currency;

import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CurrencyUnitCalculator
{
    /**
     * A value of -1 means not set. The check at the end of the first loop relies on this value
     * being negative.
     */
    private double usdCurrency = -1;
    private String usdCurrencyCode;

    private double userCurrency = -1;
    private String userCurrencyCode;

    /**
     * Stays -1, with a null code, when currency_nation_values is empty or every entry matches the
     * usd or user code.
     */
    private double stockCurrency = -1;
    private String stockCurrencyCode;

    public CurrencyUnitCalculator(@NonNull JsonObject jsonObject)
    {
        this(jsonObject.getAsJsonArray("currency_values"), jsonObject.getAsJsonArray("currency_nation_values"));
    }

    public CurrencyUnitCalculator(@NonNull JsonArray currencyValues,@NonNull  JsonArray currencyNationValues)
    {
        // Index 0 fills the usd pair, and each later index overwrites the user pair, so with three
        // entries the last one wins.
        for (int i = 0; i < currencyValues.size(); i++)
        {
            if (i == 0)
            {
                usdCurrency = currencyValues.get(i).getAsJsonObject().get("price_vc").getAsDouble();
                usdCurrencyCode = currencyValues.get(i).getAsJsonObject().get("currency_code").getAsString().toUpperCase();
            }
            else
            {
                userCurrency = currencyValues.get(i).getAsJsonObject().get("price_vc").getAsDouble();
                userCurrencyCode = currencyValues.get(i).getAsJsonObject().get("currency_code").getAsString().toUpperCase();
            }
        }
        // Reached with only one entry, so the user pair falls back to the usd pair.
        if (0.0 > userCurrency)
        {
            userCurrency = usdCurrency;
            userCurrencyCode = usdCurrencyCode;
        }
        for (JsonElement object : currencyNationValues)
        {
            stockCurrency = object.getAsJsonObject().get("price").getAsDouble();
            stockCurrencyCode = object.getAsJsonObject().get("currency_code").getAsString().toUpperCase();

            // Both sides are upper-cased, so codes that differ only in case count as equal; a
            // matching entry is cleared and the scan goes on.
            if (usdCurrencyCode.equals(stockCurrencyCode) || userCurrencyCode.equals(stockCurrencyCode))
            {
                stockCurrency = -1;
                stockCurrencyCode = null;
            }
            else
            {
                // For example, a usd price_vc of 2.0 and a nation price of 1100 store 2200.0, and
                // the scan stops at this first non-matching entry.
                stockCurrency = usdCurrency * stockCurrency;
                break;
            }
        }
    }

    public double getUsdCurrency()
    {
        return usdCurrency;
    }

    public String getUsdCurrencyCode()
    {
        return usdCurrencyCode;
    }

    public double getUserCurrency()
    {
        return userCurrency;
    }

    public String getUserCurrencyCode()
    {
        return userCurrencyCode;
    }

    public double getStockCurrency()
    {
        return stockCurrency;
    }

    public String getStockCurrencyCode()
    {
        return stockCurrencyCode;
    }

    @Override
    public String toString()
    {
        return super.toString()
        + "\r\nusdCurrency : " + usdCurrency
        + "\r\nusdCurrencyCode : " + usdCurrencyCode
        + "\r\nuserCurrency : " + userCurrency
        + "\r\nuserCurrencyCode : " + userCurrencyCode
        + "\r\nstockCurrency : " + stockCurrency
        + "\r\nstockCurrencyCode : " + stockCurrencyCode
                ;
    }
}

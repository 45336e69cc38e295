/*
 * Tests the market-price screen opened from the menu. It lists today's prices with their change
 * and percentage, converts a typed amount in the picked currency, and fetches the currency for a
 * country chosen from the country list.
 */
package com.sv.svl.l.business.marketprice;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidbase.constant.COUNTRY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MarketPriceFragmentTest {

    private Host host;

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private String convert(String amount) {
        host.type(R.id.mpf_ase_input, amount);
        return text(R.id.mpf_tv_currency_val);
    }

    @Test
    public void todaysPricesConvertAnAmountInThePickedCurrency() throws Exception {
        host = new Host();
        host.signIn();
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_vankcoin_mp);
        // Waits 200 ms for the price list to load.
        host.later(200);

        assertTrue(host.texts().containsAll(java.util.Arrays.asList("USD", "$ 1.25", "\u25B2 0.05", "4.17%",
                "GBP", "\u25BC -0.03", "-2.97%", "EUR", "0.00")));
        assertEquals("USD", text(R.id.mpf_tv_currency_code));
        assertEquals("2.5", convert("2000000"));
        // Tapping a listed currency switches the conversion of the amount already typed.
        host.click("GBP");
        assertEquals("1.96", text(R.id.mpf_tv_currency_val));

        host.click(R.id.mpf_rl_country_opener);
        RecyclerView countries = host.top().findViewById(R.id.mpf_rv_country_content_outer);
        // Scrolls to Japan's index in the adapter's country list so that its row is bound and can
        // be tapped.
        countries.scrollToPosition(((MarketPriceFragment.CountryCurrencyAdapter) countries.getAdapter()).countries.indexOf(COUNTRY.JP));
        host.follow();
        host.click("Japan");
        // Picking a country requests that country's currency from the backend; the conversion then
        // uses JPY.
        assertTrue(host.backend.log.contains("GET /cdn/v1/60/common/getCurrency/JPY"));
        assertEquals("JPY", text(R.id.mpf_tv_currency_code));
        assertEquals("370", convert("2000000"));
    }
}

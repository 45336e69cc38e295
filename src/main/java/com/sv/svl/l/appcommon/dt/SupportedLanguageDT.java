/*
 * Immutable record of one supported language, built from a JSON object whose eight keys must all
 * be present. Its public final fields are read directly, with no getters.
 */
package com.sv.svl.l.appcommon.dt;

import com.google.gson.JsonObject;

public class SupportedLanguageDT
{
    public final String LOCALE;
    public final int VERSION_NO;
    public final String LANGUAGE;
    public final String RES_URL;
    public final int VORDER;
    public final int STOCK_COUNT;
    public final int VERSION_STOCK;
    public final int VERSION_WISE;

    public SupportedLanguageDT(JsonObject jsonObject)
    {
        LOCALE = jsonObject.get("locale").getAsString();
        VERSION_NO = jsonObject.get("version_no").getAsInt();
        LANGUAGE = jsonObject.get("language").getAsString();
        RES_URL = jsonObject.get("res_url").getAsString();
        VORDER = jsonObject.get("vorder").getAsInt();
        // The JSON key is stock_cnt, not stock_count.
        STOCK_COUNT = jsonObject.get("stock_cnt").getAsInt();
        VERSION_STOCK = jsonObject.get("version_stock").getAsInt();
        VERSION_WISE = jsonObject.get("version_wise").getAsInt();
    }
}

// Stand-in for the Mobile Ads SDK entry point: there is no ad service to start, so initialize only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialized without an ad service for " + context.getPackageName());
    }
}

// Stand-in for the AdMob mediation adapter class: only names whose extras an AdRequest carries.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}

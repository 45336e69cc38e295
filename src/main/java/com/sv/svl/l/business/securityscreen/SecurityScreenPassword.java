package com.sv.svl.l.business.securityscreen;

import android.content.Context;

/**
 * Text password screen of the lock screen. It works as SecurityScreenPasswordWithoutAd does, on the
 * same layout: the ad stand-in shows no ad, so the two screens are the same.
 */
public class SecurityScreenPassword extends SecurityScreenPasswordWithoutAd {

  public SecurityScreenPassword(Context context) {
    super(context);
  }
}

/*
 * Restarts the lock screen service, and then the schedule registration service, when it receives
 * ACTION_RESTART_SERVICE; broadcasts with any other action are ignored.
 */
package com.sv.svl.l.business.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sv.svl.l.appcommon.common.Utiles;

public class RestartReceiver extends BroadcastReceiver
{
  public static final String ACTION_RESTART_SERVICE = "RestartReceiver.supervank.restart";

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if ( intent.getAction().equals(ACTION_RESTART_SERVICE)) {
      Utiles.startLockScreenService(   context);
      Utiles.startScheduleRegistService(context);
    }
  }
}

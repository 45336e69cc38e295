/*
 * Restarts the lock screen service and the schedule registration service each time this receiver
 * fires; the intent's action is not checked.
 */
package com.sv.svl.l.appcommon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sv.svl.l.appcommon.common.Utiles;

public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utiles.startLockScreenService(context);
        Utiles.startScheduleRegistService(context);
    }

}

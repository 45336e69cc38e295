/*
 * Reacts to connectivity broadcasts by asking NetworkConnectChecker whether the network is usable
 * and, only when it is, logging this receiver's class name.
 */
package com.sv.svl.l.appbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidbase.log.LOG;
import androidbase.network.NetworkConnectChecker;

/**
 * 네트워크 연결이 바뀌었을때 발생한다.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (NetworkConnectChecker.instance.isNetworkEnable(context, 0)) {
            LOG.d(this.getClass().getCanonicalName());
        }
    }
}

/*
 * Forwards each broadcast it receives to a newly created InstallReferrerReceiver, which does the
 * install referrer handling.
 */
package com.sv.svl.l.appbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sv.svl.l.appcommon.receiver.InstallReferrerReceiver;

/**
 * Install Referrer 를 받을때 사용한다.
 */
public class BaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new InstallReferrerReceiver().onReceive(context, intent);
    }
}

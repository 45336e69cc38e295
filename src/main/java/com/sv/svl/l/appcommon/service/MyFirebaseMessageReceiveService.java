/*
 * Service built on AppbaseService that adds only debug logging, once on creation and once per
 * start command; the start result and all other behavior come from the base class.
 */
package com.sv.svl.l.appcommon.service;

import android.content.Intent;

import androidbase.log.LOG;

import com.sv.svl.l.appbase.service.AppbaseService;

public class MyFirebaseMessageReceiveService extends AppbaseService {

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.d("MyFirebaseMessageReceiveService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.d("MyFirebaseMessageReceiveService onStartCommand intent : "+intent.toString());
        return super.onStartCommand(intent, flags, startId);
    }


}

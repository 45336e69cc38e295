// Stand-in for badoo's WeakHandler: a Handler on the given looper that hands each message to the callback.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class WeakHandler {

    private final Handler handler;
    private final Handler.Callback callback;

    public WeakHandler(Looper looper, Handler.Callback callback) {
        this.callback = callback;
        handler = new Handler(looper);
    }

    public final boolean sendMessage(final Message msg) {
        return handler.post(new Runnable() {
            @Override
            public void run() {
                callback.handleMessage(msg);
            }
        });
    }
}

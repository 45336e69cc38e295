// Stand-in for the S3 transfer observer: passes a transfer's progress and states to its listener on the main looper.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int id;
    private TransferListener listener;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    // States are pushed to the listener as they change, so there is nothing to re-read.
    public void refresh() {
    }

    void state(TransferState state) {
        main.post(() -> {
            if (listener != null) listener.onStateChanged(id, state);
        });
    }

    void progress(long bytesCurrent, long bytesTotal) {
        main.post(() -> {
            if (listener != null) listener.onProgressChanged(id, bytesCurrent, bytesTotal);
        });
    }

    void fail(Exception e) {
        main.post(() -> {
            if (listener != null) listener.onError(id, e);
        });
        state(TransferState.FAILED);
    }
}

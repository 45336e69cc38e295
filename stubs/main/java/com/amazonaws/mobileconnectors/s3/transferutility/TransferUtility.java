// Stand-in for the S3 TransferUtility: copies files to and from the local S3 stand-in's folder on a background thread, reporting through a TransferObserver.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger ids = new AtomicInteger();
    private final AmazonS3Client s3;

    private TransferUtility(AmazonS3 s3) {
        // Any AmazonS3 other than this stub's AmazonS3Client fails this cast, while the SDK
        // accepts any client.
        this.s3 = (AmazonS3Client) s3;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(String bucket, String key, File file, ObjectMetadata metadata) {
        return transfer(() -> file, () -> s3.newObjectFile(bucket, key, metadata), null);
    }

    public TransferObserver download(String bucket, String key, File file, TransferListener listener) {
        return transfer(() -> s3.existingObjectFile(bucket, key), () -> file, listener);
    }

    private static TransferObserver transfer(Callable<File> source, Callable<File> target, TransferListener listener) {
        TransferObserver observer = new TransferObserver(ids.incrementAndGet());
        observer.setTransferListener(listener);
        // Each transfer is a plain file copy on its own thread, with none of the SDK's pause,
        // resume, cancel or retry.
        new Thread(() -> {
            try {
                copy(observer, source.call(), target.call());
            } catch (Exception e) {
                observer.fail(e);
            }
        }).start();
        return observer;
    }

    private static void copy(TransferObserver observer, File from, File to) throws IOException {
        observer.state(TransferState.IN_PROGRESS);
        to.getAbsoluteFile().getParentFile().mkdirs();
        long total = from.length();
        long done = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[65536];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
                observer.progress(done += read, total);
            }
        }
        observer.state(TransferState.COMPLETED);
    }

    public static class Builder {
        private AmazonS3 s3;

        public Builder s3Client(AmazonS3 s3) {
            this.s3 = s3;
            return this;
        }

        // The local copies need no context.
        public Builder context(Context context) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(s3);
        }
    }
}

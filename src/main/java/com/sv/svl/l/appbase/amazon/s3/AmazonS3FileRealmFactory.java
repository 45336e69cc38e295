package com.sv.svl.l.appbase.amazon.s3;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.UUID;

/**
 * Builds the upload record for a picked file: a new key, the app's file bucket, and a temp copy
 * place in the cache directory that is deleted once the upload succeeds.
 */
public enum AmazonS3FileRealmFactory {
    instance;

    public AmazonS3FileRealm getFileRealm(Context context, Uri uri, String serverFileName) {
        String primaryKey = UUID.randomUUID().toString();

        String type = context.getContentResolver().getType(uri);
        if (null == type) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }

        return new AmazonS3FileRealm()
                .setPrimaryKey(primaryKey)
                .setUri(uri)
                .setServerBucketName("file.example")
                .setServerFileName(serverFileName)
                .setOriginalFileType(type)
                .setOriginalFileName(uri.getLastPathSegment())
                .setTempFileDir(context.getCacheDir().getAbsolutePath())
                .setTempFileName(primaryKey)
                .setDeleteTempFileFromStorageWhenTransferSuccess(true);
    }
}

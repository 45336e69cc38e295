package com.sv.svl.l.appbase.amazon.s3;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a record's source uri to its temp file, so the upload no longer depends on the source,
 * and records the size (and an image's width and height) from the copy.
 */
public class AmazonS3FileTempFileCopier {

    public void copy(Context context, AmazonS3FileRealm fileRealm) throws IOException {
        File tempFile = fileRealm.getTempFile();
        tempFile.getParentFile().mkdirs();

        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(fileRealm.getUri()));
             OutputStream out = new FileOutputStream(tempFile)) {
            if (null == in) {
                throw new FileNotFoundException(fileRealm.getUri());
            }
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }

        fileRealm.setOriginalFileSize(tempFile.length());
        if (AmazonS3FileType.instance.isImage(fileRealm.getOriginalFileType())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
            fileRealm.setWidth(options.outWidth).setHeight(options.outHeight);
        }
    }
}

package com.sv.svl.l;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Plays the device's media store (authority "media") for the host: the images table, in SQLite, queried,
 * added to and deleted from as the app does; a row's content Uri opens its file; the folder name is taken
 * from the file's path, as the platform's scanner does; no thumbnails are made.
 */
public class DeviceMedia extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, _display_name TEXT,"
                + " description TEXT, mime_type TEXT, date_added INTEGER, datetaken INTEGER, bucket_display_name TEXT)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        return isRow(uri) ? "_id = " + ContentUris.parseId(uri) : selection;
    }

    private static boolean isRow(Uri uri) {
        return !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** Images are found; other tables (thumbnails) have no rows: none were made. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
            return new android.database.MatrixCursor(projection);
        }
        return db.query("images", projection, where(uri, selection), isRow(uri) ? null : args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString(MediaStore.Images.Media.DATA));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        Uri row = ContentUris.withAppendedId(uri, db.insert("images", null, values));
        // The row's stream is the file's own: Robolectric cannot close a ParcelFileDescriptor on this JDK
        // unless java.base/java.io is opened to it.
        org.robolectric.Shadows.shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(row, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", where(uri, selection), isRow(uri) ? null : args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, where(uri, selection), isRow(uri) ? null : args);
    }

    private String column(Uri uri, String column) {
        try (Cursor c = query(uri, new String[] {column}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return isRow(uri) ? column(uri, MediaStore.Images.Media.MIME_TYPE) : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = column(uri, MediaStore.Images.Media.DATA);
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}

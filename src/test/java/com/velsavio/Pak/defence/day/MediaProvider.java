/*
 * Serves a small gallery under the "media" authority for tests. serve writes a PNG and registers
 * the provider. query returns that file's path for PICKED and an empty cursor for any other Uri.
 * openFile opens the same file for reading, whatever Uri is asked. Because picture is static,
 * serve must run before the provider is used, and each call replaces the file.
 */
package com.velsavio.Pak.defence.day;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The gallery for tests: content://media/external/images/media/1 is a picture file that a test
 * writes; other rows are empty.
 */
public class MediaProvider extends ContentProvider {
    static final Uri PICKED = Uri.parse("content://media/external/images/media/1");
    /**
     * Shared by query and openFile. It is null until serve runs and is replaced by each later
     * call.
     */
    static File picture;

    /** Writes a small PNG in the app's files folder and serves it as PICKED. */
    static File serve() throws IOException {
        picture = writePicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png"));
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        return picture;
    }

    static File writePicture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 has no effect here, because PNG is lossless and ignores it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The cursor takes the caller's own projection, so ImageFilePath finds its DATA column at
        // index 0.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.equals(PICKED)) {
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Any Uri opens the picture. If a test deleted that file, this throws
        // FileNotFoundException, which the failed-crop test relies on.
        return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Reports image/png for every Uri, including ones with no row.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

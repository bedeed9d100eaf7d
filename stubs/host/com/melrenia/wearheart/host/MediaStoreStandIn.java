/*
 * Rows live only in this provider's memory and are numbered from 1 for each new instance, unlike
 * Android's media store, which keeps them in its database.
 */
package com.melrenia.wearheart.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for Android's media store (the provider behind content://media), which Robolectric
 * leaves to the host: an insert makes a new row with an empty file under the shared Pictures
 * folder, named after the row's display name (or its _data path), numbered when that name is
 * taken; a query of a row answers its _id, _data (the file's path) and orientation (0); the
 * row's Uri opens the file for reading or writing.
 */
public class MediaStoreStandIn extends ContentProvider {

    /** row id - 1 -> its file */
    private final List<File> files = new ArrayList<File>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (name == null) {
            name = values.getAsString(MediaStore.MediaColumns.DATA);
        }
        name = new File(name == null ? "image" : name).getName();
        // RELATIVE_PATH and MIME_TYPE are ignored and every file lands in the public Pictures
        // folder, whereas Android's media store honours RELATIVE_PATH.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        files.add(file);
        return ContentUris.withAppendedId(uri, files.size());
    }

    private synchronized File file(Uri uri) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        if (id < 1 || id > files.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return files.get((int) id - 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            // Selection and sort order are ignored, and a Uri with no row id gives null rather
            // than all rows as in Android's media store.
            file = file(uri);
        } catch (FileNotFoundException | NumberFormatException e) {
            return null;
        }
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (MediaStore.MediaColumns._ID.equals(columns[i])) {
                row[i] = ContentUris.parseId(uri);
            } else if (MediaStore.MediaColumns.DATA.equals(columns[i])) {
                row[i] = file.getPath();
            } else if (MediaStore.MediaColumns.ORIENTATION.equals(columns[i])) {
                row[i] = 0;
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The app neither updates nor deletes media rows. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * An in-memory ContentProvider that stands in for the media store in tests, so saves can be
 * recorded and queried without a device database.
 */
package com.welbevio.dpmygezpzo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** Test media store: keeps inserted DATA paths; a query returns those containing selectionArgs[0] (without %), newest first; keeps the last cursor it returned. */
public class MediaStoreProvider extends ContentProvider {
    private final List<String> paths = new ArrayList<>();
    Cursor cursor;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting at index 0 keeps the newest path first. The returned Uri ends in the new
        // count, so a third insert gives ".../3".
        paths.add(0, values.getAsString(MediaStore.MediaColumns.DATA));
        return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the first selection argument is used. With "%" removed, "%DPMaker%" becomes a plain
        // substring match, and null arguments give an empty pattern that matches every path.
        String pattern = selectionArgs == null ? "" : selectionArgs[0].replace("%", "");
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        for (String path : paths) {
            if (path.contains(pattern)) {
                cursor.addRow(new Object[]{path});
            }
        }
        // Each query replaces this package-visible field, so only the latest cursor can be
        // inspected.
        this.cursor = cursor;
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed results: no MIME type, and delete and update change nothing.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

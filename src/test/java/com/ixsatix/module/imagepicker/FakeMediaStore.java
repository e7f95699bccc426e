/*
 * Stands in for the MediaStore content provider in Robolectric tests, answering image queries from
 * a static list of files. install replaces the list and registers the provider under
 * MediaStore.AUTHORITY, so code that queries MediaStore gets one row per file. Insert, update,
 * delete and getType do nothing and return null or zero.
 */
package com.ixsatix.module.imagepicker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device's media store for the picker tests, holding the images a test made. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static, so install and the provider instance that Robolectric creates share one list.
     */
    private static final List<File> images = new ArrayList<>();

    /** Makes these images the gallery's only ones. */
    public static void install(File... files) {
        images.clear();
        images.addAll(Arrays.asList(files));
        // The list is read again on each query, so the files only need to exist by the time the
        // picker queries.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any uri without "/images/" gets an empty cursor that still has the requested columns.
        if (!uri.toString().contains("/images/")) return cursor;
        for (File f : images) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Columns are filled by name. Any column not listed below gets the file's
                // lastModified time, so a projection of {DATA, _ID} yields the path and then the
                // timestamp.
                switch (projection[i]) {
                    case MediaStore.MediaColumns.DATA: row[i] = f.getAbsolutePath(); break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[i] = "image/png"; break;
                    case MediaStore.MediaColumns.SIZE: row[i] = f.length(); break;
                    // Every image goes into bucket 1, named after its parent folder.
                    case MediaStore.MediaColumns.BUCKET_ID: row[i] = 1; break;
                    case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: row[i] = f.getParentFile().getName(); break;
                    default: row[i] = f.lastModified();
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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

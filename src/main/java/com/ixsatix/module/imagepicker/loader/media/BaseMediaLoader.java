/*
 * Template for reading MediaStore rows: load() runs one ContentResolver query built from the
 * subclass hooks, then turns each row into an item through parseCursor.
 */
package com.ixsatix.module.imagepicker.loader.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public abstract class BaseMediaLoader<T> {
    private Context context;

    public BaseMediaLoader(Context context) {
        this.context = context;
    }

    public ArrayList<T> load() {
        final ArrayList<T> result = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(getContentUri(), getProjection(),
                getSelection(), getSelectionArgs(), getSortOrder());
        // A null cursor from the resolver yields an empty list rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                T t = parseCursor(cursor);
                // Returning null from parseCursor drops the row; subclasses use this to filter.
                if (t != null) {
                    result.add(t);
                }
            }
            cursor.close();
        }
        return result;
    }


    protected abstract Uri getContentUri();

    protected abstract T parseCursor(Cursor cursor);

    protected abstract String[] getProjection();

    protected abstract String getSelection();

    protected abstract String getSortOrder();

    protected abstract String[] getSelectionArgs();
}

/*
 * Loads still images from external MediaStore, keeping rows whose MIME type is in one of two
 * lists, and choosing the list that includes GIF when includeGif is set. getSelection and
 * getSelectionArgs pick the same list, so the query gets one placeholder per MIME type. Rows come
 * back newest modified first and are turned into MediaItem, with zero-size rows dropped.
 */
package com.ixsatix.module.imagepicker.loader.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixsatix.module.imagepicker.data.MediaItem;

/**
 * Extends the raw base type, so parseCursor returns Object and load() gives an untyped list
 * holding MediaItem.
 */
public class ImageLoader extends BaseMediaLoader {
    private static final String[] MIME_TYPES_ALL = new String[]{
            "image/jpeg",
            "image/png",
            "image/jpg",
            "image/webp",
            "image/gif",
            "image/heic",
    };
    /**
     * The same types as the list above, without GIF.
     */
    private static final String[] MIME_TYPES = new String[]{
            "image/jpeg",
            "image/png",
            "image/webp",
            "image/jpg",
            "image/heic"
    };
    private boolean includeGif = false;

    public ImageLoader(Context context, boolean includeGif) {
        super(context);
        this.includeGif = includeGif;
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected Object parseCursor(Cursor cursor) {
        return parseImage(cursor);
    }

    protected MediaItem parseImage(Cursor cursor) {
        int size = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        // Rows with a size of 0 return null and are left out of load()'s result.
        if (size == 0) {
            return null;
        }
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        Integer bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN));
        long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
        MediaItem mediaItem = new MediaItem();
        mediaItem.setPath(path);
        mediaItem.setMimeType(mimeType);
        mediaItem.setBucketId(bucketId);
        mediaItem.setBucketName(bucketName);
        mediaItem.setDateTaken(dateTaken);
        mediaItem.setDateModified(dateModified);
        return mediaItem;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_TAKEN,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED
        };
    }

    @Override
    protected String getSelection() {
        // The placeholder count must match the argument count: with the five non-GIF types the
        // loop appends "mime_type=? or " four times, then one final "mime_type=?", giving five;
        // with GIF it gives six.
        String[] mimeTypes = MIME_TYPES;
        if (includeGif) {
            mimeTypes = MIME_TYPES_ALL;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0, size = mimeTypes.length; i < size - 1; i++) {
            builder.append("mime_type=? or ");
        }
        builder.append("mime_type=?");
        return builder.toString();
    }

    @Override
    protected String getSortOrder() {
        // Newest first on the date_modified column, the same order FolderGrouper applies again
        // after merging.
        return "date_modified desc";
    }

    @Override
    protected String[] getSelectionArgs() {
        // Must stay in step with getSelection; the array is passed directly as the bound values.
        String[] mimeTypes = MIME_TYPES;
        if (includeGif) {
            mimeTypes = MIME_TYPES_ALL;
        }
        return mimeTypes;
    }
}

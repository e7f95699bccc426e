/*
 * Loads videos from external MediaStore, newest modified first, optionally limited to a minimum
 * duration in the query and to a set of file extensions while parsing rows. Each kept row becomes
 * a MediaItem flagged as selected, which FolderGrouper reads as the mark of a video.
 */
package com.ixsatix.module.imagepicker.loader.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixsatix.module.imagepicker.data.MediaItem;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class VideoLoader extends BaseMediaLoader {
    /**
     * Minimum duration for the query, used only when hasMinDuration is true.
     */
    private long minDuration = 0;
    private boolean hasMinDuration;
    /**
     * Compared against the path's lowercased suffix including the dot, so entries only match in
     * that form, such as ".mp4"; null accepts any extension.
     */
    @Nullable
    private List<String> extensions;

    public VideoLoader(Context context, long duration, @Nullable String[] videoExtensions) {
        super(context);
        // A duration of 0 or below turns the duration filter off.
        if (duration > 0) {
            minDuration = duration;
            hasMinDuration = true;
        } else {
            hasMinDuration = false;
        }
        if (videoExtensions != null) {
            extensions = Arrays.asList(videoExtensions);
        }
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected Object parseCursor(Cursor cursor) {
        return parseVideo(cursor);
    }

    protected MediaItem parseVideo(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        // A path of "/x/Clip.MP4" gives suffix ".mp4", kept only if the list has it; a null path
        // or one with no dot skips the extension check and is kept.
        int lastIndex = path == null ? -1 : path.lastIndexOf(".");
        boolean available = true;
        if ((extensions != null && lastIndex != -1)) {
            String suffix = path.substring(lastIndex).toLowerCase();
            available = extensions.contains(suffix);
        }
        if (!available) {
            return null;
        }
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        Integer bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN));
        long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
        MediaItem mediaItem = new MediaItem();
        mediaItem.setPath(path);
        mediaItem.setMimeType(mimeType);
        mediaItem.setBucketId(bucketId);
        mediaItem.setBucketName(bucketName);
        mediaItem.setDuration(duration);
        mediaItem.setDateTaken(dateTaken);
        // Marks the item as a video for FolderGrouper's sub-list split.
        mediaItem.setSelected(true);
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
                MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.DATE_TAKEN,
                MediaStore.MediaColumns.DATE_MODIFIED
        };
    }

    @Override
    protected String getSelection() {
        // Strict comparison against the MediaStore duration in milliseconds: with 3000, a clip of
        // exactly 3000 ms is excluded.
        return hasMinDuration ? "duration> ? " : null;
    }

    @Override
    protected String getSortOrder() {
        return "date_modified desc";
    }

    @Override
    protected String[] getSelectionArgs() {
        // Returns null together with a null selection, so no argument is bound when the filter is
        // off.
        return hasMinDuration ? new String[]{String.valueOf(minDuration)} : null;
    }
}

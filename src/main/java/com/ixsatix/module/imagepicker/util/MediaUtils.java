/*
 * Video helpers: read a file's duration through MediaMetadataRetriever and format milliseconds as
 * minutes and seconds.
 */
package com.ixsatix.module.imagepicker.util;

import android.media.MediaMetadataRetriever;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import lombok.SneakyThrows;

public class MediaUtils {
    @SneakyThrows
    public static long getVideoDuration(String path) {
        long duration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // Any failure, including missing duration metadata making parseLong throw, is printed and
        // leaves 0; release runs in every case.
        try {
            mmr.setDataSource(path);
            duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mmr.release();
        }
        return duration;
    }

    public static String formatDuration(long duration) {
        // Anything under one second shows as 00:01; UTC keeps the zone offset out, so 65000 ms
        // formats as 01:05.
        if (duration < 1000) {
            return "00:01";
        }
        Date date = new Date(duration);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(date);
    }
}

/*
 * Returns a media file's duration. It tries Movie decoding first and a GIF decoder second, and
 * returns 0 when neither produces a value or a null path is given.
 */
package com.ixsatix.painter.core.geometry;

import android.graphics.Movie;

import com.evrinia.daydaytobusiness.util.gifmaker.GifDecoder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class MediaDurationReader {
    /**
     * 获得媒体时长
     */
    public static int getMediaDuration(String filePath) {
        if (filePath == null) {
            return 0;
        }

        // 先尝试用 Movie 解码获取时长
        try (InputStream inputStream = new FileInputStream(filePath)) {
            Movie movie = Movie.decodeStream(inputStream);
            int duration = movie.duration();
            // Only a positive Movie duration is accepted; zero or an exception falls through to
            // the GIF decoder.
            if (duration > 0) {
                return duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 尝试是否有 GIF 动画
        try {
            GifDecoder decoder = new GifDecoder();
            File file = new File(filePath);
            // The whole file is read into memory for the GIF decoder. Any failure here is caught
            // and ends in the 0 return.
            byte[] gif = new byte[(int) file.length()];
            try (DataInputStream dataInputStream = new DataInputStream(new FileInputStream(file))) {
                dataInputStream.readFully(gif);
            }
            decoder.read(gif);
            return decoder.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}

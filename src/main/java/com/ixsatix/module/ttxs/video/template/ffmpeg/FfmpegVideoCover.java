/*
 * Sets a cover image on a video by calling GDMediaUtil.setVideoCover with the video, image and
 * output paths and a listener. Each returned GDCancelable is added to a shared static list. The
 * backend is created only by initBackend, and generateVideoCover does not read it.
 */
package com.ixsatix.module.ttxs.video.template.ffmpeg;

import android.content.Context;

import com.ixsatix.module.ttxs.video.template.ffmpeg.app.DefaultFfmpegBackend;
import com.ixsatix.module.ttxs.video.template.ffmpeg.app.FfmpegBackend;
import com.valdelix.util.GDCancelable;
import com.valdelix.util.GDMediaProcessListener;
import com.valdelix.util.GDMediaUtil;

import java.util.concurrent.CopyOnWriteArrayList;

@Deprecated
public class FfmpegVideoCover {

    /**
     * CopyOnWriteArrayList lets threads add handles while others iterate the list, with no
     * locking.
     */
    public static CopyOnWriteArrayList<GDCancelable> cancelables = new CopyOnWriteArrayList<>();

    private static FfmpegBackend backend;

    public static void initBackend(Context context) {
        if (backend == null) {
            backend = new DefaultFfmpegBackend();
        }
    }

    public static void generateVideoCover(String videoPath, String imagePath, String outputPath, GDMediaProcessListener mediaProcessListener) {
        GDCancelable cancelable = GDMediaUtil.setVideoCover(videoPath, imagePath, outputPath, mediaProcessListener);
        cancelables.add(cancelable);
    }


}

/*
 * Runnable that loads images and, unless hidden, videos, then merges both lists into folders with
 * FolderGrouper.groupMedia. Work and callback run synchronously on the thread that calls run.
 * Loaders are created in the constructor, so the media queries happen only when run executes.
 */
package com.ixsatix.module.imagepicker.loader.task;

import android.content.Context;

import com.ixsatix.module.imagepicker.data.MediaItem;
import com.ixsatix.module.imagepicker.loader.media.FolderGrouper;
import com.ixsatix.module.imagepicker.loader.media.ImageLoader;
import com.ixsatix.module.imagepicker.loader.media.VideoLoader;
import com.ixsatix.module.imagepicker.picker.callback.FolderListListener;

import java.util.ArrayList;

/**
 * 类名    MergedListTask
 * 包名    com.ixsatix.module.imagepicker.loader.task
 * 描述    图片视频混合列表任务
 */
public class MergedListTask implements Runnable {

    private Context context;

    private ImageLoader loader;

    private VideoLoader mediaLoader;

    private FolderListListener callback;

    private final boolean withCamera;

    public MergedListTask(Context context, FolderListListener callback, boolean withCamera, boolean isGif, long minLimit, String[] suffix) {
        // Delegates with hideVideo false, so videos are loaded as well.
        this(context, callback, withCamera, isGif, minLimit,suffix,false);
    }

    public MergedListTask(Context context, FolderListListener callback, boolean withCamera, boolean isGif, long minLimit, String[] suffix,boolean hideVideo) {
        this.context = context;
        this.callback = callback;
        this.loader = new ImageLoader(context, isGif);
        // With hideVideo true no VideoLoader is created; run then leaves the video list empty and
        // only images reach the grouping step.
        if (!hideVideo)mediaLoader = new VideoLoader(context, minLimit,suffix);
        this.withCamera = withCamera;
    }

    @Override
    public void run() {
        // Both lists start empty so groupMedia always receives non-null lists, even when a loader
        // is missing.
        ArrayList<MediaItem> images = new ArrayList<>();
        ArrayList<MediaItem> videos = new ArrayList<>();
        if (loader != null) {
            images = loader.load();
        }
        if (mediaLoader != null) {
            videos = mediaLoader.load();
        }
        if (callback != null) {
            // withCamera is passed unchanged to the grouping step along with both lists.
            callback.onFoldersLoaded(FolderGrouper.groupMedia(context, images, videos, withCamera));
        }
    }
}

/*
 * Runnable that queries images through an ImageLoader built with the gif flag when run. It then
 * groups the results into folders with FolderGrouper.groupImages and hands them to the
 * FolderListListener. Loading and grouping run synchronously on whichever thread calls run, and
 * the listener is called on that same thread.
 */
package com.ixsatix.module.imagepicker.loader.task;

import android.content.Context;

import com.ixsatix.module.imagepicker.data.MediaItem;
import com.ixsatix.module.imagepicker.loader.media.FolderGrouper;
import com.ixsatix.module.imagepicker.loader.media.ImageLoader;
import com.ixsatix.module.imagepicker.picker.callback.FolderListListener;

import java.util.ArrayList;

/**
 * 类名    ImageListTask
 * 包名    com.ixsatix.module.imagepicker.loader.task
 * 描述    图片列表任务
 */
public class ImageListTask implements Runnable {

    private Context context;

    private ImageLoader loader;

    private FolderListListener callback;

    public ImageListTask(Context context, FolderListListener callback, boolean isGif) {
        this.context = context;
        this.callback = callback;
        this.loader = new ImageLoader(context, isGif);
    }

    @Override
    public void run() {
        // Starts as an empty list so grouping still gets a non-null list when no loader is
        // present.
        ArrayList<MediaItem> items = new ArrayList<>();
        if (loader != null) {
            items = loader.load();
        }
        if (callback != null) {
            callback.onFoldersLoaded(FolderGrouper.groupImages(context, items));
        }
    }
}

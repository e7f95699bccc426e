/*
 * Runnable that loads videos at least as long as the given minimum limit, groups them with
 * FolderGrouper.groupVideos and passes the folders to the listener. Everything runs synchronously
 * on the calling thread.
 */
package com.ixsatix.module.imagepicker.loader.task;

import android.content.Context;

import com.ixsatix.module.imagepicker.data.MediaItem;
import com.ixsatix.module.imagepicker.loader.media.FolderGrouper;
import com.ixsatix.module.imagepicker.loader.media.VideoLoader;
import com.ixsatix.module.imagepicker.picker.callback.FolderListListener;

import java.util.ArrayList;

/**
 * 类名    VideoListTask
 * 包名    com.ixsatix.module.imagepicker.loader.task
 * 描述    视频列表任务
 */
public class VideoListTask implements Runnable {

    private Context context;

    private VideoLoader loader;

    private FolderListListener callback;


    public VideoListTask(Context context, FolderListListener callback, long minLimit) {
        this.context = context;
        this.callback = callback;
        // Passes null as the third argument, where MergedListTask passes its suffix array.
        this.loader = new VideoLoader(context, minLimit,null);
    }

    @Override
    public void run() {
        ArrayList<MediaItem> items = new ArrayList<>();
        if (loader != null) {
            items = loader.load();
        }
        if (callback != null) {
            callback.onFoldersLoaded(FolderGrouper.groupVideos(context, items));
        }
    }
}

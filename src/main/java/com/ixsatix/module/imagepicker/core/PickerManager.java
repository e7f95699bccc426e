/*
 * Holds picker-wide state in a singleton created on first getInstance. setOptions stores the
 * PickerOptions and, when they carry one, their image loader. loadImages then reads those options
 * to choose which media scan runs on the task executor, so it needs setOptions to have run first.
 */
package com.ixsatix.module.imagepicker.core;

import android.app.Activity;
import android.content.Context;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.imagepicker.loader.task.ImageListTask;
import com.ixsatix.module.imagepicker.loader.task.MergedListTask;
import com.ixsatix.module.imagepicker.loader.task.VideoListTask;
import com.ixsatix.module.imagepicker.picker.callback.FolderListListener;
import com.ixsatix.module.imagepicker.picker.callback.IPickerImageLoader;
import com.ixsatix.module.imagepicker.picker.callback.impl.DefaultLoaderIPicker;

/**
 * 功能入口单例类
 */
public class PickerManager {
    private PickerOptions options;
    private IPickerImageLoader imageLoader;

    /**
     * Starts with DefaultLoaderIPicker, so getImageLoader has a loader before any options supply
     * one.
     */
    private PickerManager() {
        if (this.imageLoader == null) {
            this.imageLoader = new DefaultLoaderIPicker();
        }
    }

    public static PickerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 加载图片
     */
    public void loadImages(Context context, FolderListListener callback) {
        // With no options there is no scan: this path casts context to Activity, finishes it and
        // calls no callback.
        if (options == null) {
            ((Activity) context).finish();
            return;
        }

        boolean showSort = options.getEnableSort();
        boolean showCamera = options.getEnableCamera();
        boolean compress = options.getCompress();
        boolean saveToGallery = options.getSaveToGallery();
        long minVideoDuration = options.getMinVideoDuration();
        Runnable scannerTask = null;

        // Sort and camera flags pick the task: both on gives MergedListTask, camera only gives
        // VideoListTask, sort only gives ImageListTask, and both off falls through to
        // MergedListTask below.
        if (showSort && showCamera) {
            scannerTask = new MergedListTask(context, callback, compress, saveToGallery, minVideoDuration, null);
        }
        if (!showSort && showCamera) {
            scannerTask = new VideoListTask(context, callback, minVideoDuration);
        }
        if (showSort && !showCamera) {
            scannerTask = new ImageListTask(context, callback, saveToGallery);
        }
        if (scannerTask == null) {
            scannerTask = new MergedListTask(context, callback, compress, saveToGallery, minVideoDuration, null);
        }
        TaskExecutor.getInstance().execute("ScannerTask", "imagePicker", scannerTask, true);
    }

    public void setOptions(PickerOptions options) {
        this.options = options;
        // A null options value, or one without a loader, leaves the current loader in place.
        if (options != null && options.getImageLoader() != null) {
            setImageLoader(options.getImageLoader());
        }
    }

    public void setImageLoader(IPickerImageLoader loader) {
        this.imageLoader = loader;
    }

    /**
     * Throws only if setImageLoader was given null, because the constructor installs a default
     * loader.
     */
    public IPickerImageLoader getImageLoader() throws Exception {
        if (imageLoader == null) {
            throw new Exception("mIPickerImageLoader is null");
        }
        return imageLoader;
    }

    /**
     * Never returns null: with none set, it creates and keeps defaults for pick type 0, so later
     * loadImages calls scan instead of finishing.
     */
    public PickerOptions getOptions() {
        if (options == null) {
            options = PickerOptions.create(0);
        }
        return options;
    }

    /**
     * 清除options数据
     */
    public void clearOptions() {
        options = null;
    }

    private static class SingletonHolder {
        private static PickerManager INSTANCE = new PickerManager();
    }


}

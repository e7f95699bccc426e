/*
 * Process-wide singleton that turns template image and text elements into bitmap download tasks
 * and runs them as one batch. An image element with an HTTP URL that OssFileCache already maps to
 * a local path is switched to that path and not downloaded. The remaining elements get a task from
 * DownloadTaskFactory. When no task results, the callback completes at once with the same empty
 * list passed as both arguments, and downloadAll is not called.
 */
package com.ixsatix.module.ttxs.photo.templateedit.download;

import com.ixsatix.foundations.framework.oss.db.OssFileCache;
import com.ixsatix.module.ttxs.photo.templateedit.util.DownloadTaskFactory;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.util.downloader.BatchDownloader;

import java.util.ArrayList;
import java.util.List;

public class TemplateImageDownloader extends BatchDownloader<ElementBitmapDownloader> {
    private static final String TAG = TemplateImageDownloader.class.getSimpleName();

    /**
     * Holder idiom: the instance is built lazily on the first getInstance call, and class
     * initialisation makes that thread-safe.
     */
    static class SingletonHolder {
        static final TemplateImageDownloader INSTANCE = new TemplateImageDownloader();
    }

    private TemplateImageDownloader() {
    }

    public static TemplateImageDownloader getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public void downloadImages(List<ImageBoxElementModel> elements, BatchCallback<ElementBitmapDownloader> callback) {
        List<ElementBitmapDownloader> tasks = new ArrayList<>();
        for (ImageBoxElementModel element : elements) {
            if (UrlChecks.isHttpUrl(element.getUrl())) {
                String cachePath = OssFileCache.getInstance().getPathByUrl(element.getUrl());
                // A cache hit rewrites the element's URL in place and adds no task for it.
                if(cachePath != null){
                    element.setUrl(cachePath);
                    continue;
                }
                ElementBitmapDownloader task = DownloadTaskFactory.createImageTask(element);
                // The factory may return null; such elements are left out of the batch.
                if (task != null) {
                    tasks.add(task);
                }
            }
        }
        if (tasks.size() == 0) {
            callback.onComplete(tasks, tasks);
        } else {
            downloadAll(tasks, callback);
        }
    }

    public void downloadTexts(List<TextElementModel> elements, BatchCallback<ElementBitmapDownloader> callback) {
        List<ElementBitmapDownloader> tasks = new ArrayList<>();
        // Unlike images, every text element is offered to the factory with no URL or cache check.
        for (TextElementModel element: elements) {
            ElementBitmapDownloader task = DownloadTaskFactory.createTextTask(element);
            if (task != null) {
                tasks.add(task);
            }
        }
        if (tasks.size() == 0) {
            callback.onComplete(tasks, tasks);
        } else {
            downloadAll(tasks, callback);
        }
    }

}

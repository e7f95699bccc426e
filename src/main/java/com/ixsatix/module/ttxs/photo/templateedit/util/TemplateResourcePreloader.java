/*
 * Preloads the resources a template needs before editing. preload sorts the template's elements
 * into video, gif, image and text lists and loads the videos first. It then runs the gif, image
 * and text downloads side by side and counts them down with pendingCount. When all three branches
 * report back, missing fonts for text elements are looked up on a background thread. The listener
 * then receives either onFontsLoaded with the missing fonts or onComplete, never both.
 */
package com.ixsatix.module.ttxs.photo.templateedit.util;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.ttxs.photo.templateedit.download.ElementBitmapDownloader;
import com.ixsatix.module.ttxs.photo.templateedit.download.TemplateImageDownloader;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.util.FontUtil;
import com.ixsatix.painter.editor.util.downloader.BatchDownloader;
import com.evrinia.daydaytobusiness.modle.FontResource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 模板编辑页 资源预加载
 */
public class TemplateResourcePreloader {

    /**
     * 预加载监听器
     */
    public interface PreloadListener {
        /**
         * Called in place of onComplete, with the non-empty list FontUtil.findMissingFonts
         * returned; it runs on the TaskExecutor thread.
         */
        void onFontsLoaded(List<FontResource> fonts);

        void onComplete();
    }

    /**
     * Set by preload and used once all downloads have finished.
     */
    private PreloadListener listener;
    // 视频元素
    private List<ImageBoxElementModel> videoElements;
    // Gif元素
    private List<ImageBoxElementModel> gifElements;
    // 图片元素
    private List<ImageBoxElementModel> imageElements;
    // 文字元素
    private List<TextElementModel> textElements;

    /**
     * Held per instance. Each startDownloads call replaces it with a fresh counter.
     */
    private AtomicInteger pendingCount;

    public TemplateResourcePreloader() {
    }

    /**
     * 预加载资源
     *
     * @param painterInfo 模板
     */
    public void preload(PainterInfo painterInfo, PreloadListener listener) {
        this.listener = listener;
        classifyElements(painterInfo);
        // 1、预加载视频
        // 2、预加载Gif
        // 3、预加载图片
        // 4、预加载文本特效图片
        preloadVideos();
    }

    /**
     * 对不同类型资源进行分类
     */
    private void classifyElements(PainterInfo painterInfo) {
        // Image boxes are sorted by resource type, checked in the order video, gif, image. A box
        // that matches none of them is left out, as is any element that is neither an image box
        // nor text.
        List<BaseElement> elements = painterInfo.getAllElements();
        for (BaseElement element : elements) {
            if (element instanceof ImageBoxElementModel) {
                ImageBoxElementModel imageBox = (ImageBoxElementModel) element;
                if (imageBox.isVideoResourceType()) {
                    // Each list is created only when an element of its kind appears, so null means
                    // there are none.
                    if (videoElements == null) {
                        videoElements = new ArrayList<>();
                    }
                    videoElements.add(imageBox);
                } else if (imageBox.isGifResourceType()) {
                    if (gifElements == null) {
                        gifElements = new ArrayList<>();
                    }
                    gifElements.add(imageBox);
                } else if (imageBox.isImageResourceType()) {
                    if (imageElements == null) {
                        imageElements = new ArrayList<>();
                    }
                    imageElements.add(imageBox);
                }
            } else if (element instanceof TextElementModel) {
                if (textElements == null) {
                    textElements = new CopyOnWriteArrayList<>();
                }
                textElements.add((TextElementModel) element);
            }
        }
    }

    private void preloadVideos() {
        // With no videos the downloads start at once; otherwise they wait for the video batch to
        // call back.
        if (videoElements == null || videoElements.size() <= 0) {
            startDownloads();
            return;
        }
        new MediaBatchLoader().loadBatchMedia(videoElements, new CompletionCallback() {
            @Override
            public void onDone() {
                startDownloads();
            }
        });
    }

    // Gif、图片、文字三类任务全部结束后才继续
    private void startDownloads() {
        // One count per branch, and each branch reports either at once when it is empty or from
        // its batch callback. For example, with no gifs, two images and no texts, the count drops
        // to 2 and then 1 synchronously, and the image batch takes it to 0.
        pendingCount = new AtomicInteger(3);
        preloadGifs();
        preloadImages();
        preloadTexts();
    }

    private synchronized void onTaskFinished() {
        // Only the call that brings the count to 0 triggers onAllDownloaded, and the null check
        // covers calls made before startDownloads.
        if (pendingCount != null && pendingCount.decrementAndGet() == 0) {
            onAllDownloaded();
        }
    }

    private void preloadGifs() {
        if (gifElements == null || gifElements.size() <= 0) {
            onTaskFinished();
            return;
        }
        new MediaBatchLoader().downloadBatchMedia(gifElements, new CompletionCallback() {
            @Override
            public void onDone() {
                onTaskFinished();
            }
        });
    }

    private void preloadImages() {
        if (imageElements == null || imageElements.size() <= 0) {
            onTaskFinished();
            return;
        }
        TemplateImageDownloader.getInstance().downloadImages(imageElements,
                new BatchDownloader.BatchCallback<ElementBitmapDownloader>() {
                    @Override
                    public void onError(Throwable e) {
                        // Both error and completion count the image branch as finished, so a
                        // failed batch does not stall the preload.
                        onTaskFinished();
                    }

                    @Override
                    public void onComplete(List<ElementBitmapDownloader> successList, List<ElementBitmapDownloader> errorList) {
                        onTaskFinished();
                    }
                });
    }

    private void preloadTexts() {
        if (textElements == null || textElements.size() <= 0) {
            onTaskFinished();
            return;
        }
        TemplateImageDownloader.getInstance().downloadTexts(textElements,
                new BatchDownloader.BatchCallback<ElementBitmapDownloader>() {
                    @Override
                    public void onError(Throwable e) {
                        // As with images, a failed text batch still counts as finished.
                        onTaskFinished();
                    }

                    @Override
                    public void onComplete(List<ElementBitmapDownloader> successList, List<ElementBitmapDownloader> errorList) {
                        onTaskFinished();
                    }
                });
    }

    private void onAllDownloaded() {
        if (textElements != null && textElements.size() > 0) {
            // 在后台线程查找文字所需的字体
            TaskExecutor.getInstance().execute(() -> loadFonts());
        } else {
            listener.onComplete();
        }
    }

    private void loadFonts() {
        List<FontResource> fontResources = FontUtil.findMissingFonts(textElements);
        // A null or empty result means no font is missing, so the preload simply completes.
        if (fontResources == null || fontResources.isEmpty()) {
            listener.onComplete();
        } else {
            listener.onFontsLoaded(fontResources);
        }
    }
}

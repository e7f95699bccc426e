/*
 * Prepares a group element for editing by gathering the image, mask and nine-patch URLs it uses
 * and downloading them through SvgBatchDownloader. It then looks up the group's missing fonts in a
 * TaskExecutor task and passes them to a FontLoadCallback. The font lookup runs whether the
 * download succeeds, fails or is skipped because there are no URLs, so the callback is reached in
 * each case.
 */
package com.ixsatix.painter.editor.util;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ImageInfo;
import com.ixsatix.painter.core.model.NinePatchInfo;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.NinePatchElementModel;
import com.ixsatix.painter.editor.util.downloader.SvgBatchDownloader;
import com.evrinia.daydaytobusiness.modle.FontResource;

import java.util.ArrayList;
import java.util.List;

public class GroupFontPrepareUtil {


    /**
     * For each element it adds the image box URL and mask, or the nine-patch URL, then the group's
     * background image and nine-patch URLs; empty strings are dropped but duplicates are kept.
     */
    private static List<String> collectImageUrls(GroupElementModel groupElementModel) {
        List<String> urls = new ArrayList<>();
        if (groupElementModel.getAllElements(true).size() > 0) {
            for (BaseElement element : groupElementModel.getAllElements(true)) {
                if (element instanceof ImageBoxElementModel) {
                    ImageBoxElementModel imageElement = (ImageBoxElementModel) element;
                    if (!TextUtils.isEmpty(imageElement.getUrl())) {
                        urls.add(imageElement.getUrl());
                    }
                    if (!TextUtils.isEmpty(imageElement.getMask())) {
                        urls.add(imageElement.getMask());
                    }

                }
                if (element instanceof NinePatchElementModel) {
                    NinePatchElementModel ninePatchElementModel = (NinePatchElementModel) element;
                    if (!TextUtils.isEmpty(ninePatchElementModel.getUrl())) {
                        urls.add(ninePatchElementModel.getUrl());
                    }
                }
            }
        }
        if (groupElementModel.getBackgroundEffect() != null) {
            ImageInfo imageInfo = groupElementModel.getBackgroundEffect().getImage();
            if (imageInfo != null && !TextUtils.isEmpty(imageInfo.getUrl())) {
                urls.add(imageInfo.getUrl());
            }

            NinePatchInfo ninePatchInfo = groupElementModel.getBackgroundEffect().getNinePatch();

            if (ninePatchInfo != null && !TextUtils.isEmpty(ninePatchInfo.getUrl())) {
                urls.add(ninePatchInfo.getUrl());
            }
        }

        return urls;
    }

    public interface FontLoadCallback {
        /**
         * missingFonts may be null as well as empty; findMissingFonts returns null when the group
         * has no text elements or the local catalog cannot be read.
         */
        void onFontsLoaded(List<FontResource> missingFonts);
    }

    // 资源加载主入口
    public static void prepareGroupResources(GroupElementModel model, FontLoadCallback callback) {
        downloadImagesThenFonts(model, callback);
    }

    // 先下载图片，再查找字体
    private static void downloadImagesThenFonts(GroupElementModel model, FontLoadCallback callback) {
        // No URLs means nothing to download, so the font lookup starts right away.
        if(collectImageUrls(model).size() ==0) {
            loadFontsForGroup(model, callback);
            return;
        }
        SvgBatchDownloader.getInstance().download(collectImageUrls(model), new SvgBatchDownloader.SvgBatchCallback() {
            @Override
            public void onError(Throwable throwable) {
                // A failed download does not stop the flow; fonts are searched just as on success.
                loadFontsForGroup(model, callback);
            }

            @Override
            public void onComplete(List<String> svgPath, List<String> bitmapPath) {
                // The downloaded paths are not used here; completion only triggers the font
                // search.
                loadFontsForGroup(model, callback);
            }
        });
    }
    

    // 字体查找逻辑
    private static void loadFontsForGroup(GroupElementModel model, FontLoadCallback callback) {
        // findMissingFonts waits on a network request, so it runs as an executor task rather than
        // on the thread that finished the download.
        TaskExecutor.getInstance().execute("searchDownloadFonts", "TextStickPrepareUtil",
                new Runnable() {
                    @Override
                    public void run() {
                        List<FontResource> missingFonts = FontUtil.findMissingFonts(FontUtil.getTextElements(model));
                        // The callback runs on the executor's thread, after findMissingFonts has
                        // already rewritten the font families of the group's text elements.
                        callback.onFontsLoaded(missingFonts);
                    }
                });
    }
    
}

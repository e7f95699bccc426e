/*
 * Singleton batch loader for plain path strings. It drops SVG paths, wraps the remaining ones as
 * UrlDownloadItem and runs them through BatchDownloader, then turns the results back into lists of
 * paths.
 */
package com.ixsatix.painter.editor.util.downloader;

import java.util.ArrayList;
import java.util.List;

public class SvgBatchDownloader extends BatchDownloader<UrlDownloadItem> {

    /**
     * Uses the lazy holder idiom: INSTANCE is created on the first call, and class initialization
     * makes that creation thread-safe.
     */
    public static SvgBatchDownloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        static final SvgBatchDownloader INSTANCE = new SvgBatchDownloader();
    }

    // svg files are skipped
    private List<UrlDownloadItem> toDownloadItems(List<String> pattern) {
        List<UrlDownloadItem> svgItemList = new ArrayList<>();
        UrlDownloadItem downloadItem;
        for (String path : pattern) {
            // Null paths and paths ending in ".svg" (case-sensitive) are left out, so they appear
            // in neither result list from download.
            if (path != null && !path.endsWith(".svg")) {
                downloadItem = new UrlDownloadItem(path);
                svgItemList.add(downloadItem);
            }
        }

        return svgItemList;
    }

    private List<String> extractPaths(List<UrlDownloadItem> items) {
        List<String> paths = new ArrayList<>();
        for (UrlDownloadItem item : items) {
            paths.add(item.getPath());
        }
        return paths;
    }

    public void download(List<String> patterns, final SvgBatchCallback callback) {
        downloadAll(toDownloadItems(patterns), new BatchCallback<UrlDownloadItem>() {
            @Override
            public void onComplete(List<UrlDownloadItem> success, List<UrlDownloadItem> error) {
                if (null != callback) {
                    // The success paths follow the order in which items were emitted; the error
                    // paths follow input order.
                    callback.onComplete(extractPaths(success), extractPaths(error));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callback) {
                    callback.onError(e);
                }
            }
        });
    }

    public interface SvgBatchCallback {
        void onComplete(List<String> success, List<String> error);

        void onError(Throwable e);
    }

}

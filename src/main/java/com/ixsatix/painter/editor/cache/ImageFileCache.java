/*
 * Keeps downloaded image files in an app folder and names each file by a hash of its URL.
 * loadAsync returns an existing non-empty file at once. Otherwise it removes the oldest file when
 * the folder is full, then downloads through DownloadManager. The path is emitted on an Observable
 * that works on the io scheduler and delivers on the main thread. getCachedPath and resolvePath
 * answer synchronously and never download. All callers share the single instance from getInstance.
 */
package com.ixsatix.painter.editor.cache;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.HashUtils;
import com.ixsatix.foundations.sdk.download.DownloadManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;

/**
 * 将图片文件保存到本地
 */
public class ImageFileCache {
    /**
     * When the folder already holds at least this many files, one file is deleted before each
     * download. With 500 files, the oldest is removed, leaving 499 before the new file arrives;
     * with 600 files, still only one is removed.
     */
    private static final int MAX_FILE_COUNT = 500;

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ImageFileCache instance;

    private ImageFileCache() {
    }

    /**
     * Sorts ascending by modification time, so after sorting, index 0 is the least recently
     * modified file.
     */
    private static int compareByLastModified(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }

    /**
     * The first null check skips the lock once the instance exists; the second check, inside the
     * lock, stops two threads from each creating one.
     */
    public static ImageFileCache getInstance() {
        if (instance == null) {
            synchronized (ImageFileCache.class) {
                if (instance == null) {
                    instance = new ImageFileCache();
                }
            }
        }
        return instance;
    }

    /**
     * 将指定的 url 对应的文件下载下来，保存到本地
     */
    private void fetchAndEmit(String url, boolean throwError, ObservableEmitter emitter) throws Exception {
        if (url == null) {
            emitter.onComplete();
            return;
        }
        String cachePath = buildCachePath(url);
        if (isFileCached(cachePath)) {
            emitter.onNext(cachePath);
            emitter.onComplete();
            return;
        }
        // 先清理文件
        try {
            String dir = getCacheDir();
            File fileDir = new File(dir);
            if (fileDir.exists() && fileDir.isDirectory()) {
                File[] files = fileDir.listFiles();
                if (files.length >= MAX_FILE_COUNT) {
                    // 超过阈值则清算
                    Arrays.sort(files, ImageFileCache::compareByLastModified);
                    files[0].delete();
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        // 下载文件
        DownloadManager.getInstance().enqueue(url, cachePath, new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                emitter.onNext(cachePath);
                emitter.onComplete();
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Once the subscriber has disposed, no terminal signal is sent.
                if (!emitter.isDisposed()) {
                    if (throwError) {
                        emitter.onError(e);
                    } else {
                        emitter.onComplete();
                    }
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });
    }

    /**
     * A zero-length file counts as not cached, so fetchAndEmit goes on to download to that path.
     */
    private boolean isFileCached(String cachePath) {
        if (cachePath == null) {
            return false;
        }
        File file = new File(cachePath);
        return file.exists() && file.length() > 0;
    }

    /**
     * The same url always maps to the same file name under getCacheDir, which is how later lookups
     * find an earlier download.
     */
    private String buildCachePath(String url) {
        String fileName = HashUtils.md5Decimal(url);
        return getCacheDir() + File.separator + fileName;
    }

    /**
     * Work starts only when subscribed, once per subscription; the values emitted are path
     * strings, though the type is Object.
     */
    public Observable<Object> loadAsync(String url, boolean throwError) {
        return Observable.create(emitter -> {
            fetchAndEmit(url, throwError, emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取缓存路径，若文件未缓存，则返回null
     */
    public String getCachedPath(String url) {
        if (url == null) {
            return null;
        }
        String cachePath = buildCachePath(url);
        if (isFileCached(cachePath)) {
            return cachePath;
        }
        return null;
    }

    /**
     * Computed on every call; this code never creates the folder, so the cleanup in fetchAndEmit
     * runs only when the folder already exists.
     */
    public String getCacheDir() {
        return IxsatixApplication.getContext().getExternalFilesDir("").getAbsolutePath() + File.separator + "painter" + File.separator + "ImageFileCache";
    }

    /**
     * Falls back to the given path when no cached copy exists, so callers can use the result
     * whether or not the file was downloaded.
     */
    public String resolvePath(String originPath) {
        String path = getCachedPath(originPath);
        if (path != null) {
            return path;
        } else {
            return originPath;
        }
    }

    /**
     * With throwError true, a failed download reaches subscribers as onError instead of a silent
     * completion.
     */
    public Observable<Object> loadAsyncWithError(String url) {
        return loadAsync(url, true);
    }

}

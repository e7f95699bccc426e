/*
 * Produces size-limited local copies of images and videos, reusing earlier results through cache
 * files named from a hash of the source. Images go through resolveFile for one file with a
 * callback, or through preprocessImages for a list rewritten in place on a TaskExecutor task. Both
 * skip sources that ImageUtils says need no compression and otherwise compress into the file from
 * getCacheFile. Videos go through compressVideo, which runs GDMediaUtil on the executor and keeps
 * the running job in activeCompression so cancelCompression can stop it. Image cancellation uses
 * the static cancelRequested flag instead, which downloadFile checks and then resets.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.HashUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.valdelix.util.GDCancelable;
import com.valdelix.util.GDMediaProcessListener;
import com.valdelix.util.GDMediaUtil;

import java.io.File;
import java.util.List;

public class MediaCompressor {
    private static final String logTag = MediaCompressor.class.getSimpleName();

    /**
     * 图片处理可使用此方法取得缓存文件路径
     *
     * @param url       源地址
     * @param extension 缓存文件扩展名
     * @param cacheDir  缓存目录
     * @return {@code File} 文件缓存路径
     */
    public static File getCacheFile(String url, String extension, String cacheDir) {
        // An empty or null cacheDir falls back to the default image directory. The name is built
        // by plain concatenation, so cacheDir must end with a path separator. The same url and
        // extension always map to the same file, which is what makes cache hits possible. It
        // returns null when the directory cannot be ensured.
        cacheDir = TextUtils.isEmpty(cacheDir) ? AppConfig.getInstance().imageDefaultDir : cacheDir;
        if (FileUtils.ensureParentDirExists(cacheDir)) {
            return new File(cacheDir + HashUtils.md5Decimal(url) + extension);
        } else {
            return null;
        }
    }

    /**
     * 目的是给外部取消压缩之用
     */
    private static boolean cancelRequested = false;
    /**
     * Set while a video compression runs and cleared by the listener on cancel or error; image
     * compression never sets it.
     */
    private static GDCancelable activeCompression;

    /**
     * 取消压缩
     */
    public static void cancelCompression() {
        // Read once into a local, so the null check and cancel use the same object even if the
        // listener's cleanup clears the field in between.
        GDCancelable compression = activeCompression;
        if (compression != null) compression.cancel();
    }

    /**
     * 解析单个文件
     *
     * @param url          原图 url
     * @param maxSizeLimit 最大尺寸限制
     * @param cacheDir     缓存目录
     * @param callback     回调
     */
    public static void resolveFile(String url, int maxSizeLimit, String cacheDir, final ProcessCallback callback) {
        // No compression needed means the original url is reported at once, on the caller's
        // thread.
        if (!ImageUtils.shouldCompressImage(url, maxSizeLimit)) {
            callback.onSuccess(url);
            return;
        }
        String ext = ImageUtils.getImageExtension(url);
        File cache = getCacheFile(url, ext, cacheDir);
        // A cache hit and a failed cache path both report on the caller's thread; only a real
        // compression runs on the executor.
        if (cache != null && cache.exists()) {
            callback.onSuccess(cache.getPath());
        } else if (cache != null) {
            TaskExecutor.getInstance().execute(() -> downloadFile(url, cache, maxSizeLimit, ext, callback));
        } else {
            callback.onFail();
        }
    }

    /**
     * 解析单个文件(使用默认目录）
     */
    public static void resolveFileDefaultDir(String url, int maxSizeLimit, final ProcessCallback callback) {
        resolveFile(url, maxSizeLimit, AppConfig.getInstance().imageDefaultDir, callback);
    }

    /**
     * 压缩视频
     *
     * @param sourcePath       原视频 url
     * @param cacheDir         缓存目录
     * @param targetVideoBitrateBps 目标码率 bps
     * @param frameRate        目标帧率
     * @param callback         回调
     */
    public static void compressVideo(String sourcePath, String cacheDir, int targetVideoBitrateBps, int frameRate, ProcessCallback callback) {
        // 如果不需要压缩直接返回原路径
        if (!MediaUtils.shouldCompressVideo(sourcePath, 1280, 2499000)) {
            callback.onSuccess(sourcePath);
            return;
        }
        // The target has no extension and is named from the source path's hash under the cache
        // directory, which defaults to the video cache directory.
        String targetPath = getCacheFilePath(sourcePath, "", cacheDir).getPath();
        File targetFile = new File(targetPath);
        // Any existing file at the target is taken as a finished compression and reused.
        if (targetFile.exists()) {
            callback.onSuccess(targetPath);
        } else {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    int sizeLimitation = 1280;
                    // The target size comes from MediaUtils.getTargetSize with 1280. Its two
                    // values are passed to GDMediaUtil in order, along with the caller's bitrate
                    // and frame rate.
                    int[] targetSize = MediaUtils.getTargetSize(sourcePath, sizeLimitation);
                    // The target file and its parent folders are created before compression writes
                    // to that path.
                    FileUtils.createFileWithParents(targetFile);
                    activeCompression = GDMediaUtil.compressVideo(sourcePath, targetPath, targetSize[0], targetSize[1], targetVideoBitrateBps, frameRate, new GDMediaProcessListener() {
                        // Deletes the partly written target on cancel or error, so a later call
                        // does not find it and report it as a finished compression.
                        private void cleanup() {
                            activeCompression = null;
                            if (targetFile != null) targetFile.delete();
                        }

                        @Override
                        public void onCanceled() {
                            cleanup();
                            callback.onCancel();
                        }

                        @Override
                        public void onError(int errorCode) {
                            cleanup();
                            callback.onFail();
                        }

                        @Override
                        public void onProgress(int percent) {
                            // Values above 100 are dropped, so callers only see percentages from 0
                            // to 100.
                            if (percent <= 100) callback.onProgress(percent);
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
                            callback.onSuccess(targetPath);
                        }
                    });
                }
            });
        }
    }

    /**
     * 压缩视频(使用默认目录）
     */
    public static void compressVideoDefaultDir(String sourcePath, int targetVideoBitrateBps, int frameRate, ProcessCallback callback) {
        compressVideo(sourcePath, AppConfig.getInstance().videoCacheDir, targetVideoBitrateBps, frameRate, callback);
    }

    private static void downloadFile(String url, File cache, int maxSizeLimit, String ext, final ProcessCallback callback) {
        // Counts as success only if compression returned true and no cancel was requested in the
        // meantime. Otherwise the cache file is deleted so it cannot cause a later false cache
        // hit.
        if (ImageUtils.compressImageToFile(url, cache, maxSizeLimit, ext) && !cancelRequested) {
            callback.onSuccess(cache.getPath());
        } else {
            cache.delete();
            if (cancelRequested) {
                callback.onCancel();
            } else {
                callback.onFail();
            }
        }
        // Reset after every download, so one setCancelRequested(true) affects only the next
        // download to finish.
        cancelRequested = false;
    }

    public static void setCancelRequested(boolean requested) {
        cancelRequested = requested;
    }

    public interface ProcessCallback {
        void onProgress(int percent);

        void onSuccess(String uri);

        void onFail();

        void onCancel();
    }

    /**
     * 图片批量处理  (同步方法，由调用者进行多线程控制）
     * 该方法支持原地将原list 中远程地址压缩文件的地址替换为本地地址
     *
     * @param imageList     图片 url 列表
     * @param maxSizeLimit  最大尺寸限制
     * @param imageCacheDir 图片缓存目录
     * @param callback      批处理回调
     */
    private static void processImagesBatch(List imageList, int maxSizeLimit, String imageCacheDir, BatchCallback callback) {

        // Entries that need compression are replaced in place with the cache path, whether from a
        // hit or a fresh compression. Other entries stay unchanged. For example, [a, b] where only
        // b needs compressing becomes [a, <cache path of b>].
        for (int i = 0; i < imageList.size(); ++i) {
            String url = (String) imageList.get(i);
            if (ImageUtils.shouldCompressImage(url, maxSizeLimit)) {
                String ext = ImageUtils.getImageExtension(url);
                File cache = MediaCompressor.getCacheFile(url, ext, imageCacheDir);
                if (cache != null && cache.exists()) {
                    imageList.set(i, cache.getPath());
                } else if (cache != null) {
                    if (ImageUtils.compressImageToFile(url, cache, maxSizeLimit, ext)) {
                        imageList.set(i, cache.getPath());
                    } else {
                        cache.delete();
                        // After a failure the loop goes on with the next entry, and
                        // onBatchComplete is still called at the end. The callback can therefore
                        // receive onBatchFailed one or more times followed by onBatchComplete.
                        callback.onBatchFailed();
                    }
                } else {
                    callback.onBatchFailed();
                }
            }
        }
        callback.onBatchComplete();
    }

    public interface BatchCallback {
        void onBatchComplete();

        void onBatchFailed();
    }

    public static void preprocessImages(List<String> imageList, int maxSizeLimit, String imageCacheDir, BatchCallback callback) {
        // The list is changed from the executor thread, so the caller should not read or modify it
        // until a callback arrives.
        TaskExecutor.getInstance().execute(() -> processImagesBatch(imageList, maxSizeLimit, imageCacheDir, callback));
    }

    /**
     * 图片批量预处理 ，使用默认目录
     */
    public static void preprocessImagesDefaultDir(List<String> imageList, int maxSizeLimit, BatchCallback callback) {
        preprocessImages(imageList, maxSizeLimit, AppConfig.getInstance().imageDefaultDir, callback);
    }

    public static File getCacheFilePath(String url, String extension, String cacheDir) {
        // Same naming as getCacheFile, but an empty cacheDir falls back to the video cache
        // directory instead of the image one.
        cacheDir = TextUtils.isEmpty(cacheDir) ? AppConfig.getInstance().videoCacheDir : cacheDir;
        if (FileUtils.ensureParentDirExists(cacheDir)) {
            return new File(cacheDir + HashUtils.md5Decimal(url) + extension);
        } else {
            return null;
        }
    }
}

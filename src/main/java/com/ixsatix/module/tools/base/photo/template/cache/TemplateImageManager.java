/*
 * Static caches for template images. Effect images are shared by path and effect type and
 * reference-counted, so the entry is recycled and removed only when the last holder releases it.
 * Named bitmaps sit in a plain map. Network image and SVG requests share one map of waiting
 * callbacks per url: the first request starts the load, later ones only join the list, and on
 * success or failure every waiting callback is told and the url's entry is removed. Only each
 * url's callback list is locked, not the maps.
 */
package com.ixsatix.module.tools.base.photo.template.cache;

import android.graphics.Bitmap;

import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoadListener;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.log.Logger;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateImageManager {
    private static HashMap<String, EffectImage> effectCache = new HashMap<>();
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    // callbacks waiting for a load that is already in progress, by url
    private static HashMap<String, List<LoadCallback>> pendingCallbacks = new HashMap<>();

    /**
     * The cache key of a path and effect type, the same for storing, looking up and releasing.
     */
    private static String effectKey(String sourcePath, int effectType) {
        // The blur radius is not part of the key, so a second request with a different radius gets
        // the existing image.
        return sourcePath + "_speciallyEffect_" + effectType;
    }

    public static EffectImage obtainEffectImage(String sourcePath, int effectType) {
        // Uses a blur radius of 0, which only matters when this call creates the entry.
        return createEffectImage(sourcePath, effectType, 0);
    }

    public static EffectImage createEffectImage(String sourcePath, int effectType, float blurRadius) {
        if (StringUtils.isNotEmpty(sourcePath)) {
            String key = effectKey(sourcePath, effectType);
            EffectImage effectImage = null;
            // A hit counts one more holder, and that caller must later call releaseEffectImage.
            if (effectCache.containsKey(key)) {
                effectImage = effectCache.get(key);
                effectImage.addRef();
            } else {
                File file = new File(sourcePath);
                if (file.exists()){
                    // A missing file or an unsupported type returns null and caches nothing.
                    if (ImageUtils.isSupportedImageFile(file) || MediaUtils.isVideo(sourcePath)) {
                        effectImage = new EffectImage(sourcePath, effectType, blurRadius);
                        effectCache.put(key, effectImage);
                    }
                }
            }
            return effectImage;
        }
        return null;
    }

    public static void clearEffectImages() {
        // Frees every entry whatever its count, then empties the map.
        recycleEffectImages();
        effectCache.clear();
    }

    /**
     * Looks the entry up by path and effect type, the key createEffectImage stores it under. At a
     * count of zero or below, the disk copy and bitmap are freed and the entry removed. Unknown
     * keys are ignored.
     */
    public static void releaseEffectImage(String sourcePath, int effectType) {
        String key = effectKey(sourcePath, effectType);
        if (effectCache.containsKey(key)) {
            EffectImage effectImage = effectCache.get(key);
            effectImage.releaseRef();
            if (effectImage.getRefCount() <= 0) {
                effectImage.recycle();
                effectCache.remove(key);
            }
        }
    }

    public static void putBitmap(String text, Bitmap bmp) {
        // Replaces any earlier bitmap under the same text without recycling it.
        bitmapCache.put(text, bmp);
    }

    public static void requestImage(final String url, LoadCallback callback) {
        // A load for this url is already running, so the callback just waits for it.
        if (pendingCallbacks.containsKey(url)) {
            List<LoadCallback> callbacks = pendingCallbacks.get(url);
            synchronized (callbacks) {
                callbacks.add(callback);
            }
        } else {
            List<LoadCallback> callbacks = new ArrayList<>();
            callbacks.add(callback);
            pendingCallbacks.put(url, callbacks);
            loadImage(url);
        }
    }

    private static void downloadSvg(String url, final String path, final HashMap<String, String> params) {
        Logger.log("TemImageManager", "downloadSVG:" + url + ", " + path);
        com.ixsatix.foundations.sdk.download.DownloadManager.getInstance().enqueue(url, path, new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                Logger.log("TemImageManager", "completed:" + url + ", " + path);
                // Without a list, from clearRequests or an earlier finish, no one is told.
                if(pendingCallbacks.containsKey(url)){
                    List<LoadCallback> callbacks = pendingCallbacks.get(url);
                    // Rendered once from the downloaded file with params and handed to every
                    // waiting callback.
                    Bitmap bitmap = ImageUtils.renderSvgWithColors(path, params);
                    synchronized (callbacks) {
                        for (LoadCallback callback : callbacks) {
                            callback.onLoadSuccess(url, bitmap);
                        }
                        callbacks.clear();
                        pendingCallbacks.remove(url);
                    }
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable throwable) {
                Logger.log("TemImageManager", "error:" + url + ", " + path);
                if(pendingCallbacks.containsKey(url)){
                    List<LoadCallback> callbacks = pendingCallbacks.get(url);
                    synchronized (callbacks) {
                        for (LoadCallback callback : callbacks) {
                            callback.onLoadFailed(url);
                        }
                        callbacks.clear();
                        pendingCallbacks.remove(url);
                    }
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });
    }

    public static void requestSvg(String sourcePath, final String path, final HashMap<String, String> params, LoadCallback callback) {
        // Keyed by the source url alone, so a joining caller's path and params are ignored in
        // favour of the first request's.
        if (pendingCallbacks.containsKey(sourcePath)) {
            List<LoadCallback> callbacks = pendingCallbacks.get(sourcePath);
            synchronized (callbacks) {
                callbacks.add(callback);
            }
        } else {
            List<LoadCallback> callbacks = new ArrayList<>();
            callbacks.add(callback);
            pendingCallbacks.put(sourcePath, callbacks);
            downloadSvg(sourcePath, path, params);
        }
    }

    public static Bitmap getBitmap(String text) {
        // Returns null for unknown text.
        return bitmapCache.containsKey(text) ? bitmapCache.get(text) : null;
    }

    public static void recycleEffectImages() {
        // Entries stay in the map, so a later getBitmap on one reloads it.
        for (Map.Entry<String, EffectImage> item : effectCache.entrySet()) {
            String key = item.getKey();
            EffectImage effectImage = item.getValue();
            effectImage.recycle();
        }
    }

    public static void recycleBitmaps() {
        for (Map.Entry<String, Bitmap> item : bitmapCache.entrySet()) {
            String key = item.getKey();
            Bitmap value = item.getValue();
            // Callers still holding one of these bitmaps are left with a recycled bitmap.
            value.recycle();
        }

        bitmapCache.clear();
    }

    private static void loadImage(final String url) {
        ImageLoader.getInstance().load(url, new ImageLoadListener() {
            @Override
            public void onSuccess(Object o, boolean isFromLocal) {
                // The loader's result is cast to Bitmap.
                Bitmap bitmap = (Bitmap) o;
                if (pendingCallbacks.containsKey(url)){
                    List<LoadCallback> callbacks = pendingCallbacks.get(url);
                    synchronized (callbacks) {
                        for (LoadCallback callback : callbacks) {
                            callback.onLoadSuccess(url, bitmap);
                        }
                        callbacks.clear();
                        pendingCallbacks.remove(url);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (pendingCallbacks.containsKey(url)) {
                    List<LoadCallback> callbacks = pendingCallbacks.get(url);
                    synchronized (callbacks) {
                        for (LoadCallback callback : callbacks) {
                            callback.onLoadFailed(url);
                        }
                        callbacks.clear();
                        pendingCallbacks.remove(url);
                    }
                }
            }
        });
    }

    public static void clearRequests() {
        // Loads still running then find no list, and their callbacks are never called.
        pendingCallbacks.clear();
    }
}

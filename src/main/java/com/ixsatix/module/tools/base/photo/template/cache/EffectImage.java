/*
 * Holds one source image or video frame, either unprocessed or given a Gaussian blur (type 1) or a
 * low-contrast filter (type 2), together with a caller-managed reference count. A processed result
 * is written as a PNG under a key built from an MD5 of the path, a suffix, the effect type and the
 * blur radius, so a later load for the same settings decodes that file. The bitmap is held through
 * a SoftReference, and getBitmap rebuilds it whenever it has been collected or recycled. recycle
 * deletes the disk copy and frees the bitmap.
 */
package com.ixsatix.module.tools.base.photo.template.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.HashUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.tools.base.photo.util.ImageFilterProcessor;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class EffectImage {
    private final String effectSuffix = "_speciallyEffect";

    public String sourcePath;
    public float blurRadius;
    public int effectType;
    private int refCount;
    private SoftReference<Bitmap> cachedBitmap;

    public EffectImage(String sourcePath, int effectType, float blurRadius) {
        this.sourcePath = sourcePath;
        this.effectType = effectType;
        this.blurRadius = blurRadius;

        // Starts at one for the creator, and the bitmap is loaded at once.
        this.refCount = 1;
        this.cachedBitmap = buildBitmapRef();
    }
    private Bitmap loadBlurBitmap(String targetCachePath) {
        Bitmap resultBitmap;
        File file = new File(targetCachePath);
        if (file.exists()) {
            // A disk hit returns the stored half-size blurred image without blurring again.
            resultBitmap = decodeBitmap(targetCachePath);
        } else {
            if (MediaUtils.isVideo(sourcePath.toString())) {
                resultBitmap = ImageUtils.extractVideoThumbnail(sourcePath);
            } else {
                resultBitmap = decodeBitmap(sourcePath);
            }
            if (resultBitmap != null) {
                // Halves each side before blurring, so 2000x1000 becomes 1000x500, and that
                // smaller result is also what gets stored.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(resultBitmap, resultBitmap.getWidth() / 2, resultBitmap.getHeight() / 2, true);
                Bitmap blurredBitmap;
                // A negative radius falls back to 10, and other values are truncated to int, so
                // 3.7 blurs with 3.
                if (blurRadius < 0) {
                    blurredBitmap = ImageUtils.fastBlur(scaledBitmap, 10, true);
                } else {
                    blurredBitmap = ImageUtils.fastBlur(scaledBitmap, (int)blurRadius, true);
                }
                // The full-size decode is recycled once the blurred copy exists.
                resultBitmap.recycle();
                resultBitmap = blurredBitmap;
            } else {
                Logger.d("ImageCache create Gaussian Blur effect bitmap failed! resultBitmap is null.");
            }

            try {
                ImageUtils.saveBitmapWithFormat(targetCachePath, false, resultBitmap, 100, Bitmap.CompressFormat.PNG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultBitmap;
    }

    private Bitmap loadProcessedBitmap(String targetCachePath) {
        Bitmap resultBitmap;
        File file = new File(targetCachePath);
        if (file.exists()) {
            resultBitmap = decodeBitmap(targetCachePath);
        } else {
            resultBitmap = decodeBitmap(sourcePath);
            if (MediaUtils.isVideo(sourcePath.toString())) {
                resultBitmap = ImageUtils.extractVideoThumbnail(sourcePath);
            }

            if (resultBitmap != null) {
                ImageFilterProcessor processor = new ImageFilterProcessor(IxsatixApplication.getContext());
                // The unfiltered bitmap is recycled after the filtered copy is made.
                Bitmap tmp = processor.applyLowContrast(resultBitmap);
                resultBitmap.recycle();
                resultBitmap = tmp;
            }

            try {
                ImageUtils.saveBitmapWithFormat(targetCachePath, false, resultBitmap, 100, Bitmap.CompressFormat.PNG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultBitmap;
    }

    private Bitmap decodeBitmap(String path) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // Rotates by the EXIF orientation so the pixels come out upright, and returns null
            // after an OutOfMemoryError or any exception.
            int rotation = ImageUtils.getExifRotation(path);
            return ImageUtils.rotateBitmapNoFilter(bitmap, rotation);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private SoftReference<Bitmap> buildBitmapRef() {
        Bitmap targetBitmap;
        // The type and radius are joined as text, so type 1 with radius 0f ends the key with
        // "_speciallyEffect10.0" and every setting has its own file.
        String key = HashUtils.md5Decimal(sourcePath) + effectSuffix + effectType + blurRadius;
        String targetCachePath = AppConfig.getInstance().imageDefaultDir + key;

        // 1: Gaussian blur, 2: filtered, otherwise the unprocessed source
        if (effectType == 1) {
            targetBitmap = loadBlurBitmap(targetCachePath);
        } else if (effectType == 2) {
            targetBitmap = loadProcessedBitmap(targetCachePath);
        } else {
            // Unprocessed loads are never written to disk.
            targetBitmap = loadOriginalBitmap();
        }

        return new SoftReference<>(targetBitmap);
    }

    private Bitmap loadOriginalBitmap() {
        Bitmap bitmap;
        if (MediaUtils.isVideo(sourcePath)) {
            bitmap = ImageUtils.extractVideoThumbnail(sourcePath);
        } else {
            bitmap = decodeBitmap(sourcePath);
        }
        return bitmap;
    }

    private void deleteCacheFile() {
        // Must build the same path as buildBitmapRef, from the current type and radius, or the
        // file is missed.
        String key = HashUtils.md5Decimal(sourcePath) + effectSuffix + effectType + blurRadius;
        String targetCachePath = AppConfig.getInstance().imageDefaultDir + key;
        File file = new File(targetCachePath);
        if (file.exists()) {
            FileUtils.deleteRecursively(file);
        }
    }

    private void releaseBitmap() {
        if (cachedBitmap != null) {
            if (cachedBitmap.get() != null) {
                cachedBitmap.get().recycle();
            }
            cachedBitmap.clear();
            // Nulled so the next getBitmap builds a fresh reference.
            cachedBitmap = null;
            System.gc();
        }
    }

    public int getRefCount(){
        return refCount;
    }

    public void setEffectType(int effectType) {
        // A new type drops the current bitmap, so the next getBitmap loads with the new effect.
        if (this.effectType == effectType) return;

        this.effectType = effectType;
        releaseBitmap();
    }

    public void addRef() {
        // Neither method bounds the count, so it can go below zero.
        refCount++;
    }

    public void releaseRef() {
        refCount--;
    }

    public Bitmap getBitmap() {
        // Also returns null when loading fails, because the new reference then holds null.
        if (cachedBitmap == null || cachedBitmap.get() == null || cachedBitmap.get().isRecycled()) {
            cachedBitmap = null;
            cachedBitmap = buildBitmapRef();
        }
        return cachedBitmap.get();
    }

    public void recycle(){
        deleteCacheFile();
        releaseBitmap();
    }
}

/*
 * Supplies the source bitmap for cropping, either by wrapping a given Bitmap or by decoding a Uri
 * with a sample size kept within maxPixels. Decoded bitmaps sit behind a SoftReference, so memory
 * pressure can reclaim them and getBitmap decodes again from the path or Uri. A directly given
 * bitmap is held strongly. Width and height follow the last decoded or set bitmap, in sampled
 * pixels.
 */
package com.evrinia.daydaytobusiness.view.crop;

import android.graphics.Bitmap;
import android.net.Uri;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.evrinia.daydaytobusiness.DbHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * 原图片加载提供者
 */
public class ImageSource {
    private SoftReference<Bitmap> cachedBitmap;
    private Bitmap bitmap;
    private int rotation;
    private int width;
    private int height;
    private int sampleSize = 1;
    /**
     * Pixel budget passed to the sample-size calculations.
     */
    private int maxPixels = 3000000; // 3 megapixels
    private String path;
    private Uri uri;

    public ImageSource(Uri uri){
        this.uri = uri;
        loadFromUri();
    }

    public ImageSource(Bitmap bitmap){
        setBitmap(bitmap, false);
        updateSize();
    }

    /**
     * A live strong bitmap is recycled before being replaced. A reusable bitmap goes into the
     * soft-reference cache; otherwise it becomes the strong field.
     */
    private void setBitmap(Bitmap bitmap, boolean reusable){
        if (this.bitmap!=null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
            this.bitmap = bitmap;
        }
        if (reusable) {
            cachedBitmap = new SoftReference<Bitmap>(bitmap);
        } else {
            this.bitmap = bitmap;
        }
    }

    /**
     * Only files recognised as supported images or HEIC are decoded; when decoding returns null,
     * width and height keep their old values.
     */
    private void loadFromPath(final String path, final int sampleSize){
        if(ImageUtils.isSupportedImageFile(new File(path)) || ImageUtils.isHeicFile(new File(path))){
            Bitmap loaded = ImageUtils.loadBitmap(path, sampleSize );
            setBitmap(loaded, true);
            if(loaded!=null){
                width   = loaded.getWidth();
                height  = loaded.getHeight();
            }
        }
    }

    private void loadFromUri(){
        try {
            // If the sample size cannot be computed, the earlier value, 1 at first, is used.
            sampleSize = ImageUtils.calculateUriSampleSizeLimit(IxsatixApplication.getApplication(), uri, maxPixels);
        } catch (IOException e) {
        }
        loadFromPath(FileUtils.getPathFromUri(IxsatixApplication.getApplication(), uri), sampleSize);
    }

    private void loadFromCache(){
        // Tries the bitmap stored under the path first and decodes the file only when none is
        // stored and the file exists.
        Bitmap cache = DbHelper.loadBitmap(path);
        if(cache!=null){
            setBitmap(cache, true);
            updateSize();
        }else if(new File(this.path).exists()){
            sampleSize = ImageUtils.calculateFileSampleSize(path, maxPixels);
            loadFromPath(path, sampleSize);
        }
    }

    private void updateSize(){
        Bitmap source = bitmap!=null?bitmap : getBitmap();
        if(source!=null){
            width   = source.getWidth();
            height  = source.getHeight();
        }
    }

    /**
     * A strong bitmap wins. Otherwise a live, unrecycled cached bitmap is returned, or the image
     * is reloaded from path or Uri and the refreshed cache read. The result is null if that load
     * fails, or if neither path nor Uri is set.
     */
    public Bitmap getBitmap(){
        if(bitmap!=null){
            return bitmap;
        }
        Bitmap cache = null;
        boolean loadFromFingerprint = path!=null || uri!=null;

        if(loadFromFingerprint){
            if(cachedBitmap!=null && cachedBitmap.get()!=null && !cachedBitmap.get().isRecycled()){
                cache = cachedBitmap.get();
            }else{
                if(path!=null){
                    loadFromCache();
                }else if(uri!=null){
                    loadFromUri();
                }
                if(cachedBitmap!=null){
                    cache = cachedBitmap.get();
                }
            }
        }else{
            cache = bitmap;
        }
        return cache;
    }

    public int getRotation(){
        return rotation;
    }
    public int getWidth() { return width;  }

    public int getHeight(){ return height; }

}

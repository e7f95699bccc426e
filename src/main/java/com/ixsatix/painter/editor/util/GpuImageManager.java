/*
 * Gives callers one shared GPUImage, created lazily against the application context, for applying
 * a single GPUImageFilter to a bitmap. process sets the input, sets the filter and renders, in
 * that order. The setters can also be called separately, and the image and filter stay set on the
 * shared GPUImage between calls.
 */
package com.ixsatix.painter.editor.util;

import android.app.Application;
import android.graphics.Bitmap;

import com.ixsatix.foundations.framework.application.IxsatixApplication;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GpuImageManager {
    private static final Application app = IxsatixApplication.getApplication();
    private GPUImage gpuImage;
    private static final GpuImageManager INSTANCE = new GpuImageManager();

    private GpuImageManager() {
    }

    public static GpuImageManager getInstance() {
        if (INSTANCE == null) {
            throw new RuntimeException("GDGpuImage not initialized!");
        }
        return INSTANCE;
    }

    /**
     * Built on first use rather than when the class loads.
     */
    private GPUImage getGpuImage() {
        if (gpuImage == null) {
            gpuImage = new GPUImage(app);
        }
        return gpuImage;
    }

    public Bitmap process(Bitmap bitmap, GPUImageFilter filter) {
        setInputBitmap(bitmap);
        setFilter(filter);
        return getResultBitmap();
    }

    public void setInputBitmap(Bitmap bitmap) {
        getGpuImage().setImage(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        getGpuImage().setFilter(filter);
    }

    public Bitmap getResultBitmap() {
        return getGpuImage().getBitmapWithFilterApplied();
    }

}

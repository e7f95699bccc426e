/*
 * Turns an image file into a mask bitmap sized to an image box element and saves it as a PNG in
 * the image cache. The source is loaded asynchronously through the editor configuration, using the
 * given filter. On success the element's type becomes "mask", and the image is scaled to fit
 * inside the element with its aspect ratio kept. It is then centred, drawn with a one-pixel
 * margin, and the saved path goes to the optional callback. On a load failure only the callback's
 * onFailure runs.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import com.ixsatix.painter.core.geometry.FileUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.model.ElementFilter;
import com.ixsatix.painter.editor.EditorManager;
import com.ixsatix.painter.editor.cache.BitmapCallback;
import com.ixsatix.painter.editor.cache.ImageFileCache;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

import java.io.File;

import javax.annotation.Nullable;

/**
 * 生成图片蒙版
 */

public class ImageMaskHelper {


    public static void createMaskImage(ImageBoxElementModel elementModel, String filePath, ElementFilter filter, @Nullable MaskCallback callback) {
        EditorManager.getInstance().getConfig().loadBitmap(filePath, filter, new BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bmp) {
                // The element is marked as a mask as soon as the source loads, before the mask
                // file exists.
                elementModel.setType("mask");

                float widthScale = elementModel.getWidth() / bmp.getWidth();
                float heightScale = elementModel.getHeight() / bmp.getHeight();
                // The smaller ratio keeps the whole image inside the element. For a 200×100
                // element and a 400×400 image, widthScale 0.5 and heightScale 0.25 give a scale of
                // 0.25 and a drawn size of 100×100.
                float scale = Math.min(widthScale, heightScale);

                float scaledWidth = scale * bmp.getWidth();
                float scaledHeight = scale * bmp.getHeight();

                // The mask is two pixels larger than the element in each direction, one pixel of
                // margin per side; the example gives a 202×102 bitmap with the source's config.
                Bitmap maskBmp = Bitmap.createBitmap(Math.round(elementModel.getWidth() + 2),
                        Math.round(elementModel.getHeight() + 2), bmp.getConfig()
                        );
                CanvasWrapper canvas = new CanvasWrapper(new Canvas());
                canvas.getDelegate().setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.getDelegate().setBitmap(maskBmp);

                // Centring plus the one-pixel margin: in the example, left = (200 − 100) / 2 + 1 =
                // 51 and top = (100 − 100) / 2 + 1 = 1.
                float left = (elementModel.getWidth() - scaledWidth) / 2f + 1;
                float top = (elementModel.getHeight() - scaledHeight) / 2f + 1;
                RectF destRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

                GDPaint paint = new GDPaint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.getDelegate().drawBitmap(bmp, null, destRect, paint);

                // This local path shadows the source filePath parameter, and the file name comes
                // from the current time in milliseconds.
                String filePath = ImageFileCache.getInstance().getCacheDir() + File.separator + System.currentTimeMillis() + ".png";
                FileUtils.saveBitmap(maskBmp, filePath,  true);
                if (callback != null) {
                    callback.onSuccess(filePath);
                }
            }


            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public interface MaskCallback {
        void onSuccess(String filePath);

        void onFailure();
    }

}

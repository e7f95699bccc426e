/*
 * Static helpers for bitmaps: reading pixel dimensions without decoding, shrinking a size pair in
 * place to a pixel budget, scaling, decoding a resource and drawing a view into a new bitmap. Size
 * arrays are {width, height}, as getBitmapSize returns them and limitSize takes them.
 */
package com.ixsatix.painter.core.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 画布用到的位图尺寸计算和位图生成
 */
public class PainterBitmapUtils {

    /**
     * 读取图片的像素尺寸（不解码），读不到时为 {0, 0}
     */
    public static int[] getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When the file cannot be read, BitmapFactory leaves the out sizes at -1, and Math.max
        // turns them into 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Same result as getBitmapSize.
     */
    public static int[] getImageSize(String path) {
        return getBitmapSize(path);
    }

    /**
     * 按比例缩小尺寸（原地修改），使像素数不超过 maxPixels；不放大。例如 4000x3000 限制到 3000000
     * 像素得到 2000x1500。
     *
     * @return 是否缩小了
     */
    public static boolean limitSize(int[] size, float maxPixels) {
        // The square root turns the pixel budget into the side of an equal-area square. For
        // example, 3000000 pixels gives a side of about 1732.
        return BitmapUtils.shrinkSizeToArea(size, (float) Math.sqrt(maxPixels));
    }

    /**
     * Same as limitSize.
     */
    public static boolean clampSize(int[] size, float maxPixels) {
        return limitSize(size, maxPixels);
    }

    /**
     * Same as limitSize.
     */
    public static boolean limitPixels(int[] size, float maxPixels) {
        return limitSize(size, maxPixels);
    }

    public static Bitmap createScaledBitmap(Bitmap bitmap, int width, int height) {
        // Passing true enables bilinear filtering while scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 把 view 当前的样子画到一张位图上；view 还没有尺寸时返回 null
     */
    @Nullable
    public static Bitmap captureView(@Nullable View view) {
        // A missing view, or one that has not been laid out yet, has nothing to draw into a
        // bitmap.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 view takes 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The canvas is backed by the new bitmap, so draw renders the view and its children
        // straight into it.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

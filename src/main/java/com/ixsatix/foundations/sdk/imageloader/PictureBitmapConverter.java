package com.ixsatix.foundations.sdk.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

/**
 * Draws a drawable (an SVG loaded as PictureDrawable, or any other) into a bitmap at its own size.
 */
public class PictureBitmapConverter {
    private static final PictureBitmapConverter INSTANCE = new PictureBitmapConverter();

    public static PictureBitmapConverter getInstance() {
        return INSTANCE;
    }

    /**
     * @return the bitmap, or null when the drawable has no size
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable instanceof PictureDrawable
                ? ((PictureDrawable) drawable).getPicture().getWidth() : drawable.getIntrinsicWidth();
        int height = drawable instanceof PictureDrawable
                ? ((PictureDrawable) drawable).getPicture().getHeight() : drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}

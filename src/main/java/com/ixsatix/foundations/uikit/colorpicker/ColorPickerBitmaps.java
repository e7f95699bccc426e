/*
 * Builds the bitmaps a color picker draws: a hue strip at full saturation, an alpha strip that
 * fades one color in over a checkerboard, and copies of a bitmap clipped to rounded corners,
 * optionally with a one-pixel border. Every method is static. Only createAlphaBitmap keeps state,
 * and it keeps it in the cache object passed to it. Colors given as strings are parsed with
 * ColorJsonKt.parseColor.
 */
package com.ixsatix.foundations.uikit.colorpicker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.DensityUtils;

public class ColorPickerBitmaps {

    /**
     * The hue runs along the longer side: x when width > height, otherwise y, so a square bitmap
     * gets a vertical strip. For width 360 and height 20, column 90 gets hue 90, and the last
     * column reaches 359, never 360. Saturation and value stay at 1, and each pixel is set one by
     * one.
     */
    public static Bitmap createHueBitmap(int width, int height) {

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        int x, y;
        for (x = 0; x < width; x++) {
            float hue = 0;
            if (width > height) {
                hue = (float) (360f * x / width);
            }
            for (y = 0; y < height; y++) {
                if (width <= height) {
                    hue = (float) (360f * y / height);
                }
                float saturation = 1f;
                float value = 1f;

                int color = Color.HSVToColor(new float[]{hue, saturation, value});
                bitmap.setPixel(x, y, color);
            }
        }

        return bitmap;
    }

    /**
     * The checkerboard is built only while the cache is empty, so later calls draw the bitmap made
     * for the first call's width and height. The gradient is drawn on top, so the squares show
     * through where the color is still transparent.
     */
    public static Bitmap createAlphaBitmap(int width, int height, String color, AlphaPicker.CachedBgBitmap cachedBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (cachedBitmap.getBgBitmap() == null) {
            cachedBitmap.setBgBitmap(createCheckerboard(width, height));
        }
        canvas.drawBitmap(cachedBitmap.getBgBitmap(), 0f, 0f, null);
        canvas.drawRect(0f, 0f, width, height, createAlphaGradientPaint(width, color));
        return bitmap;
    }

    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Under SRC_IN the source bitmap replaces the mask wherever the rounded rectangle has
        // coverage. Only the mask's alpha decides what survives; its color never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public static Bitmap roundCornersWithBorder(Bitmap bitmap, float radius, String borderColor) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        int borderColorInt = ColorJsonKt.parseColor(borderColor);

        // 画边
        Paint paintCircle = new Paint();
        paintCircle.setAntiAlias(true);
        paintCircle.setStyle(Paint.Style.STROKE);
        paintCircle.setStrokeWidth(1);
        paintCircle.setColor(borderColorInt);
        // The rectangle is inset by half a pixel because the one-pixel stroke is centered on the
        // path; this keeps the whole stroke inside the bitmap instead of cutting half of it off at
        // the edges.
        rectF = new RectF(0.5f, 0.5f, bitmap.getWidth() - 0.5f, bitmap.getHeight() - 0.5f);
        canvas.drawRoundRect(rectF, radius, radius, paintCircle);

        return output;
    }

    /**
     * Only the RGB of the parsed color is used. The gradient goes from alpha 0 at x = 0 to alpha
     * 255 at x = width, and CLAMP holds the end colors beyond that range.
     */
    private static Paint createAlphaGradientPaint(int width, String color) {
        int colorInt = ColorJsonKt.parseColor(color);
        int red = Color.red(colorInt);
        int green = Color.green(colorInt);
        int blue = Color.blue(colorInt);

        LinearGradient shader = new LinearGradient(0, 0, width, 0, Color.argb(0, red, green, blue), Color.argb
                (255, red, green, blue), Shader.TileMode.CLAMP);

        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setShader(shader);

        return paint;
    }

    private static Bitmap createCheckerboard(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Squares are 3dp wide and two square widths apart, so a row needs ceil(width / (2 ×
        // square)) of them. For a width of 100 px and a 9 px square, ceil(100 / 18) gives 6.
        final int squareSize = DensityUtils.dp2px(IxsatixApplication.getContext(), 3f);
        final int horizontalSquareCount = (int) Math.ceil((double) width / (squareSize * 2));

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(ColorJsonKt.parseColor("#CACBCC"));
        // 只画三行方格
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < horizontalSquareCount; j++) {
                // Odd rows shift right by one square so the squares alternate like a chessboard.
                // Pixels between the squares and below the drawn rows stay transparent.
                int left = squareSize * 2 * j + (i % 2 == 0 ? 0 : squareSize);
                int right = left + squareSize;
                int top = squareSize * i;
                int bottom = squareSize * (i + 1);
                canvas.drawRect(new Rect(left, top, right, bottom), paint);
            }
        }

        return bitmap;
    }
}

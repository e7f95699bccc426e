package com.ixsatix.foundations.sdk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapUtils {

    /**
     * A copy of the bitmap with rounded corners of the given radius and, when borderWidth is
     * positive, a border of that width in borderColor along the rounded edge.
     */
    public static Bitmap roundCorner(Bitmap bitmap, float radius, float borderWidth, int borderColor) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            rect.inset(borderWidth / 2, borderWidth / 2);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        return output;
    }
}

/*
 * A view that decodes an image file into a bitmap, optionally rotates and scales it once, and
 * draws it through a matrix supplied by its caller. loadImage decodes the file, shrinking large
 * images, and sets the matrix. setImageMatrix swaps the matrix and schedules a redraw. onDraw and
 * release both lock on the view, so the bitmap is not recycled during a draw.
 */
package com.evrinia.module.mediaprocessor.imageedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;

public class ImageEditorView extends View {
    private Context context;
    private Paint paint;
    private Matrix matrix;
    private PaintFlagsDrawFilter drawFilter;
    private String imagePath;
    private Bitmap bitmap;
    public ImageEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        this.context = context;
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);// 画笔的颜色
        paint.setStyle(Paint.Style.STROKE);// 画笔的样式

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);// 抗锯齿&位图抗锯齿
    }

    /**
     * After release, matrix is null, so drawImage draws nothing until a new image is loaded.
     */
    public void release() {
        synchronized (this) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            matrix = null;
            paint = null;
        }
    }


    public void drawImage(Canvas canvas, Matrix matrix) {
        if (bitmap != null
                && !bitmap.isRecycled()
                && this.matrix != null) {
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }


    /**
     * The reference is stored as is, so later changes the caller makes to the same Matrix show on
     * the next redraw.
     */
    public void setImageMatrix(Matrix matrix) {
        this.matrix = matrix;
        postInvalidate();
    }

    public void loadImage(String imagePath, Matrix matrix, float[] values) {
        this.imagePath = imagePath;
        int[] wh = ImageUtils.getImageSizeWithExif(imagePath);
        if (wh.length >= 2
                && wh[0] > 0
                && wh[1] > 0) {
            // The pixel budget is four screen areas. Example: a 1080x1920 screen allows about
            // 8.29M pixels, so a 6000x4000 image scales by sqrt(8.29/24) ≈ 0.588 to about
            // 3527x2351.
            float screenWidth = DensityUtils.getScreenWidth(getContext()) * 2;
            float screenHeight = DensityUtils.getScreenHeight(getContext()) * 2;
            if (wh[0] * wh[1] > screenWidth * screenHeight) {
                //过大
                float scale = (float) Math.sqrt(screenWidth * screenHeight / (wh[0] * wh[1]));
                bitmap = ImageUtils.decodeSampledFile(imagePath, (int) (wh[0] * scale), (int) (wh[1] * scale));
            } else {
                bitmap = ImageUtils.decodeThumbnail(imagePath, wh[0], wh[1], true);
            }

            if (values != null) {
                // values[0] is an angle applied only when it is larger than 3 degrees either way.
                // values[1] and values[2] are the x and y scale, applied after the rotation into a
                // new bitmap.
                if (Math.abs(values[0]) > 3) {
                    Matrix m = new Matrix();
                    m.postRotate(values[0]);
                    m.postScale(values[1], values[2]);
                    bitmap = Bitmap.createBitmap(bitmap,
                            0,
                            0,
                            bitmap.getWidth(),
                            bitmap.getHeight(),
                            m, true);
                }
            }
            // The matrix is assigned only when the file's size is valid; otherwise the view keeps
            // its previous state.
            this.matrix = matrix;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (this) {
            drawImage(canvas, matrix);
        }
    }
}

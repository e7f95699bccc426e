/*
 * Shows a matting result over a background and lets the user zoom it with two fingers. setPreview
 * hands in the result bitmap and a matrix. onDraw fills the whole view with the background shader
 * held in paint, then draws the bitmap centred and mapped through that matrix. The background is
 * the tiled checker resource by default, and setBackground or setTransparentPaint replace it.
 * saveImage renders the view into a bitmap on the calling thread and writes it as PNG through
 * TaskExecutor.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.views.matting.task.MattingTask;
import com.ixsatix.module.ttxs.photoedit.views.matting.util.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 抠图预览画布<br>
 * 绘制效果:<br>
 * 1.背景<br>
 * 2.抠图效果(支持双指缩放)<br>
 * 其中,1为可设置项,如果不设置默认使用透明格子背景
 */
public class MattingPreView extends View {
    /**
     * Backs the shader that setBackground sets in cropping mode; setTransparentPaint clears it.
     */
    private Bitmap scaledBitmap = null;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Zoom limits that onScale checks against getCurrentScale.
     */
    private float maxScale = 10;
    private float minScale = 1;

    private Bitmap previewBitmap;
    private Paint paint;
    /**
     * The same matrix object that was passed to setPreview; pinch zooming calls postScale on it,
     * so the caller's object changes too.
     */
    private Matrix transformMatrix;
    private ScaleGestureDetector scaleDetector;

    public MattingPreView(Context context) {
        this(context, null);
    }

    public MattingPreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MattingPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 缩放并居中裁剪背景
     *
     * @param source 图像
     * @param factor 比例
     * @param lw     宽
     * @param lh     高
     * @return 裁剪过的图像
     */
    public static Bitmap cropScaled(Bitmap source, float factor, int lw, int lh) {
        // Scales the whole source by factor, then cuts an lw by lh window centred horizontally and
        // starting at the top edge. Factor 2 on a 600x1000 source with a 1080x1920 window gives
        // 1200x2000, cropped from x 60. A null or recycled source returns null.
        if (source != null && !source.isRecycled()) {
            int width = source.getWidth();
            int height = source.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(factor, factor);
            Bitmap scaled = Bitmap.createBitmap(source, 0, 0, width, height, matrix, false);
            return Bitmap.createBitmap(scaled, (scaled.getWidth() - lw) / 2, 0, lw, lh);
        }
        return null;
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap at its current size; layout runs with the
     * existing bounds before drawing.
     */
    private Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 画布初始化
     */
    private void initView() {
        // Default background: the checker resource tiled in both directions over the whole view.
        Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_matting_transparent);
        //设置背景重复
        BitmapShader shapeBgShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setShader(shapeBgShader);

        //添加缩放手势
        scaleDetector = new ScaleGestureDetector(getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // A pinch step is applied only if it keeps the zoom inside minScale and
                        // maxScale. At scale 9.5, a factor of 1.1 would reach 10.45 and is
                        // dropped. Returning true lets the detector start the next factor from
                        // this event.
                        float sx = detector.getScaleFactor();
                        // Before setPreview there is no matrix, and getCurrentScale would
                        // dereference null.
                        if (transformMatrix == null) {
                            return true;
                        }

                        if ((sx > 1.0f && getCurrentScale() * sx <= maxScale) ||
                                (sx < 1.0f && getCurrentScale() * sx >= minScale)) {

                            transformMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                                    detector.getFocusX(), detector.getFocusY());
                            postInvalidate();
                        }
                        return true;
                    }
                });
    }

    /**
     * 回收图片
     */
    private void recycleBitmap() {
        // Recycles the preview bitmap, which this view treats as its own once setPreview has run.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;
    }

    /**
     * 获取矩阵中的指定值
     *
     * @param m          矩阵
     * @param whichValue 值的下标
     * @return 矩阵值
     */
    protected float getMatrixValue(Matrix m, int whichValue) {
        // Allocates a fresh 9-value array on each call; in Matrix's value order, index 0 is the x
        // scale and index 3 is the y skew.
        float[] floats = new float[9];
        m.getValues(floats);
        return floats[whichValue];
    }

    /**
     * 清空预览
     */
    public void clearPreview() {
        recycleBitmap();
        postInvalidate();
    }

    /**
     * 设置预览图
     *
     * @param maskBitmap  抠图
     * @param matrix      transform
     * @param imageWidth  图片宽
     * @param imageHeight 图片高
     */
    public void setPreview(Bitmap maskBitmap, Matrix matrix, int imageWidth, int imageHeight) {
        // Stores references only; clearPreview or detaching recycles the bitmap later.
        this.previewBitmap = maskBitmap;
        transformMatrix = matrix;
        bitmapWidth = imageWidth;
        bitmapHeight = imageHeight;
        postInvalidate();
    }

    /**
     * 设置预览背景
     *
     * @param backgroundBitmap 背景
     * @param repeat           是否以满屏重复填充
     */
    public void setBackground(Bitmap backgroundBitmap, boolean repeat) {
        // Tiling starts at the view's top-left corner, at the bitmap's own size.
        if (repeat) {
            BitmapShader shapeBgShader = new BitmapShader(
                    backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shapeBgShader);
            postInvalidate();
        } else {
            if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
                return;
            }
            float stH = backgroundBitmap.getHeight();
            float stW = backgroundBitmap.getWidth();
            int lw = getWidth();
            int hw = getHeight();
            // The larger of the two ratios is used, so the image covers the view in both directions. A 1000x500 image in a
            // 1080x1920 view gives factor 3.84, a 3840x1920 scale and a crop starting at x 1380.
            float factor = Math.max(lw / stW, hw / stH);
            // The crop matches the view size, so even as a repeating shader no seam shows.
            scaledBitmap = cropScaled(backgroundBitmap, factor, lw, hw);

            BitmapShader shapeBgShader = new BitmapShader(scaledBitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shapeBgShader);
            postInvalidate();
        }
    }

    /**
     * 保存图片
     *
     * @param callback 保存结果回调
     * @param path     输出路径
     */
    public void saveImage(final MattingTask.MattingCallback callback,
                          final String path) {
        //1.根据组件大小截取一张Bitmap
        final Bitmap canvas = captureView(this);
        if (canvas == null
                || (canvas != null && canvas.isRecycled())) {
            callback.onError(new Exception(IxsatixApplication.getContext()
                    .getString(R.string.mark_save_failed)));
            return;
        }
        //2.保存图片(非阻塞)
        TaskExecutor.getInstance().execute("saveImg", "preview-image", new Runnable() {
            @Override
            public void run() {
                // When path is empty, nothing is written and the callback is not called.
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    FileUtils.createFileWithParents(file);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        // PNG is lossless, so the quality value has no effect; the callback runs
                        // inside this task.
                        canvas.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        callback.onSuccess(null, path);
                    } catch (FileNotFoundException e) {
                        callback.onError(e);
                    } finally {
                        // The captured bitmap is recycled here whether the write succeeded or not.
                        canvas.recycle();
                        BitmapUtils.closeQuietly(fos);
                    }
                }
            }
        });
    }

    public float getCurrentScale() {
        // Length of the matrix's transformed x axis, sqrt(scaleX² + skewY²), so rotation does not
        // change it: scale 2 rotated 90 degrees gives values 0 and 2 and still returns 2.
        return (float) Math.sqrt(Math.pow(getMatrixValue(transformMatrix, 0), 2)
                + Math.pow(getMatrixValue(transformMatrix, 3), 2));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (previewBitmap != null) {
            // Fills the whole canvas with the background shader before the preview; nothing is
            // drawn while no preview is set.
            canvas.drawPaint(paint);
            canvas.save();
            canvas.concat(transformMatrix);
            // The bitmap is first centred in the view and the matrix then scales that placement;
            // save and restore keep the matrix off later drawing.
            canvas.drawBitmap(previewBitmap,
                    (getWidth() - previewBitmap.getWidth()) / 2,
                    (getHeight() - previewBitmap.getHeight()) / 2, null);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the whole touch stream coming, so pinches can be tracked.
        scaleDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 设置背景色，透明
     * @param color 背景色
     */
    public void setTransparentPaint(int color){
        if (scaledBitmap != null){
            scaledBitmap = null;
        }
        // The start and end colors are equal, so the gradient is a flat fill; a translucent color
        // lets what lies behind the view show through.
        Shader alphaShader = new LinearGradient(0, 0, getWidth(), getHeight(), color, color, Shader.TileMode.CLAMP);
        paint.setShader(alphaShader);
        postInvalidate();
    }
}

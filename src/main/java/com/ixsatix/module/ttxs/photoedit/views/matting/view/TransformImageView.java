package com.ixsatix.module.ttxs.photoedit.views.matting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixsatix.module.ttxs.photoedit.views.matting.task.BitmapLoadTask;

/**
 * @Description: 以矩阵显示一张本地图片的视图，子类在其上做缩放、平移与绘制
 * The image is loaded from a path (sampled down to maxBitmapSize) and shown in MATRIX scale
 * mode. onImageLoaded runs once the view has a size and the image is set, so subclasses can fit
 * it to viewWidth/viewHeight.
 */
public class TransformImageView extends AppCompatImageView {

    /**
     * Gets the load result and every translation and scale that a subclass reports.
     */
    public interface TransformImageListener {
        void onTranslate(float dx, float dy);

        void onScale(float currentScale);

        void onSuccess();

        void onError(Exception e);
    }

    protected TransformImageListener transformListener;

    /**
     * The matrix subclasses change and then set with setImageMatrix.
     */
    protected final Matrix currentMatrix = new Matrix();
    /**
     * The matrix last set on the image: maps image coordinates to view coordinates.
     */
    protected final Matrix transformMatrix = new Matrix();
    /**
     * The image in its own coordinates (0, 0, width, height).
     */
    protected final RectF imageRect = new RectF();
    /**
     * The image as it is shown in the view now.
     */
    protected final RectF currentImageRect = new RectF();

    protected int viewWidth;
    protected int viewHeight;
    /**
     * Where a brush cursor is drawn: the centre of the view.
     */
    protected final float[] cursorPosition = new float[2];

    private String imagePath;
    private Bitmap viewBitmap;
    private int maxBitmapSize = 0;
    private boolean imageLoaded = false;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setScaleType(ScaleType.MATRIX);
        onImageSetup();
    }

    /**
     * Runs once from the constructor.
     */
    protected void onImageSetup() {
    }

    /**
     * Runs when an image is set and the view has been laid out.
     */
    protected void onImageLoaded() {
        imageLoaded = true;
    }

    /**
     * The longest side a decoded image may have; 0 or less keeps the full size.
     */
    public void setMaxBitmapSize(int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    public void setTransformImageListener(TransformImageListener transformListener) {
        this.transformListener = transformListener;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Bitmap getViewBitmap() {
        return viewBitmap;
    }

    /**
     * Loads the image at path off the main thread (BitmapLoadTask: sampled down to
     * maxBitmapSize, EXIF rotation applied) and shows it. The listener then gets onSuccess, or
     * onError when the file can't be decoded; getImagePath gives the file that is shown.
     */
    public void setImagePath(String path) {
        imagePath = path;
        int reqSize = maxBitmapSize > 0 ? maxBitmapSize : Integer.MAX_VALUE;
        new BitmapLoadTask(path, reqSize, reqSize, new BitmapLoadTask.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap, String loadedPath) {
                imagePath = loadedPath;
                setImageBitmap(bitmap);
                if (transformListener != null) {
                    transformListener.onSuccess();
                }
            }

            @Override
            public void onError(Exception e) {
                if (transformListener != null) {
                    transformListener.onError(e);
                }
            }
        }).execute();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        viewBitmap = bm;
        imageLoaded = false;
        super.setImageBitmap(bm);
        if (bm != null) {
            imageRect.set(0, 0, bm.getWidth(), bm.getHeight());
        } else {
            imageRect.setEmpty();
        }
        if (viewWidth > 0 && viewHeight > 0 && bm != null) {
            onImageLoaded();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || (!imageLoaded && viewBitmap != null)) {
            viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            cursorPosition[0] = viewWidth / 2f;
            cursorPosition[1] = viewHeight / 2f;
            if (viewBitmap != null && viewWidth > 0 && viewHeight > 0) {
                onImageLoaded();
            }
        }
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        transformMatrix.set(matrix);
        currentImageRect.set(imageRect);
        transformMatrix.mapRect(currentImageRect);
    }

    /**
     * The image's rectangle in view coordinates under currentMatrix.
     */
    public RectF getCurrentMatrixRectF() {
        RectF rect = new RectF(imageRect);
        currentMatrix.mapRect(rect);
        return rect;
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        currentMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public float getCurrentTransX() {
        float[] values = new float[9];
        currentMatrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public float getCurrentTransY() {
        float[] values = new float[9];
        currentMatrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    public void postTranslate(float dx, float dy) {
        if (dx == 0 && dy == 0) {
            return;
        }
        currentMatrix.postTranslate(dx, dy);
        setImageMatrix(currentMatrix);
        if (transformListener != null) {
            transformListener.onTranslate(getCurrentTransX(), getCurrentTransY());
        }
    }

    public void postScale(float deltaScale, float px, float py) {
        if (deltaScale == 0) {
            return;
        }
        currentMatrix.postScale(deltaScale, deltaScale, px, py);
        setImageMatrix(currentMatrix);
        if (transformListener != null) {
            transformListener.onScale(getCurrentScale());
        }
    }

    protected void translateImage(float dx, float dy) {
        postTranslate(dx, dy);
    }

    protected void scaleImage(float deltaScale, float px, float py) {
        postScale(deltaScale, px, py);
    }
}

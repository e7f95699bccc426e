package com.ixsatix.module.ttxs.photoedit.views.matting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * @Description: 以矩阵显示一张本地图片的视图，子类在其上做缩放、平移与绘制
 * The image is decoded from a path (sampled down to maxBitmapSize) and shown in MATRIX scale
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
     * Decodes the image at path and shows it. The listener gets onSuccess, or onError when the
     * file can't be decoded.
     */
    public void setImagePath(String path) {
        imagePath = path;
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            if (transformListener != null) {
                transformListener.onError(new Exception("Can't decode image: " + path));
            }
            return;
        }
        setImageBitmap(bitmap);
        if (transformListener != null) {
            transformListener.onSuccess();
        }
    }

    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        if (maxBitmapSize > 0) {
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxBitmapSize) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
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
        if (changed || (!imageLoaded && getDrawable() != null)) {
            viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            cursorPosition[0] = viewWidth / 2f;
            cursorPosition[1] = viewHeight / 2f;
            if (getDrawable() != null && viewWidth > 0 && viewHeight > 0) {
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

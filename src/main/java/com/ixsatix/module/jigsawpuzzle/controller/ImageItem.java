/*
 * Draws one photo on the puzzle canvas as a bitmap placed by the inherited matrix, with a
 * four-corner ShapePath behind it that acts both as the white frame and shadow and as the hit-test
 * area. setImagePath drives refresh, which loads the picture through ImageSource and sets bounds
 * from the bitmap size, or from the element's size string when there is no bitmap. On first load
 * it also fits the matrix to the element's size, center and degree, then rebuilds the shape. Later
 * transforms go to both the matrix and the shape so they stay aligned. drawTransformed draws
 * getFullBitmap's bitmap for export, then releases it.
 */
package com.ixsatix.module.jigsawpuzzle.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixsatix.module.jigsawpuzzle.widget.base.BaseItem;
import com.ixsatix.module.tools.base.photo.util.ValueParser;
import com.evrinia.daydaytobusiness.modle.JigsawFreeResource;

public class ImageItem extends BaseItem {

    private String imagePath;  //图片路径
    /**
     * Paint for the frame shape: white, plus the optional shadow layer set through setShadow.
     */
    private Paint shadowPaint;
    private JigsawFreeResource.Element element;
    /**
     * Last outline margin set; refresh reapplies it when positive, so a replaced image keeps its
     * frame.
     */
    private float outline;
    private ImageSource imageSource;

    /**
     * Created by updateShape. contains, transform, setOutline and release all dereference it, so
     * refresh must have run before any of them.
     */
    protected ShapePath shape;

    public ImageItem(BaseItem parent, JigsawFreeResource.Element element) {
        super(parent);
        shadowPaint = new Paint();
        this.element = element;
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.WHITE);
    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap, Matrix matrix) {
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Applies the export matrix to the shape, draws, then applies its inverse so the shape's
     * accumulated on-screen matrix returns to its previous value, up to float rounding.
     */
    private void drawShape(Canvas canvas, Matrix matrix) {
        shape.transform(matrix);
        shape.draw(canvas, shadowPaint);
        Matrix revert = new Matrix();
        matrix.invert(revert);
        shape.transform(revert);
    }

    /**
     * Only the first load fits the matrix to the element. Later loads keep the current matrix, so
     * a replaced image keeps the user's placement but is not re-fitted to the new bitmap's size.
     */
    private void refresh() {
        if (imageSource == null) {
            imageSource = new ImageSource(imagePath);
            updateBounds();
            updateMatrix();
            updateShape();
        } else {
            imageSource.setPath(imagePath);
            updateBounds();
            updateShape();
        }
        if (outline > 0) {
            setOutline(outline);
        }
    }

    //更新边框
    private void updateBounds() {
        // Bounds are in bitmap pixel space with the origin at the top-left; a 1200x800 bitmap
        // gives (0,0,1200,800). The fallback needs element.size to parse to at least two numbers.
        float w, h;
        if (imageSource != null && imageSource.getBitmap() != null) {
            w = imageSource.getBitmap().getWidth();
            h = imageSource.getBitmap().getHeight();
        } else {
            float[] sizes = ValueParser.parseFloatArray(element.size);
            w = sizes[0];
            h = sizes[1];
        }
        bounds = new RectF(0, 0, w, h);
    }

    //更新模型
    private void updateShape() {
        if (shape == null) {
            shape = new ShapePath();
        }
        // Resetting the shape's matrix before applying the item matrix makes the two equal rather
        // than compounding onto an earlier transform.
        shape.clear();
        shape.addPoint(bounds.left, bounds.top);
        shape.addPoint(bounds.right, bounds.top);
        shape.addPoint(bounds.right, bounds.bottom);
        shape.addPoint(bounds.left, bounds.bottom);
        shape.resetMatrix();
        shape.transform(matrix);
    }

    //更新矩阵
    private void updateMatrix() {
        Matrix _matrix = new Matrix();   //记录转换到的矩阵
        float[] sizes = ValueParser.parseFloatArray(element.size);   //元素的size和center
        float[] center = ValueParser.parseFloatArray(element.center);
        // Move the image center to the origin, scale uniformly, rotate by element.degree about
        // that center, then move it to the element center.
        _matrix.postTranslate(-bounds.width() / 2, -bounds.height() / 2);
        float scale;
        // Scale comes from the longer side: bounds 1200x800 with size "600,500" gives 600/1200 =
        // 0.5, so the image becomes 600x400.
        if (bounds.width() > bounds.height()) {
            scale = sizes[0] / bounds.width();
        } else {
            scale = sizes[1] / bounds.height();
        }
        _matrix.postScale(scale, scale);
        _matrix.postRotate(element.degree);
        _matrix.postTranslate(center[0], center[1]);
        matrix.reset();
        matrix.postConcat(_matrix);
    }

    public float getScale() {
        // transformedBounds is the axis-aligned box of the mapped bounds, so on a rotated item
        // this ratio also includes the growth caused by rotation.
        return getTransformedBounds().width() / getBounds().width();
    }

    public void setImagePath(String path) {
        imagePath = path;
        refresh();
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void setOutline(float size) {
        this.outline = size;
        // Corners move out by size in untransformed bitmap units, so the on-screen margin is size
        // times the current scale; transform(null) rebuilds the path with the existing shape
        // matrix.
        shape.clear();
        shape.addPoint(bounds.left - size, bounds.top - size);
        shape.addPoint(bounds.right + size, bounds.top - size);
        shape.addPoint(bounds.right + size, bounds.bottom + size);
        shape.addPoint(bounds.left - size, bounds.bottom + size);
        shape.transform(null);
    }

    @Override
    public void setShadow(float radius, float dx, float dy, int shadowColor) {
        // All-zero arguments remove the shadow instead of setting a zero shadow layer.
        if (radius == 0 && dx == 0 && dy == 0 && shadowColor == 0) {
            shadowPaint.clearShadowLayer();
        } else {
            shadowPaint.setShadowLayer(radius, dx, dy, shadowColor);
        }
    }

    /**
     * 绘制图片项
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The shape is drawn first so the bitmap covers it, leaving only the outline margin and
        // shadow visible.
        if (shape != null) {
            shape.draw(canvas, shadowPaint);
        }
        if (imageSource != null && imageSource.getBitmap() != null) {
            drawBitmap(canvas, imageSource.getBitmap(), matrix);
        }
    }

    /**
     * 绘制导出的真实图片
     *
     * @param canvas
     * @param matrix
     */
    @Override
    public void drawTransformed(Canvas canvas, Matrix matrix) {
        // Needs the preview bitmap because its width is the numerator of the size ratio below.
        if (imageSource == null || imageSource.getBitmap() == null) {
            return;
        }
        if (imageSource != null && imageSource.getFullBitmap() != null) {
            Matrix sizeMatrix = new Matrix();
            // Maps full-bitmap pixels into preview-bitmap pixel space, where this.matrix was
            // built; e.g. preview 1000 wide and full 4000 wide gives 0.25. Then the item matrix,
            // then the export matrix.
            float scale = (float) imageSource.getBitmap().getWidth()
                    / (float) imageSource.getFullBitmap().getWidth();
            sizeMatrix.postScale(scale, scale);
            sizeMatrix.postConcat(this.matrix);
            sizeMatrix.postConcat(matrix);

            drawShape(canvas, matrix);

            drawBitmap(canvas, imageSource.getFullBitmap(), sizeMatrix);
            imageSource.releaseFullBitmap();
        }
    }

    @Override
    public void transform(Matrix delta) {
        // Applying the same delta to the shape keeps its matrix equal to the item matrix, which
        // contains and drawShape depend on.
        super.transform(delta);
        shape.transform(delta);
    }

    @Override
    public void onTouchUp(MotionEvent event) {
    }

    @Override
    public boolean contains(float x, float y) {
        return shape.containsPoint(x, y);
    }

    @Override
    public void onTouchDown(MotionEvent event) {
    }

    /**
     * 改写move事件
     *
     * @param event 上层传下的事件
     */
    @Override
    public void onTouchMove(MotionEvent event) {
    }

    @Override
    public void invalidate() {
        // Asks the parent for a full redraw instead of the padded region used by BaseItem.
        parent.invalidate();
    }

    @Override
    public void release() {
        // Must be the last call on the item: shape and element are gone afterwards.
        super.release();
        element = null;
        shape.release();
    }

}

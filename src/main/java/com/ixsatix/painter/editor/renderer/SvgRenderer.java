/*
 * Renders an SVG element as a bitmap. setElement stores the model and starts rasterisation on
 * TaskExecutor. SvgRenderUtil produces a bitmap at the element's size, which is kept for drawing.
 * The listener is then notified through ThreadUtils.post, with success or a DataException with
 * code 2203. Until the bitmap arrives, draw paints nothing.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.editor.model.SvgElementModel;
import com.ixsatix.painter.editor.util.SvgRenderUtil;

/**
 * Generator render of Element
 */
public class SvgRenderer<T extends SvgElementModel> extends ElementRenderer<T> {

    public static final String TAG = "SvgRenderer";

    private GDPaint mPaint;
    private Bitmap mBitmap;

    private final RectF mDrawRectF = new RectF();

    /**
     * Filtering smooths the bitmap when it is scaled into the draw rectangle.
     */
    public SvgRenderer() {
        mPaint = new GDPaint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    /**
     * Preparation image
     */
    @Override
    public void setElement(boolean isGenerate, T element, ElementLoadListener listener) {
        this.mIsGenerate = isGenerate;
        this.mElementModel = element;
        // setElement returns before loading finishes, so callers must wait for the listener before
        // expecting draw to paint anything.
        TaskExecutor.getInstance().execute(() -> loadSvgBitmap(listener));
    }

    private void loadSvgBitmap(ElementLoadListener listener) {

        // Element sizes are truncated to whole pixels, so a width of 120.9 renders at 120.
        SvgRenderUtil.loadBitmap(mElementModel, (int)getElementWidth(), (int)getElementHeight(), new SvgRenderUtil.RenderCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The bitmap is stored before the notification is posted, so draw can use it as
                // soon as the listener hears of success.
                mBitmap = bitmap;
                onElementLoadSuccess(listener);
            }

            @Override
            public void onFailed() {
                onElementLoadonLoadFail(listener, new DataException(2203, "Svg bitmap 加载失败"));
            }
        });
    }

    private void onElementLoadSuccess(ElementLoadListener listener) {
        // A null listener still lets the bitmap be kept; the notification is simply dropped.
        ThreadUtils.post(() -> {
            if (listener != null) {
                listener.onLoadSuccess();
            }
        });
    }

    private void onElementLoadonLoadFail(ElementLoadListener listener, DataException exception) {
        ThreadUtils.post(() -> {
            if (listener != null) {
                listener.onLoadFail(exception);
            }
        });
    }

    @Override
    public void draw(CanvasWrapper canvas) {
        if (null != mElementModel && mBitmap != null) {
            // A null source rectangle means the whole bitmap is scaled into the element's draw
            // rectangle.
            canvas.getDelegate().drawBitmap(mBitmap, null, getDrawRectF(mDrawRectF), mPaint);
        }
    }
}

/*
 * Renders a text element as a bitmap. TextRendererCXXHelper builds the bitmap of the text, which
 * is kept. draw paints the base-class content first, then stretches the text bitmap into the
 * element's draw rectangle. Bitmaps over 100 MiB are not drawn. Helper failures reach the listener
 * as a DataException with code 2200.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.renderer.base.CommonElementRenderer;

/**
 * Text Element Renderer
 */
public class TextRenderer extends CommonElementRenderer<TextElementModel> {

    private final GDPaint mPaint = new GDPaint();
    private final RectF mDrawRectF = new RectF();

    private final TextRendererCXXHelper mRendererHelper = new TextRendererCXXHelper();

    //添加Bitmap大小限制
    private static final int MAX_BITMAP_SIZE = 100 * 1024 * 1024; //bitmap大小限制100M

    private Bitmap mBitmap;

    public TextRenderer() {
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    @Override
    public void draw(CanvasWrapper canvas) {
        super.draw(canvas);
        // The size cap compares raw bytes: a 5000×5000 ARGB_8888 bitmap uses 100,000,000 bytes,
        // under 104,857,600, and is drawn.
        if (null != mElementModel && null != mBitmap && mBitmap.getByteCount() <= MAX_BITMAP_SIZE) {
            canvas.getDelegate().drawBitmap(mBitmap, null,
                    getDrawRectF(mDrawRectF), mPaint);
        }
    }

    @Override
    public void setElementContent(boolean isGenerate, TextElementModel element, ElementLoadListener listener) {
        // The listener always receives code 2200, whatever exception the helper reports.
        mRendererHelper.createTextBitmap(isGenerate, mElementModel, new TextRendererCXXHelper.TextRendererCXXListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The bitmap is stored before success is reported, so a draw triggered by the
                // listener already sees it.
                mBitmap = bitmap;
                listener.onLoadSuccess();
            }

            @Override
            public void onFail(DataException e) {
                listener.onLoadFail(new DataException(2200, "图片加载失败"));
            }
        });
    }

}

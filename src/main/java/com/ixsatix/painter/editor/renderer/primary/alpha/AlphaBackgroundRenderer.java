/*
 * Fills the whole canvas with a bundled drawable tiled in both directions, as a backdrop behind
 * content. The tiling shader is built once at construction. draw paints only in non-generate mode,
 * only once render info exists, and only after setContentLoadSuccess(true) has been called.
 */
package com.ixsatix.painter.editor.renderer.primary.alpha;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Rect;
import android.graphics.Shader;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.painter.core.render.properties.image.ImageRenderProperties;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.renderer.primary.BasePrimaryRender;

public class AlphaBackgroundRenderer extends BasePrimaryRender {
    private ImageRenderProperties mRenderInfo;
    /**
     * Kept apart from the inherited mPaint; only this paint carries the tiling shader.
     */
    private final GDPaint mRepeatPaint = new GDPaint();
    private Rect mDrawRect = new Rect();
    private boolean mContentLoadSuccess = false;

    public AlphaBackgroundRenderer(boolean isGenerate, ImageRenderProperties info) {
        super(isGenerate);
        mRepeatPaint.setAntiAlias(true);
        mRepeatPaint.setFilterBitmap(true);
        mRepeatPaint.setDither(true);
        setInfo(info);
    }

    /**
     * The info is only stored here and null-checked in draw; REPEAT on both axes lets the single
     * tile cover a rect of any size.
     */
    private void setInfo(ImageRenderProperties info) {
        mRenderInfo = info;
        Bitmap bitmap = BitmapFactory.decodeResource(IxsatixApplication.getApplication().getResources(), R.drawable.editor_ic_apha_grid);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mRepeatPaint.setShader(shader);
    }

    @Override
    public void draw(CanvasWrapper canvas) {
        if (isGenerate()) {
            return;
        }
        if (mRenderInfo == null) {
            return;
        }
        // Stays false until a caller reports a successful load, so nothing is drawn by default.
        if (!mContentLoadSuccess) {
            return;
        }
        // Reused rect spanning the full canvas, for example 0,0 to 1080,1920 on a canvas of that
        // size.
        mDrawRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.getDelegate().drawRect(mDrawRect, mRepeatPaint);
    }

    public void setContentLoadSuccess(boolean contentLoadSuccess) {
        mContentLoadSuccess = contentLoadSuccess;
    }
}

/*
 * Shared base for the primary renderers: it owns one paint preset for smooth, round-jointed filled
 * drawing, and keeps the generate flag that subclasses check.
 */
package com.ixsatix.painter.editor.renderer.primary;

import com.ixsatix.painter.core.graphics.GDPaint;

public abstract class BasePrimaryRender implements IPrimaryRenderer {
    protected final GDPaint mPaint = new GDPaint();
    /**
     * Passed in by the constructor; subclasses read it directly or through isGenerate.
     */
    protected boolean mIsGenerate;

    protected BasePrimaryRender(boolean isGenerate) {
        this.mIsGenerate = isGenerate;
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(GDPaint.Join.ROUND);
        mPaint.setStrokeCap(GDPaint.Cap.ROUND);
        mPaint.setStyle(GDPaint.Style.FILL);
    }

    public boolean isGenerate() {
        return mIsGenerate;
    }
}

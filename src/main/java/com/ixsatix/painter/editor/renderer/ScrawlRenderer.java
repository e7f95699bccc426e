/*
 * Draws a scrawl element's stroked path using the style stored in the model. Loading is immediate:
 * setElement reports success before it returns. The paint is rebuilt from the model on each draw.
 * In generate mode the raw path and stroke width are used. Otherwise the path is transformed by
 * the global scale and the width is multiplied by it. Line styles "dashed" and "dotted" add path
 * effects, any other style is solid with round caps and joins, and a shadow colour turns the
 * stroke white with a glow.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.text.TextUtils;
import android.util.Log;

import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.editor.model.ScrawlElementModel;

/**
 * Generator render of Element
 */
public class ScrawlRenderer extends ElementRenderer<ScrawlElementModel> {

    public static final String TAG = "ScrawlRenderer";

    private GDPaint mPaint;

    public ScrawlRenderer() {
        mPaint = new GDPaint();
    }

    @Override
    public void setElement(boolean isGenerate, ScrawlElementModel element, ElementLoadListener listener) {
        this.mElementModel = element;
        this.mIsGenerate = isGenerate;
        // Success is reported synchronously on the caller's thread, since there is nothing to
        // load.
        listener.onLoadSuccess();
    }

    private void doDraw(CanvasWrapper canvas) {
        resetPaint();
        // A model without points draws nothing, even if draw's own check passed.
        if (mElementModel.hasPoints()) {
            Path path = null;
            if (mIsGenerate) {
                path = mElementModel.getPathInfo();
            } else {
                path = mElementModel.getTransformPath(mElementModel.getGlobalScale());
            }
            if (path != null) {
                canvas.getDelegate().drawPath(path, mPaint);
            }
        }
    }

    private void resetPaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(GDPaint.Style.STROKE);
        // With stroke width 4 and global scale 1.5, the paint uses 6 when editing and 4 when
        // generating.
        mPaint.setStrokeWidth(mIsGenerate ? mElementModel.getStrokeWidth()
                : mElementModel.getStrokeWidth() * mElementModel.getGlobalScale());
        // Opaque black is the fallback when the stroke colour cannot be parsed.
        int lineShadowColor = 0xFF000000;
        try {
            lineShadowColor = ColorUtils.parseColor(mElementModel.getStroke());
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "setElement() - parseColor has IllegalArgumentException : " + e.getMessage());
        }
        mPaint.setColor(lineShadowColor);
        if (TextUtils.equals("dashed", mElementModel.getStrokeLineStyle())) {
            float interval = mPaint.getStrokeWidth();
            // The dash is twice the stroke width, followed by a gap of one width: width 6 gives 12
            // on and 6 off.
            PathEffect pathEffect = new DashPathEffect(new float[]{interval * 2, interval}, 0);
            mPaint.setPathEffect(pathEffect);
        } else if (TextUtils.equals("dotted", mElementModel.getStrokeLineStyle())) {
            Path pthDab = new Path();
            // A dot with diameter equal to the stroke width is stamped every two widths: width 6
            // gives 6px dots with 12px between centres.
            pthDab.addCircle(0, 0, (float) (mPaint.getStrokeWidth() / 2.0d), Path.Direction.CW);
            PathEffect pe = new PathDashPathEffect(pthDab, mPaint.getStrokeWidth() * 2, 0, PathDashPathEffect.Style.ROTATE);
            mPaint.setPathEffect(pe);
        } else {
            // Only the solid style gets round caps and joins; dashed and dotted keep the defaults
            // restored by reset.
            mPaint.setStrokeCap(GDPaint.Cap.ROUND);
            mPaint.setStrokeJoin(GDPaint.Join.ROUND);
        }

        if (TextUtils.isEmpty(mElementModel.getStrokeShadowColor())) {
            mPaint.setColor(lineShadowColor);
        } else {
            // A non-empty shadow colour draws the line white with a 6px zero-offset shadow in that
            // colour, so the colour shows as a glow around it.
            mPaint.setColor(Color.WHITE);
            mPaint.setShadowLayer(6.0f, 0, 0, ColorUtils.parseColor(mElementModel.getStrokeShadowColor()));
        }
    }

    @Override
    public void draw(CanvasWrapper canvas) {
        // Skips drawing until a model is attached and it reports a path to draw.
        if (null != mElementModel && mElementModel.hasDrawScrawlPath()) {
            doDraw(canvas);
        }
    }
}

/*
 * Draws one line, oval or rounded-rectangle frame element, stroked or filled, with a solid, dashed
 * or dotted outline and an optional shadow. setElement stores the model and reports success at
 * once. draw passes the stored model to drawLineFrame, which rebuilds the shared paint through
 * setPaintParameter and then draws the shape on the element rectangle or across its middle.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.editor.model.LineFrameElementModel;

/**
 * Title: LineFrameRenderer
 * <p>
 * Description: 线框渲染器
 * </p>
 */
public class LineFrameRenderer extends ElementRenderer<LineFrameElementModel> {

    private GDPaint mPaint;

    /**
     * Starts with a new paint and no model; setElement supplies the model later.
     */
    public LineFrameRenderer() {
        this(new GDPaint(), null);
    }

    /**
     * Package-private entry that takes a prepared paint and model; anti-aliasing is switched on
     * here and again by setPaintParameter after each reset.
     */
    LineFrameRenderer(GDPaint paint, LineFrameElementModel model) {
        super();
        mElementModel = model;
        mPaint = paint;
        mPaint.setAntiAlias(true);
    }

    /**
     * 线框绘制逻辑
     *
     * @param canvasWrapper 画布
     */
    private void drawLineFrame(CanvasWrapper canvasWrapper, LineFrameElementModel model) {
        // Nothing is drawn for an empty model, a zero stroke width or a missing shape type, and
        // the paint is not touched in those cases.
        if (model.isEmpty() || mElementModel.getStrokeWidth() == 0) {
            return;
        }

        if (TextUtils.isEmpty(model.getShapeType())) {
            return;
        }

        setPaintParameter(model);
        // An unknown shape type falls to the empty default and draws nothing, after the paint has
        // already been set up.
        switch (model.getShapeType()) {
            case "line":
                // A line runs horizontally across the full element width at half its height; the
                // fill branch used by the other shapes is not applied to it.
                canvasWrapper.getDelegate().drawLine(0, getElementHeight() / 2f,
                        getElementWidth(), getElementHeight() / 2f, mPaint);
                break;
            case "oval":
                // A fill turns the outline into a solid shape and replaces any stroke or shadow
                // colour chosen in setPaintParameter.
                if (!TextUtils.isEmpty(model.getFill())) {
                    mPaint.setStyle(GDPaint.Style.FILL);
                    mPaint.setColor(ColorUtils.parseColor(model.getFill()));
                }
                canvasWrapper.getDelegate().drawOval(getFixedElementRect(), mPaint);
                break;
            case "rect":
                if (!TextUtils.isEmpty(model.getFill())) {
                    mPaint.setStyle(GDPaint.Style.FILL);
                    mPaint.setColor(ColorUtils.parseColor(model.getFill()));
                }
                canvasWrapper.getDelegate().drawRoundRect(getFixedElementRect(),
                        model.getRadius(), model.getRadius(), mPaint);
                break;
            default:
        }
    }

    /**
     * 获取mPaint.getStrokeWidth()/2大小的元素框，保证描边完全出现在元素框内部
     *
     * @return fixedRect
     */
    private RectF getFixedElementRect() {
        // Example: a stroke width of 6 moves each side in by 3, so a source of (0,0,200,100)
        // becomes (3,3,197,97).
        float w = mPaint.getStrokeWidth() / 2.f;
        RectF source = mElementModel.getElementRect(!mIsGenerate);
        RectF rectF = new RectF();
        rectF.left = source.left + w;
        rectF.top = source.top + w;
        rectF.right = source.right - w;
        rectF.bottom = source.bottom - w;
        return rectF;
    }

    private void setPaintParameter(LineFrameElementModel model) {
        // The paint is reused across draws, so the reset drops the previous dash effect, shadow
        // and fill style before new ones are set.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(GDPaint.Style.STROKE);
        // The stroke colour is applied only when a colour string is given and the width is
        // positive; otherwise the colour stays as the reset left it.
        if (!TextUtils.isEmpty(model.getStroke()) && model.getStrokeWidth() > 0) {
            mPaint.setColor(ColorUtils.parseColor(model.getStroke()));
        }
        mPaint.setStrokeWidth(mIsGenerate ? model.getStrokeWidth() : model.getStrokeWidth() * mElementModel.getGlobalScale());
        // When a shadow colour is set, the drawing colour switches to the fill colour, or to white
        // without one, and the shadow is centred with no offset.
        if (!TextUtils.isEmpty(model.getStrokeShadowColor())) {
            if (!TextUtils.isEmpty(model.getFill())) {
                mPaint.setColor(ColorUtils.parseColor(model.getFill()));
            } else {
                mPaint.setColor(Color.WHITE);
            }
            mPaint.setShadowLayer(model.getStrokeShadowRadius(), 0f, 0f, ColorUtils.parseColor(model.getStrokeShadowColor()));
        }

        if (TextUtils.equals("dashed", model.getStrokeLineStyle())) {
            mPaint.setStrokeJoin(GDPaint.Join.MITER);
            // Dashes are twice the stroke width long with gaps one width long, e.g. width 3 gives
            // 6 on and 3 off; the width read here already includes the global scale.
            float width = mPaint.getStrokeWidth();
            mPaint.setPathEffect(new DashPathEffect(new float[]{width * 2, width}, 0));
        } else if (TextUtils.equals("dotted", model.getStrokeLineStyle())) {
            Path path = new Path();
            // Each dot is a circle whose diameter equals the stroke width, stamped every two
            // widths along the path and rotated to follow it.
            path.addCircle(0, 0, (float) (mPaint.getStrokeWidth() / 2.0), Path.Direction.CW);
            mPaint.setPathEffect(new PathDashPathEffect(path, mPaint.getStrokeWidth() * 2, 0, PathDashPathEffect.Style.ROTATE));
        } else {
            // Only solid outlines get round caps and joins; dashed outlines get mitred joins and
            // dotted ones keep the reset defaults.
            mPaint.setStrokeCap(GDPaint.Cap.ROUND);
            mPaint.setStrokeJoin(GDPaint.Join.ROUND);
        }
    }

    @Override
    public void setElement(boolean isGenerate, LineFrameElementModel model, ElementLoadListener listener) {
        mIsGenerate = isGenerate;
        mElementModel = model;
        listener.onLoadSuccess();
    }

    @Override
    public void draw(CanvasWrapper canvasWrapper) {
        if (mElementModel == null) {
            return;
        }
        drawLineFrame(canvasWrapper, mElementModel);
    }
}

/*
 * Displays a line or shape element with LineFrameRenderer and gives it a LineFrameEditStatus
 * overlay that uses the editor's dot drawable as its handle. initView runs from each constructor
 * and again after every setElement. It decides whether the view must render in software and
 * prepares an optional border. onDraw paints that border over the rendered element, but only while
 * drawBorder is true.
 */
package com.ixsatix.painter.editor.view.lineframe;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.model.LineFrameElementModel;
import com.ixsatix.painter.editor.renderer.LineFrameRenderer;

public class LineFrameView extends BaseElementView<LineFrameElementModel> {
    private Paint borderPaint;
    /**
     * Nothing in this class sets this to true. While it is false, borderPaint stays null and
     * drawBorder draws nothing.
     */
    private boolean drawBorder = false;

    public LineFrameView(Context context) {
        super(context);
        initView();
    }

    public LineFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LineFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void drawBorder(Canvas canvas) {
        if (drawBorder) {
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), borderPaint);
        }
    }

    private void initView() {
        LineFrameElementModel model = getElement();
        // The check is skipped when no element is bound. Software layering is chosen for oval or
        // line shapes that have a dotted or dashed stroke and a non-empty stroke shadow colour.
        // Once set, the layer type is not switched back here when a later element no longer
        // matches.
        if (getElement() != null && !TextUtils.isEmpty(model.getStrokeShadowColor())
                && (TextUtils.equals("oval", model.getShapeType()) || TextUtils.equals("line", model.getShapeType())) && (TextUtils.equals("dotted", model.getStrokeLineStyle()) || TextUtils.equals("dashed", model.getStrokeLineStyle()))) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        updateLayoutParams();
    }

    private void updateLayoutParams() {
        if (drawBorder) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            // An alpha of 0x4D is about 30 percent opacity, so the green fill leaves the element
            // visible underneath.
            borderPaint.setColor(0x4D00FF00);
        }
    }

    @Override
    protected ElementRenderer<LineFrameElementModel> createElementRenderer() {
        return new LineFrameRenderer();
    }

    @Override
    protected ElementViewBase<LineFrameElementModel> createEditRender() {
        // Each overlay creation decodes the dot drawable again into a new bitmap, and that
        // bitmap's size sets the handle hit boxes.
        return new LineFrameEditStatus(BitmapFactory.decodeResource(getResources(), R.drawable.editor_ic_dot));
    }

    @Override
    protected void invalidateEditStatus() {
        super.invalidateEditStatus();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is drawn after the renderer, so it sits on top of the element.
        super.onDraw(canvas);
        drawBorder(canvas);
    }

    @Override
    public void setElement(LineFrameElementModel element) {
        super.setElement(element);
        initView();
    }

}

/*
 * Abstract node of a template, holding the state its subclasses share: the element resource, its
 * template-space and mapped rectangles, a matrix, a stroke paint, the focus flag, the owning edit
 * view and the last touch point. Drawing runs updata before draw, so each frame draws refreshed
 * state.
 */
package com.ixsatix.module.tools.base.photo.template.base;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;

import java.io.Serializable;

/**
 * 图片节点，可进行缩放，移动，选中...
 */
public abstract class TemNode implements Serializable {
    public TemplateDetailsResource.Element elementRes;

    /**
     * The template rectangle mapped through the background matrix, in view coordinates.
     */
    public RectF mContentByMatrix;
    /**
     * The element's rectangle in template coordinates before that mapping.
     */
    public RectF mOriginalRect;
    public Matrix mMatrix;
    protected Paint paint = new Paint();
    protected boolean isFocus = false;
    protected TemplateEditView parentView;

    /**
     * The x and y of the last touch down, in that order.
     */
    protected float[] lastPoints = new float[2];

    public abstract void onTouchEvent(MotionEvent event);

    public abstract boolean isTouch(float x, float y);

    public abstract void updata();

    public abstract void draw(Canvas canvas);

    public abstract void exportImage(Canvas canvas);

    public abstract void clear();

    public abstract void setFocus(boolean isFocus);

    public abstract void setInterval(float interval);

    public abstract void setPosition(float x, float y);

    public abstract void setWH(float w, float h);


    public abstract void onNotify(Matrix matrix);

    public void onDraw(Canvas canvas) {
        updata();
        draw(canvas);
    }

    public TemplateDetailsResource.Element getElementRes() {
        return elementRes;
    }
}

/*
 * Base for the picture editor's custom views: it captures the view's size once layout supplies
 * one, gives subclasses that size, matching bounds and a red stroke paint, and routes raw touch
 * events to the TouchEventHandler hooks that subclasses implement. Layout drives setup: onLayout
 * calls initSize, which asks checkSize whether to accept the size and, if so, fills the size
 * fields and bounds before calling onSizeChanged. A ViewConfig, created on first use unless one is
 * set, uses its edit type to decide whether width or height is the dimension that counts.
 * setEnableTouch can switch touch dispatch off.
 */
package com.ixsatix.module.tools.base.photo.views.pictureEditorView.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixsatix.module.tools.base.photo.template.TemTextElement;

public abstract class AbstractBaseView extends View implements TouchEventHandler {
    /**
     * Both stay zero until initSize accepts a size; checkSize and isSizeZero treat zero as not yet
     * measured.
     */
    public int viewHeight;
    public int viewWidth;
    protected RectF bounds;
    protected ViewCallback callbackListener;
    protected Paint strokePaint;
    /**
     * Read through getViewConfig so callers never see null; set it before the first layout,
     * because checkSize reads its edit type then.
     */
    private ViewConfig viewConfig;
    protected boolean touchEnabled = true;

    public interface ViewCallback {
        void onCancel();

        void onConfirm();

        void onDelete();

        void onTextChanged(String path, int materialId, String recordId);

        void onTextSelected(TemTextElement temTextElement);

        void onStart();

        void onImageSelected(String message);
    }

    protected abstract int getCurrentEditType();

    public void setEnableTouch(boolean isTouch) {
        this.touchEnabled = isTouch;
    }

    public AbstractBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Accepts the size only while the dimension that matters for the edit type is still unset and the new one is known.
    public boolean checkSize(int w, int h) {
        // Edit type 0 needs viewWidth still 0 and w non-zero, type 1 needs viewHeight still 0 and
        // h non-zero, and any other type always passes. Example: type 0 with viewWidth 0 and w
        // 1080 passes once; after initSize stores 1080, later layouts fail the check.
        if (getViewConfig().getEditType() != 0 || (this.viewWidth == 0 && w != 0)) {
            return getViewConfig().getEditType() != 1 || (this.viewHeight == 0 && h != 0);
        }
        return false;
    }

    private void initSize(int w, int h) {
        if (checkSize(w, h)) {
            this.viewWidth = w;
            this.viewHeight = h;
            this.bounds = new RectF(0.0f, 0.0f, (float) this.viewWidth, (float) this.viewHeight);
            this.strokePaint = new Paint();
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeWidth(10.0f);
            this.strokePaint.setColor(Color.RED);
            // This is the two-argument TouchEventHandler hook, not View's four-argument
            // onSizeChanged, so subclasses hear of the size only when it is accepted here.
            onSizeChanged(this.viewWidth, this.viewHeight);
        }
    }

    public ViewConfig getViewConfig() {
        if (this.viewConfig == null) {
            this.viewConfig = new ViewConfig();
        }
        return this.viewConfig;
    }

    public void setCallbackListener(ViewCallback callbackListener) {
        this.callbackListener = callbackListener;
    }

    public int getmWidth() {
        return this.viewWidth;
    }

    public int getmHeight() {
        return this.viewHeight;
    }

    public void setViewConfig(ViewConfig viewConfig) {
        this.viewConfig = viewConfig;
    }

    public boolean isSizeZero() {
        if (getViewConfig().getEditType() == 0) {
            return this.viewWidth == 0;
        }
        return this.viewHeight == 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initSize(getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means this view does not consume the event.
        if (!this.touchEnabled) {
            return false;
        }
        // Masking with 255 drops the pointer index, so a second finger's down (5) and up (6) reach
        // the same hooks as down (0) and up (1); move is 2, and other actions such as cancel are
        // consumed without calling a hook.
        switch (event.getAction() & 255) {
            case 0:
            case 5:
                return onTouchDown(event);
            case 1:
                return onTouchUp(event);
            case 2:
                return onTouchMove(event);
            case 6:
                return onTouchUp(event);
            default:
                return true;
        }
    }

    public static class ViewConfig {
        /**
         * These defaults apply whenever no config is set; the design size has no setters.
         */
        private int designHeight = 1656;
        private int designWidth = 1242;
        private int editType = 0;

        public int getDesignWidth() {
            return this.designWidth;
        }

        public void setEditType(int editType) {
            this.editType = editType;
        }

        public int getDesignHeight() {
            return this.designHeight;
        }

        public int getEditType() {
            return this.editType;
        }
    }
}

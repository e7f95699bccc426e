/*
 * Shows a text element drawn by TextRenderer inside a TextStretchEditStatus overlay. The overlay
 * rotates and scales the model directly and sends item taps to gestureProxy. When the overlay is
 * wrapped, the rotation handle moves to slot 3 for vertical-lr text and slot 5 otherwise. The
 * element is rebound on scale, on drag start, and on every overlay refresh. A green outline is
 * drawn over the text only while debugEnabled is true.
 */
package com.ixsatix.painter.editor.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.renderer.TextRenderer;
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig;
import com.ixsatix.painter.editor.view.editstatus.EditStatusItemView;
import com.ixsatix.painter.editor.view.editstatus.ElementEditStatus;
import com.ixsatix.painter.editor.view.editstatus.TextStretchEditStatus;

public class TextRendererView extends BaseElementView<TextElementModel> {

    /**
     * Read once during construction to decide whether debugPaint is created, and again on every
     * draw. debugPaint stays null unless this flag was true when updateLayoutParams ran.
     */
    private boolean debugEnabled = false;
    private Paint debugPaint;

    public TextRendererView(Context context) {
        super(context);
        initView();
    }

    public TextRendererView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TextRendererView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected ElementRenderer<TextElementModel> createElementRenderer() {
        return new TextRenderer();
    }

    @Override
    protected ElementViewBase<TextElementModel> wrapEditRender(ElementViewBase<TextElementModel> render) {
        TextElementModel model = getElement();
        // Only an EditStatusItemView with a bound model is adjusted. Any other render is returned
        // unchanged.
        if ((render instanceof EditStatusItemView) && (model != null)) {
            // Only the exact string "vertical-lr" counts as vertical. Any other writing mode,
            // including null, is treated as horizontal.
            boolean isVertical = "vertical-lr".equals(model.getWritingMode());
            EditStatusItemView<TextElementModel> itemView = (EditStatusItemView<TextElementModel>) render;

            EditStatusConfig config = itemView.getConfig();
            // Every item keyed "rotation" is repositioned. For example, vertical text puts it at
            // position 3 and horizontal text at position 5.
            for (EditStatusConfig.EditStatusItem item : config.getItems()) {
                if ("rotation".equals(item.getKey())) {
                    item.setPosition(isVertical ? 3 : 5);
                }
            }
            // The edited config is set back on the item view so that the new positions apply.
            itemView.setConfig(config);
        }
        return render;
    }

    @Override
    protected void onScale(float scale, float targetWidth, float targetHeight) {
        TextElementModel model = getElement();
        // With no model, the base scale is skipped as well.
        if (model == null) {
            return;
        }
        super.onScale(scale, targetWidth, targetHeight);
        // Rebinding after the base scale lets the view read the model's scaled values.
        bindElement(getElement());
    }

    @Override
    protected ElementViewBase<TextElementModel> createEditRender() {
        TextElementModel model = getElement();
        if (model == null) {
            return null;
        }
        return new TextStretchEditStatus(ElementEditStatus.createConfig(), new ElementEditStatus.ElementEditListener() {
            @Override
            public void onItemClick(EditStatusConfig.EditStatusItem item) {
                TextElementModel model = getElement();
                if (model == null) {
                    return;
                }
                if ("delete".equals(item.getKey())) {
                    gestureProxy.onTargetSelect(TextRendererView.this);
                } else {
                    gestureProxy.onTargetAction(TextRendererView.this, item.getPosition(), item.getKey());
                }
            }

            @Override
            public void onRotate(BaseElement element, float degree) {
                // The overlay passes a BaseElement, which is cast to the text model before
                // rotating.
                rotateElement((TextElementModel) element, degree);
            }

            @Override
            public void onScale(BaseElement element, float scale) {
                scaleElement((TextElementModel) element, scale);
            }

            public void rotateElement(TextElementModel element, float degree) {
                element.onRotate(degree, true);
            }

            public void scaleElement(TextElementModel element, float scale) {
                // As with rotation, the true flag is passed, and 0 and 0 are given as the extra
                // scale arguments.
                element.onScale(scale, 0, 0, true);
            }

            @Override
            public void onStretch(EditStatusConfig.EditStatusItem item) {

            }
        });
    }

    @Override
    protected boolean shouldRefreshOnLoad() {
        // Returning true asks the base class to refresh this view when its element loads.
        return true;
    }

    @Override
    protected void invalidateEditStatus() {
        super.invalidateEditStatus();
        // Unlike onScale and onDragStart, this rebinds without first checking the element for
        // null.
        bindElement(getElement());
    }

    @Override
    protected void onDragStart(float x, float y) {
        TextElementModel model = getElement();
        if (model == null) {
            return;
        }
        // Rebinding before the base drag start means the drag begins from the model's current
        // state.
        bindElement(getElement());
        super.onDragStart(x, y);
    }

    private void initView() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Every constructor reaches this call, so debugPaint is prepared before the first draw
        // whenever debugging is enabled.
        updateLayoutParams();
    }

    private void drawDebugBorder(Canvas canvas) {
        if (debugEnabled) {
            // The rectangle spans the whole canvas with a 4px stroke centred on its edges, so
            // about half of the stroke falls outside the bounds.
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), debugPaint);
        }
    }

    private void updateLayoutParams() {
        if (debugEnabled) {
            debugPaint = new Paint();
            debugPaint.setAntiAlias(true);
            debugPaint.setStyle(Paint.Style.STROKE);
            debugPaint.setColor(Color.GREEN);
            debugPaint.setStrokeWidth(4f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline is drawn after the base draw so that it sits on top of the text.
        drawDebugBorder(canvas);
    }

}

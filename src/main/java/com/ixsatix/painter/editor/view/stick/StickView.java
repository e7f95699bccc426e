/*
 * Shows a sticker element drawn by StickRenderer and wires up an ImageBoxEditStatus overlay around
 * it. Rotate and scale gestures from the overlay are applied straight to the model. Item taps are
 * routed by key (delete, mirror, copy, or a generic action) to gestureProxy, and the four edge
 * stretch handles are hidden. On every draw, the view's alpha follows the model's opacity, except
 * in crop mode.
 */
package com.ixsatix.painter.editor.view.stick;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.renderer.StickRenderer;
import com.ixsatix.painter.editor.view.base.BaseImageElementView;
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig;
import com.ixsatix.painter.editor.view.editstatus.ElementEditStatus;
import com.ixsatix.painter.editor.view.editstatus.ImageBoxEditStatus;

public class StickView extends BaseImageElementView<StickElementModel> {

    public StickView(Context context) {
        super(context);
    }

    public StickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ElementRenderer<StickElementModel> createElementRenderer() {
        return new StickRenderer();
    }

    @Override
    protected ElementViewBase<StickElementModel> createEditRender() {
        final StickElementModel model = getElement();
        if (model == null) {
            return null;
        }

        // Default builder with no extra items. It is built once per overlay creation.
        EditStatusConfig.EditStatusConfigBuilder builder = ElementEditStatus.createBuilder();

        return new ImageBoxEditStatus<StickElementModel>(builder.build(), new ElementEditStatus.ElementEditListener() {

            @Override
            public void onRotate(BaseElement element, float degree) {
                // The overlay passes a BaseElement, which is cast to the sticker model before
                // rotating.
                rotateElement((StickElementModel) element, degree);
            }

            @Override
            public void onScale(BaseElement element, float scale) {
                scaleElement((StickElementModel) element, scale);
            }

            public void rotateElement(StickElementModel element, float degree) {
                // Rotation is applied to the model itself with the true flag, the same flag that
                // scaling passes.
                element.onRotate(degree, true);
            }

            public void scaleElement(StickElementModel element, float scale) {
                // Scaling passes 0 and 0 as its two extra arguments along with the true flag.
                element.onScale(scale, 0, 0, true);
            }

            @Override
            public void onItemClick(EditStatusConfig.EditStatusItem item) {
                // The element is re-read at tap time and may be null if it was unbound after the
                // overlay was built.
                StickElementModel model = getElement();
                if (model == null) {
                    return;
                }
                if ("delete".equals(item.getKey())) {
                    gestureProxy.onTargetSelect(StickView.this);
                } else if ("mirror".equals(item.getKey())) {
                    // The mirror flag is toggled before doMirror runs. The changed model is then
                    // reported to the gesture proxy through onElementRelease.
                    model.setMirror(!model.isMirror());
                    model.doMirror();
                    gestureProxy.onElementRelease(model);
                } else if ("copy".equals(item.getKey())) {
                    // Copy is reported as a target release of this view, not through a separate
                    // copy call.
                    gestureProxy.onTargetRelease(StickView.this);
                } else {
                    // Any remaining key goes to onTargetAction together with the item's slot
                    // position.
                    gestureProxy.onTargetAction(StickView.this, item.getPosition(), item.getKey());
                }
            }
        }) {
            @Override
            public boolean isItemSkipped(EditStatusConfig.EditStatusItem item) {
                String key = item.getKey();
                // As in the lighter sticker view, the four edge stretch keys are hidden, and all
                // others follow the base class rule.
                if ("top_stretch".equals(key)
                        || "bottom_stretch".equals(key)
                        || "left_stretch".equals(key)
                        || "right_stretch".equals(key)
                ) {
                    return true;
                }
                return super.isItemSkipped(item);
            }
        };
    }

    @Override
    public void invalidateEditStatus() {
        invalidate();
        super.invalidateEditStatus();
    }

    //在蒙版编辑模式下，需要将元素的opacity设置为1
    @Override
    protected void onDraw(Canvas canvas) {
        // The sticker model is read through the ImageBoxElementModel type, which it must extend
        // for this assignment to compile. isCropMode and getOpacity come from that type.
        ImageBoxElementModel model = getElement();
        if (model == null) {
            return;
        }
        if (model.isCropMode()) {
            setAlpha(1f);
        } else {
            // Outside crop mode, the model opacity is used as the view alpha. For example, 0.5
            // draws the whole view, including whatever the base class paints, at half
            // transparency.
            setAlpha(model.getOpacity());
        }
        super.onDraw(canvas);
    }

}

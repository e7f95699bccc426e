/*
 * Shows a sticker element drawn by StickRenderer and builds its edit overlay. The overlay is an
 * ElementEditStatus made from the default config. Its listener overrides only item taps, which it
 * passes to gestureProxy. The four edge stretch handles are filtered out, so the overlay never
 * offers them.
 */
package com.ixsatix.painter.editor.view.stick;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.renderer.StickRenderer;
import com.ixsatix.painter.editor.view.base.BaseImageElementView;
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig;
import com.ixsatix.painter.editor.view.editstatus.ElementEditStatus;

public class CompatibleView extends BaseImageElementView<StickElementModel> {

    public CompatibleView(Context context) {
        super(context);
    }

    public CompatibleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ElementRenderer<StickElementModel> createElementRenderer() {
        return new StickRenderer();
    }

    @Override
    protected ElementViewBase<StickElementModel> createEditRender() {
        // With no bound element there is nothing to frame, so no overlay is built and null is
        // returned.
        final StickElementModel model = getElement();
        if (model == null) {
            return null;
        }
        EditStatusConfig config = ElementEditStatus.createConfig();
        return new ElementEditStatus<StickElementModel>(config, new ElementEditStatus.ElementEditListener() {
            @Override
            public void onItemClick(EditStatusConfig.EditStatusItem item) {
                // The element is read again at tap time because it may have been unbound after the
                // overlay was created.
                if (getElement() == null) {
                    return;
                }
                // "delete" is reported as a target select on this view. Every other key is
                // forwarded to onTargetAction with the item's slot position.
                if ("delete".equals(item.getKey())) {
                    gestureProxy.onTargetSelect(CompatibleView.this);
                } else {
                    gestureProxy.onTargetAction(CompatibleView.this, item.getPosition(), item.getKey());
                }
            }
        }) {
            @Override
            public boolean isItemSkipped(EditStatusConfig.EditStatusItem item) {
                String key = item.getKey();
                // The four edge stretch keys are always skipped. Every other key falls back to the
                // base class rule.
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
        // The view itself is invalidated first, so the element redraws along with the overlay
        // refresh that the base class performs.
        invalidate();
        super.invalidateEditStatus();
    }

}

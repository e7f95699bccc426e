/*
 * Connects a watermark element view to the edit overlay. createEditRender builds an
 * ElementEditStatus from a new config, with a listener that sends stretch and item taps back into
 * this view. invalidateEditStatus redraws the view after the base class refreshes the overlay.
 */
package com.ixsatix.painter.editor.view.watermark;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig;
import com.ixsatix.painter.editor.view.editstatus.ElementEditStatus;

/**
 * Element view for watermark elements (both watermark models). It draws with WatermarkRenderer2, which the element creates, and edits through the shared ElementEditStatus overlay.
 */
public class WatermarkView2 extends BaseElementView<BaseElement> {
    /**
     * The three constructors cover creation from code and inflation from XML, with and without a
     * default style attribute, and each passes straight to BaseElementView.
     */
    public WatermarkView2(Context context) {
        super(context);
    }

    public WatermarkView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatermarkView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ElementViewBase<BaseElement> createEditRender() {
        // A new config is built on every call, so each view gets its own overlay settings.
        EditStatusConfig editStatusConfig = ElementEditStatus.createConfig();
        return new ElementEditStatus<>(editStatusConfig,
                new ElementEditStatus.ElementEditListener() {
                    @Override
                    public void onStretch(EditStatusConfig.EditStatusItem item) {
                        // Every stretch calls the base view's recycle, whichever item was
                        // stretched.
                        recycle();
                    }

                    @Override
                    public void onItemClick(EditStatusConfig.EditStatusItem item) {
                        // Only the item keyed "delete" is handled here. Taps on any other key do
                        // nothing in this listener.
                        if ("delete".equals(item.getKey())) {
                            gestureProxy.onTargetSelect(WatermarkView2.this);
                        }
                    }
                });
    }

    @Override
    protected void invalidateEditStatus() {
        super.invalidateEditStatus();
        // Schedules a redraw once the base class has updated the overlay, so the changes appear on
        // screen.
        invalidate();
    }
}

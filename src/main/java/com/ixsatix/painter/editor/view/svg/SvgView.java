/*
 * Connects an SVG element view to the edit overlay. createEditRender builds an ElementEditStatus
 * from a new config, with a listener that sends stretch and item taps back into this view.
 * invalidateEditStatus redraws the view after the base class refreshes the overlay.
 */
package com.ixsatix.painter.editor.view.svg;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.SvgElementModel;
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig;
import com.ixsatix.painter.editor.view.editstatus.ElementEditStatus;

/**
 * Element view for SVG elements. It draws with the element's own renderer, and edits through the shared ElementEditStatus overlay.
 */
public class SvgView extends BaseElementView<SvgElementModel> {
    /**
     * The three constructors cover creation from code and inflation from XML, with and without a
     * default style attribute, and each passes straight to BaseElementView.
     */
    public SvgView(Context context) {
        super(context);
    }

    public SvgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SvgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ElementViewBase<SvgElementModel> createEditRender() {
        // A new config is built on every call, so views never share overlay settings.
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
                            gestureProxy.onTargetSelect(SvgView.this);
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

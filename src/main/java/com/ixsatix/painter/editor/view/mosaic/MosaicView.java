/*
 * Hosts a mosaic element and supplies MosaicEditRenderer as its editing overlay, without
 * overriding the element renderer.
 */
package com.ixsatix.painter.editor.view.mosaic;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;

public class MosaicView extends BaseElementView<MosaicElementModel> {

    public MosaicView(Context context) {
        super(context);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ElementViewBase<MosaicElementModel> createEditRender() {
        return new MosaicEditRenderer();
    }

    @Override
    protected void invalidateEditStatus() {
        super.invalidateEditStatus();
        // The view is redrawn after the base edit-status refresh so the dots or outline repaint
        // with the new state.
        invalidate();
    }
}

/*
 * Android view that displays a MosaicElementModel, handing its element work to a
 * MosaicViewDelegate and redrawing itself whenever the bound model changes.
 */
package com.ixsatix.painter.editor.element.mosaic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;

public class MosaicView extends BaseElementView<MosaicElementModel> {
    public MosaicView(Context context) {
        super(context);
    }

    public MosaicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MosaicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    @Override
    protected ElementViewBase<MosaicElementModel> createViewDelegate() {
        return new MosaicViewDelegate();
    }

    @Override
    protected void onElementChanged() {
        super.onElementChanged();
        // Calls invalidate so the next frame reflects the updated paths and style.
        invalidate();
    }

}

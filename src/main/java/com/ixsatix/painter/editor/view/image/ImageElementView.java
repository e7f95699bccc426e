/*
 * An image element view that draws ImageElementModel with an ImageRenderer and supplies no edit
 * overlay of its own.
 */
package com.ixsatix.painter.editor.view.image;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.ImageElementModel;
import com.ixsatix.painter.editor.renderer.ImageRenderer;
import com.ixsatix.painter.editor.view.base.BaseImageElementView;

public class ImageElementView extends BaseImageElementView<ImageElementModel> {

    public ImageElementView(Context context) {
        super(context);
    }

    public ImageElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ElementRenderer<ImageElementModel> createElementRenderer() {
        return new ImageRenderer();
    }

    @Override
    protected ElementViewBase<ImageElementModel> createEditRender() {
        // Returning null gives this element type no edit-status overlay, unlike GroupView and
        // ImageBoxView, which build one for a bound element.
        return null;
    }
}

/*
 * Shows the background element, drawn by BackgroundRenderer through the BaseElementView hooks. It
 * returns null for the edit renderer, so no edit renderer is created for it.
 */
package com.ixsatix.painter.editor.view.background;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.renderer.BackgroundRenderer;

public class BackgroundElementView extends BaseElementView<BackgroundElementModel> {

    public BackgroundElementView(Context context) {
        super(context);
    }

    public BackgroundElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ElementRenderer<BackgroundElementModel> createElementRenderer() {
        return new BackgroundRenderer();
    }

    @Override
    protected ElementViewBase<BackgroundElementModel> createEditRender() {
        // Background elements get no edit renderer; null is returned on every call.
        return null;
    }
}

/*
 * Shows an arrow element by plugging ArrowRenderer in as the element renderer and
 * ArrowEditRenderer, built with a dot icon, as the edit renderer of BaseElementView. Refreshing
 * the edit state first binds the current model again, then runs the base refresh.
 */
package com.ixsatix.painter.editor.view.arrow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.R;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;
import com.ixsatix.painter.editor.renderer.ArrowEditRenderer;
import com.ixsatix.painter.editor.renderer.ArrowRenderer;

public class ArrowView extends BaseElementView<ArrowElementModel> {

    public ArrowView(Context context) {
        super(context);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ElementRenderer<ArrowElementModel> createElementRenderer() {
        return new ArrowRenderer();
    }

    @Override
    protected ElementViewBase<ArrowElementModel> createEditRender() {
        // A new dot bitmap is decoded from resources each time this is called, and the edit
        // renderer receives it directly.
        return new ArrowEditRenderer(BitmapFactory.decodeResource(getResources(), R.drawable.editor_ic_dot));
    }

    @Override
    protected void invalidateEditStatus() {
        ArrowElementModel model = getElement();
        // With no element bound there is nothing to rebind, so the base refresh is skipped as
        // well.
        if (model == null) {
            return;
        }
        bindElement(model);
        super.invalidateEditStatus();
    }
}

/*
 * Shows line-frame background elements. Drawing is delegated to LineFrameBackgroundRenderer, and
 * no edit overlay is created, so the view offers no handles.
 */
package com.ixsatix.painter.editor.view.lineframe;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.renderer.LineFrameBackgroundRenderer;

public class LineFrameBackgroundView extends BaseElementView<LineFrameBackgroundElementModel> {

    public LineFrameBackgroundView(Context context) {
        super(context);
        initView();
    }

    public LineFrameBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LineFrameBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this after its super call. The body is empty, which makes it the
     * single place for setup shared by all three constructors.
     */
    private void initView() {

    }

    @Override
    protected ElementRenderer<LineFrameBackgroundElementModel> createElementRenderer() {
        return new LineFrameBackgroundRenderer();
    }

    @Override
    protected ElementViewBase<LineFrameBackgroundElementModel> createEditRender() {
        return null;
    }
}

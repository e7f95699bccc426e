/*
 * Displays a scrawl element with ScrawlRenderer and edits it through ScrawlEditRenderer. The view
 * switches to a software layer when the element carries a stroke shadow colour.
 */
package com.ixsatix.painter.editor.view.scraw;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.ScrawlElementModel;
import com.ixsatix.painter.editor.renderer.ScrawlEditRenderer;
import com.ixsatix.painter.editor.renderer.ScrawlRenderer;

public class ScrawlView extends BaseElementView<ScrawlElementModel> {

    public ScrawlView(Context context) {
        // The shorter constructors chain into the three-argument one, so the layer check runs on
        // every construction path.
        this(context, null);
    }

    public ScrawlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrawlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateLayerType();
    }

    private void updateLayerType() {
        // A null or empty shadow colour leaves the layer type untouched, and nothing here switches
        // back from software once it is set.
        if (getElement() != null && !TextUtils.isEmpty(getElement().getStrokeShadowColor())) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected ElementRenderer<ScrawlElementModel> createElementRenderer() {
        return new ScrawlRenderer();
    }

    @Override
    protected ElementViewBase<ScrawlElementModel> createEditRender() {
        return new ScrawlEditRenderer();
    }

    @Override
    protected void invalidateEditStatus() {
        super.invalidateEditStatus();
        invalidate();
    }

    @Override
    public void setElement(ScrawlElementModel item) {
        super.setElement(item);
        // Checked again after assignment, since getElement() may still be null while the
        // constructor runs.
        updateLayerType();
    }
}

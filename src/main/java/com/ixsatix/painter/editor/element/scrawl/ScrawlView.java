/*
 * Shows one brush element on the canvas, drawing it with ScrawlRenderer and routing touches
 * through ScrawlTouchHelper. The view uses a software layer whenever the element has a shadow
 * color. It also invalidates on each refresh so that stroke updates made during drawing appear
 * right away.
 */
package com.ixsatix.painter.editor.element.scrawl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;

public class ScrawlView extends BaseElementView<ScrawlElementModel> {

    public ScrawlView(Context context) {
        this(context, null);
    }

    public ScrawlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrawlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateLayerType();
    }

    /**
     * The constructor's layer check runs before any element is attached here, so the check is
     * repeated once the element is set.
     */
    @Override
    public void setElement(@NonNull ScrawlElementModel element) {
        super.setElement(element);
        updateLayerType();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Forces a redraw so that each point added while the finger moves shows at once.
        invalidate();
    }

    // 有阴影颜色时使用软件绘制层
    private void updateLayerType() {
        // Only switches to a software layer and never back. If the shadow color is later cleared,
        // the view keeps the software layer.
        ScrawlElementModel element = getElement();
        if (element != null) {
            String strokeShadowColor = element.getStrokeShadowColor();
            if (!TextUtils.isEmpty(strokeShadowColor)) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    @Override
    protected @NonNull ElementRenderer<ScrawlElementModel> createRenderer() {
        return new ScrawlRenderer();
    }

    @Override
    @Nullable
    protected ElementViewBase<ScrawlElementModel> createDelegate() {
        return new ScrawlTouchHelper();
    }
}

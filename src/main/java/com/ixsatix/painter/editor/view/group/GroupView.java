/*
 * Shows a group element by drawing it with GroupRenderer and giving it a GroupEditStatus overlay
 * whose outline is dashed. When the base class asks for the overlay, initView builds the config
 * from the builder that updateLayoutParams returns. A subclass can therefore change the outline by
 * overriding that one method. Taps on overlay items come back through onBoxItemClick.
 */
package com.ixsatix.painter.editor.view.group;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.util.AttributeSet;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseGroupElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.renderer.GroupRenderer;
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig;
import com.ixsatix.painter.editor.view.editstatus.ElementEditStatus;
import com.ixsatix.painter.editor.view.editstatus.GroupEditStatus;

public class GroupView extends BaseGroupElementView<GroupElementModel> {
    public GroupView(Context context) {
        super(context);
    }

    public GroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ElementRenderer<GroupElementModel> createElementRenderer() {
        return new GroupRenderer<>();
    }

    @Override
    protected ElementViewBase createEditRender() {
        return initView();
    }

    /**
     * Returns null while no element is bound, so no overlay exists before a model is set. The
     * listener forwards every item tap to onBoxItemClick, which subclasses may override.
     */
    protected GroupEditStatus<GroupElementModel> initView() {
        if (getElement() == null) {
            return null;
        }
        EditStatusConfig config = updateLayoutParams().build();
        return new GroupEditStatus<>(config, new ElementEditStatus.ElementEditListener<GroupElementModel>() {
            @Override
            public void onItemClick(EditStatusConfig.EditStatusItem item) {
                GroupView.this.onBoxItemClick(item);
            }

        });
    }

    protected EditStatusConfig.EditStatusConfigBuilder updateLayoutParams() {
        EditStatusConfig.EditStatusConfigBuilder builder = ElementEditStatus.createBuilder();
        // Dash and gap are both 2 dp in pixels, for example 6 px each at density 3. The phase of 0
        // starts the pattern on a dash.
        int dashGap = DensityUtils.dp2px(IxsatixApplication.getContext(), 2.0F);
        PathEffect pathEffect = new DashPathEffect(new float[]{dashGap, dashGap}, 0);
        builder.setPathEffect(pathEffect);
        return builder;
    }

    protected void onBoxItemClick(EditStatusConfig.EditStatusItem item) {
        // Only the "delete" key is handled: it passes this view to gestureProxy.onTargetSelect,
        // and every other key is ignored here.
        if ("delete".equals(item.getKey())) {
            gestureProxy.onTargetSelect(this);
        }
    }
}

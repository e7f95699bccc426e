/*
 * Displays a nine-patch element through NinePatchRenderer and edits it with the generic
 * ElementEditStatus overlay built from the default config. Stretching through the overlay calls
 * recycle(), and tapping the item keyed "delete" hands this view to the gesture proxy as the
 * selected target.
 */
package com.ixsatix.painter.editor.view.ninepatch;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.ElementViewBase;
import com.ixsatix.painter.editor.model.NinePatchElementModel;
import com.ixsatix.painter.editor.renderer.NinePatchRenderer;
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig;
import com.ixsatix.painter.editor.view.editstatus.ElementEditStatus;

public class NinePatchView extends BaseElementView<NinePatchElementModel> {

    public NinePatchView(Context context) {
        super(context);
    }

    public NinePatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NinePatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ElementRenderer<NinePatchElementModel> createElementRenderer() {
        return new NinePatchRenderer();
    }

    @Override
    protected void onScale(float globalScale, float pivotX, float pivotY) {
        super.onScale(globalScale, pivotX, pivotY);
        // The view is redrawn after the base scaling so the renderer paints at the new global
        // scale.
        invalidate();
    }

    @Override
    protected ElementViewBase<NinePatchElementModel> createEditRender() {
        EditStatusConfig editStatusConfig = ElementEditStatus.createConfig();
        ElementEditStatus<NinePatchElementModel> editStatus = new ElementEditStatus<>(editStatusConfig,
                new ElementEditStatus.ElementEditListener() {
                    @Override
                    public void onStretch(EditStatusConfig.EditStatusItem item) {
                        // Every stretch step calls recycle(), whichever item is being dragged.
                        recycle();
                    }

                    @Override
                    public void onItemClick(EditStatusConfig.EditStatusItem item) {
                        // Only the "delete" item is acted on here; taps on any other item are
                        // ignored.
                        if ("delete".equals(item.getKey())) {
                            gestureProxy.onTargetSelect(NinePatchView.this);
                        }
                    }
                });
        return editStatus;
    }

    @Override
    protected void invalidateEditStatus() {
        super.invalidateEditStatus();
        // Redraws so the overlay matches the refreshed edit status.
        invalidate();
    }
}

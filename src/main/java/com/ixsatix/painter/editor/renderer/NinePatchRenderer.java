/*
 * Draws a nine-patch element by handing both loading and drawing to a NinePatchBaseRenderer.
 * setElement stores the model, creates the delegate on the first call only, using that call's
 * isGenerate, and passes the model on. The listener gets success once the delegate reports that
 * its background effect has loaded.
 */
package com.ixsatix.painter.editor.renderer;

import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.editor.model.NinePatchElementModel;
import com.ixsatix.painter.editor.renderer.primary.background.CommonBackgroundRenderer;
import com.ixsatix.painter.editor.renderer.primary.ninepatch.NinePatchBaseRenderer;

/**
 * Title: NinePatchRenderer
 * <p>
 * Description:九宫格渲染器
 * </p>
 */
public class NinePatchRenderer extends ElementRenderer<NinePatchElementModel> {

    private NinePatchBaseRenderer mNinePatchRenderer;


    @Override
    public void draw(CanvasWrapper canvasWrapper) {
        if (mElementModel == null) {
            return;
        }
        mNinePatchRenderer.draw(canvasWrapper);
    }

    @Override
    public void setElement(boolean isGenerate, NinePatchElementModel ninePatchElementModel, ElementLoadListener listener) {
        mIsGenerate = isGenerate;
        mElementModel = ninePatchElementModel;
        // Later calls reuse the existing delegate, so its isGenerate stays at the value from the
        // first call.
        if (mNinePatchRenderer == null) {
            mNinePatchRenderer = new NinePatchBaseRenderer(isGenerate);
        }
        mNinePatchRenderer.setInfo(ninePatchElementModel, new CommonBackgroundRenderer.CommonBackgroundLoadListener() {
            @Override
            public void onBackgroundEffectLoaded() {
                listener.onLoadSuccess();
            }
        });

    }

}

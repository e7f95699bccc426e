/*
 * Renders sticker elements by reusing ImageBoxRenderer unchanged; draw only forwards to the
 * superclass.
 */
package com.ixsatix.painter.editor.renderer;

import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.editor.model.StickElementModel;

/**
 * 贴图元素
 */
public class StickRenderer extends ImageBoxRenderer<StickElementModel> {

    @Override
    public void draw(CanvasWrapper canvas) {
        super.draw(canvas);
    }

}

/*
 * Applies a text stretch only when the scale is below 2 and the stretched width, or height for
 * vertical directions, stays above the element's minimum font size.
 */
package com.ixsatix.painter.editor.view.editstatus;

import android.graphics.PointF;
import android.util.Log;

import com.ixsatix.painter.editor.model.TextElementModel;

/**
 * 文字拉伸设置的选中状态
 */
public class TextStretchEditStatus extends ElementEditStatus<TextElementModel> {

    public TextStretchEditStatus(EditStatusConfig editStatusConfig, ElementEditListener<TextElementModel> listener) {
        super(editStatusConfig, listener);
    }

    @Override
    protected void applyStretch(TextElementModel element, String direction, PointF displacement, float scale) {
        if (scale >= 2) {
            Log.e("onStretchChanged", "error : scale is too big, scale = " + scale);
            return;
        }

        if ("left_stretch".equals(direction) || "right_stretch".equals(direction)) {
            // Example: width 100 at scale 0.1 gives 10, so with a minimum font size of 12 the
            // stretch is dropped.
            if (element.getWidth() * scale <= element.getMinFontSize()) {
                return;
            }
        } else {
            if (element.getHeight() * scale <= element.getMinFontSize()) {
                return;
            }
        }
        element.onStretch(scale, displacement, direction, true);
    }
}

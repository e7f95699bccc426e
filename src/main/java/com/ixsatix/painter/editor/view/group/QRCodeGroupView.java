/*
 * A group view whose edit overlay keeps the parent's config but draws a solid outline instead of a
 * dashed one; item taps behave as in GroupView.
 */
package com.ixsatix.painter.editor.view.group;

import android.content.Context;
import android.graphics.PathEffect;
import android.util.AttributeSet;

import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig;

public class QRCodeGroupView extends GroupView {

    public QRCodeGroupView(Context context) {
        super(context);
    }

    public QRCodeGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRCodeGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected EditStatusConfig.EditStatusConfigBuilder updateLayoutParams() {
        EditStatusConfig.EditStatusConfigBuilder builder = super.updateLayoutParams();
        // Clearing the path effect drops the 2 dp dash set by the parent builder, so the stroke is
        // solid.
        builder.setPathEffect((PathEffect) null);
        return builder;
    }

    @Override
    protected void onBoxItemClick(EditStatusConfig.EditStatusItem item) {
        super.onBoxItemClick(item);
    }
}

/*
 * A text element drawn as a button: it draws its text, outlines its content bounds in the text's
 * own colour and forwards clicks to one settable listener.
 */
package com.ixsatix.module.ttxs.photo.template.templateedit;

import android.graphics.Canvas;

import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.module.tools.base.photo.template.TemTextElement;
import com.ixsatix.module.tools.base.photo.template.widget.ClickListener;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;

/**
 * 新增的按钮元素，主要用于长图合图配套
 *
 */

public class TemTextButtonElement extends TemTextElement {
    /**
     * Only stored; draw never reads it, so hiding depends on the owner removing the element.
     */
    boolean isVisiable = true;//是否显示
    ClickListener listen;

    public TemTextButtonElement(TemplateEditView templateEditView, float xSource, float ySource, TemplateDetailsResource.Element mElementRes, int mEditingType) {
        super(templateEditView, xSource, ySource, mElementRes, mEditingType);
        // font_color is normalised before parsing, and the outline paint takes that colour once,
        // at construction.
        dashedPaint.setColor(ColorJsonKt.parseColor(ColorUtils.normalizeHexColor(textElementRes.font_color)));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        dashedPath.reset();
        // The outline is inset 5 px from each edge of the mapped content rectangle, and the path
        // is reset first so earlier frames' segments are not drawn again.
        int hh = 5;
        dashedPath.moveTo(mContentByMatrix.left + hh, mContentByMatrix.top + hh);
        dashedPath.lineTo(mContentByMatrix.right - hh, mContentByMatrix.top + hh);
        dashedPath.lineTo(mContentByMatrix.right - hh, mContentByMatrix.bottom - hh);
        dashedPath.lineTo(mContentByMatrix.left + hh, mContentByMatrix.bottom - hh);
        dashedPath.close();
        canvas.drawPath(dashedPath, dashedPaint);
    }

    @Override
    protected void onClick() {
        // With no listener set, clicks are ignored.
        if (listen != null) {
            listen.onClick();
        }
    }

    public void setOnclickListen(ClickListener listen) {
        this.listen = listen;
    }

    public void setVisiable(boolean visiable) {
        isVisiable = visiable;
    }

    public boolean getVisiable() {
        return isVisiable;
    }
}

/*
 * Image element keyed by a single url, reached through getImagePath and setImagePath. It supplies
 * an ImageElementView, an ImageRenderer and a size fitted through ElementSizeUtil with the global
 * scale.
 */
package com.ixsatix.painter.editor.model;

import android.view.ViewGroup;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.renderer.ImageRenderer;
import com.ixsatix.painter.editor.util.ElementSizeUtil;
import com.ixsatix.painter.editor.view.image.ImageElementView;

/**
 * 图片元素
 */
public class ImageElementModel extends BaseElement {

    private String url;

    public String getImagePath() {
        return this.url;
    }

    /**
     * Compares full string forms, which include url through toString, so any field printed there
     * counts as a change; content of any other class is reported as not different.
     */
    @Override
    public boolean areContentDifferent(ElementContent model) {
        if (model instanceof ImageElementModel) {
            ImageElementModel oldImage = (ImageElementModel) model;
            return !StringUtils.equalsSafe(this.toString(), oldImage.toString());
        }
        return false;
    }

    public void setImagePath(String url) {
        this.url = url;
    }

    /**
     * Falls back to "image" when no type has been set.
     */
    @Override
    public String getType() {
        return super.getType() == null ? "image" : super.getType();
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup container) {
        ImageElementView imageElementView = new ImageElementView(container.getContext());
        imageElementView.setElement(this);
        imageElementView.setLayoutParams(createElementViewLayoutParams());
        return imageElementView;
    }

    @Override
    protected float[] fixSize(float width, float height) {
        return ElementSizeUtil.fitSize(width, height, getGlobalScale());
    }

    @Override
    public ElementRenderer createRenderer() {
        return new ImageRenderer();
    }

    /**
     * Extends the base description with url and closes it; areContentDifferent relies on this
     * text, so a field left out here goes unnoticed in diffs.
     */
    @Override
    public String toString() {
        StringBuilder builder = super.toStringBuilder();
        builder.append(" url ").append(url);
        builder.append(" }");
        return builder.toString();
    }
}

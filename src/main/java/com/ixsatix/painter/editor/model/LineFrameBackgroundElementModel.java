/*
 * Models a whole-canvas background element that holds an optional background image, a colour
 * string and a list of line-frame models. It builds a LineFrameBackgroundView bound to itself and
 * a LineFrameBackgroundRenderer, never reacts to touch points, and reports the line-frame mask
 * layout type for layer ordering. Change detection compares toString text, to which this class
 * adds the image and colour. Cloning deep-copies each line frame, so a copy and its source never
 * share frame objects.
 */
package com.ixsatix.painter.editor.model;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.geometry.LayerOrderHelper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.renderer.LineFrameBackgroundRenderer;
import com.ixsatix.painter.editor.view.lineframe.LineFrameBackgroundView;

import java.util.ArrayList;
import java.util.List;

/**
 * 线框背景元素：持有背景图片、背景颜色及线框列表
 */
public class LineFrameBackgroundElementModel extends BaseElement {
    /**
     * Type tag set by the constructor, and returned by getType whenever the base type is null.
     */
    public static final String TYPE = "lineFrameBackground";

    private String backgroundImage;
    /**
     * Default colour; because it is non-empty, hasBackground reports true until color is set to
     * null or "".
     */
    private String color = "#000000FF";

    /**
     * Transient, so serialisation leaves it out; clone replaces it with a new list of cloned
     * frames.
     */
    private transient List<LineFrameElementModel> lineFrames = new ArrayList<>();

    public LineFrameBackgroundElementModel() {
        super();
        setType(TYPE);
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        LineFrameBackgroundView view = new LineFrameBackgroundView(parent.getContext());
        view.setElement(this);
        view.setLayoutParams(createElementViewLayoutParams());
        return view;
    }

    @Override
    public boolean isMatchParent() {
        return true;
    }

    @Override
    public boolean isIgnoreNotifyBatch() {
        return true;
    }

    @Override
    public LineFrameBackgroundElementModel clone() {
        LineFrameBackgroundElementModel clone = (LineFrameBackgroundElementModel) super.clone();
        // Replaces the list reference shared by super.clone, so adding or removing frames on the
        // copy does not touch this model's list.
        clone.lineFrames = new ArrayList<>();
        if (lineFrames != null && lineFrames.size() > 0) {
            for (LineFrameElementModel lineFrame : this.lineFrames) {
                // Each frame is cloned as well, so moving a frame in the copy leaves the original
                // frame where it was.
                clone.lineFrames.add((LineFrameElementModel) lineFrame.clone());
            }
        }
        return clone;
    }

    @Override
    public boolean areContentDifferent(ElementContent content) {
        // Only LineFrameBackgroundElementModel content is compared, by toString text. Any other
        // content counts as unchanged.
        if (content instanceof LineFrameBackgroundElementModel) {
            LineFrameBackgroundElementModel model = (LineFrameBackgroundElementModel) content;
            return !StringUtils.equalsSafe(toString(), model.toString());
        }
        return false;
    }

    /**
     * 背景元素自身不响应触摸点
     */
    @Override
    public boolean checkInTouchPoint(float x, float y) {
        return false;
    }

    @Override
    public ElementRenderer createRenderer() {
        return new LineFrameBackgroundRenderer();
    }


    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<LineFrameElementModel> getLineFrames() {
        return lineFrames;
    }

    public void setLineFrames(List<LineFrameElementModel> frames) {
        // Compares references, so only a different list instance triggers notifyOnUpdate; mutating
        // the current list in place and passing it again sends no update.
        if (frames != lineFrames) {
            lineFrames = frames;
            notifyOnUpdate();
        }
    }

    @Override
    public String getType() {
        // Falls back to TYPE when the base type is null.
        return super.getType() == null ? TYPE : super.getType();
    }

    @Override
    public String toString() {
        return toStringBuilder().append(" backgroundImage ").append(backgroundImage).append(" color ").append(color).append(" }").toString();
    }

    @Override
    public String getLayoutType() {
        return LayerOrderHelper.LAYOUT_LINE_FRAME_MASK;
    }

    public boolean hasBackground() {
        // True when either string is non-empty, e.g. image null and colour "#000000FF" still
        // counts as a background.
        return !TextUtils.isEmpty(backgroundImage) || !TextUtils.isEmpty(color);
    }
}

/*
 * Describes one element to place on a painter canvas (text, type, width ratio, padding, alignment)
 * and builds it through a nested Builder. The Builder writes each setter value straight into a
 * single ElementConfig, and build() then normalises those values: pixel sizes become fractions of
 * the PainterInfo canvas when one is set, and missing values get defaults. Setter order does not
 * matter, since all conversion happens in build().
 */
package com.ixsatix.module.ttxs.photoedit.creater;

import android.text.TextUtils;

import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.core.model.PainterInfo;

import java.util.ArrayList;
import java.util.List;

public class ElementConfig {
    private PainterInfo painterInfo;
    private String text;
    private float widthRatio;//宽度比例;
    /**
     * After build() with a PainterInfo, entries 0 and 2 are fractions of the canvas width and
     * entries 1 and 3 are fractions of the canvas height.
     */
    private List<Float> padding;//内边距，顺序从左0，上1，右2，下3;
    private String alignment;//位置，默认"bottom"
    private int type;
    private String url;
    private String path;

    public int getType() {
        return type;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance and build() returns it, so a Builder should
         * be built once; a second build() would divide the already converted values again.
         */
        ElementConfig element;

        public Builder() {
            element = new ElementConfig();
        }

        public Builder setWidthRatio(float widthRatio) {
            element.setWidthRatio(widthRatio);
            return this;
        }

        public Builder setType(int type) {
            element.setType(type);
            return this;
        }

        public Builder setPainterInfo(PainterInfo painterInfo) {
            element.setPainterInfo(painterInfo);
            return this;
        }

        public Builder setText(String text) {
            element.setText(text);
            return this;
        }

        public Builder setPadding(List<Float> path) {
            element.setPadding(path);
            return this;
        }

        public ElementConfig build() {
            // A zero width means none was given, and it defaults to 0.065 of the canvas. Otherwise
            // a pixel width becomes a ratio: 65 on a 1000-wide canvas gives 0.065. Without a
            // PainterInfo the value is kept as given.
            if (FloatUtils.isAlmostEqual(0f, element.getWidthRatio())) {
                element.setWidthRatio(0.065f);

            } else if (element.getPainterInfo() != null) {
                element.setWidthRatio(element.getWidthRatio() / element.getPainterInfo().getWidth());
            }

            // A non-empty padding list must have at least four entries. On a 1000x2000 canvas,
            // [40, 0, 40, 200] becomes [0.04, 0, 0.04, 0.1]; without a PainterInfo the list is
            // kept unconverted.
            if (element.getPadding() != null && element.getPadding().size() != 0) {
                if (element.getPainterInfo() != null) {
                    int canvasWidth = element.getPainterInfo().getWidth();
                    int canvasHeight = element.getPainterInfo().getHeight();
                    List<Float> path = new ArrayList<>(4);
                    path.add(element.getPadding().get(0) / canvasWidth);
                    path.add(element.getPadding().get(1) / canvasHeight);
                    path.add(element.getPadding().get(2) / canvasWidth);
                    path.add(element.getPadding().get(3) / canvasHeight);
                    element.setPadding(path);
                }
            } else {
                // Null or empty padding falls back to ratios directly: 4% at the left and right,
                // nothing at the top and 10% at the bottom.
                List<Float> path = new ArrayList<>(4);
                path.add(0.04f);
                path.add(0f);
                path.add(0.04f);
                path.add(0.1f);
                element.setPadding(path);
            }
            // The Builder has no alignment setter, so a freshly built config always ends up with
            // "bottom".
            if (TextUtils.isEmpty(element.getAlignment())) {
                element.setAlignment("bottom");
            }
            return element;
        }

    }

    public void setPainterInfo(PainterInfo painterInfo) {
        this.painterInfo = painterInfo;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPadding(List<Float> padding) {
        this.padding = padding;
    }

    public String getText() {
        return text;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getAlignment() {
        return alignment;
    }

    public List<Float> getPadding() {
        return padding;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public PainterInfo getPainterInfo() {
        return painterInfo;
    }
}

/*
 * Describes a cover image path and the rectangle it occupies, built through Builder. Each setter
 * stores one value and returns the builder for chaining. build copies all five values into a new
 * instance through the private constructor, and the instance has getters only. Floats that are
 * never set stay 0 and the path stays null.
 */
package com.ixsatix.painter.core.paint;

import java.io.Serializable;

/**
 * 用于描述用于遮罩的图片及位置、尺寸。
 */
public class ExportCoverConfig implements Serializable {
    private float left;
    private float top;
    private float width;
    private float height;

    private String imagePath;

    /**
     * Reachable only from Builder.build. Values are copied at that moment, so changing the builder
     * afterwards does not alter an instance that is already built.
     */
    private ExportCoverConfig(Builder builder) {
        this.imagePath = builder.imagePath;
        this.left = builder.left;
        this.top = builder.top;
        this.width = builder.width;
        this.height = builder.height;
    }

    public float getHeight() {
        return height;
    }

    public String getImagePath() {
        return imagePath;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    /**
     * One builder can be reused; every build call snapshots its current values into a separate
     * config.
     */
    public static final class Builder {
        private float left;
        private float top;
        private float width;
        private float height;

        private String imagePath;

        public Builder setLeft(float left) {
            this.left = left;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public ExportCoverConfig build() {
            return new ExportCoverConfig(this);
        }

        public Builder setTop(float top) {
            this.top = top;
            return this;
        }

        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }
    }
}

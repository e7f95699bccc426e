/*
 * Carries the setup for an image mark editor: painter infos, image paths, background color, canvas
 * and view sizes, and an alpha flag. Values can only be set through the Builder, and the config
 * has no setters once it is built. Because it implements Serializable, serializing it succeeds
 * only if the list implementations and the PainterInfo objects it holds are themselves
 * serializable.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import com.ixsatix.painter.core.model.PainterInfo;

import java.io.Serializable;
import java.util.List;

public class ImageMarkEditorConfig implements Serializable {


    private List<PainterInfo> painterInfoList;
    private List<String> imagePathList;
    private String backgroundColor;
    private int canvasWidth;
    private int canvasHeight;
    private int viewWidth;
    private int viewHeight;
    private boolean hasAlpha;

    /**
     * The lists are stored as the same references the builder held, so later changes to those
     * lists still show through the getters.
     */
    private ImageMarkEditorConfig(Builder builder) {
        painterInfoList = builder.painterInfoList;
        imagePathList = builder.imagePathList;
        backgroundColor = builder.backgroundColor;
        canvasWidth = builder.canvasWidth;
        canvasHeight = builder.canvasHeight;
        viewWidth = builder.viewWidth;
        viewHeight = builder.viewHeight;
        hasAlpha = builder.hasAlpha;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public List<String> getImagePathList() {
        return imagePathList;
    }

    public List<PainterInfo> getPainterInfoList() {
        return painterInfoList;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public boolean isHasAlpha() {
        return hasAlpha;
    }

    /**
     * Any field left unset keeps the Java default: 0 for sizes, null for the lists and color, and
     * false for hasAlpha.
     */
    public static final class Builder {
        private List<PainterInfo> painterInfoList;
        private List<String> imagePathList;
        private String backgroundColor;
        private int canvasWidth;
        private int canvasHeight;
        private int viewWidth;
        private int viewHeight;
        private boolean hasAlpha;

        public Builder() {
        }

        public Builder setCanvasWidth(int canvasWidth) {
            this.canvasWidth = canvasWidth;
            return this;
        }

        public Builder setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setPainterInfoList(List<PainterInfo> painterInfoList) {
            this.painterInfoList = painterInfoList;
            return this;
        }

        public Builder setHasAlpha(boolean hasAlpha) {
            this.hasAlpha = hasAlpha;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public ImageMarkEditorConfig build() {
            return new ImageMarkEditorConfig(this);
        }

        public Builder setCanvasHeight(int canvasHeight) {
            this.canvasHeight = canvasHeight;
            return this;
        }

        public Builder setImagePathList(List<String> imagePathList) {
            this.imagePathList = imagePathList;
            return this;
        }

        public Builder setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
            return this;
        }


        public Builder setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
            return this;
        }
    }
}
